/*
 * The lease behind WeaponArtActivity's flag on the server, and the client mirror of that flag.
 */
package com.bk.arts.art;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Unit tests drive one ArtActivityLease, or its Mirror, directly through begin, finish, bind,
 * update and active, and read each answer case by case. Every test builds its own object, so no
 * state carries over between them.
 */
class ArtActivityLeaseTest {
    @Test
    void aRunInProgressIsActiveWhileTheIdentityHoldsAndNestedRunsKeepItOpen() {
        ArtActivityLease lease = new ArtActivityLease();
        lease.begin();
        lease.begin();
        // Two begins and nothing bound: while a run is open, active follows the first argument
        // whatever the others are.
        assertTrue(lease.active(true, -1, false, false));
        assertFalse(lease.active(false, -1, false, false));
        // Runs nest like a counter: the first finish leaves inside() true, and only the second
        // closes it.
        lease.finish(true);
        assertTrue(lease.inside());
        lease.finish(true);
        assertFalse(lease.inside());
        // Nothing was bound, so once the runs are over the art is not active.
        assertFalse(lease.active(true, 0, false, true));
    }

    @Test
    void aBoundArtLastsWhileItsSourceHoldsAndNoOtherAnimationStarted() {
        ArtActivityLease lease = new ArtActivityLease();
        lease.begin();
        lease.bind(7, false);
        lease.finish(true);
        // Bound to 7 without the roster flag, the lease needs the first argument true, the same id
        // 7 and the fourth argument true; dropping any one of them gives false.
        assertTrue(lease.active(true, 7, false, true));
        assertFalse(lease.active(true, 7, false, false));
        assertFalse(lease.active(true, 8, false, true));
        assertFalse(lease.active(false, 7, false, true));
    }

    @Test
    void aBoundRosterSessionCarriesTheArtWithoutASourceUntilItCloses() {
        ArtActivityLease lease = new ArtActivityLease();
        lease.bind(3, true);
        // Bound with the roster flag, the lease stays active with the fourth argument false, but
        // only while the third argument is true and the id matches.
        assertTrue(lease.active(true, 3, true, false));
        assertFalse(lease.active(true, 3, false, false));
        assertFalse(lease.active(true, 4, true, false));
    }

    @Test
    void aRunThatThrowsUnbindsTheLease() {
        ArtActivityLease lease = new ArtActivityLease();
        lease.bind(1, false);
        lease.begin();
        // finish(false) ends the run as a failure and also clears the binding made before begin.
        lease.finish(false);
        assertFalse(lease.active(true, 1, false, true));
    }

    @Test
    void theMirrorTakesOnlyNewerPacketsAndNeedsTheSameEntityAndItem() {
        ArtActivityLease.Mirror mirror = new ArtActivityLease.Mirror();
        assertFalse(mirror.active(true, true));
        assertTrue(mirror.update(5, true));
        assertTrue(mirror.active(true, true));
        assertFalse(mirror.active(false, true));
        assertFalse(mirror.active(true, false));
        // update answers whether it took the packet: 4, and then a repeated 5, are not newer, so
        // they are refused and the active flag set by 5 stays.
        assertFalse(mirror.update(4, false));
        assertFalse(mirror.update(5, false));
        assertTrue(mirror.active(true, true));
        // 6 is newer, so its false flag replaces the state.
        assertTrue(mirror.update(6, false));
        assertFalse(mirror.active(true, true));
    }
}
