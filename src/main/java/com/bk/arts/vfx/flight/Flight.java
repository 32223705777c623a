/*
 * Resolves particle sprite names for each school and spawns the particles for a launch effect, on
 * the client only. Sprites must first be registered by name through sprites(). Name resolution
 * goes through ReviewedParticleBanks, then school-specific rules, then glint_* fallbacks in fire()
 * and g(). Every spawn ends in the long spawn overload, which applies the shared SIZE scale and
 * several drop rules, so it can return null. launchFlash sets SIZE from the spec before it spawns
 * anything, and that value stays in force for later spawns until the next call sets it.
 */
package com.bk.arts.vfx.flight;

import com.bk.arts.config.ArtConfig;
import com.bk.arts.vfx.client.VfxDraw;
import com.bk.arts.vfx.flight.FlightParticle.Course;
import com.bk.arts.vfx.flight.FlightParticle.Fade;
import com.bk.arts.vfx.flight.FlightParticle.Mode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Sprite registry, per-school particle tables, and the helpers that spawn launch effects.
 */
@OnlyIn(Dist.CLIENT)
public final class Flight {

    /** Orthonormal basis with {@code ex} along a direction. */
    record Frame(Vec3 ex, Vec3 ey, Vec3 ez) {
        static Frame along(Vec3 dir) {
            // A direction whose squared length is below 1e-8 cannot be normalised, so it falls
            // back to the x axis.
            Vec3 ex = dir.m_82556_() < 1e-08 ? new Vec3(1.0, 0.0, 0.0) : dir.m_82541_();
            // Avoid a degenerate cross product when dir is nearly vertical.
            Vec3 up = Math.abs(ex.f_82480_) > 0.95 ? new Vec3(0.0, 0.0, 1.0) : new Vec3(0.0, 1.0, 0.0);
            // Example: for dir (0,0,1), up is (0,1,0) and ez = ex × up = (-1,0,0).
            Vec3 ez = ex.m_82537_(up).m_82541_();
            // Continuing that example, ey = ez × ex = (0,1,0), which completes a right-handed
            // basis without a second normalisation, since ez and ex are already unit and
            // perpendicular.
            Vec3 ey = ez.m_82537_(ex);
            return new Frame(ex, ey, ez);
        }

        /** Offset of radius r at angle a in the plane perpendicular to ex. */
        Vec3 side(double a, double r) {
            // At angle 0 the offset is r along ez, and at π/2 it is r along ey, so sampling a over
            // 0..2π traces a circle around ex.
            return ey.m_82490_(Math.sin(a) * r).m_82549_(ez.m_82490_(Math.cos(a) * r));
        }
    }

    public interface Script {
        boolean tick();
    }

    /**
     * Filled only through sprites(). Every lookup in art, fire, g and spawn depends on a name
     * being registered before particles are spawned.
     */
    static final Map<String, SpriteSet> SPRITES = new HashMap<>();
    /**
     * Multiplied into every spawned particle's scale. launchFlash overwrites it on each call.
     */
    static float SIZE = 1.0F;
    /**
     * Only the test against 1 is read: any value below 1 turns on the quarter-drop counter in
     * spawn.
     */
    static float emissionDensity = 1.0F;
    private static int emissionOrdinal;
    static final Vec3 UP = new Vec3(0.0, 1.0, 0.0);
    /**
     * Can be replaced from outside. While it returns true, spawn discards each emission on a coin
     * flip.
     */
    public static BooleanSupplier halved = () -> false;
    /** Per-school slash particle parts: sprite followed by six tuning floats. */
    static final Map<String, Object[][]> SLASH_PARTS = new HashMap<>();
    static final List<Script> unused;

    static {
        // Each row is a sprite name followed by six floats. Schools carry different row counts;
        // frost has three and lightning two.
        SLASH_PARTS.put("fire",
                new Object[][]{{"flight_fire_spew", 1.1F, 0.42F, 0.5F, 0.9F, 0.002F, 0.0F},
                {"fire_flame", 0.6F, 0.26F, 0.5F, 0.92F, 0.003F, 0.0F},
                {"fire_ember", 0.4F, 0.09F, 0.6F, 0.93F, 0.005F, 0.001F},
                {"fire_smoke", 0.12F, 0.45F, 0.3F, 0.9F, 0.003F, 0.0F}});
        SLASH_PARTS.put("blood",
                new Object[][]{{"blood_spew", 0.9F, 0.21F, 0.6F, 0.92F, 0.0F, 0.012F},
                {"blood_flame", 0.6F, 0.32F, 0.45F, 0.9F, 0.003F, 0.0F},
                {"blood_trail", 0.6F, 0.13F, 0.7F, 0.94F, 0.0F, 0.015F},
                {"blood_cloud", 0.12F, 0.46F, 0.3F, 0.9F, 0.003F, 0.0F}});
        SLASH_PARTS.put("frost",
                new Object[][]{{"frost_flake", 0.9F, 0.2F, 0.55F, 0.93F, 0.001F, 0.003F},
                {"frost_spew", 0.5F, 0.26F, 0.5F, 0.9F, 0.002F, 0.0F},
                {"frost_cloud", 0.15F, 0.5F, 0.3F, 0.9F, 0.003F, 0.0F}});
        SLASH_PARTS.put("lightning",
                new Object[][]{{"lightning_spark", 1.15F, 0.36F, 0.18F, 0.8F, 0.002F, 0.0F},
                {"lightning_twinkle", 0.18F, 0.18F, 0.1F, 0.9F, 0.002F, 0.0F}});
        SLASH_PARTS.put("holyg",
                new Object[][]{{"holyg_spew", 0.9F, 0.26F, 0.5F, 0.9F, 0.002F, 0.0F},
                {"holyg_twinkle", 0.4F, 0.28F, 0.45F, 0.9F, 0.002F, 0.0F},
                {"holyg_chip", 0.3F, 0.14F, 0.6F, 0.93F, 0.0F, 0.01F}});
        SLASH_PARTS.put("wind",
                new Object[][]{{"wind_wisp", 0.8F, 0.3F, 0.55F, 0.93F, 0.001F, 0.0F},
                {"wind_puff", 0.5F, 0.34F, 0.45F, 0.92F, 0.002F, 0.0F},
                {"wind_cloud", 0.2F, 0.5F, 0.35F, 0.94F, 0.002F, 0.0F}});
        SLASH_PARTS.put("glint",
                new Object[][]{{"glint_spew", 0.9F, 0.26F, 0.5F, 0.9F, 0.002F, 0.0F},
                {"glint_twinkle", 0.4F, 0.28F, 0.45F, 0.9F, 0.002F, 0.0F},
                {"crystal_chip", 0.3F, 0.14F, 0.6F, 0.93F, 0.0F, 0.01F}});
        SLASH_PARTS.put("dark_legacy",
                new Object[][]{{"dark_soul", 0.3F, 0.34F, 0.4F, 0.9F, 0.004F, 0.0F},
                {"dark_trail", 0.7F, 0.3F, 0.5F, 0.9F, 0.002F, 0.0F},
                {"dark_cloud", 0.4F, 0.5F, 0.35F, 0.9F, 0.003F, 0.0F}});
        SLASH_PARTS.put("poison",
                new Object[][]{{"poison_spew", 0.8F, 0.26F, 0.5F, 0.9F, 0.002F, 0.0F},
                {"poison_trail", 0.6F, 0.22F, 0.55F, 0.92F, 0.002F, 0.0F},
                {"poison_cloud", 0.25F, 0.5F, 0.3F, 0.9F, 0.003F, 0.0F}});
        SLASH_PARTS.put("rot",
                new Object[][]{{"rot_butterfly", 0.25F, 0.3F, 0.4F, 0.9F, 0.004F, 0.0F},
                {"rot_spew", 0.7F, 0.26F, 0.5F, 0.9F, 0.002F, 0.0F},
                {"rot_trail", 0.5F, 0.22F, 0.55F, 0.92F, 0.002F, 0.0F}});
        SLASH_PARTS.put("dark",
                new Object[][]{{"dark_fire_spew", 1.1F, 0.42F, 0.5F, 0.9F, 0.002F, 0.0F},
                {"dark_flame", 0.6F, 0.26F, 0.5F, 0.92F, 0.003F, 0.0F},
                {"dark_frost_mote", 0.4F, 0.24F, 0.5F, 0.9F, 0.003F, 0.0F},
                {"dark_cloud", 0.2F, 0.48F, 0.3F, 0.9F, 0.003F, 0.0F}});
        // frenzy and death share the fire array instance itself, so a change to one school's rows
        // changes all three.
        SLASH_PARTS.put("frenzy", SLASH_PARTS.get("fire"));
        SLASH_PARTS.put("death", SLASH_PARTS.get("fire"));
        // velvet shares the same instance as glint.
        SLASH_PARTS.put("velvet", SLASH_PARTS.get("glint"));
        SLASH_PARTS.put("gravity",
                new Object[][]{{"gravity_trail", 0.8F, 0.28F, 0.5F, 0.9F, 0.0F, 0.0F},
                {"gravity_twinkle", 0.5F, 0.34F, 0.5F, 0.9F, 0.002F, 0.0F},
                {"gravity_cloud", 0.3F, 0.5F, 0.35F, 0.9F, 0.003F, 0.0F}});
        unused = new ArrayList<>();
    }

    private Flight() {}

    /* === Sprite registry and utilities === */

    public static void sprites(String name, SpriteSet set) { SPRITES.put(name, set); }

    static RandomSource rnd() { return Minecraft.m_91087_().f_91073_.f_46441_; }
    static ClientLevel level() { return Minecraft.m_91087_().f_91073_; }
    /**
     * The result is a scale factor from 0.85 up to just under 1.15.
     */
    static float vary() { return 0.85f + rnd().m_188501_() * 0.30f; }

    /** Per-school footprint base size. */
    static float wakeMote(School s) {
        // A switch expression with no default, so adding a School constant without a case here
        // stops compilation.
        return switch (s) {
            case LIGHTNING    -> 0.182f;
            case FIRE         -> 0.17f;
            case FROST        -> 0.12f;
            case HOLY         -> 0.12f;
            case GRAVITY, VOID, BASALT -> 0.13f;
            case DARK         -> 0.14f;
            case POISON, ROT  -> 0.12f;
            case DEATH, FRENZY -> 0.17f;
            case BLOOD        -> 0.10f;
            case WIND, GLINT, STARS, VELVET -> 0.12f;
        };
    }

    /** Wake blade length factor. */
    private static final float WAKE_BLADE = 2.12f;
    private static final float WAKE_SIZE_VAR = 0.3f; // +-30% per-mote size
    /** Over-emission factor applied to the wake width. */
    private static final float SPEW_OVER_TRAIL = 1.2f;
    /** Wake fan parallelism. */
    private static final int FAN_COUNT = 20;
    private static final float WAKE_FIRE_FLAME = 0.11f;

    /** Wake width for a mote size, randomised by +-WAKE_SIZE_VAR. */
    static float wakeWidth(float mote, RandomSource random) {
        // Example: mote 0.12 gives 2 × 2.12 × 0.12 × 1.2 ≈ 0.611, then the random term spreads it
        // from about 0.427 to 0.794.
        return 2.0f * WAKE_BLADE * mote * SPEW_OVER_TRAIL
                * (1.0f + WAKE_SIZE_VAR * (random.m_188501_() * 2.0f - 1.0f));
    }

    /** Big tiers use the `_big` sprite variant when one is registered (never for glint_trail). */
    static String art(String base, FlightSpec.Tier t) {
        if (!t.big || base.equals("glint_trail")) return base;
        String big = base + "_big";
        // Example: "fire_flame" on a big tier becomes "fire_flame_big" only if that name was
        // registered; otherwise the base is kept.
        return SPRITES.containsKey(big) ? big : base;
    }

    /** Fire-family specs resolve the fire role; others keep the base sprite. */
    static String fam(FlightSpec s, String base, String fire) {
        // Non-fire specs get base back unchanged, so callers pass both the generic sprite and the
        // fire role.
        return s.isFire() ? fire(s, fire) : base;
    }

    /** Resolve one FIRE particle role: reviewed School role -> school skin sheet -> generic role. */
    static String fire(FlightSpec s, String role) {
        String reviewed = ReviewedParticleBanks.family(s.school(), role);
        // Any result other than the role itself counts as a bank override and wins over every rule
        // below.
        if (!reviewed.equals(role)) return reviewed;
        if (s.school() == School.DEATH) {
            // Checked by substring, so the order matters: a role containing both "smoke" and
            // "ember" becomes death_smoke.
            if (role.contains("smoke") || role.contains("crack") || role.contains("afterglow")) return "death_smoke";
            if (role.contains("ember") || role.contains("ray")) return "death_filament";
            return "death_flame";
        }
        if (s.school() == School.WIND) return role.contains("smoke") ? "wind_cloud" : "wind_puff";
        // FIRE keeps the role name exactly as given, even when no sprite is registered under it;
        // spawn then returns null.
        if (s.school() == School.FIRE) return role;
        String cross = s.school().art.prefix + "_" + role;
        // Example: a school prefix p with role "fire_smoke" first tries "p_fire_smoke" before
        // falling back to the generic role.
        if (SPRITES.containsKey(cross)) return cross;
        // Any fire role not listed maps to "spew", which g then resolves for the spec's school.
        return g(s, switch (role) {
            case "fire_ring24", "fire_ring", "fire_tring24" -> "ring";
            case "fire_smoke" -> "cloud";
            case "fire_flare" -> "flare";
            case "fire_ray", "fire_lick" -> "ray";
            case "fire_crack", "fire_lava", "fire_afterglow" -> "afterglow";
            case "fire_flame" -> "trail";
            case "fire_ember", "fire_twinkle" -> "twinkle";
            default -> "spew";
        });
    }

    /** A generic role name: FIRE keeps its own sprites, every other
     *  School uses its own skin when registered, otherwise glint_* sprites. */
    static String g(FlightSpec s, String role) {
        String reviewed = ReviewedParticleBanks.role(s.school(), role);
        // A null from the bank means no override, so the school rules below take over.
        if (reviewed != null) return reviewed;
        if (s.school() == School.FIRE) return switch (role) {
            case "spew" -> "flight_fire_spew";
            case "trail" -> "fire_flame";
            case "chip", "twinkle" -> "fire_ember";
            case "ring" -> "fire_ring24";
            case "cloud", "afterglow" -> "fire_smoke";
            case "flare" -> "fire_flare";
            case "ray" -> "fire_ray";
            default -> "flight_fire_spew";
        };
        if (s.school() == School.DEATH) return switch (role) {
            case "trail", "spew" -> "death_flame";
            case "chip", "twinkle", "ray" -> "death_filament";
            case "cloud", "afterglow", "ring" -> "death_smoke";
            default -> "death_flame";
        };
        // WIND resolves every role to its own wisp/puff/cloud sprites.
        if (s.school() == School.WIND) return switch (role) {
            case "cloud", "afterglow", "flare", "ring" -> "wind_cloud";
            case "trail", "streak", "ray" -> "wind_wisp";
            default -> "wind_puff";
        };
        // Schools not handled above use their own "prefix_role" skin when one is registered.
        String sk = s.school().art.prefix + "_" + role;
        if (SPRITES.containsKey(sk)) return sk;
        // The last fallback is never checked against SPRITES. Example: "flare" becomes
        // "glint_flare", and if that is unregistered the spawn returns null.
        return role.equals("chip") ? "crystal_chip" : "glint_" + role;
    }

    static FlightParticle spawn(String sprite, Vec3 pos, Vec3 vel, float scale, int life,
                                FlightParticle.Course course, FlightParticle.Fade fade,
                                int delay) {
        // Delegates with billboard mode, no axis and no flicker.
        return spawn(sprite, pos, vel, scale, life, course, fade,
                FlightParticle.Mode.BILLBOARD, null, 0, delay);
    }

    static FlightParticle spawn(String sprite, Vec3 pos, Vec3 vel, float scale, int life) {
        return spawn(sprite, pos, vel, scale, life,
                FlightParticle.Course.NONE, FlightParticle.Fade.NONE,
                FlightParticle.Mode.BILLBOARD, null, 0, 0);
    }

    /** Spawn an oriented particle; `axis` picks the plane. Any `ring`/`cast` sprite fades LATE. */
    static FlightParticle oriented(String sprite, Vec3 pos, Vec3 axis, float scale,
                                   FlightParticle.Mode mode, int life, int delay) {
        // Tested on the sprite name passed in, so any name containing "ring" or "cast" gets the
        // LATE fade.
        boolean slow = sprite.contains("ring") || sprite.contains("cast");
        return spawn(sprite, pos, Vec3.f_82478_, scale, life,
                FlightParticle.Course.NONE,
                slow ? FlightParticle.Fade.LATE : FlightParticle.Fade.NONE,
                mode, axis, 0, delay);
    }

    static FlightParticle spawn(String sprite, Vec3 pos, Vec3 vel, float scale, int life,
                                FlightParticle.Course course, FlightParticle.Fade fade,
                                FlightParticle.Mode mode,
                                Vec3 axis, int flicker, int delay) {
        // Each guard below makes the method return null, so every caller must accept a missing
        // particle.
        if (ArtConfig.disableParticles()) return null;
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel lvl = mc.f_91073_;
        SpriteSet set = SPRITES.get(sprite);
        // A life of zero or less, an unknown sprite or no loaded level all cancel the spawn.
        if (lvl == null || set == null || life <= 0) return null;
        // Distance cull: 64 blocks from the camera.
        if (pos.m_82557_(mc.f_91063_.m_109153_().m_90583_()) > 64d * 64d) return null;
        // Half-rate: roughly every other emission survives.
        if (halved.getAsBoolean() && rnd().m_188499_()) return null;
        // The frame count defaults to 1 for sprites that FlightParticles.FRAMES does not list. The
        // scale is multiplied by the shared SIZE here.
        FlightParticle p = new FlightParticle(lvl, set, FlightParticles.FRAMES.getOrDefault(sprite, 1),
                pos, vel, scale * SIZE, life, course, fade, mode, axis, flicker, delay);
        // Reduced density: a counter drops every fourth emission so survivors spread evenly.
        if (emissionDensity >= 1f || (++emissionOrdinal & 3) != 0) {
            mc.f_91061_.m_107344_(p);
        }
        return p;
    }

    /** Maps a sprite id through the school's reviewed particle bank. */
    private static String reviewed(FlightSpec spec, String id) {
        // A null spec is passed through as a null school.
        return ReviewedParticleBanks.family(spec == null ? null : spec.school(), id);
    }

    /** Caps LIGHTNING particle lifetimes by sprite kind; other schools keep the given life. */
    private static int reviewedLife(FlightSpec spec, String key, int life) {
        if (spec != null && spec.school() == School.LIGHTNING)
            return Math.min(life, key.endsWith("_cloud") ? 12 : key.endsWith("_bolt_plain") || key.endsWith("_contact") ? 3 : key.endsWith("_bolt") ? 4 : key.endsWith("_spark") ? 5 : 6);
        return life;
    }

    static FlightParticle schoolSpawn(FlightSpec s, String id, Vec3 pos, Vec3 vel, float scale, int life) {
        return schoolSpawn(s, id, pos, vel, scale, life, FlightParticle.Course.NONE, FlightParticle.Fade.NONE, FlightParticle.Mode.BILLBOARD, null, 0, 0);
    }

    static FlightParticle schoolSpawn(FlightSpec s, String id, Vec3 pos, Vec3 vel, float scale, int life, FlightParticle.Course course, FlightParticle.Fade fade, int delay) {
        return schoolSpawn(s, id, pos, vel, scale, life, course, fade, FlightParticle.Mode.BILLBOARD, null, 0, delay);
    }

    static FlightParticle schoolSpawn(FlightSpec s, String id, Vec3 pos, Vec3 vel, float scale, int life, FlightParticle.Course course, FlightParticle.Fade fade, FlightParticle.Mode mode, Vec3 axis, int flicker, int delay) {
        // The reviewed key is used both as the sprite and for the life cap, so the two always
        // agree.
        String key = reviewed(s, id);
        return spawn(key, pos, vel, scale, reviewedLife(s, key, life), course, fade, mode, axis, flicker, delay);
    }

    static FlightParticle schoolOriented(FlightSpec s, String id, Vec3 pos, Vec3 axis, float scale, FlightParticle.Mode mode, int life, int delay) {
        // Unlike oriented, the LATE fade is decided from the id before it goes through the bank
        // mapping.
        boolean slow = id.contains("ring") || id.contains("cast");
        return schoolSpawn(s, id, pos, Vec3.f_82478_, scale, life, FlightParticle.Course.NONE, slow ? FlightParticle.Fade.LATE : FlightParticle.Fade.NONE, mode, axis, 0, delay);
    }

    /** Upright particle anchored at (anchorU, anchorV). */
    static FlightParticle schoolUpright(FlightSpec s, String id, Vec3 pos, float scale, float anchorU, float anchorV, boolean turn, int life, int delay) {
        // The particle spawns at rest in UPRIGHT mode.
        FlightParticle p = schoolSpawn(s, id, pos, Vec3.f_82478_, scale, life, FlightParticle.Course.NONE, FlightParticle.Fade.NONE, FlightParticle.Mode.UPRIGHT, null, 0, delay);
        // The anchor is set only when the spawn survived the drop rules in spawn.
        if (p != null) p.anchor(anchorU, anchorV, turn);
        return p;
    }

    // Shared contact probe -------------------------------------------

    /** Floor height under a position, or null over open air. */
    static Double floorUnder(Vec3 pos) {
        // The probe starts 0.2 above pos, so a point sitting slightly below a surface still finds
        // that surface.
        Float f = VfxDraw.surfaceUnder(level(), pos.f_82479_, pos.f_82480_ + 0.2, pos.f_82481_);
        return f == null ? null : (double) f;
    }

    /** True when pos rests on the floor (within 0.6 blocks). */
    static boolean onFloor(Vec3 pos) {
        Double f = floorUnder(pos);
        // Open air always counts as not on the floor. Otherwise the height must be within 0.6
        // either above or below.
        return f != null && Math.abs(pos.f_82480_ - f) < 0.6;
    }

    /** Re-anchor a position onto the ground (or pos.y over open air) plus `lift`. */
    static Vec3 onGround(Vec3 pos, double lift) {
        Double f = floorUnder(pos);
        // Over open air the original y is kept, so lift is still added to it.
        return new Vec3(pos.f_82479_, (f != null ? f : pos.f_82480_) + lift, pos.f_82481_);
    }

    /* === Hit layer === */

    /** Launch flash at pos along dir: holy specs defer to holyLaunch; fire-family, lightning and
     *  the remaining schools each spawn a flash plus a forward burst scaled by burstScale and tier. */
    public static void launchFlash(FlightSpec spec, Vec3 pos, Vec3 dir) {
        // Set before the holy branch, so holyLaunch's particles also use this spec's size.
        SIZE = spec.size();
        if (spec.isHoly()) {
            holyLaunch(spec, pos, dir);
            return;
        }
        FlightSpec.Tier tier = spec.tier();
        // The same burst factor scales every flash particle below.
        float burst = spec.burstScale() * 0.7f;
        Frame frame = Frame.along(dir);
        RandomSource random = rnd();
        if (spec.isFire()) {
            // The cast ring lies FLAT across dir. Because its id contains "cast", schoolOriented
            // gives it the LATE fade.
            schoolOriented(spec, fire(spec, "fire_cast"), pos, dir, 2.2f * burst, FlightParticle.Mode.FLAT, 16, 0);
            schoolSpawn(spec, fire(spec, "fire_flare"), pos, Vec3.f_82478_, 1.1f * burst, 8);
            // The count scales with the tier: tier.n of 1 gives 6 flames, and 1.5 gives 9.
            for (int i = 0; i < Math.round(6.0f * tier.n); i++) {
                double angle = random.m_188500_() * Math.PI * 2.0;
                double radius = 0.02 + random.m_188500_() * 0.04;
                // Each flame moves 0.05 to 0.11 forward along dir plus a 0.02 to 0.06 sideways
                // drift at a random angle, forming a loose cone.
                schoolSpawn(spec, fire(spec, "fire_flame"), pos,
                        frame.ex().m_82490_(0.05 + random.m_188500_() * 0.06).m_82549_(frame.side(angle, radius)),
                        (0.3f + spec.L() * 0.05f) * vary(), 12, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
            }
            return;
        }
        // Chosen by the school's art, not by the school itself, so every school whose art is
        // LIGHTNING takes this branch.
        if (spec.school().art == School.Art.LIGHTNING) {
            // Placed 0.3 ahead along dir, anchored at its centre, with a random turn
            // flag.
            schoolUpright(spec, "lightning_crackle", pos.m_82549_(frame.ex().m_82490_(0.3)), 0.7f * burst, 0.5f, 0.5f,
                    random.m_188499_(), 5, 0);
            for (int i = 0; i < Math.round(5.0f * tier.n); i++) {
                double angle = random.m_188500_() * Math.PI * 2.0;
                double radius = 0.02 + random.m_188500_() * 0.04;
                // The requested life of 8 is cut to 5 for a LIGHTNING school when the resolved key
                // still ends in "_spark".
                schoolSpawn(spec, "lightning_spark", pos,
                        frame.ex().m_82490_(0.08 + random.m_188500_() * 0.06).m_82549_(frame.side(angle, radius)),
                        0.2f * vary(), 8, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
            }
            return;
        }
        // The remaining schools get a still flare and twinkle, each resolved through g for their
        // own skin.
        schoolSpawn(spec, g(spec, "flare"), pos, Vec3.f_82478_, 1.1f * burst, 8);
        schoolSpawn(spec, g(spec, "twinkle"), pos, Vec3.f_82478_, 0.5f * burst, 12);
        for (int i = 0; i < Math.round(5.0f * tier.n); i++) {
            double angle = random.m_188500_() * Math.PI * 2.0;
            double radius = 0.02 + random.m_188500_() * 0.03;
            // The spew name goes through art, so big tiers use a registered _big variant.
            schoolSpawn(spec, art(g(spec, "spew"), tier), pos,
                    frame.ex().m_82490_(0.05 + random.m_188500_() * 0.05).m_82549_(frame.side(angle, radius)),
                    0.24f + spec.L() * 0.05f, 12);
        }
    }

    /*
     * Spawns client-side particle effects for a projectile: orbiting motes, a wake trail, a dissolve,
     * a lightning strike and a dark landing burst. Each entry point takes a FlightSpec and builds a
     * Frame from a direction, so particles can be placed around the body axis. Every particle is
     * handed to schoolSpawn, schoolOriented or schoolUpright with a name, position, velocity, scale
     * and further settings. Variety from step to step comes from parity and modulo tests on the age
     * and loop counters, plus a RandomSource from rnd(). Each public method first copies s.size() into
     * the shared static SIZE, so SIZE always holds the value from the most recent call.
     *
     * Holds only static entry points and helpers, and keeps no per-projectile state apart from SIZE.
     */
    /** Orbiting motes around a projectile. */
    public static void satellites(FlightSpec s, Vec3 pos, Vec3 fwd, Vec3 vel,
                                  int age, int n, float projSize, double smax, double spd) {
        // SIZE is set before the n guard, so even a call that spawns nothing updates the shared
        // size.
        SIZE = s.size();
        // Also guards the division by n in the angle below.
        if (n <= 0) return;
        Frame f = Frame.along(fwd);
        RandomSource rnd = rnd();
        for (int i = 0; i < n; i++) {
            // Stagger by flight age and pacing
            double ang = age * spd + i * Math.PI * 2 / n;
            Vec3 at = pos.m_82549_(f.side(ang, smax));
            // A flame or trail mote on alternate steps, a twinkle every fourth
            String s1 = s.isFire() ? "fire_flame" : g(s, "trail");
            // The parity of age + i alternates between neighbouring motes. At age 4, mote 0 gets a
            // flame and a twinkle, mote 1 gets neither and mote 2 gets a flame only.
            if (((age + i) & 1) == 0)
                schoolSpawn(s, s1, at, vel.m_82490_(0.3),
                        (0.20f + projSize * 0.05f) * vary(), 8, FlightParticle.Course.TRAIL, FlightParticle.Fade.LATE, 0);
            if (((age + i) & 3) == 0)
                schoolSpawn(s, s.isFire() ? "fire_twinkle" : g(s, "twinkle"),
                        at.m_82549_(f.side(ang + 0.3, 0.15)),
                        vel.m_82490_(0.2).m_82520_(0, 0.004, 0),
                        0.22f * vary(), 8 + rnd.m_188503_(4), FlightParticle.Course.TRAIL, FlightParticle.Fade.LATE, 0);
        }
    }

    /** Moving-trail detail scattered over the wake. */
    public static void trail(FlightSpec s, List<Vec3> pts, Vec3 dir, boolean grounded, int age, int loop) {
        SIZE = s.size();
        // Delegates with Vec3.f_82478_ as the velocity, so this overload differs from the full one
        // only in that argument.
        trail(s, pts, dir, Vec3.f_82478_, grounded, age, loop);
    }

    public static void trail(FlightSpec s, List<Vec3> pts, Vec3 dir, Vec3 vel, boolean grounded, int age, int loop) {
        SIZE = s.size();
        // At least two points are needed to interpolate a segment.
        if (pts.size() < 2) return;
        // Wind returns here, so it skips the fire ring and the wake twinkle at the end as well as
        // the per-school branches.
        if (s.school() == School.WIND) { windTrail(s, pts, dir, vel, grounded); return; }
        FlightSpec.Tier tier = s.tier();
        RandomSource rnd = rnd();
        // Grounded: a single spawn per step
        int cnt = grounded ? 1 : Math.max(1, Math.round(s.trail() * tier.n * (s.isFire() ? 3f : 1f)));
        Frame f = Frame.along(dir);
        for (int k = 0; k < cnt; k++) {
            // Stagger which steps spawn
            boolean skip = !((age * 3 + k * 7 + loop) % 4 < (grounded ? 1 : 2));
            if (skip) continue;
            // Skew toward the front of the point list
            int seg = (int) Math.floor(Math.pow(rnd.m_188500_(), 1.6) * Math.max(1, pts.size() - 1));
            // The min clamps guard the last index, so a and b are at worst the same point.
            Vec3 a = pts.get(Math.min(seg, pts.size() - 1));
            Vec3 b = pts.get(Math.min(seg + 1, pts.size() - 1));
            Vec3 p = a.m_82549_(b.m_82546_(a).m_82490_(rnd.m_188500_()));

            double ang = rnd.m_188500_() * Math.PI * 2, rw = s.rw() * 0.35;
            Vec3 o1 = f.side(ang, 1);
            if (s.isFire()) {
                // Each puff steps round the ring by the golden angle, alternating between a wide
                // puff set back from the point and a narrow one close to it
                double sp = (age * 2 + k) * 2.39996 + loop;
                // Wide puffs (1.15 rw, pulled back 0.12 L along the axis) alternate with narrow
                // ones (0.7 rw, pulled back 0.02 L).
                boolean back = ((age + k) & 1) == 0;
                Vec3 o = f.side(sp, 1);
                double scale = rw * (back ? 1.15 : 0.7);
                double pin = s.L() * (back ? 0.12 : 0.02);
                schoolSpawn(s, fire(s, "fire_flame"),
                        p.m_82549_(o.m_82490_(scale)).m_82546_(f.ex.m_82490_(pin)),
                        vel.m_82490_(0.9).m_82549_(o.m_82490_(0.02 + rnd.m_188500_() * 0.015)).m_82520_(0, 0.008, 0),
                        (0.28f + s.L() * 0.06f) * (back ? 1.10f : 0.9f) * (0.9f + rnd.m_188501_() * 0.2f),
                        24, FlightParticle.Course.TRAIL, FlightParticle.Fade.LATE, 0);
                // Big tiers add a fire spew
                if (tier.big)
                    schoolSpawn(s, fire(s, "flight_fire_spew"), p.m_82549_(o1.m_82490_(rw)),
                            vel.m_82490_(0.9).m_82549_(o1.m_82490_(0.004)).m_82520_(0, 0.004, 0),
                            (0.30f + s.L() * 0.08f) * (0.7f + 0.3f * tier.s) * 1.3f * vary(), 28,
                            FlightParticle.Course.TRAIL, FlightParticle.Fade.LATE, 0);
            } else if (s.school().art == School.Art.GRAVITY) {
                // Motes pulled back toward the axis and sinking slightly; a twinkle on alternate steps
                schoolSpawn(s, g(s, "trail"), p.m_82549_(o1.m_82490_(rw * 2.2)),
                        vel.m_82490_(0.9).m_82546_(o1.m_82490_(0.02)).m_82520_(0, -0.002, 0),
                        (0.30f + s.L() * 0.07f) * (0.7f + 0.3f * tier.s) * vary(), 16,
                        FlightParticle.Course.TRAIL, FlightParticle.Fade.LATE, 0);
                // Only the first attempt of an even age adds the twinkle, so it does not grow with
                // cnt.
                if (k == 0 && (age & 1) == 0)
                    schoolSpawn(s, g(s, "twinkle"), p.m_82549_(o1.m_82490_(rw * 3)),
                            vel.m_82490_(0.7).m_82546_(o1.m_82490_(0.03)), (0.36f + s.L() * 0.08f) * vary(), 12,
                            FlightParticle.Course.TRAIL, FlightParticle.Fade.LATE, 0);
            } else if (s.school() == School.DARK) {
                // Dark plume; a void shimmer just behind it; a smoke bloom every third step
                schoolSpawn(s, "dark_flame", p.m_82549_(o1.m_82490_(rw)),
                        vel.m_82490_(0.5).m_82520_(0, 0.003, 0), 0.32f * vary(), 14,
                        FlightParticle.Course.TRAIL, FlightParticle.Fade.LATE, 0);
                // The shimmer sits on the point itself with no ring offset, once per call.
                if (k == 0) schoolSpawn(s, "dark_frost_mote", p,
                        vel.m_82490_(0.5).m_82549_(o1.m_82490_(0.015)), 0.24f * vary(), 14,
                        FlightParticle.Course.TRAIL, FlightParticle.Fade.LATE, 0);
                // Fires at ages 1, 4, 7 and so on, again only for the first attempt.
                if (k == 0 && (age % 3) == 1)
                    schoolSpawn(s, "dark_cloud", p, vel.m_82490_(0.3).m_82520_(0, 0.003, 0),
                            0.48f * vary(), 14, FlightParticle.Course.CLOUD, FlightParticle.Fade.LATE, 2);
            } else if (s.school().art == School.Art.LIGHTNING) {
                // A spark each step; every third step a crackle behind the point and a twinkle
                if (k == 0) {
                    // Sparks, crackle and twinkle are all gated on k == 0, so extra lightning
                    // attempts spawn nothing.
                    schoolSpawn(s, "lightning_spark", p.m_82549_(o1.m_82490_(rw * 1.4)),
                            vel.m_82490_(0.35).m_82549_(o1.m_82490_(0.015)),
                            (0.24f + s.L() * 0.05f) * vary(), 5 + rnd.m_188503_(3),
                            FlightParticle.Course.TRAIL, FlightParticle.Fade.NONE, 0);
                    // The crackle is set back 0.15 body lengths along the axis and oriented along
                    // it.
                    if (age % 3 == 0)
                        schoolOriented(s, "lightning_crackle",
                                p.m_82546_(f.ex.m_82490_(s.bodyL() * 0.15)), f.ex,
                                (0.35f + s.L() * 0.10f) * vary(), FlightParticle.Mode.CROSS, 4, 0);
                }
                if (k == 0 && age % 3 == 0)
                    schoolSpawn(s, g(s, "twinkle"), p.m_82549_(o1.m_82490_(rw * 2)),
                            o1.m_82490_(0.004), 0.16f * vary(), 10, FlightParticle.Course.NONE,
                            FlightParticle.Fade.LATE, 0);
            } else if (s.school().art == School.Art.BLOOD) {
                // Blood flame stepping round the ring by the golden angle; a chip on odd steps
                Vec3 o = f.side((age * 2 + k) * 2.39996 + loop, 1);
                // Uses the golden-angle ring like fire, set back a fixed 0.06 L without the wide
                // and narrow alternation.
                schoolSpawn(s, "blood_flame", p.m_82549_(o.m_82490_(rw * 1.1)).m_82546_(f.ex.m_82490_(s.L() * 0.06)),
                        vel.m_82490_(0.88).m_82549_(o.m_82490_(0.015)).m_82520_(0, 0.01, 0),
                        (0.26f + s.L() * 0.06f) * vary(), 20, FlightParticle.Course.TRAIL, FlightParticle.Fade.LATE, 0);
                // Odd ages only, so this step pattern is the complement of the butterfly's in the
                // rot branch.
                if (k == 0 && age % 2 == 1)
                    schoolSpawn(s, g(s, "trail"), p.m_82549_(o1.m_82490_(rw)), vel.m_82490_(0.3).m_82549_(o1.m_82490_(0.010)),
                            (0.26f + s.L() * 0.07f) * vary(), 18, FlightParticle.Course.CHIP, FlightParticle.Fade.NONE, 0);
            } else if (s.school().art == School.Art.ROT) {
                // Rot: a fluttering butterfly on even steps, trail motes otherwise
                if (k == 0 && (age & 1) == 0)
                    schoolSpawn(s, "rot_butterfly", p.m_82549_(o1.m_82490_(rw * 1.3)),
                            vel.m_82490_(0.5).m_82549_(o1.m_82490_(0.01)).m_82520_(0, 0.008, 0),
                            (0.30f + s.L() * 0.06f) * vary(), 36 + rnd.m_188503_(10),
                            FlightParticle.Course.FLUTTER, FlightParticle.Fade.LATE, 0);
                else
                    schoolSpawn(s, g(s, "trail"), p.m_82549_(o1.m_82490_(rw)),
                            o1.m_82490_(0.006).m_82520_(0, 0.003, 0), (0.4f + s.L() * 0.12f) * (0.6f + 0.4f * tier.s), 22);
            } else if (s.isHoly()) {
                // Holy: motes and dust, with a rare falling leaf on the largest tier
                schoolSpawn(s, (k % 3 == 0) ? "holy_mote" : "holy_dust", p.m_82549_(o1.m_82490_(rw)),
                        o1.m_82490_(0.004).m_82520_(0, 0.006, 0),
                        ((k % 3 == 0) ? 0.30f + s.L() * 0.08f : 0.22f + s.L() * 0.05f)
                                * (0.7f + 0.3f * tier.s) * vary(), 26,
                        FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
                // Leaf velocity falls at 0.01 to 0.018 with a horizontal jitter of up to 0.0075
                // either way, and only the HUGE tier gets it.
                if (tier == FlightSpec.Tier.HUGE && k == 0 && (age & 1) == 0)
                    schoolSpawn(s, "holy_leaf10", p.m_82549_(o1.m_82490_(rw * 1.5)),
                            new Vec3((rnd.m_188500_() - 0.5) * 0.015, -0.01 - rnd.m_188500_() * 0.008, (rnd.m_188500_() - 0.5) * 0.015),
                            0.13f * vary(), 30, FlightParticle.Course.LEAF, FlightParticle.Fade.LATE, 0);
            } else {
                // Shrink glint and holy motes on the smallest tier
                float pinchK = tier == FlightSpec.Tier.SMALL
                        && (s.school().art == School.Art.GLINT || s.school() == School.HOLY) ? 0.7f : 1f;
                // Default: translucent particle swirl
                schoolSpawn(s, g(s, "trail"), p.m_82549_(o1.m_82490_(rw)),
                        o1.m_82490_(0.006).m_82520_(0, 0.003, 0),
                        (0.45f + s.L() * 0.14f) * (0.6f + 0.4f * tier.s) * pinchK, 24 + rnd.m_188503_(16));
            }
        }
        // Fire: a flat fire ring at the first point every fourth step
        if (s.isFire() && !grounded && age % 4 == 0) {
            // The ring lies flat across the direction of travel at the head point, sized from the
            // body length.
            FlightParticle ring = schoolOriented(s, fire(s, "fire_tring24"), pts.get(0), dir,
                    1.35f * s.bodyL(), FlightParticle.Mode.FLAT, 18, 0);
            // Null-checked, because the spawn helper's result is used here.
            if (ring != null) ring.grow(0.3f);
        }
        // An occasional twinkle somewhere along the wake, once every 9 steps
        if ((age % 9 == (loop * 4) % 9) && pts.size() > 4) {
            // The index is offset by 2 past the head of the list. The size > 4 guard above keeps
            // the bound pts.size() - 3 at 2 or more.
            Vec3 at = pts.get(2 + rnd.m_188503_(pts.size() - 3));
            // The age test equals (loop * 4) % 9, so each loop fires on its own phase within the
            // nine-step cycle; for loop 1 that is ages 4, 13, 22.
            schoolSpawn(s, s.isHoly() ? "holy_twinkle" : fam(s, g(s, "twinkle"), "fire_twinkle"), at,
                    new Vec3(0, 0.002, 0), (0.34f + s.L() * 0.12f) * tier.s, 12);
        }
    }

    /** Dissolve: vapour traced along the body outline, then a flare and a few rising clouds. */
    public static void dissolve(FlightSpec s, Vec3 center, Vec3 fwd) {
        // Works in units of px, one 32nd of the body length, laid out by the frame and tilt below.
        SIZE = s.size();
        RandomSource rnd = rnd();
        Frame f = Frame.along(fwd);
        double cb = Math.cos(s.tilt()), sb = Math.sin(s.tilt());
        // fx and up are ez and ey rotated by the tilt angle about ex. At tilt 0, fx is ez and up
        // is ey, and they stay perpendicular for any tilt.
        Vec3 ex = f.ex, fx = f.ey.m_82490_(-sb).m_82549_(f.ez.m_82490_(cb));
        Vec3 up = f.ey.m_82490_(cb).m_82549_(f.ez.m_82490_(sb));
        // A curve of zero or less is treated as 1, so the outline never collapses to a flat line.
        float kQ = s.figure().curve <= 0 ? 1f : s.figure().curve;
        // Vapour rows along the body outline, scaled by body length; two wisps per row.
        float px = s.bodyL() / 32f;
        final int ROWS = 28;
        for (int i = 0; i < ROWS; i++) {
            // Row centres run from -0.964 for i = 0 to 0.964 for i = 27, never reaching the tips.
            float s2 = (i + 0.5f) / ROWS * 2f - 1f;                     // -1..1 along the spine
            float taper = (float) Math.sqrt(Math.max(0f, 1f - s2 * s2)); // 0 tip .. 1 belly
            // With kQ 1, a belly row (taper about 1) gives z = 29 and a tip row (taper 0.265)
            // gives about 14.3, so the outline bows forward in the middle.
            float z = 29f - 20f * kQ + 20f * kQ * taper;
            float thk = (2f + 6f * taper) * kQ;                          // half-thickness spread
            for (int sd = 0; sd < 2; sd++) {
                // The two wisps of a row sit at 0.2 and 0.8 of the thickness behind z. At the
                // belly with kQ 1 (z 29, thk 8) that is 11.4 px and 6.6 px ahead of center, spread
                // sideways by s2 * 14 px.
                Vec3 p = center
                        .m_82549_(ex.m_82490_((z - thk * (0.2f + 0.6f * sd) - 16f) * px))
                        .m_82549_(fx.m_82490_(s2 * 14f * px))
                        .m_82549_(up.m_82490_((rnd.m_188500_() - 0.5) * 0.06));
                // Each wisp drifts forward 0.04 to 0.08, fans out sideways with its row and rises
                // slightly.
                Vec3 drift = ex.m_82490_(0.04 + rnd.m_188500_() * 0.04)
                        .m_82549_(fx.m_82490_(s2 * 0.012))
                        .m_82549_(up.m_82490_((rnd.m_188500_() - 0.5) * 0.01))
                        .m_82520_(0, 0.004, 0);
                // Roughly one wisp in three becomes a twinkle, on the diagonal pattern where i +
                // sd is a multiple of 3.
                boolean twin = ((i + sd) % 3) == 0;
                if (s.isHoly())
                    schoolSpawn(s, twin ? "holy_twinkle" : "holy_dust",
                            p, drift, (twin ? 0.34f : 0.26f) * vary(),
                            14 + rnd.m_188503_(8), FlightParticle.Course.TRAIL, FlightParticle.Fade.LATE, rnd.m_188503_(3));
                else
                    schoolSpawn(s, twin ? g(s, "twinkle") : g(s, "trail"),
                            p, drift, (twin ? 0.36f : 0.30f) * vary(),
                            14 + rnd.m_188503_(8), FlightParticle.Course.TRAIL, FlightParticle.Fade.LATE, rnd.m_188503_(3));
            }
        }
        // A flare, then a few rising clouds
        schoolSpawn(s, s.isHoly() ? "holy_flare" : art(g(s, "flare"), s.tier()), center, Vec3.f_82478_,
                1.2f * s.burstScale(), 8, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
        // Four clouds are spread up to 12 px either side and set 0.2 behind center along the axis,
        // drifting forward and up.
        for (int i = 0; i < 4; i++) {
            Vec3 p = center.m_82549_(fx.m_82490_((rnd.m_188500_() - 0.5) * 24 * px))
                    .m_82549_(ex.m_82490_(-0.2));
            schoolSpawn(s, s.isHoly() ? "holy_glow" : g(s, "cloud"),
                    p, ex.m_82490_(0.01).m_82520_(0, 0.006, 0), 0.7f * vary(), 14,
                    FlightParticle.Course.CLOUD, FlightParticle.Fade.EARLY, rnd.m_188503_(3));
        }
    }

    /**
     * Lightning strike: two upright bolts and a contact flash, a flat splash and ring when on the
     * floor, then a spark spew and two clouds.
     */
    public static void lightningStrike(FlightSpec s, Vec3 foot, Vec3 outward) {
        SIZE = s.size();
        float sc = s.burstScale();
        RandomSource rnd = rnd();
        // On the floor the strike is rooted just above the ground
        boolean grounded = onFloor(foot);
        Vec3 root = grounded ? onGround(foot, 0.04) : foot;
        // Two bolts, slightly offset
        schoolUpright(s, "lightning_bolt", root, 4.75f * sc, 0.26f, 0.98f, false, 4, 0);
        // The second bolt is shifted 0.16 * sc along world x, not along outward.
        schoolUpright(s, "lightning_bolt_plain", root.m_82520_(0.16 * sc, 0, 0), 3.8f * sc, 0.26f, 0.98f, true, 3, 1);
        schoolSpawn(s, "lightning_contact", foot.m_82520_(0, 0.25 * sc, 0), Vec3.f_82478_,
                1.5f * sc, 3);
        // The splash and ring face world up, so they are only spawned when grounded.
        if (grounded) {
            // Flat splash and ring on the ground
            schoolOriented(s, "lightning_splash_top", root, UP,
                    2.6f * sc, FlightParticle.Mode.FLAT, 6, 0);
            schoolOriented(s, "lightning_ring", root.m_82520_(0, 0.02, 0), UP,
                    2.4f * sc, FlightParticle.Mode.FLAT, 6, 1);
        }
        // Burst of wispy spark ring.
        for (int i = 0; i < 12; i++) {
            // Each spark gets its own 30-degree sector, jittered within the first 60% of it. For i
            // = 3 and a draw of 0.5, th = 3.3 * 30 = 99 degrees.
            double th = (i + rnd.m_188500_() * 0.6) * Math.PI * 2 / 12;
            // Horizontal speed ranges from 0.16 to 0.28 times sc.
            double r = (0.16 + rnd.m_188500_() * 0.12) * sc;
            schoolSpawn(s, "lightning_spew",
                    foot.m_82520_(0, (0.12 + rnd.m_188500_() * 0.16) * sc, 0),
                    new Vec3(Math.cos(th) * r, (0.015 + rnd.m_188500_() * 0.025) * sc, Math.sin(th) * r),
                    (0.13f + rnd.m_188501_() * 0.07f) * sc, 6, FlightParticle.Course.TRAIL, FlightParticle.Fade.NONE, i % 2);
        }
        // A couple of cloud bursts flank the strike.
        for (int i = 0; i < 2; i++) {
            // The two clouds mirror each other at plus and minus 0.25 * sc on world x.
            schoolSpawn(s, "lightning_cloud",
                    foot.m_82520_((i == 0 ? 0.25 : -0.25) * sc, 0.18 * sc, 0),
                    Vec3.f_82478_, 0.7f * sc, 12, FlightParticle.Course.CLOUD, FlightParticle.Fade.LATE, 1);
        }
    }

    // ── Grounded volley landings (dark) ───────────────────────────────────────
    // Impact on a surface is a settled burst at the contact: a spew ring from the
    // contact, flame plumes above it, a low ring of motes and residual smoke.

    private static void darkLanding(FlightSpec s, Vec3 c, boolean reduced) {
        // The reduced flag shrinks every offset, speed and scale by the same factor; a burstScale
        // of 2 becomes 1.3.
        float sc = s.burstScale() * (reduced ? 0.65f : 1f);
        RandomSource rnd = rnd();
        // Spew ring from the contact
        for (int i = 0; i < 12; i++) {
            // Same sector jitter as the lightning spark ring, with 12 sectors of 30 degrees.
            double th = (i + rnd.m_188500_() * 0.6) * Math.PI * 2 / 12;
            double r = (0.075 + rnd.m_188500_() * 0.065) * sc;
            schoolSpawn(s, "dark_fire_spew", c.m_82520_(0, 0.15 * sc, 0),
                    new Vec3(Math.cos(th) * r,
                            (0.03 + rnd.m_188500_() * 0.07) * sc,
                            Math.sin(th) * r),
                    (0.35f + rnd.m_188501_() * 0.15f) * sc, 12 + rnd.m_188503_(5),
                    FlightParticle.Course.FIREBALL, FlightParticle.Fade.LATE, i % 2);
        }
        // Flame plumes above the contact.
        for (int i = 0; i < 8; i++) {
            // The plumes take fully random directions instead of sectors, so they do not form a
            // ring.
            double th = rnd.m_188500_() * Math.PI * 2;
            double r = (0.03 + rnd.m_188500_() * 0.06) * sc;
            schoolSpawn(s, "dark_flame", c.m_82520_(0, (0.18 + rnd.m_188500_() * 0.16) * sc, 0),
                    new Vec3(Math.cos(th) * r, (0.035 + rnd.m_188500_() * 0.04) * sc, Math.sin(th) * r),
                    (0.32f + rnd.m_188501_() * 0.18f) * sc, 12 + rnd.m_188503_(5),
                    FlightParticle.Course.TRAIL, FlightParticle.Fade.LATE, i % 2);
        }
        // A low ring around the base
        for (int i = 0; i < 8; i++) {
            // Eight sectors of 45 degrees, each jittered within its first 60%.
            double th = (i + rnd.m_188500_() * 0.6) * Math.PI * 2 / 8;
            double r = (0.07 + rnd.m_188500_() * 0.07) * sc;
            schoolSpawn(s, "dark_frost_mote", c.m_82520_(0, 0.15 * sc, 0),
                    new Vec3(Math.cos(th) * r,
                            (0.02 + rnd.m_188500_() * 0.025) * sc,
                            Math.sin(th) * r),
                    (0.18f + rnd.m_188501_() * 0.1f) * sc, 14 + rnd.m_188503_(4),
                    FlightParticle.Course.TRAIL, FlightParticle.Fade.LATE, i % 2);
        }
        // Residual smoke lingering on the contact.
        for (int i = 0; i < 2; i++) {
            double th = rnd.m_188500_() * Math.PI * 2;
            // Each smoke puff sits at radius 0.3 * sc in a random direction and rises at 0.012 *
            // sc.
            schoolSpawn(s, "dark_cloud", c.m_82520_(Math.cos(th) * 0.3 * sc, 0.18 * sc, Math.sin(th) * 0.3 * sc),
                    new Vec3(0, 0.012 * sc, 0), (0.9f + rnd.m_188501_() * 0.35f) * sc, 18,
                    FlightParticle.Course.CLOUD, FlightParticle.Fade.LATE, i + 1);
        }
    }

    /*
     * Builds the client-side particle bursts for a spell's flight, chiefly the impact where a
     * projectile lands. landing first stores the spec's size in the shared SIZE field and snaps the
     * travel direction to a nearby block face with surface. It then hands off to a school-specific
     * routine, or falls through to the generic burst at its end. Each routine builds an orthonormal
     * Frame along the direction, so it can place spray around that axis and throw it back against
     * travel. Heavy impacts end by queuing an Aftermath with FlightFx, and every branch that queues
     * one skips it for light hits.
     *
     * Marked client-only through the Forge distribution marker, because it reads the client Minecraft
     * instance, its level and its player.
     */
    /** Creates and anchors an upright particle. */
    static FlightParticle upright(String art, Vec3 pos, float scale, float anchorU, float anchorV, boolean turn, int life, int delay) {
        // Spawned at rest with no course, fade or extra orientation vector, so only anchor gives
        // the flame its motion.
        FlightParticle flame = spawn(art, pos, Vec3.f_82478_, scale, life, FlightParticle.Course.NONE, FlightParticle.Fade.NONE, FlightParticle.Mode.UPRIGHT, null, 0, delay);
        // spawn may return null, and then nothing is anchored and the caller receives null.
        if (flame != null) flame.anchor(anchorU, anchorV, turn);
        return flame;
    }

    /** Inward normal of the block face hit around the point, or the normalized direction when none is hit. */
    static Vec3 surface(Vec3 origin, Vec3 dir) {
        Minecraft mc = Minecraft.m_91087_();
        // With no level or player to ray-trace against, or with a near-zero direction, the input
        // comes back exactly as given.
        if (mc.f_91073_ == null || mc.f_91074_ == null || dir.m_82556_() < 1.0E-6) return dir;
        Vec3 d = dir.m_82541_();
        // Probes the travel direction first, then straight down, then straight up, and the first
        // block hit wins.
        for (Vec3 probe : new Vec3[] { d, new Vec3(0, -1, 0), new Vec3(0, 1, 0) }) {
            // Each probe traces a short segment from 0.6 behind the origin to 0.9 ahead of it, so
            // a point sitting just inside or just short of a face still finds it.
            ClipContext ctx = new ClipContext(origin.m_82546_(probe.m_82490_(0.6)), origin.m_82549_(probe.m_82490_(0.9)),
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mc.f_91074_);
            BlockHitResult hit = mc.f_91073_.m_45547_(ctx);
            if (hit.m_6662_() == HitResult.Type.BLOCK) {
                Direction f = hit.m_82434_();
                // The hit face points out of the block toward the ray, so negating its step gives
                // a unit vector into the block.
                return new Vec3(-f.m_122429_(), -f.m_122430_(), -f.m_122431_());
            }
        }
        return d;
    }

    static Vec3 sideways(Frame frame, RandomSource rnd, double rm) {
        // a picks the heading around the travel axis; lat stays within ±0.4 radians.
        double a = rnd.m_188500_() * Math.PI * 2;
        // Latitude tilts each direction off the ring around the travel axis.
        double lat = (rnd.m_188500_() - 0.5) * 0.8;
        // Example: at lat 0 the ring part has length rm and the backward part is 0.15*rm; at lat
        // 0.4 the backward part grows to about 0.36*rm.
        return frame.ey.m_82490_(Math.cos(a) * Math.cos(lat) * rm)
                .m_82549_(frame.ez.m_82490_(Math.sin(a) * Math.cos(lat) * rm))
                // A smaller component pointing back against the travel direction.
                .m_82549_(frame.ex.m_82490_(-(0.15 + 0.55 * Math.abs(Math.sin(lat))) * rm));
    }

    private static void lightningContact(FlightSpec s, Vec3 pos, Vec3 dir) {
        // Size is bodyL*0.45 clamped to [0.25, 0.8]; bodyL 1 gives 0.45 and bodyL 2 is capped at
        // 0.8.
        float size = Math.max(0.25f, Math.min(0.8f, s.bodyL() * 0.45f));
        schoolOriented(s, "lightning_crackle", pos, dir, size, FlightParticle.Mode.CROSS, 4, 0);
        schoolOriented(s, "lightning_ring", pos, dir, size * 1.6f, FlightParticle.Mode.FLAT, 7, 1);
        Frame fr = Frame.along(dir);
        // Six sparks thrown sideways at speeds 0.05–0.1, with the final argument alternating 0 and
        // 1.
        for (int i = 0; i < 6; i++) {
            Vec3 sd = sideways(fr, rnd(), 0.05 + rnd().m_188500_() * 0.05);
            schoolSpawn(s, "lightning_spark", pos, sd, 0.2f * vary(),
                    5 + rnd().m_188503_(4), FlightParticle.Course.TRAIL, FlightParticle.Fade.LATE, i % 2);
        }
    }

    private static void windTrail(FlightSpec s, List<Vec3> path,
                                  Vec3 dir, Vec3 vel, boolean grounded) {
        RandomSource rng = rnd();
        Frame fr = Frame.along(dir);
        // Band across the path, rotated by the spec's tilt within the ey/ez plane; at tilt 0 it
        // lies along ez.
        Vec3 chord = fr.ey.m_82490_(-Math.sin(s.tilt())).m_82549_(fr.ez.m_82490_(Math.cos(s.tilt())));
        // A grounded trail puts down a single wisp; otherwise at least two.
        int n = grounded
                ? 1
                : Math.max(2, Math.round(s.trail() * s.tier().n * 1.5f));
        for (int i = 0; i < n; i++) {
            // Weighted toward the start of the path.
            int k = Math.min(path.size() - 2, (int) (Math.pow(rng.m_188500_(), 1.6) * (path.size() - 1)));
            Vec3 at = path.get(k).m_165921_(path.get(k + 1), rng.m_188500_());
            // t runs over [-1, 1) and picks the wisp's place across the band.
            double t = rng.m_188500_() * 2 - 1;
            Vec3 p;
            if (s.figure().curve > 0) {
                // Curved figures bend the band along the travel axis.
                double curve = s.figure().curve;
                double r = Math.sqrt(Math.max(0, 1 - t * t));
                // r traces a half circle over t. At t = 0, below = 13 - 4*curve; at t = ±1, below
                // = 13 - 21*curve. Both are in units of bodyL/32.
                double below = 13 - 20 * curve + 20 * curve * r - (2 + 6 * r) * curve * 0.5;
                p = at.m_82549_(chord.m_82490_(t * 14 * s.bodyL() / 32))
                        .m_82549_(fr.ex.m_82490_(below * s.bodyL() / 32));
            } else {
                // Straight figures spread wisps across the full width rw, half on each side of the
                // path.
                p = at.m_82549_(chord.m_82490_(t * s.rw() * 0.5));
            }
            float g = 0.7f + 0.3f * s.tier().s;
            // Mostly carried along vel, fanned slightly across the band, with a tiny upward drift.
            Vec3 push = vel.m_82490_(0.24).m_82549_(chord.m_82490_(t * 0.012)).m_82520_(0, 0.001, 0);
            schoolSpawn(s, "wind_wisp", p, push, (0.32f + s.L() * 0.08f) * g * vary(),
                    14 + rng.m_188503_(7), FlightParticle.Course.CLOUD, FlightParticle.Fade.LATE, 0);
            // Even-numbered wisps also get a slower cloud at 0.65 of the push.
            if (i % 2 == 0) {
                schoolSpawn(s, "wind_cloud", p, push.m_82490_(0.65), (0.5f + s.L() * 0.1f) * g * vary(),
                        18 + rng.m_188503_(7), FlightParticle.Course.CLOUD, FlightParticle.Fade.EARLY, 0);
            }
        }
    }

    private static void windLanding(FlightSpec s, Vec3 pos, Vec3 dir, boolean light) {
        RandomSource rng = rnd();
        Frame fr = Frame.along(dir);
        // Light landings shrink the ring to 0.65; burstScale below 0.35 is raised to 0.35 first.
        float span = Math.max(0.35f, s.burstScale()) * (light ? 0.65f : 1f);
        // Never fewer than six puffs.
        int n = Math.max(6, Math.round((light ? 8 : 16) * s.tier().n));
        for (int i = 0; i < n; i++) {
            // Angles are spread evenly, each jittered by up to half a slot. Example: with n = 16
            // and i = 4, a falls between π/2 and 9π/16.
            double a = Math.PI * 2 * (i + rng.m_188500_() * 0.5) / n;
            Vec3 out = fr.side(a, 1.0);
            Vec3 at = pos.m_82549_(out.m_82490_((0.08 + rng.m_188500_() * 0.12) * span));
            // Puffs start 0.08–0.2 span out and move outward at 0.07–0.14 span, minus a fixed
            // 0.025 span back against travel.
            Vec3 vel = out.m_82490_((0.07 + rng.m_188500_() * 0.07) * span)
                    .m_82546_(fr.ex.m_82490_(0.025 * span));
            // Every third puff is a larger cloud; the last argument cycles 0, 1, 2.
            schoolSpawn(s, i % 3 == 0 ? "wind_cloud" : "wind_puff", at, vel,
                            (0.38f + rng.m_188501_() * 0.26f) * span,
                            16 + rng.m_188503_(9), FlightParticle.Course.CLOUD,
                            FlightParticle.Fade.EARLY, i % 3);
        }
        // One central cloud drifts slowly back against travel.
        schoolSpawn(s, "wind_cloud", pos, fr.ex.m_82490_(-0.015), 0.9f * span,
                20, FlightParticle.Course.CLOUD, FlightParticle.Fade.EARLY, 0);
    }

    /**
     * Public entry that always uses variant 0.
     */
    public static void landing(FlightSpec s, Vec3 pos, Vec3 dir, boolean light) {
        landing(s, pos, dir, light, 0);
    }

    static void landing(FlightSpec s, Vec3 pos, Vec3 dir, boolean light, int variant) {
        // Set before any spawn so every particle built during this landing uses this spec's size.
        SIZE = s.size();
        // The direction is replaced by the inward face normal, and the position is then moved 0.05
        // off the surface along it.
        dir = surface(pos, dir);
        pos = pos.m_82546_(dir.m_82490_(0.05));
        // Dispatch order matters: wind (unless it carries fire) and dark return first, then heavy
        // fire and heavy holy, then lightning. Light fire and light holy hits fall through to the
        // generic burst below.
        if (s.school() == School.WIND && !s.fxFire()) {
            windLanding(s, pos, dir, light);
            return;
        }
        if (s.school() == School.DARK) {
            darkLanding(s, pos, light);
            return;
        }
        if (s.isFire() && !light) {
            fireLanding(s, pos, dir, variant);
            FlightFx.add(new Aftermath(s, pos, dir));
            return;
        }
        if (s.isHoly() && !light) {
            holyLanding(s, pos, dir);
            FlightFx.add(new Aftermath(s, pos, dir));
            return;
        }
        if (s.school().art == School.Art.LIGHTNING) {
            if (light) lightningContact(s, pos, dir);
            else {
                lightningStrike(s, pos, dir);
                FlightFx.add(new Aftermath(s, pos, dir));
            }
            return;
        }
        FlightSpec.Tier t = s.tier();
        // Light hits scale by body length; heavy hits use the burst scale.
        float sc = light ? s.bodyL() * 0.45f : s.burstScale();
        // hang stretches the lifetimes of debris, vapor and afterglow; for example, hang 1.5 turns
        // 14 into 21.
        float hang = s.afterOf();
        Frame fr = Frame.along(dir);
        RandomSource rng = rnd();

        // Holy specs that reach this point use their own flare art.
        schoolSpawn(s, s.isHoly() ? "holy_flare" : art(g(s, "flare"), t), pos,
                Vec3.f_82478_, (light ? 1.0f : 0.9f) * sc, 6);

        if (light) {
            for (int i = 0; i < 4; i++) {
                double ang = rng.m_188500_() * Math.PI * 2;
                // The vertical draw lies in [-0.36, 0.84), so motes lean toward +ey, and their
                // travel-axis part is always backward.
                double y = (rng.m_188500_() - 0.3) * 1.2;
                double rm = 0.05 + rng.m_188500_() * 0.06;
                Vec3 v = fr.ex.m_82490_(-Math.abs(Math.cos(ang) * Math.cos(y)) * rm * 0.6)
                        .m_82549_(fr.ey.m_82490_(Math.sin(y) * rm)).m_82549_(fr.ez.m_82490_(Math.sin(ang) * Math.cos(y) * rm));
                if (s.isHoly()) {
                    schoolSpawn(s, "holy_mote", pos, v, 0.3f + sc * 0.2f, 12,
                            FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
                } else schoolSpawn(s, g(s, "spew"), pos, v, 0.3f + sc * 0.2f, 12);
            }
            // Light hits end here, with no rings, rays, debris or Aftermath.
            return;
        }

        // Two flat rings facing the surface, at 2.4 and 1.6 of sc.
        schoolOriented(s, art(g(s, "ring"), t), pos, dir, 2.4f * sc, FlightParticle.Mode.FLAT, 16, 0);
        schoolOriented(s, art(g(s, "ring"), t), pos, dir, 1.6f * sc, FlightParticle.Mode.FLAT, 16, 3);

        if (s.school().art == School.Art.BLOOD) {
            schoolSpawn(s, art(g(s, "flare"), FlightSpec.Tier.HUGE), pos, Vec3.f_82478_, 2.4f * sc,
                    7, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);

            // Blood hits add chips, flames and rising clouds, with counts scaled by the tier.
            for (int i = 0; i < Math.round(18f * t.n); i++) {
                double ang = rng.m_188500_() * Math.PI * 2, y = (rng.m_188500_() - 0.1) * 1.3;
                double rm = (0.12 + rng.m_188500_() * 0.14) * sc;
                schoolSpawn(s, g(s, "trail"), pos, fr.ex.m_82490_(-Math.abs(Math.cos(ang) * Math.cos(y)) * rm * 0.4)
                                .m_82549_(fr.ey.m_82490_(Math.sin(y) * rm)).m_82549_(fr.ez.m_82490_(Math.sin(ang) * Math.cos(y) * rm)),
                        (0.28f + s.L() * 0.06f) * vary(), 26, FlightParticle.Course.CHIP,
                        FlightParticle.Fade.NONE, 0);
            }
            for (int i = 0; i < Math.round(12f * t.n); i++) {
                double ang = rng.m_188500_() * Math.PI * 2, y = (rng.m_188500_() - 0.2) * 1.4;
                double rm = (0.10 + rng.m_188500_() * 0.12) * sc;
                schoolSpawn(s, "blood_flame", pos, fr.ex.m_82490_(-Math.abs(Math.cos(ang) * Math.cos(y)) * rm * 0.4)
                                .m_82549_(fr.ey.m_82490_(Math.sin(y) * rm)).m_82549_(fr.ez.m_82490_(Math.sin(ang) * Math.cos(y) * rm)),
                        (0.30f + s.L() * 0.05f) * vary(), 14, FlightParticle.Course.FIREBALL,
                        FlightParticle.Fade.LATE, rng.m_188503_(2));
            }
            for (int i = 0; i < 3 + Math.round(2f * t.n); i++) {
                double ang = rng.m_188500_() * Math.PI * 2;
                Vec3 p = pos.m_82549_(fr.side(ang, rng.m_188500_() * 0.6 * sc));
                schoolSpawn(s, g(s, "cloud"), p, fr.side(ang, 0.005).m_82520_(0, 0.012 + rng.m_188500_() * 0.008, 0),
                        (0.9f + 0.4f * sc) * vary(), 24, FlightParticle.Course.CLOUD, FlightParticle.Fade.LATE,
                        2 + rng.m_188503_(4));
            }
            // Floor decals are laid just above the ground, facing straight up, only when onFloor
            // reports a floor.
            if (onFloor(pos)) {
                schoolSpawn(s, g(s, "afterglow"), onGround(pos, 0.02), Vec3.f_82478_, 3.2f * sc, 60,
                        FlightParticle.Course.NONE, FlightParticle.Fade.LATE, FlightParticle.Mode.FLAT, UP, 60, 3);
                schoolOriented(s, art(g(s, "ring"), t), onGround(pos, 0.04), UP, 3.6f * sc, FlightParticle.Mode.FLAT, 14, 2);
            }
        }
        // Gravity hits add an oversized flare, two wider rings, twinkles and three clouds spread
        // 0.4 sc from the centre.
        if (s.school().art == School.Art.GRAVITY) {
            schoolSpawn(s, art(g(s, "flare"), FlightSpec.Tier.HUGE), pos, Vec3.f_82478_, 2.4f * sc,
                    9, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 1);
            schoolOriented(s, art(g(s, "ring"), t), pos, dir, 3.6f * sc, FlightParticle.Mode.FLAT, 14, 2);
            schoolOriented(s, art(g(s, "ring"), t), pos, dir, 2.6f * sc, FlightParticle.Mode.FLAT, 14, 5);
            for (int i = 0; i < Math.round(12f * t.n); i++) {
                double ang = rng.m_188500_() * Math.PI * 2, y = (rng.m_188500_() - 0.3) * 1.4;
                double rm = (0.10 + rng.m_188500_() * 0.14) * sc;
                Vec3 v = fr.ex.m_82490_(-Math.abs(Math.cos(ang) * Math.cos(y)) * rm * 0.5)
                        .m_82549_(fr.ey.m_82490_(Math.sin(y) * rm)).m_82549_(fr.ez.m_82490_(Math.sin(ang) * Math.cos(y) * rm));
                schoolSpawn(s, g(s, "twinkle"), pos, v, 0.4f * vary(), 16,
                        FlightParticle.Course.FIREBALL, FlightParticle.Fade.LATE, rng.m_188503_(3));
            }
            for (int i = 0; i < 3; i++) {
                double ang = rng.m_188500_() * Math.PI * 2;
                Vec3 p = pos.m_82549_(fr.side(ang, 0.4 * sc));
                schoolSpawn(s, g(s, "cloud"), p, fr.side(ang, 0.006).m_82520_(0, 0.01, 0), (1.0f + 0.4f * sc) * vary(),
                        26, FlightParticle.Course.CLOUD, FlightParticle.Fade.LATE, 3 + rng.m_188503_(4));
            }
        }
        // Rot hits always release at least three butterflies.
        if (s.school().art == School.Art.ROT) {
            for (int i = 0; i < Math.round(6f * t.n) + 3; i++) {
                double ang = rng.m_188500_() * Math.PI * 2;
                Vec3 p = pos.m_82549_(fr.side(ang, rng.m_188500_() * 0.5 * sc));
                Vec3 vel = fr.side(ang, 0.02).m_82520_(0, 0.015 + rng.m_188500_() * 0.01, 0);
                schoolSpawn(s, "rot_butterfly", p, vel, (0.34f + 0.12f * sc) * vary(),
                        40 + rng.m_188503_(12), FlightParticle.Course.FLUTTER, FlightParticle.Fade.LATE,
                        rng.m_188503_(5));
            }
        }

        // Rays thrown back against the travel direction.
        for (int i = 0; i < Math.round(s.rays() * t.n); i++) {
            double ang = rng.m_188500_() * Math.PI * 2;
            double el = (rng.m_188500_() - 0.5) * Math.PI * 0.9;
            // The backward part is at least 0.7*|sin el| and never positive, so rays fan out
            // behind the impact while cos(el) spreads them around the axis.
            Vec3 v = fr.ex.m_82490_(-Math.abs(Math.sin(el)) * 0.7 - rng.m_188500_() * 0.2)
                    .m_82549_(fr.ey.m_82490_(Math.cos(el) * Math.sin(ang)))
                    .m_82549_(fr.ez.m_82490_(Math.cos(el) * Math.cos(ang)));
            schoolOriented(s, g(s, "ray"), pos, v, (0.9f + rng.m_188501_() * 0.5f) * sc,
                    FlightParticle.Mode.CROSS, 8, rng.m_188503_(3));
        }

        // Debris spray; glint and holy emit none.
        int blocks = s.school().art == School.Art.GLINT || s.school() == School.HOLY ? 0
                : Math.round(s.burst() * t.n * 1.5f);
        for (int i = 0; i < blocks; i++) {
            // Debris speed is 0.06–0.15, scaled by 0.6 + 0.4*t.s.
            double rm = (0.06 + rng.m_188500_() * 0.09) * (0.6 + 0.4 * t.s);
            schoolSpawn(s, art(g(s, "spew"), t), pos, sideways(fr, rng, rm),
                    (0.42f + s.L() * 0.10f) * t.s, Math.round(14f * hang));
        }
        // Impact chips, larger and longer-lived when the spec shatters.
        int chips = Math.round(s.burst() * t.n / 2f) + s.shatter();
        for (int i = 0; i < chips; i++) {
            double a = rng.m_188500_() * Math.PI * 2;
            // Any shatter makes the chips 1.6× faster, 1.4× larger and longer-lived (16 against
            // 10).
            double rm = (0.05 + rng.m_188500_() * 0.06) * (s.shatter() > 0 ? 1.6 : 1.0);
            schoolSpawn(s, g(s, "chip"), pos, fr.ex.m_82490_(-Math.abs(Math.cos(a)) * rm * 0.5)
                            .m_82520_(0, 0.05 + rng.m_188500_() * 0.05, Math.sin(a) * rm),
                    (0.2f + s.L() * 0.04f) * (s.shatter() > 0 ? 1.4f : 1.0f),
                    s.shatter() > 0 ? 16 : 10, FlightParticle.Course.CHIP,
                    FlightParticle.Fade.NONE, 0);
        }
        schoolSpawn(s, art(g(s, "twinkle"), t), pos, Vec3.f_82478_, 0.7f * sc, 16);
        // Slow-drifting vapor clouds around the landing point.
        int vapors = Math.max(1, Math.round((1 + s.L() * 0.8f) * (0.5f + 0.5f * t.n)));
        // vsc caps vapor size and drift at 1.3 while placement still uses the full sc. Example: L
        // = 2 at tier n 1 gives 2.6, so three vapors.
        float vsc = Math.min(sc, 1.3f);
        for (int i = 0; i < vapors; i++) {
            double ang = rng.m_188500_() * Math.PI * 2;
            // Vapors sit 0.1–0.5 sc back from the impact, on a ring of radius 0.15–0.65 sc around
            // the axis.
            double rm = (0.15 + rng.m_188500_() * 0.50) * sc;
            Vec3 p = pos.m_82549_(fr.ex.m_82490_(-(0.1 + rng.m_188500_() * 0.4) * sc))
                    .m_82549_(fr.side(ang, rm));
            schoolSpawn(s, g(s, "cloud"), p,
                    fr.ex.m_82490_(-0.004 * vsc).m_82520_(0, 0.003 + rng.m_188500_() * 0.003, (rng.m_188500_() - 0.5) * 0.004),
                    (0.7f + rng.m_188501_() * 0.5f) * vsc,
                    Math.round(22f * hang), FlightParticle.Course.CLOUD, FlightParticle.Fade.EARLY,
                    rng.m_188503_(3));
        }
        // Afterglow sits a further 0.05 sc off the surface and rises very slowly.
        schoolSpawn(s, g(s, "afterglow"), pos.m_82549_(dir.m_82490_(-0.05 * sc)), new Vec3(0, 0.001, 0), 2.2f * sc,
                Math.round(20f * hang), FlightParticle.Course.NONE, FlightParticle.Fade.EARLY, 0);
        // Queued last, after every particle of the burst has been spawned.
        FlightFx.add(new Aftermath(s, pos, dir));
    }

    /**
     * Public entry to fireLanding that always uses variant 0.
     */
    public static void fireLanding(FlightSpec s, Vec3 pos, Vec3 dir) {
        fireLanding(s, pos, dir, 0);
    }

    /*
     * Spawns client-only particle bursts for flight arts at launch and at impact. Each public entry
     * copies spec.size() into the shared SIZE field first. It then builds a Frame from the facing
     * vector and emits layered groups through schoolSpawn and schoolOriented: flashes, rings, rays,
     * bursts, smoke, motes and dust. Sizes scale with spec.L() or spec.burstScale(), and most counts
     * scale with the tier's n. Frame.side places particles on a circle across the travel direction, so
     * spreads follow the shot's facing rather than world axes.
     *
     * 비행 아츠 이펙트.
     */
    // -----------------------------------------------------------------------
    // 불 · 착탄
    // -----------------------------------------------------------------------
    private static void fireLanding(FlightSpec spec, Vec3 p, Vec3 facing, int variant) {
        // SIZE must be set before any spawn call below, since it is shared state rather than a
        // parameter.
        SIZE = spec.size();
        FlightSpec.Tier t = spec.tier();
        // The 0.6 floor applies to flash, ring, ray and smoke sizes; for example L()=0.3 becomes
        // 0.6. The spew and flame sizes below read spec.L() unclamped.
        float L = Math.max(0.6F, spec.L());
        Frame f = Frame.along(facing);
        RandomSource rnd = rnd();

        // 플래시.
        schoolSpawn(spec, fire(spec, "fire_flare"), p, Vec3.f_82478_, (variant > 0 ? 2.2F : 1.1F) * L, 6);

        // 진행 방향을 기준으로 한 평면 링 두 겹.
        schoolSpawn(spec, fire(spec, "fire_ring24"), p, Vec3.f_82478_, 2.2F * L, 14, FlightParticle.Course.NONE,
                FlightParticle.Fade.LATE, FlightParticle.Mode.FLAT, facing, variant, 0);
        // Inner ring at 1.5·L against the outer 2.2·L; the last argument is 3 here and 0 on the
        // outer ring.
        schoolSpawn(spec, fire(spec, "fire_ring24"), p, Vec3.f_82478_, 1.5F * L, 14, FlightParticle.Course.NONE,
                FlightParticle.Fade.LATE, FlightParticle.Mode.FLAT, facing, variant, 3);

        // 옆으로 퍼지는 불뭉치.
        for (int i = 0; i < 3 * Math.round(spec.burst() * t.n * 1.5F); i++) {
            // Fireballs leave sideways at speed 0.16–0.30·L; with burst()=2 and n=1 the loop runs
            // 3·round(3)=9 times.
            Vec3 v = sideways(f, rnd, (0.16D + rnd.m_188500_() * 0.14D) * L);
            schoolSpawn(spec, fire(spec, "flight_fire_spew"), p, v, (0.3F + spec.L() * 0.06F) * (0.7F + 0.3F * t.s) * 1.3F * vary(), 16,
                    FlightParticle.Course.FIREBALL, FlightParticle.Fade.LATE, 0);
        }

        // 진행 방향의 반대쪽으로 뻗는 광선.
        for (int i = 0; i < 3 * spec.rays(); i++) {
            // el spans ±0.45π, so cos(el) never reaches zero and every ray keeps a sideways part.
            double th = rnd.m_188500_() * Math.PI * 2.0D, el = (rnd.m_188500_() - 0.5D) * Math.PI * 0.9D;
            // The ex weight −(|sin el|·0.7+0.2) is always between −0.2 and about −0.89, so every
            // ray points back against the facing.
            Vec3 v = f.ex.m_82490_(-Math.abs(Math.sin(el)) * 0.7D - 0.2D)
                    .m_82549_(f.ey.m_82490_(Math.cos(el) * Math.sin(th)))
                    .m_82549_(f.ez.m_82490_(Math.cos(el) * Math.cos(th)));
            schoolOriented(spec, fire(spec, "fire_ray"), p, v, (1.0F + rnd.m_188501_() * 0.5F) * L,
                    FlightParticle.Mode.CROSS, 8, rnd.m_188503_(3));
        }

        // 연기 — 천천히 피어오른다.
        float smk = spec.smokeMul();
        // Example: n=1 and smokeMul 1 give 3·round(5)=15 puffs; smokeMul 2 gives 3·round(10)=30.
        for (int i = 0; i < 3 * Math.round((3.0F + 2.0F * t.n) * smk); i++) {
            double th = rnd.m_188500_() * Math.PI * 2.0D;
            double rr = (0.2D + rnd.m_188500_() * 0.6D) * L;
            // Puffs start 0.2·L behind the impact on a ring of radius 0.2–0.8·L. Size is capped
            // through min(L,1.3) and gains 1.35× only when smokeMul exceeds 1.
            schoolSpawn(spec, fire(spec, "fire_smoke"), p.m_82549_(f.ex.m_82490_(-0.2D * L)).m_82549_(f.side(th, rr)),
                    new Vec3(0.0D, 0.012D + rnd.m_188500_() * 0.008D, 0.0D),
                    0.98F * Math.min(L, 1.3F) * (smk > 1.0F ? 1.35F : 1.0F) * vary(), 15, FlightParticle.Course.SMOKE, FlightParticle.Fade.LATE, rnd.m_188503_(3) + 2);
        }

        // Ground layers appear only when onFloor(p) holds; a mid-air hit gets none of them.
        if (onFloor(p)) {
            // 바닥: 용암 · 기둥 · 갈라진 대지.
            Vec3 fp = onGround(p, 0.02D);
            // Lava and pillar are each skipped when their spec value is zero or below; the crack
            // decal is always drawn on the floor.
            if (spec.pool() > 0) {
                schoolSpawn(spec, fire(spec, "fire_lava"), onGround(p, 0.015D), Vec3.f_82478_,
                        spec.pool(), 70, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, FlightParticle.Mode.FLAT, UP, 70, 2);
            }
            if (spec.pillar() > 0) {
                pillar(spec, onGround(p, 0.0D), spec.pillar(), 1.0F, 1.0F);
            }
            // The crack sits at ground offset 0.02 and the lava at 0.015, so the two flat layers
            // are never at the same height.
            schoolSpawn(spec, fire(spec, "fire_crack"), fp, Vec3.f_82478_, 2.6F * L, 44, FlightParticle.Course.NONE,
                    FlightParticle.Fade.EARLY, FlightParticle.Mode.FLAT, UP, 8, 0);
        }

        // 떠오르는 불티.
        embers(spec, p, 3 * Math.round(6.0F * t.n), L);
        // 옆으로 퍼지는 불꽃.
        for (int i = 0; i < 3 * Math.round(spec.burst() * t.n * 2.1F); i++) {
            // Flames travel 0.14–0.28·L; their count is 3·round(burst·n·2.1), e.g. burst 2 and n 1
            // give 3·4=12.
            double dist = (0.14D + rnd.m_188500_() * 0.14D) * L;
            schoolSpawn(spec, fire(spec, "fire_flame"), p, sideways(f, rnd, dist),
                    (0.3F + spec.L() * 0.05F) * vary(), 13, FlightParticle.Course.FIREBALL, FlightParticle.Fade.LATE,
                    rnd.m_188503_(3));
        }
        // 잔광.
        schoolSpawn(spec, fire(spec, "fire_afterglow"), p.m_82549_(facing.m_82490_(-0.05D * L)), new Vec3(0.0D, 0.001D, 0.0D),
                1.8F * L, 22, FlightParticle.Course.NONE, FlightParticle.Fade.EARLY, 0);
    }

    /**
     * 흩어져 떠오르는 불티. spec이 null이면 {@code fire_ember}를 그대로 쓴다.
     */
    public static void embers(Vec3 p, int n, float scale) { embers(null, p, n, scale); }
    /**
     * Embers use world axes, not a Frame. They start in a disc of radius 0.5·scale up to 0.3·scale
     * above p, then drift upward at 0.025–0.055 with a small sideways jitter.
     */
    private static void embers(FlightSpec spec, Vec3 p, int n, float scale) {
        RandomSource rnd = rnd();
        for (int i = 0; i < n; i++) {
            double th = rnd.m_188500_() * Math.PI * 2.0D;
            double rr = rnd.m_188500_() * 0.5D * scale;
            // A null spec passes the plain name to schoolSpawn instead of routing it through
            // fire().
            schoolSpawn(spec, spec == null ? "fire_ember" : fire(spec, "fire_ember"),
                    p.m_82520_(Math.cos(th) * rr, rnd.m_188500_() * 0.3D * scale, Math.sin(th) * rr),
                    new Vec3((rnd.m_188500_() - 0.5D) * 0.01D, 0.025D + rnd.m_188500_() * 0.03D, (rnd.m_188500_() - 0.5D) * 0.01D),
                    0.28F * vary(), 18 + rnd.m_188503_(10), FlightParticle.Course.NONE, FlightParticle.Fade.NONE, rnd.m_188503_(6));
        }
    }

    /**
     * 불꽃 기둥. 생략된 인자는 1.0F.
     */
    public static void pillar(Vec3 p, float colHeight) {
        // Each shorter overload forwards 1.0F for the missing argument until the four-argument
        // form is reached.
        pillar(p, colHeight, 1.0F);
    }

    public static void pillar(Vec3 p, float colHeight, float density) {
        pillar(p, colHeight, density, 1.0F);
    }

    public static void pillar(Vec3 p, float colHeight, float density, float lifeScale) {
        // Forwards with a null spec.
        pillar(null, p, colHeight, density, lifeScale);
    }

    // -----------------------------------------------------------------------
    // 기본팬 · 발동
    // -----------------------------------------------------------------------

    public static void handBurst(FlightSpec spec, Vec3 chest, Vec3 facing) {
        // Stores the spec size before delegating, like the other entry points.
        SIZE = spec.size();
        handBurst(spec, chest, facing, 0);
    }

    public static void schoolSpew(FlightSpec spec, Vec3 chest, Vec3 facing) {
        SIZE = spec.size();
        schoolSpew(spec, chest, facing, false);
    }

    public static void schoolSpew(FlightSpec spec, Vec3 chest, Vec3 facing, boolean fire) {
        // S here is the raw spec.L(), with no floor; it scales both the counts and the sizes of
        // this effect.
        SIZE = spec.size(); float S = spec.L(); Frame f = Frame.along(facing); RandomSource rnd = rnd();
        FlightSpec.Tier t = spec.tier();
        // 플래시.
        schoolSpawn(spec, art(g(spec, "flare"), t), chest.m_82549_(f.ex.m_82490_(0.3D)), Vec3.f_82478_, 1.3F * S, 6);
        // 앞쪽으로 뻗는 광선.
        for (int i = 0; i < 4; i++) {
            double ang2 = rnd.m_188500_() * (Math.PI * 2.0D), rr = rnd.m_188500_() * 0.22D;
            // Each ray leans off the facing axis by a sideways offset of at most 0.22, centred 0.5
            // ahead of the chest.
            Vec3 v0 = f.ex.m_82549_(f.side(ang2, rr)).m_82541_();
            schoolOriented(spec, g(spec, "ray"), chest.m_82549_(v0.m_82490_(0.5D)), v0, (0.8F + rnd.m_188501_() * 0.4F) * S,
                    FlightParticle.Mode.CROSS, 7, rnd.m_188503_(2));
        }
        // 분출 — 짝수 번째는 광선, 홀수 번째는 spew.
        int spewMax = Math.round(56.0F * S);
        for (int i = 0; i < spewMax; i++) {
            double angle = rnd.m_188500_() * (Math.PI * 2.0D);
            // Raising the draw to the 0.8 power biases spread toward the rim; u=0.5 yields about
            // 0.574, or a radius of 0.16.
            double rad = Math.pow(rnd.m_188500_(), 0.8D) * 0.28D;
            double speed = (0.20D + rnd.m_188500_() * 0.15D) * S;
            Vec3 dir = f.ex.m_82549_(f.side(angle, rad)).m_82541_();
            // Origins sit 0.15–0.5 ahead of the chest along the facing.
            Vec3 o = chest.m_82549_(f.ex.m_82490_(0.15D + rnd.m_188500_() * 0.35D));
            // Even indices spawn rays and odd ones spawn spew puffs; S=0.5 gives spewMax 28, split
            // 14 and 14.
            if ((i % 2) == 0) {
                schoolSpawn(spec, g(spec, "ray"), o, dir.m_82490_(speed), (0.6F + rnd.m_188501_() * 0.3F) * S, 14, FlightParticle.Course.FIREBALL,
                        FlightParticle.Fade.LATE, FlightParticle.Mode.CROSS, dir, 0, rnd.m_188503_(4));
            } else {
                schoolSpawn(spec, art(g(spec, "spew"), t), o, dir.m_82490_(speed), (0.34F + rnd.m_188501_() * 0.16F) * S, 14,
                        FlightParticle.Course.FIREBALL, FlightParticle.Fade.LATE, rnd.m_188503_(4));
            }
        }
        // 반짝이.
        for (int i = 0; i < Math.round(8.0F * S); i++) {
            // Twinkles spawn 0.6 ahead on a ring of radius up to 0.5·S, with a slight forward push
            // and an upward drift.
            double a = rnd.m_188500_() * (Math.PI * 2.0D);
            double r = rnd.m_188500_() * 0.5D * S;
            schoolSpawn(spec, g(spec, "twinkle"), chest.m_82549_(f.ex.m_82490_(0.6D)).m_82549_(f.side(a, r)),
                    f.ex.m_82490_(0.02D).m_82520_(0.0D, 0.025D + rnd.m_188500_() * 0.03D, 0.0D), 0.28F * vary(),
                    18 + rnd.m_188503_(10), FlightParticle.Course.NONE, FlightParticle.Fade.NONE, rnd.m_188503_(6));
        }
        // 구름.
        for (int i = 0; i < 2; i++) {
            // Two clouds form 1.6–2.6 ahead, slightly raised, with a side scatter scaled by S.
            schoolSpawn(spec, g(spec, "cloud"),
                    chest.m_82549_(f.ex.m_82490_(1.6D + rnd.m_188500_()))
                            .m_82520_(0.0D, 0.1D + rnd.m_188500_() * 0.4D, (rnd.m_188500_() - 0.5D) * 0.5D * S),
                    f.ex.m_82490_(0.03D).m_82520_(0.0D, 0.012D, 0.0D), 0.45F * S * vary(), 14,
                    FlightParticle.Course.SMOKE, FlightParticle.Fade.LATE, 6 + rnd.m_188503_(3));
        }
        // 학파별 추가 파티클.
        if (spec.school().art == School.Art.DARK) {
            // Only the DARK and ROT schools add extra particles; every other school stops after
            // the clouds.
            for (int i = 0; i < 3; i++) {
                schoolSpawn(spec, "dark_soul", chest.m_82549_(f.ex.m_82490_(0.5D + rnd.m_188500_() * 0.8D)).m_82549_(f.side(rnd.m_188500_() * (Math.PI * 2.0D), 0.3D * S)), f.ex.m_82490_(0.06D + rnd.m_188500_() * 0.04D).m_82520_(0.0D, 0.01D, 0.0D), 0.36F * S * vary(), 26, FlightParticle.Course.TRAIL, FlightParticle.Fade.LATE, rnd.m_188503_(3));
            }
        }
        if (spec.school().art == School.Art.ROT) {
            for (int i = 0; i < 4; i++) {
                schoolSpawn(spec, "rot_butterfly", chest.m_82549_(f.ex.m_82490_(0.4D + rnd.m_188500_() * 0.9D)).m_82549_(f.side(rnd.m_188500_() * (Math.PI * 2.0D), 0.3D * S)), f.ex.m_82490_(0.05D + rnd.m_188500_() * 0.04D).m_82520_(0.0D, 0.01D, 0.0D), 0.34F * S * vary(), 34, FlightParticle.Course.FLUTTER, FlightParticle.Fade.LATE, rnd.m_188503_(4));
            }
        }
    }

    // -----------------------------------------------------------------------
    // 신성 · 착탄
    // -----------------------------------------------------------------------
    public static void holyLanding(FlightSpec spec, Vec3 p, Vec3 facing) {
        SIZE = spec.size();
        FlightSpec.Tier t = spec.tier();
        // S comes from burstScale() rather than L(). hang only stretches the lifetimes of the
        // motes and the final glow.
        float S = spec.burstScale(); float hang = spec.afterOf(); Frame f = Frame.along(facing);
        RandomSource rnd = rnd();
        // 플래시.
        schoolSpawn(spec, "holy_flare", p, Vec3.f_82478_, 1.4F * S, 8);
        // 진행 방향을 기준으로 한 링 두 겹과 뒤쪽으로 뻗는 광선.
        schoolOriented(spec, "holy_ring", p, facing, 2.6F * S, FlightParticle.Mode.FLAT, 16, 0);
        schoolOriented(spec, "holy_ring", p, facing, 1.7F * S, FlightParticle.Mode.FLAT, 16, 3);
        // Unlike the fire landing, the ray count is round(rays·n) without the 3× factor.
        for (int i = 0; i < Math.round(spec.rays() * t.n); i++) {
            double th = rnd.m_188500_() * Math.PI * 2.0D, el = (rnd.m_188500_() - 0.5D) * Math.PI * 0.9D;
            // The backward weight ranges from 0 to about −0.9 and is never positive; at el near 0
            // a ray can lie almost flat across the facing.
            Vec3 v = f.ex.m_82490_(-Math.abs(Math.sin(el)) * 0.7D - rnd.m_188500_() * 0.2D)
                    .m_82549_(f.ey.m_82490_(Math.cos(el) * Math.sin(th)))
                    .m_82549_(f.ez.m_82490_(Math.cos(el) * Math.cos(th)));
            schoolOriented(spec, "holy_ray", p, v, (1.0F + rnd.m_188501_() * 0.6F) * S, FlightParticle.Mode.CROSS, 8, rnd.m_188503_(3));
        }
        // 솟아오르는 빛 알갱이.
        for (int i = 0; i < Math.round(spec.burst() * t.n); i++) {
            // el spans −0.24 to 0.96 rad, so most motes get a positive ey push, plus the constant
            // 0.01.
            double th = rnd.m_188500_() * Math.PI * 2.0D, el = (rnd.m_188500_() - 0.2D) * 1.2D;
            double dist = (0.07D + rnd.m_188500_() * 0.09D) * (0.6D + t.s * 0.4D);
            Vec3 v = f.ex.m_82490_(-Math.abs(Math.cos(th) * Math.cos(el)) * dist * 0.5D).m_82549_(f.ey.m_82490_(Math.sin(el) * dist + 0.01D)).m_82549_(f.ez.m_82490_(Math.sin(th) * Math.cos(el) * dist));
            // Lifetime is round(16·hang); afterOf() 1.5 gives 24.
            schoolSpawn(spec, "holy_mote", p, v, (0.30F + spec.L() * 0.08F) * t.s * vary(), Math.round(16.0F * hang), FlightParticle.Course.GEYSER, FlightParticle.Fade.LATE, 0);
        }
        // 반짝이.
        for (int i = 0; i < Math.round(4.0F * t.n); i++) {
            schoolSpawn(spec, "holy_twinkle", p.m_82549_(f.side(rnd.m_188500_() * Math.PI * 2.0D, (0.3D + rnd.m_188500_() * 0.6D) * S)),
                    new Vec3(0.0D, 0.006D, 0.0D), 0.4F * t.s, 16);
        }
        // 천천히 떠오르는 먼지.
        for (int i = 0; i < Math.round(14.0F * t.n); i++) {
            double th = rnd.m_188500_() * Math.PI * 2.0D;
            schoolSpawn(spec, "holy_dust", p.m_82549_(f.side(th, (0.2D + rnd.m_188500_() * 0.9D) * S)).m_82549_(f.ex.m_82490_(-rnd.m_188500_() * 0.3D * S)),
                    f.side(th, 0.003D).m_82520_(0.0D, 0.008D + rnd.m_188500_() * 0.008D, 0.0D), (0.2F + 0.08F * S) * vary(), 28 + rnd.m_188503_(14), FlightParticle.Course.NONE, FlightParticle.Fade.LATE, rnd.m_188503_(8));
        }
        // 두 번째 플래시.
        schoolSpawn(spec, "holy_flare", p, Vec3.f_82478_, 2.0F * S, 8, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 3);
        // 떨어지는 잎 — HUGE 티어만.
        int leaves = t == FlightSpec.Tier.HUGE ? 6 : 0;
        // Only the HUGE tier gets leaves; for any other tier the count is 0 and the loop never
        // runs.
        for (int i = 0; i < Math.round(leaves * t.n); i++) {
            double th = rnd.m_188500_() * Math.PI * 2.0D;
            double rr = (0.2D + rnd.m_188500_() * 0.7D) * S;
            schoolSpawn(spec, "holy_leaf10", p.m_82520_(0.0D, 0.3D * S, 0.0D).m_82549_(f.side(th, rr)),
                    new Vec3((rnd.m_188500_() - 0.5D) * 0.02D, -0.012D - rnd.m_188500_() * 0.01D, (rnd.m_188500_() - 0.5D) * 0.02D),
                    0.13F * vary(), 30, FlightParticle.Course.LEAF, FlightParticle.Fade.LATE, rnd.m_188503_(4));
        }
        // Glow is set 0.05·S behind the impact, and its lifetime also scales with hang:
        // round(18·hang).
        schoolSpawn(spec, "holy_glow", p.m_82549_(facing.m_82490_(-0.05D * S)), new Vec3(0.0D, 0.002D, 0.0D), 2.0F * S, Math.round(18.0F * hang), FlightParticle.Course.NONE, FlightParticle.Fade.EARLY, 0);
    }

    /**
     * 신성 발동 플래시 — 평면 링, 플래시, 먼지, 앞쪽으로 떠오르는 빛 알갱이.
     */
    public static void holyLaunch(FlightSpec spec, Vec3 p, Vec3 facing) {
        SIZE = spec.size();
        // Launch sizes use burstScale(), except the motes below, whose size reads spec.L().
        float S = spec.burstScale(); Frame f = Frame.along(facing);
        RandomSource rnd = rnd();
        schoolOriented(spec, "holy_cast", p, facing, 2.0F * S, FlightParticle.Mode.FLAT, 16, 0);
        schoolSpawn(spec, "holy_flare", p, Vec3.f_82478_, 1.0F * S, 8);
        for (int i = 0; i < 6; i++) {
            double th = rnd.m_188500_() * Math.PI * 2.0D;
            // Six dust grains on a small ring of radius 0.1–0.4 around p, drifting forward and up.
            schoolSpawn(spec, "holy_dust", p.m_82549_(f.side(th, 0.1D + rnd.m_188500_() * 0.3D)), f.ex.m_82490_(0.01D).m_82520_(0.0D, 0.008D, 0.0D), 0.20F * vary(), 20, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, rnd.m_188503_(3));
        }
        for (int i = 0; i < 4; i++) {
            double th = rnd.m_188500_() * Math.PI * 2.0D, rr = 0.02D + rnd.m_188500_() * 0.03D;
            // Four motes fly forward at 0.05–0.10 with a slight sideways spread of 0.02–0.05.
            schoolSpawn(spec, "holy_mote", p, f.ex.m_82490_(0.05D + rnd.m_188500_() * 0.05D).m_82549_(f.side(th, rr)), 0.26F + spec.L() * 0.05F, 14, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
        }
    }

    /*
     * Builds client-side particle effects for spells and strikes by emitting batches of particles
     * through the schoolSpawn, schoolOriented and spawn helpers. Each call passes a start point, a
     * velocity, a size, a count and motion and fade styles. Each effect draws its randomness from
     * rnd(), places particles around an aim frame or on the ground plane, and scales counts, radii and
     * sizes by a length factor L. The effects that take a FlightSpec first copy its size into the
     * shared static SIZE, so it is set before any of their particles are emitted. reviewedBladeFamily
     * instead resolves a school alias and a suffix to a registered sprite set, frame count and id.
     */
    /**
     * Chooses the layout by archetype: 4 is a ritual ring, 2 a ground burst, 3 a close cone along
     * the aim, and every other value, including negatives, the impact effect.
     */
    public static void holyBurst(FlightSpec spec, Vec3 pos, Vec3 aim, int archetype) {
        SIZE = spec.size();
        float L = spec.L();
        // The frame is only used by the archetype 3 cone, but it is built for every call.
        Frame f = Frame.along(aim);
        RandomSource r = rnd();
        Vec3 ground = onGround(pos, 0.03D);
        // This flare is emitted before the archetype branches, so every variant starts with it 0.4
        // above pos.
        schoolSpawn(spec, "holy_flare", pos.m_82520_(0, 0.4D, 0), Vec3.f_82478_, 1.6F * L, 8);
        if (archetype == 4) {
            // Ritual ring: a consecrated disc on the ground, a column of light,
            // motes breaking free and a few leaves drifting up and away.
            schoolOriented(spec, "holy_cast", pos.m_82520_(0, 0.05D, 0), UP, 2.4F * L, Mode.FLAT, 20, 0);
            schoolSpawn(spec, "holy_glow", pos.m_82520_(0, 1.0D, 0), new Vec3(0, 0.004D, 0), 2.6F * L, 24,
                    Course.NONE, Fade.LATE, 0);
            // Of the 14 spawns, i = 0, 3, 6, 9 and 12 become leaves and the other nine become
            // motes, all starting on a ring 0.4 to 1.1 from the centre and 0.1 to 0.5 up.
            for (int i = 0; i < 14; i++) {
                double a = r.m_188500_() * Math.PI * 2.0D;
                double ring = 0.4D + r.m_188500_() * 0.7D;
                Vec3 start = pos.m_82520_(Math.cos(a) * ring, 0.1D + r.m_188500_() * 0.4D, Math.sin(a) * ring);
                if (i % 3 == 0) {
                    // Every third mote is a leaf lifting away from the ritual.
                    schoolSpawn(spec, "holy_leaf10", start, new Vec3((r.m_188500_() - 0.5D) * 0.01D,
                            0.020D + r.m_188500_() * 0.015D, (r.m_188500_() - 0.5D) * 0.01D), 0.130F * vary(), 34,
                            Course.LEAF, Fade.LATE, r.m_188503_(6));
                } else {
                    schoolSpawn(spec, "holy_mote", start, new Vec3(0, 0.025D + r.m_188500_() * 0.020D, 0),
                            0.300F * vary(), 26, Course.NONE, Fade.LATE, r.m_188503_(6));
                }
            }
            for (int i = 0; i < 5; i++) {
                schoolSpawn(spec, "holy_twinkle", pos.m_82520_((r.m_188500_() - 0.5D) * 1.4D, 0.5D + r.m_188500_() * 1.6D,
                        (r.m_188500_() - 0.5D) * 1.4D), new Vec3(0, 0.006D, 0), 0.400F * vary(), 14,
                        Course.NONE, Fade.NONE, r.m_188503_(10));
            }
            // The return keeps the ritual from also running the impact branch at the end.
            return;
        }
        if (archetype == 2) {
            // Ground burst: three expanding rings with rays, and motes rising across the radius.
            for (int ring = 0; ring < 3; ring++) {
                schoolOriented(spec, "holy_ring", ground, UP, (2.0F + ring * 1.6F) * L,
                        Mode.FLAT, 18, ring * 3);
                for (int i = 0; i < 6; i++) {
                    // Six rays 60 degrees apart, with the whole set turned by one radian per ring,
                    // so the rays of successive rings do not line up.
                    double a = i * Math.PI / 3.0D + ring;
                    // Rays sit at radius (1.0 + 0.8 * ring) * L, that is 1.0L, 1.8L and 2.6L, half
                    // a block above the ground point.
                    schoolOriented(spec, "holy_ray", ground.m_82520_(Math.cos(a) * (1.0D + ring * 0.8D) * L,
                            0.5D, Math.sin(a) * (1.0D + ring * 0.8D) * L),
                            UP, 1.4F * L, Mode.CROSS, 8, ring * 3);
                }
            }
            // The mote count scales with L; for example L = 1.5 gives round(45.0) = 45 spawns,
            // alternating mote and dust by parity.
            for (int i = 0; i < Math.round(30.0F * L); i++) {
                double a = r.m_188500_() * Math.PI * 2.0D;
                double ring = r.m_188500_() * 3.6D * L;
                schoolSpawn(spec, i % 2 == 0 ? "holy_mote" : "holy_dust", ground.m_82520_(
                        Math.cos(a) * ring, 0.1D, Math.sin(a) * ring),
                        new Vec3(0, 0.03D + r.m_188500_() * 0.03D, 0), 0.3F * vary(), 16,
                        Course.GEYSER, Fade.LATE, r.m_188503_(8));
            }
            return;
        }
        if (archetype == 3) {
            // Close burst: a cone of motes along the aim.
            schoolOriented(spec, "holy_cast", pos.m_82549_(f.ex.m_82490_(0.3D)), aim, 2.4F * L, Mode.FLAT, 16, 0);
            for (int i = 0; i < Math.round(40.0F * L); i++) {
                double az = r.m_188500_() * Math.PI * 2.0D;
                // Raising a uniform value to the 0.7 power pushes it toward the outer edge; for
                // example 0.25 becomes about 0.379, an offset of about 0.227.
                double rad = Math.pow(r.m_188500_(), 0.7D) * 0.6D;
                double sp = (0.18D + r.m_188500_() * 0.14D) * L;
                // Adding a sideways offset of at most 0.6 to the unit aim and normalising gives
                // directions within about 31 degrees of the aim.
                Vec3 dir = f.ex.m_82549_(f.side(az, rad)).m_82541_();
                schoolSpawn(spec, i % 3 == 0 ? "holy_twinkle" : "holy_mote",
                        pos.m_82549_(f.ex.m_82490_(0.2D)), dir.m_82490_(sp), 0.3F * L * vary(), 14,
                        Course.FIREBALL, Fade.LATE, r.m_188503_(3));
            }
            // round(3L) leaves are flung along a narrower cone, with sideways offset at most 0.5,
            // so within about 27 degrees of the aim.
            for (int i = 0; i < Math.round(3.0F * L); i++) {
                double a = r.m_188500_() * Math.PI * 2.0D;
                double rad = r.m_188500_() * 0.5D;
                double sp = 0.12D + r.m_188500_() * 0.10D;
                Vec3 dir = f.ex.m_82549_(f.side(a, rad)).m_82541_();
                schoolSpawn(spec, "holy_leaf10", pos.m_82549_(f.ex.m_82490_(0.3D)), dir.m_82490_(sp),
                        0.130F * vary(), 26, Course.LEAF, Fade.LATE, 0);
            }
        } else {
            // Impact: cast disc, expanding ring, rays, a geyser of motes and falling leaves.
            schoolOriented(spec, "holy_cast", ground, UP, 3.4F * L, Mode.FLAT, 18, 0);
            schoolOriented(spec, "holy_ring", ground, UP, 5.0F * L, Mode.FLAT, 20, 3);
            for (int i = 0; i < 8; i++) {
                double a = i * Math.PI / 4.0D;
                // Eight rays 45 degrees apart at radius 1.2L; the last argument i / 3 uses integer
                // division, grouping them as 0, 0, 0, 1, 1, 1, 2, 2.
                schoolOriented(spec, "holy_ray", ground.m_82520_(Math.cos(a) * 1.2D * L, 0.9D,
                        Math.sin(a) * 1.2D * L), UP, 2.4F * L, Mode.CROSS, 9, i / 3);
            }
            for (int i = 0; i < Math.round(36.0F * L); i++) {
                double a = r.m_188500_() * Math.PI * 2.0D;
                double ro = r.m_188500_() * 0.6D;
                double spd = 0.12D + r.m_188500_() * 0.1D;
                // Every fourth spawn is a twinkle. Horizontal speed is 0.35 times spd and vertical
                // speed 1.4 times spd, so with spd between 0.12 and 0.22 the particles rise at
                // 0.168 to 0.308, mostly upward.
                schoolSpawn(spec, i % 4 == 0 ? "holy_twinkle" : "holy_mote",
                        ground.m_82520_(Math.cos(a) * ro, 0.1D, Math.sin(a) * ro),
                        new Vec3(Math.cos(a) * spd * 0.35D, spd * 1.4D, Math.sin(a) * spd * 0.35D), 0.32F * L * vary(), 18,
                        Course.GEYSER, Fade.LATE, r.m_188503_(3));
            }
            for (int i = 0; i < Math.round(8.0F * L); i++) {
                double a = r.m_188500_() * Math.PI * 2.0D;
                double r2 = 0.5D + r.m_188500_() * 1.6D;
                // Leaves start 1.8 to 2.8 above the ground on a ring 0.5 to 2.1 out and sink at a
                // fixed -0.01 with a small sideways wobble.
                schoolSpawn(spec, "holy_leaf10", ground.m_82520_(Math.cos(a) * r2, 1.8D + r.m_188500_(), Math.sin(a) * r2),
                        new Vec3((r.m_188500_() - 0.5D) * 0.02D, -0.010D, (r.m_188500_() - 0.5D) * 0.02D),
                        0.130F * vary(), 34, Course.LEAF, Fade.LATE, 4 + r.m_188503_(8));
            }
            schoolSpawn(spec, "holy_glow", ground.m_82520_(0, 1.0D, 0), new Vec3(0, 0.004D, 0), 3.0F * L, 20,
                    Course.NONE, Fade.EARLY, 0);
        }
    }

    /** Ground shatter: a central crack, a web of fractures around it, two
     *  staggered layers of rays, stars on the ground, settling ash and
     *  deepslate chips that arc outward and fall. */
    public static void groundShatter(FlightSpec spec, Vec3 impact, float L) {
        SIZE = spec.size();
        RandomSource r = rnd();
        // Every ground-level spawn is lifted 0.03 above the impact point.
        Vec3 g = impact.m_82520_(0, 0.03D, 0);
        // 1) central crack the web radiates from
        schoolSpawn(spec, "stone_crack", g, Vec3.f_82478_, 1.30F * L, 40,
                Course.NONE, Fade.LATE, Mode.FLAT, UP, 6, 0);
        // 2) fracture web: six cracks around the centre, slightly delayed
        for (int i = 0; i < 6; i++) {
            // Cracks start 60 degrees apart and each is jittered by up to 0.5 radians, with radius
            // 0.55L to 0.85L; each sits 0.005 below the central crack's height.
            double a = i * Math.PI * 2.0D / 6.0D + r.m_188500_() * 0.5D;
            double rad = L * (0.55D + r.m_188500_() * 0.30D);
            schoolSpawn(spec, "stone_crack", g.m_82520_(Math.cos(a) * rad, -0.005D, Math.sin(a) * rad),
                    Vec3.f_82478_, L * (0.50F + r.m_188501_() * 0.25F), 34, Course.NONE, Fade.LATE,
                    Mode.FLAT, UP, 6, 1 + r.m_188503_(3));
        }
        // 3) two staggered layers of flat rays across the web
        for (int layer = 0; layer < 2; layer++) {
            for (int i = 0; i < 8; i++) {
                // The second layer is rotated 0.4 radians from the first. Its last argument is 1 +
                // layer * 9 + i % 3, which is 1 to 3 for layer 0 and 10 to 12 for layer 1.
                double a2 = i * Math.PI * 2.0D / 8.0D + layer * 0.4D;
                Vec3 dir = new Vec3(Math.cos(a2), 0, Math.sin(a2));
                schoolOriented(spec, g(spec, "ray"), impact.m_82520_(Math.cos(a2) * L * 0.45D, 0.05D,
                        Math.sin(a2) * L * 0.45D), dir, L * 0.8F, Mode.FLAT, 10, 1 + layer * 9 + i % 3);
            }
        }
        // 4) stars on the ground
        for (int i = 0; i < 14; i++) {
            double a3 = r.m_188500_() * Math.PI * 2.0D;
            // Stars are scattered uniformly in radius over 0 to L, which places more of them per
            // area near the centre.
            double rr = r.m_188500_() * L;
            schoolSpawn(spec, g(spec, "twinkle"), impact.m_82520_(Math.cos(a3) * rr, 0.1D, Math.sin(a3) * rr),
                    new Vec3(0, 0.015D, 0), 0.30F * vary(), 20, Course.NONE, Fade.LATE, 2 + r.m_188503_(10));
        }
        for (int i = 0; i < 10; i++) {                     // settling ash halo
            double a4 = r.m_188500_() * Math.PI * 2.0D;
            // Ash starts 0.3L to 0.8L out and moves further outward at 0.03 along its own angle.
            double rr = L * (0.3D + r.m_188500_() * 0.5D);
            schoolSpawn(spec, g(spec, "cloud"), impact.m_82520_(Math.cos(a4) * rr, 0.15D, Math.sin(a4) * rr),
                    new Vec3(Math.cos(a4) * 0.03D, 0.01D, Math.sin(a4) * 0.03D), 0.60F * vary(), 16,
                    Course.SMOKE, Fade.LATE, r.m_188503_(3));
        }
        // 5) chips — fragments burst from the fault, tumbling, and fall
        for (int i = 0; i < 24; i++) {
            double a5 = r.m_188500_() * Math.PI * 2.0D;
            double out = 0.08D + r.m_188500_() * 0.08D;
            double up = 0.15D + r.m_188500_() * 0.15D;
            // All 24 chips start 0.2 above the impact with a fixed size of 0.07. Each gets a
            // random unit axis, from three components in [-0.5, 0.5) normalised, used with the
            // CUBE mode.
            schoolSpawn(spec, "deepslate_chip", impact.m_82520_(0, 0.2D, 0),
                    new Vec3(Math.cos(a5) * out, up, Math.sin(a5) * out), 0.07F, 22,
                    Course.CHIP, Fade.LATE, Mode.CUBE,
                    new Vec3(r.m_188500_() - 0.5D, r.m_188500_() - 0.5D, r.m_188500_() - 0.5D).m_82541_(),
                    -1, 0);
        }
    }

    /** Stones hop out of the impact point and fall back. */
    public static void rocks(Vec3 at, int amount) {
        // Uses the plain spawn helper and no FlightSpec, so SIZE is not updated here.
        RandomSource r = rnd();
        for (int i = 0; i < amount; i++) {
            double a = r.m_188500_() * Math.PI * 2.0D;
            double out = 0.03D + r.m_188500_() * 0.07D;       // tight drop beside the impact
            double up = 0.16D + r.m_188500_() * 0.16D;        // a hop, then it falls back
            // Sizes fall in 0.10 to 0.24 and the count argument in 44 to 55; amount of zero or
            // less emits nothing.
            spawn("rock", at.m_82520_(0, 0.20D, 0),
                    new Vec3(Math.cos(a) * out, up, Math.sin(a) * out),
                    0.10F + r.m_188501_() * 0.14F, 44 + r.m_188503_(12),
                    Course.BOMB, Fade.NONE, Mode.CUBE, null, 0, 0);
        }
    }

    /** Stone chips knocked sideways from both sides of a strike line, arcing
     *  up and falling. {@code fwd} is the strike direction; {@code offsets}
     *  are the distances across it (scaled by {@code L}) where chips break
     *  off, with {@code each} flying chips per point. */
    public static void chips(Vec3 at, Vec3 fwd, float L, float[] offsets, int each) {
        RandomSource r = rnd();
        // lat is fwd turned 90 degrees in the horizontal plane and is not normalised, so its
        // length equals fwd's horizontal length. For example fwd (1, 0, 0) gives lat (0, 0, 1),
        // while a vertical fwd gives a zero lat and puts every chip on the strike line.
        Vec3 lat = new Vec3(-fwd.f_82481_, 0, fwd.f_82479_);
        // Each side emits each + 2 chips per offset, so offsets {0.5, 1.0} with each = 3 give 2 *
        // 2 * 5 = 20 spawns; an empty offsets array emits nothing.
        for (int side : new int[]{-1, 1}) {
            for (float o : offsets) {
                // The break point is o * L across the line on this side, shifted up to 0.35 either
                // way along fwd.
                Vec3 damaged = at.m_82549_(lat.m_82490_(side * o * L))
                        .m_82549_(fwd.m_82490_((r.m_188500_() - 0.5D) * 0.7D));
                for (int i = 0; i < each; i++) {
                    // toward carries the side's sign, so chips on each side fly away from the
                    // strike line rather than across it.
                    double toward = side * (0.03D + r.m_188500_() * 0.06D);
                    double thrust = (r.m_188500_() - 0.5D) * 0.16D;
                    // off the impact point: outward across the strike, slightly along
                    // the thrust (chips skid), arcing up then raining down
                    spawn("deepslate_chip",
                            damaged.m_82549_(fwd.m_82490_(thrust))
                                    .m_82520_(0, 0.15D + r.m_188500_() * 0.5D, 0),
                            lat.m_82490_(toward).m_82549_(fwd.m_82490_(thrust * 0.3D))
                                    .m_82520_(0, 0.09D + r.m_188500_() * 0.10D, 0),
                            0.09F + r.m_188501_() * 0.06F, 18 + r.m_188503_(8),
                            Course.BOMB, Fade.NONE, Mode.BILLBOARD, null,
                            -1, 0);
                }
                // two small chips settling at the strike point
                for (int i = 0; i < 2; i++) {
                    // These two chips start within 0.2 of the break point and barely move, with
                    // only 0.01 upward.
                    spawn("deepslate_chip", damaged.m_82520_((r.m_188500_() - 0.5D) * 0.4D,
                            0.05D, (r.m_188500_() - 0.5D) * 0.4D),
                            new Vec3(0, 0.01D, 0), 0.08F + r.m_188501_() * 0.05F, 14,
                            Course.BOMB, Fade.NONE, Mode.BILLBOARD, null, -1, 0);
                }
            }
        }
    }

    /**
     * Returns {sprite set, frame count, id} or null. Null comes from a null argument, an unknown
     * school alias, an id not starting with "reviewed_", or a missing sprite or frame entry.
     */
    public static Object[] reviewedBladeFamily(String school, String suffix) {
        if (school == null || suffix == null) return null;
        // Matching is case-insensitive through the ROOT locale, and several aliases map to one
        // school, for example "ice" and "frosty" both give FROST.
        School s = switch (school.toLowerCase(Locale.ROOT)) {
            case "fire", "fiery" -> School.FIRE;
            case "frost", "ice", "frosty" -> School.FROST;
            case "lightning", "storm" -> School.LIGHTNING;
            case "death", "destined_death" -> School.DEATH;
            case "dark", "sculk" -> School.DARK;
            case "glint", "glintstone" -> School.GLINT;
            case "gravity", "magic" -> School.GRAVITY;
            case "blood", "bloody" -> School.BLOOD;
            case "poison", "poisonous" -> School.POISON;
            case "holy" -> School.HOLY;
            case "frenzy", "madness" -> School.FRENZY;
            case "rot" -> School.ROT;
            case "sleep", "velvet" -> School.VELVET;
            default -> null;
        };
        if (s == null) return null;
        // Drops a leading "death_" (six characters), so "death_slash" becomes "slash" before the
        // family lookup; other suffixes pass through unchanged.
        String local = suffix.startsWith("death_") ? suffix.substring(6) : suffix;
        String id = ReviewedParticleBanks.family(s, local);
        SpriteSet sprites = SPRITES.get(id);
        Integer frames = ReviewedParticleBanks.frames().get(id);
        return id.startsWith("reviewed_") && sprites != null && frames != null
                ? new Object[]{sprites, frames, id} : null;
    }

    /** The fan: a spray spreading sideways from the aim, with a few twinkles
     *  further ahead and, for fire, an occasional puff of embers. */
    public static void fanSpew(FlightSpec spec, Vec3 from, Vec3 aim) {
        SIZE = spec.size();
        RandomSource r = rnd();
        Vec3 fwd = aim.m_82541_();
        Vec3 side = fwd.m_82537_(UP);
        // When the aim is vertical, the cross product with UP is nearly zero, so +X is used to
        // keep lat and rise defined.
        if (side.m_82556_() < 1e-06D) {
            side = new Vec3(1, 0, 0);
        }
        Vec3 lat = side.m_82541_();
        // rise is perpendicular to both lat and fwd and gives the fan's vertical axis.
        Vec3 rise = lat.m_82537_(fwd).m_82541_();
        // L is floored at 0.6, so even a tiny spec emits round(12.0) = 12 spray particles.
        float L = Math.max(0.6F, spec.L());
        boolean fire = spec.isFire();
        FlightSpec.Tier tier = spec.tier();
        // A flare appears on about one call in three.
        if (r.m_188503_(3) == 0) {
            schoolSpawn(spec, fire ? "fire_flare" : art(g(spec, "flare"), tier), from.m_82549_(fwd.m_82490_(0.3D)),
                    Vec3.f_82478_, 0.7F * L, 5);
        }
        int count = Math.round(FAN_COUNT * L);
        for (int i = 0; i < count; i++) {
            // wide across the fan, narrow vertically
            double yaw = (r.m_188500_() - 0.5D) * 0.7D;
            double pitch = (r.m_188500_() - 0.5D) * 0.16D;
            Vec3 dir = fwd.m_82549_(lat.m_82490_(Math.tan(yaw))).m_82549_(rise.m_82490_(Math.tan(pitch))).m_82541_();
            double sp = 0.34D + r.m_188500_() * 0.26D;
            Vec3 start = from.m_82549_(dir.m_82490_(0.2D + r.m_188500_() * 0.5D));
            // Computed on every iteration, though fire flames use their own width from 0.11.
            float width = wakeWidth(wakeMote(spec.school()), r);
            if (fire) {
                // For fire, even indices are flames and odd ones spew particles; other schools
                // alternate CROSS rays aligned to their direction with tier-dependent spew art.
                boolean flame = i % 2 == 0;
                schoolSpawn(spec, flame ? "fire_flame" : "flight_fire_spew", start, dir.m_82490_(sp),
                        flame ? wakeWidth(WAKE_FIRE_FLAME, r) : width, 16, Course.FIREBALL, Fade.LATE, r.m_188503_(3));
            } else if (i % 2 == 0) {
                schoolSpawn(spec, g(spec, "ray"), start, dir.m_82490_(sp), width, 16,
                        Course.FIREBALL, Fade.LATE, Mode.CROSS, dir, 0, r.m_188503_(3));
            } else {
                schoolSpawn(spec, art(g(spec, "spew"), tier), start, dir.m_82490_(sp), width, 16,
                        Course.FIREBALL, Fade.LATE, r.m_188503_(3));
            }
        }
        // Four twinkles appear 1 to 3 blocks ahead and drift slowly along the fan and upward.
        for (int i = 0; i < 4; i++) {
            Vec3 dir = fwd.m_82549_(lat.m_82490_(Math.tan((r.m_188500_() - 0.5D) * 0.7D))).m_82541_();
            schoolSpawn(spec, fire ? "fire_twinkle" : g(spec, "twinkle"),
                    from.m_82549_(dir.m_82490_(1.0D + r.m_188500_() * 2.0D)),
                    dir.m_82490_(0.05D).m_82520_(0, 0.02D, 0), 0.22F * vary(), 16 + r.m_188503_(8),
                    Course.NONE, Fade.LATE, r.m_188503_(4));
        }
        // Only fire fans add embers, on about half the calls, 0.8 ahead of the start point.
        if (fire && r.m_188503_(2) == 0) {
            embers(spec, from.m_82549_(fwd.m_82490_(0.8D)), 2, 0.6F);
        }
    }

    /*
     * Draws client-side particle effects for one spell school. handBurst picks a burst by variant
     * number and either hands off to RedmanesFlight, FlamingStrikeFlight or other burst helpers, or
     * builds a fire burst itself. handGlow emits one frame of a charge glow around a hand, pillar
     * builds a rising fire column, and Slash is a Script that lays particles along a swing arc one
     * tick at a time. The static SIZE is shared state: handBurst, handGlow and Slash.tick each set it
     * from spec.size() before spawning anything, so later spawns see the size of whichever spec ran
     * last.
     *
     * School flight effects: hand bursts, hand glows, fire pillars and slash scripts.
     */
    /**
     * Dispatches on variant in a fixed order: 9, then 7 or 8, then 6, then holy specs, then
     * non-fire specs, and only fire specs with any other variant reach the inline fire burst.
     */
    public static void handBurst(FlightSpec spec, Vec3 origin, Vec3 dir, int variant) {
        SIZE = spec.size();
        if (variant == 9) {
            RedmanesFlight.draw(spec, origin, dir, Vec3.f_82478_);
            return;
        }
        // Variants 7 and 8 jump past everything below to FlamingStrikeFlight, and only 8 sets its
        // flag.
        if (variant != 7 && variant != 8) {
            if (variant == 6) {
                fanSpew(spec, origin, dir);
                return;
            }
            if (spec.isHoly()) {
                holyBurst(spec, origin, dir, variant);
                return;
            }
            float power = spec.L();
            Frame frame = Frame.along(dir);
            RandomSource random = rnd();
            if (!spec.isFire()) {
                // Non-fire schools leave here, and variant 5 is the only one that sets
                // schoolSpew's flag.
                schoolSpew(spec, origin, dir, variant == 5);
                return;
            }
            schoolSpawn(spec, fire(spec, "fire_flare"), origin.m_82549_(frame.ex.m_82490_(0.3)), Vec3.f_82478_,
                    1.3F * power, 6);
            // Licking flames around the muzzle
            for (int lick = 0; lick < 4; lick++) {
                // Each lick gets a random angle around the axis and a small sideways offset of up
                // to 0.22, so the four flames fan out just off the burst direction.
                double angle = random.m_188500_() * 3.141592653589793 * 2.0;
                double spread = random.m_188500_() * 0.22;
                Vec3 heading = frame.ex.m_82549_(frame.side(angle, spread)).m_82541_();
                schoolOriented(spec, fire(spec, "fire_lick"), origin.m_82549_(heading.m_82490_(0.5)), heading,
                        (0.8F + random.m_188501_() * 0.4F) * power, FlightParticle.Mode.CROSS, 7,
                        random.m_188503_(2));
            }
            // Main spew, alternating flame and spew sprites
            int count = Math.round(56.0F * power);
            // The count scales with power, so power 1.5 gives round(84.0) = 84 particles, and the
            // n % 2 test splits them evenly between flame and spew sprites.
            for (int n = 0; n < count; n++) {
                double angle = random.m_188500_() * 3.141592653589793 * 2.0;
                // Raising a draw from 0 to 1 to the power 0.8 never lowers it, so offsets lean
                // toward the outer 0.28 limit rather than the axis.
                double spread = Math.pow(random.m_188500_(), 0.8) * 0.28;
                double speed = (0.2 + random.m_188500_() * 0.15) * power;
                Vec3 heading = frame.ex.m_82549_(frame.side(angle, spread)).m_82541_();
                boolean flame = n % 2 == 0;
                // The ternary binds before the multiply: at power 1 flames are always 0.3 while
                // spew sprites range from 0.34 to 0.5.
                schoolSpawn(spec, flame ? "fire_flame" : "flight_fire_spew",
                        origin.m_82549_(frame.ex.m_82490_(0.15 + random.m_188500_() * 0.35)), heading.m_82490_(speed),
                        (flame ? 0.3F : 0.34F + random.m_188501_() * 0.16F) * power, 14,
                        FlightParticle.Course.FIREBALL, FlightParticle.Fade.LATE, random.m_188503_(4));
            }
            // Embers scale with power as well, for example 8 at power 1 and 12 at power 1.5.
            embers(spec, origin.m_82549_(frame.ex.m_82490_(0.6)), Math.round(8.0F * power), power);
            // Smoke starts 1 to 2 units along the axis, beyond where the spew particles are
            // placed.
            for (int puff = 0; puff < 4; puff++) {
                schoolSpawn(spec, fire(spec, "fire_smoke"),
                        origin.m_82549_(frame.ex.m_82490_(1.0 + random.m_188500_() * 1.0))
                        .m_82520_(0.0, 0.1 + random.m_188500_() * 0.4, (random.m_188500_() - 0.5) * 0.5 * power),
                        frame.ex.m_82490_(0.02).m_82520_(0.0, 0.016, 0.0), 0.7F * power * vary(), 14,
                        FlightParticle.Course.SMOKE, FlightParticle.Fade.LATE, 4 + random.m_188503_(3));
            }
            return;
        }
        FlamingStrikeFlight.draw(spec, origin, dir, variant == 8);
    }

    /**
     * level drives particle count, size, spread radius and flare odds; charged raises both the
     * base count and the per-level count.
     */
    public static void handGlow(FlightSpec spec, Vec3 origin, Vec3 dir, int level, boolean charged) {
        SIZE = spec.size();
        RandomSource random = rnd();
        Frame frame = Frame.along(dir);
        // For example level 3 gives 3 + 9 = 12 particles when charged and 1 + 6 = 7 when not.
        int count = (charged ? 3 : 1) + level * (charged ? 3 : 2);
        // Size grows ten percent per level above 1, so level 3 gives 0.2 × 1.2 = 0.24, and radius
        // gives 0.09 + 0.15 = 0.24 at the same level.
        float size = 0.2F * (1.0F + 0.1F * (level - 1));
        double radius = 0.09 + 0.05 * level;
        for (int n = 0; n < count; n++) {
            double angle = random.m_188500_() * 3.141592653589793 * 2.0;
            Vec3 at = origin.m_82549_(frame.side(angle, random.m_188500_() * radius))
                    .m_82549_(frame.ex.m_82490_((random.m_188500_() - 0.5) * 0.1));
            // Swirl tangentially while drifting upward
            Vec3 drift = frame.side(angle + 1.5707963267948966, 0.012)
                    .m_82520_(0.0, 0.012 + random.m_188500_() * 0.018, 0.0);
            // Fire alternates flame and spew sprites, lightning uses sparks with a drift scaled to
            // 0.3 and no fade, and every other school spawns the result of art(g(spec, "spew"),
            // spec.tier()).
            if (spec.isFire()) {
                schoolSpawn(spec, n % 2 == 0 ? "fire_flame" : "flight_fire_spew", at, drift, size * vary(),
                        7 + random.m_188503_(6), FlightParticle.Course.NONE, FlightParticle.Fade.LATE,
                        random.m_188503_(3));
            } else if (spec.school().art == School.Art.LIGHTNING) {
                schoolSpawn(spec, "lightning_spark", at, drift.m_82490_(0.3), size * vary(), 4 + random.m_188503_(4),
                        FlightParticle.Course.NONE, FlightParticle.Fade.NONE, 0);
            } else {
                schoolSpawn(spec, art(g(spec, "spew"), spec.tier()), at, drift, size * vary(),
                        8 + random.m_188503_(6), FlightParticle.Course.NONE, FlightParticle.Fade.LATE,
                        random.m_188503_(3));
            }
        }
        // An occasional twinkle is placed on the rim at the full radius and given a slow upward
        // drift.
        if (random.m_188503_(3) == 0) {
            schoolSpawn(spec, g(spec, "twinkle"),
                    origin.m_82549_(frame.side(random.m_188500_() * 3.141592653589793 * 2.0, radius)),
                    new Vec3(0.0, 0.02, 0.0), 0.18F * vary(), 10 + random.m_188503_(6), FlightParticle.Course.NONE,
                    FlightParticle.Fade.NONE, 0);
        }
        if (spec.isFire() && random.m_188503_(3) == 0) {
            embers(spec, origin, 1, 0.5F);
        }
        // Flares only start at level 2, and the bound 7 - level shrinks as level rises, so a
        // higher level draws 0 more often.
        if (level >= 2 && random.m_188503_(7 - level) == 0) {
            schoolSpawn(spec,
                    spec.school().art == School.Art.LIGHTNING ? "lightning_crackle"
                    : spec.isFire() ? "fire_flare" : g(spec, "flare"), origin, Vec3.f_82478_,
                    0.5F * (1.0F + 0.1F * (level - 1)), 5);
        }
    }

    /**
     * density multiplies particle counts, height scales rise speed and the base crack and ring,
     * and lifeScale stretches lifetimes; pillar never sets SIZE itself.
     */
    private static void pillar(FlightSpec spec, Vec3 origin, float height, float density, float lifeScale) {
        RandomSource random = rnd();
        // At density 1 this layer makes 16 flames, followed by 7 spew plumes, 8 base spews and 8
        // embers.
        for (int n = 0; n < Math.round(16.0F * density); n++) {
            double angle = random.m_188500_() * 3.141592653589793 * 2.0;
            double spread = random.m_188500_() * 0.25;
            // Rise speed is divided by 3.2, so height 3.2 leaves the 0.22 to 0.42 range unchanged
            // and height 1.6 halves it.
            double rise = (0.22 + random.m_188500_() * 0.2) * height / 3.2;
            schoolSpawn(spec, "fire_flame", origin.m_82520_(Math.cos(angle) * spread, 0.1, Math.sin(angle) * spread),
                    new Vec3(Math.cos(angle) * 0.012, rise, Math.sin(angle) * 0.012), 0.5F * vary(),
                    Math.round((12 + random.m_188503_(5)) * lifeScale), FlightParticle.Course.GEYSER,
                    FlightParticle.Fade.LATE, random.m_188503_(4));
        }
        for (int n = 0; n < Math.round(7.0F * density); n++) {
            double angle = random.m_188500_() * 3.141592653589793 * 2.0;
            double spread = random.m_188500_() * 0.2;
            double rise = (0.18 + random.m_188500_() * 0.16) * height / 3.2;
            schoolSpawn(spec, "flight_fire_spew", origin.m_82520_(Math.cos(angle) * spread, 0.2, Math.sin(angle) * spread),
                    new Vec3(Math.cos(angle) * 0.01, rise, Math.sin(angle) * 0.01), 0.6F * vary(),
                    Math.round(15.0F * lifeScale), FlightParticle.Course.GEYSER, FlightParticle.Fade.LATE,
                    random.m_188503_(3));
        }
        // Ground crack and ring at the base
        schoolSpawn(spec, "fire_crack", origin.m_82520_(0.0, 0.02, 0.0), Vec3.f_82478_, height * 0.7F, 30,
                FlightParticle.Course.NONE, FlightParticle.Fade.EARLY, FlightParticle.Mode.FLAT, UP, 8, 0);
        // The ring lies flat with UP as its normal, sized to 60 percent of height against the
        // crack's 70 percent.
        schoolOriented(spec, "fire_ring24", origin.m_82520_(0.0, 0.05, 0.0), UP, height * 0.6F,
                FlightParticle.Mode.FLAT, 14, 0);
        for (int n = 0; n < Math.round(8.0F * density); n++) {
            double angle = random.m_188500_() * 3.141592653589793 * 2.0;
            double spread = 0.06 + random.m_188500_() * 0.08;
            schoolSpawn(spec, "flight_fire_spew", origin.m_82520_(0.0, 0.2, 0.0),
                    new Vec3(Math.cos(angle) * spread * 0.5, 0.05 + random.m_188500_() * 0.1,
                            Math.sin(angle) * spread * 0.5),
                    0.45F * vary(), Math.round(16.0F * lifeScale), FlightParticle.Course.NONE,
                    FlightParticle.Fade.LATE, 0);
        }
        embers(spec, origin.m_82520_(0.0, 0.3, 0.0), Math.round(8.0F * density), 0.8F);
        // The Math.max keeps at least one smoke puff even when 2 × density rounds to 0, as at
        // density 0.2.
        for (int n = 0; n < Math.max(1, Math.round(2.0F * density)); n++) {
            schoolSpawn(spec, "fire_smoke",
                    origin.m_82520_((random.m_188500_() - 0.5) * 0.4, height * 0.8, (random.m_188500_() - 0.5) * 0.4),
                    new Vec3(0.0, 0.02, 0.0), 0.9F * vary(), Math.round(16.0F * lifeScale),
                    FlightParticle.Course.SMOKE, FlightParticle.Fade.LATE,
                    Math.round((8 + random.m_188503_(4)) * lifeScale));
        }
    }

    /** A horizontal slash, optionally followed by a return swing. */
    public static final class Slash implements Script {
        final FlightSpec sp;
        final Vec3 pivot;
        final Vec3 fwd;
        final Vec3 side;
        final float sweep;
        final float reach;
        final float scale;
        final int ticks;
        final int rate;
        final boolean single;
        /**
         * Tick counter, advanced once per tick call including paused ticks; it is never reset, so
         * an instance runs once.
         */
        int t;

        public Slash(FlightSpec sp, Vec3 pivot, Vec3 fwd, float sweep, float reach, int ticks, int rate, float scale,
                boolean single) {
            this.sp = sp;
            this.pivot = pivot;
            Vec3 f = new Vec3(fwd.f_82479_, 0.0, fwd.f_82481_);
            // The vertical part of fwd is dropped, so the slash always stays level, and a
            // near-zero result falls back to (1, 0, 0).
            this.fwd = f.m_82556_() < 1e-06 ? new Vec3(1.0, 0.0, 0.0) : f.m_82541_();
            // side is the flattened fwd turned a quarter turn within the horizontal plane.
            side = new Vec3(-this.fwd.f_82481_, 0.0, this.fwd.f_82479_);
            this.sweep = sweep;
            this.reach = reach;
            // Clamping ticks to at least 1 keeps the progress division in tick from dividing by
            // zero.
            this.ticks = Math.max(1, ticks);
            this.rate = rate;
            this.scale = scale;
            this.single = single;
        }

        /** Point on the swing arc at progress q and radius r. */
        private Vec3 point(int swing, double q, double r) {
            // The first swing runs from -sweep/2 to +sweep/2 and the return swing runs back the
            // other way.
            double a0 = swing == 0 ? -sweep / 2.0F : sweep / 2.0F;
            double dir = swing == 0 ? 1.0 : -1.0;
            double tilt = swing == 0 ? 0.35 : -0.5;
            double a = a0 + dir * sweep * q;
            // Points rise by sin(a) × r × tilt, plus 0.2r on the first swing or minus 0.1r on the
            // return, so the two swings slope in opposite directions.
            return pivot.m_82549_(fwd.m_82490_(Math.cos(a) * r)).m_82549_(side.m_82490_(Math.sin(a) * r))
                    .m_82520_(0.0, Math.sin(a) * r * tilt + (swing == 0 ? 0.2 : -0.1) * r, 0.0);
        }

        @Override
        public boolean tick() {
            Flight.SIZE = sp.size();
            // For example with ticks 6 and single false, the first swing covers t 0 to 5, t 6 to
            // 13 pause, the return swing covers t 14 to 21 over ticks + 2 = 8 steps, and tick 22
            // returns false.
            int last = single ? ticks : 14 + ticks + 2;
            if (t >= last) {
                return false;
            }
            // 0 = first swing, 1 = return swing from tick 14, -1 = pause between them
            int swing = t < ticks ? 0 : !single && t >= 14 ? 1 : -1;
            if (swing < 0) {
                t++;
                return true;
            }
            RandomSource r = Flight.rnd();
            int n0 = swing == 0 ? ticks : ticks + 2;
            // k is the progress at the middle of the current step and kPrev is one step earlier:
            // with ticks 6 at t = 2, k = 2.5 / 6 ≈ 0.417 and kPrev = 0.25.
            double k = swing == 0 ? (t + 0.5) / ticks : (t - 14 + 0.5) / (ticks + 2);
            double kPrev = k - 1.0 / n0;
            String tw = sp.isHoly() ? "holy_twinkle" : Flight.g(sp, "twinkle");
            for (int m = 0; m < 10; m++) {
                // Ten twinkles sit at even radii between 0.4 and reach, for example 0.5, 0.7 up to
                // 2.3 when reach is 2.4.
                double rr = 0.4 + (reach - 0.4) * (m + 0.5) / 10.0;
                Flight.schoolSpawn(sp, tw, point(swing, k, rr), Vec3.f_82478_, 0.16F, 3);
            }
            String s;
            // Death, frenzy and velvet use their lower-case names as the SLASH_PARTS key, wind
            // uses "wind", and every other school uses its art prefix.
            switch (sp.school()) {
                case DEATH:
                case FRENZY:
                case VELVET:
                    s = sp.school().name().toLowerCase(Locale.ROOT);
                    break;
                case WIND:
                    s = "wind";
                    break;
                default:
                    s = sp.school().art.prefix;
                    break;
            }
            Object[][] parts = Flight.SLASH_PARTS.getOrDefault(s, Flight.SLASH_PARTS.get("glint"));
            // The return swing spawns 1.4 times as many particles as the first.
            float mul2 = swing == 0 ? 1.0F : 1.4F;
            for (Object[] part : parts) {
                // Each part row holds a family name followed by six Float values: share, size,
                // carry, drag, rise and gravity, in that order.
                String fam = Flight.reviewed(sp, (String) part[0]);
                if (Flight.SPRITES.containsKey(fam)) {
                    float share = (Float) part[1];
                    float size = (Float) part[2];
                    float carry = (Float) part[3];
                    float drag = (Float) part[4];
                    float rise = (Float) part[5];
                    float gravity = (Float) part[6];
                    // n counts down by one per pass, so an expected count of 2.5 is compared
                    // against 2.5, 1.5 and 0.5, giving two likely spawns and one partial chance.
                    for (double n = rate * share * mul2; n > 0.0; n -= 1.0) {
                        if (r.m_188500_() < n) {
                            double q = kPrev + (k - kPrev) * r.m_188500_();
                            double rr = 0.4 + (reach - 0.4) * r.m_188500_();
                            Vec3 at = point(swing, q, rr);
                            Vec3 was = point(swing, q - (k - kPrev), rr);
                            // Velocity comes from at and the point one step earlier on the arc,
                            // scaled by carry, so particles follow the swing, with a small jitter
                            // and the part's rise added.
                            Vec3 vel = at.m_82546_(was).m_82490_(carry)
                                    .m_82520_((r.m_188500_() - 0.5) * 0.01, rise + (r.m_188500_() - 0.5) * 0.004,
                                    (r.m_188500_() - 0.5) * 0.01);
                            FlightParticle p = Flight.schoolSpawn(sp, fam, at, vel,
                                    size * scale * (0.7F + r.m_188501_() * 0.6F), 10 + r.m_188503_(6),
                                    FlightParticle.Course.THROWN, FlightParticle.Fade.LATE, r.m_188500_() < 0.2 ? 1 : 0);
                            // Drag and gravity are only applied when schoolSpawn returned a
                            // particle.
                            if (p != null) {
                                p.thrown(drag, gravity);
                            }
                        }
                    }
                }
            }
            t++;
            return true;
        }
    }

    /*
     * Drives client-side particle effects for spells in flight, each effect being a Script whose
     * tick() runs once per game tick and returns false when it is finished. A Beam holds a ray between
     * two points that its owner keeps re-aiming, grows it, and decorates the muzzle and contact point
     * on staggered cadences. After release, or once aim updates stop, it fades and fires a landing
     * burst. A Jet spawns cone-shaped streams of motes and moves every live mote along the current
     * line between its ends each tick, so motes follow the ends as they move. An Aftermath lingers at
     * an end point with element-specific residue until its timers lapse; all three share the static
     * SIZE and the Frame basis built from the travel direction.
     *
     * Client-side flight VFX for projectile spells: held beams, continuous jets
     * and the residual effects left where a flight ends.
     */
    /** Held beam between two points; kept alive while aim updates arrive and
     *  ended by itself when they stop. */
    public static final class Beam implements Script {
        /**
         * width scales the breathing muzzle ring and sets the radius at which trail seeds are
         * scattered around the ray.
         */
        public final FlightSpec sp; public final float width; // ray width
        /**
         * from and to are replaced wholesale by aim(); every tick reads them fresh, so the ray
         * follows the latest ends.
         */
        public Vec3 from, to;
        /**
         * t counts ticks run so far; ended holds the tick at which release happened and stays -1
         * while the beam is held.
         */
        public int t; public int ended = -1;
        /** If aim() stops being called, end the beam at the last known ends
         *  instead of persisting forever. */
        private static final int STALE_UPDATE_TICKS = 40;
        /**
         * Tick of the most recent aim(); it starts at 0, so a beam that is never aimed ends itself
         * at t = 40.
         */
        private int lastUpdate;
        private final List<FlightParticle> rings = new ArrayList<>();

        public Beam(FlightSpec sp, Vec3 from, Vec3 to, float width) {
            this.sp = sp; this.from = from; this.to = to; this.width = width;
        }
        /**
         * Records the current t as the time of this update, which restarts the stale countdown
         * checked in tick().
         */
        public void aim(Vec3 f, Vec3 t2) { from = f; to = t2; lastUpdate = t; }
        /** Release: wind down; landing fx fire 6 ticks later, then we despawn. */
        public void end() { if (ended < 0) ended = t; }
        /** Fill-up fraction: the ray grows to full length over the first ticks. */
        public float grow(float pt) { return Math.min(1f, (t + pt + 1f) / 4f); }
        /** Fade on release. */
        public float alpha(float pt) {
            // Linear fade over the 6 ticks between release and the landing burst: released at t =
            // 10, at t = 13 with pt = 0 alpha is 1 - 3/6 = 0.5, and it reaches 0 at t = 16.
            return ended < 0 ? 1f : Math.max(0f, 1f - (t - ended + pt) / 6f);
        }

        /**
         * Order per tick: stale check, size, frame, first-tick flash, landing check, then
         * held-only effects; t advances last, so every cadence test in one tick sees the same
         * value.
         */
        @Override public boolean tick() {
            // Self-release after 40 ticks without aim(); end() keeps the first release tick if the
            // beam has already ended.
            if (ended < 0 && t - lastUpdate >= STALE_UPDATE_TICKS) end();
            // SIZE is one static shared by every script, so each tick writes its own spec's size
            // before spawning anything.
            SIZE = sp.size();
            RandomSource r = rnd();
            Vec3 axis = to.m_82546_(from); double len = axis.m_82553_();
            // A zero-length ray still gets a usable direction, so the frame and the offsets below
            // never divide by zero.
            Vec3 dir = len < 1e-6 ? new Vec3(1, 0, 0) : axis.m_82541_();
            Frame fr = Frame.along(dir);

            if (t == 0) {   // launch flash at the muzzle, flare at the target
                launchFlash(sp, from, dir);
                schoolSpawn(sp, art(g(sp,"flare"), sp.tier()), to, Vec3.f_82478_, 1.6f, 8);
            }

            // The 6-tick wait matches the fade in alpha(); the burst uses the last known target,
            // and returning false stops the beam from spawning anything more.
            if (ended >= 0 && t - ended >= 6) {   // landing burst, then done
                fireLanding(sp.withFx(true), to, dir); return false;
            }

            // grow(0) is (t+1)/4 capped at 1: t = 0 gives 0.25 and t = 3 reaches 1, so the contact
            // effects below start on the fourth tick. With a ray 8 long, alongLen is 2 at t = 0.
            float grow = grow(0f);
            double alongLen = len * grow;
            // After release only the fade and the landing check above run; no held effects are
            // spawned.
            if (ended < 0) {   // while held
                // Breathing ring at the muzzle.
                schoolOriented(sp, g(sp,"ring"), from.m_82549_(dir.m_82490_(0.05)), dir, (float) (width * 2.6 * (1 + 0.18 * Math.sin(t * 0.7))), FlightParticle.Mode.FLAT, 3, 0);

                // every 5 ticks a ring sent along the ray.
                if (t % 5 == 0) {
                    // A larger ring at the muzzle that is then given a speed of 0.9 per tick along
                    // the ray; the spawn may return null, and that case is skipped.
                    FlightParticle launch = schoolOriented(sp, g(sp,"ring"), from, dir, 1.4f, FlightParticle.Mode.FLAT, 8, 0);
                    if (launch != null) launch.m_172260_(dir.f_82479_ * 0.9, dir.f_82480_ * 0.9, dir.f_82481_ * 0.9);
                }
                // trail seeds along the grown part of the ray, around its width.
                for (int i = 0; i < 2; i++) {
                    // Seed positions are uniform over the grown length only, so during the first
                    // ticks trails stay near the muzzle.
                    double a = r.m_188500_() * Math.PI * 2; Vec3 seed = from.m_82549_(dir.m_82490_(r.m_188500_() * alongLen));
                    // Seeds sit 0.6 widths off the axis and drift slowly outward at the same
                    // angle.
                    schoolSpawn(sp, g(sp,"trail"), seed.m_82549_(fr.side(a, width * 0.6)), fr.side(a, 0.012), 0.5f, 18 + r.m_188503_(10));
                }

                // Contact effects wait until the ray is full length; a withFx(true) copy of the
                // spec is what picks the fire textures below.
                if (grow >= 1f) { FlightSpec terminal = sp.withFx(true);
                    // Fire spray at the contact point.
                    for (int i = 0; i < 3; i++) {
                        // e spans -0.26 to 1.04, so the spray leans toward ey; spd ranges from
                        // 0.14 to 0.26.
                        double a = r.m_188500_() * Math.PI * 2, e = (r.m_188500_() - 0.2) * 1.3, spd = 0.14 + r.m_188500_() * 0.12;
                        // The along-ray part is always negated, so spray flies back toward the
                        // muzzle side of the target and never onward past it.
                        Vec3 vel = dir.m_82490_(-Math.abs(Math.cos(a) * Math.cos(e)) * spd * 0.7).m_82549_(fr.ey.m_82490_(Math.sin(e) * spd)).m_82549_(fr.ez.m_82490_(Math.sin(a) * Math.cos(e) * spd));
                        schoolSpawn(sp, fire(terminal, "flight_fire_spew"), to.m_82549_(fr.side(r.m_188500_() * Math.PI * 2, r.m_188500_() * 0.2)), vel, 0.65f * vary(), 16, FlightParticle.Course.FIREBALL, FlightParticle.Fade.LATE, 0);
                    }
                    // Contact ring. Cadences stagger on the shared tick counter.
                    if (t % 5 == 0) schoolOriented(sp, fire(terminal, "fire_ring24"), to, dir, 2.4f + r.m_188501_() * 0.8f, FlightParticle.Mode.FLAT, 14, 0);
                    // With these offsets, for example, t = 9 yields smoke and prongs only, while t
                    // = 20 yields the ring and chips only.
                    if (t % 4 == 1) {
                        double a = r.m_188500_() * Math.PI * 2, rr = 0.3 + r.m_188500_() * 0.9;
                        // Smoke starts 0.3 to 0.7 back from the target, on a ring of radius 0.3 to
                        // 1.2, creeping back along the ray while rising 0.012 per tick.
                        schoolSpawn(sp, fire(terminal, "fire_smoke"), to.m_82549_(dir.m_82490_(-(0.3 + r.m_188500_() * 0.4))).m_82549_(fr.side(a, rr)), dir.m_82490_(-0.01).m_82520_(0, 0.012, 0), 1.05f * vary(), 17, FlightParticle.Course.SMOKE, FlightParticle.Fade.LATE, 0);
                    }
                    if (t % 3 == 0) {   // barbed prongs
                        // e spans ±0.45π, tilting each prong between the contact plane and the
                        // ray.
                        double a = r.m_188500_() * Math.PI * 2, e = (r.m_188500_() - 0.5) * Math.PI * 0.9;
                        // The backward part is at least 0.2, so prongs always point back toward
                        // the muzzle side; cos(e) spreads them around the axis.
                        Vec3 d = dir.m_82490_(-Math.abs(Math.sin(e)) * 0.7 - 0.2).m_82549_(fr.ey.m_82490_(Math.cos(e) * Math.sin(a))).m_82549_(fr.ez.m_82490_(Math.cos(e) * Math.cos(a)));
                        schoolOriented(sp, g(sp,"ray"), to, d, 1.2f + r.m_188501_() * 0.6f, FlightParticle.Mode.CROSS, 8, 0);
                    }
                    // Chips thrown off the contact point.
                    if (t % 4 == 0) {
                        double a = r.m_188500_() * Math.PI * 2, spd = 0.06 + r.m_188500_() * 0.06;
                        // Chips get an upward kick of 0.05 to 0.1 plus a sideways push along ez
                        // only.
                        schoolSpawn(sp, g(sp,"chip"), to, dir.m_82490_(-Math.abs(Math.cos(a)) * spd * 0.5).m_82520_(0, 0.05 + r.m_188500_() * 0.05, 0).m_82549_(fr.ez.m_82490_(Math.sin(a) * spd)), 0.3f, 12, FlightParticle.Course.CHIP, FlightParticle.Fade.NONE, 0);
                    }
                    // afterglow at the contact point.
                    if (t % 10 == 2) schoolSpawn(sp, g(sp,"afterglow"), to.m_82549_(dir.m_82490_(-0.1)), Vec3.f_82478_, 3.2f, 16, FlightParticle.Course.NONE, FlightParticle.Fade.EARLY, 0);
                }
            }
            // t advances only on ticks that return true.
            t++; return true;
        }
    }

    // ---------------------------------------------------------------
    // Continuous jets: every mote is bound to its distance along the jet
    // and follows it as the ends move.
    // ---------------------------------------------------------------
    public static final class Jet implements Script {
        /**
         * len is the jet's lifetime in ticks and density the motes spawned per tick; scorch is the
         * tick at which floor marks begin. cone is the largest angle off the axis, used both to
         * aim and to place motes.
         */
        final FlightSpec sp; final int len, density, scorch; final float cone, speed, size;
        /**
         * from and to are overwritten by aim(); each tick rebuilds the direction from them.
         */
        Vec3 from, to; int t; boolean fed;
        /** Per-mote binding: particle, distance along the jet, the azimuth and
         *  cone angle it was born at, its speed, and whether it is a ray
         *  (re-aimed every tick). */
        private final List<Object[]> bound = new ArrayList<>(); // [FlightParticle, dist, a, e, speed, isRay]

        private record Bound(FlightParticle p, double a, double e, double v, boolean ray) {}

        public Jet(FlightSpec sp, Vec3 from, Vec3 to, int len, float cone, float speed, int density, float size, int scorch) {
            this.sp = sp; this.from = from; this.to = to; this.len = len; this.cone = cone; this.speed = speed; this.density = density; this.size = size; this.scorch = scorch;
        }
        public void aim(Vec3 f, Vec3 t2) { from = f; to = t2; fed = true; }

        @Override public boolean tick() {
            SIZE = sp.size();
            RandomSource r = rnd();
            // The direction is rebuilt every tick from the current ends, so bound motes swing with
            // the jet.
            Vec3 dir = to.m_82546_(from).m_82541_(); Frame fr = Frame.along(dir);
            boolean fire = sp.isFire();
            // frost changes which kind of mote a non-fire ember becomes.
            boolean frost = sp.school().art == School.Art.FROST;

            if (t == 0) {   // muzzle flash
                if (fire) schoolOriented(sp, fire(sp,"fire_cast"), from, dir, 1.6f * Math.max(0.8f, sp.L()), FlightParticle.Mode.FLAT, 16, 0);
                // Fire jets use the fire_flare texture alongside the flat cast ring; other jets
                // get only the flare.
                schoolSpawn(sp, fire ? "fire_flare" : art(g(sp,"flare"), sp.tier()), from, Vec3.f_82478_, 1f * sp.L(), 6);
            }
            // The flash still plays when len is 0; from t = len on, the jet is done and its motes
            // are no longer moved.
            if (t >= len) return false;

            // Move each bound mote to its current distance along the jet at the
            // angles it was born at; drop it once it is dead or past the end.
            {
                // Measured after any aim() for this tick, so motes are culled against where the
                // end is now.
                double segLen = to.m_82546_(from).m_82553_();   // the jet's current extent
                for (var it = bound.iterator(); it.hasNext(); ) {
                    Object[] m = it.next();
                    FlightParticle p = (FlightParticle) m[0];
                    // Each entry is [particle, distance, azimuth, cone angle, speed, isRay]; the
                    // distance grows by the mote's own speed, so a mote born at 0.5 with speed 0.4
                    // sits at 0.9, then 1.3.
                    double d = (double) m[1] + (double) m[4];   // ride the bound speed
                    // A mote is dropped once its particle is dead or it has travelled more than
                    // 0.5 past the end; removing through the iterator keeps the loop valid.
                    if (!p.m_107276_() || d > segLen + 0.5) { it.remove(); continue; }
                    m[1] = d;
                    double a = (double) m[2], e = (double) m[3];
                    // Placed on a cone: d*cos(e) along the axis and d*sin(e) out at azimuth a, so
                    // a mote keeps its birth angles while the axis moves.
                    p.bind(from.m_82549_(dir.m_82490_(d * Math.cos(e))).m_82549_(fr.side(a, d * Math.sin(e))));
                    // Shards are re-pointed as well, so their streaks follow the jet as it turns.
                    if ((boolean) m[5]) p.reaim(dir.m_82549_(fr.side(a, e)).m_82541_());
                }
            }

            for (int i = 0; i < density; i++) {
                // The angle off the axis is uniform between 0 and cone.
                double a = r.m_188500_() * Math.PI * 2; double e = r.m_188500_() * cone;
                Vec3 basis = dir.m_82549_(fr.side(a, e)).m_82541_();
                // Speed varies ±15% around speed; motes start 0.3 to 0.9 out from the muzzle.
                double sp2 = speed * (0.85 + r.m_188500_() * 0.3), start = 0.3 + r.m_188500_() * 0.6;
                boolean ember = r.m_188500_() < 0.45;
                FlightParticle m; boolean ray = false;
                // Non-fire embers become shards, except that a frost ember has a 25% chance to
                // become a flake instead; fire embers become flames, and non-embers become spew.
                if      (!fire && ember && !(frost && r.m_188500_() < 0.25)) {   // shard: a ray along its travel direction
                    m = schoolSpawn(sp, g(sp,"ray"), from.m_82549_(basis.m_82490_(start)), basis.m_82490_(sp2), size * 2f * vary(), 12, FlightParticle.Course.JET, FlightParticle.Fade.LATE, FlightParticle.Mode.CROSS, basis, 0, 0);
                    ray = true;
                } else m = schoolSpawn(sp, fire ? (ember ? "fire_flame" : "flight_fire_spew") : (ember ? (frost ? "frost_flake" : g(sp,"trail")) : art(g(sp,"spew"), sp.tier())), from.m_82549_(basis.m_82490_(start)), basis.m_82490_(sp2), size * (ember ? 0.8f : 1f) * vary(), ember ? 12 : 16, FlightParticle.Course.JET, FlightParticle.Fade.LATE, 0);
                // Only motes that actually spawned are bound; start and sp2 are stored boxed as
                // Double, which matches the casts in the loop above.
                if (m != null) bound.add(new Object[]{m, start, a, e, sp2, ray});
            }
            // The else pairs with the inner if: on even ticks fire jets drop embers and other jets
            // a twinkle, 2 to 8 along the jet; odd ticks get neither.
            if (t % 2 == 0) if (fire) embers(sp, from.m_82549_(dir.m_82490_(2 + r.m_188500_() * 6)), 1, 0.6f);
                else schoolSpawn(sp, g(sp,"twinkle"), from.m_82549_(dir.m_82490_(2 + r.m_188500_() * 6)).m_82549_(fr.side(r.m_188500_() * Math.PI * 2, r.m_188500_() * 0.5)), new Vec3(0, 0.01, 0), 0.34f * vary(), 12);

            // Floor contact is sampled at the jet's end on every tick.
            boolean scrapeFloor = onFloor(to);
            for (int i = 0; i < (fire ? 4 : 2); i++) {
                // Fire smoke sits 0.2 to 1.3 back from the end and drifts back; a non-fire cloud
                // sits 0.1 to 0.5 past the end and drifts onward.
                Vec3 off = fire ? dir.m_82490_(-0.2 - r.m_188500_() * 1.1) : dir.m_82490_(0.1 + r.m_188500_() * 0.4);
                schoolSpawn(sp, fire ? "fire_smoke" : g(sp,"cloud"), to.m_82549_(off).m_82520_(0, (scrapeFloor ? 0.15 : 0.1) + r.m_188500_() * 0.5, 0).m_82549_(fr.ez.m_82490_((r.m_188500_() - 0.5) * 1.8 * sp.L())), dir.m_82490_(fire ? -0.01 : 0.012).m_82520_((r.m_188500_() - 0.5) * 0.012, 0.035 + r.m_188500_() * 0.03, (r.m_188500_() - 0.5) * 0.02), (fire ? 0.9f : 0.6f) * sp.L() * vary(), 16, FlightParticle.Course.SMOKE, FlightParticle.Fade.LATE, r.m_188503_(4));
            }
            if (fire) {
                // Burn mark where the jet meets the floor: crack plus lava glow.
                if (scrapeFloor && t == scorch) {
                    // The crack needs the jet to be on the floor at exactly t == scorch; otherwise
                    // no crack or lava is laid.
                    Vec3 seg = onGround(to, 0.02);
                    // A lifetime of len - t + 20 lets the crack outlast the jet by 20 ticks; the
                    // lava below outlasts it by 40.
                    schoolSpawn(sp, fire(sp,"fire_crack"), seg, Vec3.f_82478_, 2.2f * sp.L(), len - t + 20, FlightParticle.Course.NONE, FlightParticle.Fade.EARLY, FlightParticle.Mode.FLAT, UP, 8, 0);
                    schoolSpawn(sp, fire(sp,"fire_lava"), onGround(to, 0.015), Vec3.f_82478_, 1.8f * sp.L(), len - t + 40, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, FlightParticle.Mode.FLAT, UP, len - t + 40, 2);
                }
                // Pillars rise every 7 ticks after scorch (scorch 5 gives 12, 19, 26) at a point
                // 0.6 back from the end, jittered ±0.4 sideways.
                if (scrapeFloor && t > scorch && (t - scorch) % 7 == 0)
                    pillar(sp, onGround(to.m_82549_(dir.m_82490_(-0.6)).m_82549_(fr.ez.m_82490_((r.m_188500_() - 0.5) * 0.8)), 0), 1.4f + r.m_188501_() * 1.2f * sp.L(), 1f, 1f);
            } else {
                // On the floor: periodic afterglow and ring where the jet lands.
                if (scrapeFloor && t >= scorch && (t - scorch) % 7 == 0) {
                    // Unlike the fire branch, this cadence includes t == scorch itself, so scorch
                    // 5 gives 5, 12, 19.
                    Vec3 seg = onGround(to, 0.03);
                    schoolSpawn(sp, g(sp,"afterglow"), seg, Vec3.f_82478_, 2f * sp.L(), 40, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, FlightParticle.Mode.FLAT, UP, 40, 0);
                    schoolOriented(sp, art(g(sp,"ring"), sp.tier()), seg.m_82520_(0, 0.02, 0), UP, 2.4f * sp.L(), FlightParticle.Mode.FLAT, 16, 0);
                }
            }
            t++; return true;
        }
    }

    // ---------------------------------------------------------------
    // Aftermath: residual effects left at the point where a flight ended;
    // runs until its element's timers run out.
    // ---------------------------------------------------------------
    static final class Aftermath implements Script {
        /**
         * since is incremented before any check, so the first tick sees 1; fr is built once
         * because at and dir never change.
         */
        final FlightSpec sp; final Vec3 at; final Vec3 dir; final Frame fr; int since;
        Aftermath(FlightSpec sp, Vec3 at, Vec3 dir) {
            this.sp = sp; this.at = at; this.dir = dir; this.fr = Frame.along(dir);
        }
        @Override public boolean tick() {
            SIZE = sp.size(); since++;
            // a stretches every 12-tick window below; with a = 1.5, effects run while since < 18.
            float a = sp.afterOf(); FlightSpec.Tier tier = sp.tier(); float bsc = sp.burstScale();
            RandomSource r = rnd();
            // Lightning without fire fx: sparks appear on since 3, 6, 9, 12 and 15, and the script
            // ends at 16 regardless of a.
            if (sp.school().art == School.Art.LIGHTNING && !sp.fxFire()) {   // lightning: brief sparks around the point
                if (since >= 16) return false;
                if (since % 3 == 0) { Vec3 p = at.m_82549_(fr.side(r.m_188500_() * Math.PI * 2, (0.2 + r.m_188500_() * 0.6) * bsc));
                    schoolSpawn(sp, "lightning_spark", p, Vec3.f_82478_, 0.22f * vary(), 4, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0); }
                return true;
            }
            // cont stays false unless some timed window is still open, and returning false ends
            // the aftermath.
            boolean cont = false;

            if (sp.isFire()) {
                // Embers fall on even ticks for the first 12*a ticks.
                if (since < 12 * a) {
                    cont = true;
                    if (since % 2 == 0) embers(sp, at, 3, bsc);
                }
                // burning patch on the floor while the afterburn lasts
                if (sp.afterburn() > 0 && since < sp.afterburn() && onFloor(at)) {
                    // The patch also keeps the script alive, so it can outlast the ember window;
                    // it requires the point to be on the floor on each tick it runs.
                    cont = true;
                    Vec3 foot = onGround(at, 0.1);
                    for (int i = 0; i < 3; i++) {   // one spew plus small flames around it
                        // Flames scatter within 0.4 times pool(), or 0.4 times the burst scale
                        // when pool() is not positive.
                        double a2 = r.m_188500_() * Math.PI * 2, r2 = r.m_188500_() * 0.4 * (sp.pool() > 0 ? sp.pool() : bsc);
                        // The first of the three is the spew and the others are flames; their
                        // sizes are capped through min(bsc, 1.6).
                        schoolSpawn(sp, i == 0 ? "flight_fire_spew" : "fire_flame", foot.m_82520_(Math.cos(a2) * r2, 0, Math.sin(a2) * r2), new Vec3(0, 0.03 + r.m_188500_() * 0.03, 0), (0.35f + r.m_188501_() * 0.25f) * Math.min(bsc, 1.6f), 14, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
                    }
                    if (since % 2 == 0) embers(sp, foot, 2, bsc);
                    // A pillar rises on since 3, 9, 15 and so on.
                    if (since % 6 == 3) pillar(sp, foot, 1.6f + r.m_188501_() * 1.2f, 1f, 1f);
                }
                // Fire never falls through to the default tail.
                return cont;
            } else if (sp.isHoly()) {
                if (since < 12 * a) {
                    cont = true;
                    if (since % 3 == 0) { // slow drifting twinkles
                        double a2 = r.m_188500_() * Math.PI * 2, r2 = (0.2 + r.m_188500_() * 0.5) * bsc;
                        schoolSpawn(sp, "holy_twinkle", at.m_82549_(fr.side(a2, r2)), new Vec3(0, 0.006, 0), 0.36f * tier.s, 14);
                    }
                    if (since % 2 == 1) { double a2 = r.m_188500_() * Math.PI * 2, r2 = (0.2 + r.m_188500_() * 0.8) * bsc;
                        schoolSpawn(sp, "holy_dust", at.m_82549_(fr.side(a2, r2)), new Vec3(0, 0.01, 0), 0.2f * vary(), 22, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0); }
                    // since == 6 is reached only when 12*a exceeds 6, so with a at or below 0.5 no
                    // ring appears.
                    if (since == 6) schoolOriented(sp, "holy_ring", at, dir, 1.4f * bsc, FlightParticle.Mode.FLAT, 16, 0);
                }
                return cont;
            }

            // Default tail: trail, twinkles and one ring.
            if (since < 12 * a) { cont = true;
                if (since % 2 == 0) {   // trail seeds just behind the point
                    double ar = r.m_188500_() * Math.PI * 2, rr = (0.1 + r.m_188500_() * 0.45) * bsc;
                    // Trail lifetimes are 10 to 16 ticks, scaled by a and rounded.
                    schoolSpawn(sp, g(sp,"trail"), at.m_82549_(fr.ex.m_82490_(-r.m_188500_() * 0.3 * bsc)).m_82549_(fr.side(ar, rr)), new Vec3(0, 0.006 + r.m_188500_() * 0.006, 0), (0.4f + sp.L() * 0.12f) * tier.s, Math.round((10 + r.m_188501_() * 6) * a));
                }
                // Twinkles appear on since 3, 10, 17 and so on.
                if (since % 7 == 3) { double ar = r.m_188500_() * Math.PI * 2, rr = (0.2 + r.m_188500_() * 0.5) * bsc;
                    schoolSpawn(sp, art(g(sp,"twinkle"), tier), at.m_82549_(fr.side(ar, rr)), new Vec3(0, 0.004, 0), (0.34f + sp.L() * 0.12f) * tier.s, 14); }
                if (since == 6) schoolOriented(sp, art(g(sp,"ring"), tier), at, dir, 1.3f * bsc, FlightParticle.Mode.FLAT, 16, 0);
            }
            // Returns false on the first tick at or past 12*a, which ends the script.
            return cont;
        }
    }

    /*
     * Runs long-lasting client-side scripted particle effects tick by tick. A Field is built with a
     * spec, an anchor position, an effect type, a length in ticks, a radius, a scale and two
     * type-specific numbers. Each tick() call writes the shared static SIZE from the spec, runs the
     * branch for its type at the current counter t, then advances t. It returns false once t reaches
     * len, so the caller can drop the script. Several branches end in burst(), which draws with the
     * spec big that the constructor derives.
     *
     * Client-side school visual effects. {@link #SIZE} is the active effect scale, so every effect scales together.
     */
    /** Long-lasting scripted effect, parameterized by {@code type}:
     *  0 SELF, 1 POOL, 2 SHELL, 3 PULSE, 4 MOON, 5 COLLAPSE, 6 ground smoke, 7 cloud column.
     *  Returns false from {@link #tick} once {@code len} ticks have run. */
    public static final class Field implements Script {
        /**
         * Types 6 and 7 have no named constants and are matched as literals in tick.
         */
        public static final int SELF = 0, POOL = 1, SHELL = 2, PULSE = 3, MOON = 4, COLLAPSE = 5;
        final FlightSpec sp, big; final net.minecraft.world.phys.Vec3 at; final int type, len;
        /**
         * p1 and p2 mean different things per type: SELF burst count and fire pillar size, SHELL
         * shatter tick, PULSE interval and ring count, MOON orb height; t counts ticks from 0.
         */
        final float radius, scale, p1, p2; final boolean shatter; int t;
        public Field(FlightSpec sp, net.minecraft.world.phys.Vec3 at, int type, int len, float radius, float scale, float p1, float p2, boolean shatter) {
            this.shatter=shatter; this.sp=sp; this.at=at; this.type=type; this.len=len; this.radius=radius; this.scale=scale; this.p1=p1; this.p2=p2;
            // big's L is the spec's L times scale, with scale floored at 0.30, so L=2 and
            // scale=0.1 give 0.6 rather than 0.2.
            this.big = FlightSpec.of(sp.school(), sp.tier(), sp.L()*Math.max(0.30f, scale), sp.rw(), 0, 0f, sp.burst(), sp.rays());
        }
        /** Launch flash + landing burst at {@code scale}, plus a ground shatter when enabled. */
        void burst(float scale) {
            // The parameter scale shadows the field; 1 reuses big, and any other value multiplies
            // big's already scaled L again, e.g. big.L()=1 with burst(2.2f) gives 2.2.
            FlightSpec sp2 = scale==1f? big : FlightSpec.of(sp.school(), sp.tier(), big.L()*scale, sp.rw(), 0,0f,sp.burst(), sp.rays());
            launchFlash(sp2, at.m_82520_(0,1,0), UP);
            landing(sp2, at.m_82520_(0,0.4,0), UP, false);
            // The shatter radius uses the burst argument, not the constructor's scale, and is
            // drawn with the unscaled spec.
            if (shatter) groundShatter(sp, at, radius * scale);
        }
        @Override
        public boolean tick() {
            // SIZE is written even on the call that returns false; len 0 ends the script before
            // anything spawns.
            SIZE = sp.size(); if (t >= len) return false;
            RandomSource r = rnd(); float rad=radius; FlightSpec.Tier tr=sp.tier();
            switch (type) {
            case SELF: { // repeated bursts at the caster, twinkles in between
                // n is round(p1) but at least 1, and burst i fires at tick i*14 with scale
                // 1+0.35i, e.g. p1=3 gives ticks 0, 14 and 28 at 1.0, 1.35 and 1.70; bursts at or
                // past len never fire.
                int n = Math.max(1, Math.round(p1)), gap=14;
                for (int i=0;i<n;i++) if (t==i*gap) {
                    burst(1.0f + 0.35f*i);
                    // Only fire schools with positive p2 add a pillar, and its first argument
                    // grows 20% per burst.
                    if (sp.isFire() && p2>0f) pillar(sp, at, p2*(1f+0.2f*i), 1f, 1f);
                }
                // Twinkles spawn every third tick strictly inside (2, len-6), scattered over a
                // square of side 1.6*rad.
                if (t>2 && t<len-6 && t%3==0) schoolSpawn(sp, g(sp,"twinkle"), at.m_82520_((r.m_188500_()-.5)*rad*1.6, 0.2+r.m_188500_()*1.2, (r.m_188500_()-.5)*rad*1.6), new net.minecraft.world.phys.Vec3(0,.012,0), 0.35f*vary(), 14);
                break; }
            case POOL: { // swirling pool on the ground, then a burst
                if (t==0) schoolOriented(sp, art(g(sp,"ring"),tr), at.m_82520_(0,.05,0), UP, rad*2.2f, FlightParticle.Mode.FLAT, 16, 0);
                // Until eight ticks before the end, every fourth tick adds a ring whose radius
                // varies between 1.2 and 2.2 times rad.
                if (t%4==0 && t<len-8) schoolOriented(sp, art(g(sp,"ring"),tr), at.m_82520_(0,.05,0), UP, rad*(1.2f+r.m_188501_()), FlightParticle.Mode.FLAT, 16, 0);
                // Indices 0 and 3 use spew and the rest trail; spawned particles are given a
                // random start angle and an orbit radius of 0.7 to 1.2 times rad, and a null
                // return is skipped.
                if (t<len-8) for (int i=0;i<4;i++) { FlightParticle p=schoolSpawn(sp, i%3==0?g(sp,"spew"):g(sp,"trail"), at, Vec3.f_82478_,0.36f*vary(),22+r.m_188503_(6),FlightParticle.Course.POOL,FlightParticle.Fade.LATE,0); if(p!=null) p.pool(at, r.m_188501_()*3.1415927f*2f, rad*(0.7f+r.m_188501_()*0.5f), 0.1f+r.m_188501_()*0.35f);}
                // With len below 8 this tick never occurs, so the pool ends without a burst.
                if (t==len-8) burst(1f);
                break; }
            case SHELL: { // dome shell of motes, bursts on close
                // With p1 unset the shell breaks at 60% of len, e.g. len 50 gives tick 30; if
                // shatterAt reaches len it never breaks.
                int shatterAt = p1>0? Math.round(p1) : Math.round(len*0.6f);
                // Elevation is limited to about ±81 degrees, so motes skip the poles, and each
                // lives two ticks past shatterAt.
                if (t<shatterAt) for (int i=0;i<6;i++) { double a=r.m_188500_()*Math.PI*2, b=(r.m_188500_()-.5)*Math.PI*0.9; net.minecraft.world.phys.Vec3 d=new net.minecraft.world.phys.Vec3(Math.cos(b)*Math.cos(a),Math.sin(b),Math.cos(b)*Math.sin(a)); FlightParticle p=schoolSpawn(sp, i%2==0?g(sp,"trail"):g(sp,"twinkle"), at.m_82520_(0,1,0).m_82549_(d.m_82490_(rad)), Vec3.f_82478_,0.34f*vary(),shatterAt-t+2,FlightParticle.Course.SHELL,FlightParticle.Fade.LATE,0); if(p!=null) p.shell(at.m_82520_(0,1,0), d, rad);}
                if (t==shatterAt) burst(1f);
                break; }
            case PULSE: { // expanding ripple rings
                // Defaults are an 8-tick interval and len/every rings, at least 1, e.g. len 40
                // gives rings at ticks 0, 8, 16, 24 and 32.
                int every = p1>0? Math.round(p1):8, rings=p2>0? Math.round(p2):Math.max(1,len/every);
                // Ring k is scaled by 1+0.5k, so the third ring is twice the first.
                if (t%every==0 && (t/every)<rings) { int k=t/every; float g=1f+k*0.5f;
                    schoolOriented(sp, art(g(sp,"ring"),tr), at.m_82520_(0,.05,0), UP, rad*0.9f*g, FlightParticle.Mode.FLAT, 16, 0);
                    schoolOriented(sp, art(g(sp,"ring"),tr), at.m_82520_(0,.05,0), UP, rad*1.5f*g, FlightParticle.Mode.FLAT, 16, 2);
                    // The last ring's flare is 1.6 times larger, matching the burst that follows.
                    schoolSpawn(sp, art(g(sp,"flare"),tr), at.m_82520_(0,0.9,0), Vec3.f_82478_, 1.1f*(k==rings-1?1.6f:1f), 6);
                    // Ten particles start 0.3 to 1.0 of the grown radius out and drift outward
                    // along their own angle.
                    for (int i=0;i<10;i++){ double a=r.m_188500_()*Math.PI*2, d=rad*g*(0.3+r.m_188500_()*0.7); schoolSpawn(sp, i%2==0?g(sp,"spew"):g(sp,"trail"), at.m_82520_(Math.cos(a)*d, 0.1+r.m_188500_()*0.3, Math.sin(a)*d), new net.minecraft.world.phys.Vec3(Math.cos(a)*0.03,0.02,Math.sin(a)*0.03), 0.34f*vary(),14); }
                    if (k==rings-1) burst(1f); }
                break; }
            case MOON: { // glowing orb overhead with falling motes, then a burst
                // The orb sits p1 above the anchor, or 3.2 when p1 is unset.
                float h = p1>0? p1 : 3.2f; net.minecraft.world.phys.Vec3 sky = at.m_82520_(0, h, 0);
                if (t==0) launchFlash(big, sky, UP);
                // The flare size pulses between 0.84 and 1.0 of 1.8 as the sine of t/2 swings.
                if (t<len-10) { schoolSpawn(sp, art(g(sp,"flare"),tr), sky, Vec3.f_82478_, 1.8f*(0.92f+0.08f*(float)Math.sin(t*.5)), 4);
                    // Motes spawn 0.3 below the orb within rad and fall at 0.06 to 0.10 per tick.
                    if (t%2==0) for (int i=0;i<3;i++){ double a=r.m_188500_()*Math.PI*2, d=r.m_188500_()*rad; schoolSpawn(sp, i==0?g(sp,"spew"):g(sp,"trail"), at.m_82520_(Math.cos(a)*d, h-0.3, Math.sin(a)*d), new net.minecraft.world.phys.Vec3(0,-0.06-r.m_188500_()*0.04,0),0.3f*vary(),24,FlightParticle.Course.NONE,FlightParticle.Fade.LATE,0); }// motes falling from the orb
                    if (t%5==0) schoolOriented(sp, art(g(sp,"ring"),tr), at.m_82520_(0,.05,0), UP, rad*1.6f, FlightParticle.Mode.FLAT, 16, 0); }
                if (t==len-10) burst(1f);
                break; }
            case COLLAPSE: { // slow gathering dome, then one detonation with flying earth
                // c is the detonation tick; everything before it is the gathering phase.
                int c=len-8;
                if (t==0) { schoolOriented(sp, art(g(sp,"ring"),tr), at.m_82520_(0,.05,0), UP, rad*2.4f, FlightParticle.Mode.FLAT, 16, 0);
                    schoolSpawn(sp, art(g(sp,"flare"),tr), at.m_82520_(0,0.9,0), Vec3.f_82478_, 1.2f, 6); }
                if (t<c) {// gathering phase
                    for (int i=0;i<5;i++) { FlightParticle p=schoolSpawn(sp, i%3==0?art(g(sp,"spew"),tr):g(sp,"trail"), at, Vec3.f_82478_, 0.36f*vary(), 18+r.m_188503_(6), FlightParticle.Course.POOL, FlightParticle.Fade.LATE, 0);
                        if(p!=null) p.pool(at, r.m_188501_()*3.1415927f*2f, rad*(0.8f+r.m_188501_()*0.7f), 0.1f+r.m_188501_()*1.2f); }
                    for (int i=0;i<3;i++){ double a=r.m_188500_()*Math.PI*2, b=r.m_188500_()*Math.PI*.45; net.minecraft.world.phys.Vec3 d=new net.minecraft.world.phys.Vec3(Math.cos(b)*Math.cos(a),Math.sin(b),Math.cos(b)*Math.sin(a)); FlightParticle p=schoolSpawn(sp, i==0?g(sp,"twinkle"):g(sp,"trail"), at.m_82520_(0,0.9,0).m_82549_(d.m_82490_(rad*1.3)), Vec3.f_82478_,0.32f*vary(),14+r.m_188503_(6),FlightParticle.Course.SHELL,FlightParticle.Fade.LATE,0); if(p!=null) p.shell(at.m_82520_(0,0.9,0), d, rad*1.3f); }
                    // The ring radius shrinks linearly from 2.4*rad at t=0 toward 0.8*rad at c,
                    // e.g. c=40 and t=20 give 1.6*rad.
                    if (t%5==0) schoolOriented(sp, art(g(sp,"ring"),tr), at.m_82520_(0,.05,0), UP, rad*(2.4f-1.6f*t/c), FlightParticle.Mode.FLAT, 12, 0);// contracting rings
                    // The core flare grows from 0.6 to 2.0, before variation, across the gathering
                    // phase.
                    if (t%2==0) schoolSpawn(sp, art(g(sp,"flare"),tr), at.m_82520_(0,0.9,0), Vec3.f_82478_, (0.6f+1.4f*t/c)*vary(), 4);// growing core flare
                    // Gravity schools add twinkles on odd ticks on a wider upper shell of 1.6*rad.
                    if (sp.school().art==School.Art.GRAVITY && t%2==1){ double a=r.m_188500_()*Math.PI*2, b=r.m_188500_()*Math.PI*.4; net.minecraft.world.phys.Vec3 d=new net.minecraft.world.phys.Vec3(Math.cos(b)*Math.cos(a),Math.sin(b),Math.cos(b)*Math.sin(a)); FlightParticle p=schoolSpawn(sp, g(sp,"twinkle"), at.m_82520_(0,0.9,0).m_82549_(d.m_82490_(rad*1.6)), Vec3.f_82478_,0.4f*vary(),10+r.m_188503_(4),FlightParticle.Course.SHELL,FlightParticle.Fade.LATE,0); if(p!=null) p.shell(at.m_82520_(0,0.9,0), d, rad*1.6f); }
                }
                // Detonation uses burst scale 2.2 plus a ring of 4*rad; if len is below 8, c is
                // negative and this never runs.
                if (t==c) { burst(2.2f); schoolOriented(sp, art(g(sp,"ring"),tr), at.m_82520_(0,.1,0), UP, rad*4f, FlightParticle.Mode.FLAT, 18, 0);// the gathering detonates outward
                    if (sp.school().art==School.Art.GRAVITY){// gravity: bright dome, scanline rings, rays, dust and flying stones
                        schoolSpawn(sp, art(g(sp,"flare"),FlightSpec.Tier.HUGE), at.m_82520_(0,.9,0), Vec3.f_82478_, 3.2f*rad, 10, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
                        // Three rings at 3, 4.6 and 6.2 times rad, with the last argument stepping
                        // 0, 3 and 6.
                        for (int i=0;i<3;i++) schoolOriented(sp, art(g(sp,"ring"),tr), at.m_82520_(0,.1,0), UP, rad*(3f+1.6f*i), FlightParticle.Mode.FLAT, 16, i*3);
                        // Thirty twinkles fly out at elevations from 0 to 1.3 radians with speeds
                        // of 0.14 to 0.30.
                        for (int i=0;i<30;i++){ double a=r.m_188500_()*Math.PI*2, b=r.m_188500_()*1.3, sp2=0.14+r.m_188500_()*0.16; schoolSpawn(sp, g(sp,"twinkle"), at.m_82520_(0,0.6,0), new net.minecraft.world.phys.Vec3(Math.cos(a)*Math.cos(b)*sp2,Math.sin(b)*sp2,Math.sin(a)*Math.cos(b)*sp2), 0.42f*vary(),18,FlightParticle.Course.FIREBALL,FlightParticle.Fade.LATE, r.m_188503_(2)); }
                        // Twelve rays are spaced 30 degrees apart with up to 0.3 radians of jitter
                        // and elevations of -0.27 to 0.63 radians.
                        for (int i=0;i<12;i++){ double a=i*Math.PI/6+r.m_188500_()*.3, b=(r.m_188500_()-.3)*.9; net.minecraft.world.phys.Vec3 d=new net.minecraft.world.phys.Vec3(Math.cos(b)*Math.cos(a),Math.sin(b),Math.cos(b)*Math.sin(a)); schoolOriented(sp, g(sp,"ray"), at.m_82520_(0,0.8,0).m_82549_(d.m_82490_(rad*0.8)), d, (1.4f+r.m_188501_()*0.8f)*rad, FlightParticle.Mode.CROSS, 9, r.m_188503_(3)); }// radiating rays
                        for (int i=0;i<12;i++){ double a=r.m_188500_()*Math.PI*2, d=r.m_188500_()*rad*1.2; schoolSpawn(sp, g(sp,"cloud"), at.m_82520_(Math.cos(a)*d, 0.3, Math.sin(a)*d), new net.minecraft.world.phys.Vec3(Math.cos(a)*0.012,0.03+r.m_188500_()*0.02,Math.sin(a)*0.012), (0.9f+r.m_188501_()*0.5f)*rad, 30, FlightParticle.Course.CLOUD, FlightParticle.Fade.LATE, r.m_188503_(4)); }// lingering dust
                        for (int i=0;i<24;i++){ double a=r.m_188500_()*Math.PI*2, sp2=0.06+r.m_188500_()*0.10; schoolSpawn(sp, g(sp,"chip"), at.m_82520_(0,0.3,0), new net.minecraft.world.phys.Vec3(Math.cos(a)*sp2,0.16+r.m_188500_()*0.20,Math.sin(a)*sp2), 0.3f*vary(), 24, FlightParticle.Course.CHIP, FlightParticle.Fade.NONE, 0); }// ejected stones
                        schoolSpawn(sp, g(sp,"afterglow"), at.m_82520_(0,.05,0), Vec3.f_82478_, 3.4f*rad, 36, FlightParticle.Course.NONE, FlightParticle.Fade.EARLY, FlightParticle.Mode.FLAT, UP, 36, 2);// flat afterglow on the ground
                    } else {
                        // Other schools throw sixteen spew particles upward and outward instead.
                        for (int i=0;i<16;i++){double a=r.m_188500_()*Math.PI*2, sp2=0.08+r.m_188500_()*.10; schoolSpawn(sp, art(g(sp,"spew"),tr), at.m_82520_(0,.5,0), new net.minecraft.world.phys.Vec3(Math.cos(a)*sp2,.18+r.m_188500_()*.16,Math.sin(a)*sp2), 0.5f*vary(),18,FlightParticle.Course.FIREBALL,FlightParticle.Fade.LATE,0);}}
                    // These stone chips spawn for every school, at a fixed size of 0.08 with a
                    // random normalized axis.
                    for (int i=0;i<28;i++){ double a=r.m_188500_()*Math.PI*2, sp2=0.06+r.m_188500_()*0.12; schoolSpawn(sp, "deepslate_chip", at.m_82520_(0,0.3,0), new net.minecraft.world.phys.Vec3(Math.cos(a)*sp2,0.2+r.m_188500_()*0.22,Math.sin(a)*sp2), 0.08f, 26, FlightParticle.Course.CHIP, FlightParticle.Fade.LATE, FlightParticle.Mode.CUBE, new net.minecraft.world.phys.Vec3(r.m_188500_()-0.5,r.m_188500_()-0.5,r.m_188500_()-0.5).m_82541_(), -1, 0); }// stone chips thrown outward
                }
                break; }
            case 6: case 7: // 6: low smoke over the ground, 7: cloud column
                // Type 6 spawns every tick and type 7 only on even ticks, and both stop four ticks
                // before the end.
                if (t<len-4 && (type==6 || t%2==0)){
                    int gens = type==6?4:8; for (int i=0;i<gens;i++){
                        // Taking the square root of the random value spreads points evenly over
                        // the disc instead of bunching them at the centre; type 6 stays low, type
                        // 7 rises 0.2 to 1.7.
                        double a=r.m_188500_()*Math.PI*2, rr=Math.sqrt(r.m_188500_())*rad; Vec3 ep = at.m_82520_(Math.cos(a)*rr, type==6?0.08:0.2+r.m_188500_()*1.5, Math.sin(a)*rr);
                        // Lifetime is capped at len-t+5, e.g. len 40 at t=30 gives min(18, 15) =
                        // 15 for smoke.
                        schoolSpawn(sp, g(sp, type==7?"cloud":(i%3==0?"spew":"trail")), ep, new net.minecraft.world.phys.Vec3(0,type==6?0.025:0.006,0), (type==6?0.55f:1.15f)*vary(), Math.min(type==6?18:16,len-t+5), type==6?FlightParticle.Course.SMOKE:FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0); }
                } break;
            // Unknown types spawn nothing but still count down to len.
            default: break;
            } t++; return true;
        }
    }

    /*
     * Client-side particle scripts for spell visuals, each ticked repeatedly until its tick returns
     * false. A script counts its own ticks in t, spawning particles through shared helpers on each
     * active tick and stopping once t reaches len, so len ticks produce particles and the next call
     * ends it. Tide moves a widening band along the ground. Vortex spins particles around a moving
     * point, with storm and wind-field variants chosen inside its tick. Both track the terrain height
     * under their moving point and assign the shared static SIZE from their spec before spawning.
     *
     * Client-side particle effects and the scripts that play them out over several ticks.
     */
    /**
     * A band of particles sweeping along the ground in a heading, following the floor.
     */
    public static final class Tide implements Script {
        /**
         * dir and side are fixed at construction; x, y, z hold the moving head and t counts ticks
         * already played.
         */
        final FlightSpec sp; final Vec3 dir, side; final int len;
        final float width, speed; double x, y, z; int t;
        public Tide(FlightSpec sp, Vec3 origin, Vec3 heading, int len, float width, float speed) {
            this.sp = sp;
            // The heading is rebuilt with a zero vertical component before the call, so the band
            // travels level and only its y is changed, by floor tracking.
            dir = new Vec3(heading.f_82479_, 0, heading.f_82481_).m_82541_();
            // Perpendicular to dir in the horizontal plane: for dir (a, 0, b) this is (-b, 0, a),
            // whose dot product with dir is -ab + ab = 0; lateral offsets are scaled along it.
            side = new Vec3(-dir.f_82481_, 0, dir.f_82479_);
            x = origin.f_82479_; y = origin.f_82480_; z = origin.f_82481_;
            this.len = len; this.width = width; this.speed = speed;
        }
        /**
         * Maps a role key to a particle id: non-fire specs use the spec's own ids, with spew going
         * through art with the spec's tier, while fire specs use fixed ids, any other key, such as
         * twinkle, falling to fire_ember.
         */
        String fam(String k) {
            if (!sp.isFire()) return k.equals("spew") ? art(g(sp, k), sp.tier()) : g(sp, k);
            return switch (k) { case "spew" -> "flight_fire_spew"; case "trail" -> "fire_flame";
                case "ring" -> "fire_ring24"; case "cloud" -> "fire_smoke";
                case "afterglow" -> "fire_lava"; default -> "fire_ember"; };
        }
        @Override public boolean tick() {
            // SIZE is one static shared by every script, and it is assigned before the length
            // check, so even the finishing call overwrites it.
            SIZE = sp.size();
            if (t >= len) return false;
            RandomSource r = rnd();
            // Movement starts on the second tick, so the first tick spawns exactly at the origin;
            // each later tick moves the head by speed along dir.
            if (t > 0) { x += dir.f_82479_ * speed; z += dir.f_82481_ * speed;
                // The floor is probed from half a block above the current height; when none is
                // found the previous y is kept rather than dropping.
                Double fy = floorUnder(new Vec3(x, y + .5, z)); if (fy != null) y = fy; }
            Vec3 head = new Vec3(x, y, z);
            // The band opens over its first ticks: with width 2, t = 0 gives 2 × .35 = .7, t = 6
            // gives 2 × .95 = 1.9, and from t = 7 it stays at the full 2.
            float widthNow = width * Math.min(1f, .35f + t / 10f);
            // Particle count grows with the current width: widthNow .7 gives round(10.2) = 10,
            // widthNow 2 gives 18.
            int per = Math.round(6 + 6 * widthNow);
            for (int i = 0; i < per; i++) {
                // Lateral offset is uniform in [-widthNow, widthNow), spreading particles across
                // the band's full width.
                double lat = (r.m_188500_() - .5) * 2 * widthNow;
                Vec3 at = head.m_82549_(side.m_82490_(lat)).m_82520_(0, .1 + r.m_188500_() * .3, 0);
                // Velocity mostly follows the heading at about nine tenths of the band speed, with
                // a slight outward drift proportional to the lateral offset and a small upward
                // lift.
                Vec3 v = dir.m_82490_(speed * .9 + r.m_188500_() * .05).m_82549_(side.m_82490_(lat * .02))
                        .m_82520_(0, .08 + r.m_188500_() * .08, 0);
                boolean hot = i % 3 == 0;   // every third particle is spew, the rest trail
                // Spew particles are larger (.5 versus .36 before variation) and all live 14 to 19
                // ticks.
                schoolSpawn(sp, hot ? fam("spew") : fam("trail"), at, v,
                        (hot ? .5f : .36f) * vary(), 14 + r.m_188503_(6), FlightParticle.Course.FIREBALL,
                        FlightParticle.Fade.LATE, 0);
            }
            if (t % 3 == 0)   // flat ring underfoot
                schoolOriented(sp, fam("ring"), head.m_82520_(0, .05, 0), UP,
                        widthNow * 1.6f, FlightParticle.Mode.FLAT, 14, 0);
            // Afterglow is laid flat with no velocity and a 40-tick life, so it remains on the
            // ground behind the moving head.
            if (t % 2 == 0)   // lingering flat glow left on the ground
                schoolSpawn(sp, fam("afterglow"),
                        head.m_82549_(side.m_82490_((r.m_188500_() - .5) * widthNow * 1.4))
                                .m_82520_(0, .03, 0), Vec3.f_82478_, .8f + r.m_188501_() * .6f,
                        40, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, FlightParticle.Mode.FLAT, UP, 40, 0);
            // Two twinkles per tick rise slowly from random points across the band.
            for (int k = 0; k < 2; k++)
                schoolSpawn(sp, fam("twinkle"), head.m_82549_(side.m_82490_((r.m_188500_() - .5) * 2 * widthNow))
                        .m_82520_(0, .4 + r.m_188500_() * .8, 0), new Vec3(0, .01, 0), .3f * vary(), 12);
            // On odd ticks a cloud drifts forward at half the band speed.
            if (t % 2 == 1)
                schoolSpawn(sp, fam("cloud"), head.m_82549_(side.m_82490_((r.m_188500_() - .5) * 2 * widthNow))
                                .m_82520_(0, .6, 0),
                        dir.m_82490_(speed * .5).m_82520_(0, .02, 0), .7f * vary(), 14, FlightParticle.Course.CLOUD,
                        FlightParticle.Fade.LATE, 0);
            // Dark and rot schools add their own particles every third tick, independent of the
            // fire mapping in fam.
            if (sp.school().art == School.Art.DARK && t % 3 == 0)
                schoolSpawn(sp, "dark_soul",
                        head.m_82549_(side.m_82490_((r.m_188500_() - .5) * 2 * widthNow)).m_82520_(0, .5, 0),
                        dir.m_82490_(speed * .6).m_82520_(0, .015, 0), .4f * vary(), 28,
                        FlightParticle.Course.TRAIL, FlightParticle.Fade.LATE, 0);
            if (sp.school().art == School.Art.ROT && t % 3 == 0)
                schoolSpawn(sp, "rot_butterfly",
                        head.m_82549_(side.m_82490_((r.m_188500_() - .5) * 2 * widthNow)).m_82520_(0, .5, 0),
                        dir.m_82490_(speed * .5).m_82520_(0, .01, 0), .32f * vary(), 34, FlightParticle.Course.FLUTTER,
                        FlightParticle.Fade.LATE, 0);
            // The tick counter advances only after a tick that spawned, which keeps the count at
            // exactly len active ticks.
            t++; return true;
        }
    }

    /**
     * A spinning column of particles travelling along a heading and following the floor.
     * It can instead play as a storm or, for the wind school, as a stationary wind field.
     */
    public static final class Vortex implements Script {
        /**
         * density is the number of evenly spaced angles around the column each tick; turn is the
         * angle added per tick.
         */
        final FlightSpec sp; final int len; final int density; final float height, radius, speed, turn;
        /** Plays the storm variant, whose spread grows over the first half of its life. */
        public final boolean storm;
        /**
         * Set only through windField(...) and only for the wind school; it stops movement and
         * replaces all other drawing.
         */
        boolean windField;
        float windInitialRadius; int windGrowthTicks;
        /**
         * floor is the current ground height under the column, updated as it moves.
         */
        final Vec3 dir; double x, z, floor; int t;
        public Vortex(FlightSpec sp, Vec3 feet, Vec3 heading, int len, float height, float radius, float speed, int density, float turn) {
            // Plays the plain (non-storm) variant.
            this(sp, feet, heading, len, height, radius, speed, density, turn, false);
        }
        public Vortex(FlightSpec sp, Vec3 feet, Vec3 heading, int len, float height, float radius, float speed, int density, float turn, boolean storm) {
            this.storm = storm;
            this.sp = sp; dir = new Vec3(heading.f_82479_, 0, heading.f_82481_).m_82541_();
            x = feet.f_82479_; z = feet.f_82481_; floor = feet.f_82480_; this.len = len; this.height = height; this.radius = radius;
            this.speed = speed; this.density = density; this.turn = turn; }

        /**
         * Chainable after construction; for a spec of any other school it clears windField and the
         * vortex plays as built. initialRadius is clamped into [0, radius] and growthTicks to at
         * least 0.
         */
        public Vortex windField(float initialRadius, int growthTicks) {
            windField = sp.school() == School.WIND;
            windInitialRadius = Math.max(0, Math.min(radius, initialRadius));
            windGrowthTicks = Math.max(0, growthTicks);
            return this;
        }

        /**
         * Current horizontal spread, derived from t. Wind field: radius 3, initial 1, growth 10
         * ticks gives 1 + 2 × .5 = 2 at t = 5. Storm: with len 40, t = 10 gives radius × (.35 +
         * .65 × .5) = .675 radius, full from t = 20. Otherwise it is always radius.
         */
        public float spread() {
            if (windField) {
                // Zero growth ticks means the field starts at full radius and avoids dividing by
                // zero.
                if (windGrowthTicks == 0) return radius;
                float growth = Math.min(1f, (t) / (float) windGrowthTicks);
                return windInitialRadius + (radius - windInitialRadius) * growth;
            } else if (storm) return radius * (.35f + .65f * Math.min(1f, t / (len * .5f)));
            return radius;
        }

        private void windTick(Vec3 at) {
            // The wind field spawns only on even ticks.
            if (t % 2 != 0) return;
            // Cloud life is capped at 6 and shrinks near the end: the last tick, t = len - 1,
            // gives 3.
            int life = Math.min(6, len - t + 2);
            for (int i = 0; i < density; i++) {
                // Clouds are evenly spaced by index around the circle, and the whole ring turns by
                // turn + .17 each tick.
                float angle = t * (turn + .17f) + (float) (i * 2 * Math.PI / density);
                // Alternating indices sit on an inner and an outer ring.
                float cloudRadius = i % 2 == 0 ? .72f : .94f;
                // i % 3 places clouds in three height layers: .08, .08 + .26 height and .08 + .52
                // height.
                float verticalPos = .08f + height * (i % 3) * .26f;
                // Cloud size grows with radius up to .8: radius 3 gives .79, radius 3.125 or more
                // gives .8.
                float cloudSize = Math.min(.8f, .55f + radius * .08f);
                Vec3 p = at.m_82520_(Math.cos(angle) * spread() * cloudRadius, .1 + verticalPos,
                    Math.sin(angle) * spread() * cloudRadius);
                FlightParticle cloud = schoolSpawn(sp, "wind_cloud", p, Vec3.f_82478_, cloudSize, life,
                    FlightParticle.Course.COLUMN, FlightParticle.Fade.LATE, FlightParticle.Mode.BILLBOARD,
                    new Vec3(-Math.sin(angle), 0, Math.cos(angle)), 0, 0);
                // Spawning can yield null, so the cloud is only banded when it exists; the vortex
                // itself is passed along with the cloud's angle and layout.
                if (cloud != null) cloud.band(angle, this, cloudRadius, verticalPos, turn, .025f);
            }
        }

        /**
         * Chooses the flame and smoke ids by fire, frost or other school, then spawns rotating
         * flame tongues and slower smoke masses on every tick.
         */
        void stormTick(Vec3 at, float rr, RandomSource r) {
            boolean fire = sp.isFire();
            boolean ice = sp.school().art == School.Art.FROST;
            String flame = fire ? "fire_flame" : ice ? "frost_flake" : g(sp, "twinkle");
            String fireSmokeId = sp.school().art.prefix + "_fire_smoke";
            // Fire uses fire_smoke; other non-frost schools use their prefix plus _fire_smoke only
            // when that sprite is registered, otherwise their own cloud; frost always uses its
            // cloud.
            String smoke = fire ? "fire_smoke" : !ice && SPRITES.containsKey(fireSmokeId)
                ? fireSmokeId : g(sp, "cloud");

            if (t == 0) {
                schoolOriented(sp, fire ? "fire_ring24" : g(sp, "ring"),
                    at.m_82520_(0, .05, 0), UP, radius * 3.2f, FlightParticle.Mode.FLAT, 14, 0);
                schoolSpawn(sp, fire ? "fire_flare" : g(sp, "flare"),
                    at.m_82520_(0, .8, 0), Vec3.f_82478_, 1.6f, 6);
            }
            // Frost halves the tongue count with a floor of 2: density 6 gives 3, density 3 gives
            // 2.
            int tongues = ice ? Math.max(2, density / 2) : density;
            for (int i = 0; i < tongues; i++) {
                float a = (float) (t * turn + i * 2 * Math.PI / tongues);
                // For fire every fourth tongue is a smaller flame, the rest larger spew.
                String shard = fire ? i % 4 == 0 ? "fire_flame" : "flight_fire_spew" : flame;
                float size = fire ? i % 4 == 0 ? .3f : .44f : .3f;
                FlightParticle tongue = schoolSpawn(sp, shard, at.m_82520_(0, .1, 0), Vec3.f_82478_,
                    size * vary(), 26 + r.m_188503_(8), FlightParticle.Course.COLUMN, FlightParticle.Fade.LATE, 0);
                if (tongue != null) tongue.band(a, this, .72f + r.m_188501_() * .28f, r.m_188501_() * height * .4f,
                    .22f + r.m_188501_() * .06f, .018f + r.m_188501_() * .012f);
            }
            // Frost puts more particles in the smoke band than in the tongues; other schools use a
            // third of density, at least 2: density 6 gives 2.
            int masses = ice ? density : Math.max(2, density / 3);
            for (int i = 0; i < masses; i++) {
                // Smoke masses turn at .6 of the tongue rate and start 1.3 radians ahead, so the
                // two layers do not line up.
                float a = (float) (t * turn * .6 + i * 2 * Math.PI / masses + 1.3);
                FlightParticle mass = schoolSpawn(sp, smoke, at.m_82520_(0, .1, 0), Vec3.f_82478_,
                    (smoke.equals(fireSmokeId) ? .85f : .6f) * vary(), 28 + r.m_188503_(8), FlightParticle.Course.COLUMN,
                    FlightParticle.Fade.LATE, 0);
                if (mass != null) mass.band(a, this, ice ? .3f + r.m_188501_() * .45f : .42f + r.m_188501_() * .2f,
                    r.m_188501_() * height * .3f, .13f + r.m_188501_() * .05f, .016f + r.m_188501_() * .01f);
                // Frost adds a flake on every even-indexed smoke mass, offset .9 radians from it.
                if (ice && i % 2 == 0) {
                    FlightParticle flake = schoolSpawn(sp, "frost_flake", at.m_82520_(0, .1, 0), Vec3.f_82478_,
                        .26f * vary(), 24 + r.m_188503_(6), FlightParticle.Course.COLUMN, FlightParticle.Fade.LATE, 0);
                    if (flake != null) flake.band(a + .9f, this, .35f + r.m_188501_() * .3f,
                        r.m_188501_() * height * .45f, .17f, .02f);
                }
                if (fire && i % 2 == 0) { // an extra layer of flame inside the smoke band
                    FlightParticle lick = schoolSpawn(sp, fire(sp, "fire_flame"), at.m_82520_(0, .1, 0), Vec3.f_82478_,
                        .28f * vary(), 22 + r.m_188503_(6), FlightParticle.Course.COLUMN, FlightParticle.Fade.LATE, 0);
                    if (lick != null) lick.band(a + .7f, this, .42f + r.m_188501_() * .2f,
                        r.m_188501_() * height * .35f, .15f, .02f);
                }
            }
            // Every sixth tick a ground ring matches the current spread, which grows during a
            // storm.
            if (t % 6 == 0) schoolOriented(sp, fire ? "fire_ring24" : g(sp, "ring"),
                at.m_82520_(0, .05, 0), UP, rr * 2.6f, FlightParticle.Mode.FLAT, 14, 0);
            if (fire && t % 2 == 0) embers(sp, at.m_82520_(0, .4 + r.m_188500_() * height * .5, 0), 2, rr);
            // Non-fire storms scatter a twinkle within the current spread on ticks where t % 4 ==
            // 1.
            if (!fire && t % 4 == 1) schoolSpawn(sp, g(sp, "twinkle"),
                at.m_82520_((r.m_188500_() - .5) * rr * 2, .3 + r.m_188500_() * height * .6, (r.m_188500_() - .5) * rr * 2),
                new Vec3(0, .01, 0), .35f * vary(), 12);
        }

        @Override public boolean tick() {
            SIZE = sp.size();
            RandomSource r = rnd();
            if (t >= len) return false;
            // A wind field never moves; other variants advance from the second tick and follow the
            // floor as Tide does.
            if (t > 0 && !windField) { x += dir.f_82479_ * speed; z += dir.f_82481_ * speed;
                Double fy = floorUnder(new Vec3(x, floor + .5, z));
                if (fy != null) floor = fy; }
            Vec3 at = new Vec3(x, floor, z);
            float rr = spread();
            // Variant order matters: the wind field wins over storm, storm over the plain non-fire
            // column, and fire specs fall through to the code after this chain.
            if (windField) {
                windTick(at);
                t++; return true;
            } else if (storm) {
                stormTick(at, rr, r);
                t++; return true;
            } else if (!sp.isFire()) {
                // The opening ring and flare are drawn once, on the first tick only.
                if (t == 0) {
                schoolOriented(sp, g(sp, "ring"), at.m_82520_(0, .05, 0), UP, radius * 3.2f,
                    FlightParticle.Mode.FLAT, 14, 0);
                schoolSpawn(sp, g(sp, "flare"), at.m_82520_(0, 1.5, 0), Vec3.f_82478_, 1.6f, 6);
                }
                // Column particles alternate spew and trail around evenly spaced angles, which
                // rotate by turn each tick.
                for (int i = 0; i < density; i++) { float a = (float) (t * turn + i * 2 * Math.PI / density);
                    FlightParticle p = schoolSpawn(sp, i % 2 == 0 ? g(sp, "spew") : g(sp, "trail"),
                        at.m_82520_(0, .1, 0), Vec3.f_82478_, (i % 2 == 0 ? .4f : .34f) * vary(), 24,
                        FlightParticle.Course.COLUMN, FlightParticle.Fade.LATE, 0);
                    if (p != null) p.column(a, this);
                }
                if (t % 3 == 0) schoolSpawn(sp, g(sp, "cloud"), at.m_82520_(0, height + .3, 0),
                    new Vec3(dir.f_82479_ * speed, .03, dir.f_82481_ * speed), .8f * vary(), 14,
                    FlightParticle.Course.CLOUD, FlightParticle.Fade.LATE, 0);
                if (t % 4 == 1) schoolSpawn(sp, g(sp, "twinkle"),
                    at.m_82520_((r.m_188500_() - .5) * radius * 2, .3 + r.m_188500_() * height,
                        (r.m_188500_() - .5) * radius * 2),
                    new Vec3(0, .01, 0), .4f * vary(), 12);
                if (t % 6 == 0) schoolOriented(sp, g(sp, "ring"), at.m_82520_(0, .05, 0), UP,
                    rr * 2.6f, FlightParticle.Mode.FLAT, 14, 0);
                if (storm && t % 2 == 0) { double ang = r.m_188500_() * Math.PI * 2;
                    schoolSpawn(sp, g(sp, "cloud"),
                        at.m_82520_(Math.cos(ang) * rr, .3 + r.m_188500_() * .6, Math.sin(ang) * rr),
                        new Vec3(Math.cos(ang) * .03, .01, Math.sin(ang) * .03), .9f * vary(), 16,
                        FlightParticle.Course.CLOUD, FlightParticle.Fade.LATE, 0); }
                t++; return true;
            }
            // Fire column: same opening ring and flare, with ids passed through fire(...).
            if (t == 0) {
                schoolOriented(sp, fire(sp, "fire_ring24"), at.m_82520_(0, .05, 0), UP, radius * 3.2f,
                    FlightParticle.Mode.FLAT, 14, 0);
                schoolSpawn(sp, fire(sp, "fire_flare"), at.m_82520_(0, 1.5, 0), Vec3.f_82478_, 1.6f, 6);
            }
            for (int i = 0; i < density; i++) { float a = (float) (t * turn + i * 2 * Math.PI / density);
                boolean spew = i % 2 == 0;   // alternate flame and spew around the column
                FlightParticle p = schoolSpawn(sp, spew ? "fire_flame" : "flight_fire_spew",
                    at.m_82520_(0, .1, 0), Vec3.f_82478_, (spew ? .38f : .46f) * vary(), 24,
                    FlightParticle.Course.COLUMN, FlightParticle.Fade.LATE, 0);
                if (p != null) p.column(a, this); }
            // Every other tick embers rise from a random height within the column.
            if (t % 2 == 0) embers(sp, at.m_82520_(0, .5 + r.m_188500_() * height, 0), 2, radius);
            if (t % 3 == 0) schoolSpawn(sp, fire(sp, "fire_smoke"), at.m_82520_(0, height + .3, 0),
                new Vec3(dir.f_82479_ * speed, .035, dir.f_82481_ * speed), .7f * vary(), 14,
                FlightParticle.Course.SMOKE, FlightParticle.Fade.LATE, 0);
            if (t % 6 == 0) schoolOriented(sp, fire(sp, "fire_ring24"), at.m_82520_(0, .05, 0), UP,
                rr * 2.6f, FlightParticle.Mode.FLAT, 14, 0);
            // On ticks where t % 8 == 4 a flat, early-fading crack covering 2.2 × radius is laid
            // at the base.
            if (t % 8 == 4) schoolSpawn(sp, fire(sp, "fire_crack"), at.m_82520_(0, .02, 0), Vec3.f_82478_,
                radius * 2.2f, 20, FlightParticle.Course.NONE, FlightParticle.Fade.EARLY,
                FlightParticle.Mode.FLAT, UP, 8, 0);   // a crack opening on the ground at the base
            if (!storm && t % 10 == 5) { double ang = r.m_188500_() * Math.PI * 2;   // a pillar at a random point around the base
                // The pillar stands between .6 and 1.2 radii from the base; with density below 4
                // its third argument scales down, e.g. density 2 gives .125.
                double dist = radius * (.6 + r.m_188500_() * .6);
                pillar(sp, at.m_82520_(Math.cos(ang) * dist, 0, Math.sin(ang) * dist),
                    1.3f + r.m_188501_() * .8f, density < 4 ? density / 16f : 1f, 1f); }
            t++; return true;
        }
    }

    /*
     * Plays client-side ground burst effects as per-tick scripts. A caller ticks each Script until it
     * returns false. Surge counts its own age and, from that, picks the opening (birth), the main
     * burst (surge), the smaller bursts and idle output while holding, then silence while sinking.
     * SIZE is static, so it is shared by every script; each Surge tick overwrites it with its spec's
     * size before spawning anything.
     */
    /** Surge: a burst from the ground that rises, holds and sinks, as fire or as the spec's own art. */
    public static final class Surge implements Script {
        /**
         * The rise, hold and sink tick counts set when each phase starts; scale below 1 selects the
         * light variant; forward is the direction the fire fan is aimed across.
         */
        final FlightSpec sp; final Vec3 site; final int rise, hold, sink; final float scale;
        final Vec3 forward;
        /**
         * Ticks already played; starts at 0 and is raised once per tick().
         */
        int age;

        /** Bursts straight up. */
        public Surge(FlightSpec sp, Vec3 site, int rise, int hold, int sink, float scale) {
            this(sp, site, rise, hold, sink, scale, UP);
        }

        /** Bursts along {@code forward}; the fire variant adds a sideways fan when it isn't near vertical. */
        public Surge(FlightSpec sp, Vec3 site, int rise, int hold, int sink, float scale, Vec3 forward) {
            this.sp = sp; this.site = site; this.rise = rise; this.hold = hold; this.sink = sink;
            this.scale = scale; this.forward = forward;
        }

        @Override public boolean tick() {
            // Set before any spawning so that this tick's particles read this spec's size rather than
            // the size left by the last script ticked.
            SIZE = sp.size();
            if (age == 0) birth();
            // If rise is 0, birth and the full surge both fire on tick 0. The hold branch runs only for
            // scale >= 1, so the light variant stays silent between its single surge and the end.
            if (age == rise) surge(scale);
            else if (age > rise && age < rise + hold && scale >= 1.0f) {
                // With rise=2 and hold=10, hold ticks are ages 3..11: age 7 gives a 0.45-scale surge and
                // the others call idle().
                if ((age - rise) % 5 == 0) surge(0.45f * scale); else idle();
            }
            age++;
            // Age is checked after the increment, so the script runs rise+hold+sink+1 ticks; with 2/10/5
            // the call at age 17 is the last and returns false.
            return age <= rise + hold + sink;
        }

        /** the opening: ground mark + ring, then smoke and embers (fire) or chips, clouds and twinkles */
        void birth() {
            RandomSource r = rnd();
            Vec3 at = site.m_82520_(0, 0.02, 0);
            // The full script length, used so the ground crack and lava outlive the burst.
            int life = rise + hold + sink;
            float k = 1.6f;
            boolean moderate = scale < 1.0f;          // the light variant: smaller crack, no lava pool
            if (sp.isFire()) {
                // Crack life is the script length plus 2 (light) or 6 (full).
                schoolSpawn(sp, fire(sp, "fire_crack"), at, Vec3.f_82478_, k * 1.6f, life + (moderate ? 2 : 6),
                        FlightParticle.Course.NONE, FlightParticle.Fade.EARLY, FlightParticle.Mode.FLAT,
                        UP, moderate ? 4 : 6, 0);
                // Sits at 0.015, just under the crack at 0.02 and the ring at 0.05.
                if (!moderate) schoolSpawn(sp, fire(sp, "fire_lava"), site.m_82520_(0, 0.015, 0), Vec3.f_82478_, k * 1.1f,
                        life + 4, FlightParticle.Course.NONE, FlightParticle.Fade.LATE,
                        FlightParticle.Mode.FLAT, UP, life + 4, 2);
                schoolOriented(sp, fire(sp, "fire_ring24"), at.m_82520_(0, 0.03, 0), UP, k * 1.3f,
                        FlightParticle.Mode.FLAT, 14, 0);
                // Three puffs are scattered up to 0.3 either side of the site and drift up 0.03 per tick.
                for (int i = 0; i < 3; i++) schoolSpawn(sp, fire(sp, "fire_smoke"),
                        at.m_82520_((r.m_188500_() - 0.5) * 0.6, 0.15, (r.m_188500_() - 0.5) * 0.6),
                        new Vec3((r.m_188500_() - .5) * .01, .03, (r.m_188500_() - .5) * .01),
                        .6f * vary(), 14, FlightParticle.Course.SMOKE, FlightParticle.Fade.LATE, r.m_188503_(2));
                embers(sp, at, 6, 1.0f);
            } else {
                schoolOriented(sp, g(sp, "ring"), at.m_82520_(0, 0.03, 0), UP, k * 1.8f, FlightParticle.Mode.FLAT, 16, 0);
                for (int i = 0; i < 6; i++) {
                    // Each chip starts on a 0.2 circle at angle a and moves outward at half of s, which is
                    // 0.025 to 0.055, while rising 0.08 to 0.14.
                    double a = r.m_188500_() * Math.PI * 2, s = 0.05 + r.m_188500_() * 0.06;
                    schoolSpawn(sp, g(sp, "chip"), at.m_82520_(Math.cos(a) * 0.2, 0.1, Math.sin(a) * 0.2),
                            new Vec3(Math.cos(a) * s * 0.5, 0.08 + r.m_188500_() * 0.06, Math.sin(a) * s * 0.5),
                            0.22f, 14, FlightParticle.Course.CHIP, FlightParticle.Fade.NONE, 0);
                }
                for (int i = 0; i < 2; i++) schoolSpawn(sp, g(sp, "cloud"),
                        at.m_82520_((r.m_188500_() - 0.5) * 0.6, 0.2, (r.m_188500_() - 0.5) * 0.6),
                        new Vec3((r.m_188500_() - .5) * .01, .012, (r.m_188500_() - .5) * .01),
                        .9f * vary(), 16, FlightParticle.Course.CLOUD, FlightParticle.Fade.EARLY, 0);
                for (int i = 0; i < 3; i++) schoolSpawn(sp, g(sp, "twinkle"),
                        at.m_82520_((r.m_188500_() - 0.5) * 0.8, 0.2 + r.m_188500_() * 0.4, (r.m_188500_() - 0.5) * 0.8),
                        new Vec3(0, 0.004, 0), 0.4f, 12);
            }
        }

        /** steady output between surges while holding */
        void idle() {
            RandomSource r = rnd();
            Vec3 at = site.m_82520_(0, 0.05, 0);
            if (sp.isFire()) {
                for (int i = 0; i < 2; i++) {
                    double a = r.m_188500_() * Math.PI * 2, s = r.m_188500_() * 0.3;
                    schoolSpawn(sp, fire(sp, "fire_flame"), at.m_82520_(Math.cos(a) * s, 0, Math.sin(a) * s),
                            new Vec3(0, 0.07 + r.m_188500_() * 0.05, 0), 0.42f * vary(), 12,
                            FlightParticle.Course.GEYSER, FlightParticle.Fade.LATE, 0);
                }
                // Age modulo gates the rate: smoke on every third tick, embers on every second.
                if (age % 3 == 0) schoolSpawn(sp, fire(sp, "fire_smoke"), at.m_82520_(0, 1.2, 0),
                        new Vec3(0, .035, 0), 0.6f * vary(), 15, FlightParticle.Course.SMOKE, FlightParticle.Fade.LATE, 0);
                if (age % 2 == 0) embers(sp, at, 1, 0.6f);
            } else {
                // Non-fire holding gives one trail per tick within 0.2 of the site, plus a twinkle every
                // fourth tick.
                schoolSpawn(sp, g(sp, "trail"),
                        at.m_82520_((r.m_188500_() - 0.5) * 0.4, 0.1, (r.m_188500_() - 0.5) * 0.4),
                        new Vec3(0, 0.03 + r.m_188500_() * 0.02, 0), .45f * vary(), 20);
                if (age % 4 == 0) schoolSpawn(sp, g(sp, "twinkle"), at.m_82520_(0, 0.6, 0), new Vec3(0, .01, 0), .4f, 12);
            }
        }

        /** the main burst, scaled by {@code s}: a pillar with flames, embers and smoke, or a flare, ring and column of spew */
        void surge(float s) {
            RandomSource r = rnd();
            Vec3 at = site.m_82520_(0, 0.05, 0);
            boolean lt = scale < 1.0f;   // the light variant: shorter, slimmer pillar
            if (sp.isFire()) {
                // Pillar height is the base plus 1.2*s: a full surge at s=1 gives 3.6, and a hold surge at
                // s=0.45 gives 2.94.
                pillar(sp, site, (lt ? 2.0f : 2.4f) + 1.2f * s, s, lt ? 0.7f : 1.0f);
                // sideways fan of flames across the facing, unless it points nearly straight up or down
                if (Math.abs(forward.f_82480_) < 0.9) {
                    // (-z, 0, x) is the horizontal perpendicular of forward, normalised to unit length.
                    Vec3 side = new Vec3(-forward.f_82481_, 0, forward.f_82479_).m_82541_();
                    // round(8*s): 8 flames at s=1 and 4 at s=0.45, alternating to either side of the facing.
                    for (int i = 0; i < Math.round(8 * s); i++) {
                        int dir = i % 2 == 0 ? 1 : -1;
                        double lane = 0.05 + r.m_188500_() * 0.04;
                        schoolSpawn(sp, fire(sp, "fire_flame"),
                                at.m_82549_(forward.m_82490_((r.m_188500_() - 0.5) * 0.5))
                                        .m_82549_(side.m_82490_(dir * 0.10)).m_82520_(0, r.m_188500_() * 0.2, 0),
                                side.m_82490_(dir * lane).m_82549_(forward.m_82490_((r.m_188500_() - 0.5) * 0.01))
                                        .m_82520_(0, 0.03 + r.m_188500_() * 0.03, 0),
                                0.30f + r.m_188501_() * 0.12f, 12, FlightParticle.Course.GEYSER,
                                FlightParticle.Fade.LATE, r.m_188503_(3));
                    }
                }
                for (int i = 0; i < Math.round(8 * s); i++) {
                    double a = r.m_188500_() * Math.PI * 2, r0 = 0.04 + r.m_188500_() * 0.07;
                    double rise = 0.16 + r.m_188500_() * 0.12;
                    // Every index not divisible by 3 is an ember: of 8, indices 0, 3 and 6 are flames and
                    // the other 5 are embers.
                    boolean ember = i % 3 != 0;
                    schoolSpawn(sp, ember ? "fire_ember" : "fire_flame", at,
                            new Vec3(Math.cos(a) * r0, rise, Math.sin(a) * r0),
                            ember ? 0.26f * vary() : 0.4f * vary(), ember ? 26 + r.m_188503_(8) : 14,
                            FlightParticle.Course.BOMB, FlightParticle.Fade.LATE, 0);
                }
                // Three smoke puffs are stacked at heights 1.6, 2.1 and 2.6 above the site.
                for (int i = 0; i < 3; i++) schoolSpawn(sp, fire(sp, "fire_smoke"),
                        at.m_82520_((r.m_188500_() - 0.5) * 0.4, 1.6 + i * 0.5, (r.m_188500_() - 0.5) * 0.4),
                        new Vec3((r.m_188500_() - .5) * .008, .035, (r.m_188500_() - .5) * .008),
                        (0.7f + 0.4f * s) * vary(), 16, FlightParticle.Course.SMOKE, FlightParticle.Fade.LATE, 4 + i * 3);
                // The fire variant ends here; the rest is the non-fire variant.
                return;
            }
            // The tier is used only to choose the spew art.
            FlightSpec.Tier tier = sp.tier();
            schoolSpawn(sp, g(sp, "flare"), at.m_82520_(0, 0.4, 0), Vec3.f_82478_, 1.3f * s, 6);
            schoolOriented(sp, g(sp, "ring"), at, UP, 1.6f * s, FlightParticle.Mode.FLAT, 16, 0);
            // the column: spew rising from a small disc around the site
            int shaft = Math.round(18 * s);
            for (int i = 0; i < shaft; i++) {
                double a = r.m_188500_() * Math.PI * 2, fr = r.m_188500_() * 0.2;
                // Upward speed is 0.22 to 0.40, multiplied by 0.6+0.4*s, which gives a factor of 1 at s=1
                // and 0.78 at s=0.45.
                double h = (0.22 + r.m_188500_() * 0.18) * (0.6 + 0.4 * s);
                schoolSpawn(sp, art(g(sp, "spew"), tier),
                        at.m_82520_(Math.cos(a) * fr, 0, Math.sin(a) * fr),
                        new Vec3(Math.cos(a) * 0.02, h, Math.sin(a) * 0.02), 0.62f * vary(), 16,
                        FlightParticle.Course.GEYSER, FlightParticle.Fade.NONE, r.m_188503_(4));
            }
            for (int i = 0; i < Math.round(8 * s); i++) {   // drifting trails around the base
                double a = r.m_188500_() * Math.PI * 2, fr = r.m_188500_() * 0.35;
                schoolSpawn(sp, g(sp, "trail"), at.m_82520_(Math.cos(a) * fr, 0.2, Math.sin(a) * fr),
                        new Vec3(Math.cos(a) * 0.012, 0.03 + r.m_188500_() * 0.03, Math.sin(a) * 0.012),
                        0.62f * vary(), 22 + r.m_188503_(10));
            }
            for (int i = 0; i < Math.round(8 * s); i++) {   // chips thrown up and out
                double a = r.m_188500_() * Math.PI * 2, r0 = 0.04 + r.m_188500_() * 0.07;
                schoolSpawn(sp, g(sp, "chip"), at,
                        new Vec3(Math.cos(a) * r0, 0.16 + r.m_188500_() * 0.12, Math.sin(a) * r0),
                        0.24f * vary(), 26 + r.m_188503_(8), FlightParticle.Course.BOMB, FlightParticle.Fade.NONE, 0);
            }
            for (int i = 0; i < 2; i++) schoolSpawn(sp, g(sp, "cloud"),    // clouds above the column
                    at.m_82520_((r.m_188500_() - 0.5) * 0.3, 1.4 + i * 0.4, (r.m_188500_() - 0.5) * 0.3),
                    new Vec3(0, 0.02, 0), (0.8f + 0.4f * s) * vary(), 16, FlightParticle.Course.CLOUD, FlightParticle.Fade.EARLY, 2 + i * 3);
            for (int i = 0; i < 3; i++)                                    // twinkles up high
                schoolSpawn(sp, g(sp, "twinkle"), at.m_82520_((r.m_188500_() - 0.5) * 0.8, 0.3 + r.m_188500_() * 1.2,
                        (r.m_188500_() - 0.5) * 0.8), new Vec3(0, 0.01, 0), 0.4f * vary(), 12);
        }
    }
}
