/* Stand-in for Iron's Spells 'n Spellbooks (mod id irons_spellbooks, 1.20.1): AbstractSpell, the
 * base of every spell in Iron's spell registry. A spell names itself, gives its default config
 * (school, rarity, levels), its cast type and its mana cost, and runs in onCast. A stand-in written
 * from the mod's spells: attemptInitiateCast casts at once (an instant cast from a spellbook),
 * on the server only; a caster whose Iron's mana is below the spell's cost is refused and nothing
 * runs, else the cost comes off the caster's MagicData and onCast runs. */
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class AbstractSpell {
    public abstract ResourceLocation getSpellResource();

    public abstract DefaultConfig getDefaultConfig();

    public abstract CastType getCastType();

    /** The mana a cast at spellLevel takes (in Iron's, from the spell's base cost by default). */
    public abstract int getManaCost(int spellLevel);

    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {}

    /** Casts the spell for player; false when refused (on the client, or too little mana). */
    public boolean attemptInitiateCast(ItemStack stack, int spellLevel, Level level, Player player,
            CastSource castSource, boolean triggerCooldown, String castingEquipmentSlot) {
        if (level.f_46443_) return false;
        MagicData magicData = MagicData.getPlayerMagicData(player);
        int cost = getManaCost(spellLevel);
        if (magicData.getMana() < cost) return false;
        magicData.setMana(magicData.getMana() - cost);
        onCast(level, spellLevel, player, castSource, magicData);
        return true;
    }
}
