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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.util.RandomSource;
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
                                int vint) {
        // Delegates with billboard mode, no axis and no flicker.
        return spawn(sprite, pos, vel, scale, life, course, fade,
                FlightParticle.Mode.BILLBOARD, null, 0, vint);
    }

    static FlightParticle spawn(String sprite, Vec3 pos, Vec3 vel, float scale, int life) {
        return spawn(sprite, pos, vel, scale, life,
                FlightParticle.Course.NONE, FlightParticle.Fade.NONE,
                FlightParticle.Mode.BILLBOARD, null, 0, 0);
    }

    /** Spawn an oriented particle; `axis` picks the plane. Any `ring`/`cast` sprite fades LATE. */
    static FlightParticle oriented(String sprite, Vec3 pos, Vec3 axis, float scale,
                                   FlightParticle.Mode mode, int life, int vint) {
        // Tested on the sprite name passed in, so any name containing "ring" or "cast" gets the
        // LATE fade.
        boolean slow = sprite.contains("ring") || sprite.contains("cast");
        return spawn(sprite, pos, Vec3.f_82478_, scale, life,
                FlightParticle.Course.NONE,
                slow ? FlightParticle.Fade.LATE : FlightParticle.Fade.NONE,
                mode, axis, 0, vint);
    }

    static FlightParticle spawn(String sprite, Vec3 pos, Vec3 vel, float scale, int life,
                                FlightParticle.Course course, FlightParticle.Fade fade,
                                FlightParticle.Mode mode,
                                Vec3 axis, int flicker, int vint) {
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
                pos, vel, scale * SIZE, life, course, fade, mode, axis, flicker, vint);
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

    static FlightParticle schoolSpawn(FlightSpec s, String id, Vec3 pos, Vec3 vel, float scale, int life, FlightParticle.Course course, FlightParticle.Fade fade, int vint) {
        return schoolSpawn(s, id, pos, vel, scale, life, course, fade, FlightParticle.Mode.BILLBOARD, null, 0, vint);
    }

    static FlightParticle schoolSpawn(FlightSpec s, String id, Vec3 pos, Vec3 vel, float scale, int life, FlightParticle.Course course, FlightParticle.Fade fade, FlightParticle.Mode mode, Vec3 axis, int flicker, int vint) {
        // The reviewed key is used both as the sprite and for the life cap, so the two always
        // agree.
        String key = reviewed(s, id);
        String rendered = key;
        return spawn(rendered, pos, vel, scale, reviewedLife(s, key, life), course, fade, mode, axis, flicker, vint);
    }

    static FlightParticle schoolOriented(FlightSpec s, String id, Vec3 pos, Vec3 axis, float scale, FlightParticle.Mode mode, int life, int vint) {
        // Unlike oriented, the LATE fade is decided from the id before it goes through the bank
        // mapping.
        boolean slow = id.contains("ring") || id.contains("cast");
        return schoolSpawn(s, id, pos, Vec3.f_82478_, scale, life, FlightParticle.Course.NONE, slow ? FlightParticle.Fade.LATE : FlightParticle.Fade.NONE, mode, axis, 0, vint);
    }

    /** Upright particle anchored at (anchorU, anchorV). */
    static FlightParticle schoolUpright(FlightSpec s, String id, Vec3 pos, float scale, float anchorU, float anchorV, boolean selectiveTrun, int life, int vint) {
        // The particle spawns at rest in UPRIGHT mode.
        FlightParticle p = schoolSpawn(s, id, pos, Vec3.f_82478_, scale, life, FlightParticle.Course.NONE, FlightParticle.Fade.NONE, FlightParticle.Mode.UPRIGHT, null, 0, vint);
        // The anchor is set only when the spawn survived the drop rules in spawn.
        if (p != null) p.anchor(anchorU, anchorV, selectiveTrun);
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
            // Placed 0.3 ahead along dir, anchored at its centre, with a random selectiveTrun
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
}
