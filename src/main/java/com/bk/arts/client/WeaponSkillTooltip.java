/*
 * Appends the stamped weapon art's name, description, protection note and control guide to an
 * item's tooltip. tooltip() resolves the stamp to a weapon art or a plain skill and strips the
 * namespace. It then looks up translated text by the plain id, builds a control guide with
 * instructions(), swaps in the current key names with bindings(), and word-wraps each block with
 * wrap().
 */
package com.bk.arts.client;

import com.bk.arts.art.RosterAnimations;
import com.bk.arts.art.RosterArtControls;
import com.bk.arts.art.RosterArtInputs;
import com.bk.arts.art.RosterTimeline;
import com.bk.arts.art.WeaponArt;
import com.bk.arts.portable.PortableArts;
import com.bk.arts.scroll.ArtCatalogue;
import com.bk.arts.scroll.ArtScrollItem;
import com.bk.arts.scroll.ArtStamp;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.skill.Skill;

/** Adds the stamped weapon skill's description and controls to item tooltips. */
@Mod.EventBusSubscriber(
   modid = "bks_weapon_arts",
   value = {Dist.CLIENT}
)
public final class WeaponSkillTooltip {
   private WeaponSkillTooltip() {
   }

   // A RosterArtControls guide always wins, then the fixed per-id texts, then timeline-derived
   // wording, then the generic text. The words "V", "Left mouse" and "Right mouse" are
   // placeholders that bindings() replaces with real key names.
   static String instructions(String id) {
      RosterArtControls.Profile controls = RosterArtControls.profile(id);
      if (controls != null) return controls.guide();
      if ("ghostflame_ignition".equals(id)) return "Press V to ignite. Left mouse: burst. Right mouse: flame path.";
      if ("stance".equals(id) || "stance_moonlight".equals(id) || "katana_stance".equals(id)
         || "katana_stance_magic".equals(id)) return "Hold V for the stance. Left mouse: light attack. Right mouse: heavy attack.";
      if ("moonknight_stance".equals(id))
         return "Hold V for the stance. Left mouse with a movement direction: directional attack. Right mouse: alternate chain.";
      if ("stomp".equals(id) || "way_of_crucible".equals(id) || "spinning_slash".equals(id))
         return "Press V to use the skill. Release and press V again for the follow-up.";
      RosterTimeline.Art timeline = RosterAnimations.timeline().art(id);
      if (timeline != null) {
         if (RosterArtInputs.releaseWindup(id, timeline.entry())) return "Hold V to wind up; release V for the early attack.";
         // Any connection whose branch starts with "followup" counts, so a single follow-up also
         // gets the "each follow-up" wording.
         if (timeline.connections().stream().anyMatch(connection -> connection.branch().startsWith("followup")))
            return "Press V to use the skill. Release and press V again for each follow-up.";
      }
      if ("carian_piercer".equals(id) || "vortex".equals(id)) return "Hold V to charge; release V to attack.";
      return "elemental_strike".equals(id) ? "Press V to use the skill. Left mouse: follow-up strike." : "Press V to use the skill.";
   }

   // When spellcraft drives casting, the first mapping whose m_90860_ value is
   // "key.bks_spellcraft.cast" is used; if none matches, the trigger choice below applies.
   private static String artKey() {
      if (ArtKeybinds.DRIVEN_BY_SPELLCRAFT) {
         for (KeyMapping key : Minecraft.m_91087_().f_91066_.f_92059_) {
            if ("key.bks_spellcraft.cast".equals(key.m_90860_())) {
               return name(key);
            }
         }
      }

      // TRIGGER_1 is shown only when TRIGGER_2's m_90862_ check holds, and TRIGGER_2 otherwise.
      return name(ArtKeybinds.TRIGGER_2.m_90862_() ? ArtKeybinds.TRIGGER_1 : ArtKeybinds.TRIGGER_2);
   }

   private static String name(KeyMapping key) {
      // Mappings for which m_90862_ holds show the translated unbound label instead of their
      // m_90863_ text.
      return key.m_90862_() ? I18n.m_118938_("tooltip.bks_weapon_arts.unbound") : key.m_90863_().getString();
   }

   private static String bindings(String instruction) {
      Minecraft minecraft = Minecraft.m_91087_();
      StringBuilder resolved = new StringBuilder();
      // The word boundaries stop "V" from matching inside words, so "Vortex" stays intact while
      // "Press V" is replaced.
      Matcher matcher = Pattern.compile("Left mouse|Right mouse|left mouse|right mouse|\\bV\\b").matcher(instruction);

      int end;
      // end trails the previous match, so text between matches is copied verbatim. For example,
      // "Press V to ignite." becomes "Press ", then the art key, then " to ignite.".
      for (end = 0; matcher.find(); end = matcher.end()) {
         resolved.append(instruction, end, matcher.start());
         String token = matcher.group();
         resolved.append(
            "V".equals(token)
               ? artKey()
               : (token.equalsIgnoreCase("left mouse") ? name(minecraft.f_91066_.f_92096_) : name(minecraft.f_91066_.f_92095_))
         );
      }

      // Copies whatever follows the last match, or the whole string when nothing matched.
      resolved.append(instruction, end, instruction.length());
      return resolved.toString();
   }

   // Greedy word wrap at 240 width units as measured by the font. A single word wider than that
   // still gets its own line and is never split, and blank text adds no lines.
   private static void wrap(List<Component> lines, String text, ChatFormatting color) {
      Font font = Minecraft.m_91087_().f_91062_;
      StringBuilder line = new StringBuilder();

      for (String word : text.split("\\s+")) {
         if (line.length() > 0 && font.m_92895_(line + " " + word) > 240) {
            lines.add(Component.m_237113_(line.toString()).m_130940_(color));
            line.setLength(0);
         }

         if (line.length() > 0) {
            line.append(' ');
         }

         line.append(word);
      }

      if (line.length() > 0) {
         lines.add(Component.m_237113_(line.toString()).m_130940_(color));
      }
   }

   // LOWEST priority places these lines after what other handlers add.
   @SubscribeEvent(
      priority = EventPriority.LOWEST
   )
   public static void tooltip(ItemTooltipEvent event) {
      ItemStack stack = event.getItemStack();
      // Art scroll items are skipped, as are clear-scroll stamps below.
      if (!stack.m_41619_() && !(stack.m_41720_() instanceof ArtScrollItem)) {
         String id = ArtStamp.get(stack);
         if (id != null && !ArtCatalogue.isClearScroll(id)) {
            WeaponArt art = ArtCatalogue.art(id);
            // A plain skill is looked up only when no weapon art matches the stamp, and the
            // tooltip is left unchanged when neither exists.
            Skill vanilla = art == null ? ArtCatalogue.skill(PortableArts.redirect(id)) : null;
            if (art == null && vanilla == null) {
               return;
            } else {
               String key = art != null ? art.id() : vanilla.getRegistryName().toString();
               // Cuts the 16-character namespace prefix, so "bks_weapon_arts:stomp" becomes
               // "stomp" for the translation keys and instructions().
               String plainId = key.startsWith("bks_weapon_arts:") ? key.substring(16) : key;
               List<Component> lines = event.getToolTip();
               lines.add(Component.m_237119_());
               lines.add(
                  Component.m_237110_("tooltip.bks_weapon_arts.weapon_skill", new Object[]{ArtCatalogue.displayName(id)})
                     .m_130940_(ChatFormatting.GOLD)
               );
               String description = "tooltip.bks_weapon_arts.description." + plainId;
               // The legacy guide key is consulted only when no description translation exists, so
               // at most one of the two is shown.
               if (I18n.m_118936_(description)) {
                  wrap(lines, I18n.m_118938_(description), ChatFormatting.GRAY);
               } else {
                  String legacyGuide = "spell.bks_weapon_arts." + plainId + ".guide";
                  if (I18n.m_118936_(legacyGuide)) wrap(lines, I18n.m_118938_(legacyGuide), ChatFormatting.GRAY);
               }

               String protection = "tooltip.bks_weapon_arts.protection." + plainId;
               if (I18n.m_118936_(protection)) wrap(lines, I18n.m_118938_(protection), ChatFormatting.YELLOW);
               // The control guide is added for every resolved art, because instructions() always
               // returns some text.
               wrap(lines, bindings(instructions(plainId)), ChatFormatting.AQUA);
               if (ArtKeybinds.DRIVEN_BY_SPELLCRAFT) {
                  wrap(lines, I18n.m_118938_("tooltip.bks_weapon_arts.weapon_slot"), ChatFormatting.DARK_GRAY);
               }
            }
         }
      }
   }
}
