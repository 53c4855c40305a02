// Stand-in of Paper's 1.20.6 API: only what ArcaneMobs calls.
package org.bukkit.potion;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class PotionEffectType {
    private static final Map<String, PotionEffectType> BY_NAME = new HashMap<>();

    public static final PotionEffectType SPEED = register("SPEED");
    public static final PotionEffectType SLOWNESS = register("SLOWNESS", "SLOW");
    public static final PotionEffectType STRENGTH = register("STRENGTH", "INCREASE_DAMAGE");
    public static final PotionEffectType WEAKNESS = register("WEAKNESS");
    public static final PotionEffectType POISON = register("POISON");
    public static final PotionEffectType WITHER = register("WITHER");
    public static final PotionEffectType BLINDNESS = register("BLINDNESS");
    public static final PotionEffectType HUNGER = register("HUNGER");
    public static final PotionEffectType NAUSEA = register("NAUSEA", "CONFUSION");
    public static final PotionEffectType JUMP_BOOST = register("JUMP_BOOST", "JUMP");

    private final String name;

    private PotionEffectType(String name) {
        this.name = name;
    }

    /** Registered under its name and its older names. */
    private static PotionEffectType register(String name, String... legacyNames) {
        PotionEffectType type = new PotionEffectType(name);
        BY_NAME.put(name, type);
        for (String legacy : legacyNames) BY_NAME.put(legacy, type);
        return type;
    }

    public static PotionEffectType getByName(String name) {
        // A null name gives null here, while Bukkit rejects it with an exception, and only the ten
        // types registered above and their listed older names can be found.
        return name == null ? null : BY_NAME.get(name.toUpperCase(Locale.ROOT));
    }

    public String getName() { return name; }

    @Override
    public String toString() { return name; }
}
