/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): Epic Fight's sound events, each created once
 * under the epicfight namespace. */
package yesman.epicfight.gameasset;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public final class EpicFightSounds {
    public static final Supplier<SoundEvent> ENDURACNE = sound("skill.endurance");
    public static final Supplier<SoundEvent> SLAM_LIGHT = sound("entity.slam_light");

    private static Supplier<SoundEvent> sound(String path) {
        SoundEvent event = SoundEvent.m_262824_(new ResourceLocation("epicfight", path));
        return () -> event;
    }
}
