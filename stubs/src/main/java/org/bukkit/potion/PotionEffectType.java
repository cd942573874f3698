// Stand-in for Paper's API 1.21 (stubs/): the effects that ZenRTP gives.
package org.bukkit.potion;

public abstract class PotionEffectType {

    /**
     * Paper takes these from its effect registry; here they are fixed objects.
     */
    public static final PotionEffectType BLINDNESS = new PotionEffectType("BLINDNESS") {};
    public static final PotionEffectType NAUSEA = new PotionEffectType("NAUSEA") {};
    public static final PotionEffectType RESISTANCE = new PotionEffectType("RESISTANCE") {};
    public static final PotionEffectType FIRE_RESISTANCE = new PotionEffectType("FIRE_RESISTANCE") {};

    private final String name;

    protected PotionEffectType(String name) {
        this.name = name;
    }

    public String getName() { return name; }
}
