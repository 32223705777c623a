/*
 * Schedules server-side swing sounds on a weapon art animation, using the roster clip with the
 * same id. Each swing window from ArtSwingTimeline becomes a timed event. The event finds the
 * weapon held in that hand, plays its base swing or fist smash sound, and adds a school sound when
 * the art resolves to one. Extra contact times from TornadoSwingTimeline get their own fire swish
 * events.
 */
package com.bk.arts.art;

import com.bk.arts.client.ParticleSchoolProfiles;
import com.bk.arts.vfx.ReviewedSkillSounds;
import com.bk.arts.vfx.effect.EffectStageConfig;
import com.bk.arts.vfx.effect.PiercingFang;
import com.bk.arts.vfx.effect.ReviewedArtVariants;
import com.bk.arts.vfx.flight.School;

import yesman.epicfight.api.animation.property.AnimationEvent;
import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

/** Attaches server-side swing sounds to weapon art animations. */
public final class ArtSwingSounds {
    private ArtSwingSounds() {
    }

    /**
     * Windows count as paired when the art's particle profile lists more than one hand school,
     * which makes ArtSwingTimeline mirror right-hand windows onto the off hand; with no profile
     * they are unpaired.
     */
    public static void attach(ActionAnimation animation, String id) {
        var clip = RosterAnimations.timeline().clip(id);
        var profile = ParticleSchoolProfiles.profile(id);
        attachTornadoSwishes(animation, clip);
        for (var span : ArtSwingTimeline.forClip(clip, profile != null
                && profile.handSchools().size() > 1)) {
            // Each event fires once at its window's start, so a merged window plays one sound, not
            // one per contact.
            animation.addEvents(AnimationEvent.InTimeEvent.create(
                    (float) span.start(), (patch, art, params) -> {
                        var self = patch.getOriginal();
                        // Sounds are played on the ServerLevel, so an entity in any other kind of
                        // level returns early.
                        if (!(self.m_9236_() instanceof net.minecraft.server.level.ServerLevel level)) return;
                        // Rejects an unknown hand name before anything plays
                        net.minecraft.world.InteractionHand.valueOf(span.hand());
                        var weapon = WeaponSwingTrails.held(self, id, span.hand());
                        if (weapon.m_41619_()) return;
                        var capability = yesman.epicfight.world.capabilities.EpicFightCapabilities.getItemStackCapability(weapon);
                        var category = capability.getWeaponCategory();
                        // Fists stay silent unless WeaponSwingTrails reports the stack as a bladed
                        // fist.
                        if (category == CapabilityItem.WeaponCategories.FIST
                                && !WeaponSwingTrails.bladedFist(weapon)) return;
                        // The profile's school for this hand is only a default that
                        // ReviewedArtVariants may replace; with no profile the default is NONE,
                        // and NONE means no school sound below.
                        EffectStageConfig.SchoolChoice school = ReviewedArtVariants.school(self, id,
                                profile == null ? EffectStageConfig.SchoolChoice.NONE : profile.forHand(span.hand()),
                                span.hand());
                        School soundSchool = school == EffectStageConfig.SchoolChoice.NONE ? null
                                : PiercingFang.configured(school);
                        var familyId = ArtWeaponFamilies.family(weapon);
                        // A blank roster family falls back to the lowercase weapon category name,
                        // so the checks below work on either source.
                        if (familyId.isBlank()) familyId = category.toString().toLowerCase(java.util.Locale.ROOT);
                        // Matching is by substring and heavy is tested first: 'greatsword' gives
                        // HEAVY, 'dagger' gives SMALL, only the exact 'curved_sword' also counts
                        // as small, and anything else, such as 'longsword', is MEDIUM.
                        boolean heavy = familyId.contains("greatsword")
                                || familyId.contains("greataxe")
                                || familyId.contains("colossal")
                                || familyId.contains("great_hammer")
                                || familyId.contains("greathammer");
                        boolean small = familyId.contains("dagger") || familyId.contains("twinblade")
                                || familyId.equals("curved_sword");
                        EffectStageConfig.SizeClass sc = heavy ? EffectStageConfig.SizeClass.HEAVY
                                : small ? EffectStageConfig.SizeClass.SMALL : EffectStageConfig.SizeClass.MEDIUM;
                        if (category == CapabilityItem.WeaponCategories.FIST) {
                            // Fists play the capability's smashing sound through the patch instead
                            // of the family base swing.
                            patch.playSound(capability.getSmashingSound(), 0.0F, 0.0F);
                        } else ArtBaseSwingSounds.play(level, self, weapon, familyId);
                        // The school sound is placed at m_20182_() offset by (0, 1, 0) and sized
                        // by the weapon class worked out above.
                        if (soundSchool != null) ReviewedSkillSounds.play(level, self.m_20182_().m_82520_(0.0, 1.0, 0.0),
                                soundSchool, "swing", sc);
                    }, AnimationEvent.Side.SERVER));
        }
    }

    /**
     * Adds one MEDIUM fire swing sound per extra contact, whatever weapon is held; a null sound
     * skips silently, otherwise it plays under SoundSource.PLAYERS with 0.65F and 1.0F.
     */
    private static void attachTornadoSwishes(ActionAnimation animation, RosterTimeline.Clip clip) {
        for (double contact : TornadoSwingTimeline.additional(clip)) {
            animation.addEvents(AnimationEvent.InTimeEvent.create((float) contact,
                    (patch, art, params) -> {
                        var self = patch.getOriginal();
                        if (!(self.m_9236_() instanceof net.minecraft.server.level.ServerLevel level)) return;
                        var sound = ReviewedSkillSounds.get(School.FIRE, "swing", EffectStageConfig.SizeClass.MEDIUM);
                        if (sound != null) level.m_6263_(null, self.m_20185_(), self.m_20186_() + 1.0,
                                self.m_20189_(), sound, net.minecraft.sounds.SoundSource.PLAYERS, 0.65F, 1.0F);
                    }, AnimationEvent.Side.SERVER));
        }
    }

}
