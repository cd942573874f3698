// Stand-in for brigadier (stubs/): the stand-in server reads every argument as one word.
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {}
