/*
 * Decides, without touching the game, which schools get approved swing or explosion sounds, which
 * swing variant to use and at what rate; ApprovedSchoolSounds feeds these answers into its lookup
 * and playback.
 */
package com.bk.arts.vfx;

/** Pure mapping from approved school sound categories and effect size to playback choices. */
public final class ApprovedSchoolSoundPolicy {
	public enum Role { SWING, RELEASE, EXPLOSION }

	public enum Size { SMALL, MEDIUM, LARGE }

	private ApprovedSchoolSoundPolicy() {}

	public static boolean swingSchool(String school) {
		return "dark".equals(school) || "death".equals(school) || "gravity".equals(school);
	}

	public static boolean explosionSchool(String school) {
		return "dark".equals(school) || "death".equals(school);
	}

	/** Larger sizes play at a lower pitch. */
	public static float rate(Role role, Size size) {
		if (role == Role.EXPLOSION) return switch (size) {
			case SMALL -> 2.0F;
			case MEDIUM -> 1.6F;
			case LARGE -> 1.45F;
		};
		// Swing and release share this table while explosions sit higher, so a small swing plays
		// at 1.4 and a small explosion at 2.0.
		return switch (size) {
			case SMALL -> 1.4F;
			case MEDIUM -> 1.1F;
			case LARGE -> 0.95F;
		};
	}

	/** Releases always use the second variant; swings pick one of four from the given random value. */
	public static int swingVariant(Role role, int random) {
		// floorMod keeps negative values in range: random -5 gives 3, so variant 4.
		return role == Role.RELEASE ? 2 : 1 + Math.floorMod(random, 4);
	}
}
