/*
 * Cancels a player's pending random teleport once they move into a different block, but only while
 * the cancel-on-move setting is on. The handler runs at MONITOR priority and skips moves already
 * cancelled by other handlers. It checks the setting first, then asks RTPManager whether this
 * player has a pending teleport, and compares block coordinates only after both pass.
 */
package me.lanverex.ZenRTP.listener;

import java.util.UUID;

import me.lanverex.ZenRTP.ZenRTP;
import me.lanverex.ZenRTP.config.ConfigManager;
import me.lanverex.ZenRTP.manager.RTPManager;
import me.lanverex.ZenRTP.util.DebugLogger;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

public class PlayerMoveListener implements Listener {

    private final ZenRTP plugin;
    private final ConfigManager configManager;
    private final RTPManager rtpManager;

    public PlayerMoveListener(ZenRTP plugin, ConfigManager configManager, RTPManager rtpManager) {
        this.plugin = plugin;
        this.configManager = configManager;
        this.rtpManager = rtpManager;
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerMove(PlayerMoveEvent event) {
        if (!configManager.isCancelOnMove()) {
            return;
        }

        UUID uuid = event.getPlayer().getUniqueId();

        if (!rtpManager.hasPendingTeleport(uuid)) {
            return;
        }

        Location from = event.getFrom();
        Location to = event.getTo();

        // With no destination there is nothing to compare, so the teleport stays pending instead
        // of failing on the coordinate reads below.
        if (to == null) {
            return;
        }

        // Only whole-block changes count, so turning the head or shifting inside one block (x 10.2
        // to 10.8, both block 10) keeps the teleport.
        if (from.getBlockX() != to.getBlockX()
                || from.getBlockY() != to.getBlockY()
                || from.getBlockZ() != to.getBlockZ()) {
            DebugLogger.log(plugin, configManager, String.format(
                    "Cancelling RTP for player='%s' due to movement from (%d, %d, %d) to (%d, %d, %d)",
                    event.getPlayer().getName(),
                    from.getBlockX(),
                    from.getBlockY(),
                    from.getBlockZ(),
                    to.getBlockX(),
                    to.getBlockY(),
                    to.getBlockZ()
            ));
            rtpManager.cancelTeleport(uuid);
        }
    }
}
