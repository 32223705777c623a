/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): the built-in skill slots. */
package yesman.epicfight.skill;

public enum SkillSlots implements SkillSlot {
    WEAPON_INNATE(SkillCategories.WEAPON_INNATE);

    private final SkillCategory category;

    SkillSlots(SkillCategory category) {
        this.category = category;
    }

    @Override
    public SkillCategory category() {
        return this.category;
    }
}
