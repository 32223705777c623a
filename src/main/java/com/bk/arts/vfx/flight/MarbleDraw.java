/*
 * Draws a surge flying as a marble of its school's colour, and the ghost it leaves when it goes.
 * render turns the pose to the surge's travel, applies the spec's tilt and roll, stretches the
 * body by the spec's sx (further for a streak, flatter for a blade) and draws a tumbling glowing
 * cube of the live body size in the synced tint. ghost runs once on the client when the surge is
 * removed: it lays fading motes back along the recorded position history, brightest and largest at
 * the newest end, and a last cloud puff where the body vanished.
 */
package com.bk.arts.vfx.flight;

import com.bk.arts.vfx.client.VfxDraw;
import com.bk.arts.vfx.client.VfxRenderTypes;
import com.bk.arts.vfx.entity.SurgeEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class MarbleDraw {
    private static final ResourceLocation CORE = new ResourceLocation("bks_weapon_arts", "textures/vfx/body_core.png");

    private MarbleDraw() {}

    public static void render(SurgeEntity entity, float partialTick, PoseStack stack, MultiBufferSource buffers) {
        float size = entity.bodySize(partialTick);
        if (size <= 0.01f) return;
        FlightSpec spec = entity.flightSpec();
        stack.m_85836_();
        Vec3 v = entity.m_20184_();
        if (v.m_82556_() > 1.0e-6) {
            double horizontal = Math.sqrt(v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_);
            stack.m_252781_(Axis.f_252436_.m_252977_((float) Math.toDegrees(Math.atan2(v.f_82481_, v.f_82479_))));
            stack.m_252781_(Axis.f_252403_.m_252977_((float) Math.toDegrees(Math.atan2(v.f_82480_, horizontal))));
        }
        // Tilt and roll are radians about the travel axis.
        stack.m_252781_(Axis.f_252529_.m_252977_((float) Math.toDegrees(spec.tilt() + spec.roll())));
        float stretch = Math.max(0.2f, spec.sx()) * (entity.flightStreak() ? 1.8f : 1f);
        stack.m_85841_(stretch, spec.isBlade() ? 0.35f : 1f, 1f);
        stack.m_252781_(Axis.f_252529_.m_252977_(entity.ageWith(partialTick) * 11.0f));
        VfxDraw.cube(stack, buffers.m_6299_(VfxRenderTypes.additive(CORE)), size, entity.tint(), 1.0f, 0.0f, 1.0f);
        stack.m_85849_();
    }

    /** The fading trace of a removed marble, from its history (newest first) ending at {@code pos}. */
    public static void ghost(FlightSpec spec, List<Vec3> history, Vec3 pos) {
        Flight.SIZE = spec.size();
        String mote = spec.isFire() ? Flight.fire(spec, "fire_flame") : Flight.g(spec, "trail");
        int n = history.size();
        for (int i = 0; i < n; i++) {
            float k = 1f - i / (float) n;
            Flight.schoolSpawn(spec, mote, history.get(i), Vec3.f_82478_,
                    (0.15f + spec.bodyL() * 0.1f) * (0.5f + 0.5f * k), 6 + Math.round(8 * k),
                    FlightParticle.Course.TRAIL, FlightParticle.Fade.EARLY, 0);
        }
        Flight.schoolSpawn(spec, spec.isFire() ? Flight.fire(spec, "fire_smoke") : Flight.g(spec, "cloud"), pos,
                new Vec3(0, 0.01, 0), 0.6f * Math.max(0.5f, spec.bodyL()), 10,
                FlightParticle.Course.CLOUD, FlightParticle.Fade.EARLY, 0);
    }
}
