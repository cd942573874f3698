// Stand-in for Paper's API 1.21 (stubs/): only the member that ZenRTP calls.
package io.papermc.paper.command.brigadier;

import org.bukkit.command.CommandSender;

public interface CommandSourceStack {
    CommandSender getSender();
}
