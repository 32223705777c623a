/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): the client's input part. At the end of each
 * client tick, while the local player holds a weapon with a weapon capability (battle mode) and no
 * screen is open, it takes the attack mapping's counted clicks and asks the server for one basic
 * attack per click. It reads clicks only (consumeClick), so listeners of the raw input events still
 * see the button. Outside battle mode the clicks are left to Minecraft's own attack, which takes them
 * in the same tick; the stand-in client has none, so they are dropped here in its place. */
package yesman.epicfight.client.events.engine;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import yesman.epicfight.network.EpicFightNetworkManager;
import yesman.epicfight.network.client.CPBasicAttack;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.item.WeaponCapability;

public final class ControlEngine {
    private ControlEngine() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        KeyMapping attack = minecraft.f_91066_.f_92096_;
        boolean battleMode = minecraft.f_91074_ != null && minecraft.f_91080_ == null
                && EpicFightCapabilities.getItemStackCapability(minecraft.f_91074_.m_21205_()) instanceof WeaponCapability;
        while (attack.m_90859_()) {
            if (battleMode) {
                EpicFightNetworkManager.sendToServer(new CPBasicAttack());
            }
        }
    }
}
