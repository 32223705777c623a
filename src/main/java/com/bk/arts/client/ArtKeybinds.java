/*
 * Turns raw key and mouse events into weapon-art packets for the server. Input events only record
 * edges: the trigger edges go into one shared buffer, and use and attack edges each go into a
 * ClickEdges journal. At the end of each client tick, onClientTick drains them. Trigger edges
 * become ART_PRESS and ART_RELEASE, while use and attack edges become click and release packets
 * chosen by the held weapon and its stamped art. Every buffer is tied to the current player and
 * level objects and resets when either changes. Leaving gameplay sends releases for inputs last
 * sent as pressed and resyncs the stored state to the physical keys.
 */
package com.bk.arts.client;

import com.bk.arts.art.ArtInput;
import com.bk.arts.art.RosterArtControls;
import com.bk.arts.art.StanceTracker;
import com.bk.arts.art.WeaponArts;
import com.bk.arts.network.WeaponArtPacket;
import com.bk.arts.portable.PortableArtSkill;
import com.bk.arts.portable.PortableArts;
import com.bk.arts.scroll.ArtCatalogue;
import com.bk.arts.scroll.ArtStamp;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;

import org.lwjgl.glfw.GLFW;

/**
 * Client-side input capture.
 *
 * <p>The two trigger keys share one state: holding either one is the art
 * trigger, whose press and release edges are sent to the server once per
 * client tick. Use and attack presses are recorded per event and turned into
 * right-click and attack-click packets when the held weapon or stamped art
 * takes them.
 */
public final class ArtKeybinds
{
    private static final String CATEGORY = "key.categories.bks_weapon_arts";

    /** Trigger button 1 — mouse button 4 by default. */
    public static final KeyMapping TRIGGER_1 = new KeyMapping(
        "key.bks_weapon_arts.trigger_1", KeyConflictContext.IN_GAME,
        InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_4, CATEGORY);

    /** Trigger button 2 — {@code V} by default. */
    public static final KeyMapping TRIGGER_2 = new KeyMapping(
        "key.bks_weapon_arts.trigger_2", KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_V, CATEGORY);

    /** With Spellcraft loaded the triggers are neither registered nor polled here. */
    public static final boolean DRIVEN_BY_SPELLCRAFT =
        ModList.get().isLoaded("bks_spellcraft");

    /** Whether the last trigger state sent to the server was a press. */
    private static boolean artWasDown = false;

    /** Trigger edges observed since the last client tick-end poll. When the
     *  buffer is full the last slot is overwritten. */
    private static final int TRIGGER_EDGE_CAPACITY = 64;
    /**
     * Each entry is the new pressed state, true for a press and false for a release, appended only
     * when it differs from triggerObservedDown.
     */
    private static final boolean[] triggerEdges = new boolean[TRIGGER_EDGE_CAPACITY];
    private static int triggerEdgeCount;
    /**
     * Last trigger state seen by events or polling. queueTriggerState compares against it, so a
     * repeat of the same state adds no edge.
     */
    private static boolean triggerObservedDown;
    /**
     * Set when an input event reached captureTrigger since the last poll. pollTrigger uses it to
     * recognise a click that no event reported.
     */
    private static boolean triggerEventObserved;
    /**
     * The player and level the buffered trigger state belongs to. A mismatch with the current ones
     * means the session changed, and the buffer is reset.
     */
    private static Player triggerPlayer;
    private static ClientLevel triggerLevel;

    /** Bounded per-button journal of press/release edges for one player and
     *  level. Without native events, the polled key state is recorded instead. */
    private static final class ClickEdges
    {
        /**
         * down is the last recorded state and values[0..count) holds the queued edges.
         * nativeTracked becomes true at the first captured event and stays true until reset, after
         * which polling no longer infers edges from the key state.
         */
        Player player; ClientLevel level; boolean down; int presses;
        final boolean[] values = new boolean[TRIGGER_EDGE_CAPACITY]; boolean nativeTracked; int count;

        /**
         * A session change resets down to false before recording, so a press arriving right after
         * the change becomes an edge. With queued false the state is still tracked, but the
         * journal is emptied.
         */
        void capture(Minecraft minecraft, boolean pressed, boolean queued)
        {
            if (player != minecraft.f_91074_ || level != minecraft.f_91073_) reset(minecraft, false);
            nativeTracked = true;
            state(pressed);
            if (!queued) count = 0;
        }

        /**
         * The boolean level parameter is the key's polled state, distinct from the ClientLevel
         * field reached as this.level. Callers read values[0..result) right after the call, since
         * count is already zeroed and the next capture overwrites those slots.
         */
        int poll(Minecraft minecraft, boolean level, boolean queued)
        {
            if (player != minecraft.f_91074_ || this.level != minecraft.f_91073_)
            { reset(minecraft, level); return 0; }
            // Until an event has been captured since the last reset, the polled state stands in
            // for events: a change from down becomes one edge.
            if (!nativeTracked) state(level);
            // With queued false the edges are discarded, but down keeps the state, so old presses
            // are not replayed when the gate opens later.
            int poll = queued ? count : 0; count = 0; return poll;
        }

        /**
         * Seeding down with the given state and adding no edge means a key already held at reset
         * is not reported as a new press.
         */
        void reset(Minecraft minecraft, boolean level) { player = minecraft.f_91074_;
            this.level = minecraft.f_91073_; this.down = level; nativeTracked = false; count = 0; }
        /**
         * Same-state calls are ignored, so values alternate between press and release. The
         * exception is overflow, where slot 63 is overwritten and may repeat its neighbour, so
         * callers compare each edge against their own was-down flag.
         */
        void state(boolean next) { if (next == down) return;
            down = next; if (count < values.length) values[count++] = next; else values[values.length - 1] = next; }
    }

    /**
     * Either mapping held counts as one trigger, so with both held, releasing one keeps the
     * trigger down.
     */
    private static boolean triggerDown()
    {
        return TRIGGER_1.m_90857_() || TRIGGER_2.m_90857_();
    }

    /**
     * Clears buffered edges and forgets the last sent state without sending a release.
     * reconciledDown seeds triggerObservedDown, so passing true for a key already held suppresses
     * its press until it is released and pressed again.
     */
    private static void resetTrigger(Player player, ClientLevel level,
                                     boolean reconciledDown)
    {
        triggerPlayer = player;
        triggerLevel = level;
        triggerEdgeCount = 0;
        triggerEventObserved = false;
        triggerObservedDown = reconciledDown;
        artWasDown = false;
    }

    /**
     * In gameplay the combined state is queued as an edge. A session change first resets with the
     * trigger treated as up and drains pending clicks, so a trigger held across the change is
     * queued as a fresh press for the new session.
     */
    private static void captureTrigger(Minecraft minecraft)
    {
        if (minecraft.f_91074_ != null && minecraft.f_91073_ != null && minecraft.f_91080_ == null)
        {
            if (triggerPlayer != minecraft.f_91074_
                || triggerLevel != minecraft.f_91073_)
            { resetTrigger(minecraft.f_91074_, minecraft.f_91073_, false); drainTriggerClicks(); }
            triggerEventObserved = true;
            queueTriggerState(triggerDown());
            return;
        }
        // Outside gameplay no edges are queued; a held trigger only gets its release.
        if (triggerPlayer != minecraft.f_91074_ || triggerLevel != minecraft.f_91073_)
            resetTrigger(minecraft.f_91074_, minecraft.f_91073_, triggerDown());
        // The buffer is replaced rather than appended to. If a press was last sent it holds only a
        // release, e.g. artWasDown true gives edges [false] and count 1; otherwise it is emptied.
        // triggerObservedDown then follows the key, so returning to gameplay with the key still
        // held queues nothing.
        triggerEdgeCount = artWasDown ? 1 : 0;
        if (artWasDown) triggerEdges[0] = false;
        triggerEventObserved = true;
        triggerObservedDown = triggerDown();
    }

    private static void queueTriggerState(boolean pressed)
    {
        // Only changes are recorded, so repeated events for the same state, from either mapping,
        // add nothing.
        if (pressed == triggerObservedDown) return;
        triggerObservedDown = pressed;
        if (triggerEdgeCount < triggerEdges.length)
            triggerEdges[triggerEdgeCount++] = pressed;
        else
            // Full: the newest state replaces the last slot.
            triggerEdges[triggerEdges.length - 1] = pressed;
    }

    /**
     * The two loops are separate statements, so both always run and every pending click on both
     * mappings is consumed. The result only tells whether any click was pending.
     */
    private static boolean drainTriggerClicks()
    {
        boolean pressed = false;
        while (TRIGGER_1.m_90859_()) pressed = true;
        while (TRIGGER_2.m_90859_()) pressed = true;
        return pressed;
    }

    /** Use presses are queued only in gameplay with the use key's context active. */
    private static boolean canQueueUsePress(Minecraft minecraft)
    {
        return minecraft.f_91074_ != null && minecraft.f_91073_ != null
            && minecraft.f_91080_ == null
            && minecraft.f_91066_.f_92095_.isConflictContextAndModifierActive();
    }

    /** Queue trigger edges from the input events; {@link #pollTrigger()}
     *  delivers them once per client tick. */
    @SubscribeEvent
    public static void onTriggerMouse(InputEvent.MouseButton.Post event)
    {
        // The trigger handlers stay subscribed with Spellcraft loaded and return here. The use and
        // attack handlers further down have no such check.
        if (DRIVEN_BY_SPELLCRAFT) return;
        // Repeat actions are ignored, because only press and release can change the trigger state.
        if (event.getAction() != GLFW.GLFW_PRESS
            && event.getAction() != GLFW.GLFW_RELEASE) return;
        // The event's button only selects the handler. captureTrigger re-reads the combined state
        // of both mappings rather than using the event's action.
        if (TRIGGER_1.m_90830_(event.getButton())
            || TRIGGER_2.m_90830_(event.getButton()))
            captureTrigger(Minecraft.m_91087_());
    }

    @SubscribeEvent
    public static void onTriggerKey(InputEvent.Key event)
    {
        if (DRIVEN_BY_SPELLCRAFT) return;
        if (event.getAction() != GLFW.GLFW_PRESS
            && event.getAction() != GLFW.GLFW_RELEASE) return;
        if (TRIGGER_1.m_90832_(event.getKey(), event.getScanCode())
            || TRIGGER_2.m_90832_(event.getKey(), event.getScanCode()))
            captureTrigger(Minecraft.m_91087_());
    }

    /** Sends the queued trigger edges. A click the input events never saw is
     *  sent as a press followed by a release. */
    private static void pollTrigger()
    {
        Minecraft minecraft = Minecraft.m_91087_();
        if (triggerPlayer != minecraft.f_91074_ || triggerLevel != minecraft.f_91073_)
        {
            // hadSession is false only when both were null before, as on joining. In that case the
            // trigger is seeded as up, so a key already held is queued as a press. On a switch
            // between sessions the held state is adopted and not pressed again.
            boolean hadSession = triggerPlayer != null || triggerLevel != null;
            resetTrigger(minecraft.f_91074_, minecraft.f_91073_, hadSession && triggerDown());
            if (hadSession) drainTriggerClicks();
        }
        // Clicks are drained every tick so they do not pile up. clicked only matters for the
        // fallback below.
        boolean clicked = drainTriggerClicks();
        boolean observed = triggerEventObserved;
        // Polling also catches a state change that no input event reported.
        queueTriggerState(triggerDown());
        int edges = triggerEdgeCount;
        for (int i = 0; i < edges; i++)
        {
            boolean pressed = triggerEdges[i];
            // Only transitions relative to the last sent state go out, which filters the repeats
            // an overflowed buffer can hold. For example, edges [true, false, true] with
            // artWasDown false send press, release and press, and leave artWasDown true.
            if (pressed != artWasDown)
            {
                WeaponArtPacket.send(pressed ? ArtInput.ART_PRESS : ArtInput.ART_RELEASE);
                artWasDown = pressed;
            }
        }
        triggerEdgeCount = 0;
        triggerEventObserved = false;
        // The fallback needs all five conditions: no edges, no event since the last poll, a
        // drained click, the trigger up now, and nothing sent as down. That is a click counted by
        // a mapping between two polls without any event reaching captureTrigger.
        if (edges == 0 && !observed && clicked && !triggerObservedDown && !artWasDown)
        {
            WeaponArtPacket.send(ArtInput.ART_PRESS);
            WeaponArtPacket.send(ArtInput.ART_RELEASE);
        }
    }

    /** Sends a single release if the last sent trigger state was a press. */
    private static void releaseTrigger()
    {
        if (artWasDown)
        {
            artWasDown = false;
            WeaponArtPacket.send(ArtInput.ART_RELEASE);
        }
    }

    /** Polls input at the end of each client tick; outside gameplay held
     *  inputs are released and the edge state is resynced. */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event)
    {
        // Only the END phase is handled, so input is polled once per tick.
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;

        if (player == null)
        {
            // Without a player nothing is sent. All state is cleared, and the use and attack
            // journals are seeded with the keys' current state so keys held now do not count as
            // presses later.
            resetTrigger(null, null, false);
            drainTriggerClicks(); artWasDown = false; useWasDown = false;
            attackWasDown = false; useEdges.reset(minecraft, minecraft.f_91066_.f_92095_.m_90857_());
            attackEdges.reset(minecraft, physicalAttackDown(minecraft));
            return;
        }

        // A screen is open or the window is not active.
        if (minecraft.f_91080_ != null || !minecraft.m_91302_())
        {
            // The journals are resynced first, so keys held while a screen was open or the window
            // was inactive do not replay as presses.
            useEdges.reset(minecraft, minecraft.f_91066_.f_92095_.m_90857_());
            attackEdges.reset(minecraft, physicalAttackDown(minecraft));
            if (useWasDown) WeaponArtPacket.send(ArtInput.RIGHT_RELEASE, 0);
            if (attackWasDown) WeaponArtPacket.send(ArtInput.ATTACK_RELEASE, 0);
            useWasDown = false; attackWasDown = false;
            if (triggerPlayer != player || triggerLevel != minecraft.f_91073_)
                resetTrigger(player, minecraft.f_91073_, triggerDown());
            // The release is sent before the second reset because resetTrigger clears artWasDown.
            // That reset then seeds the current key state, so a trigger still held when gameplay
            // resumes is not sent as a new press.
            releaseTrigger();
            resetTrigger(player, minecraft.f_91073_, triggerDown());
            drainTriggerClicks();
            return;
        }

        // Use and attack are polled even with Spellcraft loaded; only the trigger is skipped.
        if (!DRIVEN_BY_SPELLCRAFT) pollTrigger();
        pollRightClick(minecraft, player);
        pollAttack(minecraft, player);
    }

    /**
     * Same routing as sendRightClickTracked, but it does not report whether a packet went out. A
     * moon weapon sends ALT_CLICK only while in a stance and never falls through to the art check.
     */
    private static void sendRightClick(Minecraft minecraft, Player player)
    { if (WeaponArts.isMoonWeapon(player.m_21205_()))
        { if (StanceTracker.isInStance(player)) WeaponArtPacket.send(ArtInput.ALT_CLICK, 0); return; }
        String skillId = PortableArts.redirect(ArtStamp.get(player.m_21205_()));
        if (WeaponArts.artOf(player) != null
                || ArtCatalogue.skill(skillId) instanceof PortableArtSkill)
            WeaponArtPacket.send(ArtInput.RIGHT_CLICK, heldDirections(minecraft));
    }

    /** Reads the attack binding's physical state directly from GLFW. */
    private static boolean physicalAttackDown(Minecraft minecraft)
    {
        InputConstants.Key binding = minecraft.f_91066_.f_92096_.getKey();
        long window = minecraft.m_91268_().m_85439_();
        if (binding.m_84868_() == InputConstants.Type.MOUSE)
            return GLFW.glfwGetMouseButton(window, binding.m_84873_()) == GLFW.GLFW_PRESS;
        // -1 is an unbound key
        return binding.m_84873_() != -1
            && GLFW.glfwGetKey(window, binding.m_84873_()) == GLFW.GLFW_PRESS;
    }

    /**
     * Sets one bit per held binding in a fixed order: first 0b0001, second 0b0010, third 0b0100,
     * fourth 0b1000. For example, the first and third held give 0b0101, which is sent as 5 with
     * RIGHT_CLICK.
     */
    private static int heldDirections(Minecraft minecraft)
    { int bits = 0; if (minecraft.f_91066_.f_92085_.m_90857_()) bits |= 0b0001;
        if (minecraft.f_91066_.f_92087_.m_90857_()) bits |= 0b0010;
        if (minecraft.f_91066_.f_92086_.m_90857_()) bits |= 0b0100;
        if (minecraft.f_91066_.f_92088_.m_90857_()) bits |= 0b1000; return bits; }

    /**
     * True while a RIGHT_CLICK was sent for the current use press and still awaits its
     * RIGHT_RELEASE.
     */
    private static boolean useWasDown = false;
    private static final ClickEdges useEdges = new ClickEdges();
    private static final ClickEdges attackEdges = new ClickEdges();
    /**
     * Last attack state acted on by pollAttack. A true value is paired with an ATTACK_RELEASE on
     * key release, on losing the gate, or on leaving gameplay.
     */
    private static boolean attackWasDown = false;

    /**
     * Records the use key's polled state the way an event would. Outside gameplay the journal is
     * only resynced to that state.
     */
    private static void captureUse(Minecraft minecraft)
    { if (!canQueueUsePress(minecraft))
        { useEdges.reset(minecraft, minecraft.f_91066_.f_92095_.m_90857_()); return; }
        useEdges.capture(minecraft, minecraft.f_91066_.f_92095_.m_90857_(), true); }

    /**
     * When use presses cannot be queued, the journal is resynced to the key's current state
     * instead of recording, so nothing queues while a screen is open. Here queued is always true,
     * and the gate is applied again at poll time.
     */
    private static void captureUse(Minecraft minecraft, boolean pressed)
    { if (!canQueueUsePress(minecraft))
        { useEdges.reset(minecraft, minecraft.f_91066_.f_92095_.m_90857_()); return; }
        useEdges.capture(minecraft, pressed, true); }

    /**
     * Attack edges are kept only if specialAttack holds at capture time. Otherwise capture still
     * tracks down but empties the journal, so ordinary attacks leave nothing to send.
     */
    private static void captureAttack(Minecraft minecraft, boolean pressed)
    { if (minecraft.f_91074_ == null || minecraft.f_91073_ == null || minecraft.f_91080_ != null)
        { attackEdges.reset(minecraft, physicalAttackDown(minecraft)); return; }
        attackEdges.capture(minecraft, pressed, specialAttack(minecraft.f_91074_)); }

    /**
     * A moon weapon takes the attack only while in a stance and skips the stamp check entirely.
     * For other weapons, the stamped skill after redirect must be one of the two named skills or
     * one that RosterArtControls.capturesAttack accepts. sendSpecialAttack sends for these same
     * cases.
     */
    private static boolean specialAttack(Player player)
    { if (WeaponArts.isMoonWeapon(player.m_21205_())) return StanceTracker.isInStance(player);
        String skillId = PortableArts.redirect(ArtStamp.get(player.m_21205_()));
        return "bks_weapon_arts:elemental_strike".equals(skillId) || "bks_weapon_arts:ghostflame_ignition".equals(skillId)
            || RosterArtControls.capturesAttack(skillId); }

    /**
     * Handles the use binding and a keyboard-bound attack binding from one event. Both checks run,
     * so a key bound to both is recorded in both journals.
     */
    @SubscribeEvent
    public static void onUseKeyPress(InputEvent.Key event)
    { if (event.getAction() != GLFW.GLFW_PRESS && event.getAction() != GLFW.GLFW_RELEASE) return;
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91066_.f_92095_.m_90832_(event.getKey(), event.getScanCode()))
            captureUse(minecraft, event.getAction() == GLFW.GLFW_PRESS);
        InputConstants.Key attack = minecraft.f_91066_.f_92096_.getKey();
        // KEYSYM bindings compare against the event's key code and SCANCODE bindings against its
        // scan code. A mouse-bound attack is handled in onUseMousePress.
        if ((attack.m_84868_() == InputConstants.Type.KEYSYM && attack.m_84873_() == event.getKey())
                || (attack.m_84868_() == InputConstants.Type.SCANCODE && attack.m_84873_() == event.getScanCode()))
            captureAttack(minecraft, event.getAction() == GLFW.GLFW_PRESS); }

    @SubscribeEvent
    public static void onUseMousePress(InputEvent.MouseButton.Post event)
    { if (event.getAction() != GLFW.GLFW_PRESS && event.getAction() != GLFW.GLFW_RELEASE) return;
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91066_.f_92095_.m_90830_(event.getButton()))
            captureUse(minecraft, event.getAction() == GLFW.GLFW_PRESS);
        InputConstants.Key attack = minecraft.f_91066_.f_92096_.getKey();
        if (attack.m_84868_() == InputConstants.Type.MOUSE
                && attack.m_84873_() == event.getButton()) captureAttack(minecraft, event.getAction() == GLFW.GLFW_PRESS); }

    /** Sends attack clicks and releases for the queued attack edges; a held
     *  attack is released once the weapon no longer takes special attacks. */
    private static void pollAttack(Minecraft minecraft, Player player)
    { boolean gate = specialAttack(player); int count = attackEdges.poll(minecraft, physicalAttackDown(minecraft), gate);
        for (int i = 0; i < count; i++)
        { boolean pressed = attackEdges.values[i]; if (pressed && !attackWasDown) sendSpecialAttack(minecraft, player);
            else if (!pressed && attackWasDown) WeaponArtPacket.send(ArtInput.ATTACK_RELEASE, 0); attackWasDown = pressed; }
        if (!gate && attackWasDown) { WeaponArtPacket.send(ArtInput.ATTACK_RELEASE, 0); attackWasDown = false; } }

    /**
     * For a moon weapon in a stance, an attack press goes out as RIGHT_CLICK with the
     * held-direction bits rather than as ATTACK_CLICK.
     */
    private static void sendSpecialAttack(Minecraft minecraft, Player player)
    { if (WeaponArts.isMoonWeapon(player.m_21205_()))
        { if (StanceTracker.isInStance(player))
                WeaponArtPacket.send(ArtInput.RIGHT_CLICK, heldDirections(minecraft)); return; }
        String skillId = PortableArts.redirect(ArtStamp.get(player.m_21205_()));
        if ("bks_weapon_arts:elemental_strike".equals(skillId) || "bks_weapon_arts:ghostflame_ignition".equals(skillId)
                || RosterArtControls.capturesAttack(skillId))
            WeaponArtPacket.send(ArtInput.ATTACK_CLICK, 0); }

    /**
     * useWasDown takes the result of the tracked send, so a use press that sent nothing is not
     * later followed by RIGHT_RELEASE. For example, a moon weapon outside a stance leaves
     * useWasDown false.
     */
    private static void pollRightClick(Minecraft minecraft, Player player)
    { boolean gate = canQueueUsePress(minecraft); int count = useEdges.poll(minecraft, minecraft.f_91066_.f_92095_.m_90857_(), gate);
        for (int i = 0; i < count; i++) { boolean pressed = useEdges.values[i]; if (pressed && !useWasDown) { useWasDown = sendRightClickTracked(minecraft, player); }
            else if (!pressed && useWasDown) { WeaponArtPacket.send(ArtInput.RIGHT_RELEASE, 0); useWasDown = false; } }
        // Losing the gate, such as the use key's context becoming inactive, sends one release for
        // a held use.
        if (!gate && useWasDown) { WeaponArtPacket.send(ArtInput.RIGHT_RELEASE, 0); useWasDown = false; } }

    /**
     * Returns true only when ALT_CLICK or RIGHT_CLICK was sent, and pollRightClick stores that
     * result in useWasDown.
     */
    private static boolean sendRightClickTracked(Minecraft minecraft, Player player)
    { if (WeaponArts.isMoonWeapon(player.m_21205_()))
        { if (StanceTracker.isInStance(player)) { WeaponArtPacket.send(ArtInput.ALT_CLICK, 0); return true; } return false; }
        String skillId = PortableArts.redirect(ArtStamp.get(player.m_21205_()));
        if (WeaponArts.artOf(player) != null || ArtCatalogue.skill(skillId) instanceof PortableArtSkill)
        { WeaponArtPacket.send(ArtInput.RIGHT_CLICK, heldDirections(minecraft)); return true; } return false; }

    private ArtKeybinds() { }

    public static void register(RegisterKeyMappingsEvent event) {
        // With Spellcraft loaded the triggers are not registered.
        if (DRIVEN_BY_SPELLCRAFT) return;
        event.register(TRIGGER_1);
        event.register(TRIGGER_2);
    }
}
