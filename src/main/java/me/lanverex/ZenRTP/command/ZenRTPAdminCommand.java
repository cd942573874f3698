/*
 * Defines /zenrtp reload, limited to senders with zenrtp.admin. It sends a message before and
 * after calling reloadPlugin. The second message is read after the reload, so it already uses the
 * new message text and prefix.
 */
package me.lanverex.ZenRTP.command;

import com.mojang.brigadier.tree.LiteralCommandNode;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;

import java.util.List;

import me.lanverex.ZenRTP.ZenRTP;
import me.lanverex.ZenRTP.config.MessageManager;

import org.bukkit.command.CommandSender;

public class ZenRTPAdminCommand {

    public static void register(Commands commands, ZenRTP plugin) {
        MessageManager msg = plugin.getMessageManager();

        LiteralCommandNode<CommandSourceStack> node = Commands.literal("zenrtp")
                .requires(src -> src.getSender().hasPermission("zenrtp.admin"))
                .then(Commands.literal("reload")
                        .executes(ctx -> {
                            CommandSender sender = ctx.getSource().getSender();
                            msg.send(sender, "config-reloading");
                            plugin.reloadPlugin();
                            // Sent after the reload, so this line shows text from the newly loaded
                            // messages.yml.
                            msg.send(sender, "config-reloaded");

                            return 1;
                        }))
                .build();

        commands.register(node, "ZenRTP admin commands", List.of());
    }
}
