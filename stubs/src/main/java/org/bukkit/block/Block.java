// Stand-in for Paper's API 1.21 (stubs/): only the members that ZenRTP calls.
package org.bukkit.block;

import org.bukkit.Material;

public interface Block {
    Material getType();
    int getY();
    Block getRelative(int modX, int modY, int modZ);
}
