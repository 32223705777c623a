/*
 * Decides whether a weapon swing in a clip should draw a trail for a given hand. eligible chains
 * the other checks in order: attached looks for a trail window on that hand, allowedWeapon judges
 * the stack that held resolves, and the clip's effect bindings and resolved school must also
 * permit it. Hands are passed as the strings MAIN_HAND and OFF_HAND, and eligible and attached
 * reject any other value.
 */
package com.bk.arts.art;

import com.bk.arts.client.ParticleSchoolProfiles;
import com.bk.arts.vfx.effect.EffectStageConfig;
import com.bk.arts.vfx.effect.ReviewedArtVariants;
import com.bk.arts.vfx.effect.RosterEffectBindings;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

public final class WeaponSwingTrails
{
    private WeaponSwingTrails() { }

    /** An empty hand in a paired art swings with the main-hand item. */
    public static ItemStack held(LivingEntity actor, String clip, String hand)
    { if (actor == null || !("MAIN_HAND".equals(hand) || "OFF_HAND".equals(hand))) return ItemStack.f_41583_; ItemStack stack = actor.m_21120_(InteractionHand.valueOf(hand));
        // The guard above lets only the two hand names through, because InteractionHand.valueOf
        // throws for any other string. A clip that does not resolve to a timeline clip keeps the
        // empty stack.
        if (stack.m_41619_())
        { String id = ParticleSchoolProfiles.canonicalClip(clip); RosterTimeline.Clip source = id == null ? null : RosterAnimations.timeline().clip(id);
            if (source != null && RosterAnimations.pairedArt(source.skill())) stack = actor.m_21205_(); } return stack; }

    /**
     * Returns false at the first failing step, so bindings and schools are only consulted for an
     * attached clip with a qualifying weapon. The profile's choice for the hand is only the
     * fallback given to ReviewedArtVariants.school, and with no profile that fallback is NONE.
     */
    public static boolean eligible(LivingEntity actor, String clip, String hand)
    { if (actor == null || !attached(clip, hand) || !allowedWeapon(actor, clip, hand)) return false;
        String id = ParticleSchoolProfiles.canonicalClip(clip); if (!RosterEffectBindings.weaponTrailsEnabled(id)) return false;
        var profile = ParticleSchoolProfiles.profile(clip); EffectStageConfig.SchoolChoice fallback = profile == null
            ? EffectStageConfig.SchoolChoice.NONE : profile.forHand(hand);
        return ReviewedArtVariants.school(actor, clip, fallback, hand) != EffectStageConfig.SchoolChoice.NONE; }

    public static boolean attached(String clip, String hand)
    { if (!"MAIN_HAND".equals(hand) && !"OFF_HAND".equals(hand)) return false;
        String id = ParticleSchoolProfiles.canonicalClip(clip); if (id == null) return false;
        RosterTimeline.Clip source = RosterAnimations.timeline().clip(id); if (source == null) return false;
        // Authored windows take precedence: when they exist, only their ribbon windows decide and
        // phase-derived spans are never consulted.
        var authored = SourceVisualWindows.forClip(clip);
        if (authored != null) return authored.ribbon().stream().anyMatch(w -> w.hand().equals(hand));
        var profile = ParticleSchoolProfiles.profile(clip);
        // Spans are built as paired when the profile lists more than one hand school, e.g. two
        // schools give paired true.
        boolean paired = profile != null && profile.handSchools().size() > 1;
        return RosterTrailWindows.spans(source.phases(), paired).stream().anyMatch(w -> w.hand().equals(hand)); }

    /**
     * Goes through held, so an empty hand in a paired art is judged by the main-hand item. An
     * empty stack never qualifies, and a FIST item qualifies only when bladedFist finds the claw
     * or pata family.
     */
    public static boolean allowedWeapon(LivingEntity entity, String clip, String hand)
    { ItemStack stack = held(entity, clip, hand); return !stack.m_41619_() && (EpicFightCapabilities.getItemStackCapability(stack).getWeaponCategory()
        != CapabilityItem.WeaponCategories.FIST || bladedFist(stack)); }

    public static boolean bladedFist(ItemStack stack)
    { String family = ArtWeaponFamilies.family(stack); return "claw".equals(family) || "pata".equals(family); }
}
