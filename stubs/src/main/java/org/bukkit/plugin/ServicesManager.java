// Stand-in for Paper's API 1.21 (stubs/): only the members that ZenRTP calls.
package org.bukkit.plugin;

public interface ServicesManager {
    <T> RegisteredServiceProvider<T> getRegistration(Class<T> service);
}
