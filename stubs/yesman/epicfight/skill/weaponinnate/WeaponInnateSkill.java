/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): a skill that comes with a weapon. Its builder
 * starts in the WEAPON_INNATE category with the COOLDOWN resource. */
package yesman.epicfight.skill.weaponinnate;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillCategories;

public abstract class WeaponInnateSkill extends Skill {
    protected WeaponInnateSkill(SkillBuilder<? extends WeaponInnateSkill> builder) {
        super(builder);
    }

    public static SkillBuilder<WeaponInnateSkill> createWeaponInnateBuilder() {
        return new SkillBuilder<WeaponInnateSkill>().setCategory(SkillCategories.WEAPON_INNATE)
                .setResource(Skill.Resource.COOLDOWN);
    }
}
