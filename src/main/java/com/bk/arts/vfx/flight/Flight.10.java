/*
 * Plays client-side ground burst effects as per-tick scripts. A caller ticks each Script until it
 * returns false. Surge counts its own age and, from that, picks the opening (birth), the main
 * burst (surge), the smaller bursts and idle output while holding, then silence while sinking.
 * SIZE is static, so it is shared by every script; each Surge tick overwrites it with its spec's
 * size before spawning anything.
 */
package com.bk.arts.vfx.flight;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class Flight {

  /** Size factor of the spec currently being played; set by each script tick. */
  static float SIZE = 1.0F;

  /** The up axis; also the default Surge facing. */
  static final Vec3 UP = new Vec3(0, 1, 0);

  /** A timed effect; {@link #tick()} returns false once it has finished. */
  public interface Script {
    boolean tick();
  }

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
