/*
 * Builds the remaining spell entries: the stomp and four stance arts, then one entry per listed
 * Epic Fight innate skill. Own arts call straight into WeaponArts and StanceArtFiring, while Epic
 * Fight entries look their skill up by id at cast time and execute it on the caster's weapon
 * innate slot, logging and skipping on failure.
 */
package com.bk.arts.portable;

import com.bk.arts.BKWeaponArts;
import com.bk.arts.art.WeaponArt;
import com.bk.arts.art.WeaponArts;
import com.bk.arts.vfx.StanceArtFiring;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;

import yesman.epicfight.api.data.reloader.SkillManager;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * The remaining portable arts: this mod's own arts (the stomp and the stances) and
 * spell forms of Epic Fight's innate arts.
 */
public final class ExtraArts {

    private ExtraArts() {}

    /**
     * Our own arts followed by the Epic Fight-derived ones. Each Epic Fight entry runs the
     * named Epic Fight skill on the caster's weapon innate slot through
     * {@link Skill#executeOnServer}; an unknown id or missing slot makes the entry do nothing.
     */
    public static List<PortableErArts.ArtEntry> all() {
        // A new mutable list each call, own arts first and Epic Fight ones after.
        List<PortableErArts.ArtEntry> arts = new ArrayList<>();
        arts.addAll(ownArts());
        arts.addAll(epicFightArts());
        return arts;
    }

    // This mod's own arts: the stomp through its real entry point, the stances through
    // the casts their weapon skills use.
    private static List<PortableErArts.ArtEntry> ownArts() {
        List<PortableErArts.ArtEntry> arts = new ArrayList<>();
        arts.add(new PortableErArts.ArtEntry(WeaponArt.STOMP.id(), "evocation", patch ->
        {
            // The stomp begins through WeaponArts, then PortableErArts schedules its spell
            // follow-up for the same patch.
            WeaponArts.beginStomp(patch.getOriginal());
            PortableErArts.scheduleSpellFollowUp(patch);
        }));
        arts.add(stance(WeaponArt.STANCE, false, false));
        arts.add(stance(WeaponArt.STANCE_MOONLIGHT, false, true));
        arts.add(stance(WeaponArt.KATANA_STANCE, true, false));
        arts.add(stance(WeaponArt.KATANA_STANCE_MAGIC, true, true));
        return arts;
    }

    /**
     * The school follows the katana flag: katana stances are evocation, the others ender, e.g.
     * KATANA_STANCE_MAGIC gives evocation and castStanceCut(patch, true, true).
     */
    private static PortableErArts.ArtEntry stance(WeaponArt art, boolean katana, boolean magic) {
        return new PortableErArts.ArtEntry(art.id(),
                katana ? "evocation" : "ender",
                patch -> StanceArtFiring.castStanceCut(patch, katana, magic));
    }

    /** The Epic Fight innate skills offered as spells. */
    private static final String[] EPIC_FIGHT_ARTS = {
        "epicfight:dancing_edge", "epicfight:grasping_spire", "epicfight:heartpiercer",
        "epicfight:sharp_stab", "epicfight:sweeping_edge", "epicfight:the_guillotine",
        "epicfight:wrathful_lighting"
    };

    private static List<PortableErArts.ArtEntry> epicFightArts() {
        List<PortableErArts.ArtEntry> arts = new ArrayList<>();
        // The entry id swaps ':' for '.', e.g. epicfight:sharp_stab becomes epicfight.sharp_stab,
        // while the lambda keeps the colon form for the SkillManager lookup.
        for (String id : EPIC_FIGHT_ARTS)
            arts.add(new PortableErArts.ArtEntry(id.replace(':', '.'), "evocation",
                    patch -> runEpicFightSkill(patch, id)));
        return arts;
    }

    // Run the Epic Fight skill `skillId` on this patch's innate slot. Failures are logged
    // and the cast simply does nothing.
    private static void runEpicFightSkill(ServerPlayerPatch patch, String skillId) {
        try {
            // Looked up on every cast, so a skill missing at that moment just returns.
            Skill skill = SkillManager.getSkill(skillId);
            if (skill == null) return;                                 // unknown id
            SkillContainer container = patch.getSkill(SkillSlots.WEAPON_INNATE);
            if (container == null) return;
            // An empty buffer stands in for the client's execution packet.
            skill.executeOnServer(container, new FriendlyByteBuf(Unpooled.buffer()));
        } catch (RuntimeException | LinkageError e) {
            // LinkageError is caught alongside runtime errors, and only e.toString() is logged,
            // with no stack trace.
            BKWeaponArts.LOGGER.warn("[irons] Epic Fight art '{}' could not be cast as a spell ({})",
                    skillId, e.toString());
        }
    }
}
