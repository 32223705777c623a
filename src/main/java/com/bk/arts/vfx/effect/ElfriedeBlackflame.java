/*
 * Records, per caster, which main-hand stack, animation generation and level last received the
 * Blackflame weapon coating, so repeated application events in one animation don't apply it again.
 * available checks the clip and whether weapon arts can be used; apply checks that the event is an
 * application frame on a live server-side caster, then applies once and records the result.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.art.ElfriedeSource;
import com.bk.arts.compat.WeaponArtCoatings;
import com.bk.arts.compat.WeaponCoatingLink;

import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Server-side weapon coating state for Elfriede's Blackflame. */
public final class ElfriedeBlackflame {
    private record Applied(ItemStack weapon, long generation, Level world) {}

    /**
     * Weak keys let a removed caster's record be collected; the map is shared static state, and
     * clear empties it for every caster.
     */
    private static final WeakHashMap<LivingEntity, Applied> APPLIED = new WeakHashMap<>();

    private ElfriedeBlackflame() {}

    public static void clear() { APPLIED.clear(); }

    public static boolean available(String clip) {
        return ElfriedeSource.matches(clip) && WeaponCoatingLink.weaponArtAvailable();
    }

    /** Applies the coating once per held weapon, animation generation and level. */
    public static boolean apply(LivingEntity caster, String clip, int event) {
        if (!ElfriedeSource.application(clip, event) || caster == null || caster.m_9236_().f_46443_
            || !caster.m_6084_()) {
            return false;
        }
        long generation = AnimationRelease.generation(caster);
        // A negative generation means no usable animation, so nothing is applied.
        if (generation < 0L) return false;

        ItemStack weapon = caster.m_21205_();
        Applied old = APPLIED.get(caster);
        // Stack and level are compared by identity, so a replaced stack or a level change counts
        // as new and applies again.
        if (old != null && old.weapon == weapon && old.generation == generation && old.world == caster.m_9236_()) {
            return true;
        }

        String school = WeaponArtCoatings.coating(RosterEffectBindings.resolvedCoatingSchool(
            clip, caster, EffectStageConfig.SchoolChoice.FIRE));
        if (school == null || !WeaponCoatingLink.applyWeaponArt(caster, school, 900)) return false;
        APPLIED.put(caster, new Applied(weapon, generation, caster.m_9236_()));
        return true;
    }
}
