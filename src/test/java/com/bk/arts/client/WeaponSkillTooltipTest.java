/*
 * A weapon stamped with the stomp shows, below its name, the art's name in gold and a control
 * guide that names the key the art trigger is really bound to (rebound here from V to G).
 */
package com.bk.arts.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bk.arts.scroll.ArtStamp;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class WeaponSkillTooltipTest {
    @Test
    void theTooltipListsTheStampedArtWithTheBoundKeyName() {
        ItemStack weapon = new ItemStack(new Item(new Item.Properties().m_41487_(1)));
        ArtStamp.set(weapon, "stomp");
        InputConstants.Key bound = ArtKeybinds.TRIGGER_2.getKey();
        ArtKeybinds.TRIGGER_2.m_90848_(InputConstants.Type.KEYSYM.m_84895_(GLFW.GLFW_KEY_G));
        List<Component> lines = new ArrayList<>(List.of(Component.m_237113_("Greatsword")));
        try {
            WeaponSkillTooltip.tooltip(new ItemTooltipEvent(weapon, null, lines));
        } finally {
            ArtKeybinds.TRIGGER_2.m_90848_(bound);
        }

        assertEquals("", lines.get(1).getString());
        assertEquals("tooltip.bks_weapon_arts.weapon_skill[Stomp]", lines.get(2).getString());
        assertTrue(lines.get(2).toString().contains(ChatFormatting.GOLD.toString()));
        String guide = lines.subList(3, lines.size()).stream().map(Component::getString)
                .collect(Collectors.joining(" "));
        assertEquals("Press G to use the skill. Release and press G again for the follow-up.", guide);
    }
}
