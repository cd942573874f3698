// Stand-in for Paper's API 1.21 (stubs/): only the members that ZenRTP calls.
package org.bukkit;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public interface World {
    String getName();
    Environment getEnvironment();
    CompletableFuture<Chunk> getChunkAtAsync(int x, int z);
    Block getHighestBlockAt(int x, int z, HeightMap heightMap);
    Block getBlockAt(int x, int y, int z);
    int getMinHeight();
    int getMaxHeight();
    Location getSpawnLocation();
    List<Player> getPlayers();

    /**
     * Paper's Environment also has CUSTOM, which this stub leaves out.
     */
    enum Environment { NORMAL, NETHER, THE_END }
}
