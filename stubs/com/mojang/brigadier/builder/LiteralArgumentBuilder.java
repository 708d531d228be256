// Stand-in for Brigadier's LiteralArgumentBuilder: a node matched by its own name.
package com.mojang.brigadier.builder;

import java.util.List;
import java.util.Map;

import com.mojang.brigadier.context.CommandContext;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private LiteralArgumentBuilder(String name) {
        super(name);
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    @Override
    protected LiteralArgumentBuilder<S> getThis() {
        return this;
    }

    @Override
    public boolean parse(String word, Map<String, Object> arguments) {
        return name.equals(word);
    }

    @Override
    public List<String> suggest(CommandContext<S> context, String partial) {
        // This check is case-sensitive; Brigadier lowercases both the literal and the partial word
        // before comparing them.
        return name.startsWith(partial) ? List.of(name) : List.of();
    }
}
