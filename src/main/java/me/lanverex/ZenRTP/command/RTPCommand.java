/*
 * Defines the /rtp Brigadier command, which only senders with zenrtp.use can see or run. Bare /rtp
 * sends the player to a random spot in their current world. /rtp <world> looks the world up by
 * name and passes it to RTPManager.initiateRTP. Tab suggestions offer only loaded worlds that the
 * config allows and that the player has zenrtp.rtp.<world> permission for. Console senders get the
 * player-only message instead of a teleport.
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

public class RTPCommand {

    public static void register(Commands commands, ZenRTP plugin) {
        ConfigManager cfg = plugin.getConfigManager();
        MessageManager msg = plugin.getMessageManager();
        RTPManager rtpManager = plugin.getRTPManager();

        // The requires check also hides the whole node, including its argument branch, from
        // senders without the permission.
        LiteralCommandNode<CommandSourceStack> node = Commands.literal("rtp")
                .requires(src -> src.getSender().hasPermission("zenrtp.use"))

                .executes(ctx -> {
                    CommandSender sender = ctx.getSource().getSender();
                    if (!(sender instanceof Player player)) {
                        msg.send(sender, "player-only");
                        // Returns 1 even when refusing, because failures are reported through
                        // messages and not through the Brigadier result.
                        return 1;
                    }

                    // The player is passed both as the one who teleports and as the one who asked
                    // for it.
                    rtpManager.initiateRTP(player, player.getWorld(), player);
                    return 1;
                })

                .then(Commands.argument("world", StringArgumentType.word())
                        .suggests((ctx, builder) -> {
                            CommandSender sender = ctx.getSource().getSender();
                            if (!(sender instanceof Player player)) return builder.buildFuture();

                            for (World w : Bukkit.getWorlds()) {
                                String wName = w.getName();
                                if (cfg.isWorldAllowed(wName)
                                        && player.hasPermission("zenrtp.rtp." + wName)
                                        && wName.toLowerCase().startsWith(builder.getRemainingLowerCase())) {
                                    builder.suggest(wName);
                                }
                            }
                            return builder.buildFuture();
                        })
                        .executes(ctx -> {
                            CommandSender sender = ctx.getSource().getSender();
                            if (!(sender instanceof Player player)) {
                                msg.send(sender, "player-only");
                                return 1;
                            }

                            String worldName = StringArgumentType.getString(ctx, "world");
                            // Bukkit.getWorld returns null for a name that does not match a loaded
                            // world, which is reported as world-not-found.
                            World world = Bukkit.getWorld(worldName);
                            if (world == null) {
                                msg.send(player, "world-not-found");
                                return 1;
                            }

                            rtpManager.initiateRTP(player, world, player);
                            return 1;
                        }))
                .build();

        commands.register(node, "Randomly teleport to a safe location", List.of());
    }
}
