/*
 * Releases a one-off damaging burst at a point on the blade when the clip's sourced event fires,
 * then runs it through timed stages. emit checks the event, samples the blade at the catalog
 * effect's start, spawns the visual and impact sound, records the burst in RELEASED and hands it
 * to EffectTicker. Burst.tick then runs each tick, choosing a stage with stageAtTick and a radius
 * with radiusAt. RELEASED is shared state keyed by level, caster, animation generation and preview
 * flag, so only one burst per key is live at a time. clear() empties it, which makes every live
 * burst stop on its next tick.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.art.RosterAnimations;
import com.bk.arts.art.RosterTimeline;
import com.bk.arts.compat.DeathBuildupLink;
import com.bk.arts.vfx.ReviewedDeathSounds;
import com.bk.arts.vfx.entity.VfxEntity;
import com.bk.arts.vfx.entity.VfxStyle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Expanding Death burst released at the sourced event of the Destined Death clip.
 *
 * <p>The burst is anchored on the blade at {@link #ATTACHMENT_FRACTION} of the way from
 * grip to tip and runs {@link #STAGES} stages of {@link #STAGE_TICKS} ticks; each stage
 * grows from {@link #INITIAL_RADIUS} to {@link #RADIUS} and may hit each target once.
 * Previews carry zero damage.
 */
public final class DestinedDeathAftermath {

    public static final String CLIP = "biped_weapon_skill_destined_death_attack1";
    public static final int SOURCE_EVENT = 40;
    public static final int STAGE_TICKS = 4;
    public static final int STAGES = 3;
    public static final double ATTACHMENT_FRACTION = 0.3980491782712332;
    public static final double RADIUS = 4.0D;
    public static final double INITIAL_RADIUS = 0.1D;

    private static final ResourceKey<DamageType> DAMAGE = ResourceKey.m_135785_(Registries.f_268580_,
            new ResourceLocation("bks_weapon_arts", "destined_death"));
    /**
     * Live bursts by key. Each burst removes its own entry when it ends, or when it finds it is no
     * longer the mapped value.
     */
    private static final Map<Key, Burst> RELEASED = new HashMap<>();

    private DestinedDeathAftermath() {}

    /**
     * Preview is part of the key, so a preview and a real release in the same generation never
     * block each other.
     */
    private record Key(ServerLevel level, UUID caster, long generation, boolean preview) {}

    /** Accepts only the cataloged sourced event with a pre-resolved damage. */
    public static boolean emit(ServerLevel level, LivingEntity caster,
                               String clipId, int sourceEvent, float damage, boolean preview) {
        // Returns false with no side effects for any other clip or event, a null level or caster,
        // a caster in another level, or a caster that is not alive; the damage check below runs
        // only after these pass.
        if (!CLIP.equals(clipId) || sourceEvent != SOURCE_EVENT || level == null || caster == null
                || caster.m_9236_() != level || !caster.m_6084_()) return false;
        // NaN, infinite or negative damage is a caller error and throws instead of returning
        // false; zero is accepted.
        if (!Float.isFinite(damage) || damage < 0.0F) {
            throw new IllegalArgumentException("Invalid Death damage");
        }
        Key key = new Key(level, caster.m_20148_(), AnimationRelease.generation(caster), preview);
        // A second emit for a key whose burst is still mapped is refused. Once that burst ends and
        // removes its entry, the same key can be released again.
        if (RELEASED.containsKey(key)) return false;
        RosterTimeline.Clip timeline = RosterAnimations.timeline().clip(CLIP);
        // Takes the first catalog effect on this event that is dispatchable within the clip's
        // duration; orElseThrow fails the whole call if the timeline has none.
        RosterTimeline.Effect sourced = timeline.effects().stream()
                .filter(effect -> effect.sourceEvent() == SOURCE_EVENT && effect.dispatchable(timeline.duration()))
                .findFirst().orElseThrow();
        WeaponPathSample.Segment segment = WeaponPathSample.sample(caster,
                RosterAnimations.byName(CLIP).get(), (float) sourced.start());
        Vec3 at = segment.grip().m_165921_(segment.tip(), ATTACHMENT_FRACTION);
        // Previews store zero damage, so tick never calls hit() for them, while the visual and
        // sound below still play.
        Burst burst = new Burst(key, caster, at, preview ? 0.0F : damage);
        RELEASED.put(key, burst);
        // The visual is raised one block above the anchor, but the hit sphere stays centred on the
        // anchor itself.
        VfxEntity.of(level, at.m_82520_(0.0D, 1.0D, 0.0D), VfxStyle.DESTINED_DEATH_AFTERMATH)
                .radius(1.0F).extent(SlashAftermath.arcCount(SlashAftermath.Kind.DESTINED_DEATH))
                .frames(1).yaw(WeaponDirection.bodyYaw(caster)).roll(0.0F).spin(0.0F)
                .lifetime(SlashAftermath.lifetime(SlashAftermath.Kind.DESTINED_DEATH)).intensity(1.0F).spawn();
        ReviewedDeathSounds.impact(level, at);
        EffectTicker.add(burst);
        return true;
    }

    public static void clear() { RELEASED.clear(); }

    public static double radiusAt(double seconds) {
        // Grows linearly over 0.06 seconds and then holds. tick() passes (elapsed+1)/20, so the
        // first tick of a stage gives 0.05 s, which is 0.833 of the way, and a radius of 0.1 + 3.9
        // × 0.833 ≈ 3.35. Every later tick of the stage gets the full 4.0.
        double clamped = Math.max(0.0D, Math.min(1.0D, seconds / 0.060D));
        return INITIAL_RADIUS + (RADIUS - INITIAL_RADIUS) * clamped;
    }

    public static int stageAtTick(int tick) {
        // Maps ticks 0–11 to stages 0–2 (for example, tick 5 → 5/4 = 1). Negative ticks and tick
        // 12 onward give -1, which means no stage is active.
        return tick < 0 || tick >= STAGE_TICKS * STAGES ? -1 : tick / STAGE_TICKS;
    }

    private static final class Burst implements TickingEffect {
        final Key key;
        final LivingEntity caster;
        final Vec3 at;
        final float damage;
        final AnimationRelease.Token release;
        /**
         * One combat profile per stage, indexed by stage number, so STAGES must not exceed this
         * array's length.
         */
        final EffectCombatProfile[] profiles = {
                EffectCombatProfile.named("destined_death_initial"),
                EffectCombatProfile.named("destined_death_middle"),
                EffectCombatProfile.named("destined_death_final")};
        /**
         * UUIDs damaged in the current stage; the set is cleared at the start of each stage.
         */
        final Set<UUID> hit = new HashSet<>();
        final long bornAt;
        int age;
        int lastSound;

        Burst(Key key, LivingEntity caster, Vec3 at, float damage) {
            this.key = key;
            this.caster = caster;
            this.at = at;
            this.damage = damage;
            this.release = AnimationRelease.capture(caster);
            this.bornAt = key.level.m_46467_();
        }

        @Override
        public boolean tick() {
            // Stops early when the caster has changed level, or when clear() or a newer release
            // has replaced this burst. remove(key, this) leaves any replacement mapping untouched.
            if (caster.m_9236_() != key.level || RELEASED.get(key) != this) {
                RELEASED.remove(key, this);
                return true;
            }
            int stage = stageAtTick(age);
            if (stage >= 0) {
                // Each stage is a fresh field that may hit every target again.
                if (age % STAGE_TICKS == 0) hit.clear();
                if (damage > 0.0F) {
                    int elapsed = age % STAGE_TICKS;
                    double seconds = (elapsed + 1) / 20.0D;
                    hit(profiles[stage], radiusAt(seconds));
                }
            }
            age++;
            // Hitting ends after tick 12, but the burst stays registered, and keeps its key
            // claimed, for at least 25 ticks. After that it ends once the release is cancelled or
            // 1,200 ticks have passed.
            if (age > 24 && (release.cancelled() || age > 1_200)) {
                RELEASED.remove(key, this);
                return true;
            }
            return false;
        }

        /**
         * Excludes the caster, entities already damaged this stage, and allies in either
         * direction. Between two players, it allows only targets the owner may harm.
         */
        private boolean canHit(LivingEntity entity) {
            return entity != caster && entity.m_6084_() && !entity.m_5833_()
                    && !hit.contains(entity.m_20148_()) && !entity.m_7307_(caster)
                    && !caster.m_7307_(entity)
                    && (!(caster instanceof Player owner) || !(entity instanceof Player target) || owner.m_7099_(target));
        }

        private void hit(EffectCombatProfile profile, double radius) {
            // The box query is only a coarse cube around the anchor. The clamped closest point on
            // each body then turns it into a true sphere test against the radius squared.
            AABB area = new AABB(at, at).m_82400_(radius);
            for (LivingEntity entity : key.level.m_6443_(LivingEntity.class, area, this::canHit)) {
                if (closest(at, entity.m_20191_()).m_82557_(at) > radius * radius) continue;
                DamageSource source = new DamageSource(key.level.m_9598_().m_175515_(Registries.f_268580_)
                        .m_246971_(DAMAGE), null, caster);
                profile.run(() -> {
                    // Only a hit the entity accepts is recorded, so a target whose damage call
                    // returns false can be tried again on the next tick of the same stage.
                    if (entity.m_6469_(source, SkillDamage.scaled(damage))) {
                        hit.add(entity.m_20148_());
                        profile.hit(entity, caster, at);
                        DeathBuildupLink.add(entity, caster, 6.0F);
                    }
                });
            }
        }
    }

    /**
     * Clamps each coordinate of the point into the box: for example, x 5 against a box spanning x
     * 1..3 gives 3. A point inside the box returns itself.
     */
    private static Vec3 closest(Vec3 point, AABB box) {
        return new Vec3(Math.max(box.f_82288_, Math.min(point.f_82479_, box.f_82291_)),
                Math.max(box.f_82289_, Math.min(point.f_82480_, box.f_82292_)),
                Math.max(box.f_82290_, Math.min(point.f_82481_, box.f_82293_)));
    }
}
