// Stand-in for Brigadier's IntegerArgumentType.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class IntegerArgumentType {
    private IntegerArgumentType() {}

    /**
     * No bounds, unlike Brigadier's integer(min, max) overloads.
     */
    public static ArgumentType<Integer> integer() {
        return token -> {
            try {
                return Integer.parseInt(token);
            } catch (NumberFormatException e) {
                throw new CommandSyntaxException("Invalid integer '" + token + "'");
            }
        };
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }
}
