// Stand-in for Paper's API 1.21 (stubs/): only the constant that ZenRTP names.
package org.bukkit;

/** MOTION_BLOCKING: the highest block that blocks motion or holds a fluid. */
public enum HeightMap { MOTION_BLOCKING }
