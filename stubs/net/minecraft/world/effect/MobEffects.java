/* Stand-in for Minecraft (1.20.1): MobEffects, the vanilla effects the mod uses. Slowness lowers
 * movement speed by 15% per level. A stand-in written from the mod's calls, not the game's code. */
package net.minecraft.world.effect;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class MobEffects {
    /** MOVEMENT_SLOWDOWN. */
    public static final MobEffect f_19597_ = new MobEffect(MobEffectCategory.HARMFUL, 0x5A6C81)
            .m_19472_(Attributes.f_22279_, "956646FF-FD2B-437E-A3D9-4EBF500B558B", -0.15,
                    AttributeModifier.Operation.MULTIPLY_TOTAL);
}
