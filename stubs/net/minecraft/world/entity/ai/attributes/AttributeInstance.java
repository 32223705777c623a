/* Stand-in for Minecraft (1.20.1): AttributeInstance, one entity's value of an attribute: a base
 * value plus modifiers. getValue() = sanitize(((base + sum ADDITION) * (1 + sum MULTIPLY_BASE))
 * * product(1 + each MULTIPLY_TOTAL)). A stand-in written from the mod's calls, not the game's
 * code. */
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AttributeInstance {
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private double baseValue;

    public AttributeInstance(Attribute attribute) {
        this.attribute = attribute;
        this.baseValue = attribute.m_22082_();
    }

    public void m_22100_(double baseValue) { this.baseValue = baseValue; }

    /** addTransientModifier(modifier): a modifier id can be applied once. */
    public void m_22118_(AttributeModifier modifier) {
        if (modifiers.containsKey(modifier.m_22209_())) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
        modifiers.put(modifier.m_22209_(), modifier);
    }

    /** removeModifier(id). */
    public void m_22120_(UUID id) { modifiers.remove(id); }

    public double m_22135_() {
        double base = baseValue;
        for (AttributeModifier m : modifiers.values()) {
            if (m.m_22217_() == AttributeModifier.Operation.ADDITION) base += m.m_22218_();
        }
        double value = base;
        for (AttributeModifier m : modifiers.values()) {
            if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) value += base * m.m_22218_();
        }
        for (AttributeModifier m : modifiers.values()) {
            if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) value *= 1.0 + m.m_22218_();
        }
        return attribute.m_6740_(value);
    }
}
