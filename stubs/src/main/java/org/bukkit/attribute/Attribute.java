// Stand-in of Paper's 1.20.6 API: only what ArcaneMobs calls.
package org.bukkit.attribute;

/** An attribute and the highest value the game lets it reach. */
public enum Attribute {
    GENERIC_MAX_HEALTH(1024), GENERIC_ATTACK_DAMAGE(2048), GENERIC_ATTACK_SPEED(1024), GENERIC_MOVEMENT_SPEED(1024),
    GENERIC_ARMOR(30), GENERIC_ARMOR_TOUGHNESS(20), GENERIC_KNOCKBACK_RESISTANCE(1);

    private final double max;

    Attribute(double max) {
        this.max = max;
    }

    double getMax() { return max; }
}
