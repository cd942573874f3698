// Stand-in Paper server (stubs/): an online player. What reaches it is printed as a line that starts
// with [name]; teleports take effect at once, or fail as a failed chunk load would when chunk-load-fails is set.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.potion.PotionEffect;

/**
 * Tracks one player's location, food, level and permission overrides, prints whatever reaches the
 * player through the server, and moves the player by firing PlayerMoveEvent.
 */
public class StandInPlayer implements Player {

    private final StandInServer server;
    private final String name;
    private final UUID id;
    private final boolean op;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private boolean online = true;
    private Location location;
    private int foodLevel = 20;
    private int level;
    boolean chunkLoadFails;

    StandInPlayer(StandInServer server, String name, boolean op, Location location) {
        this.server = server;
        this.name = name;
        // The id an offline-mode server gives this name.
        this.id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.op = op;
        this.location = location;
    }

    @Override public String getName() { return name; }
    @Override public UUID getUniqueId() { return id; }
    @Override public boolean isOnline() { return online; }
    @Override public World getWorld() { return location.getWorld(); }
    @Override public Location getLocation() { return location.clone(); }
    @Override public int getFoodLevel() { return foodLevel; }
    @Override public void setFoodLevel(int value) { foodLevel = value; }
    @Override public int getLevel() { return level; }
    @Override public void setLevel(int value) { level = value; }

    @Override
    public boolean hasPermission(String node) {
        Boolean set = permissions.get(node);
        return set != null ? set : server.permissionDefault(node, op);
    }

    void setPermission(String node, boolean value) {
        permissions.put(node, value);
    }

    @Override
    public void sendMessage(Component message) {
        server.print(name, StandInServer.plain(message));
    }

    @Override
    public void showTitle(Title title) {
        server.print(name, "title: " + StandInServer.plain(title.title()) + " | " + StandInServer.plain(title.subtitle()));
    }

    @Override
    public void playSound(Location at, Sound sound, float volume, float pitch) {
        server.print(name, "sound: " + sound.name());
    }

    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        server.print(name, "effect: " + effect.getType().getName() + " for " + effect.getDuration()
                + " ticks, amplifier " + effect.getAmplifier());
        return true;
    }

    @Override
    public CompletableFuture<Boolean> teleportAsync(Location to) {
        // Completes at once and fires no PlayerTeleportEvent, unlike Paper, whose teleport fires
        // that event first and completes with false when a listener cancels it.
        if (chunkLoadFails) {
            return CompletableFuture.failedFuture(new IllegalStateException("chunk load failed"));
        }
        location = to.clone();
        server.print(name, "teleport: " + to.getWorld().getName() + " " + to.getBlockX() + " " + to.getBlockY() + " " + to.getBlockZ());
        return CompletableFuture.completedFuture(true);
    }

    /** Moves as the client would, firing PlayerMoveEvent; a cancelled move leaves the player where it was. */
    void move(Location to) {
        PlayerMoveEvent event = new PlayerMoveEvent(this, getLocation(), to);
        server.callEvent(event);
        if (!event.isCancelled()) {
            // Moves to the argument rather than event.getTo(), so a listener's setTo is ignored,
            // unlike Bukkit, where the player ends up at the event's destination.
            location = to;
        }
    }

    void quit() {
        online = false;
        server.left(this);
    }
}
