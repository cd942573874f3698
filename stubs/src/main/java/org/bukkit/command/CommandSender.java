// Stand-in for Paper's API 1.21 (stubs/): only the members that ZenRTP calls. sendMessage(Component)
// and showTitle(Title) come from Adventure's Audience, as on Paper.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

public interface CommandSender extends Audience {
    String getName();
    boolean hasPermission(String name);
}
