/*
 * Fires the elemental cut of a stance attack cast as an art. castStanceCut plays the stance's
 * attack clip (the katana's or the greatsword's) and queues its cut: the first stance form of that
 * weapon family, or the second, magic one. The queue is worked off at the end of each player tick:
 * once the clip has run long enough to reach its swing, the cut is cast in the player's element
 * from the ground in front of the player with the player's attack damage; a clip cut short drops
 * its cut. The queue is emptied when the server stops.
 */
package com.bk.arts.vfx;

import com.bk.arts.art.ArtAnimations;
import com.bk.arts.art.WeaponArtActivity;
import com.bk.arts.vfx.effect.AnimationRelease;
import com.bk.arts.vfx.effect.ArtOrigin;
import com.bk.arts.vfx.effect.ElementalArts;
import com.bk.arts.vfx.effect.Morphs;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public final class StanceArtFiring {
    /** Ticks into the greatsword and katana stance attacks at which the blade swings through. */
    private static final int GREATSWORD_SWING = 10;
    private static final int KATANA_SWING = 6;

    private record Cut(Morphs.Skill skill, AnimationRelease.Token release, int swing) {}

    private static final Map<LivingEntity, Cut> PENDING = new WeakHashMap<>();

    private StanceArtFiring() {}

    public static void castStanceCut(ServerPlayerPatch patch, boolean katana, boolean magic) {
        LivingEntity player = patch.getOriginal();
        WeaponArtActivity.play(patch, katana ? ArtAnimations.KATANA_STANCE_ATTACK2 : ArtAnimations.GS_STANCE_ATTACK2, 0.0F);
        Morphs.Skill skill = katana
                ? magic ? Morphs.Skill.KATANA_STANCE_2 : Morphs.Skill.KATANA_STANCE_1
                : magic ? Morphs.Skill.GS_STANCE_2 : Morphs.Skill.GS_STANCE_1;
        synchronized (PENDING) {
            PENDING.put(player, new Cut(skill, AnimationRelease.capture(player), katana ? KATANA_SWING : GREATSWORD_SWING));
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player.m_9236_() instanceof ServerLevel level)) return;
        LivingEntity player = event.player;
        Cut cut;
        synchronized (PENDING) {
            cut = PENDING.get(player);
            if (cut == null) return;
            boolean cancelled = cut.release().cancelled() || !player.m_6084_();
            if (!cancelled && !cut.release().ready(cut.swing())) return;
            PENDING.remove(player);
            if (cancelled) return;
        }
        AttributeInstance attack = player.m_21051_(Attributes.f_22281_);
        float power = attack == null ? 0.0F : (float) attack.m_22135_();
        ElementalArts.look(player, cut.skill());
        ElementalArts.cast(level, player, ArtOrigin.ground(player), power, cut.skill(), 0.0F);
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        synchronized (PENDING) {
            PENDING.clear();
        }
    }
}
