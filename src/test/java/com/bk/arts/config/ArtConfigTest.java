/*
 * Writes bks_weapon_arts-arts.toml by hand, lets the host load it the way the mod registers it,
 * and reads the values back through ArtConfig.
 */
package com.bk.arts.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bk.arts.art.WeaponArt;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ArtConfigTest {
    @Test
    void valuesSetInTheFileComeBackThroughArtConfig(@TempDir Path configDir) throws Exception {
        Files.writeString(configDir.resolve("bks_weapon_arts-arts.toml"),
                "[arts]\ncategoryArts = [\"greatsword=stomp\"]\n[client]\ndisableParticles = true\n");
        // The two lines BKWeaponArts runs for this config, then the host's load.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, ArtConfig.SPEC, "bks_weapon_arts-arts.toml");
        FMLJavaModLoadingContext.get().getModEventBus().addListener(ArtConfig::onModConfig);
        assertFalse(ArtConfig.disableParticles());
        ModLoadingContext.get().loadConfigs(configDir);

        assertTrue(ArtConfig.disableParticles());
        assertEquals(WeaponArt.STOMP, ArtConfig.defaultArtFor("GREATSWORD"));
        assertTrue(ArtConfig.allows(WeaponArt.STOMP, "GREATSWORD"));
        assertFalse(ArtConfig.allows(WeaponArt.STANCE, "GREATSWORD"));
        assertNull(ArtConfig.defaultArtFor("LONGSWORD"));
    }
}
