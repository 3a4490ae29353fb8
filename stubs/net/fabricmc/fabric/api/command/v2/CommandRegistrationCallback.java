package net.fabricmc.fabric.api.command.v2;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.event.Event;

/**
 * Stand-in for Fabric API's CommandRegistrationCallback: fired when the server builds its commands.
 */
@FunctionalInterface
public interface CommandRegistrationCallback {
    Event<CommandRegistrationCallback> EVENT = new Event<>(listeners -> (dispatcher, registryAccess, environment) -> {
        for (CommandRegistrationCallback listener : listeners) {
            listener.register(dispatcher, registryAccess, environment);
        }
    });

    void register(CommandDispatcher<net.minecraft.class_2168> dispatcher, net.minecraft.class_7157 registryAccess,
            net.minecraft.class_2170.class_5364 environment);
}
