/*
 * The extra Epic Fight skill slot ART, which holds the skill stamped on the player's main-hand
 * weapon. register() subscribes the slot's keeper to the game bus: each server player tick it
 * resolves the stamp the way WeaponArts does (ArtStamp, then PortableArts.redirect, then
 * ArtCatalogue.skill) and puts that skill in the ART container, or empties it when the weapon
 * carries none, so casts and re-casts through the slot always find the held weapon's skill.
 */
package com.bk.arts.art;

import com.bk.arts.portable.PortableArts;
import com.bk.arts.scroll.ArtCatalogue;
import com.bk.arts.scroll.ArtStamp;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillCategory;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlot;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public enum ArtSkillSlot implements SkillSlot {
    ART(SkillCategories.WEAPON_INNATE);

    private final SkillCategory category;

    ArtSkillSlot(SkillCategory category) {
        this.category = category;
    }

    @Override
    public SkillCategory category() {
        return category;
    }

    public static void register() {
        MinecraftForge.EVENT_BUS.register(ArtSkillSlot.class);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        if (patch == null) {
            return;
        }
        String id = PortableArts.redirect(ArtStamp.get(player.m_21205_()));
        Skill stamped = id == null ? null : ArtCatalogue.skill(id);
        SkillContainer container = patch.getSkill(ART);
        // Only a change touches the container, so a held skill keeps its listeners between ticks.
        if (container != null && container.getSkill() != stamped) {
            container.setSkill(stamped);
        }
    }
}
