/*
 * Describes one flight visual: its school, size tier, body and burst dimensions, landing extras,
 * body figure and orientation, and the overall particle size. The server builds it, FlightPacket
 * writes it field by field, and the client hands it to the Flight builders and scripts. The
 * factories fill the fields callers do not choose with neutral values: no smoke boost, pool,
 * pillar, afterburn or shatter, an aftermath length factor of 1, a straight SPINDLE body, no tilt
 * or roll, no stretch and size 1.
 */
package com.bk.arts.vfx.flight;

import net.minecraft.network.FriendlyByteBuf;

/**
 * L scales bursts and particles, bodyL is the body length, rw the ribbon width, ribbon and trail
 * the wake history length and density, burst and rays the landing particle and ray counts.
 */
public record FlightSpec(School school, Tier tier, float L, float bodyL, float rw, int ribbon, float trail,
                         int burst, int rays, float smokeMul, float pool, float pillar, float after, int afterburn,
                         int shatter, Figure figure, float tilt, float roll, float sx, boolean streak,
                         boolean fxFire, float size) {

    /** Size tier: n multiplies particle counts, s particle sizes; big tiers use "_big" sprites. */
    public enum Tier {
        SMALL(0.6f, 0.8f, false), MID(1.0f, 1.0f, false), LARGE(1.5f, 1.25f, true), HUGE(2.0f, 1.5f, true);

        public final float n;
        public final float s;
        public final boolean big;

        Tier(float n, float s, boolean big) {
            this.n = n;
            this.s = s;
            this.big = big;
        }

        public static Tier byOrdinal(int ordinal) {
            Tier[] all = values();
            return all[Math.max(0, Math.min(all.length - 1, ordinal))];
        }
    }

    /** Body figure; curve bends the body outline and wake (0 = straight). */
    public enum Figure {
        SPINDLE(0.0f), CRESCENT(1.0f);

        public final float curve;

        Figure(float curve) { this.curve = curve; }

        public static Figure byOrdinal(int ordinal) {
            Figure[] all = values();
            return all[Math.max(0, Math.min(all.length - 1, ordinal))];
        }
    }

    public static FlightSpec of(School school, Tier tier, float L, float rw, int ribbon, float trail,
                                int burst, int rays) {
        return new FlightSpec(school, tier, L, L, rw, ribbon, trail, burst, rays, 1f, 0f, 0f, 1f, 0, 0,
                Figure.SPINDLE, 0f, 0f, 1f, false, false, 1f);
    }

    public static FlightSpec fire(Tier tier, float L, float rw, int ribbon, float trail, int burst, int rays) {
        return of(School.FIRE, tier, L, rw, ribbon, trail, burst, rays);
    }

    public static FlightSpec glint(Tier tier, float L, float rw, int ribbon, float trail, int burst, int rays) {
        return of(School.GLINT, tier, L, rw, ribbon, trail, burst, rays);
    }

    /** A crescent blade: its own body length, tilted by {@code tilt} radians about its travel. */
    public static FlightSpec arc(School school, Tier tier, float L, float bodyL, float rw, int ribbon, float trail,
                                 int burst, int rays, float tilt) {
        return new FlightSpec(school, tier, L, bodyL, rw, ribbon, trail, burst, rays, 1f, 0f, 0f, 1f, 0, 0,
                Figure.CRESCENT, tilt, 0f, 1f, false, false, 1f);
    }

    /** Fire-family: the FIRE, DEATH and FRENZY schools, or any school drawn with fire textures. */
    public boolean isFire() {
        return fxFire || school == School.FIRE || school == School.DEATH || school == School.FRENZY;
    }

    public boolean isHoly() { return school == School.HOLY; }

    /** A crescent blade rather than a round or spindle body. */
    public boolean isBlade() { return figure == Figure.CRESCENT; }

    /** Scale of landing and launch bursts: the body scale L grown by the tier. */
    public float burstScale() { return L * tier.s; }

    /** Lifetime factor of lingering residue; a non-positive after counts as 1. */
    public float afterOf() { return after > 0f ? after : 1f; }

    public FlightSpec withFx(boolean fire) {
        return new FlightSpec(school, tier, L, bodyL, rw, ribbon, trail, burst, rays, smokeMul, pool, pillar,
                after, afterburn, shatter, figure, tilt, roll, sx, streak, fire, size);
    }

    public FlightSpec withSize(float newSize) {
        return new FlightSpec(school, tier, L, bodyL, rw, ribbon, trail, burst, rays, smokeMul, pool, pillar,
                after, afterburn, shatter, figure, tilt, roll, sx, streak, fxFire, newSize);
    }

    /** Writes every field in declaration order; read mirrors it. */
    public void write(FriendlyByteBuf b) {
        b.writeByte(school.ordinal());
        b.writeByte(tier.ordinal());
        b.writeFloat(L);
        b.writeFloat(bodyL);
        b.writeFloat(rw);
        b.m_130130_(ribbon);
        b.writeFloat(trail);
        b.m_130130_(burst);
        b.m_130130_(rays);
        b.writeFloat(smokeMul);
        b.writeFloat(pool);
        b.writeFloat(pillar);
        b.writeFloat(after);
        b.m_130130_(afterburn);
        b.m_130130_(shatter);
        b.writeByte(figure.ordinal());
        b.writeFloat(tilt);
        b.writeFloat(roll);
        b.writeFloat(sx);
        b.writeBoolean(streak);
        b.writeBoolean(fxFire);
        b.writeFloat(size);
    }

    public static FlightSpec read(FriendlyByteBuf b) {
        return new FlightSpec(School.byOrdinal(b.readByte()), Tier.byOrdinal(b.readByte()), b.readFloat(),
                b.readFloat(), b.readFloat(), b.m_130242_(), b.readFloat(), b.m_130242_(), b.m_130242_(),
                b.readFloat(), b.readFloat(), b.readFloat(), b.readFloat(), b.m_130242_(), b.m_130242_(),
                Figure.byOrdinal(b.readByte()), b.readFloat(), b.readFloat(), b.readFloat(), b.readBoolean(),
                b.readBoolean(), b.readFloat());
    }
}
