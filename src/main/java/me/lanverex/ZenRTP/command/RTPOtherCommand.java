/*
 * Builds a Brigadier tree and registers it on Paper's Commands registrar. The tree has the literal
 * rtpother, a one-word player argument and an optional one-word world argument. Both argument
 * nodes execute the same teleport helper, and the player-only node passes null as the world.
 * Suggestions are computed from the live server each time they are asked for: online player names,
 * and loaded worlds the config allows, each matched case-insensitively against the word typed so
 * far.
 */
package me.lanverex.ZenRTP.command;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.tree.LiteralCommandNode;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;

import java.util.List;

import me.lanverex.ZenRTP.ZenRTP;
import me.lanverex.ZenRTP.config.ConfigManager;
import me.lanverex.ZenRTP.config.MessageManager;
import me.lanverex.ZenRTP.manager.RTPManager;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Registers /rtpother <player> [world], gated on zenrtp.other and open to the console. Without a world
 * it uses the target's current world. Every check on the target is RTPManager's, as for /rtp.
 */
public class RTPOtherCommand {

    public static void register(Commands commands, ZenRTP plugin) {
        // The three managers are read once, at registration, and the lambdas below capture them.
        ConfigManager cfg = plugin.getConfigManager();
        MessageManager msg = plugin.getMessageManager();
        RTPManager rtpManager = plugin.getRTPManager();

        LiteralCommandNode<CommandSourceStack> node = Commands.literal("rtpother")
                .requires(src -> src.getSender().hasPermission("zenrtp.other"))

                .then(Commands.argument("player", StringArgumentType.word())
                        .suggests((ctx, builder) -> {
                            for (Player p : Bukkit.getOnlinePlayers()) {
                                // This is a prefix match on lowercased names: typing al offers
                                // Alex, and an empty word offers every online player.
                                if (p.getName().toLowerCase().startsWith(builder.getRemainingLowerCase())) {
                                    builder.suggest(p.getName());
                                }
                            }
                            return builder.buildFuture();
                        })
                        .executes(ctx -> teleport(ctx.getSource().getSender(),
                                StringArgumentType.getString(ctx, "player"), null, msg, rtpManager))

                        .then(Commands.argument("world", StringArgumentType.word())
                                .suggests((ctx, builder) -> {
                                    for (World w : Bukkit.getWorlds()) {
                                        String wName = w.getName();
                                        // Only allowed worlds are suggested, but a typed world
                                        // name is not filtered here; teleport takes any name
                                        // Bukkit.getWorld resolves.
                                        if (cfg.isWorldAllowed(wName)
                                                && wName.toLowerCase().startsWith(builder.getRemainingLowerCase())) {
                                            builder.suggest(wName);
                                        }
                                    }
                                    return builder.buildFuture();
                                })
                                .executes(ctx -> teleport(ctx.getSource().getSender(),
                                        StringArgumentType.getString(ctx, "player"),
                                        StringArgumentType.getString(ctx, "world"), msg, rtpManager))))
                .build();

        commands.register(node, "Randomly teleport another player to a safe location", List.of());
    }

    /**
     * A null worldName means the target's current world. The return is 1 on every path, as in
     * RTPCommand.
     */
    private static int teleport(CommandSender sender, String playerName, String worldName,
                                MessageManager msg, RTPManager rtpManager) {
        // Only an online player with this exact name is found, so a partial name such as Ste gives
        // player-not-found.
        Player target = Bukkit.getPlayerExact(playerName);
        if (target == null) {
            msg.send(sender, "player-not-found");
            return 1;
        }

        // An unknown or unloaded world name makes Bukkit.getWorld return null, which ends the
        // command with world-not-found.
        World world = worldName == null ? target.getWorld() : Bukkit.getWorld(worldName);
        if (world == null) {
            msg.send(sender, "world-not-found");
            return 1;
        }

        // The sender goes in with the target, so the issuer, who may be the console, is a separate
        // party from the player being moved.
        rtpManager.initiateRTP(target, world, sender);
        return 1;
    }
}
