/*
 * Picks random points in a ring around a configured center and searches asynchronously for one a
 * player can stand on. findSafeLocation starts attemptFind, which loads the candidate's chunk,
 * finds a surface Y, runs evaluateCandidate's checks and, on rejection, chains itself with the
 * next attempt number up to the configured maximum. The returned future completes with the
 * accepted Location, after nearby chunks load if preloading is on, or with null once every attempt
 * fails. Each attempt and the overall outcome go to the debug log.
 */
package me.lanverex.ZenRTP.manager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ThreadLocalRandom;

import me.lanverex.ZenRTP.ZenRTP;
import me.lanverex.ZenRTP.config.ConfigManager;
import me.lanverex.ZenRTP.util.DebugLogger;

import org.bukkit.Chunk;
import org.bukkit.HeightMap;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class LocationFinder {

    /**
     * Blocks that can never serve as ground: the three air variants and the two fluids. Bedrock is
     * excluded separately in isSolidGroundBlock.
     */
    private static final Set<Material> NON_SOLID_GROUND = Set.of(
            Material.AIR, Material.CAVE_AIR, Material.VOID_AIR, Material.WATER, Material.LAVA
    );

    private final ZenRTP plugin;
    private final ConfigManager configManager;

    public LocationFinder(ZenRTP plugin, ConfigManager configManager) {
        this.plugin = plugin;
        this.configManager = configManager;
    }

    public CompletableFuture<Location> findSafeLocation(World world, String playerName) {
        long searchStart = System.currentTimeMillis();
        DebugLogger.log(plugin, configManager, String.format(
                "Starting location search for player='%s' in world='%s' (max %d attempts)",
                playerName,
                world.getName(),
                configManager.getMaxAttempts()
        ));

        // whenComplete passes the result or exception through unchanged, so callers see the same
        // outcome; the debug check up front skips the timing work when logging is off.
        return attemptFind(world, playerName, 0).whenComplete((location, throwable) -> {
            if (!configManager.isDebug()) {
                return;
            }

            long totalMs = System.currentTimeMillis() - searchStart;
            if (throwable != null) {
                DebugLogger.log(plugin, configManager, String.format(
                        "Location search failed for player='%s' in world='%s' after %dms: %s",
                        playerName,
                        world.getName(),
                        totalMs,
                        throwable.getMessage()
                ));
            } else if (location == null) {
                DebugLogger.log(plugin, configManager, String.format(
                        "Location search finished for player='%s' in world='%s' with no safe spot (%dms)",
                        playerName,
                        world.getName(),
                        totalMs
                ));
            } else {
                DebugLogger.log(plugin, configManager, String.format(
                        "Location search succeeded for player='%s' in world='%s' at (%d, %d, %d) (%dms)",
                        playerName,
                        world.getName(),
                        location.getBlockX(),
                        location.getBlockY(),
                        location.getBlockZ(),
                        totalMs
                ));
            }
        });
    }

    private CompletableFuture<Location> attemptFind(World world, String playerName, int attempt) {
        String worldName = world.getName();
        int maxAttempts = configManager.getMaxAttempts();
        long attemptStart = System.currentTimeMillis();

        // Ends the recursion; a maximum of zero or less yields null at once without loading any
        // chunk.
        if (attempt >= maxAttempts) {
            DebugLogger.log(plugin, configManager, String.format(
                    "Player='%s' World='%s' exhausted all %d attempts without finding a safe location",
                    playerName, worldName, maxAttempts
            ));

            return CompletableFuture.completedFuture(null);
        }

        // Generate random candidate coordinates
        int minDist = configManager.getMinDistance(worldName);
        int maxDist = configManager.getMaxDistance(worldName);
        int centerX = configManager.getCenterX();
        int centerZ = configManager.getCenterZ();

        double angle = ThreadLocalRandom.current().nextDouble() * 2 * Math.PI;
        // Distance is drawn uniformly between minDist and maxDist rather than by area, so points
        // fall more densely near the inner edge. With min 500, max 1500 and a random value of
        // 0.25, distance is 750, and at angle 0 that gives x = centerX + 750, z = centerZ.
        double distance = minDist + ThreadLocalRandom.current().nextDouble() * (maxDist - minDist);
        // The int cast truncates toward zero, so negative offsets round toward the center rather
        // than down.
        int x = centerX + (int) (Math.cos(angle) * distance);
        int z = centerZ + (int) (Math.sin(angle) * distance);

        // x >> 4 is floor division by 16, giving the chunk that holds the column even for negative
        // coordinates (-1 >> 4 is -1). The block reads below run only after that chunk has loaded.
        return world.getChunkAtAsync(x >> 4, z >> 4).thenCompose(chunk -> {
            Integer surfaceY = findSurfaceY(world, worldName, x, z);
            if (surfaceY == null) {
                // A Y of -1 in the log marks a column with no standable surface.
                logAttempt(playerName, worldName, attempt + 1, x, -1, z, "No walkable surface found in column", attemptStart);
                return attemptFind(world, playerName, attempt + 1);
            }

            // The feet position is one block above the surface block, with the 0.5 offsets
            // centering the player on it.
            Location candidate = new Location(world, x + 0.5, surfaceY + 1, z + 0.5);
            String rejection = evaluateCandidate(world, worldName, surfaceY, candidate);
            if (rejection != null) {
                logAttempt(playerName, worldName, attempt + 1, x, surfaceY + 1, z, rejection, attemptStart);
                return attemptFind(world, playerName, attempt + 1);
            }

            logAttempt(playerName, worldName, attempt + 1, x, surfaceY + 1, z, "accepted", attemptStart);

            if (configManager.isPreloadChunks()) {
                // The candidate is delivered only after every preloaded chunk has loaded.
                return preloadChunks(world, x, z).thenApply(v -> candidate);
            }

            return CompletableFuture.completedFuture(candidate);
        });
    }

    private Integer findSurfaceY(World world, String worldName, int x, int z) {
        if (world.getEnvironment() == World.Environment.NETHER) {
            int minY = configManager.getMinY(worldName);
            int maxY = configManager.getMaxY(worldName);
            return findNetherSurfaceY(world, x, z, minY, maxY);
        }

        // MOTION_BLOCKING also counts fluid-filled blocks, so over an ocean this returns the water
        // surface, which the safe-location check then rejects as non-solid ground.
        Block highest = world.getHighestBlockAt(x, z, HeightMap.MOTION_BLOCKING);
        return highest.getY();
    }

    private Integer findNetherSurfaceY(World world, int x, int z, int minY, int maxY) {
        // Scan below the nether roof
        int scanStart = Math.min(maxY, 126);
        // Clamping to the world's minimum height keeps the scan from asking for blocks below the
        // world.
        int scanEnd = Math.max(minY, world.getMinHeight());

        for (int y = scanStart; y >= scanEnd; y--) {
            Block ground = world.getBlockAt(x, y, z);
            if (isSolidGroundBlock(ground)) {
                Material feetType = world.getBlockAt(x, y + 1, z).getType();
                Material headType = world.getBlockAt(x, y + 2, z).getType();
                if (feetType.isAir() && headType.isAir()) {
                    return y;
                }
            }
        }

        // Null tells attemptFind to log the column as unusable and move on to the next attempt.
        return null;
    }

    private boolean isSolidGroundBlock(Block block) {
        Material type = block.getType();
        // Bedrock is solid, but it is rejected here so the nether's bedrock layers are never
        // chosen as ground.
        if (NON_SOLID_GROUND.contains(type) || type == Material.BEDROCK) {
            return false;
        }

        return type.isSolid();
    }

    /**
     * Returns null when the candidate passes, otherwise the reason from the first failing check,
     * in this order: Y range, block safety, sky access, spawn distance, nearby players.
     */
    private String evaluateCandidate(World world, String worldName, int surfaceY, Location candidate) {
        int minY = configManager.getMinY(worldName);
        int maxY = configManager.getMaxY(worldName);

        // The range applies to the surface block, not the feet: with maxY 120, a surface at 120
        // passes and puts the feet at 121.
        if (surfaceY < minY || surfaceY > maxY) {
            return String.format("Y level %d outside allowed range [%d, %d]", surfaceY, minY, maxY);
        }

        if (configManager.isSafeLocationCheck()) {
            String unsafeReason = getUnsafeReason(candidate);
            if (unsafeReason != null) {
                return unsafeReason;
            }
        }

        if (needsSkyVisibilityCheck(world)) {
            String skyReason = getSkyAccessReason(candidate);
            if (skyReason != null) {
                return skyReason;
            }
        }

        if (configManager.getSpawnRadius() > 0) {
            Location spawn = world.getSpawnLocation();
            // Distance is three-dimensional, so a height difference from spawn also counts toward
            // the radius.
            double spawnDistance = candidate.distance(spawn);
            if (spawnDistance < configManager.getSpawnRadius()) {
                return String.format("Too close to spawn (%.1f blocks, minimum %d)",
                        spawnDistance,
                        configManager.getSpawnRadius());
            }
        }

        if (configManager.isAvoidNearPlayers()) {
            // Comparing squared distances avoids a square root per player: radius 50 gives 2500,
            // so a player 40 blocks away (1600) rejects the spot.
            double avoidRadiusSq = Math.pow(configManager.getAvoidPlayerRadius(), 2);
            // Only players in the target world are considered.
            for (Player online : world.getPlayers()) {
                if (online.getLocation().distanceSquared(candidate) < avoidRadiusSq) {
                    return String.format("Player '%s' within avoid radius (%d blocks)",
                            online.getName(),
                            configManager.getAvoidPlayerRadius());
                }
            }
        }

        return null;
    }

    private void logAttempt(String player, String world,
                             int attemptNum, int x, int y, int z,
                             String result, long startMs) {
        long elapsed = System.currentTimeMillis() - startMs;
        DebugLogger.log(plugin, configManager, String.format(
                "Player='%s' World='%s' Attempt=%d Location=(%d, %d, %d) Result=%s (%dms)",
                player, world, attemptNum, x, y, z, result, elapsed
        ));
    }

    private String getUnsafeReason(Location location) {
        // Because the candidate sits at surface + 1, the feet block is just above the surface, the
        // block below is the surface itself, and the head block is one higher.
        Block feetBlock = location.getBlock();
        Block belowBlock = feetBlock.getRelative(0, -1, 0);
        Block headBlock = feetBlock.getRelative(0, 1, 0);

        // Check for unsafe surfaces
        if (configManager.getUnsafeBlocks().contains(feetBlock.getType())) {
            return "Unsafe block at feet: " + feetBlock.getType();
        }
        if (configManager.getUnsafeBlocks().contains(belowBlock.getType())) {
            return "Unsafe block below feet: " + belowBlock.getType();
        }

        // Check that the block below is solid
        if (NON_SOLID_GROUND.contains(belowBlock.getType())) {
            return "Non-solid ground below feet: " + belowBlock.getType();
        }

        // Check that feet and head blocks are passable
        if (!feetBlock.getType().isAir()) {
            return "Feet block is not air: " + feetBlock.getType();
        }
        if (!headBlock.getType().isAir()) {
            return "Head block is not air: " + headBlock.getType();
        }

        return null;
    }

    private boolean needsSkyVisibilityCheck(World world) {
        // Worlds other than the normal overworld skip the sky check regardless of their per-world
        // setting.
        if (world.getEnvironment() != World.Environment.NORMAL) {
            return false;
        }
        return configManager.getRequireSkyVisibility(world.getName());
    }

    private String getSkyAccessReason(Location location) {
        // The scan starts at head height and climbs to the world's max height; only occluding
        // blocks count, so glass overhead still reads as open sky.
        Block block = location.getBlock().getRelative(0, 1, 0);
        int maxCheck = location.getWorld().getMaxHeight();

        for (int y = block.getY(); y < maxCheck; y++) {
            if (block.getType().isOccluding()) {
                return "Sky blocked by " + block.getType() + " at y=" + y;
            }
            block = block.getRelative(0, 1, 0);
        }

        return null;
    }

    private CompletableFuture<Void> preloadChunks(World world, int centerX, int centerZ) {
        int radius = configManager.getPreloadRadius();
        int chunkX = centerX >> 4;
        int chunkZ = centerZ >> 4;

        // Requests a square of (2r+1)² chunks centered on the candidate's chunk: radius 2 means 25
        // loads, radius 0 just the one.
        List<CompletableFuture<Chunk>> futures = new ArrayList<>();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                futures.add(world.getChunkAtAsync(chunkX + dx, chunkZ + dz));
            }
        }

        // With an empty list, which a negative radius produces, allOf completes at once.
        return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new));
    }
}
