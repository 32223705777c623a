/*
 * Item models from the start, with Iron's Spells loaded: the host's model baker reads the mod's
 * item models from the resources (the Spectral Greatsword's with its blade_size overrides) and the
 * Iron's scroll look that IronsScrollAppearance asks for, which then stands in for the art scroll's
 * model; no model asked for is missing.
 */
package com.bk.arts.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bk.arts.BKWeaponArts;
import com.er.weapon.ArmamentsWeapons;

import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

import standin.host.ModLoader;

class ItemModelsTest {
    @Test
    void theItemModelsAndIronsScrollLookLoadFromTheResources() throws Exception {
        ModLoader loader = ModLoader.load(BKWeaponArts.class, Set.of(ArmamentsWeapons.MOD_ID, "irons_spellbooks"),
                Files.createTempDirectory("bks_weapon_arts-config"), ArmamentsWeapons.presets());

        assertEquals(List.of(), loader.missingModels);
        ModLoader.Model scroll = (ModLoader.Model) loader.models.get(inventory("art_scroll"));
        assertEquals(new ResourceLocation(BKWeaponArts.MOD_ID, "item/art_scroll_irons"), scroll.id());
        ModLoader.Model blade = (ModLoader.Model) loader.models.get(inventory("spectral_greatsword"));
        assertEquals(new ResourceLocation(BKWeaponArts.MOD_ID, "item/spectral_greatsword_4"), blade.overrides().get(3).id());
    }

    private static ModelResourceLocation inventory(String item) {
        return new ModelResourceLocation(new ResourceLocation(BKWeaponArts.MOD_ID, item), "inventory");
    }
}
