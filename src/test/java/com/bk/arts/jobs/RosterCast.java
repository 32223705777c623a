/*
 * The cast the roster effect-binding tests share, from the start: once the art before has finished,
 * the player takes a claymore (or the item named) stamped with the art, the target stands 2 blocks ahead again at full health, and the art keys
 * are played; what the run saw is returned, one line each, hits written "hit: <damage type> by the
 * player, <amount> damage".
 */
package com.bk.arts.jobs;

import example.ArtExample;

import net.minecraft.world.phys.Vec3;

final class RosterCast {
    /** Blocks ahead just past a roster clip's weapon swing (3 blocks and half the target's width). */
    static final double PAST_SWING = 3.4;

    private RosterCast() {}

    static String cast(ArtExample run, String art, String keys) {
        return cast(run, art, keys, 2.0);
    }

    /** The same with the target standing ahead blocks ahead. */
    static String cast(ArtExample run, String art, String keys, double ahead) {
        return cast(run, "er_animations:claymore", art, keys, ahead);
    }

    /** The same with the item named in the player's hand. */
    static String cast(ArtExample run, String item, String art, String keys, double ahead) {
        // The art before is left to finish, so its session does not hold this cast back.
        for (int i = 0; i < 100 && !run.patch.getAnimator().getPlayerFor(null).isEnd(); i++) run.ticks(1);
        run.weapon(item, art, "greatsword");
        run.target.m_21153_(20.0F);
        run.target.m_6034_(0.0, 0.0, ahead);
        run.target.m_20256_(Vec3.f_82478_);
        run.log.clear();
        run.keys(keys);
        return String.join("\n", run.log);
    }

    static long count(String log, String line) {
        return log.lines().filter(l -> l.contains(line)).count();
    }
}
