/*
 * Runs multi-stage weapon Arts on the server. A cast plays a stage clip and stores one Session per
 * player in a shared map. handleInput queues either a timeline connection or, for Arts with a
 * control profile, an assembled rule. The end-of-tick playerTick then moves the session forward:
 * it starts the next stage directly, or re-casts through the Art skill slot with the committing
 * flag set so that canExecute, isExecutableState, manaCost and cast see the queued stage. Sessions
 * end when the weapon, level or eligibility changes, the clip stops, or time runs backward, and
 * are cleared (with the posture) when the player logs out.
 * Listeners added in onInitiate hold the mouse while the Art owns it.
 */
package com.bk.arts.portable;

import com.bk.arts.art.ArtInput;
import com.bk.arts.art.ArtInputBuffer;
import com.bk.arts.art.ArtInputState;
import com.bk.arts.art.ArtRecoveryInputs;
import com.bk.arts.art.ArtSkillSlot;
import com.bk.arts.art.GoldBreakerTiming;
import com.bk.arts.art.RosterAnimations;
import com.bk.arts.art.RosterArtControls;
import com.bk.arts.art.RosterArtInputs;
import com.bk.arts.art.RosterStances;
import com.bk.arts.art.RosterTimeline;
import com.bk.arts.art.WeaponArtActivity;
import com.bk.arts.config.SkillCostConfig;
import com.bk.arts.scroll.ArtCatalogue;
import com.bk.arts.scroll.ArtStamp;
import com.bk.arts.vfx.effect.RosterEffectBindings;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.LinkAnimation;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillCategory;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.weaponinnate.WeaponInnateSkill;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

/**
 * The annotation registers the static playerTick handler on the Forge event bus under this mod id,
 * so ticking runs without any instance being involved.
 */
@Mod.EventBusSubscriber(modid = "bks_weapon_arts")
public final class RosterArtSkill extends PortableArtSkill
{
	/**
	 * Holds at most one session per player, shared by every RosterArtSkill instance, so each
	 * Session records which skill owns it. Weak keys let entries for players that are no longer
	 * referenced be collected without an explicit clear.
	 */
	private static final Map<ServerPlayer, Session> SESSIONS = new WeakHashMap<>();
	/**
	 * Supplies the art name, entry stage and catalogue id that every lookup in this class is keyed
	 * by.
	 */
	private final RosterArtSkills.Entry entry;

	public RosterArtSkill(final SkillBuilder<? extends WeaponInnateSkill> builder, final RosterArtSkills.Entry entry)
	{
		// The cast action captures the entry rather than this, so cast resolves the live skill
		// through the catalogue and fails quietly if the entry maps elsewhere.
		super(builder, player -> cast(player, entry), PortableErArts.BLANK_ICON);
		this.entry = entry;
	}

	/**
	 * Decides whether another skill's cast should be cancelled. It returns false for an empty
	 * container, for this skill itself, or when this Art does not own the mouse. Weapon-innate
	 * skills always compete.
	 */
	private boolean competesForMouse(final PlayerPatch<?> player, final SkillContainer container)
	{
		if (container == null || container.getSkill() == null || container.getSkill() == this || !this.ownsMouseSession(player))
		{
			return false;
		}
		SkillCategory category = container.getSkill().getCategory();
		if (category == SkillCategories.WEAPON_INNATE)
		{
			return true;
		}
		// Guard skills only compete when the profile routes mouse buttons itself.
		RosterArtControls.Profile profile = RosterArtControls.profile(this.entry.art());
		return category == SkillCategories.GUARD && profile != null && profile.mouseBranches();
	}

	/**
	 * True only for a session owned by this skill on the same weapon and level that is still
	 * eligible. ghostflame_ignition needs nothing more; other Arts need a profile, the held flag,
	 * and at least one "light" rule from the current stage.
	 */
	private boolean ownsIgnitionSession(final ServerPlayerPatch player)
	{
		Session session = SESSIONS.get(player.getOriginal());
		if (session == null || session.skill != this || !sameWeapon(player.getOriginal(), session) || !eligible(player, this))
		{
			return false;
		}
		if ("ghostflame_ignition".equals(this.entry.art()))
		{
			return true;
		}
		RosterArtControls.Profile profile = RosterArtControls.profile(this.entry.art());
		return profile != null && session.artHeld && !profile.rules(session.stage, "light").isEmpty();
	}

	@Override
	public boolean canExecute(final SkillContainer container)
	{
		// The superclass checks (cooldown, resources and the like) run first, so a session cannot
		// bypass them here.
		if (!super.canExecute(container))
		{
			return false;
		}
		// On the server a new cast is blocked while any session exists. The exception is this
		// skill's own re-cast from tick, which sets committing around requestCasting. On the
		// client only the superclass decides.
		if (container.getExecutor() instanceof ServerPlayerPatch player)
		{
			if (!eligible(player, this))
			{
				return false;
			}
			Session session = SESSIONS.get(player.getOriginal());
			return session == null || (session.skill == this && session.committing);
		}
		return true;
	}

	@Override
	public boolean isExecutableState(final PlayerPatch<?> player)
	{
		// During a committing re-cast the superclass's executable-state rules are replaced. Only
		// the negated m_5833_ check and the entity state's canUseSkill must hold, so a follow-up
		// can fire while the current clip still locks other actions.
		if (player.getOriginal() instanceof ServerPlayer serverPlayer)
		{
			Session session = SESSIONS.get(serverPlayer);
			if (session != null && session.skill == this && session.committing)
			{
				return !serverPlayer.m_5833_() && player.getEntityState().canUseSkill();
			}
		}
		return super.isExecutableState(player);
	}

	public float manaCost(final PlayerPatch<?> player)
	{
		// The cost follows the stage about to play. By default that is the entry stage. While
		// committing, the queued connection's target replaces it, and an assembled rule's target
		// wins if both are set.
		String stage = this.entry.entryStage();
		if (player.getOriginal() instanceof ServerPlayer playerEntity)
		{
			Session session = SESSIONS.get(playerEntity);
			if (session != null && session.skill == this && session.committing && session.queued != null)
			{
				stage = session.queued.to();
			}
			if (session != null && session.skill == this && session.committing && session.assembledQueued != null)
			{
				stage = session.assembledQueued.to();
			}
		}
		// The result is ownMagicalArtCost when the clip is crucible wings attack1, or gold breaker
		// attack1 with its end effect selected, or any clip with a selected effect. Otherwise,
		// including a stage with no clip, the cost is 0.
		RosterTimeline.Clip clip = RosterAnimations.timeline().stage(this.entry.art(), stage);
		// Only stages that emit a selected effect cost mana.
		boolean breaker = clip != null && "biped_weapon_skill_gold_breaker_attack1".equals(clip.id())
				&& RosterEffectBindings.hasSelectedEffect("biped_weapon_skill_gold_breaker_attack1_end", player.getOriginal());
		return clip != null
				&& (clip.id().equals("biped_weapon_skill_crucible_wings_attack1") || breaker || RosterEffectBindings.hasSelectedEffect(clip.id(), player.getOriginal()))
				? SkillCostConfig.ownMagicalArtCost() : 0.0F;
	}

	public void appendScrollInstructions(final List<Component> tooltip)
	{
		// A profile's guide text fully replaces the generic lines. Without one, the timeline art
		// is read directly and is expected to exist for this entry.
		RosterArtControls.Profile profile = RosterArtControls.profile(this.entry.art());
		if (profile != null)
		{
			tooltip.add(Component.m_237113_(profile.guide()).m_130940_(ChatFormatting.GRAY));
			return;
		}
		RosterTimeline.Art art = RosterAnimations.timeline().art(this.entry.art());
		if (RosterArtInputs.releaseWindup(this.entry.art(), this.entry.entryStage()))
		{
			tooltip.add(Component.m_237115_("tooltip.bks_weapon_arts.roster_thundercloud_release").m_130940_(ChatFormatting.GRAY));
		}
		// Only connections whose branch starts with "followup" add the second line. The key then
		// depends on whether the art is ghostflame_ignition, uses a heavy follow-up, or neither.
		if (art.connections().stream().anyMatch(connection -> connection.branch().startsWith("followup")))
		{
			tooltip.add(Component.m_237115_("ghostflame_ignition".equals(this.entry.art()) ? "tooltip.bks_weapon_arts.roster_ignition_mouse"
					: RosterArtInputs.heavyFollowup(this.entry.art()) ? "tooltip.bks_weapon_arts.roster_heavy_followup" : "tooltip.bks_weapon_arts.roster_followup")
					.m_130940_(ChatFormatting.GRAY));
		}
	}

	private static boolean eligible(final ServerPlayerPatch player, final RosterArtSkill skill)
	{
		// The player entity must pass m_6084_, fail m_5833_, return null from m_20202_, and be in
		// EPICFIGHT mode.
		ServerPlayer entity = player.getOriginal();
		String art = "bks_weapon_arts:" + skill.entry.id();
		// The stamped main-hand item must still resolve to this very skill.
		return entity.m_6084_() && !entity.m_5833_() && entity.m_20202_() == null
				&& player.getPlayerMode() == PlayerPatch.PlayerMode.EPICFIGHT && art.equals(PortableArts.redirect(ArtStamp.get(entity.m_21205_())))
				&& ArtCatalogue.skill(art) == skill;
	}

	/**
	 * The weapon is compared by reference, so swapping in a different ItemStack ends the session
	 * even if it is an identical item. A dimension change ends it too.
	 */
	private static boolean sameWeapon(final ServerPlayer player, final Session session)
	{
		return player.m_284548_() == session.level && player.m_21205_() == session.weapon;
	}

	/**
	 * True when the Art can be started by a single action: no session is running and its entry stage has no
	 * held/released or early follow-up routes.
	 */
	public boolean canStartWithOneAction(final ServerPlayer player)
	{
		// Any existing session blocks a one-action start, whatever skill owns it.
		if (SESSIONS.containsKey(player))
		{
			return false;
		}
		RosterArtControls.Profile profile = RosterArtControls.profile(this.entry.art());
		if (profile != null)
		{
			// With a profile, the Art is one-action only when there is no hold stage and no rule
			// anywhere reads the "held" or "released" input.
			return profile.hold() == null && profile.rules().stream().noneMatch(rule -> rule.input().equals("released") || rule.input().equals("held"));
		}
		// Without a profile, every connection leaving the entry stage must be an "end" branch
		// fired by "clip_end", and the entry stage must resolve to an animation. For example, an
		// entry stage whose only exit is end/clip_end counts as one action, but an extra followup
		// branch makes the result false.
		return RosterAnimations.timeline().art(this.entry.art()).connections().stream()
				.noneMatch(connection -> connection.from().equals(this.entry.entryStage())
						&& (!"end".equals(connection.branch()) || !"clip_end".equals(connection.trigger())))
				&& RosterAnimations.stage(this.entry.art(), this.entry.entryStage()) != null;
	}

	/**
	 * Removes any session and leaves any stance; callers use it to reset a player regardless of
	 * which skill owned the session.
	 */
	public static void clear(final ServerPlayer player)
	{
		SESSIONS.remove(player);
		RosterStances.leave(player);
	}

	/** A player logging out keeps no session or posture. */
	@SubscribeEvent
	public static void onLoggedOut(final PlayerEvent.PlayerLoggedOutEvent event)
	{
		if (event.getEntity() instanceof ServerPlayer player)
		{
			clear(player);
		}
	}

	/** True if this skill owns the player's current session on the same weapon. */
	public boolean ownsSession(final ServerPlayer player)
	{
		// Unlike activitySession, this does not recheck eligibility, so it can stay true after the
		// stamp or mode changes until the next tick drops the session.
		final Session session = SESSIONS.get(player);
		return session != null && session.skill == this && sameWeapon(player, session);
	}

	private static void cast(final ServerPlayerPatch player, final RosterArtSkills.Entry entry)
	{
		// The skill is looked up again by id so the cast uses the catalogued instance, and an
		// ineligible player gets no effect at all.
		if (!(ArtCatalogue.skill("bks_weapon_arts:" + entry.id()) instanceof RosterArtSkill skill) || !eligible(player, skill))
		{
			return;
		}
		ServerPlayer entity = player.getOriginal();
		if ("stomp_wave_of_cinders".equals(entry.art()))
		{
			// The stomp Art uses its own path and never creates a session.
			PortableErArts.castApprovedStomp(player);
			return;
		}
		Session session = SESSIONS.get(entity);
		String stage = entry.entryStage();
		if (session != null)
		{
			// A paid assembled rule being committed from tickAssembled takes priority and jumps
			// straight to its target stage.
			if (session.skill == skill && session.committing && session.assembledQueued != null && sameWeapon(entity, session))
			{
				start(player, skill, session.assembledQueued.to());
				return;
			}
			// A running session only casts through its own queued connection.
			if (session.skill != skill || !session.committing || session.queued == null || !sameWeapon(entity, session))
			{
				return;
			}
			stage = session.queued.to();
		}
		// With no session this is the entry stage; otherwise it is the queued connection's target.
		start(player, skill, stage);
	}

	/** Marks the session ended when its current clip finishes, or drops it. */
	public static void animationEnded(final String animation, final LivingEntityPatch<?> entity, final boolean authoritative)
	{
		// Only server players have sessions; client-side animation ends are ignored.
		if (!(entity.getOriginal() instanceof ServerPlayer player))
		{
			return;
		}
		Session session = SESSIONS.get(player);
		if (session == null)
		{
			return;
		}
		// The stage's clip is expected to resolve. An end notice for any other animation is
		// ignored, so a stale end from a previous stage cannot close the new one.
		RosterTimeline.Clip clip = RosterAnimations.timeline().stage(session.skill.entry.art(), session.stage);
		if (!clip.id().equals(animation))
		{
			return;
		}
		// For profile Arts, an authoritative end keeps the session marked ended so tickAssembled
		// can evaluate rules at full duration; a non-authoritative end drops the session and
		// stance at once.
		if (RosterArtControls.profile(session.skill.entry.art()) != null)
		{
			if (authoritative)
			{
				session.ended = true;
				return;
			}
			SESSIONS.remove(player);
			RosterStances.leave(player);
			return;
		}
		// For timeline Arts the session survives only if the end is authoritative and the queued
		// connection is still available over the window from previous to the clip duration.
		// Otherwise it is dropped, which ends the combo.
		if (!authoritative || session.queued == null || !session.queued.available(session.previous, clip.duration(), clip.duration()))
		{
			SESSIONS.remove(player);
			return;
		}
		session.ended = true;
	}

	@SubscribeEvent
	public static void playerTick(final TickEvent.PlayerTickEvent event)
	{
		// Running at END means input that arrived during the tick is already buffered when the
		// session is evaluated.
		if (event.phase == TickEvent.Phase.END && event.player instanceof ServerPlayer player)
		{
			tick(player);
		}
	}

	private static void start(final ServerPlayerPatch player, final RosterArtSkill skill, final String stage)
	{
		// Every stage start is wrapped in WeaponArtActivity.run with the owning player, so
		// startOwned always executes inside that activity.
		WeaponArtActivity.run(player.getOriginal(), () -> startOwned(player, skill, stage));
	}

	/** True while a roster session is current for the player's held weapon and still eligible. */
	public static boolean activitySession(final ServerPlayer player)
	{
		// Requires a session, a patch, the same weapon and level, and current eligibility; it
		// reads state and never drops anything.
		Session session = SESSIONS.get(player);
		ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
		return session != null && patch != null && sameWeapon(player, session) && eligible(patch, session.skill);
	}

	/**
	 * Returns false when there is no session, or when the session was just dropped as stale, so
	 * the caller can route the input elsewhere. Any input while a valid session runs returns true,
	 * whether it is used or ignored.
	 */
	public static boolean handleInput(final ServerPlayer player, final ArtInput input)
	{
		Session session = SESSIONS.get(player);
		if (session == null)
		{
			return false;
		}
		ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
		if (patch == null || !sameWeapon(player, session) || !eligible(patch, session.skill))
		{
			SESSIONS.remove(player);
			return false;
		}
		// accept updates the shared input state; a rejected input is still reported as consumed.
		if (!session.inputs.accept(input))
		{
			return true;
		}
		if (RosterArtInputs.releaseWindup(session.skill.entry.art(), session.stage)
				&& (input == ArtInput.ART_PRESS || input == ArtInput.ART_RELEASE))
		{
			// Release windups read the held state in tick(); press/release edges are consumed here.
			return true;
		}
		RosterTimeline.Art art = RosterAnimations.timeline().art(session.skill.entry.art());
		RosterArtControls.Profile profile = RosterArtControls.profile(session.skill.entry.art());
		if (profile != null)
		{
			// Releasing the Art button during the hold stage ends the stance outright.
			if (input == ArtInput.ART_RELEASE && session.stage.equals(profile.hold()))
			{
				SESSIONS.remove(player);
				RosterStances.leave(player);
				return true;
			}
			String button = RosterArtControls.button(input);
			if (button == null)
			{
				return true;
			}
			// Rules are tried in order; the first usable one is queued.
			for (RosterArtControls.Rule rule : profile.rules(session.stage, button))
			{
				// A rule that needs the Art button is skipped while it is up. The first rule that
				// has not expired replaces any rule queued earlier.
				if (!rule.requiresHeld() || session.inputs.artHeld)
				{
					if (!rule.expired(session.previous))
					{
						session.assembledQueued = rule;
						return true;
					}
				}
			}
			return true;
		}
		// Timeline Arts map the input to a branch name, then to a connection leaving the current
		// stage. A connection is only queued if it has not expired at the last seen elapsed time,
		// and it overwrites the default "end" connection set by startOwned.
		String branch = RosterArtInputs.branch(session.skill.entry.art(), input);
		if (branch == null)
		{
			return true;
		}
		RosterTimeline.Connection connection = art.connection(session.stage, branch);
		RosterTimeline.Clip clip = RosterAnimations.timeline().stage(session.skill.entry.art(), session.stage);
		if (connection != null && !connection.expired(session.previous, clip.duration()))
		{
			session.queued = connection;
		}
		return true;
	}

	private static void tick(final ServerPlayer player)
	{
		Session session = SESSIONS.get(player);
		if (session == null)
		{
			// With no session, any stance left over is cleared every tick.
			RosterStances.leave(player);
			return;
		}
		ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
		// A weapon swap, level change or lost eligibility drops the session before any timing is
		// read.
		if (patch == null || !sameWeapon(player, session) || !eligible(patch, session.skill))
		{
			SESSIONS.remove(player);
			RosterStances.leave(player);
			return;
		}
		RosterTimeline.Clip clip = RosterAnimations.timeline().stage(session.skill.entry.art(), session.stage);
		RosterArtControls.Profile profile = RosterArtControls.profile(session.skill.entry.art());
		if (profile != null)
		{
			tickAssembled(player, patch, session, clip, profile);
			return;
		}
		// Activity is checked by comparing registry names with the animation currently on the main
		// player.
		AnimationManager.AnimationAccessor accessor = RosterAnimations.byName(clip.id());
		AnimationPlayer playerData = patch.getAnimator().getPlayerFor(null);
		boolean active = playerData != null && playerData.getAnimation() != null && accessor.registryName().equals(playerData.getAnimation().registryName());
		// A session marked ended is still processed while its clip is playing, or after the player
		// has fallen back to the empty animation.
		boolean ended = session.ended && playerData != null && playerData.getAnimation() != null
				&& (active || playerData.getAnimation().get() == Animations.EMPTY_ANIMATION);
		// Before the clip appears there is a grace period in ticks: for example, a transition of
		// 0.25 s gives ceil(5) + 2 = 7 ticks. Once the clip has been seen, its disappearance ends
		// the session at once.
		if (!active && !ended)
		{
			// The clip is not playing: drop the session once it was seen or its transition time has passed.
			if (session.ended || session.seenClip || player.m_284548_().m_46467_() - session.started > Math.ceil(clip.transition() * 20.0D) + 2.0D)
			{
				SESSIONS.remove(player);
			}
			return;
		}
		session.seenClip = true;
		// Elapsed time is in seconds. A non-finite value, or one earlier than last tick's, means a
		// different play has taken over.
		double current = ended ? clip.duration() : playerData.getElapsedTime();
		if (!Double.isFinite(current) || current < session.previous)
		{
			SESSIONS.remove(player);
			return;
		}
		// A release windup can branch out depending on whether the Art button is held at this
		// time; starting it replaces this session.
		String release = RosterArtInputs.releaseStage(session.skill.entry.art(), session.stage, session.inputs.artHeld, current);
		if (release != null)
		{
			start(patch, session.skill, release);
			return;
		}
		// Once the clip has ended, queued connections are evaluated at its full duration.
		double bindingTime = ended || playerData.isEnd() ? Math.max(current, clip.duration()) : current;
		// Gold breaker uses its own strike timing, which fires the queued connection before the
		// usual availability check.
		if (session.queued != null && GoldBreakerTiming.shouldStrike(clip.id(), current))
		{
			start(patch, session.skill, session.queued.to());
			return;
		}
		if (session.queued != null && session.queued.available(session.previous, bindingTime, clip.duration()))
		{
			// clip_end connections start the next stage directly and never pay through the skill
			// slot.
			if ("clip_end".equals(session.queued.trigger()))
			{
				start(patch, session.skill, session.queued.to());
				return;
			}
			else
			{
				// Other connections go through the skill slot, which lets canExecute pass while committing.
				SkillContainer slot = patch.getSkill(ArtSkillSlot.ART);
				// The committing flag must be set before requestCasting, or canExecute would
				// refuse because a session exists. finally clears it and the queued connection
				// even if casting throws.
				session.committing = true;
				try
				{
					if (slot != null && slot.getSkill() == session.skill)
					{
						slot.requestCasting(patch, null);
					}
				}
				finally
				{
					session.committing = false;
					session.queued = null;
				}
				// A successful cast replaces the session through startOwned, so the old one must
				// not be touched further.
				if (SESSIONS.get(player) != session)
				{
					return;
				}
			}
		}
		// A queued connection that has passed its window is dropped, so a late input cannot fire
		// it.
		if (session.queued != null && session.queued.expired(bindingTime, clip.duration()))
		{
			session.queued = null;
		}
		// previous becomes the lower bound of next tick's window. This stops a window from firing
		// twice and lets later checks notice time running backward.
		session.previous = current;
		if (ended || playerData.isEnd())
		{
			SESSIONS.remove(player);
		}
	}

	private static void tickAssembled(final ServerPlayer player, final ServerPlayerPatch patch, final Session session,
			final RosterTimeline.Clip clip, final RosterArtControls.Profile profile)
	{
		// The hold stage has no clip timing of its own; it runs until release or until it breaks.
		boolean hold = session.stage.equals(profile.hold());
		// A hold stance ends when the player leaves the ground or can no longer use skills.
		if (hold && (!player.m_20096_() || !patch.getEntityState().canUseSkill()))
		{
			SESSIONS.remove(player);
			RosterStances.leave(player);
			return;
		}
		AnimationPlayer playerData = patch.getAnimator().getPlayerFor(null);
		AnimationManager.AnimationAccessor accessor = RosterAnimations.byName(clip.id());
		boolean active = playerData != null && playerData.getAnimation() != null && accessor.registryName().equals(playerData.getAnimation().registryName());
		// Outside the hold stage, this uses the same grace rule as tick, but it also leaves the
		// stance.
		if (!hold && !session.ended && !active)
		{
			if (session.seenClip || player.m_284548_().m_46467_() - session.started > Math.ceil(clip.transition() * 20.0D) + 2.0D)
			{
				SESSIONS.remove(player);
				RosterStances.leave(player);
			}
			return;
		}
		// The hold stage's time is counted in ticks since start, divided by 20; for example, 30
		// ticks gives 1.5 s. Other stages use the clip duration once ended, or the animator's
		// elapsed time.
		double current = hold ? (player.m_284548_().m_46467_() - session.started) / 20.0D
				: session.ended ? clip.duration() : playerData.getElapsedTime();
		if (!Double.isFinite(current) || current < session.previous)
		{
			SESSIONS.remove(player);
			RosterStances.leave(player);
			return;
		}
		session.seenClip = true;
		if (hold)
		{
			// The stance direction is refreshed each tick while holding.
			RosterStances.updateDirection(player);
		}
		RosterArtControls.Rule queued = session.assembledQueued;
		// A rule queued by input is discarded if it needs the Art button and that button is now
		// up, or if its window has closed.
		if (queued != null && ((queued.requiresHeld() && !session.inputs.artHeld)
				|| queued.expired(session.previous)))
		{
			session.assembledQueued = null;
			queued = null;
		}
		if (queued == null)
		{
			// Fallback search order: a rule for the Art button's current state, then the secondary
			// button's held or released rule if it was used, then the primary's, then end_held
			// once the clip is done with the Art held. The first rule available in the window from
			// previous to current wins.
			String artState = session.inputs.artHeld ? "held" : "released";
			queued = profile.rules(session.stage, artState).stream().filter(rule -> rule.available(session.previous, current)).findFirst().orElse(null);
			if (queued == null && session.inputs.secondaryUsed)
			{
				queued = profile.rules(session.stage, session.inputs.secondaryHeld ? "r2_held" : "r2_released").stream()
						.filter(rule -> rule.available(session.previous, current)).findFirst().orElse(null);
			}
			if (queued == null && session.inputs.primaryUsed)
			{
				queued = profile.rules(session.stage, session.inputs.primaryHeld ? "r1_held" : "r1_released").stream()
						.filter(rule -> rule.available(session.previous, current)).findFirst().orElse(null);
			}
			if (queued == null && session.inputs.artHeld && (session.ended || current >= clip.duration()))
			{
				queued = profile.rules(session.stage, "end_held").stream()
						.filter(rule -> rule.available(session.previous, current)).findFirst().orElse(null);
			}
		}
		if (queued != null && queued.available(session.previous, current))
		{
			// Free rules start directly; paid ones cast through the skill slot.
			if (!queued.pay())
			{
				start(patch, session.skill, queued.to());
				return;
			}
			// Setting assembledQueued lets cast and manaCost pick the rule's target during
			// requestCasting. finally clears both flags afterwards.
			session.assembledQueued = queued;
			session.committing = true;
			try
			{
				SkillContainer slot = patch.getSkill(ArtSkillSlot.ART);
				if (slot != null && slot.getSkill() == session.skill)
				{
					slot.requestCasting(patch, null);
				}
			}
			finally
			{
				session.committing = false;
				session.assembledQueued = null;
			}
			if (SESSIONS.get(player) != session)
			{
				return;
			}
			// When the paid cast did not replace the session, the pending continuation is rejected
			// so the same input cannot trigger the rule again.
			session.inputs.rejectContinuation();
		}
		session.previous = current;
		// The hold stage never ends because of clip end; only release, leaving the ground, or
		// ineligibility end it.
		if (!hold && (session.ended || playerData.isEnd()))
		{
			SESSIONS.remove(player);
			RosterStances.leave(player);
		}
	}

	@Override
	public void onInitiate(final SkillContainer container)
	{
		super.onInitiate(container);
		PlayerPatch<?> player = container.getExecutor();
		if (player == null)
		{
			return;
		}
		// Cancel basic attacks and competing skill casts while this Art owns the mouse.
		var eventListener = player.getEventListener();
		// Existing listeners under the same id are removed first, so re-initiating does not stack
		// duplicate handlers.
		eventListener.removeListener(PlayerEventListener.EventType.BASIC_ATTACK_EVENT, MOUSE_LISTENER_ID);
		eventListener.removeListener(PlayerEventListener.EventType.SKILL_CAST_EVENT, MOUSE_LISTENER_ID);
		// The checks run at event time through ownsMouseSession, so the listeners stay registered
		// but only cancel while this Art owns the mouse.
		eventListener.addEventListener(PlayerEventListener.EventType.BASIC_ATTACK_EVENT, MOUSE_LISTENER_ID, event ->
		{
			if (this.ownsMouseSession(player))
			{
				event.setCanceled(true);
			}
		});
		eventListener.addEventListener(PlayerEventListener.EventType.SKILL_CAST_EVENT, MOUSE_LISTENER_ID, event ->
		{
			if (this.competesForMouse(player, event.getSkillContainer()))
			{
				event.setCanceled(true);
			}
		});
	}

	@Override
	public void onRemoved(final SkillContainer container)
	{
		// Both listener kinds are removed by the shared id before the superclass tears down the
		// container.
		if (container.getExecutor() != null)
		{
			container.getExecutor().getEventListener().removeListener(PlayerEventListener.EventType.BASIC_ATTACK_EVENT, MOUSE_LISTENER_ID);
		}
		if (container.getExecutor() != null)
		{
			container.getExecutor().getEventListener().removeListener(PlayerEventListener.EventType.SKILL_CAST_EVENT, MOUSE_LISTENER_ID);
		}
		super.onRemoved(container);
	}

	private boolean ownsMouseSession(final PlayerPatch<?> player)
	{
		// Checked on both sides. Outside the hold stage, a recovery window that permits a basic
		// attack hands the mouse back, taking the elapsed time and whether a link animation is
		// playing into account.
		final AnimationPlayer playerData = player.getAnimator().getPlayerFor(null);
		if (playerData != null && playerData.getAnimation() != null)
		{
			final AnimationManager.AnimationAccessor accessor = playerData.getAnimation();
			final DynamicAnimation current = (DynamicAnimation) accessor.get();
			String clip = RosterAnimations.nameOf(current.getRealAnimation());
			final RosterTimeline.Clip timelineClip = clip == null ? null : RosterAnimations.timeline().clip(clip);
			final RosterArtControls.Profile artProfile = RosterArtControls.profile(this.entry.art());
			boolean atHold = timelineClip != null && artProfile != null && timelineClip.stage().equals(artProfile.hold());
			// Outside the hold stage, recovery windows that permit a basic attack release the mouse.
			if (!atHold && ArtRecoveryInputs.permitsBasicAttack(this.entry.art(), timelineClip, playerData.getElapsedTime(), current instanceof LinkAnimation))
			{
				return false;
			}
		}
		// On the server, ownership is exactly a valid session for this skill on the same weapon
		// that is still eligible.
		if (player instanceof ServerPlayerPatch sp)
		{
			Session session = SESSIONS.get(sp.getOriginal());
			return session != null && session.skill == this && sameWeapon(sp.getOriginal(), session) && eligible(sp, this);
		}
		// Client side: rely on the held stance or the currently playing roster clip.
		RosterStances.Held held = RosterStances.held(player.getOriginal());
		// The client has no sessions, so a held stance for this art, or a playing, unfinished clip
		// whose timeline skill is this art, counts as ownership.
		if (held != null && held.art().equals(this.entry.art()))
		{
			return true;
		}
		final AnimationPlayer current = player.getAnimator().getPlayerFor(null);
		if (current == null || current.isEnd() || current.getAnimation() == null)
		{
			return false;
		}
		String clip = RosterAnimations.nameOf(current.getAnimation().get().getRealAnimation());
		RosterTimeline.Clip timelineClip = clip == null ? null : RosterAnimations.timeline().clip(clip);
		return timelineClip != null && timelineClip.skill().equals(this.entry.art());
	}

	private static void startOwned(final ServerPlayerPatch player, final RosterArtSkill skill, final String stage)
	{
		// An unknown stage does nothing and leaves any current session untouched.
		AnimationManager.AnimationAccessor accessor = RosterAnimations.stage(skill.entry.art(), stage);
		if (accessor == null)
		{
			return;
		}
		Session previous = SESSIONS.get(player.getOriginal());
		RosterArtControls.Profile profile = RosterArtControls.profile(skill.entry.art());
		// Entering the hold stance and playing a clip are exclusive; playing any clip leaves a
		// stance that may be active.
		if (profile != null && stage.equals(profile.hold()))
		{
			// The hold stage enters a stance instead of playing its clip.
			RosterStances.enter(player.getOriginal(), skill.entry.art());
		}
		else
		{
			player.playAnimationSynchronized(accessor, 0.0f);
			RosterStances.leave(player.getOriginal());
		}
		Session session = new Session(skill, stage, player.getOriginal());
		if (previous != null)
		{
			// Input state is carried over between stages, so buttons held across a transition stay
			// held. A fresh start clears the buffered press instead, so a stale press cannot queue
			// a follow-up.
			session.inputs = previous.inputs;
		}
		else
		{
			ArtInputBuffer.clearPress(player.getOriginal());
		}
		// Every new stage queues its "end" connection by default, if any. Input may later replace
		// it with a branch.
		session.queued = RosterAnimations.timeline().art(skill.entry.art()).connection(stage, "end");
		SESSIONS.put(player.getOriginal(), session);
	}

	/**
	 * A fixed id is shared by all instances, so any roster skill's removal clears listeners that
	 * another instance added.
	 */
	private static final UUID MOUSE_LISTENER_ID = UUID.fromString("16e24f6c-a5c4-43f0-8c78-d76a7d3ea710");

	/**
	 * The stage, level, weapon and start tick are fixed; moving to another stage always builds a
	 * new Session. previous holds the last processed elapsed time in seconds, seenClip records
	 * that the clip was observed playing, ended marks an authoritative clip end, and committing is
	 * true only during a slot re-cast.
	 */
	private static final class Session
	{
		final RosterArtSkill skill;
		final String stage;
		final ServerLevel level;
		final ItemStack weapon;
		final long started;
		double previous;
		boolean seenClip;
		boolean ended;
		boolean committing;
		boolean artHeld;
		boolean primaryHeld;
		boolean secondaryHeld;
		boolean primaryUsed;
		boolean secondaryUsed;
		RosterTimeline.Connection queued;
		RosterArtControls.Rule assembledQueued;
		ArtInputState inputs = new ArtInputState();

		Session(final RosterArtSkill skill, final String stage, final ServerPlayer player)
		{
			this.skill = skill;
			this.stage = stage;
			this.level = player.m_284548_();
			this.weapon = player.m_21205_();
			this.started = this.level.m_46467_();
		}
	}
}
