/*
 * Registers eight weapon arts as Epic Fight weapon innate skills and exposes six of their casters
 * as spell entries, keeping the per-player state their multi-step arts need in four concurrent maps
 * keyed by player UUID. The Carian Piercer is a hold: the cast stores a charge snapshot, and
 * releaseCharge or the end-of-tick handler later validates it and plays the attack stage matching
 * how long it was held. Elemental Strike and Spinning Slash are two-part chains: part 1 writes an
 * expiry tick into a window map, and a basic attack, a second cast or a scheduled spell follow-up
 * reads it to play part 2. clearTransient and clearAllTransient drop that state for one player or
 * for all, when the player logs out or the server stops. The Vacuum Slash is registered beside
 * them with no spell entry: its cast plays its clip, whose contact event casts it.
 */
package com.bk.arts.portable;

import com.bk.arts.BKWeaponArts;
import com.bk.arts.art.WeaponArtActivity;
import com.bk.arts.art.WeaponSkillAnimations;
import com.bk.arts.vfx.effect.AnimationRelease;
import com.bk.arts.vfx.effect.Element;
import com.bk.arts.vfx.effect.Morphs;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.forgeevent.SkillBuildEvent;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.weaponinnate.WeaponInnateSkill;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.entity.eventlistener.BasicAttackEvent;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

/**
 * The six weapon arts as Epic Fight <em>weapon innate</em> skills, plus their spell forms.
 * <p>
 * {@link #build} registers each skill through {@link SkillBuildEvent.ModRegistryWorker}
 * as a cooldown-based one-shot skill. Every one of the six uses
 * {@link PortableErArts#BLANK_ICON} as its icon.
 * <p>
 * The cast code is shared between the weapon skills and the spell entries of
 * {@link #allArts}.
 */
@Mod.EventBusSubscriber(modid = "bks_weapon_arts")
public final class BkWeaponSkills {

    private BkWeaponSkills() {}

    // ─── registration ──────────────────────────────────────────────────────────

    static void build(SkillBuildEvent.ModRegistryWorker worker) {
        // Each id is paired with its caster, and allArts reuses the same ids so a weapon skill and
        // its spell form share one cast path; elemental_strike registers only the spew, so part 2
        // comes from onBasicAttack.
        skill(worker, "carian_piercer", BkWeaponSkills::castCarianPiercer);
        skill(worker, "elemental_strike", BkWeaponSkills::castElementalSpew);
        skill(worker, "elemental_slash", BkWeaponSkills::castElementalSlash);
        skill(worker, "lions_claw", BkWeaponSkills::castLionsClaw);
        skill(worker, "sword_dance", BkWeaponSkills::castSwordDance);
        skill(worker, "spinning_slash", BkWeaponSkills::castSpinningSlash);
        skill(worker, "vacuum_slash", BkWeaponSkills::castVacuumSlash);
        // Ground Slam and Vortex cast their element's forme at the blow; they have no spell form.
        skill(worker, "ground_slam", BkWeaponSkills::castGroundSlam);
        skill(worker, "vortex", BkWeaponSkills::castVortex);
    }

    /**
     * Every skill gets identical builder settings, cooldown resource and one-shot activation, so
     * the arts differ only in their cast consumer; the worker passes the configured builder into
     * the factory, which wraps it in a PortableArtSkill.
     */
    private static void skill(SkillBuildEvent.ModRegistryWorker worker, String id,
                              Consumer<ServerPlayerPatch> cast) {
        SkillBuilder<WeaponInnateSkill> builder = WeaponInnateSkill.createWeaponInnateBuilder();
        builder.setResource(Skill.Resource.COOLDOWN);
        builder.setActivateType(Skill.ActivateType.ONE_SHOT);
        worker.build(id, b -> new PortableArtSkill(b, cast, PortableErArts.BLANK_ICON), builder);
    }

    /**
     * The six arts' casters as spell entries ({@link PortableErArts.ArtEntry}), keyed by
     * the same ids {@link #build} registers. The Carian Piercer's spell form skips the
     * charge and fires at full charge. Elemental Strike and Spinning Slash schedule their
     * follow-up 24 ticks after the cast.
     */
    public static List<PortableErArts.ArtEntry> allArts() {
        // Spell forms have no basic attack or second press to trigger part 2, so two entries
        // schedule their own follow-up; 24 ticks falls inside both 60-tick windows, e.g. a cast at
        // tick 100 follows up at 124 while the window runs to 160.
        return List.of(
                new PortableErArts.ArtEntry("carian_piercer", "evocation",
                        patch -> firePiercer(patch, PIERCER_FULL_TICKS)),
                new PortableErArts.ArtEntry("elemental_strike", "evocation", patch ->
                {
                    castElementalSpew(patch);
                    ServerPlayer player = patch.getOriginal();
                    ArtSequencer.run(player, 24, () -> spellFollowUpStrike(player));
                }),
                new PortableErArts.ArtEntry("elemental_slash", "evocation", BkWeaponSkills::castElementalSlash),
                new PortableErArts.ArtEntry("lions_claw", "evocation", BkWeaponSkills::castLionsClaw),
                new PortableErArts.ArtEntry("sword_dance", "evocation", BkWeaponSkills::castSwordDance),
                new PortableErArts.ArtEntry("spinning_slash", "evocation", patch ->
                {
                    castSpinningSlash(patch);
                    ServerPlayer player = patch.getOriginal();
                    ArtSequencer.run(player, 24, () -> spellFollowUpSpin(player));
                }));
    }

    // ─── Carian Piercer ────────────────────────────────────────────────────────

    private static final int[] PIERCER_STAGE_TICKS = {4, 8, 16};
    /**
     * PIERCER_FULL_TICKS equals the last stage threshold, so the auto-fire and the spell form,
     * which both pass it, always reach stage 3.
     */
    private static final int PIERCER_FULL_TICKS = 16;
    /**
     * Snapshot taken at cast start; validCharge compares owner, level and weapon to the player's
     * current values by reference, so a different level or a different held ItemStack instance
     * voids the charge.
     */
    private record PiercerCharge(ServerPlayer owner, Level level, ItemStack weapon, long startedAt, long generation) {}
    /**
     * At most one pending charge per player; entries leave on release, on auto-fire, on failed
     * validation in the tick handler, or through the clear methods.
     */
    private static final Map<UUID, PiercerCharge> PIERCER_CHARGING = new ConcurrentHashMap<>();
    private static final int SPEW_FIRE_TICKS = 12;
    private static final int SPEW_CHAIN_TICKS = 20;
    private static final int SPEW_WINDOW_TICKS = 60;
    private static final int STRIKE_FIRE_TICKS = 12;

    /** Number of charge stages reached after holding for {@code heldTicks}. */
    public static int piercerStage(long heldTicks) {
        // Counts the thresholds the hold has met: 3 ticks gives 0, 10 ticks gives 2 (4 and 8), 16
        // or more gives 3.
        int stage = 0;
        for (int at : PIERCER_STAGE_TICKS) {
            if (heldTicks >= at) stage++;
        }
        return stage;
    }

    // start charging: the hold enters the charge/loop beat while server clocks decide damage.
    private static void castCarianPiercer(ServerPlayerPatch patch) {
        UUID id = patch.getOriginal().m_20148_();
        // A repeated press while a charge is pending is ignored, so neither the start tick nor the
        // charge animation is reset.
        if (PIERCER_CHARGING.containsKey(id)) return;
        WeaponArtActivity.play(patch, WeaponSkillAnimations.PIERCER_CHARGE, 0f);
        ServerPlayer player = patch.getOriginal();
        // The generation is read after the charge animation has been started, so it already
        // includes that play call; validCharge later requires it to be unchanged.
        PIERCER_CHARGING.put(id, new PiercerCharge(
                player, player.m_9236_(), player.m_21205_(),
                player.m_9236_().m_46467_(), AnimationRelease.generation(player)));
    }

    /** Server-side release of a pending charge; returns whether one was pending. */
    public static boolean releaseCharge(ServerPlayerPatch patch, ServerPlayer player) {
        // The entry is removed before validation, so a release consumes even a stale charge, and a
        // second release finds nothing and returns false.
        PiercerCharge charge = PIERCER_CHARGING.remove(player.m_20148_());
        if (charge == null) return false;
        long now = player.m_9236_().m_46467_();
        // The hold is now minus the start tick, e.g. started at 500 and released at 510 gives 10
        // ticks, stage 2.
        if (validCharge(patch, player, charge, now)) {
            firePiercer(patch, now - charge.startedAt());
        }
        return true;
    }

    // release: play attack 1/2/3 from the tracked hold duration. Nothing is armed while charging.
    private static void firePiercer(ServerPlayerPatch patch, long heldTicks) {
        // The spell form calls this directly, so these guards are the only checks it gets; a patch
        // whose state forbids skills plays no attack.
        if (patch == null || patch.getOriginal() == null) return;
        if (!patch.getEntityState().canUseSkill()) return;
        WeaponArtActivity.play(patch, WeaponSkillAnimations.piercerAttack(piercerStage(heldTicks)), 0f);
    }

    private static boolean validCharge(ServerPlayerPatch patch, ServerPlayer player,
                                       PiercerCharge charge, long now) {
        // Any mismatch cancels: the patch must wrap this same player, the snapshot's owner, level
        // and weapon must still be current, the player state checks must pass, level time must not
        // be earlier than the start, and the animation generation must match.
        if (patch == null || patch.getOriginal() != player
                || charge.owner() != player || charge.level() != player.m_9236_()
                || charge.weapon() != player.m_21205_()
                || !player.m_6084_() || player.m_213877_() || player.m_5833_()
                || now < charge.startedAt()
                || AnimationRelease.generation(player) != charge.generation()) return false;
        // Last, the charge animation must still be playing; once it has ended or been replaced the
        // charge counts as interrupted.
        Optional<AnimationPlayer> slot = patch.getAnimator()
                .getPlayer(WeaponSkillAnimations.PIERCER_CHARGE);
        return slot != null && slot.isPresent() && !slot.get().isEnd();
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Acts only in the END phase and only for server players, and bails out while no one is
        // charging so idle ticks cost one map check.
        if (event.phase != TickEvent.Phase.END
                || !(event.player instanceof ServerPlayer player)
                || PIERCER_CHARGING.isEmpty()) return;
        UUID id = player.m_20148_();
        PiercerCharge charge = PIERCER_CHARGING.get(id);
        if (charge == null) return;
        long now = player.m_9236_().m_46467_();
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(
                player, ServerPlayerPatch.class);
        if (!validCharge(patch, player, charge, now)) {
            PIERCER_CHARGING.remove(id); // animation ended/interrupted: cancel.
            return;
        }
        // Below full charge the hold just continues, e.g. started at 500, ticks up to 515 return
        // here and tick 516 fires at stage 3.
        if (now - charge.startedAt() < PIERCER_FULL_TICKS) return;
        PIERCER_CHARGING.remove(id);
        firePiercer(patch, PIERCER_FULL_TICKS);
    }

    /** Drops this player's pending charge and follow-up windows. */
    public static void clearTransient(Player player) {
        // After this, nothing pending fires, and scheduled spell follow-ups find no window and do
        // nothing.
        UUID id = player.m_20148_();
        PIERCER_CHARGING.remove(id);
        SPEW_WINDOW.remove(id);
        STRIKE_STARTED.remove(id);
        SPIN_WINDOW.remove(id);
    }

    public static void clearAllTransient() {
        PIERCER_CHARGING.clear();
        SPEW_WINDOW.clear();
        STRIKE_STARTED.clear();
        SPIN_WINDOW.clear();
    }

    @SubscribeEvent
    public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        clearTransient(event.getEntity());
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        clearAllTransient();
    }

    // ─── Elemental art ─────────────────────────────────────────────────────────

    private static final Map<UUID, Long> SPEW_WINDOW = new ConcurrentHashMap<>();

    /** The Elemental Strike's full skill id. */
    public static final String ELEMENTAL_STRIKE_ID = "bks_weapon_arts:elemental_strike";
    /**
     * SPEW_WINDOW above maps a player to the last tick the strike may follow; STRIKE_STARTED holds
     * each strike's cast tick, from which justStruck measures STRIKE_GUARD_TICKS.
     */
    private static final int STRIKE_GUARD_TICKS = 3;
    private static final Map<UUID, Long> STRIKE_STARTED = new ConcurrentHashMap<>();

    // Elemental Strike part 1: the Elemental Spew (Flaming Strike part 1 for a fire
    // element), which opens a window in which the strike itself can follow.
    private static void castElementalSpew(ServerPlayerPatch patch) {
        ServerPlayer player = patch.getOriginal();
        // A fire element swaps in the flaming animation; the sweep and window that follow are the
        // same for every element.
        WeaponArtActivity.play(patch, Element.of(player) == Element.FIRE
                ? WeaponSkillAnimations.FLAMING_STRIKE_PART1
                : WeaponSkillAnimations.ELEMENTAL_SPEW, 0f);
        PortableErArts.sweepAt(patch, Morphs.Skill.ELEMENTAL_STRIKE_1, 12, 18, 1.0f, 1.1, 0.2);
        // The spew forme itself breathes out as the sweep opens.
        PortableErArts.morphAt(patch, Morphs.Skill.ELEMENTAL_STRIKE_1, SPEW_FIRE_TICKS, 1.0f, 0.0f, 1.1, 0.2);
        // The value is the expiry tick, e.g. a spew at 1000 keeps the strike open through 1060; a
        // new spew overwrites an older window.
        SPEW_WINDOW.put(player.m_20148_(), player.m_9236_().m_46467_() + SPEW_WINDOW_TICKS);
    }

    /** True while this player's spew window is open for the strike. */
    public static boolean strikeOpen(ServerPlayer player) {
        Long until = SPEW_WINDOW.get(player.m_20148_());
        if (until == null) return false;
        // Expiry is inclusive: at 1060 the window is open, at 1061 the entry is removed and false
        // returned, so this check also does the cleanup.
        if (player.m_9236_().m_46467_() > until) {
            SPEW_WINDOW.remove(player.m_20148_());
            return false;
        }
        return true;
    }

    // Elemental Strike part 2: the strike itself.
    public static void castElementalStrike(ServerPlayerPatch patch) {
        ServerPlayer player = patch.getOriginal();
        SPEW_WINDOW.remove(player.m_20148_()); // the spew window closes the moment Part 2 lands
        // The basic-attack guard runs from the strike's own cast start.
        STRIKE_STARTED.put(player.m_20148_(), player.m_9236_().m_46467_());
        // No window check happens here; both callers test strikeOpen before calling.
        WeaponArtActivity.play(patch, WeaponSkillAnimations.ELEMENTAL_STRIKE, 0f);
        PortableErArts.morphAt(patch, Morphs.Skill.ELEMENTAL_STRIKE_2, STRIKE_FIRE_TICKS, 1.0f, 75.0f, 1.8, 0.0);
    }

    // Spell-form follow-up: casts the strike if the spew window is still open.
    private static void spellFollowUpStrike(ServerPlayer player) {
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        // The patch is looked up when the delayed task runs, so a missing patch, a closed window
        // or a state forbidding skills skips the strike.
        if (patch != null && strikeOpen(player) && patch.getEntityState().canUseSkill()) {
            castElementalStrike(patch);
        }
    }

    /**
     * A fixed id lets onEntityJoinLevel remove this listener's earlier registration before adding
     * it again.
     */
    private static final UUID STRIKE_LISTENER_ID = UUID.fromString("7c1e5a3e-4d2b-4f7a-9c1d-2e6b8a0f5d11");
    private static final int SLASH_FIRE_TICKS = 11;
    private static final int SPIN_CHAIN_TICKS = 20;
    private static final int SPIN_WINDOW_TICKS = 60;

    /**
     * Registers the basic-attack listener on every joining player's {@link PlayerPatch},
     * replacing any earlier registration under the same id.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
        if (patch == null) return;
        PlayerEventListener listeners = patch.getEventListener();
        if (listeners == null) return;
        // Removing first keeps a single listener per patch even when the same player joins levels
        // repeatedly.
        listeners.removeListener(PlayerEventListener.EventType.BASIC_ATTACK_EVENT, STRIKE_LISTENER_ID);
        listeners.addEventListener(PlayerEventListener.EventType.BASIC_ATTACK_EVENT, STRIKE_LISTENER_ID,
                BkWeaponSkills::onBasicAttack);
    }

    /** Whether this player's strike began within the last few ticks. */
    private static boolean justStruck(ServerPlayer player) {
        Long at = STRIKE_STARTED.get(player.m_20148_());
        // Both bounds matter: a strike at tick 500 swallows basic attacks at 500 through 503, and
        // a stored tick later than the current time never matches.
        return at != null && player.m_9236_().m_46467_() >= at
                && player.m_9236_().m_46467_() - at <= STRIKE_GUARD_TICKS;
    }

    // While the spew window is open, a basic attack becomes the strike instead of the
    // weapon's own attack.
    private static void onBasicAttack(BasicAttackEvent event) {
        ServerPlayerPatch patch = (ServerPlayerPatch) event.getPlayerPatch();
        if (patch == null || patch.getOriginal() == null) return;
        ServerPlayer player = patch.getOriginal();
        // Basic attacks right after the strike started are swallowed.
        if (justStruck(player)) {
            // Checked before the window because castElementalStrike has already closed it; without
            // the guard a basic attack in the next few ticks would play the weapon's normal
            // attack.
            event.setCanceled(true);
            return;
        }
        // An open window turns this basic attack into part 2, and cancelling the event keeps the
        // weapon's own attack from playing as well.
        if (!strikeOpen(player)) return;
        event.setCanceled(true);
        castElementalStrike(patch);
    }

    // Elemental Slash: one line for both elements.
    private static void castElementalSlash(ServerPlayerPatch patch) {
        ServerPlayer player = patch.getOriginal();
        WeaponArtActivity.play(patch, WeaponSkillAnimations.ELEMENTAL_SLASH, 0f);
        // The sweep lives in the in-swing morph beat (frame 11, the slash).
        PortableErArts.morphAt(patch, Morphs.Skill.ELEMENTAL_SLASH, SLASH_FIRE_TICKS, 1.0f, 75.0f, 1.8, 0.0);
    }

    // ─── the other ER innate arts ────────────────────────────────────────────
    // Vacuum Slash: its clip's contact event casts it, for any entity that plays the clip.
    private static void castVacuumSlash(ServerPlayerPatch patch) {
        WeaponArtActivity.play(patch, WeaponSkillAnimations.VACUUM_SLASH, 0f);
    }

    private static void castLionsClaw(ServerPlayerPatch patch) {
        WeaponArtActivity.play(patch, WeaponSkillAnimations.LIONS_CLAW, 0f);
        // Only Lion's Claw passes WeaponSkillAnimations::shatterPoint to morphAt as an extra
        // argument.
        PortableErArts.morphAt(patch, Morphs.Skill.LIONS_CLAW, 27, 1.4f, 90.0f, 1.6, 0.0,
                WeaponSkillAnimations::shatterPoint);
    }

    private static void castSwordDance(ServerPlayerPatch patch) {
        WeaponArtActivity.play(patch, WeaponSkillAnimations.SWORD_DANCE, 0f);
        PortableErArts.morphAt(patch, Morphs.Skill.SWORD_DANCE, 16, 0.8f, -30.0f, 1.6, 0.0);
        PortableErArts.morphAt(patch, Morphs.Skill.SWORD_DANCE, 25, 0.8f, -30.0f, 1.6, 0.0);  // ×2
    }

    // The blade strikes the ground at tick 14 and the element's blast (storm, pool …) answers.
    private static void castGroundSlam(ServerPlayerPatch patch) {
        WeaponArtActivity.play(patch, WeaponSkillAnimations.GROUND_SLAM, 0f);
        PortableErArts.morphAt(patch, Morphs.Skill.GROUND_SLAM, 14, 1.2f, 0.0f, 1.6, 0.0);
    }

    // The swing at tick 12 raises the vortex's widening blasts, split by VortexStats' rings.
    private static void castVortex(ServerPlayerPatch patch) {
        WeaponArtActivity.play(patch, WeaponSkillAnimations.VORTEX, 0f);
        PortableErArts.morphAt(patch, Morphs.Skill.VORTEX, 12, 1.0f, 0.0f, 1.6, 0.0);
    }

    /**
     * Maps a player to the last tick at which Spinning Slash part 2 may play.
     */
    private static final Map<UUID, Long> SPIN_WINDOW = new ConcurrentHashMap<>();

    /**
     * True while the player has an open follow-up window: a pending Spinning Slash turn
     * or a pending Elemental Strike after the spew.
     */
    public static boolean followUpPending(ServerPlayer player) {
        if (player == null) return false;
        long now = player.m_9236_().m_46467_();
        Long spin = SPIN_WINDOW.get(player.m_20148_());
        Long spew = SPEW_WINDOW.get(player.m_20148_());
        // Unlike strikeOpen this only reads, leaving expired entries in place; either window at or
        // before its expiry tick returns true.
        return (spin != null && now <= spin) || (spew != null && now <= spew);
    }

    // Spinning Slash: a two-hit chain. The first press plays part 1 and opens a window;
    // a press inside that window plays part 2.
    private static void castSpinningSlash(ServerPlayerPatch patch) {
        ServerPlayer player = patch.getOriginal();
        long now = player.m_9236_().m_46467_();
        // The window is removed whatever the outcome and part 2 never reopens it, so the chain
        // restarts: part 1 at 200 opens until 260, a press at 250 plays part 2, a press at 261
        // plays part 1 again.
        Long until = SPIN_WINDOW.remove(player.m_20148_());
        if (until != null && now <= until) {
            WeaponArtActivity.play(patch, WeaponSkillAnimations.SPINNING_SLASH_2, 0f);
            // two sweeps, at ticks 6 and 16.
            PortableErArts.morphAt(patch, Morphs.Skill.SPINNING_SLASH_2, 6, 0.7f, 80.0f, 1.6, 0.0);
            PortableErArts.morphAt(patch, Morphs.Skill.SPINNING_SLASH_2, 16, 0.9f, 90.0f, 1.6, 0.0);
        } else {
            WeaponArtActivity.play(patch, WeaponSkillAnimations.SPINNING_SLASH_1, 0f);
            PortableErArts.morphAt(patch, Morphs.Skill.SPINNING_SLASH_1, 11, 0.9f, 90.0f, 1.6, 0.0);
            SPIN_WINDOW.put(player.m_20148_(), now + SPIN_WINDOW_TICKS);
        }
    }

    // Spell-form follow-up: plays part 2 if the window is still open.
    private static void spellFollowUpSpin(ServerPlayer player) {
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        Long until = SPIN_WINDOW.get(player.m_20148_());
        // Reads without removing; castSpinningSlash then removes the entry and takes the part 2
        // branch because the same test just passed.
        if (patch != null && until != null && player.m_9236_().m_46467_() <= until && patch.getEntityState().canUseSkill()) {
            castSpinningSlash(patch);
        }
    }

    private static final AtomicBoolean BEGIN_WARNED = new AtomicBoolean();

    /**
     * Begins ER's swing variant for the named slot through {@code ArtVariants.begin}.
     * Invoked reflectively and skipped when ER is not loaded; an unknown slot name is
     * ignored. Currently not called.
     */
    @SuppressWarnings("unused")
    private static void beginSlot(LivingEntity caster, String slot) {
        // Returns early without er_animations loaded, so the reflective lookups only run with that
        // mod present.
        if (caster == null || !ModList.get().isLoaded("er_animations")) return;
        try {
            var variants = Class.forName("com.er.combat.ArtVariants");
            var slots = Class.forName("com.er.combat.ArtVariants$ArtSlot");
            Object value;
            try {
                // An unknown name makes valueOf throw inside the invoked method, which arrives as
                // InvocationTargetException and ends the call quietly.
                value = slots.getMethod("valueOf", String.class).invoke(null, slot);
            } catch (InvocationTargetException unknown) {
                return;
            }
            variants.getMethod("begin", LivingEntity.class, slots).invoke(null, caster, value);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // compareAndSet lets only the first failure log; later failures stay silent.
            if (BEGIN_WARNED.compareAndSet(false, true)) {
                BKWeaponArts.LOGGER.error("[art-effect] could not reach ER's swing-begin door for {}", slot, e);
            }
        }
    }

}
