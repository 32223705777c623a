/*
 * Turns a weapon skill into an elemental effect. castSelected, or cast with the caster's own
 * element, first resolves the element and forme type through Morphs. It then looks up an authored
 * PageSpells row keyed by page and school, converts power with InfusedArts.spellShare, and
 * dispatches to one emitter: slash, arc, spear, beam, ground blast, field, storm, meteor or
 * conjure. Last, it coats the weapon in the school used, and all of this runs inside
 * WeaponDirection.run. Each emitter prefers the row's spec and sub-values and falls back to
 * built-in defaults, so an unauthored cast still gets a tuned shape. begin and look drive the
 * visual half separately, through an optional animation mod whose method handle is resolved once
 * and cached in static state.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.BKWeaponArts;
import com.bk.arts.art.VortexStats;
import com.bk.arts.compat.MagicParticlesLink;
import com.bk.arts.compat.WeaponArtCoatings;
import com.bk.arts.vfx.Sfx;
import com.bk.arts.vfx.StaggerContext;
import com.bk.arts.vfx.VfxPoise;
import com.bk.arts.vfx.flight.FlightPacket;
import com.bk.arts.vfx.flight.FlightSpec;
import com.bk.arts.vfx.flight.PageSpells;
import com.bk.arts.vfx.flight.School;
import com.bk.arts.vfx.flight.SkillFx;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;

/**
 * The elemental arts: each skill takes a forme from the wielder's element
 * ({@link Element#of}), drawn through one shared emitter vocabulary.
 */
public final class ElementalArts {
    /**
     * Set by the first noDoor call; compareAndSet lets exactly one caller win, so the warning logs
     * once per run even under concurrent calls.
     */
    private static final AtomicBoolean NO_DOOR_WARNED = new AtomicBoolean();
    // The elemental slash look is resolved lazily from the optional animation mod.
    private static final AtomicBoolean SLASH_WARNED = new AtomicBoolean();
    /**
     * Handle to the animation mod's begin(LivingEntity, String, int). It stays null when the mod
     * is absent, when the lookup failed, or after any call threw, and slashLook then returns early
     * every time.
     */
    private static MethodHandle slashBegin;
    /**
     * True once the lookup has been attempted, so the reflective search runs at most once whatever
     * its outcome.
     */
    private static boolean slashLooked;

    /**
     * Static-only holder; never instantiated.
     */
    private ElementalArts() {}

    /**
     * The pose half of a move: marks the caster, then opens the look.
     */
    public static void begin(LivingEntity caster, Morphs.Skill skill) {
        // castSelected marks the caster as well, so the pose half and the cast half each mark
        // independently of one another.
        InfusedArts.mark(caster);
        look(caster, skill);
    }

    public static void look(LivingEntity caster, Morphs.Skill skill) {
        // The element may differ from the caster's own, because Morphs.elementFor can override it
        // per skill; the forme type then follows from skill and element together.
        Element element = Morphs.elementFor(skill, Element.of(caster));
        Morphs.Type type = Morphs.of(skill, element);
        // Skills that show the slash look whatever forme their element gives them.
        boolean named = skill == Morphs.Skill.ELEMENTAL_SLASH
                || skill == Morphs.Skill.ELEMENTAL_STRIKE_2
                || Morphs.trailOnly(skill);
        // The look needs an element and either a named skill or a SLASH or SPECTRAL forme. A NONE
        // caster never gets it, and neither does a FIRE BEAM forme on an unnamed skill.
        if (element != Element.NONE && (named || type == Morphs.Type.SLASH
                || type == Morphs.Type.SPECTRAL))
            slashLook(caster, element, Morphs.lookTicks(skill));
    }

    /** Element -> its cast chime. */
    static SoundEvent chime(Element element) {
        // FRENZY, VELVET and NONE take the default chime, even though FRENZY and VELVET have their
        // own sound families below.
        return switch (element) {
            case FIRE -> SoundEvents.f_11705_;
            case FROST -> SoundEvents.f_144205_;
            case LIGHTNING -> SoundEvents.f_12516_;
            case HOLY -> SoundEvents.f_11887_;
            case GLINT, MAGIC -> SoundEvents.f_11862_;
            case DARK, OCCULT -> SoundEvents.f_12404_;
            case BLOOD -> SoundEvents.f_215712_;
            case POISON -> SoundEvents.f_12290_;
            default -> SoundEvents.f_12517_;
        };
    }

    /** Element -> its sound family. */
    static Sfx.Family family(Element element) {
        // path's switch below is exhaustive without a default, so the elements are exactly those
        // listed here plus NONE; only NONE reaches this default.
        return switch (element) {
            case FIRE, FRENZY -> Sfx.Family.FIRE;
            case FROST -> Sfx.Family.FROST;
            case LIGHTNING -> Sfx.Family.LIGHTNING;
            case HOLY -> Sfx.Family.HOLY;
            case GLINT, MAGIC -> Sfx.Family.GLINT;
            case DARK, OCCULT -> Sfx.Family.DARK;
            case BLOOD -> Sfx.Family.BLOOD;
            case POISON -> Sfx.Family.POISON;
            case VELVET -> Sfx.Family.GLINT;
            default -> Sfx.Family.NONE;
        };
    }

    /**
     * The art's origin: the captured one if any, else the muzzle, moved to the
     * caster's front. The heading adds the art's own pitch to the aimed pitch.
     */
    static Vec3 origin(LivingEntity caster) {
        // ArtOrigin.current() is null when nothing was captured, and the muzzle is used then; both
        // candidates are pushed forward by ForwardArcAim.frontOrigin.
        Vec3 captured = ArtOrigin.current();
        return ForwardArcAim.frontOrigin(caster, captured != null ? captured : Bursts.muzzle(caster));
    }

    /**
     * The components are (-sin yaw·cos pitch, -sin pitch, cos yaw·cos pitch), unit length by
     * construction. Yaw 0, pitch 0 gives (0,0,1); yaw 90 gives (-1,0,0); positive pitch points
     * down. An aimed pitch of 10 plus an art pitch of 5 aims 15 degrees below level.
     */
    static Vec3 heading(LivingEntity caster) {
        double yaw = Math.toRadians(AimLock.yawOr(caster));
        double pitch = Math.toRadians(AimLock.pitchOr(caster) + ArtOrigin.currentPitch());
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch)).m_82541_();
    }

    /** The page a skill's edit settings live on. */
    static String pageKey(Morphs.Skill skill) {
        // Both spinning slashes share one page. Any skill not listed gets null, and no row can be
        // found for it.
        return switch (skill) {
            case GS_STANCE_1 -> "gs_stance_1";
            case GS_STANCE_2 -> "gs_stance_2";
            case KATANA_STANCE_1 -> "katana_1";
            case KATANA_STANCE_2 -> "katana_2";
            case STOMP -> "stomp";
            case GROUND_SLAM -> "ground_slam";
            case IMPALING_THRUST -> "thrust";
            case VACUUM_SLASH -> "vacuum";
            case VORTEX -> "vortex";
            case SWORD_DANCE -> "sword_dance";
            case LIONS_CLAW -> "lions_claw";
            case ELEMENTAL_STRIKE_1 -> "strike_1";
            case ELEMENTAL_STRIKE_2 -> "strike_2";
            case ELEMENTAL_SLASH -> "elemental_slash";
            case SPINNING_SLASH_1, SPINNING_SLASH_2 -> "spinning";
            default -> null;
        };
    }

    /** The page-row school for the wielder's element; NONE has none. */
    static String pageSchool(Element element) {
        // MAGIC reads the "gravity" rows and OCCULT shares DARK's; FRENZY, VELVET and NONE get
        // null, so they never have a row.
        return switch (element) {
            case FIRE -> "fire";
            case FROST -> "frost";
            case LIGHTNING -> "lightning";
            case HOLY -> "holy";
            case GLINT -> "glint";
            case MAGIC -> "gravity";
            case DARK, OCCULT -> "dark";
            case BLOOD -> "blood";
            case POISON -> "poison";
            default -> null;
        };
    }

    /** The authored row behind one cast, or null (no page, or no school). */
    static PageSpells.Row rowFor(Morphs.Skill skill, Element element) {
        String page = pageKey(skill);
        String school = pageSchool(element);
        // VORTEX with FROST looks up "m_vortex_frost", and ELEMENTAL_SLASH with MAGIC looks up
        // "m_elemental_slash_gravity". A null half skips the lookup, and an unauthored key still
        // yields null from the map.
        return page == null || school == null ? null : PageSpells.ROWS.get("m_" + page + "_" + school);
    }

    /**
     * The row's spec wins over the emitter's own default, so each emitter
     * keeps its tuned shape when no row is authored.
     */
    static FlightSpec specOf(PageSpells.Row row, FlightSpec fallback) {
        // The row's whole spec replaces the fallback, with no field-by-field merge. Callers build
        // the fallback eagerly even when a row exists.
        return row == null ? fallback : row.spec();
    }

    /**
     * The slash: optionally draws the sheet, then hits targets in a flat ring
     * in front of the caster.
     */
    static void slash(ServerLevel level, LivingEntity caster, Element element, float power,
            PageSpells.Row row, boolean drawSheet) {
        // One planar direction serves both to place the sheet and to test which targets are in
        // front.
        Vec3 wish = WeaponDirection.planar(caster, AimLock.lookOr(caster));
        if (drawSheet) {
            PageSpells.Sub slashSub = row == null ? null : row.sub("slash");
            // Spin is on when there is no slash sub or no "single" key. When the key is present,
            // spin takes its stored value.
            boolean spin = slashSub == null || !slashSub.has("single") || slashSub.b("single");
            // The sheet sits 0.6 blocks ahead at 64% of the caster's height. Sweep 2.9, reach 2.2,
            // ticks 9, rate 26 and scale 1.0 apply unless the row's slash sub overrides each one.
            FlightPacket.slash(level, specOf(row,
                    SkillFx.spec(element.school(), FlightSpec.Tier.LARGE, 1.2F, 0, 0)),
                    caster.m_20182_().m_82549_(wish.m_82490_(0.6)).m_82520_(0.0, caster.m_20206_() * 0.64, 0.0),
                    wish, slashSub != null ? slashSub.f("sweep", 2.9F) : 2.9F, slashSub != null ? slashSub.f("reach", 2.2F) : 2.2F,
                    slashSub != null ? slashSub.i("ticks", 9) : 9, slashSub != null ? slashSub.i("rate", 26) : 26,
                    slashSub != null ? slashSub.f("scale", 1.0F) : 1.0F, spin);
        }
        // Centre at 55% of the caster's height, used both for the target search and as the origin
        // of each distance test.
        Vec3 at = caster.m_20182_().m_82520_(0.0, caster.m_20206_() * 0.55, 0.0);
        // cos 85° is about 0.087, so a target passes within 85 degrees either side of wish, a
        // 170-degree frontal fan.
        double front = Math.cos(Math.toRadians(85.0));
        for (LivingEntity target : Bursts.targets(level, caster, at, 3.6)) {
            Vec3 to = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0).m_82546_(at);
            Vec3 flat = new Vec3(to.f_82479_, 0.0, to.f_82481_);
            // Only horizontal distance counts. Anything nearer than 1.8 sits in the ring's hole,
            // and the outer edge grows by half the target's width: a target 0.6 wide still passes
            // at 3.9.
            if (flat.m_82553_() < 1.8 || flat.m_82553_() > 3.6 + target.m_20205_() * 0.5) continue;
            // Each passing target gets its own small hit centred where Bursts.targets measures it
            // from, its feet: radius 0.6, 60% of power.
            if (flat.m_82541_().m_82526_(wish) >= front)
                Bursts.hit(level, caster, target.m_20182_(), 0.6, power * 0.6F);
        }
        Sfx.moment(level, at, family(element), Sfx.Moment.SWING_MEDIUM, 1.3F);
    }

    /**
     * Vacuum Slash's own arc: the element's school, or Death under the
     * vacuum death binding.
     */
    private static void vacuumArc(ServerLevel level, LivingEntity caster, float power, Element element, float scale) {
        // The binding is checked on the item returned by caster.m_21205_().
        boolean death = VacuumSlashDeathBinding.death(caster.m_21205_());
        School school = death ? School.DEATH : element.school();
        SkillFx.weaponArcFor(level, caster, school.key(), origin(caster),
                WeaponDirection.bodyForward(caster), scale, power);
        // Under the binding, the sound family comes from the DEATH school rather than the element.
        // Glint gets the higher 1.2 pitch.
        Sfx.moment(level, origin(caster), death ? SkillFx.family(school) : family(element), Sfx.Moment.SWING_MEDIUM,
                element == Element.GLINT ? 1.2F : 1.1F);
    }

    /**
     * Unlike vacuumArc, the direction comes from ForwardArcAim.direction, not the body's forward
     * vector. origin is evaluated twice, once for the arc and once for the sound.
     */
    static void arc(ServerLevel level, LivingEntity caster, float power, Element element, float scale, boolean bigArc) {
        SkillFx.arcFor(level, caster, element.school(), origin(caster),
                ForwardArcAim.direction(caster), scale, power);
        Sfx.moment(level, origin(caster), family(element), Sfx.Moment.SWING_MEDIUM, 1.1F);
    }

    /** The spectral arc: always Glint, slightly stronger. */
    static void spectral(ServerLevel level, LivingEntity caster, float power, float scale) {
        // The school is GLINT whatever the caster's element, and power is raised by 15%.
        SkillFx.arcFor(level, caster, School.GLINT, origin(caster),
                ForwardArcAim.direction(caster), scale, power * 1.15F);
        Sfx.moment(level, origin(caster), Sfx.Family.GLINT, Sfx.Moment.SWING_MEDIUM, 1.2F);
    }

    /** @param scale the projectile's size. */
    static void spear(ServerLevel level, LivingEntity caster, Element element, float power, float scale) {
        // An elementless spear flies as WIND; noDoor falls back to GLINT instead.
        SkillFx.spearFor(level, caster, element == Element.NONE ? School.WIND : element.school(),
                origin(caster), heading(caster), 2.6F, 52.0, power, 2.4, true, scale);
    }

    /** Impaling Thrust's projectile sizing. */
    static float thrustScale(Element element) {
        // Used as the spear's size multiplier (1.4× this) and the plain beam's width multiplier
        // (0.22× this). FIRE gives a 1.96 spear and a 0.308 beam.
        return switch (element) {
            case FIRE, FROST, MAGIC -> 1.4F;
            case GLINT -> 1.25F;
            case DARK -> 1.3F;
            default -> 1.0F;
        };
    }

    /** Vortex's base blast sizing. */
    static float vortexScale(Element element) {
        // Without a row, vortexBlasts starts at 1.6× this: FIRE 1.28, DARK 1.04, FROST 1.6.
        return switch (element) {
            case FIRE, GLINT, MAGIC -> 0.8F;
            case DARK, OCCULT, BLOOD, POISON -> 0.65F;
            default -> 1.0F;
        };
    }

    /** Fallback when the arc door is absent: a plain spear shot. */
    static void noDoor(ServerLevel level, LivingEntity caster, Element element, float power) {
        // Logs on the first call only; every call still throws the spear shot.
        if (NO_DOOR_WARNED.compareAndSet(false, true))
            BKWeaponArts.LOGGER.warn("[morph] Armaments' arc door is absent: the arts throw the engine's marble instead of a crescent");
        School school = element == Element.NONE ? School.GLINT : element.school();
        Vec3 from = origin(caster);
        Vec3 dir = heading(caster);
        // The impact callback hits where the shot lands: radius 2.2, 35% of power.
        SkillFx.shot(level, caster, SkillFx.spear(school), from, dir, 2.4F, 40.0, power,
                at -> Bursts.hit(level, caster, at, 2.2, power * 0.35F));
    }

    /** A short breath out of the muzzle, hitting at two distances. */
    static void spew(ServerLevel level, LivingEntity caster, Element element, float power, PageSpells.Row art) {
        // The built-in spec is used only when no row is authored.
        FlightSpec spec = specOf(art,
                FlightSpec.of(element.school(), FlightSpec.Tier.LARGE, 1.25F, 0.2F, 0, 0.0F, 18, 5));
        Vec3 from = Bursts.muzzle(caster);
        Vec3 dir = heading(caster);
        FlightPacket.hand(level, spec, from, dir, 5);
        // Two spheres of radius 1.9 along the aim: one at 1.6 blocks for 70% of power, one at 3.6
        // blocks for 50%. Their reaches overlap between about 1.7 and 3.5 blocks.
        Bursts.hit(level, caster, from.m_82549_(dir.m_82490_(1.6)), 1.9, power * 0.7F);
        Bursts.hit(level, caster, from.m_82549_(dir.m_82490_(3.6)), 1.9, power * 0.5F);
        Sfx.moment(level, from, family(element), Sfx.Moment.BREATH, 1.0F);
    }

    /**
     * One beat of a sweeping breath: beat {@code index} of {@code count} fans
     * from 70 degrees left to 70 degrees right of the aim. Fire casts its own
     * strike once instead.
     */
    public static void sweep(ServerLevel level, LivingEntity caster, Morphs.Skill skill, Vec3 from, float power,
            int index, int count) {
        // Like castSelected, the whole beat runs inside WeaponDirection.run.
        WeaponDirection.run(caster, () -> {
            Element element = Morphs.elementFor(skill, Element.of(caster));
            // An elementless caster makes every beat a no-op.
            if (element == Element.NONE) return;
            // The coating is applied once per sweep, on the first beat.
            if (index == 0) WeaponArtCoatings.apply(caster, element.school().name());
            // Fire casts FlamingStrikeFire on beat 0 only; every other fire beat returns at once.
            if (element == Element.FIRE) {
                if (index == 0) FlamingStrikeFire.cast(level, caster, from, ForwardArcAim.direction(caster), power);
                return;
            }
            // With count 5, t runs 0, 0.25, 0.5, 0.75, 1, giving yaw offsets of +70, +35, 0, -35
            // and -70 degrees. A count of 1 or less takes the centre line, which also avoids
            // dividing by zero.
            double t = count <= 1 ? 0.5 : (double) index / (count - 1);
            double yaw = Math.toRadians(AimLock.yawOr(caster) + 70.0 - 140.0 * t);
            // The fan ignores the aimed pitch. Here y is sin(pitch), so -4 tilts every beat
            // slightly downward.
            double pitch = Math.toRadians(-4.0);
            Vec3 dir = new Vec3(-Math.sin(yaw) * Math.cos(pitch), Math.sin(pitch),
                    Math.cos(yaw) * Math.cos(pitch)).m_82541_();
            FlightSpec spec = FlightSpec.of(element.school(), FlightSpec.Tier.MID, 0.6F, 0.2F, 0, 0.0F, 14, 4);
            // Glint alone turns on the spec's extra fx.
            if (element == Element.GLINT) spec = spec.withFx(true);
            FlightPacket.hand(level, spec, from, dir, 6);
            // Only the first beat staggers.
            StaggerContext.with(index == 0 ? "medium" : "none", () -> {
                // Each beat hits twice along its own direction: at 2.2 blocks for 20% of power and
                // at 4.4 blocks for 14%.
                Bursts.hit(level, caster, from.m_82549_(dir.m_82490_(2.2)), 2.0, power * 0.2F);
                Bursts.hit(level, caster, from.m_82549_(dir.m_82490_(4.4)), 2.0, power * 0.14F);
                return null;
            });
            // One breath sound per sweep, on the first beat.
            if (index == 0) Sfx.moment(level, from, family(element), Sfx.Moment.BREATH, 1.1F);
        });
    }

    static void beam(ServerLevel level, LivingEntity caster, Element element, float power, boolean big) {
        // The plain beam is 0.4 wide when big and 0.22 otherwise, lasts 40 ticks and has no
        // authored row.
        beam(level, caster, element, power, big, big ? 0.4F : 0.22F, 40, null);
    }

    /** A held beam that follows the caster's aim, hitting along its line every fourth tick. */
    static void beam(ServerLevel level, LivingEntity caster, Element element, float power, boolean big, float width,
            int ticks, PageSpells.Row art) {
        // An elementless beam draws as GLINT.
        FlightSpec spec = specOf(art,
                FlightSpec.of(element == Element.NONE ? School.GLINT : element.school(), FlightSpec.Tier.MID, 0.4F,
                        0.16F, 8, 0.0F, 12, 8));
        // Maximum length; jetEnd shortens it at the first block.
        double reach = 36.0;
        Vec3 from = Bursts.muzzle(caster);
        Vec3 dir = heading(caster);
        // The first frame is sent at once; the repeat below redraws it from later positions.
        FlightPacket.beam(level, caster.m_19879_(), spec, from, jetEnd(level, caster, from, dir, reach), width);
        Sfx.moment(level, from, family(element), Sfx.Moment.BEAM_FIRE, big ? 1.2F : 0.9F);
        // Each line hit deals 30% of power for a big beam and 22% otherwise.
        float tickPower = power * (big ? 0.3F : 0.22F);
        // The repeat runs to six ticks before the length, never below 1: 40 gives 34, 11 gives 5,
        // and anything up to 7 gives 1.
        int last = Math.max(1, ticks - 6);
        // Every tick rebuilds muzzle, heading and end, so the beam follows the caster's aim and is
        // cut short by blocks in its new path.
        Spectacle.at(level, caster, from, power).repeat(1, last, 1, (c, tick) -> {
            // Once caster.m_6084_() is false, the remaining ticks neither draw nor hit, but
            // beamEnd still fires at the last tick.
            if (!caster.m_6084_()) return;
            Vec3 at = Bursts.muzzle(caster);
            Vec3 aim = heading(caster);
            Vec3 end = jetEnd(level, caster, at, aim, reach);
            FlightPacket.beam(level, caster.m_19879_(), spec, at, end, width);
            // Hits land on ticks 1, 5, 9 and so on, along the clipped length only. The radius is
            // half the width plus 0.6, at least 1: width 0.4 gives 1.0 and width 1.0 gives 1.1.
            if (tick % 4 == 1)
                hitLine(level, caster, at, aim, at.m_82554_(end), Math.max(1.0, width * 0.5 + 0.6), tickPower);
        }).on(last, c -> FlightPacket.beamEnd(level, caster.m_19879_(), caster.m_20182_())).play();
    }

    /** Where a line from {@code from} along {@code dir} stops: the first block hit, or full reach. */
    static Vec3 jetEnd(ServerLevel level, LivingEntity caster, Vec3 from, Vec3 dir, double reach) {
        Vec3 end = from.m_82549_(dir.m_82490_(reach));
        // The ray tests collider shapes and ignores fluids; the caster is the context entity.
        BlockHitResult hit = level.m_45547_(new ClipContext(from, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, caster));
        // A miss keeps full reach; otherwise the line stops at the hit location.
        return hit.m_6662_() == HitResult.Type.MISS ? end : hit.m_82450_();
    }

    /** The element's themed ground wave. */
    static void path(ServerLevel level, LivingEntity caster, Vec3 base, Element element, float power) {
        // The switch has no default, so a new Element value will not compile here until it is
        // given a variant.
        int variant = switch (element) {
            case FIRE, LIGHTNING, HOLY, BLOOD -> 11;
            case FROST -> 12;
            case GLINT, MAGIC -> 16;
            case DARK, OCCULT -> 15;
            case POISON -> 14;
            case FRENZY, VELVET, NONE -> 3;
        };
        WaveVariant wave = WaveVariant.of(variant);
        EffectTicker.add(new TravellingWave(level, caster, Bursts.damage(caster), power, base,
                ForwardArcAim.direction(AimLock.yawOr(caster), 0f, false), wave.trail().block(), wave));
    }

    /** A Glint ground burst, sized by {@code scale}. */
    static void haima(ServerLevel level, LivingEntity caster, Vec3 base, float power, float scale, PageSpells.Row art) {
        // The ground height is searched half a block above base, and x and z are kept.
        Vec3 ground = new Vec3(base.f_82479_, Bursts.groundNear(level, base.m_82520_(0.0, 0.5, 0.0)), base.f_82481_);
        // The sixth argument grows with scale: 26 at scale 2.3 and round(20.9) = 21 at 1.85.
        FlightPacket.landing(level,
                specOf(art, FlightSpec.glint(FlightSpec.Tier.HUGE, scale, 0.45F, 0, 0.0F,
                        Math.round(26.0F * scale / 2.3F), 6).withFx(true)),
                ground.m_82520_(0.0, 0.5, 0.0), new Vec3(0.0, 1.0, 0.0), false);
        // Radius is 1.8 + 1.6·scale, capped at 5.5: 5.48 at 2.3 and 4.76 at 1.85. The power factor
        // is 0.9 + 0.3·scale, which is 1.59 at 2.3.
        Bursts.hit(level, caster, ground.m_82520_(0.0, 0.6, 0.0), Math.min(5.5, 1.8 + 1.6 * scale), power * (0.9F + 0.3F * scale));
        Sfx.moment(level, ground, Sfx.Family.GLINT, Sfx.Moment.SLAM, 0.6F + 0.3F * scale);
    }

    /**
     * Vortex: a series of ground blasts, each wave larger than the last,
     * with damage and stance split by the vortex rings.
     */
    static void vortexBlasts(ServerLevel level, LivingEntity caster, Vec3 base, Element element, float power, PageSpells.Row row) {
        Vec3 ground = new Vec3(base.f_82479_, Bursts.groundNear(level, base.m_82520_(0.0, 0.5, 0.0)), base.f_82481_);
        PageSpells.Sub field = row == null ? null : row.sub("field");
        // An authored row's L() sets the starting scale; otherwise 1.6 × vortexScale.
        float scale0 = row != null ? row.L() : 1.6F * vortexScale(element);
        int rings = VortexStats.rings(caster);
        // By default three waves, 8 ticks apart; the field sub can change both.
        int count = field != null ? field.i("waves", 3) : 3;
        Spectacle.at(level, caster, ground, power)
                .repeat(0, count, field != null ? field.i("gap", 8) : 8, (c, i) -> {
                    // Each wave grows by 35%: from 1.6 the waves are 1.6, 2.16 and 2.72.
                    float scale = scale0 * (1.0F + 0.35F * i);
                    FlightSpec spec = specOf(row, SkillFx.spec(element.school(), FlightSpec.Tier.LARGE, scale,
                            Math.round(18.0F * scale), Math.round(6.0F * scale)));
                    // The spec is copied field by field, with its scale and the two count fields
                    // replaced by this wave's values, so even an authored row's spec grows wave by
                    // wave.
                    FlightSpec s = new FlightSpec(spec.school(), spec.tier(), scale, spec.bodyL(), spec.rw(),
                            spec.ribbon(), spec.trail(), Math.round(18.0F * scale), Math.round(6.0F * scale),
                            spec.smokeMul(), spec.pool(), spec.pillar(), spec.after(), spec.afterburn(),
                            spec.shatter(), spec.figure(), spec.tilt(), spec.roll(), spec.sx(),
                            spec.streak(), spec.fxFire(), spec.size());
                    if (element == Element.GLINT) s = s.withFx(true);
                    FlightPacket.landing(level, s, ground.m_82520_(0.0, 0.5, 0.0), new Vec3(0.0, 1.0, 0.0), false);
                    // The radius follows blast's formula. Health and stance shares come from
                    // VortexStats from the ring count, and health also depends on the wave index.
                    VortexCombat.hit(level, caster, ground.m_82520_(0.0, 0.6, 0.0), Math.min(5.5, 1.8 + 1.6 * scale),
                            power * VortexStats.burstHealth(rings, i, count), VortexStats.burstStance(rings, count));
                    // Pitch rises per wave: 0.7, 0.9, 1.1.
                    Sfx.moment(level, ground, family(element), Sfx.Moment.SLAM, 0.7F + 0.2F * i);
                })
                .play();
    }

    /** The ground blast: a landing, the hit, and for large scales a slab and surge ring. */
    static void blast(ServerLevel level, LivingEntity caster, Vec3 base, Element element, float power, float scale, PageSpells.Row art) {
        Vec3 ground = new Vec3(base.f_82479_, Bursts.groundNear(level, base.m_82520_(0.0, 0.5, 0.0)), base.f_82481_);
        // No blast for the elementless.
        if (element == Element.NONE) return;
        // The tier turns HUGE at scale 2.0. GROUND_SLAM's default of 2.4 is HUGE, and the other
        // default of 1.9 is LARGE.
        FlightSpec spec = specOf(art, SkillFx.spec(element.school(),
                scale >= 2.0F ? FlightSpec.Tier.HUGE : FlightSpec.Tier.LARGE, scale,
                Math.round(18.0F * scale), Math.round(6.0F * scale)));
        FlightPacket.landing(level, spec, ground.m_82520_(0.0, 0.5, 0.0), new Vec3(0.0, 1.0, 0.0), false);
        Bursts.hit(level, caster, ground.m_82520_(0.0, 0.6, 0.0), Math.min(5.5, 1.8 + 1.6 * scale), power * (0.9F + 0.3F * scale));
        // This threshold is lower than the tier's, so scale 1.9 gets the slab and surge rings on a
        // LARGE landing.
        if (scale >= 1.8F) {
            SkillFx.slabRing(level, ground, 7, 2.4, 1.6F, 12);
            // The surge radius scales as 4.4·scale/2.2: 3.8 at 1.9 and 4.8 at 2.4.
            SkillFx.surgeRingAt(level, caster, spec, ground, 6, 10, 4.4 * (scale / 2.2F), 1.1F, power * 0.3F, 2.0);
        }
        Sfx.moment(level, ground, family(element), Sfx.Moment.SLAM, 0.6F + 0.3F * scale);
    }

    /**
     * The ground crack with no element: stones of the block underneath (or
     * tuff over air), smoke, a slab ring, the hit and two crack sounds.
     */
    static void plainSlam(ServerLevel level, LivingEntity caster, Vec3 base, float power, float scale) {
        // Effect radius 1.6 + 1.4·scale, capped at 5: 3.0 at scale 1, capped from about 2.43 up.
        double ex = Math.min(5.0, 1.6 + 1.4 * scale);
        // Reads the block half a block below base.
        var under = level.m_8055_(BlockPos.m_274561_(base.f_82479_, base.f_82480_ - 0.5, base.f_82481_));
        // When that block state reports m_60795_(), the fixed fallback block is used for the
        // particles instead.
        if (under.m_60795_()) under = Blocks.f_152550_.m_49966_();
        BlockParticleOption stone = new BlockParticleOption(ParticleTypes.f_123794_, under);
        // Particle count scales with size: 50 at scale 1.
        int stones = Math.round(50.0F * scale);
        for (int i = 0; i < stones; i++) {
            // A random angle and a radius up to 0.8 of the effect radius. Each stone moves outward
            // at 0.25 and upward at 0.35 to 0.8.
            double a = level.f_46441_.m_188500_() * Math.PI * 2.0;
            double r = level.f_46441_.m_188500_() * ex * 0.8;
            MagicParticlesLink.send(level, stone, base.f_82479_ + Math.cos(a) * r, base.f_82480_ + 0.15,
                    base.f_82481_ + Math.sin(a) * r, 1, Math.cos(a) * 0.25, 0.35 + level.f_46441_.m_188500_() * 0.45,
                    Math.sin(a) * 0.25, 0.6);
        }
        // Two puff counts scale with size: round(2·scale) and round(16·scale), spread over 0.4 and
        // 0.5 of the effect radius.
        MagicParticlesLink.send(level, ParticleTypes.f_123813_,
                base.f_82479_, base.f_82480_ + 0.3, base.f_82481_, Math.round(2.0F * scale), ex * 0.4, 0.2, ex * 0.4, 0.0);
        MagicParticlesLink.send(level, ParticleTypes.f_123796_,
                base.f_82479_, base.f_82480_ + 0.2, base.f_82481_, Math.round(16.0F * scale), ex * 0.5, 0.1, ex * 0.5, 0.06);
        // Slab count round(5 + 2·scale), 7 at scale 1.
        SkillFx.slabRing(level, base, Math.round(5.0F + 2.0F * scale), ex * 0.6, 1.2F + 0.3F * scale, 12);
        // The hit radius is the effect radius itself, already capped at 5 above.
        Bursts.hit(level, caster, base.m_82520_(0.0, 0.6, 0.0), ex, power * (0.9F + 0.3F * scale));
        // Two layered sounds: a louder low-pitched one, then a quieter higher one.
        Sfx.play(level, base.f_82479_, base.f_82480_, base.f_82481_,
                SoundEvents.f_144108_,
                SoundSource.PLAYERS, 1.6F, 0.6F);
        Sfx.play(level, base.f_82479_, base.f_82480_, base.f_82481_,
                SoundEvents.f_11913_,
                SoundSource.PLAYERS, 0.9F, 1.1F);
    }

    /** A single lasting pool around the caster. */
    static void pool(ServerLevel level, LivingEntity caster, Element element, float power, PageSpells.Row art) {
        // A single beat. Without a field sub, len is 52, radius 3.84 and scale 2.64; damage is 50%
        // of power.
        FlightSpec spec = specOf(art, SkillFx.spec(element.school(), FlightSpec.Tier.LARGE, 1.68F, 20, 8));
        PageSpells.Sub fieldSub = art == null ? null : art.sub("field");
        SkillFx.field(level, caster, spec, 1, fieldSub != null ? fieldSub.i("len", 52) : 52,
                fieldSub != null ? fieldSub.f("radius", 3.84F) : 3.84F, fieldSub != null ? fieldSub.f("scale", 2.64F) : 2.64F,
                0.0F, 0.0F, power * 0.5F, 5.0, false);
        Sfx.moment(level, caster.m_20182_(), family(element), Sfx.Moment.CALL, 0.9F);
    }

    /** A pulsing field: a few beats at a set interval. */
    static void awakening(ServerLevel level, LivingEntity caster, Element element, float power, PageSpells.Row art) {
        FlightSpec spec = specOf(art,SkillFx.spec(element.school(), FlightSpec.Tier.LARGE, 1.56F, 14, 4));
        PageSpells.Sub fieldSub = art == null ? null : art.sub("field");
        // Three beats by default, 10 ticks apart, read as integers and passed as floats; damage is
        // 40% of power.
        SkillFx.field(level, caster, spec, 3, fieldSub != null ? fieldSub.i("len", 40) : 40,
                fieldSub != null ? fieldSub.f("radius", 3.9F) : 3.9F, fieldSub != null ? fieldSub.f("scale", 1.82F) : 1.82F,
                fieldSub != null ? fieldSub.i("every", 10) : 10.0F, fieldSub != null ? fieldSub.i("beats", 3) : 3.0F,
                power * 0.4F, 4.4, false);
        Sfx.moment(level, caster.m_20182_(), family(element), Sfx.Moment.CALL, 1.0F);
    }

    /** A longer, weaker pulsing field. */
    static void mist(ServerLevel level, LivingEntity caster, Element element, float power, PageSpells.Row art) {
        FlightSpec spec = specOf(art,SkillFx.spec(element.school(), FlightSpec.Tier.LARGE, 1.6F, 14, 4));
        PageSpells.Sub fieldSub = art == null ? null : art.sub("field");
        // With a field sub, missing radius and scale keys give 3.0 and 1.2; with no sub at all
        // they are 3.8 and 1.5. Five beats 12 ticks apart by default, 25% of power.
        SkillFx.field(level, caster, spec, 3, fieldSub != null ? fieldSub.i("len", 60) : 60,
                fieldSub != null ? fieldSub.f("radius", 3.0F) : 3.8F, fieldSub != null ? fieldSub.f("scale", 1.2F) : 1.5F,
                fieldSub != null ? fieldSub.i("every", 12) : 12.0F, fieldSub != null ? fieldSub.i("beats", 5) : 5.0F,
                power * 0.25F, 4.0, false);
        Sfx.moment(level, caster.m_20182_(), family(element), Sfx.Moment.LAND, 0.8F);
    }

    /** A damage-over-time region; poison's is larger. */
    static void dot(ServerLevel level, LivingEntity caster, Element element, float power, PageSpells.Row art) {
        // POISON scales spec size, radius, scale and the final range by 1.4.
        float mul = element == Element.POISON ? 1.4F : 1.0F;
        FlightSpec spec = specOf(art,SkillFx.spec(element.school(), FlightSpec.Tier.LARGE, 1.7F * mul, 16, 5));
        PageSpells.Sub fieldSub = art == null ? null : art.sub("field");
        // With no sub, POISON's radius is 4.2 × 1.4 = 5.88 and its scale 2.24; with a sub, missing
        // keys give 4.76 and 1.82. Damage is 20% of power over 8 beats.
        SkillFx.field(level, caster, spec, 3, fieldSub != null ? fieldSub.i("len", 80) : 80,
                fieldSub != null ? fieldSub.f("radius", 3.4F * mul) : 4.2F * mul, fieldSub != null ? fieldSub.f("scale", 1.3F * mul) : 1.6F * mul,
                fieldSub != null ? fieldSub.i("every", 10) : 10.0F, fieldSub != null ? fieldSub.i("beats", 8) : 8.0F,
                power * 0.2F, 4.4 * mul, false);
        Sfx.moment(level, caster.m_20182_(), family(element), Sfx.Moment.LAND, 0.9F);
    }

    /**
     * A meteor dropped from above the target point onto the ground, hitting
     * where it lands.
     */
    static void meteor(ServerLevel level, LivingEntity caster, Vec3 base, float power) {
        Vec3 ground = new Vec3(base.f_82479_, Bursts.groundNear(level, base.m_82520_(0.0, 0.5, 0.0)), base.f_82481_);
        // Expects a "meteor" row to exist, since its spec and fly() are read without a null check.
        PageSpells.Row row = PageSpells.row("meteor");
        FlightSpec spec = row.spec();
        // Starts 6.4 blocks above the ground, jittered up to ±0.4 horizontally.
        Vec3 from = ground.m_82520_((level.f_46441_.m_188500_() - 0.5) * 0.8, 6.4,
                (level.f_46441_.m_188500_() - 0.5) * 0.8);
        Vec3 dir = ground.m_82520_(0.0, 0.3, 0.0).m_82546_(from);
        // Speed is distance over fly() ticks, at least 1, so the meteor arrives in about that many
        // ticks. An unjittered drop of 6.1 with fly 10 gives 0.61.
        float speed = (float) (dir.m_82553_() / Math.max(1, row.fly()));
        // The range reaches 3 blocks past the target. The launch carries half the power, and the
        // impact callback hits radius 5 at full power.
        SkillFx.shotAtWorldOrigin(level, caster, spec, from, dir.m_82541_(),
                speed, dir.m_82553_() + 3.0, power * 0.5F, at -> {
                    Bursts.hit(level, caster, at, 5.0, power);
                    Sfx.moment(level, at, Sfx.Family.FIRE, Sfx.Moment.SLAM, 1.3F);
                });
        // Always fire sounds; the meteor takes no element.
        Sfx.moment(level, ground, Sfx.Family.FIRE, Sfx.Moment.CALL, 0.9F);
    }

    /** A landing at the target point, then a lasting storm around the caster. */
    static void storm(ServerLevel level, LivingEntity caster, Vec3 base, Element element, float power, PageSpells.Row art) {
        // An elementless storm draws as FROST.
        FlightSpec spec = specOf(art,SkillFx.spec(
                element == Element.NONE ? School.FROST : element.school(), FlightSpec.Tier.LARGE, 1.5F, 14, 3));
        PageSpells.Sub vortexSub = art == null ? null : art.sub("vortex");
        Vec3 ground = new Vec3(base.f_82479_, Bursts.groundNear(level, base.m_82520_(0.0, 0.5, 0.0)), base.f_82481_);
        FlightPacket.landing(level, spec, ground.m_82520_(0.0, 0.5, 0.0), new Vec3(0.0, 1.0, 0.0), false);
        // The opening landing hits radius 3.6 for 80% of power.
        Bursts.hit(level, caster, ground.m_82520_(0.0, 0.6, 0.0), 3.6, power * 0.8F);
        // With no vortex sub, len is 64, density 20 and turn 0.55; with a sub, those missing keys
        // give 50, 16 and 0.5. Height 8 and radius 12 agree either way.
        SkillFx.storm(level, caster, spec, vortexSub != null ? vortexSub.i("len", 50) : 64,
                vortexSub != null ? vortexSub.f("height", 8.0F) : 8.0F, vortexSub != null ? vortexSub.f("radius", 12.0F) : 12.0F,
                0.0F, vortexSub != null ? vortexSub.i("density", 16) : 20, vortexSub != null ? vortexSub.f("turn", 0.5F) : 0.55F,
                power * 0.3F);
        Sfx.moment(level, ground, family(element), Sfx.Moment.CALL, 1.0F);
    }

    /**
     * The invocation bursts: each element lands its own burst at the target
     * point; the rest fall back to a plain blast.
     */
    static void conjure(ServerLevel level, LivingEntity caster, Vec3 base, Element element, float power, PageSpells.Row art) {
        Vec3 ground = new Vec3(base.f_82479_, Bursts.groundNear(level, base.m_82520_(0.0, 0.5, 0.0)), base.f_82481_);
        // The call sound plays at base, before the ground snap, and also plays for NONE.
        Sfx.moment(level, base, family(element), Sfx.Moment.CALL, 1.0F);
        // Only HOLY reads the row, and only its size; the other cases use fixed specs.
        switch (element) {
            case FROST -> {
                FlightSpec spec = SkillFx.spec(School.FROST, FlightSpec.Tier.LARGE, 1.7F, 20, 8);
                FlightPacket.landing(level, spec, ground.m_82520_(0.0, 0.5, 0.0), new Vec3(0.0, 1.0, 0.0), false);
                SkillFx.shardRing(level, ground, 12, 2.8, 1.6F, 36, "minecraft:packed_ice", false);
                Bursts.hit(level, caster, ground.m_82520_(0.0, 0.6, 0.0), 4.4, power);
                SkillFx.sounds(level, spec, ground, true);
            }
            case LIGHTNING -> {
                // Three strikes: the first at the centre, the rest scattered around it.
                FlightSpec spec = SkillFx.spec(School.LIGHTNING, FlightSpec.Tier.LARGE, 1.6F, 16, 6);
                Spectacle.at(level, caster, ground, power).repeat(0, 3, 4, (c, i) -> {
                    double a = level.f_46441_.m_188500_() * Math.PI * 2.0;
                    // The first strike lands at the centre; the others fall between 1.6 and 3.2
                    // blocks out at a random angle.
                    double r = i == 0 ? 0.0 : 1.6 + level.f_46441_.m_188500_() * 1.6;
                    Vec3 at = ground.m_82520_(Math.cos(a) * r, 0.0, Math.sin(a) * r);
                    // Each strike re-finds the ground at its own spot, so it follows the terrain.
                    at = new Vec3(at.f_82479_, Bursts.groundNear(level, at.m_82520_(0.0, 0.5, 0.0)), at.f_82481_);
                    FlightPacket.landing(level, spec, at.m_82520_(0.0, 0.2, 0.0), new Vec3(0.0, 1.0, 0.0), false);
                    // The centre strike hits radius 3.4 for 80% of power; scattered ones hit
                    // radius 2.6 for 50%.
                    Bursts.hit(level, caster, at.m_82520_(0.0, 0.6, 0.0), i == 0 ? 3.4 : 2.6, power * (i == 0 ? 0.8F : 0.5F));
                    Sfx.moment(level, at, Sfx.Family.LIGHTNING, Sfx.Moment.LAND, i == 0 ? 1.2F : 0.9F);
                }).play();
            }
            case HOLY -> {
                // The row's size slider scales the holy burst.
                FlightSpec spec = SkillFx.spec(School.HOLY, FlightSpec.Tier.HUGE, 2.0F, 24, 8)
                        .withSize(art != null ? art.f("size", 1.0F) : 1.0F);
                FlightPacket.landing(level, spec, ground.m_82520_(0.0, 0.5, 0.0), new Vec3(0.0, 1.0, 0.0), false);
                Bursts.hit(level, caster, ground.m_82520_(0.0, 0.6, 0.0), 4.4, power);
                // An outer ring adds 35% of power on top of the full-power centre hit.
                SkillFx.surgeRingAt(level, caster, spec, ground, 6, 8, 4.0, 1.0F, power * 0.35F, 2.0);
                SkillFx.sounds(level, spec, ground, true);
            }
            case GLINT, MAGIC -> {
                FlightSpec spec = SkillFx.spec(School.GLINT, FlightSpec.Tier.LARGE, 1.7F, 20, 8);
                FlightPacket.landing(level, spec, ground.m_82520_(0.0, 0.5, 0.0), new Vec3(0.0, 1.0, 0.0), false);
                // Amethyst shards: an inner ring, then an outer one around the caster.
                SkillFx.shardRing(level, ground, 12, 2.6, 1.5F, 36, "minecraft:amethyst_block", true);
                // The second ring is centred via the caster, unlike shardRing above.
                SkillFx.shardRingAt(level, caster, ground, 6, 10, 4.2, 1.3F, 30, "minecraft:amethyst_block", true);
                Bursts.hit(level, caster, ground.m_82520_(0.0, 0.6, 0.0), 4.4, power);
                SkillFx.sounds(level, spec, ground, true);
            }
            // Any other element gets a blast at fixed scale 2.0 with no row, so it is HUGE and
            // carries slab and surge rings. For NONE, blast returns without effect.
            default -> blast(level, caster, base, element, power, 2.0F, null);
        }
    }

    public static void slashLook(LivingEntity caster, Element element, int ticks) {
        // The element picks the look through its wake key.
        slashLook(caster, element.wakeKey(), ticks);
    }

    /**
     * Starts the elemental slash look through the optional animation mod,
     * server side only; disabled for good after the first failure.
     */
    public static void slashLook(LivingEntity caster, String key, int ticks) {
        // Returns for a null caster or when the level's f_46443_ flag is set.
        if (caster == null || caster.m_9236_().f_46443_) return;
        if (!slashLooked) {
            slashLooked = true;
            // Without the mod, the handle stays null, and every later call stops at the null check
            // below.
            if (!ModList.get().isLoaded("er_animations")) return;
            try {
                // The public lookup needs a public class with a public static begin whose
                // signature is exactly (LivingEntity, String, int) returning void. The class is
                // loaded through this class's loader without initialising it.
                slashBegin = MethodHandles.publicLookup()
                        .findStatic(Class.forName("com.er.combat.ElementalSlash", false,
                                ElementalArts.class.getClassLoader()), "begin",
                                MethodType.methodType(void.class, LivingEntity.class, String.class, int.class));
            } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
                // Any lookup failure leaves the handle null, so the look stays off for the rest of
                // the run.
                slashBegin = null;
                if (SLASH_WARNED.compareAndSet(false, true))
                    BKWeaponArts.LOGGER.error("[morph] could not reach Armaments' elemental slash", e);
            }
        }
        if (slashBegin == null) return;
        try {
            // invokeExact needs these static argument types and a void result to match the handle
            // exactly. A mismatch throws and lands in the catch.
            slashBegin.invokeExact(caster, key, ticks);
        } catch (Throwable e) {
            // VM errors and ThreadDeath are rethrown; every other failure disables the handle.
            if (e instanceof VirtualMachineError error) throw error;
            if (e instanceof ThreadDeath death) throw death;
            // One failure turns the look off for good. SLASH_WARNED is shared with the lookup, so
            // at most one of the two errors is logged.
            slashBegin = null;
            if (SLASH_WARNED.compareAndSet(false, true))
                BKWeaponArts.LOGGER.error("[morph] Armaments' elemental slash failed; further calls disabled", e);
        }
    }

    public static void cast(ServerLevel level, LivingEntity caster, Vec3 base, float power, Morphs.Skill skill, float scale) {
        castSelected(level, caster, base, power, skill, scale, Element.of(caster));
    }

    /**
     * Casts the skill's forme for the given element, then coats the weapon in
     * the school it used.
     */
    public static void castSelected(ServerLevel level, LivingEntity caster, Vec3 base, float power, Morphs.Skill skill,
            float scale, Element selected) {
        WeaponDirection.run(caster, () -> {
            Element element = Morphs.elementFor(skill, selected);
            // The death binding applies only to VACUUM_SLASH.
            boolean death = skill == Morphs.Skill.VACUUM_SLASH && VacuumSlashDeathBinding.death(caster.m_21205_());
            // Under the binding, the forme is ARC whatever the element's type.
            Morphs.Type type = death ? Morphs.Type.ARC : Morphs.of(skill, element);
            InfusedArts.mark(caster);
            // Emitters receive this share, never the raw power.
            float share = InfusedArts.spellShare(power, type);
            PageSpells.Row row = rowFor(skill, element);
            switch (type) {
                case SLASH -> slash(level, caster, element, share, row, Morphs.drawsSlash(skill));
                case ARC -> {
                    // vacuumArc checks the binding again itself and picks the DEATH school.
                    if (skill == Morphs.Skill.VACUUM_SLASH) vacuumArc(level, caster, share, element, scale);
                    else arc(level, caster, share, element, scale, Morphs.bigArc(skill));
                }
                case SPECTRAL -> {
                    // A spectral vacuum slash routes through vacuumArc as GLINT with the same 15%
                    // boost spectral gives.
                    if (skill == Morphs.Skill.VACUUM_SLASH) vacuumArc(level, caster, share * 1.15F, Element.GLINT, scale);
                    else spectral(level, caster, share, scale);
                }
                case SPEW -> spew(level, caster, element, share, row);
                case BEAM -> {
                    boolean stance = skill == Morphs.Skill.GS_STANCE_2;
                    PageSpells.Sub beamSub = row == null ? null : row.sub("beam");
                    // A beam sub decides the width, default 0.4. Without one, GS_STANCE_2 is 0.77
                    // for GLINT and 0.4 otherwise, and other skills use 0.22 × thrustScale, e.g.
                    // 0.308 for FIRE.
                    float width = beamSub != null ? beamSub.f("width", 0.4F)
                            : stance ? element == Element.GLINT ? 0.77F : 0.4F : 0.22F * thrustScale(element);
                    int len = beamSub != null ? beamSub.i("len", 40) : stance && element == Element.GLINT ? 36 : 40;
                    // GS_STANCE_2 always lasts 11 ticks and IMPALING_THRUST 13, whatever len says;
                    // len matters only for other skills. Both count as big.
                    int ticks = stance ? 11 : skill == Morphs.Skill.IMPALING_THRUST ? 13 : len;
                    beam(level, caster, element, share, stance || skill == Morphs.Skill.IMPALING_THRUST, width,
                            ticks, row);
                }
                // With a row, size is its "size" key, defaulting to L()/0.9. Without one it is 1.4
                // × thrustScale, e.g. 1.75 for GLINT.
                case SPEAR -> spear(level, caster, element, share,
                        row != null ? row.f("size", row.L() / 0.9F) : 1.4F * thrustScale(element));
                case PATH -> path(level, caster, base, element, share);
                case BLAST -> {
                    // Blast scale is the row's L(), else 2.4 for GROUND_SLAM and 1.9 otherwise.
                    if (skill == Morphs.Skill.VORTEX) vortexBlasts(level, caster, base, element, share, row);
                    else blast(level, caster, base, element, share,
                            row != null ? row.L() : skill == Morphs.Skill.GROUND_SLAM ? 2.4F : 1.9F, row);
                }
                // Haima scale is the row's L(), else 1.85 for LIONS_CLAW and 2.3 otherwise.
                case HAIMA -> haima(level, caster, base, share,
                        row != null ? row.L() : skill == Morphs.Skill.LIONS_CLAW ? 1.85F : 2.3F, row);
                case POOL -> pool(level, caster, element, share, row);
                case AWAKENING -> awakening(level, caster, element, share, row);
                case MIST -> mist(level, caster, element, share, row);
                case DOT -> dot(level, caster, element, share, row);
                case CONJURE -> conjure(level, caster, base, element, share, row);
                case STORM -> storm(level, caster, base, element, share, row);
                case METEOR -> meteor(level, caster, base, share);
                // NONE and unlisted types cast nothing, though the caster is still marked and may
                // be coated below.
                default -> {
                }
            }
            // The death binding coats in DEATH. Otherwise the element coats only with a real forme
            // or for a named skill, so an elementless caster is never coated.
            if (death) {
                WeaponArtCoatings.apply(caster, School.DEATH.name());
            } else if (element != Element.NONE
                    && (type != Morphs.Type.NONE || skill == Morphs.Skill.ELEMENTAL_STRIKE_2 || Morphs.trailOnly(skill))) {
                WeaponArtCoatings.apply(caster, element.school().name());
            }
        });
    }

    /**
     * Hurts every living entity within {@code radius} of the line from
     * {@code from} along {@code dir} for {@code length}, ignoring the caster.
     */
    static void hitLine(ServerLevel level, LivingEntity caster, Vec3 from, Vec3 dir, double length, double radius,
            float power) {
        // Non-finite, zero or negative power returns before any search.
        if (!Float.isFinite(power) || power <= 0.0F) return;
        // The box spans the segment, padded by radius plus 1 so wide targets near the line are
        // still found.
        AABB box = new AABB(from, from.m_82549_(dir.m_82490_(length))).m_82400_(radius + 1.0);
        for (LivingEntity target : level.m_6443_(LivingEntity.class, box,
                other -> other != caster && other.m_6084_())) {
            Vec3 to = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0).m_82546_(from);
            // The projection of the target's body centre onto dir, valid because dir is unit
            // length, as heading's vectors are.
            double along = to.m_82526_(dir);
            // Targets behind the start or beyond the end are skipped.
            if (along < 0.0 || along > length) continue;
            // Perpendicular distance from the line, allowing half the target's width: radius 1.0
            // reaches a 0.6-wide target at 1.3.
            if (to.m_82546_(dir.m_82490_(along)).m_82553_() > radius + target.m_20205_() * 0.5) continue;
            target.f_19802_ = 0;
            // SkillDamage.scaled converts power into the damage amount, and the poise effect
            // applies only when the damage call returns true.
            if (target.m_6469_(Bursts.damage(caster), SkillDamage.scaled(power)))
                VfxPoise.effectHit(target, caster, power, null, from);
        }
    }
}
