// Stand-in for Paper's API 1.21 (stubs/): ZenRTP only waits for a chunk to load.
package org.bukkit;

public interface Chunk {}
