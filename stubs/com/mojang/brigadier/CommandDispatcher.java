// Stand-in for Brigadier's dispatcher (Mojang's command library): walks the nodes word by word.
package com.mojang.brigadier;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public class CommandDispatcher<S> {
    private final ArgumentBuilder<S> root = new LiteralArgumentBuilder<>("");

    public void register(ArgumentBuilder<S> command) { root.then(command); }

    public int execute(String input, S source) {
        StringReader reader = new StringReader(input);
        CommandContext<S> context = new CommandContext<>();
        ArgumentBuilder<S> node = root;
        while (reader.canRead()) node = next(node, reader, context);
        // Unknown input throws IllegalArgumentException here; Brigadier throws
        // CommandSyntaxException.
        if (node.command == null) throw new IllegalArgumentException("Unknown or incomplete command: " + input);
        return node.command.run(context);
    }

    /** What the arguments after the words before the last one offer for the last word. */
    public CompletableFuture<List<String>> getCompletionSuggestions(String input, S source) {
        StringReader reader = new StringReader(input);
        CommandContext<S> context = new CommandContext<>();
        ArgumentBuilder<S> node = root;
        while (reader.getRemaining().contains(" ")) node = next(node, reader, context);
        SuggestionsBuilder builder = new SuggestionsBuilder(reader.getRemaining());
        for (ArgumentBuilder<S> argument : node.arguments) {
            if (argument.suggestionsProvider != null) argument.suggestionsProvider.getSuggestions(context, builder);
        }
        return builder.buildFuture();
    }

    // the first argument of the node that reads a whole word (or the rest) at the cursor; the space after it is skipped
    private ArgumentBuilder<S> next(ArgumentBuilder<S> node, StringReader reader, CommandContext<S> context) {
        int start = reader.getCursor();
        String rest = reader.getRemaining();
        for (ArgumentBuilder<S> argument : node.arguments) {
            reader.setCursor(start);
            if (argument.type != null) context.withArgument(argument.name, argument.type.parse(reader));
            else if (rest.startsWith(argument.name)) reader.setCursor(start + argument.name.length());
            else continue;
            if (!reader.canRead()) return argument;
            if (reader.peek() == ' ') {
                reader.skip();
                return argument;
            }
        }
        throw new IllegalArgumentException("Unknown or incomplete command: " + rest);
    }
}
