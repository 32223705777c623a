/* Stand-in for Minecraft (1.20.1): SoundEvents, the vanilla sound events the mod plays, each
 * registered in BuiltInRegistries under its vanilla id. A stand-in written from the mod's calls. */
package net.minecraft.sounds;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Registers each sound under its name in the minecraft namespace in the built-in sound registry on
 * class load, as the game does, but holds only these thirteen of its sound events.
 */
public final class SoundEvents {
    public static final SoundEvent f_11705_ = register("item.firecharge.use");
    public static final SoundEvent f_11775_ = register("block.brewing_stand.brew");
    public static final SoundEvent f_11862_ = register("block.enchantment_table.use");
    public static final SoundEvent f_11886_ = register("block.fire.ambient");
    public static final SoundEvent f_11887_ = register("block.fire.extinguish");
    public static final SoundEvent f_11913_ = register("entity.generic.explode");
    public static final SoundEvent f_12290_ = register("entity.player.attack.sweep");
    public static final SoundEvent f_12404_ = register("particle.soul_escape");
    public static final SoundEvent f_12516_ = register("item.trident.thunder");
    public static final SoundEvent f_12517_ = register("item.trident.throw");
    public static final SoundEvent f_144108_ = register("block.amethyst_block.break");
    public static final SoundEvent f_144205_ = register("block.powder_snow.break");
    public static final SoundEvent f_215712_ = register("block.sculk_catalyst.bloom");

    private static SoundEvent register(String name) {
        ResourceLocation id = new ResourceLocation("minecraft", name);
        return Registry.m_122965_(BuiltInRegistries.f_256894_, id, SoundEvent.m_262824_(id));
    }
}
