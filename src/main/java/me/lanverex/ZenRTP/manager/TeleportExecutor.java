/*
 * Moves a player with teleportAsync and, only when that succeeds, applies the configured potion
 * effects and the teleport sound. The returned future carries the same success flag, which
 * RTPManager uses to decide whether to charge.
 */
package me.lanverex.ZenRTP.manager;

import java.util.concurrent.CompletableFuture;

import me.lanverex.ZenRTP.ZenRTP;
import me.lanverex.ZenRTP.config.ConfigManager;
import me.lanverex.ZenRTP.util.VersionAdapter;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class TeleportExecutor {

    private final ZenRTP plugin;
    private final ConfigManager configManager;

    public TeleportExecutor(ZenRTP plugin, ConfigManager configManager) {
        this.plugin = plugin;
        this.configManager = configManager;
    }

    /**
     * Effects run in thenApply, after the teleport completes; if teleportAsync fails, the returned
     * future fails too and no effects are added.
     */
    public CompletableFuture<Boolean> teleport(Player player, Location location) {
        return player.teleportAsync(location).thenApply(success -> {
            if (success) {
                applyPostTeleportEffects(player);

                if (configManager.isEnableSounds()) {
                    VersionAdapter.playTeleportSound(player);
                }
            }
            return success;
        });
    }

    /**
     * Durations are configured in seconds and multiplied by 20 to get ticks: 3 seconds gives 60
     * ticks. Zero or negative skips that effect. The three false flags turn off the ambient style,
     * particles and icon.
     */
    private void applyPostTeleportEffects(Player player) {
        int blindness = configManager.getBlindnessDuration();
        if (blindness > 0) {
            player.addPotionEffect(new PotionEffect(
                    PotionEffectType.BLINDNESS,
                    blindness * 20,
                    0,
                    false, false, false
            ));
        }

        int nausea = configManager.getNauseaDuration();
        if (nausea > 0) {
            player.addPotionEffect(new PotionEffect(
                    PotionEffectType.NAUSEA,
                    nausea * 20,
                    0,
                    false, false, false
            ));
        }

        // Invulnerability is given as a Resistance effect with amplifier 255, not through a
        // separate flag.
        int invulnerability = configManager.getInvulnerabilitySeconds();
        if (invulnerability > 0) {
            player.addPotionEffect(new PotionEffect(
                    PotionEffectType.RESISTANCE,
                    invulnerability * 20,
                    255,
                    false, false, false
            ));
        }

        int fireResistance = configManager.getFireResistanceSeconds();
        if (fireResistance > 0) {
            player.addPotionEffect(new PotionEffect(
                    PotionEffectType.FIRE_RESISTANCE,
                    fireResistance * 20,
                    0,
                    false, false, false
            ));
        }
    }
}
