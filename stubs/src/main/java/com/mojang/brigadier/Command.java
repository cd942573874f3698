// Stand-in for brigadier (stubs/): only what ZenRTP and the stand-in server use.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;

@FunctionalInterface
public interface Command<S> {
    int run(CommandContext<S> context);
}
