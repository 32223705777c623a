/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): the settings a skill is built from: registry
 * name and category (resource and activation type are taken but not kept). */
package yesman.epicfight.skill;

import net.minecraft.resources.ResourceLocation;

public class SkillBuilder<T extends Skill> {
    ResourceLocation registryName;
    SkillCategory category;

    public SkillBuilder<T> setRegistryName(ResourceLocation registryName) {
        this.registryName = registryName;
        return this;
    }

    public SkillBuilder<T> setCategory(SkillCategory category) {
        this.category = category;
        return this;
    }

    public SkillBuilder<T> setResource(Skill.Resource resource) {
        return this;
    }

    public SkillBuilder<T> setActivateType(Skill.ActivateType activateType) {
        return this;
    }
}
