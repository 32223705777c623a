/*
 * Registers one charge sound per school bank and resolves a school name, through its aliases, to
 * that sound. The suppliers in BANKS yield sounds only after register has attached SOUNDS to the
 * mod event bus, so get must not run before registration completes.
 */
package com.bk.arts.vfx;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public final class ReviewedChargeSounds {
	private static final DeferredRegister<SoundEvent> SOUNDS =
			DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "bks_weapon_arts");
	private static final Map<String, Supplier<SoundEvent>> BANKS = new HashMap<>();
	static {
		// Each key becomes the id reviewed.charge.<key> under bks_weapon_arts and is also the
		// lookup key used by get.
		for (String key : new String[] {"fire","frost","lightning","holy","air","glintstone","gravity","dark","blood"}) {
			String id = "reviewed.charge." + key;
			BANKS.put(key, SOUNDS.register(id, () -> SoundEvent.m_262824_(
					new ResourceLocation("bks_weapon_arts", id))));
		}
	}
	private ReviewedChargeSounds() {}
	/** Maps school aliases onto the charge sound bank names. */
	public static String school(String school) {
		// A null school becomes an empty name, which has no bank, so get returns null for it.
		if (school == null) return "";
		return switch (school) {
			case "fiery", "frenzy" -> "fire";
			case "frosty", "ice" -> "frost";
			case "storm" -> "lightning";
			case "bloody", "bleed" -> "blood";
			case "rot", "poisonous" -> "poison";
			case "occult", "deep" -> "dark";
			case "sculk", "death", "destined_death" -> "dark";
			case "magic" -> "glintstone";
			case "velvet", "glint" -> "glintstone";
			case "wind" -> "air";
			case "void" -> "gravity";
			default -> school;
		};
	}
	public static SoundEvent get(String school) {
		String bank = school(school);
		// poison has no registered bank and is answered with a vanilla sound; any other name
		// without a bank, such as an unknown school, yields null.
		if (bank.equals("poison")) return SoundEvents.f_11775_;
		Supplier<SoundEvent> registered = BANKS.get(bank);
		return registered == null ? null : registered.get();
	}
	public static void register(IEventBus bus) { SOUNDS.register(bus); }
}
