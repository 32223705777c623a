/*
 * Charges the mana of a roster art cast from the ART skill slot. Each server player joining a level
 * gets a skill-cast listener on its Epic Fight patch (re-added under a fixed id, so never twice).
 * When a cast from the ART slot is about to run, the skill's manaCost for the stage it will play is
 * taken through ManaPools; a player who cannot pay sees "Not enough mana." and the cast is
 * canceled. Creative players cast for free, and casts another listener already canceled are not
 * charged.
 */
package com.bk.arts.mana;

import com.bk.arts.art.ArtSkillSlot;
import com.bk.arts.portable.RosterArtSkill;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;
import yesman.epicfight.world.entity.eventlistener.SkillCastEvent;

public final class SkillManaHandler {
    private static final UUID LISTENER_ID = UUID.fromString("5b0f3c2e-8a41-4d6e-9f27-c31d7e05a9b4");

    private SkillManaHandler() {}

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        if (patch == null || patch.getEventListener() == null) {
            return;
        }
        patch.getEventListener().removeListener(PlayerEventListener.EventType.SKILL_CAST_EVENT, LISTENER_ID);
        patch.getEventListener().addEventListener(PlayerEventListener.EventType.SKILL_CAST_EVENT, LISTENER_ID,
                SkillManaHandler::charge);
    }

    private static void charge(SkillCastEvent event) {
        SkillContainer container = event.getSkillContainer();
        if (event.isCanceled() || container == null || container.getSlot() != ArtSkillSlot.ART
                || !(container.getSkill() instanceof RosterArtSkill skill)
                || !(event.getPlayerPatch().getOriginal() instanceof ServerPlayer player) || player.m_7500_()) {
            return;
        }
        if (!ManaPools.tryConsume(player, skill.manaCost(event.getPlayerPatch()))) {
            player.m_5661_(Component.m_237113_("Not enough mana."), true);
            event.setCanceled(true);
        }
    }
}
