/*
 * The art key is pressed on the client of a one-process host: ArtKeybinds' key and client-tick
 * handlers send an ART_PRESS over the mod's channel, the server side handles it for the connected
 * player through WeaponArts.input, and the roster art stamped on the player's weapon (Destined
 * Death, a portable skill built through PortableArts.buildSkills) starts its entry clip on the
 * player's Epic Fight patch.
 */
package com.bk.arts.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.bk.arts.art.ArtAnimations;
import com.bk.arts.art.ArtSkillSlot;
import com.bk.arts.art.RosterAnimations;
import com.bk.arts.client.ArtKeybinds;
import com.bk.arts.portable.PortableArts;
import com.bk.arts.scroll.ArtStamp;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.network.NetworkRegistry;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import yesman.epicfight.api.forgeevent.AnimationRegistryEvent;
import yesman.epicfight.api.forgeevent.SkillBuildEvent;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

class ArtKeyPressTest {
    @Test
    void anArtKeyPressReachesTheServerAndPlaysTheStampedArt() {
        EventBus modBus = new EventBus();
        ArtAnimations.init(modBus);
        modBus.addListener(PortableArts::buildSkills);
        modBus.post(new AnimationRegistryEvent());
        modBus.post(new SkillBuildEvent());
        try {
            ArtNetwork.register();
        } catch (IllegalArgumentException registeredByAnEarlierTest) {
            // The channel is process-wide; its messages are already bound.
        }

        ServerLevel level = new MinecraftServer().m_129783_();
        ServerPlayer player = new ServerPlayer(level);
        ItemStack blade = new ItemStack(new Item(new Item.Properties().m_41487_(1)));
        ArtStamp.set(blade, "destined_death");
        player.m_21008_(InteractionHand.MAIN_HAND, blade);
        // The art slot follows the held weapon at the end of a player tick.
        ArtSkillSlot.onPlayerTick(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);

        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel clientLevel = new ClientLevel(Level.f_46428_);
        minecraft.f_91073_ = clientLevel;
        minecraft.f_91074_ = new LocalPlayer(clientLevel);
        // An unbound attack key keeps the attack poll off the physical mouse.
        minecraft.f_91066_.f_92096_.m_90848_(InputConstants.f_84822_);
        NetworkRegistry.CONNECTED.add(0, player);
        try {
            ResourceLocation entryClip = RosterAnimations.stage("destined_death", "attack1").registryName();
            ArtKeybinds.onClientTick(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
            assertNotEquals(entryClip, patch.getAnimator().getPlayerFor(null).getRealAnimation().registryName());

            KeyMapping.m_90837_(ArtKeybinds.TRIGGER_2.getKey(), true);
            ArtKeybinds.onTriggerKey(new InputEvent.Key(GLFW.GLFW_KEY_V, 0, GLFW.GLFW_PRESS));
            ArtKeybinds.onClientTick(new TickEvent.ClientTickEvent(TickEvent.Phase.END));

            assertEquals(entryClip, patch.getAnimator().getPlayerFor(null).getRealAnimation().registryName());
        } finally {
            KeyMapping.m_90837_(ArtKeybinds.TRIGGER_2.getKey(), false);
            minecraft.f_91066_.f_92096_.m_90848_(InputConstants.Type.MOUSE.m_84895_(GLFW.GLFW_MOUSE_BUTTON_LEFT));
            minecraft.f_91074_ = null;
            minecraft.f_91073_ = null;
            NetworkRegistry.CONNECTED.remove(player);
        }
    }
}
