/*
 * The mod's built-in weapon arts. Each art's id is its lower-case name ("stomp", "katana_stance"),
 * the form DefaultArts stores and ArtStamp carries. An art fits an item it is bound to (its
 * default) whenever the holder's off hand is free, since every built-in art is swung with both
 * hands; stamped on any other weapon, or given by the config, it must also match that weapon's
 * Epic Fight category: the greatsword arts fit GREATSWORD, the katana stances UCHIGATANA and TACHI.
 */
package com.bk.arts.art;

import java.util.Locale;
import java.util.Set;

import net.minecraft.world.item.ItemStack;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.WeaponCategory;

public enum WeaponArt {
    STANCE("GREATSWORD"),
    STANCE_MOONLIGHT("GREATSWORD"),
    MOONKNIGHT_STANCE("GREATSWORD"),
    KATANA_STANCE("UCHIGATANA", "TACHI"),
    KATANA_STANCE_MAGIC("UCHIGATANA", "TACHI"),
    STOMP("GREATSWORD"),
    WAY_OF_CRUCIBLE("GREATSWORD"),
    COLOSSUS_SLAYER("GREATSWORD");

    /** Epic Fight weapon categories, by name, the art fits when it is not the item's own. */
    private final Set<String> categories;

    WeaponArt(String... categories) {
        this.categories = Set.of(categories);
    }

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** Stamina each move of the art draws before modifiers, the same for every art. */
    public float staminaCost() {
        return WeaponArts.STANCE_ATTACK_STAMINA;
    }

    /** For the item the art belongs to: any such stack fits while the off hand is free. */
    public boolean fitsItemBound(PlayerPatch<?> patch, ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return false;
        }
        // Without a player patch there is no holder to check, so only the stack decides.
        return patch == null || patch.getOriginal() == null || patch.getOriginal().m_21206_().m_41619_();
    }

    /** For any other weapon: the item-bound rule plus a matching weapon category. */
    public boolean fitsWeapon(PlayerPatch<?> patch, ItemStack stack) {
        if (!fitsItemBound(patch, stack)) {
            return false;
        }
        WeaponCategory category = EpicFightCapabilities.getItemStackCapability(stack).getWeaponCategory();
        return category != null && categories.contains(category.toString().toUpperCase(Locale.ROOT));
    }
}
