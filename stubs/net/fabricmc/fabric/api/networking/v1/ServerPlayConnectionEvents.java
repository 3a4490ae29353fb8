package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

/**
 * Stand-in for Fabric API's ServerPlayConnectionEvents: only INIT, fired when a player's play
 * connection starts.
 */
public class ServerPlayConnectionEvents {
    public static final Event<Init> INIT = new Event<>(listeners -> (handler, server) -> {
        for (Init listener : listeners) {
            listener.onPlayInit(handler, server);
        }
    });

    @FunctionalInterface
    public interface Init {
        void onPlayInit(net.minecraft.class_3244 handler, MinecraftServer server);
    }
}
