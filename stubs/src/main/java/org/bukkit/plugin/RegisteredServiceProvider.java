// Stand-in for Paper's API 1.21 (stubs/): only the members that ZenRTP and the stand-in server call.
package org.bukkit.plugin;

public class RegisteredServiceProvider<T> {

    private final T provider;

    public RegisteredServiceProvider(T provider) {
        this.provider = provider;
    }

    public T getProvider() { return provider; }
}
