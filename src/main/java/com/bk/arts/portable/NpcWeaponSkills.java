/*
 * Applies a weapon skill's server-side effect at contact for any living caster; only the Vacuum
 * Slash is handled, as an elemental cast from the blade plus a plain wind arc when no element or
 * death binding applies.
 */
package com.bk.arts.portable;

import com.bk.arts.vfx.effect.ArtOrigin;
import com.bk.arts.vfx.effect.Element;
import com.bk.arts.vfx.effect.ElementalArts;
import com.bk.arts.vfx.effect.InfusedArts;
import com.bk.arts.vfx.effect.Morphs;
import com.bk.arts.vfx.effect.VacuumSlashDeathBinding;
import com.bk.arts.vfx.effect.WeaponDirection;
import com.bk.arts.vfx.flight.School;
import com.bk.arts.vfx.flight.SkillFx;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Server-side weapon-skill contact for any living caster, player or NPC.
 */
public final class NpcWeaponSkills {

    private NpcWeaponSkills() {}

    /**
     * Fires the caster's skill on contact. Only {@code "VACUUM"} is handled: the Vacuum
     * Slash, cast through {@link ElementalArts} from the blade origin via
     * {@link ArtOrigin#castFrom}.
     */
    public static void contact(LivingEntity caster, String skill) {
        // Everything runs inside WeaponDirection.run; a caster failing the state check, outside a
        // ServerLevel, or any skill name but VACUUM does nothing.
        WeaponDirection.run(caster, () -> {
            if (!caster.m_6084_() || !(caster.m_9236_() instanceof ServerLevel level)) return;
            if (!"VACUUM".equals(skill)) return;

            // Damage is the caster's attribute value; the wind arc gets 60 percent, e.g. 10 gives
            // 6, while the elemental cast gets the full 10.
            float damage = (float) caster.m_21133_(Attributes.f_22281_);
            Morphs.Skill morph = Morphs.Skill.VACUUM_SLASH;
            InfusedArts.mark(caster);
            // Without an element morph and without a death-bound blade, a plain wind arc fires.
            if (Morphs.of(morph, Element.of(caster)) == Morphs.Type.NONE
                    && !VacuumSlashDeathBinding.death(caster.m_21205_()))
                SkillFx.arcFor(level, caster, School.WIND, ArtOrigin.blade(caster, 1.8, 0.0),
                        WeaponDirection.bodyForward(caster), 0f, damage * 0.6f);
            // The elemental cast runs in every case, issued from the ground origin inside the
            // blade-origin castFrom wrapper, so the wind arc is an extra hit on top of it.
            ElementalArts.look(caster, morph);
            ArtOrigin.castFrom(ArtOrigin.blade(caster, 1.8, 0.0),
                    () -> ElementalArts.cast(level, caster, ArtOrigin.ground(caster), damage, morph, 0f));
        });
    }

}
