/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): a kind of skill (weapon innate, guard ...). */
package yesman.epicfight.skill;

public interface SkillCategory {
}
