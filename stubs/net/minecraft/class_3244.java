package net.minecraft;

import net.minecraft.server.MinecraftServer;

/**
 * Stand-in for Minecraft's play connection handler (intermediary class_3244).
 */
public class class_3244 {
    public final class_3222 field_14140;
    private final MinecraftServer server;

    public class_3244(MinecraftServer server, class_3222 player) {
        this.server = server;
        this.field_14140 = player;
        player.field_13987 = this;
    }

    /**
     * Disconnects the player: it leaves the player list and the reason is printed.
     */
    public void method_52396(class_2561 reason) {
        server.method_3760().remove(field_14140);
        System.out.println(field_14140.method_5477().getString() + " was disconnected: " + reason.getString());
    }
}
