// Stand-in for Brigadier: plain replacement providing only the members this project calls.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandContextBuilder<S> {
    private final S source;
    private final CommandNode<S> rootNode;
    private final Map<String, ParsedArgument<S, ?>> arguments = new LinkedHashMap<>();
    private final List<ParsedCommandNode<S>> nodes = new ArrayList<>();
    private Command<S> command;

    public CommandContextBuilder(CommandNode<S> rootNode, S source) { this.rootNode = rootNode; this.source = source; }

    public S getSource() { return source; }
    public List<ParsedCommandNode<S>> getNodes() { return nodes; }

    public CommandContextBuilder<S> withArgument(String name, ParsedArgument<S, ?> argument) { arguments.put(name, argument); return this; }
    public CommandContextBuilder<S> withCommand(Command<S> command) { this.command = command; return this; }
    /**
     * Only records the node. Brigadier's builder also widens its overall parsed range to cover the
     * node's range.
     */
    public CommandContextBuilder<S> withNode(CommandNode<S> node, StringRange range) { nodes.add(new ParsedCommandNode<>(node, range)); return this; }

    public CommandContextBuilder<S> copy() {
        CommandContextBuilder<S> copy = new CommandContextBuilder<>(rootNode, source);
        copy.arguments.putAll(arguments);
        copy.nodes.addAll(nodes);
        copy.command = command;
        return copy;
    }

    public CommandContext<S> build(String input) { return new CommandContext<>(source, input, Map.copyOf(arguments), command, List.copyOf(nodes)); }
}
