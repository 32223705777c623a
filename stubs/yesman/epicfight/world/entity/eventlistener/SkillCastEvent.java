/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): fired before a skill container casts its skill;
 * canceling it stops the cast. */
package yesman.epicfight.world.entity.eventlistener;

import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class SkillCastEvent extends PlayerEvent<PlayerPatch<?>> {
    private final SkillContainer skillContainer;

    public SkillCastEvent(PlayerPatch<?> playerpatch, SkillContainer skillContainer) {
        super(playerpatch);
        this.skillContainer = skillContainer;
    }

    public SkillContainer getSkillContainer() {
        return this.skillContainer;
    }
}
