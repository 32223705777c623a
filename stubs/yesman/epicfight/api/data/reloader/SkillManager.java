/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): the registry of built skills by registry name. */
package yesman.epicfight.api.data.reloader;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.skill.Skill;

public final class SkillManager {
    private static final Map<ResourceLocation, Skill> SKILLS = new LinkedHashMap<>();

    public static synchronized void register(Skill skill) {
        SKILLS.put(skill.getRegistryName(), skill);
    }

    /** The skill registered as "namespace:path", or null. */
    public static synchronized Skill getSkill(String name) {
        ResourceLocation id = name == null ? null : ResourceLocation.m_135820_(name);
        return id == null ? null : SKILLS.get(id);
    }
}
