package me.lanverex.ZenRTP.util;

import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.command.CommandSender;

/**
 * Turns messages.yml texts into components and sends them.
 */
public final class MessageUtil {

    private MessageUtil() {}

    public static Component parse(String text) {
        return parse(text, Map.of());
    }

    /**
     * Each %key% of the map is replaced by its value first, so values can carry & codes too; then the
     * & colour and format codes are read, e.g. "&7[&dZenRTP&7] &r".
     */
    public static Component parse(String text, Map<String, String> placeholders) {
        for (Map.Entry<String, String> entry : placeholders.entrySet()) {
            text = text.replace("%" + entry.getKey() + "%", entry.getValue());
        }
        return LegacyComponentSerializer.legacyAmpersand().deserialize(text);
    }

    /** The prefix and the message as one message. */
    public static void send(CommandSender sender, Component prefix, Component message) {
        sender.sendMessage(prefix.append(message));
    }

    public static void send(CommandSender sender, Component message) {
        sender.sendMessage(message);
    }
}
