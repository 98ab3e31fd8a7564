package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Stand-in for brigadier's ArgumentType; here an argument is one word of the command line. */
public interface ArgumentType<T> {
    T parse(String word) throws CommandSyntaxException;
}
