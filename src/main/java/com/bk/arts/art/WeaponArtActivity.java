/*
 * Tracks whether each server player is in an active weapon-art window and mirrors that flag to
 * clients. Art actions go through run (or play), and stances through stanceStarted; each keeps a
 * State holding the level, the exact main-hand stack and slot, and a lease, which tick re-checks
 * through live. publish sends a packet only when the flag changes, stamped with a global sequence
 * number; accept stores it client-side, where active checks the mirrored flag against the entity's
 * id, dimension and held item.
 */
package com.bk.arts.art;

import com.bk.arts.network.WeaponArtActivityPacket;
import com.bk.arts.portable.RosterArtSkill;
import com.bk.arts.vfx.effect.AnimationRelease;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public final class WeaponArtActivity {
   /**
    * Weak keys let a player's state drop with the entity; the client map is keyed by UUID and is
    * only emptied by clearClient.
    */
   private static final Map<LivingEntity, State> SERVER = new WeakHashMap<>();
   private static final Map<UUID, ClientState> CLIENT = new HashMap<>();
   /**
    * Shared by all players, so each published change carries a larger number than any before it.
    */
   private static final AtomicLong SEQUENCE = new AtomicLong();

   private WeaponArtActivity() {}

   public static boolean active(LivingEntity entity) {
      if (entity == null)
         return false;
      // This path uses only the latest accepted packet and checks that it still describes this
      // entity id, dimension and held item.
      if (entity.m_9236_().f_46443_) {
         ClientState state = CLIENT.get(entity.m_20148_());
         return state != null && state.mirror.active(
            entity.m_6084_() && !entity.m_213877_() && entity.m_19879_() == state.entityId
               && entity.m_9236_().m_46472_().m_135782_().equals(state.dimension),
            entity.m_21205_().m_41720_() == state.item);
      }
      return entity instanceof ServerPlayer player && live(player, SERVER.get(player));
   }

   private static boolean identity(ServerPlayer player, State state) {
      // A different level, a different main-hand stack instance (even an equal one), another
      // selected slot, an empty stack or a non-EPICFIGHT mode all end the identity.
      if (!player.m_6084_() || player.m_213877_() || player.m_5833_() || player.m_20202_() != null
            || player.m_9236_() != state.level.get() || player.m_21205_() != state.weapon
            || player.m_150109_().f_35977_ != state.slot || state.weapon.m_41619_())
         return false;
      ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
      return patch != null && patch.getPlayerMode() == PlayerPatch.PlayerMode.EPICFIGHT;
   }

   private static boolean live(ServerPlayer player, State state) {
      if (state == null)
         return false;
      boolean identity = identity(player, state);
      // While a run is in progress only identity is passed on, with generation -1 and the other
      // flags false.
      if (state.lease.inside())
         return state.lease.active(identity, -1, false, false);

      ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
      AnimationPlayer animator = patch == null ? null : patch.getAnimator().getPlayerFor(null);
      boolean observed = animator != null && animator.getRealAnimation() == state.source;
      boolean source = observed && !animator.isEmpty() && !animator.isEnd();
      // withoutSource holds when the recorded clip has ended or the animator is on the empty
      // animation; it keeps the art alive only together with a stance or a pending follow-up.
      boolean withoutSource = animator != null && (observed && animator.isEnd()
         || animator.getAnimation() != null && animator.getAnimation().get() == Animations.EMPTY_ANIMATION);
      boolean contract = state.stance && StanceTracker.isInStance(player)
         || withoutSource && (StanceTracker.isInStance(player) || WeaponArts.followUpPending(player));
      return state.lease.active(identity, AnimationRelease.generation(player), RosterArtSkill.activitySession(player), source || contract);
   }

   public static void run(ServerPlayer player, Runnable action) {
      State state = SERVER.get(player);
      // A missing or stale state is cleared first, sending an inactive packet if the old one had
      // published true, and a fresh State captures the current weapon and slot.
      if (state == null || !live(player, state)) {
         clear(player);
         state = new State(player);
         SERVER.put(player, state);
      }
      state.lease.begin();
      long before = AnimationRelease.generation(player);
      boolean ok = false;
      try {
         action.run();
         ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
         AnimationPlayer animator = patch == null ? null : patch.getAnimator().getPlayerFor(null);
         long generation = AnimationRelease.generation(player);
         boolean session = RosterArtSkill.activitySession(player);
         // The source is recorded only if the action changed the animation generation, opened a
         // session, or the state already tracked a source or stance; otherwise the lease is not
         // bound.
         if (generation != before || session || state.source != null || state.stance) {
            state.source = animator == null ? null : animator.getRealAnimation();
            state.lease.bind(generation, session);
         }
         ok = true;
      } finally {
         // finish runs even when the action throws, with ok false; publishing waits until the
         // lease reports it is no longer inside.
         state.lease.finish(ok);
         if (!state.lease.inside())
            publish(player, state, live(player, state));
      }
   }

   public static void play(ServerPlayerPatch patch, AssetAccessor<? extends StaticAnimation> animation, float transitionTime) {
      run(patch.getOriginal(), () -> patch.playAnimationSynchronized(animation, transitionTime));
   }

   public static void stanceStarted(ServerPlayer player) {
      State previous = SERVER.get(player);
      // A state that is already live is kept, so a stance starting during an art does not reset
      // it.
      if (previous != null && live(player, previous))
         return;
      clear(player);
      State state = new State(player);
      state.stance = true;
      state.lease.bind(AnimationRelease.generation(player), false);
      SERVER.put(player, state);
      publish(player, state, live(player, state));
   }

   public static void tick(ServerPlayer player) {
      State state = SERVER.get(player);
      if (state == null)
         return;
      boolean active = live(player, state);
      publish(player, state, active);
      // Removal waits for any run in progress; an inactive state is dropped only after its false
      // flag has been published.
      if (!active && !state.lease.inside())
         SERVER.remove(player);
   }

   private static void publish(ServerPlayer player, State state, boolean active) {
      // sent starts false, so a state that never becomes active sends nothing.
      if (state.sent == active)
         return;
      state.sent = active;
      state.sequence = SEQUENCE.incrementAndGet();
      WeaponArtActivityPacket.sync(player, packet(player, state, active));
   }

   private static WeaponArtActivityPacket packet(ServerPlayer player, State state, boolean active) {
      return new WeaponArtActivityPacket(player.m_20148_(), state.sequence, active,
         player.m_9236_().m_46472_().m_135782_(), player.m_19879_(),
         BuiltInRegistries.f_257033_.m_7981_(state.weapon.m_41720_()));
   }

   public static void tracking(ServerPlayer viewer, ServerPlayer target) {
      // Ticking first makes the flag current; only an active state is sent, and only to this
      // viewer.
      tick(target);
      State state = SERVER.get(target);
      if (state != null && state.sent)
         WeaponArtActivityPacket.sendTo(viewer, packet(target, state, true));
   }

   public static void clear(ServerPlayer player) {
      // The false packet goes out only if true had been sent before.
      State state = SERVER.remove(player);
      if (state != null)
         publish(player, state, false);
   }

   public static void clearServer() {
      SERVER.clear();
   }

   public static void clearClient() {
      CLIENT.clear();
   }

   public static void accept(WeaponArtActivityPacket packet) {
      ClientState state = CLIENT.computeIfAbsent(packet.player(), id -> new ClientState());
      // When the mirror rejects the packet, the stored dimension, id and item stay as they were.
      if (!state.mirror.update(packet.sequence(), packet.active()))
         return;
      state.dimension = packet.dimension();
      state.entityId = packet.entityId();
      state.item = BuiltInRegistries.f_257033_.m_7745_(packet.item());
   }

   /**
    * Renderer-facing hook: delegates the whole classification to {@link WeaponSwingTrails}.
    */
   public static boolean weaponSwingTrail(LivingEntity actor, String clip, String hand) {
      return WeaponSwingTrails.eligible(actor, clip, hand);
   }

   private static final class State {
      /**
       * Held weakly so the state does not keep a level loaded; identity compares it by reference.
       */
      final WeakReference<Level> level;
      final ItemStack weapon;
      final int slot;
      final ArtActivityLease lease = new ArtActivityLease();
      AssetAccessor<? extends StaticAnimation> source;
      boolean stance;
      boolean sent;
      long sequence;

      State(ServerPlayer player) {
         level = new WeakReference<>(player.m_9236_());
         weapon = player.m_21205_();
         slot = player.m_150109_().f_35977_;
      }
   }

   private static final class ClientState {
      final ArtActivityLease.Mirror mirror = new ArtActivityLease.Mirror();
      ResourceLocation dimension;
      int entityId;
      Item item;
   }
}
