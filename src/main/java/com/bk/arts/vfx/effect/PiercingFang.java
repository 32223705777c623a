/*
 * Casts the Piercing Fang art by resolving a School for the caster, choosing a launch point, and
 * firing either a glint beam or a weapon-spear pebble. school picks the element by a fixed
 * priority, and cast returns false and spawns nothing when that gives null. Outside preview, the
 * origin is the weapon tip sampled from CLIP at RELEASE, and weapon coatings and slash looks are
 * applied after the shot.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.art.RosterAnimations;
import com.bk.arts.compat.WeaponArtCoatings;
import com.bk.arts.vfx.ReviewedIgnitionSounds;
import com.bk.arts.vfx.flight.School;
import com.bk.arts.vfx.flight.SkillFx;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * 穿刺獠牙：辉石流派放出光束，其他流派放出武器枪尖弹。
 */
public final class PiercingFang {

    /** 用于采样武器尖端的动画。 */
    public static final String CLIP = "biped_weapon_skill_piercing_fang_attack1";

    /** 出针对应的来源事件编号。 */
    public static final int SOURCE_EVENT = 30;

    /** 光束持续 tick 数。 */
    public static final int BEAM_TICKS = 6;

    /** 采样武器尖端所用的动画时刻。 */
    public static final float RELEASE = 0.85f;

    /**
     * Width and reach passed to SelectedBeam for the glint beam.
     */
    public static final float BEAM_WIDTH = 0.25f;
    public static final double REACH = 40.0;

    /** 把配置的流派选项映射为 School；{@code NONE} 为 {@code null}。 */
    public static School configured(final EffectStageConfig.SchoolChoice school) {
        // The switch is exhaustive with no default, so a new SchoolChoice constant stops
        // compilation until it is mapped here.
        return switch (school) {
            case FIRE -> School.FIRE;
            case FROST -> School.FROST;
            case LIGHTNING -> School.LIGHTNING;
            case HOLY -> School.HOLY;
            case GLINTSTONE -> School.GLINT;
            case GRAVITY -> School.GRAVITY;
            case DARK -> School.DARK;
            case BLOOD -> School.BLOOD;
            case POISON -> School.POISON;
            case WIND -> School.WIND;
            case DEATH -> School.DEATH;
            case FRENZY -> School.FRENZY;
            case VELVET -> School.VELVET;
            case ROT -> School.ROT;
            case NONE -> null;
        };
    }

    public static School school(final LivingEntity caster, final EffectStageConfig.SchoolChoice configured) {
        // Priority order: the wake of a somber held item, then the configured choice, then the
        // caster's Element, then the held item id.
        final String somber = ArmamentsProperty.currentWakeOf(caster.m_21205_(),
                caster.m_9236_().m_46467_());
        if (somber != null && ArmamentsProperty.isSomber(caster.m_21205_()))
            return ArmamentsProperty.schoolOfWake(somber);
        if (configured != EffectStageConfig.SchoolChoice.NONE)
            return configured(configured);
        final Element typed = Element.of(caster);
        // Frenzy and Velvet elements give no school here, yet a configured FRENZY or VELVET choice
        // still maps through configured, because that check runs first.
        if (typed == Element.FRENZY || typed == Element.VELVET)
            return null;
        if (typed != Element.NONE)
            return typed.school();
        // 无元素时，特定武器默认为死亡系。
        final String held = BuiltInRegistries.f_257033_.m_7981_(caster.m_21205_().m_41720_()).toString();
        return held.equals("er_animations:black_knife")
                || held.equals("er_animations:malikeths_black_blade") ? School.DEATH : null;
    }

    public static boolean cast(final ServerLevel level, final LivingEntity caster,
            final EffectStageConfig.Choice stage, final EffectCombatProfile profile, final float damage,
            final boolean preview) {
        // Preview takes an explicit configured school directly and skips the somber and element
        // lookups; a NONE choice still resolves from the caster.
        final School active = preview && stage.school() != EffectStageConfig.SchoolChoice.NONE
                ? configured(stage.school()) : school(caster, stage.school());
        if (active == null)
            return false;
        // 非预览时以动画中的武器尖端作为出针原点。
        Vec3 origin = ElementalArts.origin(caster);
        if (!preview) {
            origin = WeaponPathSample.sample(caster,
                    RosterAnimations.byName(CLIP).get(),
                    RELEASE).tip();
        }
        // 非辉石流派：原点移到身前并压到身体半高。
        if (active != School.GLINT) {
            origin = ForwardArcAim.frontOrigin(caster, origin);
            origin = new Vec3(origin.f_82479_, caster.m_20186_() + caster.m_20206_() * 0.5, origin.f_82481_);
        }
        final Vec3 eye = caster.m_146892_();
        final var wall = level.m_45547_(new ClipContext(eye, origin,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
        if (wall.m_6662_() != HitResult.Type.MISS)
            origin = wall.m_82450_().m_82549_(eye.m_82546_(origin).m_82541_().m_82490_(0.1));
        final Vec3 forward = ForwardArcAim.direction(caster, false);
        // Only the beam branch plays a launch sound here.
        if (active == School.GLINT) {
            SelectedBeam.castForwardOnce(level, caster, Element.GLINT, damage, BEAM_TICKS, profile,
                    BEAM_WIDTH, REACH, !preview, origin, forward);
            ReviewedIgnitionSounds.play(level, origin, active, "launch");
        } else {
            GlintstonePebble.cast(level, caster, origin, forward,
                    damage, profile, SkillFx.weaponSpearSpec(active, true));
        }
        if (!preview) {
            // Coatings are keyed by the resolved school's enum name.
            WeaponArtCoatings.apply(caster, active.name());
            // 武器带元素时追加斩击外观。
            Element element = Element.of(caster);
            if (element != Element.NONE && element != Element.FRENZY && element != Element.VELVET) {
                ElementalArts.slashLook(caster, element, 4);
            }
        }
        return true;
    }

    private PiercingFang() {}
}
