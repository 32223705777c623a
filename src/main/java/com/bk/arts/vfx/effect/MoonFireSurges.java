/*
 * Drops fire seeds in pairs at random ground spots within 12 blocks of the caster and erupts each
 * one where it lands. cast registers a Controller with EffectTicker. The constructor places the
 * first pair, and each tick adds more pairs on a 4-tick cadence, up to nine; outside preview that
 * cadence is paced by the animation release token. Each tick also ages every Seed through its
 * smoke, eruption and hit windows. Damage goes through hit, which keeps cooldown stamps per key
 * that all seeds share, and does nothing in preview or without a profile.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.vfx.ReviewedIgnitionSounds;
import com.bk.arts.vfx.flight.FlightPacket;
import com.bk.arts.vfx.flight.FlightSpec;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * 月光火涌：在术者周围 12 格内成对落下火种（最多九对），每颗火种蓄火后原地喷发。
 */
public final class MoonFireSurges {

    private MoonFireSurges() {}

    /**
     * @param visual 火种与喷发的 spec
     * @param profile 命中结算 profile（{@code null} 时不结算伤害）
     */
    public static void cast(final ServerLevel level, final LivingEntity caster, final JsonObject row,
            final FlightSpec visual, final float damage, final EffectCombatProfile profile,
            final boolean preview) {
        // The controller places its first pair while it is being built, so seeds exist before its
        // first tick.
        EffectTicker.add(new Controller(level, caster, visual, damage, profile, preview));
    }

    static final class Controller implements TickingEffect {

        final ServerLevel level;
        final LivingEntity caster;
        final FlightSpec visual;
        final float damage;
        final EffectCombatProfile profile;
        final boolean preview;
        /**
         * Null in preview; every use in tick is guarded by !preview, so preview pacing uses the
         * controller's own age instead.
         */
        final AnimationRelease.Token release;
        final List<Seed> seeds = new ArrayList<>();
        /**
         * Cooldowns per hit key, mapping a target UUID to the game time from which that key may
         * hit it again; shared by every seed.
         */
        final Map<Integer, Map<UUID, Long>> hits = new HashMap<>();
        int age;
        /**
         * Counts pairs attempted, not pairs placed: pair() increments it even when both spots are
         * rejected, so fewer than 18 seeds may appear.
         */
        int pairs;          // 已释放的对数（上限 9）
        int released;       // 已落下的火种数
        int acceptedHits;
        boolean cancelled;

        Controller(final ServerLevel level, final LivingEntity caster, final FlightSpec visual,
                final float damage, final EffectCombatProfile profile, final boolean preview) {
            this.level = level;
            this.caster = caster;
            this.visual = visual;
            this.damage = damage;
            this.profile = profile;
            this.preview = preview;
            this.release = preview ? null : AnimationRelease.capture(caster);
            pair();
        }

        private void pair() {
            pairs++;
            // 每对在术者 12 格内随机取两处落点（贴地）。
            for (int i = 0; i < 2; i++) {
                final double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
                // Taking the square root of the radius sample spreads drop spots evenly over the
                // disc's area instead of crowding them near the caster.
                final double radius = Math.sqrt(level.f_46441_.m_188500_()) * 12.0;
                final Vec3 column = caster.m_20182_().m_82520_(Math.sin(angle) * radius, 0.0,
                        Math.cos(angle) * radius);
                // A column whose block position fails this level check is dropped before any
                // ground search or ray test.
                if (!level.m_46805_(BlockPos.m_274446_(column))) {
                    continue;
                }
                final Vec3 at = new Vec3(column.f_82479_, Bursts.groundNear(level,
                        column.m_82520_(0.0, 1.0, 0.0)), column.f_82481_);
                // 术者到落点之间有实体方块则该簇不落（不穿墙冒火）。
                final var wall = level.m_45547_(new ClipContext(caster.m_20182_().m_82520_(0.0, 0.5, 0.0),
                        at.m_82520_(0.0, 0.5, 0.0), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE,
                        caster));
                if (wall.m_6662_() != HitResult.Type.MISS) {
                    continue;
                }
                seeds.add(new Seed(at));
                released++;
            }
        }

        @Override
        public boolean tick() {
            // The age-128 cap ends the effect even with seeds mid-timeline; at the regular cadence
            // the ninth pair lands at age 32 and its seeds end by about 96.
            if (caster.m_213877_() || caster.m_9236_() != level || age >= 128) {
                return true;
            }
            // Cancellation latches: after it is set no more pairs are added, but seeds already
            // placed still run to their end.
            if (!preview && !cancelled && release.cancelled()) {
                cancelled = true;
            }
            // 每 4 tick 补一对，最多九对；中断后不再补。
            while (!cancelled && pairs < 9
                    && (preview ? age >= pairs * 4 : release.ready(pairs * 4))) {
                // Pair k is placed once age reaches 4·(k−1): the constructor leaves pairs at 1, so
                // at age 4 the check 4 ≥ 4 adds pair 2 and 4 ≥ 8 stops the loop; several pairs can
                // be added in one tick if the release token catches up.
                pair();
            }
            for (final Seed seed : seeds) {
                // Seed timeline by seed age: smoke on 20, 24 … 48 (eight puffs), eruption on 52,
                // rising column hits on 53–62, base hits on 54–63, end at 64.
                final int t = seed.age;
                // 蓄火期间每 4 tick 在落点冒一缕烟。
                if (t >= 20 && t < 52 && (t & 3) == 0) {
                    FlightPacket.send(level, new FlightPacket(FlightPacket.Kind.SOURCE_ART, visual,
                            seed.at.m_82520_(0.0, 0.12, 0.0), Vec3.f_82478_, 0, 6.0f, 0.5f, 5.0f, 1.0f));
                }
                // 喷发瞬间：一次火涌演出与爆炸音。
                if (t == 52) {
                    FlightPacket.surge(level, visual, seed.at, new Vec3(0.0, 0.0, 1.0),
                            2, 7, 3, 0.7407407f);
                    ReviewedIgnitionSounds.play(level, seed.at, visual.school(), "explosion");
                }
                if (t >= 53 && t < 63) {
                    // 喷发柱每 tick 上升 0.3 格，沿柱段判定命中。
                    final Vec3 front = seed.at.m_82520_(0.0, (t - 53) * 0.3, 0.0);
                    // At t = 53 the segment spans 0–0.3 above the seed and at t = 62 it spans
                    // 2.7–3.0, so the column reaches 3 blocks; its own key keeps these cooldowns
                    // apart from the base hits.
                    hit(200003096, front, front.m_82520_(0.0, 0.3, 0.0));
                }
                if (t >= 54 && t < 64) {
                    // A zero-length segment at the seed point only catches targets whose grown box
                    // contains it; the separate key lets one target take both a column hit and a
                    // base hit in the same tick.
                    hit(200003097, seed.at, seed.at);
                }
                seed.age++;
                if (seed.age >= 64) {
                    seed.ended = true;
                }
            }
            seeds.removeIf(seed -> seed.ended);
            age++;
            return (pairs >= 9 || cancelled) && seeds.isEmpty();
        }

        /**
         * Rejects the caster, allies in either direction and several entity states; between two
         * players the last condition asks the attacking player about the target.
         */
        private boolean eligible(final LivingEntity candidate) {
            return candidate != caster && candidate.m_6084_() && !candidate.m_5833_()
                    && !candidate.m_20147_() && !candidate.m_7307_(caster)
                    && !caster.m_7307_(candidate)
                    && (!(candidate instanceof final Player player) || !player.m_150110_().f_35937_)
                    && (!(caster instanceof final Player attacker) || !(candidate instanceof final Player target)
                            || attacker.m_7099_(target));
        }

        private void hit(final int key, final Vec3 from, final Vec3 to) {
            if (preview || damage <= 0.0f || profile == null) {
                return;
            }
            final Map<UUID, Long> stamps = hits.computeIfAbsent(key, ignored -> new HashMap<>());
            final long game = level.m_46467_();
            // Candidates come from the segment's box grown by 1 and must be past their stamp; a
            // missing stamp defaults to 0, so a first hit is never blocked by cooldown.
            for (final LivingEntity target : level.m_6443_(LivingEntity.class,
                    new AABB(from, to).m_82400_(1.0),
                    candidate -> eligible(candidate) && game >= stamps.getOrDefault(candidate.m_20148_(), 0L))) {
                final AABB box = target.m_20191_().m_82400_(1.0);
                final Optional<Vec3> entry = box.m_82371_(from, to);
                if (!box.m_82390_(from) && entry.isEmpty()) {
                    continue;
                }
                // A target whose grown box already contains the start point is hit there;
                // otherwise the hit point is where the segment enters that box.
                final Vec3 at = box.m_82390_(from) ? from : entry.get();
                if (level.m_45547_(new ClipContext(at, target.m_20191_().m_82399_(),
                        ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster))
                        .m_6662_() != HitResult.Type.MISS) {
                    continue;
                }
                // The stamp is set before the damage call, so even a refused hit starts a 20-tick
                // cooldown for this key; targets skipped for line of sight above get no stamp.
                stamps.put(target.m_20148_(), game + 20L);
                final DamageSource source = caster instanceof final Player player
                        ? caster.m_269291_().m_269075_(player)
                        : caster.m_269291_().m_269333_(caster);
                final Vec3 motion = target.m_20184_();
                try {
                    profile.run(() -> {
                        if (target.m_6469_(source,
                                SkillDamage.scaled(damage))) {
                            acceptedHits++;
                            profile.hit(target, caster, at);
                        }
                    });
                } finally {
                    // The motion read before the hit is written back in finally, so the hit leaves
                    // velocity unchanged even if profile.run throws.
                    target.m_20256_(motion);
                    target.f_19864_ = true;
                }
            }
        }
    }

    /** 一颗火种：第 20 tick 起冒烟，第 52 tick 喷发，第 64 tick 结束。 */
    static final class Seed {

        final Vec3 at;
        int age;
        boolean ended;

        Seed(final Vec3 at) {
            this.at = at;
        }
    }
}
