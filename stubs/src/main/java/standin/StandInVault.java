// Stand-in Paper server (stubs/): the Vault plug-in with an in-memory economy; every balance starts at 0.
package standin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInVault extends JavaPlugin implements Economy {

    private final Map<UUID, Double> balances = new HashMap<>();

    double getBalance(OfflinePlayer player) {
        return balances.getOrDefault(player.getUniqueId(), 0.0);
    }

    void setBalance(OfflinePlayer player, double amount) {
        balances.put(player.getUniqueId(), amount);
    }

    @Override
    public boolean has(OfflinePlayer player, double amount) {
        return getBalance(player) >= amount;
    }

    /** Takes nothing from a balance that does not hold the amount. */
    @Override
    public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
        if (!has(player, amount)) {
            return new EconomyResponse(0, getBalance(player));
        }
        setBalance(player, getBalance(player) - amount);
        return new EconomyResponse(amount, getBalance(player));
    }
}
