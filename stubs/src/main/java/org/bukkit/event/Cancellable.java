// Stand-in for Paper's API 1.21 (stubs/).
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();
    void setCancelled(boolean cancel);
}
