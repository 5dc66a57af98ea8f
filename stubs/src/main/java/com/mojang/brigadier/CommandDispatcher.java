// Stand-in for Brigadier's CommandDispatcher: walks the registered nodes token by token.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final ArgumentBuilder<S> root = new ArgumentBuilder<>("", null);

    public void register(ArgumentBuilder<S> command) {
        root.then(command);
    }

    /** Literals match by name, else the node's argument parses the token; nodes whose requires() fails are hidden. */
    public int execute(String input, S source) throws CommandSyntaxException {
        ArgumentBuilder<S> node = root;
        Map<String, Object> arguments = new HashMap<>();
        // Splits the input at spaces, one token per node; in Brigadier, each argument type reads
        // as much of the input as it needs.
        for (String token : input.trim().split(" +")) {
            ArgumentBuilder<S> literal = null, argument = null;
            for (ArgumentBuilder<S> child : node.getChildren()) {
                if (!child.getRequirement().test(source)) continue;
                if (child.getType() != null) argument = child;
                else if (child.getName().equals(token)) literal = child;
            }
            if (literal == null && argument == null) throw new CommandSyntaxException("Unknown or incomplete command");
            node = literal != null ? literal : argument;
            if (literal == null) arguments.put(node.getName(), node.getType().parse(token));
        }
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command");
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
