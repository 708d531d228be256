// Stand-in for Brigadier's CommandDispatcher: holds the command tree, parses a command word by word,
// runs it, and completes a partial one. Nodes whose requirement the source fails are unknown to it;
// a word that a literal matches goes to that literal before any argument.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = root;
        // Splits on single spaces, so each argument is one word; in Brigadier a greedy string
        // argument may span spaces.
        for (String word : input.split(" ", -1)) {
            // Commits to the first child that parses and never backtracks; Brigadier parses every
            // relevant child and keeps the best result.
            node = step(node, word, source, arguments);
        }
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    public List<String> complete(String input, S source) throws CommandSyntaxException {
        String[] words = input.split(" ", -1);
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = root;
        for (int i = 0; i < words.length - 1; i++) {
            node = step(node, words[i], source, arguments);
        }
        String partial = words[words.length - 1];
        List<String> result = new ArrayList<>();
        for (ArgumentBuilder<S, ?> child : node.children) {
            if (child.canUse(source)) result.addAll(child.suggest(new CommandContext<>(source, arguments), partial));
        }
        return result;
    }

    private ArgumentBuilder<S, ?> step(ArgumentBuilder<S, ?> node, String word, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        CommandSyntaxException error = new CommandSyntaxException("Unknown or incorrect argument: " + word);
        List<ArgumentBuilder<S, ?>> children = new ArrayList<>(node.children);
        children.sort(Comparator.comparing(child -> child instanceof RequiredArgumentBuilder));
        for (ArgumentBuilder<S, ?> child : children) {
            try {
                if (child.canUse(source) && child.parse(word, arguments)) return child;
            } catch (CommandSyntaxException e) {
                error = e;
            }
        }
        throw error;
    }
}
