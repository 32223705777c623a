/*
 * The rules behind WeaponArtActivity's flag. On the server a lease counts the runs in progress
 * (runs nest: a skill cast runs a roster stage inside its own run); while one is in progress the
 * art is active as long as the player's identity holds. A finished run binds the lease to the
 * animation generation it left and to whether a roster session was open; a run that threw unbinds
 * it. Afterwards the art stays active while the identity holds, no animation has started since
 * the binding (every art move rebinds inside its run, so only a foreign animation moves the
 * generation on), and either its source clip or contract still holds or the bound roster session
 * is still open. Mirror is the client's copy: it takes only packets newer than the last one it
 * took, and answers with the mirrored flag while the entity still matches.
 */
package com.bk.arts.art;

public final class ArtActivityLease {
    private int depth;
    private boolean bound;
    private long generation;
    private boolean session;

    public void begin() {
        depth++;
    }

    public void finish(boolean ok) {
        depth = Math.max(0, depth - 1);
        if (!ok) {
            bound = false;
        }
    }

    public boolean inside() {
        return depth > 0;
    }

    public void bind(long generation, boolean session) {
        this.bound = true;
        this.generation = generation;
        this.session = session;
    }

    public boolean active(boolean identity, long generation, boolean session, boolean source) {
        if (!identity) {
            return false;
        }
        if (inside()) {
            return true;
        }
        return bound && generation == this.generation && (source || this.session && session);
    }

    /** The client's copy of one player's flag. */
    public static final class Mirror {
        private long sequence = Long.MIN_VALUE;
        private boolean active;

        /** Takes the packet's flag if it is newer than the last one taken; false when refused. */
        public boolean update(long sequence, boolean active) {
            if (sequence <= this.sequence) {
                return false;
            }
            this.sequence = sequence;
            this.active = active;
            return true;
        }

        public boolean active(boolean identityOk, boolean sameItem) {
            return active && identityOk && sameItem;
        }
    }
}
