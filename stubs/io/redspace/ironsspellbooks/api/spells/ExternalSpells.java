/* Stand-in for Iron's Spells 'n Spellbooks (mod id irons_spellbooks, 1.20.1): the spell list other
 * mods add castable spells to, each with its school (irons_spellbooks:evocation, ...; not kept
 * here) and the action a cast runs. A stand-in written from the mod's reflective calls; the host
 * casts a listed spell for a caster with cast. */
package io.redspace.ironsspellbooks.api.spells;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public final class ExternalSpells {
    private static final Map<ResourceLocation, Consumer<LivingEntity>> SPELLS = new LinkedHashMap<>();

    /** Lists the spell; a second registration under the same id replaces the first. */
    public static synchronized void register(ResourceLocation spell, ResourceLocation school,
            Consumer<LivingEntity> action) {
        SPELLS.put(spell, action);
    }

    /** Casts a listed spell; false for an unknown one. */
    public static boolean cast(ResourceLocation spell, LivingEntity caster) {
        Consumer<LivingEntity> action;
        synchronized (ExternalSpells.class) {
            action = SPELLS.get(spell);
        }
        if (action == null) return false;
        action.accept(caster);
        return true;
    }
}
