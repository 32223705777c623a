/* Stand-in for Minecraft (1.20.1): Attributes, the vanilla attributes with their vanilla ranges,
 * each registered in BuiltInRegistries under its vanilla id. A stand-in written from the mod's
 * calls, not the game's code. */
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Attributes {
    /** MAX_HEALTH. */
    public static final Attribute f_22276_ = register("generic.max_health", 20.0, 1.0, 1024.0);
    /** KNOCKBACK_RESISTANCE. */
    public static final Attribute f_22278_ = register("generic.knockback_resistance", 0.0, 0.0, 1.0);
    /** MOVEMENT_SPEED. */
    public static final Attribute f_22279_ = register("generic.movement_speed", 0.7, 0.0, 1024.0);
    /** ATTACK_DAMAGE. */
    public static final Attribute f_22281_ = register("generic.attack_damage", 2.0, 0.0, 2048.0);
    /** ARMOR. */
    public static final Attribute f_22284_ = register("generic.armor", 0.0, 0.0, 30.0);

    private static Attribute register(String name, double defaultValue, double min, double max) {
        return Registry.m_122965_(BuiltInRegistries.f_256951_, new ResourceLocation("minecraft", name),
                new RangedAttribute("attribute.name." + name, defaultValue, min, max));
    }
}
