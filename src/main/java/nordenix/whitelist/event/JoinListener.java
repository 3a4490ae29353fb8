/*
 * Checks each player as their play connection initialises, disconnects anyone WhitelistStorage
 * does not allow, and logs the outcome. It reads the config on every join, so enable, disable and
 * reload apply from the next connection. initLimiters must run before joins arrive, or denial logs
 * are dropped.
 */
package nordenix.whitelist.event;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;

import nordenix.whitelist.MaykeshsCustomWhitelistMod;
import nordenix.whitelist.config.WhitelistConfig;
import nordenix.whitelist.storage.WhitelistStorage;
import nordenix.whitelist.util.RateLimiter;

public class JoinListener {

    private static RateLimiter JOIN_LOG_LIMITER;

    public static void register() {
        ServerPlayConnectionEvents.INIT.register(JoinListener::onPlayInit);
    }

    public static void initLimiters() {
        // All denials share the key "log" below, so this one limiter throttles denial logging
        // across the whole server.
        JOIN_LOG_LIMITER = new RateLimiter(5, 1L, java.util.concurrent.TimeUnit.SECONDS);
    }

    private static void onPlayInit(net.minecraft.class_3244 handler,
            net.minecraft.server.MinecraftServer server) {
        WhitelistConfig config = WhitelistConfig.get();

        // With the whitelist off, nobody is checked and nothing is logged.
        if (!config.enableWhitelist) {
            return;
        }

        java.util.UUID uuid = handler.field_14140.method_5667();
        String name = handler.field_14140.method_5477().getString();

        if (!WhitelistStorage.isAllowed(uuid)) {
            // Kick the player gracefully
            handler.method_52396(net.minecraft.class_2561.method_43470(config.messages.kickMessage));

            // Log denials, rate-limited
            if (config.logging.logDenials && JOIN_LOG_LIMITER != null && JOIN_LOG_LIMITER.tryAcquire("log")) {
                MaykeshsCustomWhitelistMod.LOGGER.info("Denied access to {} ({})", name, uuid);
            }
        } else if (config.logging.logJoins) {
            // Allowed joins are logged without throttling.
            MaykeshsCustomWhitelistMod.LOGGER.info("Allowed access to {} ({})", name, uuid);
        }
    }
}
