/*
 * Deals a growing area hit at a fixed ground point on every tick for life ticks, reusing one hits
 * set throughout and taking preserveMotion from the JSON row.
 */
package com.bk.arts.vfx.effect;

import com.google.gson.JsonObject;

import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

class SourceArtNeedleRing implements TickingEffect {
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

    final JsonObject row;

    SourceArtNeedleRing(final int life, final LivingEntity caster, final ServerLevel level, final double spread, final double radius, final double initial, final Vec3 ground, final float damage, final EffectCombatProfile profile, final Set<UUID> hits, final JsonObject row){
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
        this.row=row;
    }

    @Override public boolean tick(){
        // Stops before hitting when life is spent, when the caster's m_6084_() is false, or when
        // its m_9236_() differs from the stored level; a life of zero never hits.
        if(age>=life||!caster.m_6084_()||caster.m_9236_()!=level){
            return true;
        }
        // Radius grows from initial to full over the spread ticks
        final double size=spread<=0?radius:initial+(radius-initial)*Math.min(1,age/spread);
        // With initial 1, radius 4 and spread 10, age 5 gives size 1+3*0.5=2.5, held at 4 from age
        // 10 on; a row lacking preserveMotion passes false.
        SourceArtEffects.hit(level,caster,ground,size,damage,profile,hits,false,-1,
            row.has("preserveMotion")&&row.get("preserveMotion").getAsBoolean());
        age++;
        // Returns true on the last hitting tick rather than one idle tick later.
        return age>=life;
    }
}
