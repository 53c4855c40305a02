// Stand-in of Paper's 1.20.6 API: only what ArcaneMobs calls.
package org.bukkit.attribute;

import java.util.Objects;
import java.util.UUID;

import org.bukkit.inventory.EquipmentSlotGroup;

public class AttributeModifier {
    public enum Operation {
        ADD_NUMBER, ADD_SCALAR, MULTIPLY_SCALAR_1
    }

    private final UUID uuid;
    private final String name;
    private final double amount;
    private final Operation operation;
    private final EquipmentSlotGroup slot;

    public AttributeModifier(UUID uuid, String name, double amount, Operation operation, EquipmentSlotGroup slot) {
        // Nothing is null-checked here; Bukkit throws for a null uuid, name or operation.
        this.uuid = uuid;
        this.name = name;
        this.amount = amount;
        this.operation = operation;
        this.slot = slot;
    }

    public UUID getUniqueId() { return uuid; }
    public String getName() { return name; }
    public double getAmount() { return amount; }
    public Operation getOperation() { return operation; }

    @Override
    public boolean equals(Object o) {
        return o instanceof AttributeModifier m && m.uuid.equals(uuid) && m.name.equals(name) && m.amount == amount
                && m.operation == operation && m.slot == slot;
    }

    @Override
    public int hashCode() {
        return Objects.hash(uuid, name, amount, operation);
    }
}
