// Stand-in of Paper's 1.20.6 API: only what ArcaneMobs calls.
package org.bukkit.attribute;

/** An entity's attribute: its base value; entities carry no modifiers here, so the value is the base, kept at or below the attribute's maximum. */
public class AttributeInstance {
    private final Attribute attribute;
    private double baseValue;

    public AttributeInstance(Attribute attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    public Attribute getAttribute() { return attribute; }
    public double getBaseValue() { return baseValue; }
    public void setBaseValue(double baseValue) { this.baseValue = baseValue; }
    public double getValue() { return Math.min(baseValue, attribute.getMax()); }
}
