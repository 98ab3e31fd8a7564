/*
 * build returns the one node that the builder changes in place; brigadier's build makes a new node
 * on each call.
 */
package com.mojang.brigadier.builder;

import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

/** Stand-in for brigadier's ArgumentBuilder: builds one node of the command tree. */
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    protected final CommandNode<S> node;

    protected ArgumentBuilder(CommandNode<S> node) { this.node = node; }

    @SuppressWarnings("unchecked")
    private T self() { return (T) this; }

    public T then(ArgumentBuilder<S, ?> child) {
        node.addChild(child.build());
        return self();
    }

    public T executes(Command<S> command) {
        node.setCommand(command);
        return self();
    }

    public T requires(Predicate<S> requirement) {
        node.setRequirement(requirement);
        return self();
    }

    public CommandNode<S> build() { return node; }
}
