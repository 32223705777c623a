/*
 * The stagger reaction that effect hits land with. with(reaction, body) sets the reaction for the
 * hits made inside body on this thread, restoring the outer one afterwards; capture reads it back
 * ("" when none is set), so a projectile or wave built inside can store it and land its later hits
 * with the same reaction. A reaction is a plain word ("medium", "none", "long") or an
 * EffectCombatProfile token. stage and clear bracket a poise call for one target with who hits it
 * with which reaction from where; nothing in the mod reads that during the call, so they keep none.
 */
package com.bk.arts.vfx;

import java.util.function.Supplier;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class StaggerContext {
    private static final ThreadLocal<String> SCOPED = new ThreadLocal<>();

    private StaggerContext() {}

    /** The reaction set around the current code, or "" when none is. */
    public static String capture(LivingEntity attacker) {
        String reaction = SCOPED.get();
        return reaction == null ? "" : reaction;
    }

    public static <T> T with(String reaction, Supplier<T> body) {
        String outer = SCOPED.get();
        SCOPED.set(reaction);
        try {
            return body.get();
        } finally {
            if (outer == null) SCOPED.remove();
            else SCOPED.set(outer);
        }
    }

    public static void stage(LivingEntity target, LivingEntity attacker, String reaction, Vec3 origin) {}

    public static void clear(LivingEntity target) {}
}
