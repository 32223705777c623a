/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): the client's request for a basic attack, sent
 * when the attack button is clicked in battle mode. It carries nothing; on the server the sender's
 * patch runs its basic attack (BasicAttack.executeOnServer). */
package yesman.epicfight.network.client;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import yesman.epicfight.skill.BasicAttack;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public class CPBasicAttack {
    public static void toBytes(CPBasicAttack message, FriendlyByteBuf buf) {
    }

    public static CPBasicAttack fromBytes(FriendlyByteBuf buf) {
        return new CPBasicAttack();
    }

    public static void handle(CPBasicAttack message, Supplier<NetworkEvent.Context> context) {
        ServerPlayer sender = context.get().getSender();
        context.get().enqueueWork(() -> {
            ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(sender, ServerPlayerPatch.class);
            if (patch != null) {
                BasicAttack.executeOnServer(patch);
            }
        });
        context.get().setPacketHandled(true);
    }
}
