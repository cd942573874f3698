// Stand-in for Paper's API 1.21 (stubs/): the materials that ZenRTP names and the stand-in's worlds
// are built of, with the solid and occluding flags that the game gives them.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR(false, false), CAVE_AIR(false, false), VOID_AIR(false, false),
    WATER(false, false), LAVA(false, false),
    BEDROCK(true, true), STONE(true, true), GRASS_BLOCK(true, true), SAND(true, true),
    NETHERRACK(true, true), END_STONE(true, true), MAGMA_BLOCK(true, true),
    CACTUS(true, false), CAMPFIRE(true, false), SOUL_CAMPFIRE(true, false), POINTED_DRIPSTONE(true, false),
    FIRE(false, false), SOUL_FIRE(false, false), SWEET_BERRY_BUSH(false, false), WITHER_ROSE(false, false),
    POWDER_SNOW(false, false);

    private final boolean solid;
    private final boolean occluding;

    Material(boolean solid, boolean occluding) {
        this.solid = solid;
        this.occluding = occluding;
    }

    public boolean isAir() { return this == AIR || this == CAVE_AIR || this == VOID_AIR; }
    public boolean isSolid() { return solid; }
    public boolean isOccluding() { return occluding; }

    /** Case-insensitive, takes a minecraft: prefix; null for an unknown name. */
    public static Material matchMaterial(String name) {
        String filtered = name.regionMatches(true, 0, "minecraft:", 0, 10) ? name.substring(10) : name;
        try {
            return valueOf(filtered.toUpperCase(Locale.ROOT).replaceAll("\\s+", "_"));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
