// Stand-in for Paper's API 1.21 (stubs/): the base of events; the stand-in server finds handlers
// by their parameter type.
package org.bukkit.event;

public abstract class Event {}
