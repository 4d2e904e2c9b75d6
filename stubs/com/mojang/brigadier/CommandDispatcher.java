// Stand-in for the host (Minecraft 1.20.1, Forge, Brigadier), not the host: only what flawylaser calls.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

/**
 * Keeps registered literal trees under one root node and runs input against them, collecting
 * parsed argument values for the chosen command's context.
 */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() { return root; }

    /**
     * Walks the tree word by word: a literal child of that name, else the first argument child that
     * parses the word. Nodes the source may not use are not seen.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandNode<S> node = root;
        Map<String, Object> arguments = new HashMap<>();
        StringReader reader = new StringReader(input.trim());
        while (reader.canRead()) {
            // Input is split only at spaces, so each argument parses exactly one word, unlike
            // Brigadier, whose argument types read from the full input and may take several words
            // or quoted text.
            String word = reader.readUnquotedString();
            reader = new StringReader(reader.getRemaining().stripLeading());
            CommandNode<S> next = null;
            CommandNode<S> literal = node.getChild(word);
            if (literal instanceof LiteralCommandNode && literal.canUse(source)) {
                next = literal;
            } else {
                CommandSyntaxException failure = null;
                for (CommandNode<S> child : node.getChildren()) {
                    if (!(child instanceof ArgumentCommandNode<S, ?> argument) || !child.canUse(source)) continue;
                    try {
                        arguments.put(argument.getName(), argument.getType().parse(new StringReader(word)));
                        next = child;
                        break;
                    } catch (CommandSyntaxException e) {
                        failure = e;
                    }
                }
                if (next == null && failure != null) throw failure;
            }
            if (next == null) throw new CommandSyntaxException(node == root ? "Unknown command: " + word : "Incorrect argument for command: " + word);
            node = next;
        }
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
