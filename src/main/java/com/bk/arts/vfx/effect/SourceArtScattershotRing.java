/*
 * Applies an area hit at a fixed ground point every tick for life ticks, widening from initial to
 * radius, passing one shared hits set and the row's preserveMotion flag each time.
 */
package com.bk.arts.vfx.effect;

import com.google.gson.JsonObject;

import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

class SourceArtScattershotRing implements TickingEffect {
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

    SourceArtScattershotRing(final int life, final LivingEntity caster, final ServerLevel level, final double spread, final double radius, final double initial, final Vec3 ground, final float damage, final EffectCombatProfile profile, final Set<UUID> hits, final JsonObject row){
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
        // Ends before hitting once life is used up, the caster's m_6084_() is false, or its
        // m_9236_() is not the stored level; zero life means no hit.
        if(age>=life||!caster.m_6084_()||caster.m_9236_()!=level){
            return true;
        }
        // Radius grows from initial to full over the spread ticks
        final double size=spread<=0?radius:initial+(radius-initial)*Math.min(1,age/spread);
        // age/spread divides as doubles: initial 2, radius 6, spread 4 at age 1 gives 2+4*0.25=3;
        // spread at or below zero uses radius at once, and a missing preserveMotion key gives
        // false.
        SourceArtEffects.hit(level,caster,ground,size,damage,profile,hits,false,-1,
            row.has("preserveMotion")&&row.get("preserveMotion").getAsBoolean());
        age++;
        // Counting before the check lets the final hitting tick report completion itself.
        return age>=life;
    }
}
