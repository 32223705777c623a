/*
 * Offers the portable arts as Iron's Spells spells when that mod is loaded: ExtraArts.all() (the
 * stomp, the stances, Epic Fight's innate arts) and BkWeaponSkills.allArts() (Carian Piercer,
 * Elemental Strike ...). Iron's is reached by reflection: at common setup, on the main thread, each
 * entry is listed with Iron's external spell list under bks_weapon_arts:<entry id>, in the Iron's
 * school the entry names, and a cast runs the entry on the caster's Epic Fight player patch (a
 * caster without one casts nothing). Iron's charges the spell's mana itself. A failed listing is
 * logged once; the arts keep working as weapon arts.
 */
package com.bk.arts.compat.irons;

import com.bk.arts.BKWeaponArts;
import com.bk.arts.mana.ManaPools;
import com.bk.arts.portable.BkWeaponSkills;
import com.bk.arts.portable.ExtraArts;
import com.bk.arts.portable.PortableErArts;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public final class IronsArtIntegration {
    private IronsArtIntegration() {}

    public static void register(IEventBus modBus) {
        if (ManaPools.ironsLoaded()) modBus.addListener(IronsArtIntegration::setup);
    }

    private static void setup(FMLCommonSetupEvent event) {
        event.enqueueWork(IronsArtIntegration::offer);
    }

    private static void offer() {
        List<PortableErArts.ArtEntry> arts = new ArrayList<>(ExtraArts.all());
        arts.addAll(BkWeaponSkills.allArts());
        try {
            Method register = Class.forName("io.redspace.ironsspellbooks.api.spells.ExternalSpells", false,
                    IronsArtIntegration.class.getClassLoader())
                    .getMethod("register", ResourceLocation.class, ResourceLocation.class, Consumer.class);
            for (PortableErArts.ArtEntry art : arts) {
                Consumer<LivingEntity> cast = caster -> {
                    ServerPlayerPatch patch = caster == null ? null
                            : EpicFightCapabilities.getEntityPatch(caster, ServerPlayerPatch.class);
                    if (patch != null) art.cast().accept(patch);
                };
                register.invoke(null, new ResourceLocation(BKWeaponArts.MOD_ID, art.id()),
                        new ResourceLocation("irons_spellbooks", art.school()), cast);
            }
        } catch (ReflectiveOperationException | LinkageError exception) {
            BKWeaponArts.LOGGER.warn("[irons] arts could not be offered as spells ({})", exception.toString());
        }
    }
}
