package me.lanverex.ZenRTP.util;

import me.lanverex.ZenRTP.ZenRTP;
import me.lanverex.ZenRTP.config.ConfigManager;

/**
 * Writes a request's steps to the plugin's log, only while config.yml's debug is true.
 */
public final class DebugLogger {

    private DebugLogger() {}

    public static void log(ZenRTP plugin, ConfigManager configManager, String message) {
        if (configManager.isDebug()) {
            plugin.getLogger().info("[DEBUG] " + message);
        }
    }
}
