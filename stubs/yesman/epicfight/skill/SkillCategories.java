/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): the built-in skill categories. */
package yesman.epicfight.skill;

public enum SkillCategories implements SkillCategory {
    WEAPON_INNATE, GUARD
}
