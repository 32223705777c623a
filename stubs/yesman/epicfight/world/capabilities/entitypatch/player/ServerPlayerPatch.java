/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): the patch of a server player.
 * modifyLivingMotionByCurrentItem rebuilds the animator's living animations from the main-hand
 * item's weapon capability, in the style the player holds it. */
package yesman.epicfight.world.capabilities.entitypatch.player;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCapability;

public class ServerPlayerPatch extends PlayerPatch<ServerPlayer> {
    public ServerPlayerPatch(ServerPlayer original) {
        super(original);
    }

    public void modifyLivingMotionByCurrentItem() {
        this.getAnimator().resetLivingAnimations();
        CapabilityItem capability = EpicFightCapabilities.getItemStackCapability(this.original.m_21205_());
        if (capability instanceof WeaponCapability weapon) {
            weapon.getLivingMotionModifier(this, InteractionHand.MAIN_HAND).forEach(this.getAnimator()::addLivingAnimation);
        }
    }
}
