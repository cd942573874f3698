/*
 * Sets up the plugin when the server enables it. It builds the shared managers in dependency
 * order, registers the movement listener, and registers the three Brigadier commands through
 * Paper's lifecycle events. Commands and other code get the same manager objects through the
 * getters or the static instance. reloadPlugin refreshes configuration, messages and the Vault
 * hook in place, and onDisable cancels outstanding work through RTPManager before clearing the
 * static instance.
 */
package me.lanverex.ZenRTP;

import io.papermc.paper.command.brigadier.Commands;
import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEvents;

import me.lanverex.ZenRTP.command.RTPCommand;
import me.lanverex.ZenRTP.command.RTPOtherCommand;
import me.lanverex.ZenRTP.command.ZenRTPAdminCommand;
import me.lanverex.ZenRTP.config.ConfigManager;
import me.lanverex.ZenRTP.config.MessageManager;
import me.lanverex.ZenRTP.listener.PlayerMoveListener;
import me.lanverex.ZenRTP.manager.CooldownManager;
import me.lanverex.ZenRTP.manager.CostManager;
import me.lanverex.ZenRTP.manager.LocationFinder;
import me.lanverex.ZenRTP.manager.RTPManager;
import me.lanverex.ZenRTP.manager.TeleportExecutor;
import me.lanverex.ZenRTP.manager.TitleManager;
import me.lanverex.ZenRTP.util.VersionAdapter;

import org.bstats.bukkit.Metrics;
import org.bukkit.plugin.java.JavaPlugin;

public class ZenRTP extends JavaPlugin {

    private static ZenRTP instance;

    private ConfigManager configManager;
    private MessageManager messageManager;
    private CooldownManager cooldownManager;
    private CostManager costManager;
    private TitleManager titleManager;
    private LocationFinder locationFinder;
    private TeleportExecutor teleportExecutor;
    private RTPManager rtpManager;

    @Override
    public void onEnable() {
        // Set first so getInstance returns this plugin for the rest of onEnable and for anything
        // it constructs.
        instance = this;

        // Runs before any manager is built, so the managers are only created after the adapter is
        // initialised.
        VersionAdapter.init();

        // ── Managers ───────────────────────────────────────────────────────────
        this.configManager = new ConfigManager(this);
        // ConfigManager comes first because most of the other managers take it in their
        // constructors.
        this.messageManager = new MessageManager(this);
        this.cooldownManager = new CooldownManager(configManager);
        this.costManager = new CostManager(configManager);
        this.titleManager = new TitleManager(configManager, messageManager);
        this.locationFinder = new LocationFinder(this, configManager);
        this.teleportExecutor = new TeleportExecutor(this, configManager);
        // Built last because it takes every other manager, so all of them must already exist.
        this.rtpManager = new RTPManager(
                this, configManager, messageManager,
                cooldownManager, costManager,
                locationFinder, teleportExecutor, titleManager
        );

        // ── Listeners ──────────────────────────────────────────────────────────
        getServer().getPluginManager().registerEvents(
                new PlayerMoveListener(this, configManager, rtpManager), this);

        // ── Commands ───────────────────────────────────────────────────────────
        getLifecycleManager().registerEventHandler(LifecycleEvents.COMMANDS, event -> {
            // Paper calls this handler when it builds the command tree, after onEnable has created
            // the managers that each register method reads from the plugin.
            final Commands commands = event.registrar();
            RTPCommand.register(commands, this);
            RTPOtherCommand.register(commands, this);
            ZenRTPAdminCommand.register(commands, this);
        });

        // ── Metrics ────────────────────────────────────────────────────────────
        int pluginId = 30733;
        // Starts bStats reporting for the plugin under the given id.
        new Metrics(this, pluginId);

        getLogger().info("ZenRTP v" + getDescription().getVersion() + " has been enabled!");
    }

    @Override
    public void onDisable() {
        // rtpManager stays null if onEnable threw before building it, so the check stops onDisable
        // from failing too.
        if (rtpManager != null) {
            rtpManager.cancelAll();
        }
        getLogger().info("ZenRTP has been disabled!");
        // Cleared so getInstance returns null once the plugin is disabled.
        instance = null;
    }

    public void reloadPlugin() {
        // ConfigManager and MessageManager re-read their files into the same objects, so every
        // manager holding them keeps working without being rebuilt.
        configManager.reload();
        messageManager.reload();
        // Vault is hooked again after the config reload, so the lookup runs against current
        // settings.
        costManager.hookVault();
    }

    public static ZenRTP getInstance() { return instance; }
    public ConfigManager getConfigManager() { return configManager; }
    public MessageManager getMessageManager() { return messageManager; }
    public CooldownManager getCooldownManager() { return cooldownManager; }
    public CostManager getCostManager() { return costManager; }
    public TitleManager getTitleManager() { return titleManager; }
    public LocationFinder getLocationFinder() { return locationFinder; }
    public TeleportExecutor getTeleportExecutor() { return teleportExecutor; }
    public RTPManager getRTPManager() { return rtpManager; }
}
