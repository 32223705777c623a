/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): the patch of a player: its mode (starts in
 * EPICFIGHT), its skill containers (one per slot, made on first use), its event listeners and its
 * stamina, a real value between 0 and the maximum. On the server, each tick the player is not
 * acting (no action animation plays) gives a hundredth of the maximum stamina back. */
package yesman.epicfight.world.capabilities.entitypatch.player;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.player.Player;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlot;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

public class PlayerPatch<T extends Player> extends LivingEntityPatch<T> {
    public static final float MAX_STAMINA = 15.0F;

    private final PlayerMode playerMode = PlayerMode.EPICFIGHT;
    private final Map<SkillSlot, SkillContainer> skills = new HashMap<>();
    private final PlayerEventListener eventListener = new PlayerEventListener();
    private float stamina = MAX_STAMINA;

    public enum PlayerMode {
        EPICFIGHT
    }

    public PlayerPatch(T original) {
        super(original);
    }

    @Override
    public void tick() {
        super.tick();
        if (!this.isLogicalClient() && !this.getEntityState().inaction()) {
            this.setStamina(this.stamina + this.getMaxStamina() * 0.01F);
        }
    }

    public PlayerMode getPlayerMode() {
        return this.playerMode;
    }

    public PlayerEventListener getEventListener() {
        return this.eventListener;
    }

    public SkillContainer getSkill(SkillSlot slot) {
        return this.skills.computeIfAbsent(slot, s -> new SkillContainer(this, s));
    }

    /** The skill being held (charged); the stand-in has no chargeable skills, so none. */
    public Skill getHoldingSkill() {
        return null;
    }

    public float getMaxStamina() {
        return MAX_STAMINA;
    }

    public float getStamina() {
        return this.stamina;
    }

    /** Clamped into [0, max]. */
    public void setStamina(float value) {
        this.stamina = Math.max(0.0F, Math.min(this.getMaxStamina(), value));
    }

    public boolean hasStamina(float amount) {
        return this.stamina >= amount;
    }

    /** The stamina an action of this base cost really takes (no modifiers in the stand-in). */
    public float getModifiedStaminaConsume(float amount) {
        return amount;
    }
}
