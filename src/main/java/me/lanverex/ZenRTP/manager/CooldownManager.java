/*
 * Tracks a cooldown expiry time and a per-day use count for each player in concurrent maps,
 * reading the limits from ConfigManager on every call. The check methods only read state and the
 * record methods only write it, so a use counts only once setCooldown and incrementDailyUse are
 * called. Expired cooldowns and previous-day records are dropped lazily when read. Nothing is
 * persisted, and clearAll empties both maps.
 */
package me.lanverex.ZenRTP.manager;

import java.time.LocalDate;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.lanverex.ZenRTP.config.ConfigManager;

public class CooldownManager {

    private final ConfigManager configManager;
    /**
     * Maps a player to the epoch-millisecond time at which their cooldown ends.
     */
    private final ConcurrentHashMap<UUID, Long> cooldowns = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<UUID, DailyUsage> dailyUsage = new ConcurrentHashMap<>();

    public CooldownManager(ConfigManager configManager) {
        this.configManager = configManager;
    }

    public boolean isOnCooldown(UUID uuid) {
        Long expiry = cooldowns.get(uuid);
        if (expiry == null) {
            return false;
        }
        if (System.currentTimeMillis() >= expiry) {
            cooldowns.remove(uuid);
            return false;
        }
        return true;
    }

    public int getRemainingSeconds(UUID uuid) {
        Long expiry = cooldowns.get(uuid);
        if (expiry == null) {
            return 0;
        }
        long remaining = expiry - System.currentTimeMillis();
        if (remaining <= 0) {
            cooldowns.remove(uuid);
            return 0;
        }
        // Rounds up so a partial second counts: 1500 ms left reports 2 and 1 ms left reports 1, so
        // a player still on cooldown never sees 0.
        return (int) Math.ceil(remaining / 1000.0);
    }

    public void setCooldown(UUID uuid) {
        int seconds = configManager.getCooldown();
        // A configured cooldown of zero or less stores nothing, so isOnCooldown keeps returning
        // false.
        if (seconds > 0) {
            cooldowns.put(uuid, System.currentTimeMillis() + seconds * 1000L);
        }
    }

    public boolean canUseDaily(UUID uuid) {
        int limit = configManager.getDailyLimit();
        if (limit <= 0) {
            return true;
        }

        DailyUsage usage = dailyUsage.get(uuid);
        if (usage == null) {
            return true;
        }

        // Reset if it's a new day
        if (!usage.date.equals(LocalDate.now())) {
            dailyUsage.remove(uuid);
            return true;
        }

        return usage.count < limit;
    }

    public void incrementDailyUse(UUID uuid) {
        int limit = configManager.getDailyLimit();
        if (limit <= 0) {
            return;
        }

        // compute updates the key atomically, so concurrent increments for one player are not
        // lost. A missing or previous-day record restarts at 1; otherwise a new immutable record
        // with count + 1 replaces the old one.
        dailyUsage.compute(uuid, (key, existing) -> {
            LocalDate today = LocalDate.now();
            if (existing == null || !existing.date.equals(today)) {
                return new DailyUsage(today, 1);
            }
            return new DailyUsage(today, existing.count + 1);
        });
    }

    public void clearAll() {
        cooldowns.clear();
        dailyUsage.clear();
    }

    private record DailyUsage(LocalDate date, int count) {}
}
