/*
 * The Vacuum Slash cast by a mob, from the start: the target mob, holding a greatsword and facing
 * the player, plays the clip through its Epic Fight patch; the clip's contact launches the wind arc
 * from the mob, and the player takes its hits, the mob named as the attacker.
 */
package com.bk.arts.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.bk.arts.art.WeaponSkillAnimations;
import com.er.weapon.ArmamentsWeapons;

import example.ArtExample;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

import org.junit.jupiter.api.Test;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

class NpcVacuumSlashTest {
    @Test
    void aMobPlayingTheClipHurtsThePlayer() throws Exception {
        ArtExample run = new ArtExample();
        Item claymore = ArmamentsWeapons.weapon("er_animations:claymore");
        run.loader.applyPreset(claymore, new ResourceLocation(ArmamentsWeapons.MOD_ID, "greatsword"));
        run.target.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(claymore));
        run.target.m_146922_(180.0F);
        List<LivingHurtEvent> hits = new ArrayList<>();
        MinecraftForge.EVENT_BUS.addListener((LivingHurtEvent e) -> {
            if (e.getEntity() == run.game.player) hits.add(e);
        });

        EpicFightCapabilities.getEntityPatch(run.target, LivingEntityPatch.class)
                .playAnimationSynchronized(WeaponSkillAnimations.VACUUM_SLASH, 0.0F);
        run.ticks(30);

        assertFalse(hits.isEmpty(), String.join("\n", run.log));
        float taken = 0;
        for (LivingHurtEvent e : hits) {
            assertSame(run.target, e.getSource().m_7639_());
            taken += e.getAmount();
        }
        assertEquals(20.0F - taken, run.game.player.m_21223_(), 1e-4);
        run.game.stop();
    }
}
