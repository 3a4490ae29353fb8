package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Stand-in for Brigadier's ArgumentType: turns one word of input into an argument's value.
 */
public interface ArgumentType<T> {
    T parse(String word) throws CommandSyntaxException;
}
