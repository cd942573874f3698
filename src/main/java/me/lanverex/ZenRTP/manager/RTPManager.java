/*
 * Runs a random-teleport request from its checks through an optional countdown to the final move.
 * initiateRTP applies a fixed series of refusals, records a pending entry keyed by the target's
 * UUID, then either starts a once-per-second countdown task or calls executeTeleport at once.
 * executeTeleport asks LocationFinder for a location and hands it to TeleportExecutor. Costs,
 * cooldown and daily use are recorded only after that succeeds. The pending map is the shared
 * state: cancelTeleport and cancelAll remove entries, and the countdown and the future callbacks
 * look for their entry before going on, so removing it stops the flow.
 */
package me.lanverex.ZenRTP.manager;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import me.lanverex.ZenRTP.ZenRTP;
import me.lanverex.ZenRTP.config.ConfigManager;
import me.lanverex.ZenRTP.config.MessageManager;
import me.lanverex.ZenRTP.util.DebugLogger;
import me.lanverex.ZenRTP.util.VersionAdapter;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public class RTPManager {

    private final ZenRTP plugin;
    private final ConfigManager configManager;
    private final MessageManager messageManager;
    private final CooldownManager cooldownManager;
    private final CostManager costManager;
    private final LocationFinder locationFinder;
    private final TeleportExecutor teleportExecutor;
    private final TitleManager titleManager;

    /**
     * One entry per target player, from the moment all checks pass until the request completes,
     * fails or is cancelled; the key's presence alone marks a teleport as in progress. Entries are
     * removed from scheduler tasks, from future callbacks and from the cancel methods.
     */
    private final ConcurrentHashMap<UUID, PendingRTP> pendingTeleports = new ConcurrentHashMap<>();

    public RTPManager(ZenRTP plugin, ConfigManager configManager, MessageManager messageManager,
                      CooldownManager cooldownManager, CostManager costManager,
                      LocationFinder locationFinder, TeleportExecutor teleportExecutor,
                      TitleManager titleManager) {
        this.plugin = plugin;
        this.configManager = configManager;
        this.messageManager = messageManager;
        this.cooldownManager = cooldownManager;
        this.costManager = costManager;
        this.locationFinder = locationFinder;
        this.teleportExecutor = teleportExecutor;
        this.titleManager = titleManager;
    }

    /**
     * The target is the player who is moved; the sender gets refusals and start messages and may
     * be the target itself or someone else, such as the console. The first check that fails sends
     * one message and returns before anything is stored, charged or shown.
     */
    public void initiateRTP(Player target, World world, CommandSender sender) {
        UUID targetId = target.getUniqueId();

        DebugLogger.log(plugin, configManager, String.format("RTP requested for player='%s' world='%s' by sender='%s'",
                target.getName(), world.getName(), sender.getName()));

        // Entries are added only after every check passes, so a refused request never blocks a
        // later one.
        if (pendingTeleports.containsKey(targetId)) {
            DebugLogger.log(plugin, configManager, String.format(
                    "Blocked player='%s': teleport already in progress", target.getName()));
            messageManager.send(sender, "teleport-in-progress");
            return;
        }

        if (!configManager.isWorldAllowed(world.getName())) {
            DebugLogger.log(plugin, configManager, String.format(
                    "Blocked player='%s': world '%s' is not allowed (blacklist/whitelist)",
                    target.getName(), world.getName()));
            messageManager.send(sender, "teleport-world-disabled");
            return;
        }

        // The node is built from the world name: world "world_nether" needs
        // "zenrtp.rtp.world_nether".
        if (!target.hasPermission("zenrtp.rtp." + world.getName())) {
            DebugLogger.log(plugin, configManager, String.format(
                    "Blocked player='%s': missing permission zenrtp.rtp.%s",
                    target.getName(), world.getName()));
            messageManager.send(sender, "no-world-permission");
            return;
        }

        // The bypass permission skips only this check; a successful teleport still records a
        // cooldown.
        if (!target.hasPermission("zenrtp.bypass.cooldown") && cooldownManager.isOnCooldown(targetId)) {
            int remaining = cooldownManager.getRemainingSeconds(targetId);
            DebugLogger.log(plugin, configManager, String.format(
                    "Blocked player='%s': on cooldown (%d seconds remaining)",
                    target.getName(), remaining));
            messageManager.send(sender, "cooldown", Map.of("time", String.valueOf(remaining)));
            return;
        }

        if (!target.hasPermission("zenrtp.bypass.daily") && !cooldownManager.canUseDaily(targetId)) {
            DebugLogger.log(plugin, configManager, String.format(
                    "Blocked player='%s': daily limit reached", target.getName()));
            messageManager.send(sender, "daily-limit-reached");
            return;
        }

        // canAfford only tests the player, nothing is taken here. Any result other than SUCCESS
        // stops the request, even one that sendCostFailure has no message for.
        CostManager.CostResult costResult = costManager.canAfford(target);
        if (costResult != CostManager.CostResult.SUCCESS) {
            DebugLogger.log(plugin, configManager, String.format(
                    "Blocked player='%s': cannot afford cost (%s)",
                    target.getName(), costResult.name()));
            sendCostFailure(sender, costResult);
            return;
        }

        DebugLogger.log(plugin, configManager, String.format(
                "Pre-checks passed for player='%s' world='%s', starting teleport flow (delay=%ds)",
                target.getName(), world.getName(), configManager.getTeleportDelay()));

        // True only when the sender is a player with the target's UUID; a console sender gives
        // false. This picks between the self and other message sets.
        boolean isSelf = sender instanceof Player p && p.getUniqueId().equals(targetId);
        int delay = configManager.getTeleportDelay();

        // Start messages go out only when there is a countdown; with delay 0 the sender hears just
        // the outcome.
        if (delay > 0) {
            if (isSelf) {
                messageManager.send(sender, "teleport-starting");
            } else {
                messageManager.send(sender, "teleport-other-starting", Map.of("player", target.getName()));
            }
        }

        titleManager.showTeleportingTitle(target);

        if (configManager.isEnableSounds()) {
            VersionAdapter.playRequestSound(target);
        }

        // getPendingOrigin returns this copy, taken before any countdown begins.
        Location origin = target.getLocation().clone();

        if (delay > 0) {
            // One-element arrays let the lambda count down and cancel its own task, since captured
            // locals must be effectively final.
            int[] remaining = {delay};

            BukkitTask[] taskHolder = new BukkitTask[1];
            // First run after zero ticks, then every 20 ticks. With delay 3 the player sees 3, 2,
            // 1, and the teleport starts on the run after the one that shows 1, 3 seconds after
            // the request.
            taskHolder[0] = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
                // A removed entry ends the countdown silently; cancelTeleport sends its own
                // messages.
                if (!pendingTeleports.containsKey(targetId)) {
                    DebugLogger.log(plugin, configManager, String.format(
                            "Countdown cancelled for player='%s': pending teleport was removed",
                            target.getName()));
                    taskHolder[0].cancel();
                    return;
                }

                if (!target.isOnline()) {
                    DebugLogger.log(plugin, configManager, String.format(
                            "Countdown cancelled for player='%s': player went offline",
                            target.getName()));
                    // The entry is dropped here too, otherwise an offline player would keep
                    // blocking new requests.
                    pendingTeleports.remove(targetId);
                    taskHolder[0].cancel();
                    return;
                }

                // Cancelling before executeTeleport stops further runs; the entry stays in the map
                // because executeTeleport's callbacks require it.
                if (remaining[0] <= 0) {
                    taskHolder[0].cancel();
                    executeTeleport(target, world, sender, isSelf);
                    return;
                }

                messageManager.send(target, "teleport-countdown",
                        Map.of("seconds", String.valueOf(remaining[0])));

                remaining[0]--;
            }, 0L, 20L);

            // The entry keeps the task so cancelTeleport and cancelAll can stop the countdown.
            pendingTeleports.put(targetId, new PendingRTP(targetId, origin, taskHolder[0]));
        } else {
            // The entry must exist before executeTeleport, whose callbacks abort when it is
            // missing.
            pendingTeleports.put(targetId, new PendingRTP(targetId, origin, null));
            executeTeleport(target, world, sender, isSelf);
        }
    }

    /**
     * startTime is taken here, so the reported time covers the location search and the teleport
     * but not the countdown.
     */
    private void executeTeleport(Player target, World world, CommandSender sender, boolean isSelf) {
        UUID targetId = target.getUniqueId();
        long startTime = System.currentTimeMillis();

        DebugLogger.log(plugin, configManager, String.format(
                "Executing teleport for player='%s' in world='%s'", target.getName(), world.getName()));

        locationFinder.findSafeLocation(world, target.getName()).thenCompose(location -> {
            // Covers a player who left or a request cancelled during the search; no message is
            // sent. Removing an entry that is already gone does nothing.
            if (!target.isOnline() || !pendingTeleports.containsKey(targetId)) {
                DebugLogger.log(plugin, configManager, String.format(
                        "Teleport aborted for player='%s': player offline=%s, pending=%s",
                        target.getName(), !target.isOnline(), pendingTeleports.containsKey(targetId)));
                pendingTeleports.remove(targetId);
                return CompletableFuture.completedFuture(null);
            }

            if (location == null) {
                DebugLogger.log(plugin, configManager, String.format(
                        "Teleport failed for player='%s' in world='%s': no safe location found",
                        target.getName(), world.getName()));
                // The removal and the message are scheduled with runTask so they run on the
                // server's main thread.
                Bukkit.getScheduler().runTask(plugin, () -> {
                    pendingTeleports.remove(targetId);
                    messageManager.send(sender, "teleport-failed");
                });
                return CompletableFuture.completedFuture(null);
            }

            // Costs, cooldown and daily use are recorded only after a successful teleport, so
            // failed or cancelled attempts charge nothing.
            return teleportExecutor.teleport(target, location).thenAccept(success -> {
                // The removal both ends the request and reports whether it was cancelled
                // meanwhile; a null result skips all charging and messages.
                if (pendingTeleports.remove(targetId) == null) return;

                // A teleport that returns false gets only a failure message; nothing is charged.
                if (!success) {
                    DebugLogger.log(plugin, configManager, String.format(
                            "Teleport failed for player='%s': teleportAsync returned false for (%d, %d, %d) in world='%s'",
                            target.getName(), location.getBlockX(), location.getBlockY(), location.getBlockZ(), world.getName()));
                    messageManager.send(sender, "teleport-failed");
                    return;
                }

                costManager.applyCosts(target);
                cooldownManager.setCooldown(targetId);
                cooldownManager.incrementDailyUse(targetId);

                titleManager.showSuccessTitle(target);

                // A self teleport gets one success message; otherwise the sender and the target
                // each get their own.
                if (isSelf) {
                    messageManager.send(target, "teleport-success");
                } else {
                    messageManager.send(sender, "teleport-success-other",
                            Map.of("player", target.getName()));
                    messageManager.send(target, "teleport-other-success",
                            Map.of("sender", sender.getName()));
                }

                // Example: start 1000 ms, now 1450 ms, so 450 ms is reported to the player and in
                // the logs.
                long elapsed = System.currentTimeMillis() - startTime;

                messageManager.send(target, "teleport-location", Map.of(
                        "x", String.valueOf(location.getBlockX()),
                        "y", String.valueOf(location.getBlockY()),
                        "z", String.valueOf(location.getBlockZ()),
                        "world", world.getName()
                ));

                messageManager.send(target, "teleport-time",
                        Map.of("time", String.valueOf(elapsed)));

                // The info log is a separate setting from the debug log below.
                if (configManager.isLogTeleports()) {
                    plugin.getLogger().info(String.format("%s teleported to %d, %d, %d in %s (%dms)",
                            target.getName(), location.getBlockX(), location.getBlockY(),
                            location.getBlockZ(), world.getName(), elapsed));
                }

                DebugLogger.log(plugin, configManager, String.format(
                        "Teleport completed for player='%s' at (%d, %d, %d) in world='%s' (%dms)",
                        target.getName(), location.getBlockX(), location.getBlockY(),
                        location.getBlockZ(), world.getName(), elapsed));
            });
        }).exceptionally(ex -> {
            // Reached when the location search, its callback or the teleport throws. The entry is
            // cleared so the player can request again.
            pendingTeleports.remove(targetId);
            plugin.getLogger().severe("RTP failed for " + target.getName() + ": " + ex.getMessage());
            DebugLogger.log(plugin, configManager, String.format(
                    "Teleport exception for player='%s' in world='%s': %s",
                    target.getName(), world.getName(), ex.getMessage()));
            // The failure message is scheduled with runTask so it is sent on the main thread.
            Bukkit.getScheduler().runTask(plugin, () -> messageManager.send(sender, "teleport-failed"));
            return null;
        });
    }

    /**
     * Placeholders are filled with the configured cost, not the player's current amount. Any other
     * result, including SUCCESS, sends nothing.
     */
    private void sendCostFailure(CommandSender sender, CostManager.CostResult result) {
        switch (result) {
            case INSUFFICIENT_HUNGER -> messageManager.send(sender, "insufficient-hunger",
                    Map.of("hunger", String.valueOf(configManager.getHungerCost())));
            case INSUFFICIENT_XP -> messageManager.send(sender, "insufficient-xp",
                    Map.of("xp", String.valueOf(configManager.getXpCost())));
            case INSUFFICIENT_CURRENCY -> messageManager.send(sender, "insufficient-currency",
                    Map.of("amount", String.valueOf(configManager.getCurrencyCost())));
            default -> {}
        }
    }

    /**
     * Removing first makes a second call, or a call for a player with nothing pending, do nothing.
     * With no countdown the task is null; during the location search the removal makes the
     * callbacks abort instead. Messages, title and sound go only to an online player.
     */
    public void cancelTeleport(UUID uuid) {
        PendingRTP pending = pendingTeleports.remove(uuid);
        if (pending == null) return;

        if (pending.task() != null) {
            pending.task().cancel();
        }

        Player player = Bukkit.getPlayer(uuid);
        if (player != null && player.isOnline()) {
            DebugLogger.log(plugin, configManager, String.format(
                    "Teleport cancelled for player='%s'", player.getName()));
            messageManager.send(player, "teleport-cancelled");
            titleManager.showCancelledTitle(player);

            if (configManager.isEnableCancelSound()) {
                VersionAdapter.playCancelSound(player, configManager.getCancelSound());
            }
        }
    }

    /**
     * True from the moment all checks pass until completion, failure or cancellation.
     */
    public boolean hasPendingTeleport(UUID uuid) {
        return pendingTeleports.containsKey(uuid);
    }

    /**
     * Returns null when nothing is pending.
     */
    public Location getPendingOrigin(UUID uuid) {
        PendingRTP pending = pendingTeleports.get(uuid);
        return pending != null ? pending.origin() : null;
    }

    /**
     * Unlike cancelTeleport, sends no messages, titles or sounds. Removing while iterating a
     * ConcurrentHashMap key set is allowed; its iterator does not throw on concurrent changes.
     */
    public void cancelAll() {
        for (UUID uuid : pendingTeleports.keySet()) {
            PendingRTP pending = pendingTeleports.remove(uuid);
            if (pending != null && pending.task() != null) {
                pending.task().cancel();
            }
        }
    }

    /**
     * task is null when the request had no countdown.
     */
    private record PendingRTP(UUID playerId, Location origin, BukkitTask task) {}
}
