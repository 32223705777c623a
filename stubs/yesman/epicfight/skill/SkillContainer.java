/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): one skill slot of a player. It holds a skill;
 * requestCasting runs it on the server when the skill allows it and no SKILL_CAST_EVENT listener
 * cancels the cast. */
package yesman.epicfight.skill;

import io.netty.buffer.Unpooled;

import net.minecraft.network.FriendlyByteBuf;

import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;
import yesman.epicfight.world.entity.eventlistener.SkillCastEvent;

public class SkillContainer {
    private final PlayerPatch<?> executor;
    private final SkillSlot slot;
    private Skill skill;

    public SkillContainer(PlayerPatch<?> executor, SkillSlot slot) {
        this.executor = executor;
        this.slot = slot;
    }

    public PlayerPatch<?> getExecutor() {
        return this.executor;
    }

    public SkillSlot getSlot() {
        return this.slot;
    }

    public Skill getSkill() {
        return this.skill;
    }

    /** Puts the skill in (null empties the slot); the old one gets onRemoved, the new one onInitiate. */
    public void setSkill(Skill skill) {
        if (this.skill == skill) {
            return;
        }
        if (this.skill != null) {
            this.skill.onRemoved(this);
        }
        this.skill = skill;
        if (skill != null) {
            skill.onInitiate(this);
        }
    }

    /** Casts the held skill; true when it ran. A null buffer stands for an empty one. */
    public boolean requestCasting(ServerPlayerPatch executor, FriendlyByteBuf args) {
        Skill held = this.skill;
        if (held == null || executor == null || !held.canExecute(this) || !held.isExecutableState(executor)) {
            return false;
        }
        if (executor.getEventListener().triggerEvents(PlayerEventListener.EventType.SKILL_CAST_EVENT,
                new SkillCastEvent(executor, this))) {
            return false;
        }
        held.executeOnServer(this, args == null ? new FriendlyByteBuf(Unpooled.buffer()) : args);
        return true;
    }
}
