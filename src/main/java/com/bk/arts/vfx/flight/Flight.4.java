/*
 * Spawns client-only particle bursts for flight arts at launch and at impact. Each public entry
 * copies spec.size() into the shared SIZE field first. It then builds a Frame from the facing
 * vector and emits layered groups through schoolSpawn and schoolOriented: flashes, rings, rays,
 * bursts, smoke, motes and dust. Sizes scale with spec.L() or spec.burstScale(), and most counts
 * scale with the tier's n. Frame.side places particles on a circle across the travel direction, so
 * spreads follow the shot's facing rather than world axes.
 */
package com.bk.arts.vfx.flight;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * 비행 아츠 이펙트.
 */
@OnlyIn(Dist.CLIENT)
public final class Flight {
	/**
	 * Mutable static shared by every effect here; each entry overwrites it from spec.size() before
	 * spawning, so it holds the size of whichever effect ran last.
	 */
	static float SIZE = 1.0F;
	/**
	 * Fixed world-up facing given to the flat ground layers (lava, crack), so they lie on the
	 * floor whatever the travel direction.
	 */
	static final Vec3 UP = new Vec3(0.0D, 1.0D, 0.0D);

	/** 진행 방향을 주축(ex)으로 한 직교축. */
	record Frame(Vec3 ex, Vec3 ey, Vec3 ez) {
		/**
		 * A facing whose squared length is below 1e-8 falls back to (1,0,0), so a zero vector
		 * still yields a usable frame.
		 */
		static Frame along(Vec3 dir) {
			Vec3 ex = dir.m_82556_() < 1.0e-8D ? new Vec3(1.0D, 0.0D, 0.0D) : dir.m_82541_();
			// The reference axis switches to (0,0,1) when ex's f_82480_ component exceeds 0.95 in
			// magnitude, so it is never nearly parallel to ex when ez is derived from it.
			Vec3 up = Math.abs(ex.f_82480_) > 0.95D ? new Vec3(0.0D, 0.0D, 1.0D) : new Vec3(0.0D, 1.0D, 0.0D);
			Vec3 ez = ex.m_82537_(up).m_82541_();
			Vec3 ey = ez.m_82537_(ex);
			return new Frame(ex, ey, ez);
		}

		/** angle(라디안)를 따라서 반지름{@code radius}의 횡방향(ey · ez 면의 원) 벡터. */
		Vec3 side(double angle, double radius) {
			// Example: angle 0 gives radius·ez, angle π/2 gives radius·ey; sweeping angle traces
			// the ring across the travel axis.
			return ey.m_82490_(Math.sin(angle) * radius).m_82549_(ez.m_82490_(Math.cos(angle) * radius));
		}
	}
	// -----------------------------------------------------------------------
	// 불 · 착탄
	// -----------------------------------------------------------------------
	private static void fireLanding(FlightSpec spec, Vec3 p, Vec3 facing, int seed) {
		// SIZE must be set before any spawn call below, since it is shared state rather than a
		// parameter.
		SIZE = spec.size();
		FlightSpec.Tier t = spec.tier();
		// The 0.6 floor applies to flash, ring, ray and smoke sizes; for example L()=0.3 becomes
		// 0.6. The spew and flame sizes below read spec.L() unclamped.
		float L = Math.max(0.6F, spec.L());
		Frame f = Frame.along(facing);
		RandomSource rnd = rnd();

		// 플래시.
		schoolSpawn(spec, fire(spec, "fire_flare"), p, Vec3.f_82478_, (seed > 0 ? 2.2F : 1.1F) * L, 6);

		// 진행 방향을 기준으로 한 평면 링 두 겹.
		schoolSpawn(spec, fire(spec, "fire_ring24"), p, Vec3.f_82478_, 2.2F * L, 14, FlightParticle.Course.NONE,
				FlightParticle.Fade.LATE, FlightParticle.Mode.FLAT, facing, seed, 0);
		// Inner ring at 1.5·L against the outer 2.2·L; the last argument is 3 here and 0 on the
		// outer ring.
		schoolSpawn(spec, fire(spec, "fire_ring24"), p, Vec3.f_82478_, 1.5F * L, 14, FlightParticle.Course.NONE,
				FlightParticle.Fade.LATE, FlightParticle.Mode.FLAT, facing, seed, 3);

		// 옆으로 퍼지는 불뭉치.
		for (int i = 0; i < 3 * Math.round(spec.burst() * t.n * 1.5F); i++) {
			// Fireballs leave sideways at speed 0.16–0.30·L; with burst()=2 and n=1 the loop runs
			// 3·round(3)=9 times.
			Vec3 v = sideways(f, rnd, (0.16D + rnd.m_188500_() * 0.14D) * L);
			schoolSpawn(spec, fire(spec, "flight_fire_spew"), p, v, (0.3F + spec.L() * 0.06F) * (0.7F + 0.3F * t.s) * 1.3F * vary(), 16,
					FlightParticle.Course.FIREBALL, FlightParticle.Fade.LATE, 0);
		}

		// 진행 방향의 반대쪽으로 뻗는 광선.
		for (int i = 0; i < 3 * spec.rays(); i++) {
			// el spans ±0.45π, so cos(el) never reaches zero and every ray keeps a sideways part.
			double th = rnd.m_188500_() * Math.PI * 2.0D, el = (rnd.m_188500_() - 0.5D) * Math.PI * 0.9D;
			// The ex weight −(|sin el|·0.7+0.2) is always between −0.2 and about −0.89, so every
			// ray points back against the facing.
			Vec3 v = f.ex.m_82490_(-Math.abs(Math.sin(el)) * 0.7D - 0.2D)
					.m_82549_(f.ey.m_82490_(Math.cos(el) * Math.sin(th)))
					.m_82549_(f.ez.m_82490_(Math.cos(el) * Math.cos(th)));
			schoolOriented(spec, fire(spec, "fire_ray"), p, v, (1.0F + rnd.m_188501_() * 0.5F) * L,
					FlightParticle.Mode.CROSS, 8, rnd.m_188503_(3));
		}

		// 연기 — 천천히 피어오른다.
		float smk = spec.smokeMul();
		// Example: n=1 and smokeMul 1 give 3·round(5)=15 puffs; smokeMul 2 gives 3·round(10)=30.
		for (int i = 0; i < 3 * Math.round((3.0F + 2.0F * t.n) * smk); i++) {
			double th = rnd.m_188500_() * Math.PI * 2.0D;
			double rr = (0.2D + rnd.m_188500_() * 0.6D) * L;
			// Puffs start 0.2·L behind the impact on a ring of radius 0.2–0.8·L. Size is capped
			// through min(L,1.3) and gains 1.35× only when smokeMul exceeds 1.
			schoolSpawn(spec, fire(spec, "fire_smoke"), p.m_82549_(f.ex.m_82490_(-0.2D * L)).m_82549_(f.side(th, rr)),
					new Vec3(0.0D, 0.012D + rnd.m_188500_() * 0.008D, 0.0D),
					0.98F * Math.min(L, 1.3F) * (smk > 1.0F ? 1.35F : 1.0F) * vary(), 15, FlightParticle.Course.SMOKE, FlightParticle.Fade.LATE, rnd.m_188503_(3) + 2);
		}

		// Ground layers appear only when onFloor(p) holds; a mid-air hit gets none of them.
		if (onFloor(p)) {
			// 바닥: 용암 · 기둥 · 갈라진 대지.
			Vec3 fp = onGround(p, 0.02D);
			// Lava and pillar are each skipped when their spec value is zero or below; the crack
			// decal is always drawn on the floor.
			if (spec.pool() > 0) {
				schoolSpawn(spec, fire(spec, "fire_lava"), onGround(p, 0.015D), Vec3.f_82478_,
						spec.pool(), 70, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, FlightParticle.Mode.FLAT, UP, 70, 2);
			}
			if (spec.pillar() > 0) {
				pillar(spec, onGround(p, 0.0D), spec.pillar(), 1.0F, 1.0F);
			}
			// The crack sits at ground offset 0.02 and the lava at 0.015, so the two flat layers
			// are never at the same height.
			schoolSpawn(spec, fire(spec, "fire_crack"), fp, Vec3.f_82478_, 2.6F * L, 44, FlightParticle.Course.NONE,
					FlightParticle.Fade.EARLY, FlightParticle.Mode.FLAT, UP, 8, 0);
		}

		// 떠오르는 불티.
		embers(spec, p, 3 * Math.round(6.0F * t.n), L);
		// 옆으로 퍼지는 불꽃.
		for (int i = 0; i < 3 * Math.round(spec.burst() * t.n * 2.1F); i++) {
			// Flames travel 0.14–0.28·L; their count is 3·round(burst·n·2.1), e.g. burst 2 and n 1
			// give 3·4=12.
			double dist = (0.14D + rnd.m_188500_() * 0.14D) * L;
			schoolSpawn(spec, fire(spec, "fire_flame"), p, sideways(f, rnd, dist),
					(0.3F + spec.L() * 0.05F) * vary(), 13, FlightParticle.Course.FIREBALL, FlightParticle.Fade.LATE,
					rnd.m_188503_(3));
		}
		// 잔광.
		schoolSpawn(spec, fire(spec, "fire_afterglow"), p.m_82549_(facing.m_82490_(-0.05D * L)), new Vec3(0.0D, 0.001D, 0.0D),
				1.8F * L, 22, FlightParticle.Course.NONE, FlightParticle.Fade.EARLY, 0);
	}

	/**
	 * 흩어져 떠오르는 불티. spec이 null이면 {@code fire_ember}를 그대로 쓴다.
	 */
	public static void embers(Vec3 p, int n, float scale) { embers(null, p, n, scale); }
	/**
	 * Embers use world axes, not a Frame. They start in a disc of radius 0.5·scale up to 0.3·scale
	 * above p, then drift upward at 0.025–0.055 with a small sideways jitter.
	 */
	private static void embers(FlightSpec spec, Vec3 p, int n, float scale) {
		RandomSource rnd = rnd();
		for (int i = 0; i < n; i++) {
			double th = rnd.m_188500_() * Math.PI * 2.0D;
			double rr = rnd.m_188500_() * 0.5D * scale;
			// A null spec passes the plain name to schoolSpawn instead of routing it through
			// fire().
			schoolSpawn(spec, spec == null ? "fire_ember" : fire(spec, "fire_ember"),
					p.m_82520_(Math.cos(th) * rr, rnd.m_188500_() * 0.3D * scale, Math.sin(th) * rr),
					new Vec3((rnd.m_188500_() - 0.5D) * 0.01D, 0.025D + rnd.m_188500_() * 0.03D, (rnd.m_188500_() - 0.5D) * 0.01D),
					0.28F * vary(), 18 + rnd.m_188503_(10), FlightParticle.Course.NONE, FlightParticle.Fade.NONE, rnd.m_188503_(6));
		}
	}

	/**
	 * 불꽃 기둥. 생략된 인자는 1.0F.
	 */
	public static void pillar(Vec3 p, float colHeight) {
		// Each shorter overload forwards 1.0F for the missing argument until the four-argument
		// form is reached.
		pillar(p, colHeight, 1.0F);
	}

	public static void pillar(Vec3 p, float colHeight, float scale) {
		pillar(p, colHeight, scale, 1.0F);
	}

	public static void pillar(Vec3 p, float colHeight, float scale, float x3) {
		// Forwards with a null spec.
		pillar(null, p, colHeight, scale, x3);
	}

	// -----------------------------------------------------------------------
	// 기본팬 · 발동
	// -----------------------------------------------------------------------

	public static void handBurst(FlightSpec spec, Vec3 chest, Vec3 facing) {
		// Stores the spec size before delegating, like the other entry points.
		SIZE = spec.size();
		handBurst(spec, chest, facing, 0);
	}

	public static void schoolSpew(FlightSpec spec, Vec3 chest, Vec3 facing) {
		SIZE = spec.size();
		schoolSpew(spec, chest, facing, false);
	}

	public static void schoolSpew(FlightSpec spec, Vec3 chest, Vec3 facing, boolean fire) {
		// S here is the raw spec.L(), with no floor; it scales both the counts and the sizes of
		// this effect.
		SIZE = spec.size(); float S = spec.L(); Frame f = Frame.along(facing); RandomSource rnd = rnd();
		FlightSpec.Tier t = spec.tier();
		// 플래시.
		schoolSpawn(spec, art(g(spec, "flare"), t), chest.m_82549_(f.ex.m_82490_(0.3D)), Vec3.f_82478_, 1.3F * S, 6);
		// 앞쪽으로 뻗는 광선.
		for (int i = 0; i < 4; i++) {
			double ang2 = rnd.m_188500_() * (Math.PI * 2.0D), rr = rnd.m_188500_() * 0.22D;
			// Each ray leans off the facing axis by a sideways offset of at most 0.22, centred 0.5
			// ahead of the chest.
			Vec3 v0 = f.ex.m_82549_(f.side(ang2, rr)).m_82541_();
			schoolOriented(spec, g(spec, "ray"), chest.m_82549_(v0.m_82490_(0.5D)), v0, (0.8F + rnd.m_188501_() * 0.4F) * S,
					FlightParticle.Mode.CROSS, 7, rnd.m_188503_(2));
		}
		// 분출 — 짝수 번째는 광선, 홀수 번째는 spew.
		int spewMax = Math.round(56.0F * S);
		for (int i = 0; i < spewMax; i++) {
			double angle = rnd.m_188500_() * (Math.PI * 2.0D);
			// Raising the draw to the 0.8 power biases spread toward the rim; u=0.5 yields about
			// 0.574, or a radius of 0.16.
			double rad = Math.pow(rnd.m_188500_(), 0.8D) * 0.28D;
			double speed = (0.20D + rnd.m_188500_() * 0.15D) * S;
			Vec3 dir = f.ex.m_82549_(f.side(angle, rad)).m_82541_();
			// Origins sit 0.15–0.5 ahead of the chest along the facing.
			Vec3 o = chest.m_82549_(f.ex.m_82490_(0.15D + rnd.m_188500_() * 0.35D));
			// Even indices spawn rays and odd ones spawn spew puffs; S=0.5 gives spewMax 28, split
			// 14 and 14.
			if ((i % 2) == 0) {
				schoolSpawn(spec, g(spec, "ray"), o, dir.m_82490_(speed), (0.6F + rnd.m_188501_() * 0.3F) * S, 14, FlightParticle.Course.FIREBALL,
						FlightParticle.Fade.LATE, FlightParticle.Mode.CROSS, dir, 0, rnd.m_188503_(4));
			} else {
				schoolSpawn(spec, art(g(spec, "spew"), t), o, dir.m_82490_(speed), (0.34F + rnd.m_188501_() * 0.16F) * S, 14,
						FlightParticle.Course.FIREBALL, FlightParticle.Fade.LATE, rnd.m_188503_(4));
			}
		}
		// 반짝이.
		for (int i = 0; i < Math.round(8.0F * S); i++) {
			// Twinkles spawn 0.6 ahead on a ring of radius up to 0.5·S, with a slight forward push
			// and an upward drift.
			double a = rnd.m_188500_() * (Math.PI * 2.0D);
			double r = rnd.m_188500_() * 0.5D * S;
			schoolSpawn(spec, g(spec, "twinkle"), chest.m_82549_(f.ex.m_82490_(0.6D)).m_82549_(f.side(a, r)),
					f.ex.m_82490_(0.02D).m_82520_(0.0D, 0.025D + rnd.m_188500_() * 0.03D, 0.0D), 0.28F * vary(),
					18 + rnd.m_188503_(10), FlightParticle.Course.NONE, FlightParticle.Fade.NONE, rnd.m_188503_(6));
		}
		// 구름.
		for (int i = 0; i < 2; i++) {
			// Two clouds form 1.6–2.6 ahead, slightly raised, with a side scatter scaled by S.
			schoolSpawn(spec, g(spec, "cloud"),
					chest.m_82549_(f.ex.m_82490_(1.6D + rnd.m_188500_()))
							.m_82520_(0.0D, 0.1D + rnd.m_188500_() * 0.4D, (rnd.m_188500_() - 0.5D) * 0.5D * S),
					f.ex.m_82490_(0.03D).m_82520_(0.0D, 0.012D, 0.0D), 0.45F * S * vary(), 14,
					FlightParticle.Course.SMOKE, FlightParticle.Fade.LATE, 6 + rnd.m_188503_(3));
		}
		// 학파별 추가 파티클.
		if (spec.school().art == School.Art.DARK) {
			// Only the DARK and ROT schools add extra particles; every other school stops after
			// the clouds.
			for (int i = 0; i < 3; i++) {
				schoolSpawn(spec, "dark_soul", chest.m_82549_(f.ex.m_82490_(0.5D + rnd.m_188500_() * 0.8D)).m_82549_(f.side(rnd.m_188500_() * (Math.PI * 2.0D), 0.3D * S)), f.ex.m_82490_(0.06D + rnd.m_188500_() * 0.04D).m_82520_(0.0D, 0.01D, 0.0D), 0.36F * S * vary(), 26, FlightParticle.Course.TRAIL, FlightParticle.Fade.LATE, rnd.m_188503_(3));
			}
		}
		if (spec.school().art == School.Art.ROT) {
			for (int i = 0; i < 4; i++) {
				schoolSpawn(spec, "rot_butterfly", chest.m_82549_(f.ex.m_82490_(0.4D + rnd.m_188500_() * 0.9D)).m_82549_(f.side(rnd.m_188500_() * (Math.PI * 2.0D), 0.3D * S)), f.ex.m_82490_(0.05D + rnd.m_188500_() * 0.04D).m_82520_(0.0D, 0.01D, 0.0D), 0.34F * S * vary(), 34, FlightParticle.Course.FLUTTER, FlightParticle.Fade.LATE, rnd.m_188503_(4));
			}
		}
	}

	// -----------------------------------------------------------------------
	// 신성 · 착탄
	// -----------------------------------------------------------------------
	public static void holyLanding(FlightSpec spec, Vec3 p, Vec3 facing) {
		SIZE = spec.size();
		FlightSpec.Tier t = spec.tier();
		// S comes from burstScale() rather than L(). chainLift only stretches the lifetimes of the
		// motes and the final glow.
		float S = spec.burstScale(); float chainLift = spec.afterOf(); Frame f = Frame.along(facing);
		RandomSource rnd = rnd();
		// 플래시.
		schoolSpawn(spec, "holy_flare", p, Vec3.f_82478_, 1.4F * S, 8);
		// 진행 방향을 기준으로 한 링 두 겹과 뒤쪽으로 뻗는 광선.
		schoolOriented(spec, "holy_ring", p, facing, 2.6F * S, FlightParticle.Mode.FLAT, 16, 0);
		schoolOriented(spec, "holy_ring", p, facing, 1.7F * S, FlightParticle.Mode.FLAT, 16, 3);
		// Unlike the fire landing, the ray count is round(rays·n) without the 3× factor.
		for (int i = 0; i < Math.round(spec.rays() * t.n); i++) {
			double th = rnd.m_188500_() * Math.PI * 2.0D, el = (rnd.m_188500_() - 0.5D) * Math.PI * 0.9D;
			// The backward weight ranges from 0 to about −0.9 and is never positive; at el near 0
			// a ray can lie almost flat across the facing.
			Vec3 v = f.ex.m_82490_(-Math.abs(Math.sin(el)) * 0.7D - rnd.m_188500_() * 0.2D)
					.m_82549_(f.ey.m_82490_(Math.cos(el) * Math.sin(th)))
					.m_82549_(f.ez.m_82490_(Math.cos(el) * Math.cos(th)));
			schoolOriented(spec, "holy_ray", p, v, (1.0F + rnd.m_188501_() * 0.6F) * S, FlightParticle.Mode.CROSS, 8, rnd.m_188503_(3));
		}
		// 솟아오르는 빛 알갱이.
		for (int i = 0; i < Math.round(spec.burst() * t.n); i++) {
			// el spans −0.24 to 0.96 rad, so most motes get a positive ey push, plus the constant
			// 0.01.
			double th = rnd.m_188500_() * Math.PI * 2.0D, el = (rnd.m_188500_() - 0.2D) * 1.2D;
			double dist = (0.07D + rnd.m_188500_() * 0.09D) * (0.6D + t.s * 0.4D);
			Vec3 v = f.ex.m_82490_(-Math.abs(Math.cos(th) * Math.cos(el)) * dist * 0.5D).m_82549_(f.ey.m_82490_(Math.sin(el) * dist + 0.01D)).m_82549_(f.ez.m_82490_(Math.sin(th) * Math.cos(el) * dist));
			// Lifetime is round(16·chainLift); afterOf() 1.5 gives 24.
			schoolSpawn(spec, "holy_mote", p, v, (0.30F + spec.L() * 0.08F) * t.s * vary(), Math.round(16.0F * chainLift), FlightParticle.Course.GEYSER, FlightParticle.Fade.LATE, 0);
		}
		// 반짝이.
		for (int i = 0; i < Math.round(4.0F * t.n); i++) {
			schoolSpawn(spec, "holy_twinkle", p.m_82549_(f.side(rnd.m_188500_() * Math.PI * 2.0D, (0.3D + rnd.m_188500_() * 0.6D) * S)),
					new Vec3(0.0D, 0.006D, 0.0D), 0.4F * t.s, 16);
		}
		// 천천히 떠오르는 먼지.
		for (int i = 0; i < Math.round(14.0F * t.n); i++) {
			double th = rnd.m_188500_() * Math.PI * 2.0D;
			schoolSpawn(spec, "holy_dust", p.m_82549_(f.side(th, (0.2D + rnd.m_188500_() * 0.9D) * S)).m_82549_(f.ex.m_82490_(-rnd.m_188500_() * 0.3D * S)),
					f.side(th, 0.003D).m_82520_(0.0D, 0.008D + rnd.m_188500_() * 0.008D, 0.0D), (0.2F + 0.08F * S) * vary(), 28 + rnd.m_188503_(14), FlightParticle.Course.NONE, FlightParticle.Fade.LATE, rnd.m_188503_(8));
		}
		// 두 번째 플래시.
		schoolSpawn(spec, "holy_flare", p, Vec3.f_82478_, 2.0F * S, 8, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 3);
		// 떨어지는 잎 — HUGE 티어만.
		int leaves = t == FlightSpec.Tier.HUGE ? 6 : 0;
		// Only the HUGE tier gets leaves; for any other tier the count is 0 and the loop never
		// runs.
		for (int i = 0; i < Math.round(leaves * t.n); i++) {
			double th = rnd.m_188500_() * Math.PI * 2.0D;
			double rr = (0.2D + rnd.m_188500_() * 0.7D) * S;
			schoolSpawn(spec, "holy_leaf10", p.m_82520_(0.0D, 0.3D * S, 0.0D).m_82549_(f.side(th, rr)),
					new Vec3((rnd.m_188500_() - 0.5D) * 0.02D, -0.012D - rnd.m_188500_() * 0.01D, (rnd.m_188500_() - 0.5D) * 0.02D),
					0.13F * vary(), 30, FlightParticle.Course.LEAF, FlightParticle.Fade.LATE, rnd.m_188503_(4));
		}
		// Glow is set 0.05·S behind the impact, and its lifetime also scales with chainLift:
		// round(18·chainLift).
		schoolSpawn(spec, "holy_glow", p.m_82549_(facing.m_82490_(-0.05D * S)), new Vec3(0.0D, 0.002D, 0.0D), 2.0F * S, Math.round(18.0F * chainLift), FlightParticle.Course.NONE, FlightParticle.Fade.EARLY, 0);
	}

	/**
	 * 신성 발동 플래시 — 평면 링, 플래시, 먼지, 앞쪽으로 떠오르는 빛 알갱이.
	 */
	public static void holyLaunch(FlightSpec spec, Vec3 p, Vec3 facing) {
		SIZE = spec.size();
		// Launch sizes use burstScale(), except the motes below, whose size reads spec.L().
		float S = spec.burstScale(); Frame f = Frame.along(facing);
		RandomSource rnd = rnd();
		schoolOriented(spec, "holy_cast", p, facing, 2.0F * S, FlightParticle.Mode.FLAT, 16, 0);
		schoolSpawn(spec, "holy_flare", p, Vec3.f_82478_, 1.0F * S, 8);
		for (int i = 0; i < 6; i++) {
			double th = rnd.m_188500_() * Math.PI * 2.0D;
			// Six dust grains on a small ring of radius 0.1–0.4 around p, drifting forward and up.
			schoolSpawn(spec, "holy_dust", p.m_82549_(f.side(th, 0.1D + rnd.m_188500_() * 0.3D)), f.ex.m_82490_(0.01D).m_82520_(0.0D, 0.008D, 0.0D), 0.20F * vary(), 20, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, rnd.m_188503_(3));
		}
		for (int i = 0; i < 4; i++) {
			double th = rnd.m_188500_() * Math.PI * 2.0D, rr = 0.02D + rnd.m_188500_() * 0.03D;
			// Four motes fly forward at 0.05–0.10 with a slight sideways spread of 0.02–0.05.
			schoolSpawn(spec, "holy_mote", p, f.ex.m_82490_(0.05D + rnd.m_188500_() * 0.05D).m_82549_(f.side(th, rr)), 0.26F + spec.L() * 0.05F, 14, FlightParticle.Course.NONE, FlightParticle.Fade.LATE, 0);
		}
	}

}
