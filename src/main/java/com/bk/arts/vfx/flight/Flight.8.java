/*
 * Runs long-lasting client-side scripted particle effects tick by tick. A Field is built with a
 * spec, an anchor position, an effect type, a length in ticks, a radius, a scale and two
 * type-specific numbers. Each tick() call writes the shared static SIZE from the spec, runs the
 * branch for its type at the current counter t, then advances t. It returns false once t reaches
 * len, so the caller can drop the script. Several branches end in burst(), which draws with the
 * spec big that the constructor derives.
 */
package com.bk.arts.vfx.flight;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Client-side school visual effects. {@link #SIZE} is the active effect scale, so every effect scales together. */
@OnlyIn(Dist.CLIENT)
public final class Flight {
    /**
     * SIZE is static shared state that every Field.tick overwrites, so its value comes from
     * whichever script ticked last; UP is the vertical direction used for flat rings and flashes.
     */
    static float SIZE = 1f; static final Vec3 UP = new Vec3(0, 1, 0);

    /**
     * An implementation returns true while it has ticks left; Field returns false on the first
     * call after len ticks.
     */
    public interface Script { boolean tick(); }

    /** Long-lasting scripted effect, parameterized by {@code type}:
     *  0 SELF, 1 POOL, 2 SHELL, 3 PULSE, 4 MOON, 5 COLLAPSE, 6 ground smoke, 7 cloud column.
     *  Returns false from {@link #tick} once {@code len} ticks have run. */
    public static final class Field implements Script {
        /**
         * Types 6 and 7 have no named constants and are matched as literals in tick.
         */
        public static final int SELF = 0, POOL = 1, SHELL = 2, PULSE = 3, MOON = 4, COLLAPSE = 5;
        final FlightSpec sp, big; final net.minecraft.world.phys.Vec3 at; final int type, len;
        /**
         * p1 and p2 mean different things per type: SELF burst count and fire pillar size, SHELL
         * shatter tick, PULSE interval and ring count, MOON orb height; t counts ticks from 0.
         */
        final float radius, scale, p1, p2; final boolean shatter; int t;
        public Field(FlightSpec sp, net.minecraft.world.phys.Vec3 at, int type, int len, float radius, float scale, float p1, float p2, boolean shatter) {
            this.shatter=shatter; this.sp=sp; this.at=at; this.type=type; this.len=len; this.radius=radius; this.scale=scale; this.p1=p1; this.p2=p2;
            // big's L is the spec's L times scale, with scale floored at 0.30, so L=2 and
            // scale=0.1 give 0.6 rather than 0.2.
            this.big = FlightSpec.of(sp.school(), sp.tier(), sp.L()*Math.max(0.30f, scale), sp.rw(), 0, 0f, sp.burst(), sp.rays());
        }
        /** Launch flash + landing burst at {@code scale}, plus a ground shatter when enabled. */
        void burst(float scale) {
            // The parameter scale shadows the field; 1 reuses big, and any other value multiplies
            // big's already scaled L again, e.g. big.L()=1 with burst(2.2f) gives 2.2.
            FlightSpec sp2 = scale==1f? big : FlightSpec.of(sp.school(), sp.tier(), big.L()*scale, sp.rw(), 0,0f,sp.burst(), sp.rays());
            launchFlash(sp2, at.m_82520_(0,1,0), UP);
            landing(sp2, at.m_82520_(0,0.4,0), UP, false);
            // The shatter radius uses the burst argument, not the constructor's scale, and is
            // drawn with the unscaled spec.
            if (shatter) groundShatter(sp, at, radius * scale);
        }
        @Override
        public boolean tick() {
            // SIZE is written even on the call that returns false; len 0 ends the script before
            // anything spawns.
            SIZE = sp.size(); if (t >= len) return false;
            RandomSource r = rnd(); float rad=radius; FlightSpec.Tier tr=sp.tier();
            switch (type) {
            case SELF: { // repeated bursts at the caster, twinkles in between
                // n is round(p1) but at least 1, and burst i fires at tick i*14 with scale
                // 1+0.35i, e.g. p1=3 gives ticks 0, 14 and 28 at 1.0, 1.35 and 1.70; bursts at or
                // past len never fire.
                int n = Math.max(1, Math.round(p1)), sp$=14;
                for (int i=0;i<n;i++) if (t==i*sp$) {
                    burst(1.0f + 0.35f*i);
                    // Only fire schools with positive p2 add a pillar, and its first argument
                    // grows 20% per burst.
                    if (sp.isFire() && p2>0f) pillar(sp, at, p2*(1f+0.2f*i), 1f, 1f);
                }
                // Twinkles spawn every third tick strictly inside (2, len-6), scattered over a
                // square of side 1.6*rad.
                if (t>2 && t<len-6 && t%3==0) schoolSpawn(sp, g(sp,"twinkle"), at.m_82520_((r.m_188500_()-.5)*rad*1.6, 0.2+r.m_188500_()*1.2, (r.m_188500_()-.5)*rad*1.6), new net.minecraft.world.phys.Vec3(0,.012,0), 0.35f*vary(), 14);
                break; }
            case POOL: { // swirling pool on the ground, then a burst
                if (t==0) schoolOriented(sp, art(g(sp,"ring"),tr), at.m_82520_(0,.05,0), UP, rad*2.2f, FlightParticle.Mode.FLAT, 16, 0);
                // Until eight ticks before the end, every fourth tick adds a ring whose radius
                // varies between 1.2 and 2.2 times rad.
                if (t%4==0 && t<len-8) schoolOriented(sp, art(g(sp,"ring"),tr), at.m_82520_(0,.05,0), UP, rad*(1.2f+r.m_188501_()), FlightParticle.Mode.FLAT, 16, 0);
                // Indices 0 and 3 use spew and the rest trail; spawned particles are given a
                // random start angle and an orbit radius of 0.7 to 1.2 times rad, and a null
                // return is skipped.
                if (t<len-8) for (int i=0;i<4;i++) { FlightParticle p=schoolSpawn(sp, i%3==0?g(sp,"spew"):g(sp,"trail"), at, Vec3.f_82478_,0.36f*vary(),22+r.m_188503_(6),FlightParticle.Course.POOL,FlightParticle.Fade.LATE,0); if(p!=null) p.pool(at, r.m_188501_()*3.1415927f*2f, rad*(0.7f+r.m_188501_()*0.5f), 0.1f+r.m_188501_()*0.35f);}
                // With len below 8 this tick never occurs, so the pool ends without a burst.
                if (t==len-8) burst(1f);
                break; }
            case SHELL: { // dome shell of motes, bursts on close
                // With p1 unset the shell breaks at 60% of len, e.g. len 50 gives tick 30; if
                // shatterAt reaches len it never breaks.
                int shatterAt = p1>0? Math.round(p1) : Math.round(len*0.6f);
                // Elevation is limited to about ±81 degrees, so motes skip the poles, and each
                // lives two ticks past shatterAt.
                if (t<shatterAt) for (int i=0;i<6;i++) { double a=r.m_188500_()*Math.PI*2, b=(r.m_188500_()-.5)*Math.PI*0.9; net.minecraft.world.phys.Vec3 d=new net.minecraft.world.phys.Vec3(Math.cos(b)*Math.cos(a),Math.sin(b),Math.cos(b)*Math.sin(a)); FlightParticle p=schoolSpawn(sp, i%2==0?g(sp,"trail"):g(sp,"twinkle"), at.m_82520_(0,1,0).m_82549_(d.m_82490_(rad)), Vec3.f_82478_,0.34f*vary(),shatterAt-t+2,FlightParticle.Course.SHELL,FlightParticle.Fade.LATE,0); if(p!=null) p.shell(at.m_82520_(0,1,0), d, rad);}
                if (t==shatterAt) burst(1f);
                break; }
            case PULSE: { // expanding ripple rings
                // Defaults are an 8-tick interval and len/every rings, at least 1, e.g. len 40
                // gives rings at ticks 0, 8, 16, 24 and 32.
                int every = p1>0? Math.round(p1):8, rings=p2>0? Math.round(p2):Math.max(1,len/every);
                // Ring k is scaled by 1+0.5k, so the third ring is twice the first.
                if (t%every==0 && (t/every)<rings) { int k=t/every; float g=1f+k*0.5f;
                    schoolOriented(sp, art(g(sp,"ring"),tr), at.m_82520_(0,.05,0), UP, rad*0.9f*g, FlightParticle.Mode.FLAT, 16, 0);
                    schoolOriented(sp, art(g(sp,"ring"),tr), at.m_82520_(0,.05,0), UP, rad*1.5f*g, FlightParticle.Mode.FLAT, 16, 2);
                    // The last ring's flare is 1.6 times larger, matching the burst that follows.
                    schoolSpawn(sp, art(g(sp,"flare"),tr), at.m_82520_(0,0.9,0), Vec3.f_82478_, 1.1f*(k==rings-1?1.6f:1f), 6);
                    // Ten particles start 0.3 to 1.0 of the grown radius out and drift outward
                    // along their own angle.
                    for (int i=0;i<10;i++){ double a=r.m_188500_()*Math.PI*2, d=rad*g*(0.3+r.m_188500_()*0.7); schoolSpawn(sp, i%2==0?g(sp,"spew"):g(sp,"trail"), at.m_82520_(Math.cos(a)*d, 0.1+r.m_188500_()*0.3, Math.sin(a)*d), new net.minecraft.world.phys.Vec3(Math.cos(a)*0.03,0.02,Math.sin(a)*0.03), 0.34f*vary(),14); }
                    if (k==rings-1) burst(1f); }
                break; }
            case MOON: { // glowing orb overhead with falling motes, then a burst
                // The orb sits p1 above the anchor, or 3.2 when p1 is unset.
                float h = p1>0? p1 : 3.2f; net.minecraft.world.phys.Vec3 sky = at.m_82520_(0, h, 0);
                if (t==0) launchFlash(big, sky, UP);
                // The flare size pulses between 0.84 and 1.0 of 1.8 as the sine of t/2 swings.
                if (t<len-10) { schoolSpawn(sp, art(g(sp,"flare"),tr), sky, Vec3.f_82478_, 1.8f*(0.92f+0.08f*(float)Math.sin(t*.5)), 4);
                    // Motes spawn 0.3 below the orb within rad and fall at 0.06 to 0.10 per tick.
                    if (t%2==0) for (int i=0;i<3;i++){ double a=r.m_188500_()*Math.PI*2, d=r.m_188500_()*rad; schoolSpawn(sp, i==0?g(sp,"spew"):g(sp,"trail"), at.m_82520_(Math.cos(a)*d, h-0.3, Math.sin(a)*d), new net.minecraft.world.phys.Vec3(0,-0.06-r.m_188500_()*0.04,0),0.3f*vary(),24,FlightParticle.Course.NONE,FlightParticle.Fade.LATE,0); }// motes falling from the orb
                    if (t%5==0) schoolOriented(sp, art(g(sp,"ring"),tr), at.m_82520_(0,.05,0), UP, rad*1.6f, FlightParticle.Mode.FLAT, 16, 0); }
                if (t==len-10) burst(1f);
                break; }
            case COLLAPSE: { // slow gathering dome, then one detonation with flying earth
                // c is the detonation tick; everything before it is the gathering phase.
                int c=len-8;
                if (t==0) { schoolOriented(sp, art(g(sp,"ring"),tr), at.m_82520_(0,.05,0), UP, rad*2.4f, FlightParticle.Mode.FLAT, 16, 0);
                    schoolSpawn(sp, art(g(sp,"flare"),tr), at.m_82520_(0,0.9,0), Vec3.f_82478_, 1.2f, 6); }
                if (t<c) {// gathering phase
                    for (int i=0;i<5;i++) { FlightParticle p=schoolSpawn(sp, i%3==0?art(g(sp,"spew"),tr):g(sp,"trail"), at, Vec3.f_82478_, 0.36f*vary(), 18+r.m_188503_(6), FlightParticle.Course.POOL, FlightParticle.Fade.LATE, 0);
                        if(p!=null) p.pool(at, r.m_188501_()*3.1415927f*2f, rad*(0.8f+r.m_188501_()*0.7f), 0.1f+r.m_188501_()*1.2f); }
                    for (int i=0;i<3;i++){ double a=r.m_188500_()*Math.PI*2, b=r.m_188500_()*Math.PI*.45; net.minecraft.world.phys.Vec3 d=new net.minecraft.world.phys.Vec3(Math.cos(b)*Math.cos(a),Math.sin(b),Math.cos(b)*Math.sin(a)); FlightParticle p=schoolSpawn(sp, i==0?g(sp,"twinkle"):g(sp,"trail"), at.m_82520_(0,0.9,0).m_82549_(d.m_82490_(rad*1.3)), Vec3.f_82478_,0.32f*vary(),14+r.m_188503_(6),FlightParticle.Course.SHELL,FlightParticle.Fade.LATE,0); if(p!=null) p.shell(at.m_82520_(0,0.9,0), d, rad*1.3f); }
                    // The ring radius shrinks linearly from 2.4*rad at t=0 toward 0.8*rad at c,
                    // e.g. c=40 and t=20 give 1.6*rad.
                    if (t%5==0) schoolOriented(sp, art(g(sp,"ring"),tr), at.m_82520_(0,.05,0), UP, rad*(2.4f-1.6f*t/c), FlightParticle.Mode.FLAT, 12, 0);// contracting rings
                    // The core flare grows from 0.6 to 2.0, before variation, across the gathering
                    // phase.
                    if (t%2==0) schoolSpawn(sp, art(g(sp,"flare"),tr), at.m_82520_(0,0.9,0), Vec3.f_82478_, (0.6f+1.4f*t/c)*vary(), 4);// growing core flare
                    // Gravity schools add twinkles on odd ticks on a wider upper shell of 1.6*rad.
                    if (sp.school().art==School.Art.GRAVITY && t%2==1){ double a=r.m_188500_()*Math.PI*2, b=r.m_188500_()*Math.PI*.4; net.minecraft.world.phys.Vec3 d=new net.minecraft.world.phys.Vec3(Math.cos(b)*Math.cos(a),Math.sin(b),Math.cos(b)*Math.sin(a)); FlightParticle p=schoolSpawn(sp, g(sp,"twinkle"), at.m_82520_(0,0.9,0).m_82549_(d.m_82490_(rad*1.6)), Vec3.f_82478_,0.4f*vary(),10+r.m_188503_(4),FlightParticle.Course.SHELL,FlightParticle.Fade.LATE,0); if(p!=null) p.shell(at.m_82520_(0,0.9,0), d, rad*1.6f); }
                }
                // Detonation uses burst scale 2.2 plus a ring of 4*rad; if len is below 8, c is
                // negative and this never runs.
                if (t==c) { burst(2.2f); schoolOriented(sp, art(g(sp,"ring"),tr), at.m_82520_(0,.1,0), UP, rad*4f, FlightParticle.Mode.FLAT, 18, 0);// the gathering detonates outward
                    if (sp.school().art==School.Art.GRAVITY){// gravity: bright dome, scanline rings, rays, dust and flying stones
                        schoolSpawn(sp, art(g(sp,"flare"),FlightSpec.Tier.HUGE), at.m_82520_(0,.9,0), Vec3.f_82478_, 3.2f*rad, 10, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
                        // Three rings at 3, 4.6 and 6.2 times rad, with the last argument stepping
                        // 0, 3 and 6.
                        for (int i=0;i<3;i++) schoolOriented(sp, art(g(sp,"ring"),tr), at.m_82520_(0,.1,0), UP, rad*(3f+1.6f*i), FlightParticle.Mode.FLAT, 16, i*3);
                        // Thirty twinkles fly out at elevations from 0 to 1.3 radians with speeds
                        // of 0.14 to 0.30.
                        for (int i=0;i<30;i++){ double a=r.m_188500_()*Math.PI*2, b=r.m_188500_()*1.3, sp2=0.14+r.m_188500_()*0.16; schoolSpawn(sp, g(sp,"twinkle"), at.m_82520_(0,0.6,0), new net.minecraft.world.phys.Vec3(Math.cos(a)*Math.cos(b)*sp2,Math.sin(b)*sp2,Math.sin(a)*Math.cos(b)*sp2), 0.42f*vary(),18,FlightParticle.Course.FIREBALL,FlightParticle.Fade.LATE, r.m_188503_(2)); }
                        // Twelve rays are spaced 30 degrees apart with up to 0.3 radians of jitter
                        // and elevations of -0.27 to 0.63 radians.
                        for (int i=0;i<12;i++){ double a=i*Math.PI/6+r.m_188500_()*.3, b=(r.m_188500_()-.3)*.9; net.minecraft.world.phys.Vec3 d=new net.minecraft.world.phys.Vec3(Math.cos(b)*Math.cos(a),Math.sin(b),Math.cos(b)*Math.sin(a)); schoolOriented(sp, g(sp,"ray"), at.m_82520_(0,0.8,0).m_82549_(d.m_82490_(rad*0.8)), d, (1.4f+r.m_188501_()*0.8f)*rad, FlightParticle.Mode.CROSS, 9, r.m_188503_(3)); }// radiating rays
                        for (int i=0;i<12;i++){ double a=r.m_188500_()*Math.PI*2, d=r.m_188500_()*rad*1.2; schoolSpawn(sp, g(sp,"cloud"), at.m_82520_(Math.cos(a)*d, 0.3, Math.sin(a)*d), new net.minecraft.world.phys.Vec3(Math.cos(a)*0.012,0.03+r.m_188500_()*0.02,Math.sin(a)*0.012), (0.9f+r.m_188501_()*0.5f)*rad, 30, FlightParticle.Course.CLOUD, FlightParticle.Fade.LATE, r.m_188503_(4)); }// lingering dust
                        for (int i=0;i<24;i++){ double a=r.m_188500_()*Math.PI*2, sp2=0.06+r.m_188500_()*0.10; schoolSpawn(sp, g(sp,"chip"), at.m_82520_(0,0.3,0), new net.minecraft.world.phys.Vec3(Math.cos(a)*sp2,0.16+r.m_188500_()*0.20,Math.sin(a)*sp2), 0.3f*vary(), 24, FlightParticle.Course.CHIP, FlightParticle.Fade.NONE, 0); }// ejected stones
                        schoolSpawn(sp, g(sp,"afterglow"), at.m_82520_(0,.05,0), Vec3.f_82478_, 3.4f*rad, 36, FlightParticle.Course.NONE, FlightParticle.Fade.EARLY, FlightParticle.Mode.FLAT, UP, 36, 2);// flat afterglow on the ground
                    } else {
                        // Other schools throw sixteen spew particles upward and outward instead.
                        for (int i=0;i<16;i++){double a=r.m_188500_()*Math.PI*2, sp2=0.08+r.m_188500_()*.10; schoolSpawn(sp, art(g(sp,"spew"),tr), at.m_82520_(0,.5,0), new net.minecraft.world.phys.Vec3(Math.cos(a)*sp2,.18+r.m_188500_()*.16,Math.sin(a)*sp2), 0.5f*vary(),18,FlightParticle.Course.FIREBALL,FlightParticle.Fade.LATE,0);}}
                    // These stone chips spawn for every school, at a fixed size of 0.08 with a
                    // random normalized axis.
                    for (int i=0;i<28;i++){ double a=r.m_188500_()*Math.PI*2, sp2=0.06+r.m_188500_()*0.12; schoolSpawn(sp, "deepslate_chip", at.m_82520_(0,0.3,0), new net.minecraft.world.phys.Vec3(Math.cos(a)*sp2,0.2+r.m_188500_()*0.22,Math.sin(a)*sp2), 0.08f, 26, FlightParticle.Course.CHIP, FlightParticle.Fade.LATE, FlightParticle.Mode.CUBE, new net.minecraft.world.phys.Vec3(r.m_188500_()-0.5,r.m_188500_()-0.5,r.m_188500_()-0.5).m_82541_(), -1, 0); }// stone chips thrown outward
                }
                break; }
            case 6: case 7: // 6: low smoke over the ground, 7: cloud column
                // Type 6 spawns every tick and type 7 only on even ticks, and both stop four ticks
                // before the end.
                if (t<len-4 && (type==6 || t%2==0)){
                    int gens = type==6?4:8; for (int i=0;i<gens;i++){
                        // Taking the square root of the random value spreads points evenly over
                        // the disc instead of bunching them at the centre; type 6 stays low, type
                        // 7 rises 0.2 to 1.7.
                        double a=r.m_188500_()*Math.PI*2, rr=Math.sqrt(r.m_188500_())*rad; Vec3 ep = at.m_82520_(Math.cos(a)*rr, type==6?0.08:0.2+r.m_188500_()*1.5, Math.sin(a)*rr);
                        // Lifetime is capped at len-t+5, e.g. len 40 at t=30 gives min(18, 15) =
                        // 15 for smoke.
                        schoolSpawn(sp, g(sp, type==7?"cloud":(i%3==0?"spew":"trail")), ep, new net.minecraft.world.phys.Vec3(0,type==6?0.025:0.006,0), (type==6?0.55f:1.15f)*vary(), Math.min(type==6?18:16,len-t+5), type==6?FlightParticle.Course.SMOKE:FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0); }
                } break;
            // Unknown types spawn nothing but still count down to len.
            default: break;
            } t++; return true;
        }
    }

}
