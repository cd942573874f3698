package me.lanverex.ZenRTP;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.junit.jupiter.api.Test;

/** One test a job, each run from the console as a user would. */
class JobsTest extends ServerTest {

    @Test
    void enableWritesTheFilesRegistersTheCommandsAndDisableDropsAPendingRequest() {
        Path data = folder.toPath().resolve("plugins/ZenRTP");
        assertTrue(Files.exists(data.resolve("config.yml")) && Files.exists(data.resolve("messages.yml")));

        // The trailing space asks for completions of an empty first word, so the op is offered all
        // three labels.
        run("join Steve op", "tab Steve ", "as Steve rtp");
        assertTrue(said("[Steve] suggestions: rtp, rtpother, zenrtp"));
        assertTrue(plugin.getRTPManager().hasPendingTeleport(server.getPlayerExact("Steve").getUniqueId()));

        server.stop();
        assertFalse(plugin.getRTPManager().hasPendingTeleport(server.getPlayerExact("Steve").getUniqueId()));
    }

    @Test
    void rtpCountsDownThenTeleportsOntoASafeBlockInTheRing() {
        run("join Alex", "perm Alex zenrtp.rtp.world true", "as Alex rtp", "wait 60");
        assertTrue(said("[Alex] [ZenRTP] Teleporting in 3 ..."));
        assertTrue(said("[Alex] [ZenRTP] Teleporting in 1 ..."));
        // After 60 ticks the countdown has reached 1, but no teleport line is out yet; it comes on
        // tick 61.
        assertFalse(output().contains("teleport:"), "teleport-delay 3 waits 60 ticks");

        run("wait 1");
        Location at = location("Alex");
        // Block coordinates are floored, which shifts each axis by under one block, so the ring
        // check leaves slack on both sides of its bounds.
        double distance = Math.hypot(at.getBlockX(), at.getBlockZ());
        assertTrue(distance >= 998 && distance <= 10001, "distance " + distance);
        Block ground = at.getBlock().getRelative(0, -1, 0);
        // The block under the feet must be solid and not on the configured unsafe list, and the
        // feet and head blocks must be air.
        assertTrue(ground.getType().isSolid() && !plugin.getConfigManager().getUnsafeBlocks().contains(ground.getType()));
        assertTrue(at.getBlock().getType().isAir() && at.getBlock().getRelative(0, 1, 0).getType().isAir());
        assertTrue(said("[Alex] [ZenRTP] You have been teleported!"));
        assertTrue(said("[Alex] title: Teleported! | Have fun exploring"));
        assertFalse(output().contains("[DEBUG]"), "debug is off by default");

        run("as Alex rtp");
        assertTrue(said("[Alex] [ZenRTP] You must wait 30s before teleporting again."));
    }

    @Test
    void rtpWorldTeleportsIntoTheNamedWorld() {
        run("join Steve op", "as Steve rtp world_nether", "wait 61");
        Location at = location("Steve");
        assertEquals("world_nether", at.getWorld().getName());
        // The feet stand one block above the ground, so each bound is one above the ground range
        // the message names.
        assertTrue(at.getBlockY() >= 61 && at.getBlockY() <= 121, "nether ground within min-y and max-y");
        assertEquals(Material.NETHERRACK, at.getBlock().getRelative(0, -1, 0).getType());

        run("as Steve rtp nowhere", "rtp");
        assertTrue(said("[Steve] [ZenRTP] That world does not exist."));
        assertTrue(said("[console] [ZenRTP] Only players can use this command."));

        // One failed chunk load ends the search without a spot. The next request must not be
        // refused as already in progress, because the failure frees Steve.
        run("set Steve chunk-load-fails 1", "as Steve rtp world_nether", "wait 62", "as Steve rtp world_nether");
        assertTrue(said("[Steve] [ZenRTP] No safe spot was found. Try again."));
        assertFalse(said("[Steve] [ZenRTP] A teleport is already in progress."));
    }

    @Test
    void rtpOtherTeleportsTheTargetAndTellsBoth() {
        // Steve, the target, holds the world permission because the /rtp checks apply to him; Alex
        // needs only zenrtp.other. The last line is run from the console.
        run("join Steve", "join Alex", "perm Steve zenrtp.rtp.world_nether true", "perm Alex zenrtp.other true",
                "as Alex rtpother Steve world_nether", "wait 61", "rtpother Nobody");
        assertEquals("world_nether", location("Steve").getWorld().getName());
        assertTrue(said("[Alex] [ZenRTP] Teleporting Steve..."));
        assertTrue(said("[Alex] [ZenRTP] Teleported Steve."));
        assertTrue(said("[Steve] [ZenRTP] You were teleported by Alex."));
        assertTrue(said("[console] [ZenRTP] That player is not online."));
    }

    @Test
    void reloadAppliesEditedConfigAndMessages() throws Exception {
        Path messages = folder.toPath().resolve("plugins/ZenRTP/messages.yml");
        Files.writeString(messages, Files.readString(messages).replace("&7[&dZenRTP&7] &r", "&6<Zen> &r"));
        // A one-second delay is 20 ticks, so wait 21 reaches the teleport. config() also reloads
        // the edited messages.yml.
        config("teleport-delay: 1");
        run("join Steve op", "as Steve rtp", "wait 21");
        assertTrue(said("[Steve] <Zen> Teleporting in 1 ..."));
        assertTrue(output().contains("[Steve] teleport: world "));
    }

    @Test
    void movingToAnotherBlockCancelsButTurningTheHeadDoesNot() {
        // At 0.9, 71, 0.1 Steve is still in block 0, 71, 0, so this move keeps the countdown
        // going.
        run("join Steve op", "as Steve rtp", "wait 41", "move Steve 0.9 71 0.1");
        assertFalse(said("[Steve] [ZenRTP] Teleport cancelled because you moved."));

        // Block x 2 is a different block, so this move cancels; 40 more ticks pass the original
        // teleport time, and still no teleport happens.
        run("move Steve 2 71 0", "wait 40");
        assertTrue(said("[Steve] [ZenRTP] Teleport cancelled because you moved."));
        assertTrue(said("[Steve] title: Cancelled | You moved"));
        assertTrue(said("[Steve] sound: BLOCK_NOTE_BLOCK_BASS"));
        assertFalse(output().contains("teleport:"));
    }

    @Test
    void cooldownAndDailyLimitStopASecondRequestUnlessBypassed() throws Exception {
        config("teleport-delay: 0", "daily-limit: 1");
        // With no delay each rtp teleports at once, so the second one is stopped by the cooldown.
        run("join Alex", "perm Alex zenrtp.rtp.world true", "as Alex rtp", "as Alex rtp");
        assertTrue(said("[Alex] [ZenRTP] You must wait 30s before teleporting again."));

        run("perm Alex zenrtp.bypass.cooldown true", "as Alex rtp");
        assertTrue(said("[Alex] [ZenRTP] You have reached your daily teleport limit."));

        run("perm Alex zenrtp.bypass.daily true", "as Alex rtp");
        assertEquals(2, lines.stream().filter(line -> line.startsWith("[Alex] teleport:")).count());
    }

    @Test
    void costsAreCheckedHungerXpCurrencyAndChargedAfterTheTeleport() throws Exception {
        config("hunger-cost: 6", "xp-cost: 2", "currency-cost: 10");
        run("join Alex", "perm Alex zenrtp.rtp.world true", "set Alex food 5", "as Alex rtp");
        assertTrue(said("[Alex] [ZenRTP] You need at least 6 hunger to teleport."));
        run("set Alex food 20", "as Alex rtp");
        assertTrue(said("[Alex] [ZenRTP] You need at least 2 XP levels to teleport."));
        run("set Alex level 3", "as Alex rtp");
        assertTrue(said("[Alex] [ZenRTP] You need 10.0 to teleport."));

        run("set Alex money 15", "as Alex rtp", "wait 60", "info Alex");
        // Tick 60 is still inside the countdown, so food, level and balance are untouched.
        assertTrue(output().endsWith("food 20, level 3, balance 15.0"), "nothing is charged before the teleport");
        run("wait 1", "info Alex");
        // After the teleport: food 20 - 6 = 14, level 3 - 2 = 1, balance 15 - 10 = 5.0.
        assertTrue(output().endsWith("food 14, level 1, balance 5.0"));
    }
}
