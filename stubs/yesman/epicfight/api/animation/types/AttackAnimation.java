/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): an action animation that attacks. Its phases
 * are the moments its weapon connects: when the playing clock passes a phase's contact time on the
 * server, every living entity within the phase's reach in front of the attacker (the half it faces)
 * is hurt by the attacker's attack damage through an EpicFightDamageSource naming this animation
 * (a player attack, or a mob attack). The stand-in has no colliders: an attack without phases hits
 * nothing. A phase also holds the entity: from its start no skill may start until its contact has
 * passed and no basic attack until its recovery has passed (an attack without phases holds it as any
 * action does). */
package yesman.epicfight.api.animation.types;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.world.capabilities.entitypatch.EntityState;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;

public class AttackAnimation extends ActionAnimation {
    /** A swing from start seconds into the clip: the weapon connects at contact, reaching reach blocks
     *  ahead, and the attacker recovers at recovery. */
    public record Phase(float start, float contact, float recovery, double reach) {
        /** A swing over the whole clip, connecting at contact. */
        public Phase(float contact, double reach) {
            this(0.0F, contact, Float.MAX_VALUE, reach);
        }
    }

    private final List<Phase> phases;

    public AttackAnimation(float convertTime, AnimationManager.AnimationAccessor<? extends AttackAnimation> accessor,
            Armature armature, Phase... phases) {
        super(convertTime, accessor, armature);
        this.phases = List.of(phases);
    }

    @Override
    public void tick(LivingEntityPatch<?> entitypatch) {
        super.tick(entitypatch);
        LivingEntity attacker = entitypatch.getOriginal();
        AnimationPlayer player = entitypatch.getAnimator().getPlayerFor(this.getAccessor());
        if (this.phases.isEmpty() || attacker.m_9236_().f_46443_ || player == null
                || player.getRealAnimation() != this.getAccessor()) {
            return;
        }
        for (Phase phase : this.phases) {
            if (phase.contact() <= player.getElapsedTime() && phase.contact() > player.getPrevElapsedTime()) {
                this.hit(attacker, phase.reach());
            }
        }
    }

    /** In action; skills and basic attacks are held by every phase begun by time whose contact, or
     *  recovery, time has not passed. */
    @Override
    public EntityState getState(float time) {
        boolean begun = false;
        boolean skill = true;
        boolean basicAttack = true;
        for (Phase phase : this.phases) {
            if (phase.start() <= time) {
                begun = true;
                skill &= time >= phase.contact();
                basicAttack &= time >= phase.recovery();
            }
        }
        return begun ? new EntityState(true, skill, basicAttack) : super.getState(time);
    }

    private void hit(LivingEntity attacker, double reach) {
        AttributeInstance damage = attacker.m_21051_(Attributes.f_22281_);
        if (damage == null) return;
        Vec3 forward = Vec3.m_82498_(0.0F, attacker.m_146908_());
        var type = attacker.m_9236_().m_9598_().m_175515_(Registries.f_268580_)
                .m_246971_(attacker instanceof Player ? DamageTypes.PLAYER_ATTACK : DamageTypes.MOB_ATTACK);
        for (LivingEntity target : attacker.m_9236_().m_6443_(LivingEntity.class, attacker.m_20191_().m_82400_(reach + 1.0),
                e -> e != attacker && e.m_6084_())) {
            Vec3 to = target.m_20182_().m_82546_(attacker.m_20182_());
            Vec3 flat = new Vec3(to.f_82479_, 0.0, to.f_82481_);
            if (flat.m_82553_() > reach + target.m_20205_() * 0.5 || flat.m_82526_(forward) < 0.0) continue;
            target.m_6469_(new EpicFightDamageSource(type, attacker, attacker, this.getAccessor()), (float) damage.m_22135_());
        }
    }
}
