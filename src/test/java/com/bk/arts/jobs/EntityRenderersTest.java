/*
 * Entity renderers from the start: the surge Vacuum Slash launches reaches the client, and the
 * renderer the host collected for the surge type (SurgeRenderer) draws its client copy: a marble
 * body, one glowing cube (six quads) in the game's additive (eyes) layer of the core texture.
 * Crucible Wings spawns the shaped visual following the player, which keeps to the player as it
 * moves while the clip plays, and its renderer draws the wings' glass cells on the player's chest,
 * translucent over the game's white texture.
 */
package com.bk.arts.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bk.arts.vfx.entity.SurgeEntity;
import com.bk.arts.vfx.entity.VfxEntity;
import com.bk.arts.vfx.registry.WAEntities;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import example.ArtExample;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class EntityRenderersTest {
    private static ArtExample run;

    @BeforeAll
    static void start() throws Exception {
        run = new ArtExample();
    }

    /** Casts the art on a claymore; the first new client entity of the class within 40 ticks. */
    private static <T extends Entity> T appears(Class<T> type, String art) {
        Set<Entity> before = new HashSet<>(run.game.clientLevel.entities());
        RosterCast.cast(run, art, "+V,2,-V");
        for (int i = 0; i < 40; i++) {
            for (Entity e : run.game.clientLevel.entities()) if (type.isInstance(e) && !before.contains(e)) return type.cast(e);
            run.ticks(1);
        }
        return null;
    }

    /** Vertices the type's renderer draws for the entity, by render type. */
    private static Map<String, Integer> draw(EntityType<?> type, Entity entity) {
        @SuppressWarnings("unchecked")
        EntityRenderer<Entity> renderer = (EntityRenderer<Entity>) run.loader.renderers.get(type)
                .m_174009_(new EntityRendererProvider.Context());
        Map<String, Integer> vertices = new TreeMap<>();
        renderer.m_7392_(entity, 0.0F, 1.0F, new PoseStack(), layer -> new VertexConsumer() {
            public VertexConsumer m_5483_(double x, double y, double z) {
                vertices.merge(layer.toString(), 1, Integer::sum);
                return this;
            }
            public VertexConsumer m_6122_(int r, int g, int b, int a) { return this; }
            public VertexConsumer m_7421_(float u, float v) { return this; }
            public VertexConsumer m_7122_(int u, int v) { return this; }
            public VertexConsumer m_7120_(int u, int v) { return this; }
            public VertexConsumer m_5601_(float x, float y, float z) { return this; }
            public void m_5752_() {}
        }, 0xF000F0);
        return vertices;
    }

    @Test
    void theSurgeRendererDrawsTheSurgeTheArtLaunched() {
        SurgeEntity surge = appears(SurgeEntity.class, "vacuum_slash");
        assertNotNull(surge, String.join("\n", run.log));
        RenderType eyes = RenderType.m_110488_(new ResourceLocation("bks_weapon_arts", "textures/vfx/body_core.png"));
        assertEquals(Map.of(eyes.toString(), 24),
                draw(WAEntities.SURGE.get(), surge));
    }

    @Test
    void theCrucibleWingsFollowThePlayerAndDrawOnIt() {
        VfxEntity wings = appears(VfxEntity.class, "crucible_wings");
        assertNotNull(wings, String.join("\n", run.log));
        assertSame(run.game.localPlayer, wings.followedActor());
        run.game.player.m_6034_(1.5, 0.0, -1.0);
        run.ticks(2);
        assertEquals(run.game.localPlayer.m_20182_(), wings.m_20182_());
        Map<String, Integer> cells = draw(WAEntities.VFX.get(), wings);
        RenderType glass = RenderType.m_110473_(new ResourceLocation("textures/misc/white.png"));
        assertTrue(cells.getOrDefault(glass.toString(), 0) > 0, cells.toString());
    }
}
