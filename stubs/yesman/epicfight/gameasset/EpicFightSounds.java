/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): Epic Fight's sound events, each created once
 * under the epicfight namespace and registered in the sound event registry, as Epic Fight does when
 * it loads (the host calls register). Only the sounds the mod plays or looks up by id. */
package yesman.epicfight.gameasset;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public final class EpicFightSounds {
    public static final Supplier<SoundEvent> ENDURACNE = sound("skill.endurance");
    public static final Supplier<SoundEvent> SLAM_LIGHT = sound("entity.slam_light");
    public static final Supplier<SoundEvent> WHOOSH = sound("entity.weapon.whoosh");
    public static final Supplier<SoundEvent> WHOOSH_HARD = sound("entity.weapon.whoosh_hard");
    public static final Supplier<SoundEvent> WHOOSH_SMALL = sound("entity.weapon.whoosh_small");

    private EpicFightSounds() {}

    /** Loads this class, which registers its sounds (once). */
    public static void register() {}

    private static Supplier<SoundEvent> sound(String path) {
        ResourceLocation id = new ResourceLocation("epicfight", path);
        SoundEvent event = Registry.m_122965_(BuiltInRegistries.f_256894_, id, SoundEvent.m_262824_(id));
        return () -> event;
    }
}
