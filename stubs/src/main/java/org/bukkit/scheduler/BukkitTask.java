// Stand-in for Paper's API 1.21 (stubs/).
package org.bukkit.scheduler;

public interface BukkitTask {
    void cancel();
}
