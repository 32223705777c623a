/* Stand-in for Minecraft (1.20.1): AttributeModifier, a change to an attribute's value identified
 * by UUID, applied by one of three operations. A stand-in written from the mod's calls, not the
 * game's code. */
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

public class AttributeModifier {
    private final UUID id;
    private final String name;
    private final double amount;
    private final Operation operation;

    public AttributeModifier(UUID id, String name, double amount, Operation operation) {
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.operation = operation;
    }

    public UUID m_22209_() { return id; }

    public String m_22214_() { return name; }

    public double m_22218_() { return amount; }

    public Operation m_22217_() { return operation; }

    @Override
    public String toString() {
        return "AttributeModifier{amount=" + amount + ", operation=" + operation + ", name='" + name + "', id=" + id + "}";
    }

    public enum Operation {
        /** Added to the base value. */
        ADDITION,
        /** base-plus-additions times the amount, added up. */
        MULTIPLY_BASE,
        /** The running value times (1 + amount), one after another. */
        MULTIPLY_TOTAL
    }
}
