// Stand-in for Paper's API 1.21 (stubs/): only the members that ZenRTP calls.
package org.bukkit.entity;

import java.util.concurrent.CompletableFuture;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.potion.PotionEffect;

public interface Player extends CommandSender, OfflinePlayer {
    World getWorld();
    Location getLocation();
    CompletableFuture<Boolean> teleportAsync(Location location);
    boolean addPotionEffect(PotionEffect effect);
    int getFoodLevel();
    void setFoodLevel(int value);
    int getLevel();
    void setLevel(int level);
    void playSound(Location location, Sound sound, float volume, float pitch);
}
