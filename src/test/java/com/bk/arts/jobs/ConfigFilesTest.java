/*
 * The two config files from the start: the host writes both with their defaults when the mod first
 * loads; an admin then gives the greatsword category Stomp in bks_weapon_arts-arts.toml and prices
 * it in bks_weapon_arts-skills.toml, the host re-reads them, and the art key that did nothing on a
 * greatsword without an art of its own now braces the stomp for the new price.
 */
package com.bk.arts.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bk.arts.mana.ArtsManaStore;

import example.ArtExample;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.ModLoadingContext;

import org.junit.jupiter.api.Test;

class ConfigFilesTest {
    @Test
    void editedCategoryArtAndPriceChangeWhatTheArtKeyDoes() throws Exception {
        ArtExample run = new ArtExample();
        Path arts = run.configDir.resolve("bks_weapon_arts-arts.toml");
        Path skills = run.configDir.resolve("bks_weapon_arts-skills.toml");
        String artsText = Files.readString(arts);
        String skillsText = Files.readString(skills);
        assertTrue(artsText.contains("categoryArts = []") && artsText.contains("disableParticles = false"), artsText);
        assertTrue(skillsText.contains("stanceAttackCost = 5.0") && skillsText.contains("stomp = 15.0"), skillsText);

        run.weapon("er_animations:greatsword", "-", "greatsword");
        run.keys("+V,2,-V,20");
        assertFalse(String.join("\n", run.log).contains("animation: "), String.join("\n", run.log));

        Files.writeString(arts, artsText.replace("categoryArts = []", "categoryArts = [\"GREATSWORD=STOMP\"]"));
        Files.writeString(skills, skillsText.replace("stomp = 15.0", "stomp = 40.0"));
        ModLoadingContext.get().loadConfigs(run.configDir); // the host re-reads the changed files
        run.keys("+V,2,-V");
        String log = String.join("\n", run.log);
        assertTrue(log.contains("animation: bks_weapon_arts:biped/stomp/stomp_brace"), log);
        // 40 taken, then the pool regains 0.25 a tick
        assertEquals(60.25F, ArtsManaStore.mana(run.game.player), 0.3F);
    }
}
