/*
 * A weapon stamped with one of Epic Fight's own innate skills, from the start: a claymore stamped
 * epicfight:sweeping_edge. The ART slot holds Epic Fight's skill and the art key casts it: its clip
 * plays and its blow hurts the target, as an Epic Fight attack of that clip. A stamp naming no
 * registered skill leaves the slot empty and the key plays nothing.
 */
package com.bk.arts.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bk.arts.art.ArtSkillSlot;

import example.ArtExample;

import org.junit.jupiter.api.Test;

import yesman.epicfight.world.damagesource.EpicFightDamageSource;

class EpicFightInnateSkillTest {
    @Test
    void theArtKeyCastsTheStampedEpicFightSkillAndAnUnknownOneNothing() throws Exception {
        ArtExample run = ArtExample.run("er_animations:claymore", "epicfight:sweeping_edge", "+V,2,-V,20");
        String text = String.join("\n", run.log);
        assertEquals("epicfight:sweeping_edge",
                run.patch.getSkill(ArtSkillSlot.ART).getSkill().getRegistryName().toString());
        assertTrue(run.log.contains("tick 1: animation: epicfight:biped/skill/sweeping_edge"), text);
        assertFalse(run.hits.isEmpty(), text);
        var source = assertInstanceOf(EpicFightDamageSource.class, run.hits.get(0).getSource());
        assertEquals("epicfight:biped/skill/sweeping_edge", source.getAnimation().registryName().toString());

        run.weapon("er_animations:claymore", "epicfight:no_such_skill", "greatsword");
        run.ticks(1);
        assertNull(run.patch.getSkill(ArtSkillSlot.ART).getSkill());
        int before = run.log.size();
        run.keys("+V,2,-V,20");
        assertFalse(String.join("\n", run.log.subList(before, run.log.size())).contains("animation:"), text);
    }
}
