// Stand-in for Paper's API 1.21 (stubs/): only the members that ZenRTP and Vault call.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    String getName();
    UUID getUniqueId();
    boolean isOnline();
}
