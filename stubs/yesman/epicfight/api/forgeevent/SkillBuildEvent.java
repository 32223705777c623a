/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): the mod-bus event in which mods build their
 * skills. A registry worker names each skill <modid>:<name>, builds it and registers it with the
 * SkillManager. */
package yesman.epicfight.api.forgeevent;

import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

import yesman.epicfight.api.data.reloader.SkillManager;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;

public class SkillBuildEvent extends Event {
    public ModRegistryWorker createRegistryWorker(String modid) {
        return new ModRegistryWorker(modid);
    }

    public static final class ModRegistryWorker {
        private final String modid;

        private ModRegistryWorker(String modid) {
            this.modid = modid;
        }

        public <T extends Skill> T build(String name, Function<SkillBuilder<T>, T> constructor, SkillBuilder<T> builder) {
            builder.setRegistryName(new ResourceLocation(this.modid, name));
            T skill = constructor.apply(builder);
            SkillManager.register(skill);
            return skill;
        }
    }
}
