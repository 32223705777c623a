/*
 * Trails from the start: Gold Breaker's clip, played on the client copy of the player, carries the
 * ribbon its timing rule in weapon_art_visual_trails.json gives (Tool_R, main hand, 0.25 to 1.0 s),
 * and the trail fades in by that rule until its contact time. The shared vacuum clip, which has no
 * rule, carries its authored visual window (ArtTrails) instead.
 */
package com.bk.arts.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bk.arts.art.RosterAnimations;
import com.bk.arts.client.VisualTrailProfiles;

import example.ArtExample;

import java.util.List;

import net.minecraft.world.InteractionHand;

import org.junit.jupiter.api.Test;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.client.animation.property.ClientAnimationProperties;
import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

class TrailsTest {
    @Test
    void theRosterClipPlayedOnTheClientCarriesItsTimedRibbon() throws Exception {
        ArtExample run = new ArtExample();
        run.weapon("er_animations:claymore", "gold_breaker", "greatsword");
        LivingEntityPatch<?> client = EpicFightCapabilities.getEntityPatch(run.game.localPlayer, LivingEntityPatch.class);
        run.keys("+V,2");
        AnimationPlayer playing = client.getAnimator().getPlayerFor(null);
        assertEquals("bks_weapon_arts:biped/roster/biped_weapon_skill_gold_breaker_attack1",
                playing.getRealAnimation().registryName().toString());
        TrailInfo ribbon = single(playing.getRealAnimation().get().getProperty(ClientAnimationProperties.TRAIL_EFFECT).orElseThrow());
        assertEquals(0.25F, ribbon.startTime());
        assertEquals(1.0F, ribbon.endTime());

        float early = VisualTrailProfiles.factor(client, 1.0F);
        run.ticks(10);
        assertTrue(early > 0.5F && early < 1.0F, "fade " + early);
        assertEquals(1.0F, VisualTrailProfiles.factor(client, 1.0F));

        TrailInfo authored = single(RosterAnimations.byName("biped_weaponart_takers_flames_shared_vacuum").get()
                .getProperty(ClientAnimationProperties.TRAIL_EFFECT).orElseThrow());
        assertEquals(0.35F, authored.startTime());
        assertEquals(0.7F, authored.endTime());
        run.game.stop();
    }

    private static TrailInfo single(List<TrailInfo> trails) {
        assertEquals(1, trails.size());
        TrailInfo trail = trails.get(0);
        assertEquals("Tool_R", trail.joint());
        assertEquals(InteractionHand.MAIN_HAND, trail.hand());
        return trail;
    }
}
