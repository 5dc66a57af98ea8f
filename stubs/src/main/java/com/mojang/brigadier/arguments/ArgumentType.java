// Stand-in for Brigadier's ArgumentType: parses one token of the input.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

@FunctionalInterface
public interface ArgumentType<T> {
    /**
     * Gets one whole token; Brigadier's parse reads from a StringReader.
     */
    T parse(String token) throws CommandSyntaxException;
}
