/*
 * Entity renderers from the start: the surge Vacuum Slash launches reaches the client, and the
 * renderer the host collected for the surge type (SurgeRenderer) draws its client copy: a marble
 * body, one glowing cube (six quads) in the additive layer of the core texture.
 */
package com.bk.arts.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.bk.arts.vfx.entity.SurgeEntity;
import com.bk.arts.vfx.registry.WAEntities;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import example.ArtExample;

import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.Test;

class EntityRenderersTest {
    @Test
    void theSurgeRendererDrawsTheSurgeTheArtLaunched() throws Exception {
        ArtExample run = new ArtExample();
        run.weapon("er_animations:claymore", "vacuum_slash", "greatsword");
        run.keys("+V,2,-V");
        Entity surge = null;
        for (int i = 0; i < 40 && surge == null; i++) {
            run.ticks(1);
            surge = run.game.clientLevel.entities().stream().filter(e -> e instanceof SurgeEntity).findFirst().orElse(null);
        }
        assertNotNull(surge, String.join("\n", run.log));

        @SuppressWarnings("unchecked")
        EntityRenderer<Entity> renderer = (EntityRenderer<Entity>) run.loader.renderers.get(WAEntities.SURGE.get())
                .m_174009_(new EntityRendererProvider.Context());
        Map<String, Integer> vertices = new TreeMap<>();
        renderer.m_7392_(surge, 0.0F, 1.0F, new PoseStack(), type -> new VertexConsumer() {
            public VertexConsumer m_5483_(double x, double y, double z) {
                vertices.merge(type.toString(), 1, Integer::sum);
                return this;
            }
            public VertexConsumer m_6122_(int r, int g, int b, int a) { return this; }
            public VertexConsumer m_7421_(float u, float v) { return this; }
            public VertexConsumer m_7122_(int u, int v) { return this; }
            public VertexConsumer m_7120_(int u, int v) { return this; }
            public VertexConsumer m_5601_(float x, float y, float z) { return this; }
            public void m_5752_() {}
        }, 0xF000F0);

        assertEquals(Map.of("bks_weapon_arts_additive:bks_weapon_arts:textures/vfx/body_core.png", 24), vertices);
        run.game.stop();
    }
}
