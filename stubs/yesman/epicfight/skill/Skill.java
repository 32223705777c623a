/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): a skill built from a SkillBuilder. A
 * SkillContainer casts it: canExecute and isExecutableState must pass, the cast event must not be
 * canceled, then executeOnServer runs. onInitiate/onRemoved run when it enters or leaves a
 * container. The stand-in's base skill spends no resource when it runs. */
package yesman.epicfight.skill;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public abstract class Skill {
    private final ResourceLocation registryName;
    private final SkillCategory category;

    public enum Resource {
        COOLDOWN
    }

    public enum ActivateType {
        ONE_SHOT
    }

    protected Skill(SkillBuilder<? extends Skill> builder) {
        this.registryName = builder.registryName;
        this.category = builder.category;
    }

    public ResourceLocation getRegistryName() {
        return this.registryName;
    }

    public SkillCategory getCategory() {
        return this.category;
    }

    /** textures/gui/skills/<path>.png in the skill's namespace. */
    public ResourceLocation getSkillTexture() {
        return this.registryName == null ? null : new ResourceLocation(this.registryName.m_135827_(),
                "textures/gui/skills/" + this.registryName.m_135815_() + ".png");
    }

    /** Whether the container's owner may cast this skill now. */
    public boolean canExecute(SkillContainer container) {
        return container.getExecutor() != null;
    }

    public boolean isExecutableState(PlayerPatch<?> executor) {
        return !executor.getOriginal().m_5833_() && executor.getEntityState().canUseSkill();
    }

    public void executeOnServer(SkillContainer container, FriendlyByteBuf args) {
    }

    public void onInitiate(SkillContainer container) {
    }

    public void onRemoved(SkillContainer container) {
    }

    @Override
    public String toString() {
        return String.valueOf(this.registryName);
    }
}
