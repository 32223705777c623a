/*
 * Scrolls, the recipe, loot and native assignments, from the start. Monsters the player kills
 * drop, now and then, an art scroll carrying a built-in art (ArtLoot); the scroll and a weapon in
 * a crafting grid, through the recipe file's serializer, give the weapon stamped with that art.
 * Then a data pack's item tag "bks_weapon_arts:arts/stomp" bound to the claymore in hand changes its
 * native art only once the tags are reported updated, and the art key then braces the stomp.
 */
package com.bk.arts.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bk.arts.art.WeaponArt;
import com.bk.arts.scroll.ArtCatalogue;
import com.bk.arts.scroll.ArtScrollItem;
import com.bk.arts.scroll.ArtStamp;
import com.er.weapon.ArmamentsWeapons;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import example.ArtExample;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

/**
 * Runs loot, recipe and tag assignment in order on one ArtExample, so the claymore handed over
 * first is the stack the tag later re-stamps.
 */
class ScrollTest {
    @Test
    void aLootedScrollStampsAWeaponByTheRecipeAndATagGivesANativeArt() throws Exception {
        ArtExample run = new ArtExample();
        ItemStack claymore = run.weapon("er_animations:claymore", "-", "greatsword");

        // Each pass spawns a fresh mob at (0, 0, 2), calls m_6469_ on it with 1000.0F from a
        // source built on the player, then scans every server entity for a dropped ArtScrollItem;
        // the loop stops at the first pass that finds one, or after 2000 passes with scroll still
        // null, which the assertion below rejects.
        ItemStack scroll = null;
        for (int kill = 0; kill < 2000 && scroll == null; kill++) {
            var byThePlayer = run.game.serverLevel.m_269111_().m_269075_(run.game.player);
            run.game.spawnMob(0, 0, 2).m_6469_(byThePlayer, 1000.0F);
            for (Entity e : run.game.serverLevel.entities()) {
                if (e instanceof ItemEntity drop && drop.m_32055_().m_41720_() instanceof ArtScrollItem) {
                    // If one scan sees several scrolls, the last one seen is kept.
                    scroll = drop.m_32055_();
                }
            }
        }
        assertNotNull(scroll);
        String art = ArtStamp.get(scroll);
        // The stamp must name an art the catalogue knows, not just any string.
        assertNotNull(ArtCatalogue.art(art));

        JsonObject file;
        String path = "/data/bks_weapon_arts/recipes/art_scroll_stamping.json";
        // The recipe comes from the packaged data file itself, and its "type" field picks the
        // serializer, so the test exercises that file's actual content rather than a recipe built
        // in code.
        try (var in = ScrollTest.class.getResourceAsStream(path)) {
            file = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        RecipeSerializer<?> serializer =
                ForgeRegistries.RECIPE_SERIALIZERS.getValue(new ResourceLocation(file.get("type").getAsString()));
        var id = new ResourceLocation("bks_weapon_arts", "art_scroll_stamping");
        CraftingRecipe recipe = (CraftingRecipe) serializer.m_6729_(id, file);
        // Slot 0 is left empty, so the scroll and the greatsword need not sit at the start of the
        // grid.
        List<ItemStack> slots =
                List.of(ItemStack.f_41583_, scroll, new ItemStack(ArmamentsWeapons.weapon("greatsword")));
        // Only the two members the recipe reads are overridden: the slot count, three here, and
        // the stack at a slot.
        CraftingContainer grid = new CraftingContainer() {
            public int m_6643_() { return slots.size(); }
            public ItemStack m_8020_(int slot) { return slots.get(slot); }
        };
        assertTrue(recipe.m_5818_(grid, run.game.serverLevel));
        // The stamped result must carry exactly the looted scroll's art.
        assertEquals(art, ArtStamp.get(recipe.m_5874_(grid, run.game.serverLevel.m_9598_())));

        String before = ArtStamp.get(claymore);
        BuiltInRegistries.f_257033_.addToTag(TagKey.m_203882_(Registries.f_256913_,
                new ResourceLocation("bks_weapon_arts", "arts/stomp")), claymore.m_41720_());
        // Binding the tag alone leaves the stamp as it was; only the TagsUpdatedEvent posted next
        // re-reads the tags.
        assertEquals(before, ArtStamp.get(claymore));
        MinecraftForge.EVENT_BUS.post(new TagsUpdatedEvent());
        assertEquals(WeaponArt.STOMP.id(), ArtStamp.get(claymore));
        // Guards against the claymore already holding STOMP, which would make the change above
        // prove nothing.
        assertNotEquals(WeaponArt.STOMP.id(), before);
        run.keys("+V,2,-V");
        String brace = "tick 1: animation: bks_weapon_arts:biped/stomp/stomp_brace";
        assertTrue(run.log.contains(brace), String.join("\n", run.log));
    }
}
