// Stand-in Paper server (stubs/): a world built by a plain rule from its coordinates, with blocks that
// can be set over it. Chunks load at once.
package standin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.HeightMap;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class StandInWorld implements World {

    /** The material at a position, before any block is set. */
    public interface Terrain {
        Material at(int x, int y, int z);
    }

    private record Position(int x, int y, int z) {}

    private record StandInBlock(StandInWorld world, int x, int y, int z) implements Block {
        @Override public Material getType() { return world.typeAt(x, y, z); }
        @Override public int getY() { return y; }
        @Override public Block getRelative(int modX, int modY, int modZ) { return world.getBlockAt(x + modX, y + modY, z + modZ); }
    }

    private static final int SEA_LEVEL = 62;

    private final String name;
    private final Environment environment;
    private final int minHeight;
    private final int maxHeight;
    private final Terrain terrain;
    private final Map<Position, Material> setBlocks = new HashMap<>();

    public StandInWorld(String name, Environment environment, int minHeight, int maxHeight, Terrain terrain) {
        this.name = name;
        this.environment = environment;
        this.minHeight = minHeight;
        this.maxHeight = maxHeight;
        this.terrain = terrain;
    }

    /** Rolling ground from y 10 to 130, under water up to sea level 62 and grass above it. */
    static StandInWorld overworld() {
        return new StandInWorld("world", Environment.NORMAL, -64, 320, (x, y, z) -> {
            int ground = 70 + (int) (60 * Math.sin(x / 97.0) * Math.cos(z / 89.0));
            if (y < ground) {
                return Material.STONE;
            }
            if (y == ground) {
                return ground >= SEA_LEVEL ? Material.GRASS_BLOCK : Material.SAND;
            }
            return y <= SEA_LEVEL ? Material.WATER : Material.AIR;
        });
    }

    /** Bedrock at y 0 and 127, a netherrack floor from y 30 to 80 and roof from 96, lava up to y 31. */
    static StandInWorld nether() {
        return new StandInWorld("world_nether", Environment.NETHER, 0, 256, (x, y, z) -> {
            int floor = 55 + (int) (25 * Math.sin(x / 23.0) * Math.cos(z / 29.0));
            int roof = 104 + (int) (8 * Math.cos(x / 17.0));
            if (y == 0 || y == 127) {
                return Material.BEDROCK;
            }
            if (y > 127) {
                return Material.AIR;
            }
            if (y <= floor || y >= roof) {
                return Material.NETHERRACK;
            }
            return y <= 31 ? Material.LAVA : Material.AIR;
        });
    }

    /** An end-stone island of radius 150 around 0,0, over void. */
    static StandInWorld end() {
        return new StandInWorld("world_the_end", Environment.THE_END, 0, 256, (x, y, z) -> {
            double distance = Math.sqrt((double) x * x + (double) z * z);
            return distance < 150 && y >= 45 && y <= 60 - (int) (distance / 10) ? Material.END_STONE : Material.AIR;
        });
    }

    /** Every column alike: material up to height, air above. */
    public static StandInWorld flat(String name, Environment environment, Material material, int height) {
        return new StandInWorld(name, environment, -64, 320, (x, y, z) -> y <= height ? material : Material.AIR);
    }

    public void setType(int x, int y, int z, Material material) {
        setBlocks.put(new Position(x, y, z), material);
    }

    private Material typeAt(int x, int y, int z) {
        if (y < minHeight) {
            return Material.VOID_AIR;
        }
        if (y >= maxHeight) {
            return Material.AIR;
        }
        return setBlocks.getOrDefault(new Position(x, y, z), terrain.at(x, y, z));
    }

    @Override public String getName() { return name; }
    @Override public Environment getEnvironment() { return environment; }
    @Override public int getMinHeight() { return minHeight; }
    @Override public int getMaxHeight() { return maxHeight; }
    @Override public Block getBlockAt(int x, int y, int z) { return new StandInBlock(this, x, y, z); }
    @Override public CompletableFuture<Chunk> getChunkAtAsync(int x, int z) { return CompletableFuture.completedFuture(new Chunk() { }); }

    /** MOTION_BLOCKING: the highest solid or liquid block; below the world in an empty column. */
    @Override
    public Block getHighestBlockAt(int x, int z, HeightMap heightMap) {
        int y = maxHeight - 1;
        while (y >= minHeight) {
            Material type = typeAt(x, y, z);
            if (type.isSolid() || type == Material.WATER || type == Material.LAVA) {
                break;
            }
            y--;
        }
        return getBlockAt(x, y, z);
    }

    @Override
    public Location getSpawnLocation() {
        return new Location(this, 0.5, getHighestBlockAt(0, 0, HeightMap.MOTION_BLOCKING).getY() + 1, 0.5);
    }

    @Override
    public List<Player> getPlayers() {
        return Bukkit.getOnlinePlayers().stream().filter(player -> player.getWorld() == this).map(Player.class::cast).toList();
    }
}
