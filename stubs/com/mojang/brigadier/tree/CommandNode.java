/*
 * addChild replaces an earlier child of the same name, while brigadier's CommandNode merges the
 * two, keeping the children of both and taking the new command if it has one.
 */
package com.mojang.brigadier.tree;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;

/** Stand-in for brigadier's CommandNode: a literal (no type) or an argument, with its children. */
public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private Command<S> command;
    private Predicate<S> requirement = source -> true;

    public CommandNode(String name, ArgumentType<?> type) {
        this.name = name;
        this.type = type;
    }

    public String getName() { return name; }

    public ArgumentType<?> getType() { return type; }

    public Command<S> getCommand() { return command; }

    public void setCommand(Command<S> command) { this.command = command; }

    public Predicate<S> getRequirement() { return requirement; }

    public void setRequirement(Predicate<S> requirement) { this.requirement = requirement; }

    public Collection<CommandNode<S>> getChildren() { return children.values(); }

    public CommandNode<S> getChild(String name) { return children.get(name); }

    public void addChild(CommandNode<S> node) { children.put(node.getName(), node); }
}
