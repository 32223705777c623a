/*
 * Locks a player's aim for the length of an art. When an action animation starts on a player
 * (a new AnimationRelease generation), the server records the player's yaw and pitch at that tick;
 * while that same animation still runs, yawOr, pitchOr and lookOr answer with the locked aim, so
 * the effects an art fires late in its animation still go where the player faced at its start.
 * Otherwise, and for any other entity, they fall back to the live rotation. placementLook is the
 * level heading ground effects are placed along: the locked yaw, else the body's facing. The
 * locks live in a weak map, cleared when the server stops.
 */
package com.bk.arts.vfx.effect;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class AimLock {
    private record Lock(long generation, float yaw, float pitch) {}

    private static final Map<LivingEntity, Lock> LOCKS = new WeakHashMap<>();

    private AimLock() {}

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        if (!(entity instanceof Player) || entity.m_9236_().f_46443_) return;
        long generation = AnimationRelease.generation(entity);
        if (generation < 0L) return;
        synchronized (LOCKS) {
            Lock lock = LOCKS.get(entity);
            if (lock == null || lock.generation() != generation) {
                LOCKS.put(entity, new Lock(generation, entity.m_146908_(), entity.m_146909_()));
            }
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        synchronized (LOCKS) {
            LOCKS.clear();
        }
    }

    public static float yawOr(LivingEntity caster) {
        Lock lock = live(caster);
        return lock != null ? lock.yaw() : caster.m_146908_();
    }

    public static float pitchOr(LivingEntity caster) {
        Lock lock = live(caster);
        return lock != null ? lock.pitch() : caster.m_146909_();
    }

    public static Vec3 lookOr(LivingEntity caster) {
        return Vec3.m_82498_(pitchOr(caster), yawOr(caster));
    }

    public static Vec3 placementLook(LivingEntity caster) {
        Lock lock = live(caster);
        return lock != null ? Vec3.m_82498_(0.0F, lock.yaw()) : WeaponDirection.bodyForward(caster);
    }

    /** The caster's lock while the animation it was taken for still runs. */
    private static Lock live(LivingEntity caster) {
        Lock lock;
        synchronized (LOCKS) {
            lock = LOCKS.get(caster);
        }
        return lock != null && AnimationRelease.playing(caster, lock.generation()) ? lock : null;
    }
}
