// Stand-in for Paper's API 1.21 (stubs/): the sounds that ZenRTP plays. An enum, as before 1.21.3.
package org.bukkit;

public enum Sound { ENTITY_ENDERMAN_TELEPORT, BLOCK_NOTE_BLOCK_PLING, BLOCK_NOTE_BLOCK_BASS }
