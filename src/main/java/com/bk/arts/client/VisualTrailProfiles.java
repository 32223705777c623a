/*
 * Loads per-attack trail timing rules from a bundled JSON resource once, at class initialisation,
 * and uses them to shape both ribbon trails and particle or shader wake strength. attach()
 * rewrites an animation's trail list from a rule, while factor(), particleStrength() and the
 * wakeKey() overloads read the same rules at render time to pick a fade strength or a wake name.
 * The immutable PROFILES map is the shared state, and ORDER is derived from it. strength() is the
 * common ramp that every timed path ends in.
 */
package com.bk.arts.client;

import com.bk.arts.art.RosterAnimations;
import com.bk.arts.art.SourceVisualWindows;
import com.bk.arts.art.WeaponSwingTrails;
import com.bk.arts.vfx.effect.ArmamentsProperty;
import com.bk.arts.vfx.effect.EffectStageConfig;
import com.bk.arts.vfx.effect.ReviewedArtVariants;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.api.client.animation.Layer;
import yesman.epicfight.api.client.animation.property.ClientAnimationProperties;
import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.world.capabilities.entitypatch.EntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Timing for real ribbon trails and shader wakes. */
public final class VisualTrailProfiles {
   /**
    * Immutable after load and empty when the resource is absent, so every lookup then misses and
    * falls back.
    */
   private static final Map<String, Profile> PROFILES = load();
   /**
    * Cached once so factor() can visit every priority layer without allocating the values array
    * each call.
    */
   private static final Layer.Priority[] PRIORITIES = Layer.Priority.values();
   /**
    * Must stay declared after PROFILES, because profileOrder() reads PROFILES during static
    * initialisation and would otherwise see null.
    */
   private static final Map<String, Integer> ORDER = profileOrder();

   private VisualTrailProfiles() {}

   /**
    * Each entry under "profiles" needs "contact", "end" and "school"; "start" defaults to 0.0 and
    * "extendEnd" to false. A missing required key or a missing "profiles" object throws and fails
    * class initialisation. Read errors are rethrown unchecked.
    */
   private static Map<String, Profile> load() {
      try (InputStream in = VisualTrailProfiles.class.getResourceAsStream("/assets/bks_weapon_arts/weapon_art_visual_trails.json")) {
         if (in == null) {
            return Map.of();
         }

         JsonObject profiles = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("profiles");
         Map<String, Profile> loaded = new LinkedHashMap<>();
         for (Map.Entry<String, JsonElement> entry : profiles.entrySet()) {
            JsonObject rule = entry.getValue().getAsJsonObject();
            loaded.put(entry.getKey(), new Profile(
               rule.has("start") ? rule.get("start").getAsDouble() : 0.0,
               rule.get("contact").getAsDouble(), rule.get("end").getAsDouble(), rule.get("school").getAsString(),
               rule.has("extendEnd") && rule.get("extendEnd").getAsBoolean()
            ));
         }
         return Collections.unmodifiableMap(loaded);
      } catch (IOException e) {
         throw new IllegalStateException("Cannot read visual trail rules", e);
      }
   }

   /**
    * Starts at 0.5 and rises linearly to 1.0 over the first contact - 0.1 seconds of the clip. For
    * example, with contact 0.5 the ramp is 0.4, so elapsed 0.0 gives 0.5, 0.2 gives 0.75, and 0.4
    * or later stays at 1.0. A contact of 0.1 or less returns 1.0 immediately.
    */
   public static float strength(double elapsed, double contact) {
      double ramp = Math.max(0.0, contact - 0.1);
      return (float)(ramp <= 0.0 ? 1.0 : 0.5 + 0.5 * Math.max(0.0, Math.min(1.0, elapsed / ramp)));
   }

   /**
    * Only keys in the bks_weapon_arts namespace are looked up. The canonical clip name is tried
    * first; otherwise the text after the last '/' with the prefix removed is used, so
    * "bks_weapon_arts:biped/foo" and "bks_weapon_arts:foo" both look up "foo".
    */
   private static Profile named(String key) {
      if (key == null || !key.startsWith("bks_weapon_arts:")) {
         return null;
      }
      String canonical = ParticleSchoolProfiles.canonicalClip(key);
      if (canonical != null && PROFILES.containsKey(canonical)) {
         return PROFILES.get(canonical);
      } else {
         return PROFILES.get(key.substring(key.lastIndexOf('/') + 1).replace("bks_weapon_arts:", ""));
      }
   }

   /** Maps school names and their legacy visual-wake spellings onto one school choice. */
   static EffectStageConfig.SchoolChoice profileSchool(String school) {
      if (school == null) {
         return EffectStageConfig.SchoolChoice.NONE;
      } else {
         // Trimming and lowercasing make " Fire " and "FIERY" match, and any unrecognised name,
         // like null, yields NONE.
         return switch (school.trim().toLowerCase(Locale.ROOT)) {
            case "fire", "fiery" -> EffectStageConfig.SchoolChoice.FIRE;
            case "frost", "frosty" -> EffectStageConfig.SchoolChoice.FROST;
            case "lightning", "storm" -> EffectStageConfig.SchoolChoice.LIGHTNING;
            case "holy" -> EffectStageConfig.SchoolChoice.HOLY;
            case "glintstone" -> EffectStageConfig.SchoolChoice.GLINTSTONE;
            case "gravity", "magic" -> EffectStageConfig.SchoolChoice.GRAVITY;
            case "dark", "sculk" -> EffectStageConfig.SchoolChoice.DARK;
            case "blood", "bloody" -> EffectStageConfig.SchoolChoice.BLOOD;
            case "poison", "poisonous" -> EffectStageConfig.SchoolChoice.POISON;
            case "wind" -> EffectStageConfig.SchoolChoice.WIND;
            case "frenzy" -> EffectStageConfig.SchoolChoice.FRENZY;
            case "velvet" -> EffectStageConfig.SchoolChoice.VELVET;
            case "rot" -> EffectStageConfig.SchoolChoice.ROT;
            case "death", "destined_death" -> EffectStageConfig.SchoolChoice.DEATH;
            default -> EffectStageConfig.SchoolChoice.NONE;
         };
      }
   }

   /**
    * Gives each profiled key a rank equal to its position in PROFILES iteration, which factor()
    * uses to break ties between several running attacks.
    */
   private static Map<String, Integer> profileOrder() {
      Map<String, Integer> order = new HashMap<>();
      int index = 0;
      for (String key : PROFILES.keySet()) {
         order.put(key, index++);
      }

      return Map.copyOf(order);
   }

   /**
    * Returns the trail fade for whichever profiled attack is playing, or 1.0 when none is or the
    * entity is not living.
    */
   public static float factor(EntityPatch<?> entityPatch, float partialTick) {
      if (entityPatch instanceof LivingEntityPatch<?> patch) {
         if (patch.getAnimator() instanceof ClientAnimator animator) {
            String trailedAttack = null;
            int rank = Integer.MAX_VALUE;

            // Index 0 is the base layer and indices 1..length map to PRIORITIES[i - 1], so the
            // loop visits every layer exactly once.
            for (int i = 0; i <= PRIORITIES.length; i++) {
               Layer layer = i == 0 ? animator.baseLayer : animator.baseLayer.getLayer(PRIORITIES[i - 1]);
               AnimationPlayer player = layer.animationPlayer;
               if (player != null && !player.isEnd()) {
                  String key = RosterAnimations.nameOf(player.getRealAnimation());
                  Integer candidateRank = key == null ? null : ORDER.get(key);
                  // When several layers play profiled attacks, the lowest ORDER rank wins.
                  if (candidateRank != null && candidateRank < rank) {
                     trailedAttack = key;
                     rank = candidateRank;
                  }
               }
            }

            if (trailedAttack == null) {
               return 1.0F;
            } else {
               AnimationManager.AnimationAccessor<StaticAnimation> accessor = RosterAnimations.byName(trailedAttack);
               Optional<AnimationPlayer> optional = animator.getPlayer(accessor);
               AnimationPlayer player = optional == null ? null : optional.orElse(null);
               // Re-fetching the player by accessor and comparing the real animation guards
               // against the layer having moved on; any mismatch drops to the catalogue-wide scan.
               if (player != null && !player.isEnd() && player.getRealAnimation() != null && player.getRealAnimation().get() == accessor.get()) {
                  // Interpolates between the last two ticks, so prev 0.30, current 0.35 and
                  // partialTick 0.4 give 0.32.
                  double elapsed = player.getPrevElapsedTime() + (player.getElapsedTime() - player.getPrevElapsedTime()) * partialTick;
                  return strength(elapsed, PROFILES.get(trailedAttack).contact());
               } else {
                  return legacyFactor(patch, partialTick);
               }
            }
         }

         return legacyFactor(patch, partialTick);
      }

      return 1.0F;
   }

   /** Catalogue-wide fallback that scans every profiled attack for a running player. */
   private static float legacyFactor(LivingEntityPatch<?> patch, float partialTick) {
      // The first entry in PROFILES iteration whose animation is running decides the result; names
      // that do not resolve to an animation are skipped.
      for (Map.Entry<String, Profile> entry : PROFILES.entrySet()) {
         AnimationManager.AnimationAccessor<StaticAnimation> accessor = RosterAnimations.byName(entry.getKey());
         if (accessor == null) {
            continue;
         }
         Optional<AnimationPlayer> optional = patch.getAnimator().getPlayer(accessor);
         AnimationPlayer player = optional == null ? null : optional.orElse(null);
         if (player != null && !player.isEnd() && player.getRealAnimation() != null && player.getRealAnimation().get() == accessor.get()) {
            double elapsed = player.getPrevElapsedTime() + (player.getElapsedTime() - player.getPrevElapsedTime()) * partialTick;
            return strength(elapsed, entry.getValue().contact());
         }
      }

      return 1.0F;
   }

   /** Create a real ribbon for a profiled attack, or add the authored windows of an unprofiled one. */
   public static void attach(StaticAnimation animation, String clip) {
      // Clips without a timing rule get only the authored windows, if SourceVisualWindows has any,
      // and keep their trail list untouched.
      Profile profile = PROFILES.get(clip);
      if (profile == null) {
         SourceVisualWindows.Profile source = SourceVisualWindows.forClip(clip);
         if (source != null) ArtTrails.addAuthoredWindows(animation, source);
         return;
      }
      // The existing list is copied so the animation's own property list is never modified in
      // place.
      List<TrailInfo> trails = new ArrayList<>(animation.getProperty(ClientAnimationProperties.TRAIL_EFFECT).orElse(List.of()));
      if (trails.isEmpty()) {
         // With no authored trail, a default ribbon is built on the Tool_R joint from 0.3 to 2.1
         // units along negative z, tied to the main hand and spanning the rule's start to end.
         trails.add(
            TrailInfo.PREVIEWER_DEFAULT_TRAIL
               .unpackAsBuilder()
               .joint("Tool_R")
               .startPos(new Vec3(0.0, 0.0, -0.3))
               .endPos(new Vec3(0.0, 0.0, -2.1))
               .itemSkinHand(InteractionHand.MAIN_HAND)
               .time((float)profile.start(), (float)profile.end())
               .create()
         );
      } else {
         // Only the earliest-starting trail has its start moved to the rule's start; its end is
         // kept. On equal start times the lower index wins, because the comparison is strict.
         int earliest = 0;
         for (int i = 1; i < trails.size(); i++) {
            if (trails.get(i).startTime() < trails.get(earliest).startTime()) {
               earliest = i;
            }
         }

         TrailInfo first = trails.get(earliest);
         trails.set(earliest, first.unpackAsBuilder().time((float)profile.start(), first.endTime()).create());
      }

      // The latest-ending trail is lengthened but never shortened, so an end of 0.6 with a rule
      // end of 0.8 becomes 0.8, while 0.9 stays 0.9.
      if (profile.extendEnd() && !trails.isEmpty()) {
         int latest = 0;
         for (int i = 1; i < trails.size(); i++) {
            if (trails.get(i).endTime() > trails.get(latest).endTime()) {
               latest = i;
            }
         }

         TrailInfo last = trails.get(latest);
         trails.set(latest, last.unpackAsBuilder().time(last.startTime(), Math.max(last.endTime(), (float)profile.end())).create());
      }

      // The rebuilt list replaces the property as an immutable copy.
      animation.addProperty(ClientAnimationProperties.TRAIL_EFFECT, List.copyOf(trails));
   }

   /** Wake key from the attack profile's school, or the particle profile's main-hand wake. */
   public static String wakeKey(String key) {
      Profile profile = named(key);
      if (profile == null) {
         return ParticleSchoolProfiles.wake(key, InteractionHand.MAIN_HAND.name());
      } else {
         // Translates school names into wake spellings, the reverse of some profileSchool()
         // aliases; "sculk" becomes "dark", and unlisted schools such as "wind" pass through
         // unchanged.
         return switch (profile.school()) {
            case "fire" -> "fiery";
            case "frost" -> "frosty";
            case "blood" -> "bloody";
            case "death" -> "destined_death";
            case "sculk" -> "dark";
            case "glintstone" -> "glintstone";
            default -> profile.school();
         };
      }
   }

   /**
    * Returns null for keys outside the mod namespace or when the wielder's weapon may not show a
    * main-hand trail. A null wielder skips both the weapon check and the variant step. The school
    * comes from the timing rule first, then the particle profile, then NONE, and
    * ReviewedArtVariants may replace it for this wielder before it is turned into a wake.
    */
   public static String wakeKey(String key, LivingEntity wielder) {
      if (key == null || !key.startsWith("bks_weapon_arts:")) {
         return null;
      }
      String clip = key.substring(key.lastIndexOf('/') + 1).replace("bks_weapon_arts:", "");
      if (wielder == null) {
         return wakeKey(key);
      }
      if (!VisualTrailProfiles.allowsWeaponTrail(key, wielder, InteractionHand.MAIN_HAND.name())) return null;
      Profile profile = named(key);
      ParticleSchoolProfiles.Profile particle = ParticleSchoolProfiles.profile(key);
      return ReviewedArtVariants.wake(
         ReviewedArtVariants.school(
            wielder,
            key,
            profile != null
               ? profileSchool(profile.school())
               : (
                  particle == null
                     ? EffectStageConfig.SchoolChoice.NONE
                     : particle.school()
               )
         )
      );
   }

   /** Use the exact hand's school when the particle profile knows the clip. */
   public static String wakeKey(String key, LivingEntity wielder, String hand) {
      // A null wielder always passes, and a disallowed weapon yields null.
      if (wielder == null || VisualTrailProfiles.allowsWeaponTrail(key, wielder, hand)) {
         ParticleSchoolProfiles.Profile particle = ParticleSchoolProfiles.profile(key);
         // Clips unknown to the particle profile fall back to the two-argument form, which applies
         // its own namespace and weapon checks.
         if (particle == null) return wakeKey(key, wielder);
         EffectStageConfig.SchoolChoice school = particle.forHand(hand);
         if (wielder != null) school = ReviewedArtVariants.school(wielder, key, school, hand);
         // The hand string is limited to the two enum names, so InteractionHand.valueOf below
         // cannot throw. An armament wake is used only when no school was found and the clip has
         // authored windows.
         if (school == EffectStageConfig.SchoolChoice.NONE && wielder != null
            && SourceVisualWindows.forClip(key) != null
            && ("MAIN_HAND".equals(hand) || "OFF_HAND".equals(hand))) {
            String armament = ArmamentsProperty.currentWakeOf(
               wielder.m_21120_(InteractionHand.valueOf(hand)), wielder.m_9236_().m_46467_());
            if (armament != null && !armament.isBlank()) return armament;
         }
         // A NONE school still goes through ParticleSchoolProfiles.wake, which decides what that
         // yields.
         return ParticleSchoolProfiles.wake(school);
      }
      return null;
   }

   /**
    * Passing a null hand disables per-hand filtering in every step below.
    */
   public static float particleStrength(String key, double elapsed) {
      return particleStrength(key, elapsed, null);
   }

   /** Whether one of the clip's ribbon trails for the hand is active at this time. */
   private static boolean ribbonVisible(String key, double elapsed, String hand) {
      if (key == null || !key.startsWith("bks_weapon_arts:")) return false;
      String clip = ParticleSchoolProfiles.canonicalClip(key);
      if (clip == null) clip = key.substring(key.lastIndexOf('/') + 1).replace("bks_weapon_arts:", "");
      AnimationManager.AnimationAccessor<StaticAnimation> accessor = RosterAnimations.byName(clip);
      if (accessor == null) return false;
      for (TrailInfo trail : accessor.get().getProperty(ClientAnimationProperties.TRAIL_EFFECT).orElse(List.of())) {
         InteractionHand trailHand = trail.hand();
         // A null hand accepts every trail, but a trail with no hand never matches a named hand.
         if (hand != null && (trailHand == null || !trailHand.name().equals(hand))) continue;
         // A tolerance of 1e-6 keeps frame-boundary times inside the window, so a trail ending at
         // 0.5 still counts at 0.5000005.
         if (elapsed >= trail.startTime() - 1.0E-6 && elapsed <= trail.endTime() + 1.0E-6) return true;
      }
      return false;
   }

   /** One rule for weapon overlays. */
   public static boolean allowsWeaponTrail(String key, LivingEntity wielder, String hand) {
      if (SourceVisualWindows.disabled(key)) return false;
      return wielder == null || WeaponSwingTrails.allowedWeapon(wielder, key, hand);
   }

   /**
    * Checks run in priority order: startup preparation forces full strength, then a visible ribbon
    * uses the ramp, then a timing rule, then the particle profile. Example: a rule with start 0.2
    * and end 0.6 returns 0.0 at elapsed 0.1 when no ribbon is visible.
    */
   public static float particleStrength(String key, double elapsed, String hand) {
      if (!SourceVisualWindows.disabled(key) && ElementalTrailStartup.preparation(key, elapsed, hand)) return 1.0F;
      Profile profile = named(key);
      if (ribbonVisible(key, elapsed, hand)) {
         return profile == null ? 1.0F : strength(elapsed, profile.contact());
      }
      if (profile != null) {
         // The start-to-end window is enforced only when start is positive; rules starting at 0.0
         // ramp at any elapsed time.
         if (profile.start() > 0.0 && (elapsed < profile.start() - 1.0E-6 || elapsed > profile.end() + 1.0E-6)) return 0.0F;
         return strength(elapsed, profile.contact());
      }
      return hand == null ? ParticleSchoolProfiles.strength(key, elapsed) : ParticleSchoolProfiles.strength(key, elapsed, hand);
   }

   /**
    * Times share the animation's elapsed-time units, and school keeps the raw JSON spelling so
    * both profileSchool() and wakeKey() can map it.
    */
   private record Profile(double start, double contact, double end, String school, boolean extendEnd) {}
}
