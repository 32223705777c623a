/* Stand-in for Minecraft (1.20.1): RandomSource, the game's random number source. create() gives
 * a real seeded generator (java.util.Random's LCG). A stand-in written from the mod's calls. */
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** create(): a generator with a fresh seed. */
    static RandomSource m_216327_() { return new Seeded(new Random()); }

    /** create(seed). */
    static RandomSource m_216335_(long seed) { return new Seeded(new Random(seed)); }

    boolean m_188499_();

    double m_188500_();

    float m_188501_();

    int m_188503_(int bound);

    /** The plain generator behind create(). */
    final class Seeded implements RandomSource {
        private final Random random;

        Seeded(Random random) {
            this.random = random;
        }

        @Override public boolean m_188499_() { return random.nextBoolean(); }

        @Override public double m_188500_() { return random.nextDouble(); }

        @Override public float m_188501_() { return random.nextFloat(); }

        @Override public int m_188503_(int bound) { return random.nextInt(bound); }
    }
}
