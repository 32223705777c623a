/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): a slot of a player's skills; each player patch
 * has one SkillContainer per slot. */
package yesman.epicfight.skill;

public interface SkillSlot {
    SkillCategory category();
}
