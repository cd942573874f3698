// Stand-in for brigadier (stubs/): only what ZenRTP and the stand-in server use.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

public abstract class CommandNode<S> {

    private final String name;
    private final Command<S> command;
    private final Predicate<S> requirement;
    private final List<CommandNode<S>> children = new ArrayList<>();

    protected CommandNode(String name, Command<S> command, Predicate<S> requirement) {
        this.name = name;
        this.command = command;
        this.requirement = requirement;
    }

    public String getName() { return name; }
    public Command<S> getCommand() { return command; }
    public Collection<CommandNode<S>> getChildren() { return children; }
    public boolean canUse(S source) { return requirement.test(source); }
    /**
     * A same-named child becomes a second entry; Brigadier merges it into the existing one.
     */
    public void addChild(CommandNode<S> node) { children.add(node); }
}
