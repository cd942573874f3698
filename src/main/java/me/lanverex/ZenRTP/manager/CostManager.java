/*
 * Checks and charges a player's teleport costs in food level, experience levels and Vault
 * currency. canAfford tests the three costs in that order and reports the first shortfall as a
 * CostResult. applyCosts deducts them without rechecking, clamping food and levels at zero. The
 * economy is looked up when the object is built and can be looked up again through hookVault;
 * while it is null, currency costs are neither checked nor charged.
 */
package me.lanverex.ZenRTP.manager;

import java.util.logging.Level;

import me.lanverex.ZenRTP.config.ConfigManager;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;

public class CostManager {

    private final ConfigManager configManager;
    /**
     * Null whenever Vault is absent, no economy provider is registered, or the lookup threw; every
     * currency path checks it.
     */
    private Economy economy;

    public CostManager(ConfigManager configManager) {
        this.configManager = configManager;
        this.hookVault();
    }

    public void hookVault() {
        // Without the Vault plugin loaded, the service lookup is skipped and currency support
        // stays off.
        if (Bukkit.getPluginManager().getPlugin("Vault") == null) {
            this.economy = null;
            return;
        }

        try {
            RegisteredServiceProvider<Economy> rsp = Bukkit.getServicesManager().getRegistration(Economy.class);
            if (rsp != null) {
                this.economy = rsp.getProvider();
                Bukkit.getLogger().info("[ZenRTP] Vault economy hooked successfully.");
            } else {
                this.economy = null;
                Bukkit.getLogger().warning("[ZenRTP] Vault found but no economy provider registered.");
            }
        } catch (Exception e) {
            this.economy = null;
            Bukkit.getLogger().log(Level.WARNING, "[ZenRTP] Failed to hook Vault economy", e);
        }
    }

    public CostResult canAfford(Player player) {
        // The bypass permission waives costs only while require-costs is off; with it on, bypass
        // holders pay like everyone else.
        if (player.hasPermission("zenrtp.bypass.cost") && !configManager.isRequireCosts()) {
            return CostResult.SUCCESS;
        }

        int hungerCost = configManager.getHungerCost();
        // Compared against the food level: a cost of 6 fails at food 5 and passes at food 6.
        if (hungerCost > 0 && player.getFoodLevel() < hungerCost) {
            return CostResult.INSUFFICIENT_HUNGER;
        }

        int xpCost = configManager.getXpCost();
        if (xpCost > 0 && player.getLevel() < xpCost) {
            return CostResult.INSUFFICIENT_XP;
        }

        double currencyCost = configManager.getCurrencyCost();
        if (currencyCost > 0) {
            // A configured price with no economy is logged and treated as affordable, so the
            // currency part is skipped rather than blocking the teleport.
            if (economy == null) {
                Bukkit.getLogger().warning("[ZenRTP] Currency cost configured but no economy provider available.");
                return CostResult.SUCCESS;
            }
            if (!economy.has(player, currencyCost)) {
                return CostResult.INSUFFICIENT_CURRENCY;
            }
        }

        return CostResult.SUCCESS;
    }

    public void applyCosts(Player player) {
        if (player.hasPermission("zenrtp.bypass.cost") && !configManager.isRequireCosts()) {
            return;
        }

        int hungerCost = configManager.getHungerCost();
        if (hungerCost > 0) {
            player.setFoodLevel(Math.max(0, player.getFoodLevel() - hungerCost));
        }

        int xpCost = configManager.getXpCost();
        if (xpCost > 0) {
            player.setLevel(Math.max(0, player.getLevel() - xpCost));
        }

        double currencyCost = configManager.getCurrencyCost();
        if (currencyCost > 0 && economy != null) {
            economy.withdrawPlayer(player, currencyCost);
        }
    }

    public boolean hasEconomy() {
        return economy != null;
    }

    public enum CostResult {
        SUCCESS,
        INSUFFICIENT_HUNGER,
        INSUFFICIENT_XP,
        INSUFFICIENT_CURRENCY
    }
}
