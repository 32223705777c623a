/* Stand-in for Minecraft (1.20.1): MobEffect, a kind of status effect. An effect may carry
 * attribute modifiers, applied to the bearer while it lasts with amount * (amplifier + 1).
 * A stand-in written from the mod's calls, not the game's code. */
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MobEffect {
    private final Map<Attribute, AttributeModifier> modifiers = new LinkedHashMap<>();

    protected MobEffect(MobEffectCategory category, int color) {
    }

    /** addAttributeModifier(attribute, uuid, amount, operation). */
    public MobEffect m_19472_(Attribute attribute, String uuid, double amount, AttributeModifier.Operation operation) {
        modifiers.put(attribute, new AttributeModifier(UUID.fromString(uuid), "effect", amount, operation));
        return this;
    }

    /** Applies this effect's modifiers to the bearer at the given amplifier. */
    public void addModifiers(LivingEntity entity, int amplifier) {
        modifiers.forEach((attribute, m) -> {
            AttributeInstance instance = entity.m_21051_(attribute);
            if (instance == null) return;
            instance.m_22120_(m.m_22209_());
            instance.m_22118_(new AttributeModifier(m.m_22209_(), m.m_22214_(), m.m_22218_() * (amplifier + 1), m.m_22217_()));
        });
    }

    /** Takes this effect's modifiers off the bearer. */
    public void removeModifiers(LivingEntity entity) {
        modifiers.forEach((attribute, m) -> {
            AttributeInstance instance = entity.m_21051_(attribute);
            if (instance != null) instance.m_22120_(m.m_22209_());
        });
    }
}
