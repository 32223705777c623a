/*
 * Carries one visual-effect event from the server to nearby clients and replays it there. Each
 * static builder picks a Kind, a FlightSpec, an anchor point, a direction vector and a lane id,
 * and packs kind-specific numbers into the float tail. It then hands the packet to send, which
 * targets clients near the anchor over ArtNetwork.CHANNEL. encode and decode must mirror each
 * other field for field, and handle queues FlightClient.play on the client thread. Only the jet
 * and beam builders pass the caller's id; every other builder passes 0.
 */
package com.bk.arts.vfx.flight;

import com.bk.arts.network.ArtNetwork;
import com.bk.arts.vfx.effect.ExplosionSize;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * One S2C effect descriptor: a kind, its {@link FlightSpec}, an anchor, a direction,
 * a lane id and a per-kind float tail. {@link #send} broadcasts it to clients within
 * 64 blocks of the anchor.
 */
public final class FlightPacket {
    /**
     * The ordinal travels as a single byte, so inserting or reordering constants changes which
     * kind a peer built with a different order decodes. decode clamps values above the last index
     * to SOURCE_ART.
     */
    public enum Kind {
        LANDING, LANDING_SMALL, LAUNCH, HAND, PILLAR, EMBERS, JET, JET_AIM, VORTEX, SURGE, CHIPS,
        JET_END,
        FIELD,
        TIDE,
        DISSOLVE,
        BEAM,
        BEAM_END,
        SLASH,
        BLIZZARD,
        FIRE_AFTERSLASH,
        DEATH_WEAPON_TRAIL,
        IGNITION_SEED,
        SOURCE_ART
    }

    public final Kind kind;
    public final FlightSpec spec;
    public final Vec3 at;
    public final Vec3 dir;
    /** Lane id for jets and beams; 0 otherwise. */
    public final int id;
    /** Per-kind tail (intensity, count, sizes, factors, colours...). */
    public final float[] f;

    /**
     * values is stored as given, with no copy, so an array passed in (as chips does) must not be
     * changed afterwards. Calling with no trailing arguments yields an empty tail, which encodes
     * as a count of 0.
     */
    public FlightPacket(Kind kind, FlightSpec spec, Vec3 at, Vec3 dir, int id, float... values) {
        this.kind = kind;
        this.spec = spec;
        this.at = at;
        this.dir = dir;
        this.id = id;
        this.f = values;
    }

    // --- builders ------------------------------------------------------------

    private static final Vec3 Flight_UP = new Vec3(0, 1, 0);

    /** Sends {@code packet} to clients within 64 blocks of its anchor. */
    public static void send(ServerLevel level, FlightPacket packet) {
        // The distributor supplier builds its TargetPoint from the three fields of packet.at and
        // the level's m_46472_() value, so the packet reaches only clients near the anchor.
        ArtNetwork.CHANNEL.send(
                PacketDistributor.NEAR.with(() -> new PacketDistributor.TargetPoint(
                        packet.at.f_82479_, packet.at.f_82480_, packet.at.f_82481_,
                        64.0, level.m_46472_())),
                packet);
    }

    /**
     * The anchor is handle and dir carries tip relative to handle. The eight-value tail is the
     * spike offset (3 values), the slash offset (3), purity, then vertical as 1 or 0. The spec is
     * a fixed DARK, MID-tier one.
     */
    public static void deathWeaponTrail(
            ServerLevel level,
            Vec3 handle,
            Vec3 tip,
            Vec3 spikeDir,
            Vec3 slashDir,
            float purity,
            boolean vertical) {
        // spikeDir and slashDir are taken relative to handle with m_82546_, the same way tip
        // becomes dir, so every point in this packet is measured from the anchor.
        Vec3 spike = spikeDir.m_82546_(handle);
        Vec3 slash = slashDir.m_82546_(handle);
        send(level, new FlightPacket(
                Kind.DEATH_WEAPON_TRAIL,
                FlightSpec.of(
                        School.DARK,
                        FlightSpec.Tier.MID,
                        1.0F,
                        0.2F,
                        0,
                        0.0F,
                        0,
                        0),
                handle,
                tip.m_82546_(handle),
                0,
                (float) spike.f_82479_, (float) spike.f_82480_, (float) spike.f_82481_,
                (float) slash.f_82479_, (float) slash.f_82480_, (float) slash.f_82481_,
                purity,
                vertical ? 1.0F : 0.0F));
    }

    /**
     * Fire afterslash anchored at {@code root}; the tip and both rail points travel
     * as offsets from {@code root}.
     */
    public static void fireAfterSlash(
            ServerLevel level,
            Vec3 root,
            Vec3 tip,
            Vec3 startLocal,
            Vec3 endLocal,
            int strokeDirection,
            int color,
            float purity) {
        // The nine-value tail is start (3 values), end (3), strokeDirection, color and purity. The
        // two ints are widened to float by the varargs call.
        Vec3 start = startLocal.m_82546_(root);
        Vec3 end = endLocal.m_82546_(root);
        send(level, new FlightPacket(
                Kind.FIRE_AFTERSLASH,
                FlightSpec.fire(
                        FlightSpec.Tier.MID,
                        1.0F,
                        0.2F,
                        0,
                        0.0F,
                        0,
                        0),
                root,
                tip.m_82546_(root),
                0,
                (float) start.f_82479_, (float) start.f_82480_, (float) start.f_82481_,
                (float) end.f_82479_, (float) end.f_82480_, (float) end.f_82481_,
                strokeDirection,
                color,
                purity));
    }

    /**
     * Always points along Flight_UP, with the five-value tail duration, gravity, radius, seed, color
     * in that order.
     */
    public static void blizzard(
            ServerLevel level,
            FlightSpec spec,
            Vec3 origin,
            int duration,
            float gravity,
            float radius,
            int seed,
            int color) {
        send(level, new FlightPacket(
                Kind.BLIZZARD,
                spec,
                origin,
                Flight_UP,
                0,
                duration,
                gravity,
                radius,
                seed,
                color));
    }

    public static void landing(ServerLevel level, FlightSpec spec, Vec3 at, Vec3 dir, boolean small) {
        // Carries no tail; the small flag alone picks LANDING_SMALL over LANDING.
        send(level, new FlightPacket(small ? Kind.LANDING_SMALL : Kind.LANDING, spec, at, dir, 0));
    }

    /** A landing burst carrying an explosion size. */
    public static void explosion(ServerLevel level, FlightSpec spec, Vec3 at, Vec3 dir, ExplosionSize size) {
        explosion(level, spec, at, dir, size, 1.0F);
    }

    /** As {@link #explosion(ServerLevel, FlightSpec, Vec3, Vec3, ExplosionSize)}, with a scale. */
    public static void explosion(
            ServerLevel level, FlightSpec spec, Vec3 at, Vec3 dir, ExplosionSize size, float scale) {
        // Reuses Kind.LANDING, so a LANDING tail is empty from landing but holds two values,
        // size.level() and scale, from explosion. The shorter overload supplies scale 1.0.
        send(level, new FlightPacket(Kind.LANDING, spec, at, dir, 0, size.level(), scale));
    }

    public static void launch(ServerLevel level, FlightSpec spec, Vec3 at, Vec3 dir) {
        send(level, new FlightPacket(Kind.LAUNCH, spec, at, dir, 0));
    }

    /**
     * The tail is empty, while the styled overload below sends a one-value tail holding style.
     */
    public static void hand(ServerLevel level, FlightSpec spec, Vec3 at, Vec3 facing) {
        send(level, new FlightPacket(Kind.HAND, spec, at, facing, 0));
    }

    public static void hand(ServerLevel level, FlightSpec spec, Vec3 at, Vec3 facing, int style) {
        send(level, new FlightPacket(Kind.HAND, spec, at, facing, 0, style));
    }

    /**
     * Redmanes hand: a {@code HAND} packet with style 9 that also carries the offset
     * from {@code at} to {@code target}.
     */
    public static void redmanes(ServerLevel level, FlightSpec spec, Vec3 at, Vec3 target, Vec3 dir) {
        Vec3 d = target.m_82546_(at);
        // The tail is [9, offset x3]. Its first value sits where the styled hand overload puts its
        // style, so every styled HAND packet keeps the style at index 0.
        send(level, new FlightPacket(Kind.HAND, spec, at, dir, 0, 9.0F,
                (float) d.f_82479_, (float) d.f_82480_, (float) d.f_82481_));
    }

    public static void pillar(ServerLevel level, Vec3 ground, float heightScale) {
        // Uses a fixed fire MID spec pointing along Flight_UP, with a single-value tail holding
        // heightScale.
        send(level, new FlightPacket(Kind.PILLAR, FlightSpec.fire(FlightSpec.Tier.MID, 1.0F, 0.2F, 0, 0.0F, 0, 0),
                ground, Flight_UP, 0, heightScale));
    }

    /** Ember motes around {@code near}. */
    public static void embers(ServerLevel level, Vec3 near, int count, float radius) {
        // Uses the same fixed fire spec as pillar, with the tail [count, radius].
        send(level,
                new FlightPacket(Kind.EMBERS, FlightSpec.fire(FlightSpec.Tier.MID, 1.0F, 0.2F, 0, 0.0F, 0, 0),
                        near, Flight_UP, 0, count, radius));
    }

    // --- jet / beam lanes ----------------------------------------------------

    public static void jet(ServerLevel level, int id, FlightSpec spec, Vec3 tail, Vec3 back,
                           int count, float length, float coneDeg, int tint, float scale, int scorchTick) {
        // tail is the emission point and back the direction. The six-value tail is count, length,
        // coneDeg, tint, scale, scorchTick, and id names the lane the later jetAim and jetEnd calls
        // refer to.
        send(level, new FlightPacket(Kind.JET, spec, tail, back, id,
                count, length, coneDeg, tint, scale, scorchTick));
    }

    public static void jetAim(ServerLevel level, int id, Vec3 tail, Vec3 back) {
        // Carries no tail and a fixed fire spec; only tail, back and the lane id vary.
        send(level, new FlightPacket(Kind.JET_AIM,
                FlightSpec.fire(FlightSpec.Tier.MID, 1.0F, 0.2F, 0, 0.0F, 0, 0), tail, back, id));
    }

    /** One beam segment for lane {@code id}. */
    public static void beam(ServerLevel level, int id, FlightSpec spec, Vec3 a, Vec3 b, float width) {
        // b travels in the dir slot, which encode narrows to float, while the anchor a keeps
        // double precision.
        send(level, new FlightPacket(Kind.BEAM, spec, a, b, id, width));
    }

    /** Ends lane {@code id}'s beam. */
    public static void beamEnd(ServerLevel level, int id, Vec3 tail) {
        // Ends a beam lane with a fixed glint spec, whereas jetEnd below uses a fire spec; both
        // point along Flight_UP.
        send(level, new FlightPacket(Kind.BEAM_END,
                FlightSpec.glint(FlightSpec.Tier.MID, 1.0F, 0.2F, 0, 0.0F, 0, 0), tail, Flight_UP, id));
    }

    /** Ends lane {@code id}'s jet. */
    public static void jetEnd(ServerLevel level, int id, Vec3 tail) {
        send(level, new FlightPacket(Kind.JET_END,
                FlightSpec.fire(FlightSpec.Tier.MID, 1.0F, 0.2F, 0, 0.0F, 0, 0),
                tail, Flight_UP, id));
    }

    public static void vortex(ServerLevel level, FlightSpec spec, Vec3 near, Vec3 dir,
                              int ticks, float height, float radius, float speed, int density, float turn) {
        // The seven-value tail ends with 0; storm sends the same layout with 1 there.
        send(level, new FlightPacket(Kind.VORTEX, spec, near, dir, 0,
                ticks, height, radius, speed, density, turn, 0F));
    }

    /** Vortex variant flagged as a storm (last value 1). */
    public static void storm(ServerLevel level, FlightSpec spec, Vec3 near, Vec3 dir,
                              int ticks, float height, float radius, float speed, int density, float turn) {
        send(level, new FlightPacket(Kind.VORTEX, spec, near, dir, 0,
                ticks, height, radius, speed, density, turn, 1F));
    }

    public static void surge(ServerLevel level, FlightSpec spec, Vec3 center, int rise, int hold, int sink) {
        // Delegates with scale 1.0, giving the tail [rise, hold, sink, 1.0] along Flight_UP.
        surge(level, spec, center, rise, hold, sink, 1.0F);
    }

    /** As {@link #surge(ServerLevel, FlightSpec, Vec3, int, int, int)}, with a scale. */
    public static void surge(
            ServerLevel level, FlightSpec spec, Vec3 center, int rise, int hold, int sink, float scale) {
        send(level, new FlightPacket(Kind.SURGE, spec, center, Flight_UP, 0, rise, hold, sink, scale));
    }

    public static void surge(
            ServerLevel level, FlightSpec spec, Vec3 center, Vec3 normal, int rise, int hold, int sink, float scale) {
        // Same four-value tail as the Flight_UP overload, but the caller's normal fills the dir
        // slot.
        send(level, new FlightPacket(Kind.SURGE, spec, center, normal, 0, rise, hold, sink, scale));
    }

    public static void surge(
            ServerLevel level, FlightSpec spec, Vec3 center, Vec3 normal, int rise, int hold, int sink, float scale, boolean ring) {
        // Appends ring as 1 or 0, so this overload's tail has five values against four from the
        // others.
        send(level, new FlightPacket(Kind.SURGE, spec, center, normal, 0,
                rise, hold, sink, scale, ring ? 1F : 0F));
    }

    /** Chips: {@code scale} and {@code each} lead the tail, followed by {@code offsets}. */
    public static void chips(ServerLevel level, Vec3 at, Vec3 fwd, float scale,
                                     float[] offsets, int each) {
        // The tail is two slots longer than the caller's. For example, a three-value tail gives
        // values [scale, each, t0, t1, t2], five long.
        float[] values = new float[2 + offsets.length];
        values[0] = scale;
        // each is an int widened to float when stored.
        values[1] = each;
        System.arraycopy(offsets, 0, values, 2, offsets.length);
        send(level, new FlightPacket(Kind.CHIPS,
                FlightSpec.fire(FlightSpec.Tier.MID, 1.0F, 0.2F, 0, 0.0F, 0, 0), at, fwd, 0, values));
    }

    /** Field shell around {@code centre}, pointing up; {@code shatter} travels as 1 or 0. */
    public static void field(ServerLevel level, FlightSpec spec, Vec3 centre, int type,
                              int len, float radius, float scale, float p1, float p2, boolean shatter) {
        // Builds the up vector anew rather than using Flight_UP. The seven-value tail is type,
        // len, radius, scale, p1, p2, then shatter as 1 or 0.
        send(level, new FlightPacket(Kind.FIELD, spec, centre, new Vec3(0, 1, 0), 0,
                type, len, radius, scale, p1, p2, shatter ? 1F : 0F));
    }

    public static void tide(ServerLevel level, FlightSpec spec, Vec3 near, Vec3 heading,
                              int ticks, float radius, float speed) {
        // The three-value tail is ticks, radius, speed, with the caller's heading in the dir slot.
        send(level, new FlightPacket(
                Kind.TIDE,
                spec,
                near,
                heading,
                0,
                ticks,
                radius,
                speed));
    }

    public static void slash(ServerLevel level, FlightSpec spec, Vec3 pivot, Vec3 forward,
                              float sweep, float reach, int ticks, int rate, float scale,
                              boolean single) {
        // forward fills the dir slot, so it travels at float precision. The six-value tail ends
        // with single as 1 or 0.
        send(level, new FlightPacket(Kind.SLASH, spec, pivot, forward, 0,
                sweep, reach, ticks, rate, scale, single ? 1F : 0F));
    }

    public static void dissolve(ServerLevel level, FlightSpec spec, Vec3 ground, Vec3 dir) {
        // Carries no tail; spec, ground and dir are all the client receives.
        send(level, new FlightPacket(Kind.DISSOLVE, spec, ground, dir, 0));
    }

    // --- codec ---------------------------------------------------------------

    public static void encode(FlightPacket p, FriendlyByteBuf b) {
        // Wire order is the kind byte, spec, anchor, direction, id, tail count, then tail values.
        // decode reads them in exactly this order, so both methods must change together.
        b.writeByte(p.kind.ordinal());
        p.spec.write(b);
        b.writeDouble(p.at.f_82479_);
        b.writeDouble(p.at.f_82480_);
        b.writeDouble(p.at.f_82481_);
        // dir is narrowed to float, so values sent in this slot (beam b, slash forward,
        // windField heading) arrive with float precision.
        b.writeFloat((float) p.dir.f_82479_);
        b.writeFloat((float) p.dir.f_82480_);
        b.writeFloat((float) p.dir.f_82481_);
        // Written with m_130130_; decode reads it back with the matching m_130242_.
        b.m_130130_(p.id);
        // The tail length goes out as one byte, ahead of the values.
        b.writeByte(p.f.length);
        for (float v : p.f) b.writeFloat(v);
    }

    public static FlightPacket decode(FriendlyByteBuf b) {
        // Picks the kind by ordinal, capped at the last index. With 23 kinds, a byte of 30 gives
        // min(22, 30) = 22, which is SOURCE_ART.
        Kind kind = Kind.values()[Math.min(Kind.values().length - 1, b.readByte())];
        FlightSpec spec = FlightSpec.read(b);
        Vec3 at = new Vec3(b.readDouble(), b.readDouble(), b.readDouble());
        Vec3 dir = new Vec3(b.readFloat(), b.readFloat(), b.readFloat());
        int id = b.m_130242_();
        // n comes back through readByte, mirroring the writeByte of the length in encode.
        int n = b.readByte();
        float[] values = new float[n];
        for (int i = 0; i < n; i++) values[i] = b.readFloat();
        // The rebuilt packet holds fresh vectors and a new tail array, and its dir holds
        // float-rounded values.
        return new FlightPacket(kind, spec, at, dir, id, values);
    }

    /** Plays the packet on the client thread. */
    public static void handle(FlightPacket packet, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // enqueueWork defers playback to the main thread. unsafeRunWhenOn runs the inner supplier
        // only on the CLIENT dist, so FlightClient is reached only on a client.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> FlightClient.play(packet)));
        // Marked handled straight away, even though play runs later from the queued work.
        context.setPacketHandled(true);
    }

    /** A {@code VORTEX} packet with fixed wind-field parameters. */
    public static void windField(
            ServerLevel level,
            FlightSpec spec,
            Vec3 wellCenter,
            Vec3 heading,
            int ticks,
            float height,
            float radius,
            float initialRadius,
            int growthTicks
    ) {
        // Also sent as VORTEX, but with a nine-value tail against seven from vortex and storm. The
        // tail is ticks, height, radius, then the fixed 0, 12, 0.48, 2, then
        // initialRadius and growthTicks. heading fills the dir slot.
        send(level, new FlightPacket(
                Kind.VORTEX,
                spec,
                wellCenter,
                heading,
                0,
                ticks,
                height,
                radius,
                0F,
                12F,
                0.48F,
                2F,
                initialRadius,
                growthTicks));
    }
}
