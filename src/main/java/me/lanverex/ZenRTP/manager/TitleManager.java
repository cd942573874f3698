/*
 * Shows the teleporting, success and cancelled titles, taking their text from MessageManager and
 * their timing from config. The teleporting and success titles share one setting, the cancelled
 * title has its own, and all three use the same fade and stay times.
 */
package me.lanverex.ZenRTP.manager;

import java.time.Duration;

import me.lanverex.ZenRTP.config.ConfigManager;
import me.lanverex.ZenRTP.config.MessageManager;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.bukkit.entity.Player;

public class TitleManager {

    private final ConfigManager configManager;
    private final MessageManager messageManager;

    public TitleManager(ConfigManager configManager, MessageManager messageManager) {
        this.configManager = configManager;
        this.messageManager = messageManager;
    }

    public void showTeleportingTitle(Player player) {
        if (!configManager.isEnableTitles()) return;

        Component title = messageManager.getComponent("title-teleporting");
        Component subtitle = messageManager.getComponent("subtitle-teleporting");

        player.showTitle(Title.title(title, subtitle, buildTimes()));
    }

    public void showSuccessTitle(Player player) {
        if (!configManager.isEnableTitles()) return;

        Component title = messageManager.getComponent("title-success");
        Component subtitle = messageManager.getComponent("subtitle-success");

        player.showTitle(Title.title(title, subtitle, buildTimes()));
    }

    public void showCancelledTitle(Player player) {
        if (!configManager.isEnableCancelTitle()) return;

        Component title = messageManager.getComponent("title-cancelled");
        Component subtitle = messageManager.getComponent("subtitle-cancelled");

        player.showTitle(Title.title(title, subtitle, buildTimes()));
    }

    /**
     * Config values are ticks, turned into milliseconds at 50 ms per tick: a fade-in of 10 becomes
     * 500 ms. The values are read again on each call.
     */
    private Title.Times buildTimes() {
        return Title.Times.times(
                Duration.ofMillis(configManager.getTitleFadeIn() * 50L),
                Duration.ofMillis(configManager.getTitleStay() * 50L),
                Duration.ofMillis(configManager.getTitleFadeOut() * 50L)
        );
    }
}
