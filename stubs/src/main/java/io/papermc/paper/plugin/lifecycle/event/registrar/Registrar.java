// Stand-in for Paper's API 1.21 (stubs/).
package io.papermc.paper.plugin.lifecycle.event.registrar;

public interface Registrar {}
