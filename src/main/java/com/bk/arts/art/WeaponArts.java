/*
 * Turns a server player's art inputs (press, release and clicks carrying direction bits) into the
 * behaviour of the weapon art on the held item. The three-argument input() is the single
 * dispatcher. It rejects players outside Epic Fight mode, lets roster skills claim the input,
 * handles attack clicks, and buffers inputs while the player is busy. It then tries the moonknight
 * stance, an open Crucible follow-up, the stamped skill and charge releases, and finally switches
 * on artOf(). Each paid move checks stamina, consumes mana, plays the clip and then deducts
 * stamina, with creative players exempt except for the stomp. Per-player state lives in two
 * UUID-keyed concurrent maps: the Crucible follow-up deadline and the moonknight combo position.
 */
package com.bk.arts.art;

import com.bk.arts.BKWeaponArts;
import com.bk.arts.compat.WeaponArtCoatings;
import com.bk.arts.config.ArtConfig;
import com.bk.arts.mana.ManaPools;
import com.bk.arts.mana.OwnArtMana;
import com.bk.arts.portable.BkWeaponSkills;
import com.bk.arts.portable.PortableArts;
import com.bk.arts.portable.PortableErArts;
import com.bk.arts.portable.RosterArtSkill;
import com.bk.arts.scroll.ArtCatalogue;
import com.bk.arts.scroll.ArtStamp;
import com.bk.arts.vfx.effect.Morphs;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCategory;

/**
 * Executes weapon arts from player input on the server.
 */
public final class WeaponArts {
    /**
     * Never instantiated; every member is static.
     */
    private WeaponArts() {
    }

    /** The stance family a held stance weapon art belongs to. */
    public enum StanceFamily {
        GREATSWORD,
        KATANA
    }

    /** The held-stance family of the given art, or {@code null} for a non-stance art. */
    public static StanceFamily familyOf(WeaponArt art) {
        if (art == null) {
            return null;
        }
        // Only the five listed stance arts have a family. Example: STANCE_MOONLIGHT maps to
        // GREATSWORD, so stance() gives it the 6-tick entry lock and plays GS_STANCE_ATTACK2 on a
        // right click.
        return switch (art) {
            case STANCE, STANCE_MOONLIGHT, MOONKNIGHT_STANCE -> StanceFamily.GREATSWORD;
            case KATANA_STANCE, KATANA_STANCE_MAGIC -> StanceFamily.KATANA;
            default -> null;
        };
    }

    /** Stamina each stance attack swing draws. */
    public static final float STANCE_ATTACK_STAMINA = 2.0f;
    /**
     * Ticks the Katana stance entry locks for — read from the stance-enter animation's own length.
     * Falls back to 3 ticks if the clip is unavailable.
     */
    private static long katanaEntryTicks() {
        var stance = ArtAnimations.KATANA_STANCE_ENTER;
        if (stance == null || stance.get() == null) {
            return 3L;
        }
        // Converts the clip length from seconds to ticks at 20 per second and rounds up, never
        // going below 3. Example: 0.6 s gives 12 ticks; 0.1 s gives 2, which is raised to 3.
        return Math.max(3L, (long) Math.ceil(stance.get().getTotalTime() * 20f));
    }

    /** Flat mana cost of a weapon art. */
    public static final float ART_MANA_COST = 10f;
    /** Tick count handed to the stomp morph on the follow-up strike. */
    private static final int STOMP_CONTACT_TICKS = 15;

    /** Window for Crucible chaining the Rush after the downward strike: game time until which it stays open. */
    private static final Map<UUID, Long> CRUCIBLE_WINDOW = new ConcurrentHashMap<>();
    /**
     * Added to the current game time when the window opens. Expired entries are not removed; they
     * simply read as closed because crucibleFollowUpOpen compares against the stored deadline.
     */
    private static final int CRUCIBLE_WINDOW_TICKS = 68;

    /** Moonknight stance animation keys. */
    static final String MOON = "bks_weapon_arts:biped/moonknight/";

    /**
     * Keys are resolved through AnimationManager.byKey only when the clip is played. A key that
     * fails to resolve is logged and the swing is not played.
     */
    private static final String MOON_U_CROSS = MOON + "biped_rellana_upward_cross";
    private static final String MOON_CROSS_DOWN = MOON + "biped_rellana_cross_down";
    private static final String MOON_DASH_L_STAB = MOON + "biped_dash_left_rellana_slice_stab";
    private static final String MOON_BASIC1 = MOON + "biped_rellana_basic1";
    private static final String MOON_SPIN = MOON + "biped_rellana_afterbasic_spin";
    private static final String MOON_DASH_R_SLASH = MOON + "biped_dash_right_rellana_slice_upper_slash";
    private static final String MOON_R_CROSS = MOON + "biped_rellana_right_upward_slash_cross";

    /** Backstep slash: played on a backward click. */
    private static final String MOON_BACKSTEP = MOON + "biped_rellana__backstep_right_upward_slash";

    /** Dash steps: a sideways click plays the step and chains the matching strike after it. */
    private static final String MOON_DASH_L_STEP = MOON + "biped_dash_left";
    private static final String MOON_DASH_R_STEP = MOON + "biped_dash_right";

    /** Alternate-click opener. */
    private static final String MOON_PREULT = MOON + "biped_rellana_preult";
    /** Alternate-click finisher after the Preult. */
    private static final String MOON_DEMISE = MOON + "biped_rellana_knights_demise";

    /** Position in the moonknight combo. */
    private enum MoonMove {
        /**
         * A player with no entry in MOON_COMBO is at the start of the combo; moonMoveFor then
         * picks from the held directions alone.
         */
        UPWARD_CROSS, LEFT1, LEFT2, RIGHT1, RIGHT2, PREULT
    }

    /** A resolved moonknight swing: {@code chained} is queued after {@code clip}; {@code next} is the combo position it leaves. */
    record MoonPick(String clip, String chained, MoonMove next) {
    }

    /** Where the moonknight combo is, per player. */
    private static final Map<UUID, MoonMove> MOON_COMBO = new ConcurrentHashMap<>();

    /**
     * Directions of 0 make moonMoveFor treat the click as neutral.
     */
    public static void input(ServerPlayer player, ArtInput input) {
        input(player, input, 0);
    }

    /** The weapon art of the entity's main-hand item, or {@code null} if it has none or it doesn't fit. */
    public static WeaponArt artOf(LivingEntity entity) {
        if (entity == null) {
            return null;
        }
        // Resolution order: the stamped id through the catalogue, otherwise the config default for
        // the weapon category's string form; either way the art must then fit the player and the
        // stack.
        ItemStack stack = entity.m_21205_();
        if (!ArtCompatibility.allows(stack)) {
            return null;
        }
        WeaponCategory category = categoryOf(stack);
        if (category == null) {
            return null;
        }
        String artId = ArtStamp.get(stack);
        WeaponArt art = ArtCatalogue.art(artId);
        if (art == null) {
            art = ArtConfig.defaultArtFor(category.toString());
        }
        if (art == null) {
            return null;
        }
        // The patch may be null for an entity without a PlayerPatch; it is passed unchanged to the
        // fit checks.
        PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(entity, PlayerPatch.class);
        // A stamp equal to the stack's default art uses the item-bound fit rule; any other stamp,
        // or no stamp at all with a config default, uses the weapon fit rule.
        if (artId != null && artId.equals(DefaultArts.forStack(stack))) {
            return art.fitsItemBound(patch, stack) ? art : null;
        }
        return art.fitsWeapon(patch, stack) ? art : null;
    }

    /**
     * Returns null for a null stack, when m_41619_ reports true, or when the stack has no item
     * capability.
     */
    private static WeaponCategory categoryOf(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return null;
        }
        CapabilityItem capability = EpicFightCapabilities.getItemStackCapability(stack);
        return capability == null ? null : capability.getWeaponCategory();
    }

    /**
     * Returns true whenever a matching container exists, even if requestCasting refuses. input()
     * therefore treats the press as handled and skips the built-in art switch.
     */
    private static boolean castStampedArt(ServerPlayerPatch patch, ServerPlayer player) {
        SkillContainer container = stampedContainer(patch, player);
        if (container == null) {
            return false;
        }
        WeaponArtCoatings.CastAttempt attempt = WeaponArtCoatings.beforeCast(container, patch);
        WeaponArtCoatings.afterCast(attempt, patch, container.requestCasting(patch, null));
        return true;
    }

    /** Starts the stamped roster art with a single action, if it supports that. */
    public static boolean trySingleActionArt(ServerPlayer player) {
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        // Every condition here blocks a one-action start: no patch, the player checks failing, a
        // vehicle, non-Epic Fight mode, a state that forbids skills, a skill already held, an
        // active stance, or any pending follow-up.
        if (patch == null || !player.m_6084_() || player.m_5833_() || player.m_20202_() != null
                || patch.getPlayerMode() != PlayerPatch.PlayerMode.EPICFIGHT
                || !patch.getEntityState().canUseSkill() || patch.getHoldingSkill() != null
                || StanceTracker.isInStance(player) || followUpPending(player)) {
            return false;
        }
        SkillContainer container = stampedContainer(patch, player);
        if (container != null && container.getSkill() instanceof RosterArtSkill skill
                && skill.canStartWithOneAction(player)) {
            // Success needs both the cast request accepted and the skill reporting that this
            // player owns the session afterwards.
            return container.requestCasting(patch, null) && skill.ownsSession(player);
        }
        return false;
    }

    /** The art-slot container, if it holds exactly the skill stamped on the held item. */
    private static SkillContainer stampedContainer(ServerPlayerPatch patch, ServerPlayer player) {
        // The stamp is redirected first, so the slot must hold the redirected id. The container
        // must match by registry-name string and also be the same object the catalogue returns for
        // that id.
        String artId = PortableArts.redirect(ArtStamp.get(player.m_21205_()));
        if (artId == null) {
            return null;
        }
        SkillContainer container = patch.getSkill(ArtSkillSlot.ART);
        if (container == null || container.getSkill() == null) {
            return null;
        }
        if (container.getSkill().getRegistryName() == null
                || !artId.equals(container.getSkill().getRegistryName().toString())) {
            return null;
        }
        return ArtCatalogue.skill(artId) == container.getSkill() ? container : null;
    }

    /** Whether the held item is stamped with a skill that is not a built-in weapon art. */
    private static boolean carriesStampedSkill(ServerPlayer player) {
        String artId = PortableArts.redirect(ArtStamp.get(player.m_21205_()));
        // True when the id names a catalogue skill with no built-in art. input() then stops
        // instead of falling back to the config default art.
        return artId != null && ArtCatalogue.skill(artId) != null && ArtCatalogue.art(artId) == null;
    }

    /**
     * Release is ignored. Any other input while the window is open plays the Rush. Otherwise only
     * a press with player.m_20096_() true starts the downward strike, and the window opens only if
     * that strike actually played.
     */
    private static void crucible(ServerPlayerPatch patch, ServerPlayer player, ArtInput input) {
        if (input == ArtInput.ART_RELEASE) {
            return;
        }
        if (crucibleFollowUpOpen(player)) {
            crucibleFollowUp(patch, player);
            return;
        }
        if (input != ArtInput.ART_PRESS || !player.m_20096_()) {
            return;
        }
        if (playCrucible(patch, player, CrucibleAnimations.CRUCIBLE_DOWNWARD)) {
            openCrucibleWindow(player);
        }
    }

    /**
     * A pending follow-up blocks single-action arts and makes input() buffer busy inputs for 45
     * ticks instead of 8.
     */
    public static boolean followUpPending(ServerPlayer player) {
        return StompTracker.canFollowUp(player) || crucibleFollowUpOpen(player)
                || BkWeaponSkills.followUpPending(player);
    }

    private static void openCrucibleWindow(ServerPlayer player) {
        // Example: opened at game time 1000, the deadline is 1068, and the window stays open
        // through tick 1068 inclusive.
        CRUCIBLE_WINDOW.put(player.m_20148_(), player.m_284548_().m_46467_() + CRUCIBLE_WINDOW_TICKS);
    }

    public static boolean crucibleFollowUpOpen(ServerPlayer player) {
        if (player == null) {
            return false;
        }
        Long until = CRUCIBLE_WINDOW.get(player.m_20148_());
        return until != null && player.m_284548_().m_46467_() <= until;
    }

    public static void crucibleFollowUp(ServerPlayerPatch patch, ServerPlayer player) {
        // The window is cleared before the Rush is attempted, so it cannot be chained twice. It is
        // also lost if the Rush fails for lack of stamina or mana.
        CRUCIBLE_WINDOW.remove(player.m_20148_());
        playCrucible(patch, player, CrucibleAnimations.CRUCIBLE_RUSH);
    }

    /** Plays the Crucible downward strike without costs and opens the follow-up window. */
    public static void castCrucibleStrike(ServerPlayerPatch patch) {
        // Costs nothing and skips the stamina and mana checks. It runs only when the patch's
        // player passes m_20096_() and the downward clip exists.
        if (patch != null && patch.getOriginal() != null && patch.getOriginal().m_20096_()
                && CrucibleAnimations.CRUCIBLE_DOWNWARD != null) {
            WeaponArtActivity.play(patch, CrucibleAnimations.CRUCIBLE_DOWNWARD, 0.0F);
            openCrucibleWindow(patch.getOriginal());
        }
    }

    /**
     * Entry point for callers outside the input path; it does nothing once the window has closed.
     */
    public static void spellFollowUpCrucible(ServerPlayer player) {
        if (!crucibleFollowUpOpen(player)) {
            return;
        }
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        if (patch != null) {
            crucibleFollowUp(patch, player);
        }
    }

    /**
     * Stamina is checked before mana so that no mana is spent on a move that cannot be afforded.
     * Stamina is deducted only after the clip plays. Mana is priced by OwnArtMana under the
     * "way_of_crucible" key.
     */
    private static boolean playCrucible(ServerPlayerPatch patch, ServerPlayer player,
            AnimationManager.AnimationAccessor<? extends StaticAnimation> accessor) {
        if (accessor == null) {
            return false;
        }
        boolean creative = player.m_7500_();
        if (!creative && !patch.hasStamina(STANCE_ATTACK_STAMINA)) {
            return false;
        }
        if (!creative && !ManaPools.tryConsume(player, OwnArtMana.cost("way_of_crucible", player))) {
            player.m_5661_(Component.m_237113_("Not enough mana."), true);
            return false;
        }
        WeaponArtActivity.play(patch, accessor, 0.0F);
        if (!creative) {
            // Clamped at zero. Example: 1.5 stamina against a modified consume of 2.0 leaves 0,
            // not -0.5.
            patch.setStamina(Math.max(0.0F, patch.getStamina() - patch.getModifiedStaminaConsume(STANCE_ATTACK_STAMINA)));
        }
        return true;
    }

    /**
     * Follows the same order as playCrucible, priced under "colossus_slayer". It returns silently
     * if the clip key does not resolve.
     */
    private static void colossusSlayer(ServerPlayerPatch patch, ServerPlayer player) {
        AnimationManager.AnimationAccessor<? extends StaticAnimation> accessor =
                AnimationManager.byKey("er_animations:biped/greatsword/greatsword_colossus_slayer");
        if (accessor == null) {
            return;
        }
        boolean creative = player.m_7500_();
        if (!creative && !patch.hasStamina(STANCE_ATTACK_STAMINA)) {
            return;
        }
        if (!creative && !ManaPools.tryConsume(player, OwnArtMana.cost("colossus_slayer", player))) {
            player.m_5661_(Component.m_237113_("Not enough mana."), true);
            return;
        }
        WeaponArtActivity.play(patch, accessor, 0.0F);
        if (!creative) {
            patch.setStamina(Math.max(0.0F, patch.getStamina() - patch.getModifiedStaminaConsume(STANCE_ATTACK_STAMINA)));
        }
    }

    /**
     * A press resets the combo and dash chain and enters the stance with a lock of 0; release
     * resets both and exits. Clicks outside the stance are ignored.
     */
    private static void moonStance(ServerPlayerPatch patch, ServerPlayer player, ArtInput input, int directions) {
        switch (input) {
            case ART_PRESS:
                if (player.m_20096_()) {
                    MOON_COMBO.remove(player.m_20148_());
                    MoonDashChain.clear(player);
                    StanceTracker.enter(player, 0L);
                }
                break;
            case ART_RELEASE:
                MOON_COMBO.remove(player.m_20148_());
                MoonDashChain.clear(player);
                StanceTracker.exit(player);
                break;
            case RIGHT_CLICK:
            case ALT_CLICK: {
                if (!StanceTracker.isInStance(player)) {
                    return;
                }
                // While the dash chain is locked, the click is held by MoonDashChain rather than
                // played, so it is not lost mid-dash.
                if (MoonDashChain.locked(player)) {
                    MoonDashChain.holdClick(player, input, directions);
                    return;
                }
                MoonMove current = MOON_COMBO.get(player.m_20148_());
                MoonPick pick;
                // An alt click from the PREULT position plays Demise and ends the combo. From any
                // other position it plays Preult and records PREULT.
                if (input == ArtInput.ALT_CLICK) {
                    pick = current == MoonMove.PREULT
                            ? new MoonPick(MOON_DEMISE, null, null)
                            : new MoonPick(MOON_PREULT, null, MoonMove.PREULT);
                } else {
                    pick = moonMoveFor(current, directions);
                }
                commitMoonMove(patch, player, pick);
                break;
            }
            default:
                break;
        }
    }

    /**
     * The combo position advances only when the swing actually played. A refused swing keeps the
     * current position for the next click.
     */
    private static void commitMoonMove(ServerPlayerPatch patch, ServerPlayer player, MoonPick pick) {
        if (!playMoonMove(patch, player, pick)) {
            return;
        }
        if (pick.next() == null) {
            MOON_COMBO.remove(player.m_20148_());
        } else {
            MOON_COMBO.put(player.m_20148_(), pick.next());
        }
    }

    private static boolean playMoonMove(ServerPlayerPatch patch, ServerPlayer player, MoonPick pick) {
        // Clicks are refused during the stance's exit lock as well as outside the stance.
        if (!StanceTracker.isInStance(player) || StanceTracker.exitLocked(player)) {
            return false;
        }
        AnimationManager.AnimationAccessor<? extends StaticAnimation> accessor = AnimationManager.byKey(pick.clip());
        if (accessor == null) {
            BKWeaponArts.LOGGER.warn("moonknight clip did not resolve: {}", pick.clip());
            return false;
        }
        boolean creative = player.m_7500_();
        if (!creative && !patch.hasStamina(STANCE_ATTACK_STAMINA)) {
            return false;
        }
        if (!creative && !ManaPools.tryConsume(player, OwnArtMana.cost("moonknight_stance", player))) {
            player.m_5661_(Component.m_237113_("Not enough mana."), true);
            return false;
        }
        WeaponArtActivity.play(patch, accessor, 0.0F);
        if (!creative) {
            patch.setStamina(Math.max(0.0F, patch.getStamina() - patch.getModifiedStaminaConsume(STANCE_ATTACK_STAMINA)));
        }
        // The lock is set for every played swing, even one with no chained clip. A follow-up is
        // queued only when the pick carries one.
        MoonDashChain.lock(player, pick.clip(), pick.chained());
        if (pick.chained() != null) {
            MoonDashChain.queue(player, pick.clip(), pick.chained());
        }
        return true;
    }

    /**
     * Picks the next moonknight swing from the combo position and the held direction bits
     * (2 = back, 4 = left, 8 = right, 0 = none).
     */
    private static MoonPick moonMoveFor(MoonMove move, int directions) {
        // Bits are tested independently, so several can be set at once; neutral means no bits set
        // at all.
        boolean left = (directions & 4) != 0;
        boolean right = (directions & 8) != 0;
        boolean back = (directions & 2) != 0;
        boolean neutral = directions == 0;
        if (move != null) {
            MoonPick pick = switch (move) {
                // UPWARD_CROSS continues only when no direction bit is set. Example: a neutral
                // click plays the cross-down and ends the combo, while a left click falls through
                // to the left dash step.
                case UPWARD_CROSS -> !left && !right && !back ? new MoonPick(MOON_CROSS_DOWN, null, null) : null;
                case LEFT1 -> left || neutral ? new MoonPick(MOON_BASIC1, null, MoonMove.LEFT2) : null;
                case LEFT2 -> left || neutral ? new MoonPick(MOON_SPIN, null, null) : null;
                case RIGHT1 -> right || neutral ? new MoonPick(MOON_R_CROSS, null, MoonMove.RIGHT2) : null;
                case RIGHT2 -> right || neutral ? new MoonPick(MOON_CROSS_DOWN, null, null) : null;
                // PREULT only reaches here on a right click, because alt clicks are resolved in
                // moonStance. It yields no continuation, so the directional default below applies.
                case PREULT -> null;
            };
            if (pick != null) {
                return pick;
            }
        }
        // Fallback priority is left, then right, then back. Example: directions 12 (left and
        // right) pick the left dash step with the left stab chained and set position LEFT1.
        if (left) {
            return new MoonPick(MOON_DASH_L_STEP, MOON_DASH_L_STAB, MoonMove.LEFT1);
        }
        if (right) {
            return new MoonPick(MOON_DASH_R_STEP, MOON_DASH_R_SLASH, MoonMove.RIGHT1);
        }
        if (back) {
            return new MoonPick(MOON_BACKSTEP, null, null);
        }
        // With no direction bits, a click starts the combo with the upward cross.
        return new MoonPick(MOON_U_CROSS, null, MoonMove.UPWARD_CROSS);
    }

    private static void stance(ServerPlayer player, ArtInput input, WeaponArt art) {
        StanceFamily family = familyOf(art);
        switch (input) {
            case ART_PRESS:
                if (player.m_20096_()) {
                    boolean wasInStance = StanceTracker.isInStance(player);
                    // Greatsword stances lock entry for 6 ticks; katana stances lock for the
                    // length of the entry clip.
                    StanceTracker.enter(player, family == StanceFamily.KATANA ? katanaEntryTicks() : 6L);
                    // The katana entry clip plays only on a fresh entry that succeeded, not when
                    // the press arrives while already in the stance.
                    if (family == StanceFamily.KATANA && !wasInStance && StanceTracker.isInStance(player)) {
                        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
                        if (patch != null) {
                            WeaponArtActivity.play(patch, ArtAnimations.KATANA_STANCE_ENTER, 0.0F);
                        }
                    }
                }
                break;
            case ART_RELEASE:
                StanceTracker.exit(player);
                break;
            case RIGHT_CLICK:
                // Right clicks during the entry or exit lock are dropped rather than buffered.
                if (StanceTracker.entryLocked(player) || StanceTracker.exitLocked(player)) {
                    return;
                }
                if (StanceTracker.isInStance(player)) {
                    ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
                    boolean creative = player.m_7500_();
                    // Because && binds tighter than ||, creative players skip both costs. For
                    // others, mana is consumed only after the stamina check passes.
                    if (patch != null && (creative || patch.hasStamina(STANCE_ATTACK_STAMINA)
                            && ManaPools.tryConsume(player, OwnArtMana.stanceCost(player)))) {
                        WeaponArtActivity.play(patch,
                                family == StanceFamily.KATANA ? ArtAnimations.KATANA_STANCE_ATTACK2
                                        : ArtAnimations.GS_STANCE_ATTACK2, 0.0F);
                        if (!creative) {
                            patch.setStamina(Math.max(0.0F,
                                    patch.getStamina() - patch.getModifiedStaminaConsume(STANCE_ATTACK_STAMINA)));
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts the stomp from outside the input path; brace or strike is decided by the follow-up
     * state.
     */
    public static void beginStomp(ServerPlayer player) {
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        if (patch != null) {
            stomp(patch, player, false);
        }
    }

    /**
     * Does nothing unless the stomp follow-up window is open, so it only ever plays the strike.
     */
    public static void spellFollowUpStomp(ServerPlayer player) {
        if (player == null || !StompTracker.canFollowUp(player)) {
            return;
        }
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        if (patch != null) {
            stomp(patch, player, false);
        }
    }

    /** Braces for the stomp, or strikes it if the follow-up window is open. */
    private static void stomp(ServerPlayerPatch patch, ServerPlayer player, boolean followUpOnly) {
        // Checks run in order: the follow-up-only filter, stamina, player.m_20096_() unless
        // following up, then mana. No creative exemption applies, and stamina is deducted in both
        // branches.
        boolean canFollowUp = StompTracker.canFollowUp(player);
        if (followUpOnly && !canFollowUp) {
            return;
        }
        float staminaCost = WeaponArt.STOMP.staminaCost();
        if (!patch.hasStamina(staminaCost)) {
            return;
        }
        if (!canFollowUp && !player.m_20096_()) {
            return;
        }
        if (!ManaPools.tryConsume(player, OwnArtMana.cost("stomp", player))) {
            return;
        }
        if (canFollowUp) {
            StompTracker.closeFollowUp(player);
            WeaponArtActivity.play(patch, ArtAnimations.STOMP_ATTACK, 0.0F);
            // A pending payload stored at brace time replaces the default stomp morph. The morph
            // uses STOMP_CONTACT_TICKS and fixed shape values.
            String payload = PortableErArts.takePendingStomp(player.m_20148_());
            if (payload != null) {
                PortableErArts.throwStompPayload(patch, payload);
            } else {
                PortableErArts.morphAt(patch, Morphs.Skill.STOMP, STOMP_CONTACT_TICKS, 0.5F, 90.0F, 1.8, 0.0);
            }
        } else {
            WeaponArtActivity.play(patch, ArtAnimations.STOMP_BRACE, 0.0F);
            // Bracing discards any pending payload, so an older payload cannot attach to this
            // stomp's strike.
            PortableErArts.clearPendingStomp(player.m_20148_());
        }
        patch.setStamina(Math.max(0.0F, patch.getStamina() - patch.getModifiedStaminaConsume(staminaCost)));
    }

    public static boolean isMoonWeapon(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return false;
        }
        // Compared ignoring case. A stack with no stamp yields false, because equalsIgnoreCase
        // returns false for null.
        return WeaponArt.MOONKNIGHT_STANCE.id().equalsIgnoreCase(ArtStamp.get(stack));
    }

    /**
     * The order of the checks below decides which system claims an input; moving a step changes
     * which handler wins.
     */
    public static void input(ServerPlayer player, ArtInput input, int directions) {
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        if (patch == null || patch.getPlayerMode() != PlayerPatch.PlayerMode.EPICFIGHT) {
            return;
        }
        if (player.m_5833_()) {
            return;
        }
        // Roster art skills get the first chance; if one consumes the input, nothing else sees it.
        if (RosterArtSkill.handleInput(player, input)) {
            return;
        }
        // Release of the attack and right buttons is handled by nothing past this point.
        if (input == ArtInput.ATTACK_RELEASE || input == ArtInput.RIGHT_RELEASE) {
            return;
        }
        // Attack clicks matter only while BkWeaponSkills has a strike open. If the state forbids a
        // basic attack, the click is buffered for 45 ticks instead of dropped.
        if (input == ArtInput.ATTACK_CLICK) {
            if (!BkWeaponSkills.strikeOpen(player)) {
                return;
            }
            if (!patch.getEntityState().canBasicAttack()) {
                ArtInputBuffer.hold(player, input, directions, 45);
                return;
            }
            BkWeaponSkills.castElementalStrike(patch);
            return;
        }
        // A press with the stomp follow-up open and a payload pending goes straight to the strike,
        // ahead of the busy check.
        if (input == ArtInput.ART_PRESS && StompTracker.canFollowUp(player)
                && PortableErArts.hasPendingStomp(player.m_20148_())) {
            stomp(patch, player, false);
            return;
        }
        boolean followUpPending = followUpPending(player);
        // Release is never buffered. It clears a buffered press only when no follow-up is pending,
        // then continues even while the player is busy.
        if (input == ArtInput.ART_RELEASE) {
            if (!followUpPending) {
                ArtInputBuffer.clearPress(player);
            }
        } else if (!patch.getEntityState().canUseSkill()) {
            // Busy: buffer the input (longer while a follow-up is pending), or hold moonknight clicks for the dash chain.
            if ((input == ArtInput.RIGHT_CLICK || input == ArtInput.ALT_CLICK)
                    && StanceTracker.isInStance(player) && isMoonWeapon(player.m_21205_())) {
                MoonDashChain.holdClick(player, input, directions);
            } else {
                ArtInputBuffer.hold(player, input, directions, followUpPending ? 45 : 8);
            }
            return;
        }
        // A moonknight-stamped weapon bypasses the Crucible follow-up, stamped-skill casting and
        // charge releases below.
        if (isMoonWeapon(player.m_21205_())) {
            moonStance(patch, player, input, directions);
            return;
        }
        // An open Crucible window takes any non-release input, whatever art is now held.
        if (input != ArtInput.ART_RELEASE && crucibleFollowUpOpen(player)) {
            crucibleFollowUp(patch, player);
            return;
        }
        if (input == ArtInput.ART_PRESS && castStampedArt(patch, player)) {
            return;
        }
        // A release is offered to the two charge systems first; if either releases a charge, the
        // art itself does not see it.
        if (input == ArtInput.ART_RELEASE && (PortableErArts.releaseCharge(patch, player)
                || BkWeaponSkills.releaseCharge(patch, player))) {
            return;
        }
        // Stops here so that the config default art never runs for an item stamped with a
        // non-built-in skill.
        if (carriesStampedSkill(player)) {
            return;
        }
        WeaponArt art = artOf(player);
        if (art == null) {
            return;
        }
        // Stomp and Colossus Slayer react only to a press. Stance arts and Crucible take every
        // input and filter it themselves.
        switch (art) {
            case STANCE:
            case STANCE_MOONLIGHT:
            case KATANA_STANCE:
            case KATANA_STANCE_MAGIC:
                stance(player, input, art);
                break;
            case MOONKNIGHT_STANCE:
                moonStance(patch, player, input, directions);
                break;
            case STOMP:
                if (input == ArtInput.ART_PRESS) {
                    stomp(patch, player, false);
                }
                break;
            case WAY_OF_CRUCIBLE:
                crucible(patch, player, input);
                break;
            case COLOSSUS_SLAYER:
                if (input == ArtInput.ART_PRESS) {
                    colossusSlayer(patch, player);
                }
                break;
            default:
                break;
        }
    }
}
