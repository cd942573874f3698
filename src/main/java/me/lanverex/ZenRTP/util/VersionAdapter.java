package me.lanverex.ZenRTP.util;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

/**
 * Plays sounds on every Paper 1.21 release. org.bukkit.Sound changed from an enum to an interface
 * between them, so Sound.valueOf links on one and not the other; a sound is looked up instead as the
 * public static field of its name, which both have.
 */
public final class VersionAdapter {

    private static Sound teleportSound;
    private static Sound requestSound;

    private VersionAdapter() {}

    /** Resolves the two fixed sounds once, at enable. */
    public static void init() {
        teleportSound = lookup("ENTITY_ENDERMAN_TELEPORT");
        requestSound = lookup("BLOCK_NOTE_BLOCK_PLING");
    }

    public static void playTeleportSound(Player player) {
        play(player, teleportSound);
    }

    public static void playRequestSound(Player player) {
        play(player, requestSound);
    }

    /** An unknown name, e.g. a typo in config.yml's cancel-sound, logs a warning and plays nothing. */
    public static void playCancelSound(Player player, String soundName) {
        Sound sound = lookup(soundName);
        if (sound == null) {
            Bukkit.getLogger().warning("[ZenRTP] Unknown cancel-sound: " + soundName);
            return;
        }
        play(player, sound);
    }

    private static Sound lookup(String name) {
        try {
            return Sound.class.getField(name).get(null) instanceof Sound sound ? sound : null;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static void play(Player player, Sound sound) {
        if (sound != null) {
            player.playSound(player.getLocation(), sound, 1.0f, 1.0f);
        }
    }
}
