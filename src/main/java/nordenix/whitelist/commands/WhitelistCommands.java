/*
 * Defines the /rapidwhitelist command tree and its handlers, which read and change
 * WhitelistStorage and the shared WhitelistConfig instance and reply to the command source. Add,
 * remove and reload pass through rate limiters built at registration time. Add and remove key them
 * by the value method_9214 returns for the caller, while reload uses the single key "global".
 * Handlers return the count of changed players, or 1 on success, and 0 when refused; that number
 * becomes the command's result.
 */
package nordenix.whitelist.commands;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2191;
import net.minecraft.class_7157;

import nordenix.whitelist.config.WhitelistConfig;
import nordenix.whitelist.storage.WhitelistStorage;
import nordenix.whitelist.util.RateLimiter;

public class WhitelistCommands {

    /**
     * Null until register runs, so the handlers depend on registration happening first.
     */
    private static RateLimiter ADD_LIMITER;
    private static RateLimiter REMOVE_LIMITER;
    private static RateLimiter RELOAD_LIMITER;

    public static void register(CommandDispatcher<class_2168> dispatcher, class_7157 registryAccess,
            class_2170.class_5364 environment) {

        // The requires check below keeps this captured config object. A later WhitelistConfig.load
        // that swaps in a new instance therefore leaves the permission level and the limiter
        // settings read next unchanged until register runs again.
        WhitelistConfig config = WhitelistConfig.get();
        WhitelistConfig.RateLimits limits = config.rateLimits;
        ADD_LIMITER = new RateLimiter(limits.addPerMinute, 1L, TimeUnit.MINUTES);
        REMOVE_LIMITER = new RateLimiter(limits.removePerMinute, 1L, TimeUnit.MINUTES);
        // Built with a count of 1 and the cooldown (5000 ms by default) as its window.
        RELOAD_LIMITER = new RateLimiter(1, limits.reloadCooldownMs, TimeUnit.MILLISECONDS);

        // Every subcommand sits behind the one requires gate; add and remove take a "targets"
        // argument that resolves to a collection of game profiles.
        dispatcher.register(class_2170.method_9247("rapidwhitelist")
                .requires(source -> source.method_9259(config.commandPermissionLevel))
                .then(class_2170.method_9247("add")
                        .then(class_2170.method_9244("targets", class_2191.method_9329())
                                .executes(WhitelistCommands::addPlayer)))
                .then(class_2170.method_9247("remove")
                        .then(class_2170.method_9244("targets", class_2191.method_9329())
                                .executes(WhitelistCommands::removePlayer)))
                .then(class_2170.method_9247("list")
                        .executes(WhitelistCommands::listPlayers))
                .then(class_2170.method_9247("reload")
                        .executes(WhitelistCommands::reload))
                .then(class_2170.method_9247("enable")
                        .executes(WhitelistCommands::enable))
                .then(class_2170.method_9247("disable")
                        .executes(WhitelistCommands::disable)));
    }

    private static int addPlayer(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_2168 source = context.getSource();

        // tryAcquire is called once per command, however many targets it names.
        if (!ADD_LIMITER.tryAcquire(source.method_9214())) {
            source.method_9213(net.minecraft.class_2561.method_43470("Rate limit exceeded for adding players."));
            return 0;
        }

        Collection<GameProfile> profiles = class_2191.method_9330(context, "targets");

        int added = 0;
        // Already-listed profiles are reported and skipped, so the count covers only new entries:
        // three targets with one already present returns 2.
        for (GameProfile profile : profiles) {
            if (WhitelistStorage.isAllowed(profile.getId())) {
                source.method_9226(
                        () -> net.minecraft.class_2561
                                .method_43470("Player " + profile.getName() + " is already whitelisted."),
                        false);
            } else {
                // The same method_9214 value that keys the limiter is passed as the third
                // argument; the API passes "API" in this slot.
                WhitelistStorage.addPlayer(profile.getId(), profile.getName(), source.method_9214());
                source.method_9226(() -> net.minecraft.class_2561
                        .method_43470("Added " + profile.getName() + " to the custom whitelist."), true);
                added++;
            }
        }
        return added;
    }

    private static int removePlayer(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_2168 source = context.getSource();

        if (!REMOVE_LIMITER.tryAcquire(source.method_9214())) {
            source.method_9213(net.minecraft.class_2561.method_43470("Rate limit exceeded for removing players."));
            return 0;
        }

        Collection<GameProfile> profiles = class_2191.method_9330(context, "targets");

        int removed = 0;
        for (GameProfile profile : profiles) {
            // Profiles that are not currently allowed are reported and left alone, so the result
            // counts only real removals.
            if (!WhitelistStorage.isAllowed(profile.getId())) {
                source.method_9226(
                        () -> net.minecraft.class_2561
                                .method_43470("Player " + profile.getName() + " is not whitelisted."),
                        false);
            } else {
                WhitelistStorage.removePlayer(profile.getId());

                // Kick player if online
                net.minecraft.class_3222 player = source.method_9211().method_3760().method_14602(profile.getId());
                if (player != null) {
                    player.field_13987.method_52396(
                            net.minecraft.class_2561.method_43470(WhitelistConfig.get().messages.kickMessage));
                }

                source.method_9226(() -> net.minecraft.class_2561
                        .method_43470("Removed " + profile.getName() + " from the custom whitelist."), true);
                removed++;
            }
        }
        return removed;
    }

    private static int listPlayers(CommandContext<class_2168> context) {
        List<WhitelistStorage.Entry> entries = WhitelistStorage.getEntries();

        // An empty list still returns 1, because listing has no failure case.
        if (entries.isEmpty()) {
            context.getSource()
                    .method_9226(
                            () -> net.minecraft.class_2561.method_43470("There are no whitelisted players."),
                            false);
            return 1;
        }

        // A header line is sent, then one separate message for each entry.
        context.getSource().method_9226(() -> net.minecraft.class_2561
                .method_43470("Whitelisted players (" + entries.size() + "):"), false);

        for (WhitelistStorage.Entry entry : entries) {
            context.getSource().method_9226(
                    () -> net.minecraft.class_2561.method_43470(" - " + entry.name + " (UUID: " + entry.uuid + ")"),
                    false);
        }

        return 1;
    }

    private static int reload(CommandContext<class_2168> context) {
        // Every caller shares this one key, so any reload starts the cooldown for everyone.
        if (!RELOAD_LIMITER.tryAcquire("global")) {
            context.getSource()
                    .method_9213(
                            net.minecraft.class_2561.method_43470("Please wait before reloading again."));
            return 0;
        }

        // Config loads before storage, but the limiters and the requires check built in register
        // keep their registration-time settings.
        WhitelistConfig.load();
        WhitelistStorage.load();
        context.getSource().method_9226(() -> net.minecraft.class_2561
                .method_43470("Custom Whitelist configuration and data reloaded."), true);
        return 1;
    }

    private static int enable(CommandContext<class_2168> context) {
        WhitelistConfig config = WhitelistConfig.get();
        // Returns 0 when the flag is already set and leaves the file untouched.
        if (config.enableWhitelist) {
            context.getSource()
                    .method_9213(net.minecraft.class_2561.method_43470("Whitelist is already enabled."));
            return 0;
        }
        // Changes the shared instance in place, so JoinListener sees the new value on the next
        // join because it calls get() each time; save then writes it to disk.
        config.enableWhitelist = true;
        WhitelistConfig.save();
        context.getSource().method_9226(
                () -> net.minecraft.class_2561.method_43470("Custom Whitelist enabled."), true);
        return 1;
    }

    private static int disable(CommandContext<class_2168> context) {
        WhitelistConfig config = WhitelistConfig.get();
        if (!config.enableWhitelist) {
            context.getSource()
                    .method_9213(net.minecraft.class_2561.method_43470("Whitelist is already disabled."));
            return 0;
        }
        config.enableWhitelist = false;
        WhitelistConfig.save();
        context.getSource().method_9226(
                () -> net.minecraft.class_2561.method_43470("Custom Whitelist disabled."), true);
        return 1;
    }
}
