/*
 * Loads message templates from messages.yml in the plugin's data folder, copying the bundled file
 * there first if it is missing. Top-level string values go into a key-to-text map, and the prefix
 * is parsed once on each load. Templates are looked up by key and parsed through MessageUtil, with
 * optional placeholders. They are sent with the prefix by send or without it by sendRaw. A missing
 * key does not fail: it falls back to a built-in countdown text or to the key itself.
 */
package me.lanverex.ZenRTP.config;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import me.lanverex.ZenRTP.ZenRTP;
import me.lanverex.ZenRTP.util.MessageUtil;

import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class MessageManager {

    private final ZenRTP plugin;
    private final File messagesFile;
    /**
     * Holds only top-level string entries; reload clears it so keys deleted from the file
     * disappear.
     */
    private final HashMap<String, String> messages = new HashMap<>();
    private Component prefix = Component.empty();

    public MessageManager(ZenRTP plugin) {
        this.plugin = plugin;
        this.messagesFile = new File(plugin.getDataFolder(), "messages.yml");
        if (!messagesFile.exists()) {
            // With replace set to false, an existing file is kept even though the exists check
            // comes first.
            plugin.saveResource("messages.yml", false);
        }
        load();
    }

    public void reload() {
        messages.clear();
        load();
    }

    private void load() {
        FileConfiguration config = YamlConfiguration.loadConfiguration(messagesFile);

        // getKeys(false) lists only top-level keys. Nested sections and values that are not
        // strings, such as numbers or lists, are skipped, and those keys then fall back in getRaw.
        for (String key : config.getKeys(false)) {
            Object value = config.get(key);
            if (value instanceof String str) {
                messages.put(key, str);
            }
        }

        // The prefix is parsed only here, so a changed prefix takes effect only after reload.
        String rawPrefix = messages.getOrDefault("prefix", "&7[&dZenRTP&7] &r");
        this.prefix = MessageUtil.parse(rawPrefix);
    }

    public String getRaw(String key) {
        String value = messages.get(key);
        if (value != null) {
            return value;
        }
        // The countdown is the only key with a built-in text.
        if ("teleport-countdown".equals(key)) {
            return "&7Teleporting in &d&l%seconds% &7...";
        }
        // Any other missing key returns its own name, so a player would see, for example,
        // "player-only" as the message.
        return key;
    }

    public Component getComponent(String key) {
        return MessageUtil.parse(getRaw(key));
    }

    public Component getComponent(String key, Map<String, String> placeholders) {
        return MessageUtil.parse(getRaw(key), placeholders);
    }

    public Component getPrefix() {
        return prefix;
    }

    public void send(CommandSender sender, String key) {
        MessageUtil.send(sender, prefix, getComponent(key));
    }

    public void send(CommandSender sender, String key, Map<String, String> placeholders) {
        MessageUtil.send(sender, prefix, getComponent(key, placeholders));
    }

    /**
     * Same parsing as send, but without the prefix.
     */
    public void sendRaw(CommandSender sender, String key) {
        MessageUtil.send(sender, getComponent(key));
    }

    public void sendRaw(CommandSender sender, String key, Map<String, String> placeholders) {
        MessageUtil.send(sender, getComponent(key, placeholders));
    }
}
