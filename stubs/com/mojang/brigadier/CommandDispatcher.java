// Stand-in for Brigadier's CommandDispatcher: runs and completes typed commands.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.ArrayList;
import java.util.List;

public class CommandDispatcher<S> {
    private final ArgumentBuilder<S> root = new ArgumentBuilder<>("", null);

    public void register(ArgumentBuilder<S> command) {
        root.then(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        ArgumentBuilder<S> node = walk(input.trim().split(" +"), context);
        if (node == null || node.command == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.command.applyAsInt(context);
    }

    /** What the last, partly typed word of input can become. */
    public List<String> suggest(String input, S source) {
        CommandContext<S> context = new CommandContext<>(source);
        int lastSpace = input.lastIndexOf(' ');
        ArgumentBuilder<S> node = lastSpace < 0 ? root : walk(input.substring(0, lastSpace).split(" +"), context);
        List<String> result = new ArrayList<>();
        if (node == null) {
            return result;
        }
        String partial = input.substring(lastSpace + 1);
        for (ArgumentBuilder<S> child : node.children) {
            if (!child.requirement.test(source)) {
                continue;
            }
            if (child.type == null && child.name.startsWith(partial)) {
                result.add(child.name);
            } else if (child.suggestions != null) {
                result.addAll(child.suggestions.getSuggestions(context, new SuggestionsBuilder(partial)).join());
            }
        }
        return result;
    }

    private ArgumentBuilder<S> walk(String[] words, CommandContext<S> context) {
        ArgumentBuilder<S> node = root;
        for (String word : words) {
            ArgumentBuilder<S> next = null;
            for (ArgumentBuilder<S> child : node.children) {
                // Takes the first child in registration order that fits, so an argument registered
                // before a literal would take that literal's word; Brigadier prefers a matching
                // literal.
                if (child.requirement.test(context.getSource()) && (child.type != null || child.name.equals(word))) {
                    next = child;
                    break;
                }
            }
            if (next == null) {
                return null;
            }
            if (next.type != null) {
                context.arguments.put(next.name, word);
            }
            node = next;
        }
        return node;
    }
}
