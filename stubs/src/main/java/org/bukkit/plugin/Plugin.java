// Stand-in for Paper's API 1.21 (stubs/): only the members that ZenRTP and bStats call.
package org.bukkit.plugin;

import io.papermc.paper.plugin.lifecycle.event.LifecycleEventManager;
import io.papermc.paper.plugin.lifecycle.event.LifecycleEventOwner;

import java.io.File;
import java.util.logging.Logger;

public interface Plugin extends LifecycleEventOwner {
    File getDataFolder();
    PluginDescriptionFile getDescription();
    Logger getLogger();
    boolean isEnabled();
    LifecycleEventManager<Plugin> getLifecycleManager();
}
