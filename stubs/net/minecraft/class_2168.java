package net.minecraft;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

/**
 * Stand-in for Minecraft's command source (intermediary class_2168): a named sender with a
 * permission level. Feedback and errors are printed to standard output.
 */
public class class_2168 {
    private final MinecraftServer server;
    private final String name;
    private final int permissionLevel;

    public class_2168(MinecraftServer server, String name, int permissionLevel) {
        this.server = server;
        this.name = name;
        this.permissionLevel = permissionLevel;
    }

    /**
     * The sender's name.
     */
    public String method_9214() {
        return name;
    }

    /**
     * Sends an error.
     */
    public void method_9213(class_2561 message) {
        System.out.println(message.getString());
    }

    /**
     * Sends feedback; on this stand-in there are no other operators to broadcast to.
     */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        System.out.println(feedback.get().getString());
    }

    public boolean method_9259(int level) {
        return permissionLevel >= level;
    }

    public MinecraftServer method_9211() {
        return server;
    }
}
