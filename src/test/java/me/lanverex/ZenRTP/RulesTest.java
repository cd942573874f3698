/*
 * Checks the settings and rules that /rtp rests on, using flat StandInWorld worlds whose top block
 * sits at a chosen height. With min-distance and max-distance at 0 and one attempt, the only
 * candidate is 0,0. With debug on, each rejection reason then shows once in the log. Each failed
 * search ends in the player message that the last assertion of the search test counts.
 */
package me.lanverex.ZenRTP;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Material;
import org.bukkit.World.Environment;
import org.junit.jupiter.api.Test;

import standin.StandInWorld;

/** The rules that the jobs rest on: world lists, unsafe blocks, the search's rejections, messages. */
class RulesTest extends ServerTest {

    @Test
    void blacklistWinsOverWhitelistAndPerWorldSettingsOverrideTheGlobalOnes() throws Exception {
        // world_nether is on both lists and is blocked; the end is off the whitelist and is
        // blocked too; tab completion offers only world.
        config("world-blacklist: [world_nether]", "world-whitelist: [world, world_nether]");
        run("join Steve op", "as Steve rtp world_nether", "as Steve rtp world_the_end", "tab Steve rtp ");
        assertEquals(2, lines.stream().filter(line -> line.endsWith("Random teleport is disabled in this world.")).count());
        assertTrue(said("[Steve] suggestions: world"));

        // The end's island lies within 150 blocks of 0,0, inside the global min-distance of 1000.
        config("world-blacklist: []", "world-whitelist: []", "teleport-delay: 0",
                "per-world-settings: {world_the_end: {min-distance: 0, max-distance: 100, min-y: 40}}");
        run("as Steve rtp world_the_end");
        assertEquals("world_the_end", location("Steve").getWorld().getName());
    }

    @Test
    void unsafeBlocksTakeNamespacedNamesAndFallBackToTheDefaults() throws Exception {
        server.addWorld(StandInWorld.flat("stone", Environment.NORMAL, Material.STONE, 70));
        server.addWorld(StandInWorld.flat("magma", Environment.NORMAL, Material.MAGMA_BLOCK, 70));
        // minecraft:stone parses and nonsense only warns, so stone alone is unsafe and the stone
        // world's top block is rejected.
        config("unsafe-blocks: ['minecraft:stone', nonsense]", "debug: true", "teleport-delay: 0",
                "max-attempts: 1", "min-distance: 0", "max-distance: 0");
        run("join Steve op", "as Steve rtp stone", "wait 1");
        assertTrue(said("[WARNING] [ZenRTP] [ZenRTP] Unknown material in unsafe-blocks: nonsense"));
        assertTrue(output().contains("Result=Unsafe block below feet: STONE"));

        // With no valid entry the default list is used, and that list treats MAGMA_BLOCK as
        // unsafe.
        config("unsafe-blocks: [nonsense]");
        run("as Steve rtp magma");
        assertTrue(said("[WARNING] [ZenRTP] [ZenRTP] unsafe-blocks was empty or invalid; using defaults."));
        assertTrue(output().contains("Result=Unsafe block below feet: MAGMA_BLOCK"));
    }

    @Test
    void theSearchRejectsEachUnsafeSpotAndFailsWhenNoneIsLeft() throws Exception {
        // This builds a flat world topped at 130, one of water, and one of stone with fire at the
        // feet; each fails a different rule.
        server.addWorld(StandInWorld.flat("high", Environment.NORMAL, Material.STONE, 130));
        server.addWorld(StandInWorld.flat("sea", Environment.NORMAL, Material.WATER, 70));
        StandInWorld fire = StandInWorld.flat("fire", Environment.NORMAL, Material.STONE, 70);
        fire.setType(0, 71, 0, Material.FIRE);
        server.addWorld(fire);
        config("debug: true", "teleport-delay: 0", "max-attempts: 1", "min-distance: 0", "max-distance: 0");
        // A failed search frees the player for a new request on the next tick.
        run("join Steve op", "as Steve rtp high", "wait 1", "as Steve rtp sea", "wait 1", "as Steve rtp fire", "wait 1");
        assertTrue(output().contains("Result=Y level 130 outside allowed range [60, 120]"));
        assertTrue(output().contains("Result=Non-solid ground below feet: WATER"));
        assertTrue(output().contains("Result=Unsafe block at feet: FIRE"));

        // Steve stands on the spawn of world, at 0,0, where every candidate now lies.
        config("spawn-radius: 10");
        run("as Steve rtp world", "wait 1");
        assertTrue(output().contains("Result=Too close to spawn (0.0 blocks, minimum 10)"));
        // Steve himself stands at the candidate, inside the 200-block avoid radius.
        config("spawn-radius: 0", "avoid-near-players: true");
        run("as Steve rtp world", "wait 1");
        assertTrue(output().contains("Result=Player 'Steve' within avoid radius (200 blocks)"));

        // Five failures: high, sea, fire, spawn and the nearby player.
        assertEquals(5, lines.stream().filter(line -> line.equals("[Steve] [ZenRTP] No safe spot was found. Try again.")).count());
        assertFalse(output().contains("[Steve] teleport:"));
    }

    @Test
    void missingMessagesFallBackAndPlaceholdersAreFilled() throws Exception {
        Path messages = folder.toPath().resolve("plugins/ZenRTP/messages.yml");
        // Two keys are deleted, and teleport-success becomes a section instead of a string.
        Files.writeString(messages, Files.readString(messages)
                .replaceAll("(?m)^teleport-(countdown|starting):.*$", "")
                .replace("teleport-success: '&aYou have been teleported!'", "teleport-success: {nested: text}"));
        // The file is edited directly rather than through config(), so the reload is run by hand.
        run("zenrtp reload", "join Steve op", "as Steve rtp", "wait 61");
        // A missing or non-text message shows its key, while the deleted countdown still shows its
        // text, as the next lines assert.
        assertTrue(said("[Steve] [ZenRTP] teleport-starting"));
        assertTrue(said("[Steve] [ZenRTP] Teleporting in 3 ..."));
        assertTrue(said("[Steve] [ZenRTP] teleport-success"));
        // The location placeholders are filled with whole numbers and the world name.
        assertTrue(lines.stream().anyMatch(line -> line.matches("\\[Steve] \\[ZenRTP] Location: -?\\d+, \\d+, -?\\d+ in world")));
        assertFalse(output().contains("&") || output().contains("%"), "codes read and placeholders filled");
    }
}
