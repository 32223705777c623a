/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): the server side of a player's basic attack. With
 * a weapon capability in the main hand and a state that allows a basic attack, it fires the patch's
 * BASIC_ATTACK_EVENT; unless a listener cancels it, the next clip of the held style's combo plays
 * (synchronized to the clients). The combo goes on from the clip after the last one while basic
 * attacks follow within COMBO_RESET_TICKS of each other, else starts again from the first. */
package yesman.epicfight.skill;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.WeaponCapability;
import yesman.epicfight.world.entity.eventlistener.BasicAttackEvent;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

public final class BasicAttack {
    public static final int COMBO_RESET_TICKS = 40;

    /** Per patch: the index of the last clip played and the game time it played at. */
    private static final Map<ServerPlayerPatch, long[]> LAST = new WeakHashMap<>();

    private BasicAttack() {
    }

    public static void executeOnServer(ServerPlayerPatch patch) {
        if (!(EpicFightCapabilities.getItemStackCapability(patch.getOriginal().m_21205_()) instanceof WeaponCapability weapon)
                || !patch.getEntityState().canBasicAttack()) {
            return;
        }
        if (patch.getEventListener().triggerEvents(PlayerEventListener.EventType.BASIC_ATTACK_EVENT, new BasicAttackEvent(patch))) {
            return;
        }
        List<AnimationManager.AnimationAccessor<? extends AttackAnimation>> combo = weapon.getCombo(patch);
        if (combo.isEmpty()) {
            return;
        }
        long now = patch.getOriginal().m_9236_().m_46467_();
        long[] last = LAST.computeIfAbsent(patch, p -> new long[] {-1, Long.MIN_VALUE});
        int next = last[1] != Long.MIN_VALUE && now - last[1] <= COMBO_RESET_TICKS ? (int) ((last[0] + 1) % combo.size()) : 0;
        last[0] = next;
        last[1] = now;
        if (combo.get(next) != null) {
            patch.playAnimationSynchronized(combo.get(next), 0.0F);
        }
    }
}
