package net.minecraft;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

/**
 * Stand-in for Minecraft's command manager (intermediary class_2170): the builders of command nodes.
 */
public class class_2170 {
    /**
     * A literal node.
     */
    public static LiteralArgumentBuilder<class_2168> method_9247(String literal) {
        return new LiteralArgumentBuilder<>(literal);
    }

    /**
     * An argument node.
     */
    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
        return new RequiredArgumentBuilder<>(name, type);
    }

    /**
     * Where commands are registered; the stand-in server is a dedicated one.
     */
    public enum class_5364 {
        DEDICATED
    }
}
