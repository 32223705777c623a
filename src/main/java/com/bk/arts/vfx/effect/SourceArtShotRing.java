/*
 * Deals an area hit at a fixed ground point every tick for life ticks, growing from initial to
 * radius over spread ticks and reusing one hits set throughout.
 */
package com.bk.arts.vfx.effect;

import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

class SourceArtShotRing implements TickingEffect {
    int age;

    final int life;

    final LivingEntity caster;

    final ServerLevel level;

    final double spread;

    final double radius;

    final double initial;

    final Vec3 ground;

    final float damage;

    final EffectCombatProfile profile;

    final Set<UUID> hits;

    SourceArtShotRing(final int life, final LivingEntity caster, final ServerLevel level, final double spread, final double radius, final double initial, final Vec3 ground, final float damage, final EffectCombatProfile profile, final Set<UUID> hits){
        this.life=life;
        this.caster=caster;
        this.level=level;
        this.spread=spread;
        this.radius=radius;
        this.initial=initial;
        this.ground=ground;
        this.damage=damage;
        this.profile=profile;
        this.hits=hits;
    }

    @Override public boolean tick(){
        // Stops without hitting when life is spent, the caster's m_6084_() is false, or its
        // m_9236_() is not the stored level.
        if(age>=life||!caster.m_6084_()||caster.m_9236_()!=level){
            return true;
        }
        // Radius grows from initial to full over the spread ticks
        final double size=spread<=0?radius:initial+(radius-initial)*Math.min(1,age/spread);
        // initial 0.5, radius 3 and spread 5 at age 2 give 0.5+2.5*0.4=1.5, capped at 3 from age
        // 5.
        SourceArtEffects.hit(level,caster,ground,size,damage,profile,hits,false);
        age++;
        // The last hitting tick returns true, so no idle tick follows.
        return age>=life;
    }
}
