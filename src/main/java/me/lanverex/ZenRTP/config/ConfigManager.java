/*
 * Copies config.yml into typed fields once when the object is built and again on each reload. Keys
 * that are missing fall back to the defaults written in loadValues. Per-world overrides are not
 * cached. They are read from the live config under per-world-settings each time a world-specific
 * getter is called, with the global value as the fallback. isWorldAllowed combines the blacklist
 * and whitelist, and the unsafe-block set is rebuilt from names or replaced with a built-in
 * default set.
 */
package me.lanverex.ZenRTP.config;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import me.lanverex.ZenRTP.ZenRTP;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

public class ConfigManager {

    /**
     * Kept so reload and the per-world lookups can reach the plugin's current FileConfiguration.
     */
    private final ZenRTP plugin;

    // --- general ---
    private int cooldown;
    private boolean enableSounds;
    private int teleportDelay;
    private int maxAttempts;

    // --- search ---
    private int minDistance;
    private int maxDistance;
    private int centerX;
    private int centerZ;
    private int minY;
    private int maxY;
    private boolean safeLocationCheck;
    private boolean requireSkyVisibility;
    /**
     * An empty list means no world is blocked by name; see isWorldAllowed.
     */
    private List<String> worldBlacklist;
    /**
     * An empty list means no whitelist restriction; a non-empty list allows only the worlds it
     * names.
     */
    private List<String> worldWhitelist;
    private boolean preloadChunks;
    private int preloadRadius;
    private boolean cancelOnMove;
    private int spawnRadius;
    private boolean avoidNearPlayers;
    private int avoidPlayerRadius;

    // --- cost ---
    private int hungerCost;
    private int xpCost;
    private double currencyCost;
    private boolean requireCosts;
    private int dailyLimit;

    // --- titles ---
    private boolean enableTitles;
    private int titleFadeIn;
    private int titleStay;
    private int titleFadeOut;
    private boolean enableCancelTitle;

    // --- effects ---
    private int blindnessDuration;
    private int nauseaDuration;
    private int invulnerabilitySeconds;
    private int fireResistanceSeconds;

    // --- cancel sound ---
    private boolean enableCancelSound;
    private String cancelSound;

    // --- advanced ---
    private boolean asyncChunkLoading;
    private boolean teleportOnLogin;
    private boolean logTeleports;
    private boolean debug;

    // --- unsafe block list ---
    private Set<Material> unsafeBlocks;

    public ConfigManager(ZenRTP plugin) {
        this.plugin = plugin;
        // Writes the bundled config.yml only when no file exists yet, so an admin's edits are
        // never overwritten.
        plugin.saveDefaultConfig();
        loadValues();
    }

    public void reload() {
        // Re-reads the file from disk first; without it loadValues would copy the values cached at
        // startup again.
        plugin.reloadConfig();
        loadValues();
    }

    /**
     * Overwrites every field on each call, so a key removed from the file goes back to its default
     * after a reload.
     */
    private void loadValues() {
        FileConfiguration config = plugin.getConfig();

        this.cooldown = config.getInt("cooldown", 30);
        this.enableSounds = config.getBoolean("enable-sounds", true);
        this.teleportDelay = config.getInt("teleport-delay", 3);
        this.maxAttempts = config.getInt("max-attempts", 100);

        this.minDistance = config.getInt("min-distance", 1000);
        this.maxDistance = config.getInt("max-distance", 10000);
        this.centerX = config.getInt("center-x", 0);
        this.centerZ = config.getInt("center-z", 0);
        this.minY = config.getInt("min-y", 60);
        this.maxY = config.getInt("max-y", 120);
        this.safeLocationCheck = config.getBoolean("safe-location-check", true);
        this.requireSkyVisibility = config.getBoolean("require-sky-visibility", true);
        // getStringList gives an empty list when the key is absent, so both lists are never null
        // here.
        this.worldBlacklist = config.getStringList("world-blacklist");
        this.worldWhitelist = config.getStringList("world-whitelist");
        this.preloadChunks = config.getBoolean("preload-chunks", true);
        this.preloadRadius = config.getInt("preload-radius", 2);
        this.cancelOnMove = config.getBoolean("cancel-on-move", true);
        this.spawnRadius = config.getInt("spawn-radius", 0);
        this.avoidNearPlayers = config.getBoolean("avoid-near-players", false);
        this.avoidPlayerRadius = config.getInt("avoid-player-radius", 200);

        this.hungerCost = config.getInt("hunger-cost", 0);
        this.xpCost = config.getInt("xp-cost", 0);
        this.currencyCost = config.getDouble("currency-cost", 0.0);
        this.requireCosts = config.getBoolean("require-costs", false);
        this.dailyLimit = config.getInt("daily-limit", 0);

        this.enableTitles = config.getBoolean("enable-titles", true);
        this.titleFadeIn = config.getInt("title-fade-in", 10);
        this.titleStay = config.getInt("title-stay", 40);
        this.titleFadeOut = config.getInt("title-fade-out", 10);
        this.enableCancelTitle = config.getBoolean("enable-cancel-title", true);

        this.blindnessDuration = config.getInt("blindness-duration", 1);
        this.nauseaDuration = config.getInt("nausea-duration", 0);
        this.invulnerabilitySeconds = config.getInt("invulnerability-seconds", 2);
        this.fireResistanceSeconds = config.getInt("fire-resistance-seconds", 0);

        this.enableCancelSound = config.getBoolean("enable-cancel-sound", true);
        // Stored as plain text and not checked against the sound names here.
        this.cancelSound = config.getString("cancel-sound", "BLOCK_NOTE_BLOCK_BASS");

        this.asyncChunkLoading = config.getBoolean("asynchronous-chunk-loading", true);
        this.teleportOnLogin = config.getBoolean("teleport-on-login", false);
        this.logTeleports = config.getBoolean("log-teleports", false);
        this.debug = config.getBoolean("debug", false);

        // Built last so its warnings appear after the scalar values are loaded.
        this.unsafeBlocks = loadUnsafeBlocks(config);
    }

    /**
     * Turns unsafe-blocks names into Materials. Blank entries are skipped and unknown names are
     * logged. Material.matchMaterial ignores case, so ["lava", "bogus", ""] gives {LAVA} and one
     * warning. If no usable name remains, the default set is used instead.
     */
    private Set<Material> loadUnsafeBlocks(FileConfiguration config) {
        List<String> names = config.getStringList("unsafe-blocks");
        // An absent or empty list leads to the defaults, so the config cannot produce an empty
        // set.
        if (names.isEmpty()) {
            return defaultUnsafeBlocks();
        }
        EnumSet<Material> out = EnumSet.noneOf(Material.class);
        for (String name : names) {
            if (name == null || name.isBlank()) {
                continue;
            }
            Material m = Material.matchMaterial(name.trim());
            if (m != null) {
                out.add(m);
            } else {
                plugin.getLogger().warning("[ZenRTP] Unknown material in unsafe-blocks: " + name);
            }
        }
        // Reached when every entry was blank or unknown, so one bad list never leaves the set
        // empty.
        if (out.isEmpty()) {
            plugin.getLogger().warning("[ZenRTP] unsafe-blocks was empty or invalid; using defaults.");
            return defaultUnsafeBlocks();
        }
        // Wrapped as unmodifiable so callers of getUnsafeBlocks cannot change the set that
        // ConfigManager holds.
        return Collections.unmodifiableSet(out);
    }

    private static Set<Material> defaultUnsafeBlocks() {
        // Set.of builds an immutable set, matching the unmodifiable set built from the config.
        return Set.of(
                Material.LAVA,
                Material.FIRE,
                Material.SOUL_FIRE,
                Material.CACTUS,
                Material.MAGMA_BLOCK,
                Material.SWEET_BERRY_BUSH,
                Material.WITHER_ROSE,
                Material.POWDER_SNOW,
                Material.CAMPFIRE,
                Material.SOUL_CAMPFIRE,
                Material.POINTED_DRIPSTONE
        );
    }

    /** Per-world override: {@code per-world-settings.<worldName>} */
    public int getWorldInt(String worldName, String path, int globalDefault) {
        // Reads per-world-settings.<world>.<path> fresh on every call. contains separates a
        // missing key from an explicit 0: with world_nether.max-y set to 100,
        // getMaxY("world_nether") returns 100 while other worlds get the global value (120 by
        // default).
        ConfigurationSection root = plugin.getConfig().getConfigurationSection("per-world-settings");
        if (root != null) {
            ConfigurationSection section = root.getConfigurationSection(worldName);
            if (section != null && section.contains(path)) {
                return section.getInt(path);
            }
        }
        return globalDefault;
    }

    /**
     * Same lookup as getWorldInt, but for booleans. A world section that does not set the key
     * falls back to the global flag.
     */
    public boolean getWorldBoolean(String worldName, String path, boolean globalDefault) {
        ConfigurationSection root = plugin.getConfig().getConfigurationSection("per-world-settings");
        if (root != null) {
            ConfigurationSection section = root.getConfigurationSection(worldName);
            if (section != null && section.contains(path)) {
                return section.getBoolean(path);
            }
        }
        return globalDefault;
    }

    /**
     * The per-world getters use the world's override when one exists; the no-argument getters
     * further down always return the global value.
     */
    public int getMinDistance(String worldName) {
        return getWorldInt(worldName, "min-distance", minDistance);
    }

    public int getMaxDistance(String worldName) {
        return getWorldInt(worldName, "max-distance", maxDistance);
    }

    public int getMinY(String worldName) {
        return getWorldInt(worldName, "min-y", minY);
    }

    public int getMaxY(String worldName) {
        return getWorldInt(worldName, "max-y", maxY);
    }

    public boolean getRequireSkyVisibility(String worldName) {
        return getWorldBoolean(worldName, "require-sky-visibility", requireSkyVisibility);
    }

    /**
     * Names are matched exactly and the blacklist is checked first. With blacklist [nether] and
     * whitelist [world, nether], "nether" is false, "world" is true and "the_end" is false because
     * a non-empty whitelist excludes it.
     */
    public boolean isWorldAllowed(String worldName) {
        if (worldBlacklist.contains(worldName)) {
            return false;
        }
        if (!worldWhitelist.isEmpty()) {
            return worldWhitelist.contains(worldName);
        }
        return true;
    }

    public int getCooldown() {
        return cooldown;
    }

    public boolean isEnableSounds() {
        return enableSounds;
    }

    public int getTeleportDelay() {
        return teleportDelay;
    }

    public int getMaxAttempts() {
        return maxAttempts;
    }

    public int getMinDistance() {
        return minDistance;
    }

    public int getMaxDistance() {
        return maxDistance;
    }

    public int getCenterX() {
        return centerX;
    }

    public int getCenterZ() {
        return centerZ;
    }

    public int getMinY() {
        return minY;
    }

    public int getMaxY() {
        return maxY;
    }

    public boolean isSafeLocationCheck() {
        return safeLocationCheck;
    }

    public boolean isRequireSkyVisibility() {
        return requireSkyVisibility;
    }

    /**
     * Returns the stored list object directly, not a copy.
     */
    public List<String> getWorldBlacklist() {
        return worldBlacklist;
    }

    public List<String> getWorldWhitelist() {
        return worldWhitelist;
    }

    public boolean isPreloadChunks() {
        return preloadChunks;
    }

    public int getPreloadRadius() {
        return preloadRadius;
    }

    public boolean isCancelOnMove() {
        return cancelOnMove;
    }

    public int getSpawnRadius() {
        return spawnRadius;
    }

    public boolean isAvoidNearPlayers() {
        return avoidNearPlayers;
    }

    public int getAvoidPlayerRadius() {
        return avoidPlayerRadius;
    }

    public int getHungerCost() {
        return hungerCost;
    }

    public int getXpCost() {
        return xpCost;
    }

    public double getCurrencyCost() {
        return currencyCost;
    }

    public boolean isRequireCosts() {
        return requireCosts;
    }

    public int getDailyLimit() {
        return dailyLimit;
    }

    public boolean isEnableTitles() {
        return enableTitles;
    }

    public int getTitleFadeIn() {
        return titleFadeIn;
    }

    public int getTitleStay() {
        return titleStay;
    }

    public int getTitleFadeOut() {
        return titleFadeOut;
    }

    public boolean isEnableCancelTitle() {
        return enableCancelTitle;
    }

    public int getBlindnessDuration() {
        return blindnessDuration;
    }

    public int getNauseaDuration() {
        return nauseaDuration;
    }

    public int getInvulnerabilitySeconds() {
        return invulnerabilitySeconds;
    }

    public int getFireResistanceSeconds() {
        return fireResistanceSeconds;
    }

    public boolean isEnableCancelSound() {
        return enableCancelSound;
    }

    public String getCancelSound() {
        return cancelSound;
    }

    public boolean isAsyncChunkLoading() {
        return asyncChunkLoading;
    }

    public boolean isTeleportOnLogin() {
        return teleportOnLogin;
    }

    public boolean isLogTeleports() {
        return logTeleports;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * The set is never modifiable, whether it came from the config or from the defaults.
     */
    public Set<Material> getUnsafeBlocks() {
        return unsafeBlocks;
    }
}
