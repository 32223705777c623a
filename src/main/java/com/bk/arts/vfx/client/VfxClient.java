/*
 * Client registration of the effect visuals, added to the mod bus by BKWeaponArts on the client.
 * registerRenderers names a renderer for every entity type of WAEntities: the surge gets
 * SurgeRenderer (which draws thrown weapons through ThrownWeaponRenderer), the shaped visual draws
 * the crucible wings of the actor it follows (CrucibleWingsDraw), and the beam and the spike, whose
 * looks are particles, get a renderer that draws nothing.
 * registerParticles gives every particle type of FlightParticles and VfxParticles a provider made
 * from its sprite set, and hands each set to Flight.sprites under the type's registry name, so the
 * client's flight code can spawn those sprites by name; a particle sent through the level becomes a
 * plain drifting bead animated through its set.
 */
package com.bk.arts.vfx.client;

import com.bk.arts.vfx.entity.SurgePalette;
import com.bk.arts.vfx.entity.VfxEntity;
import com.bk.arts.vfx.flight.Flight;
import com.bk.arts.vfx.flight.FlightParticles;
import com.bk.arts.vfx.registry.WAEntities;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.registries.ForgeRegistries;

public final class VfxClient {
    private VfxClient() {}

    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(WAEntities.SURGE.get(), SurgeRenderer::new);
        event.registerEntityRenderer(WAEntities.BEAM.get(), Plain::new);
        event.registerEntityRenderer(WAEntities.VFX.get(), context -> new Plain<VfxEntity>(context) {
            @Override
            public void m_7392_(VfxEntity entity, float yaw, float partialTick, PoseStack stack, MultiBufferSource buffers, int light) {
                CrucibleWingsDraw.render(entity, stack, buffers, partialTick);
            }
        });
        event.registerEntityRenderer(WAEntities.SPIKE.get(), Plain::new);
    }

    public static void registerParticles(RegisterParticleProvidersEvent event) {
        FlightParticles.FAMILIES.values().forEach(type -> register(event, type.get()));
        for (SurgePalette palette : SurgePalette.values()) register(event, palette.particle());
    }

    private static void register(RegisterParticleProvidersEvent event, SimpleParticleType type) {
        String name = ForgeRegistries.PARTICLE_TYPES.getKey(type).m_135815_();
        event.registerSpriteSet(type, sprites -> {
            Flight.sprites(name, sprites);
            return (options, level, x, y, z, xd, yd, zd) -> new Bead(level, x, y, z, xd, yd, zd, sprites);
        });
    }

    /** Draws nothing: the entity shows itself through the particles it emits. */
    private static class Plain<T extends Entity> extends EntityRenderer<T> {
        private static final ResourceLocation NONE = new ResourceLocation("bks_weapon_arts", "textures/vfx/body_core.png");

        Plain(EntityRendererProvider.Context context) {
            super(context);
        }

        @Override
        public ResourceLocation m_5478_(T entity) {
            return NONE;
        }
    }

    /** A particle moving with its sent velocity, showing its set's frames over its life. */
    private static final class Bead extends TextureSheetParticle {
        private final SpriteSet sprites;

        Bead(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, SpriteSet sprites) {
            super(level, x, y, z);
            this.sprites = sprites;
            m_172260_(xd, yd, zd);
            m_108337_(sprites.m_5819_(0, f_107225_));
        }

        @Override
        public void m_5989_() {
            super.m_5989_();
            if (m_107276_()) m_108337_(sprites.m_5819_(f_107224_, f_107225_));
        }

        @Override
        public ParticleRenderType m_7556_() {
            return ParticleRenderType.f_107431_;
        }
    }
}
