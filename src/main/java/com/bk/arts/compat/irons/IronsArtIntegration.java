/*
 * Offers the portable arts as Iron's Spells spells when that mod is loaded: ExtraArts.all() (the
 * stomp, the stances, Epic Fight's innate arts) and BkWeaponSkills.allArts() (Carian Piercer,
 * Elemental Strike ...). Each entry is a spell in Iron's spell registry, filled through a
 * DeferredRegister on the mod bus, under bks_weapon_arts:<entry id>, in the Iron's school the entry
 * names; an instant cast runs the entry on the caster's Epic Fight player patch (a caster without
 * one casts nothing). Iron's charges the spell's mana itself, the art's price in the mod's config
 * read at each cast: a stance's cut costs a stance attack, the stomp nothing more (it pays its own
 * price from the same Iron's pool through ManaPools, on brace and on strike), any other art the flat
 * weapon-art price. Only ArtSpell names Iron's classes, and it is loaded only with Iron's present.
 */
package com.bk.arts.compat.irons;

import com.bk.arts.BKWeaponArts;
import com.bk.arts.art.WeaponArt;
import com.bk.arts.art.WeaponArts;
import com.bk.arts.config.SkillCostConfig;
import com.bk.arts.mana.ManaPools;
import com.bk.arts.portable.BkWeaponSkills;
import com.bk.arts.portable.ExtraArts;
import com.bk.arts.portable.PortableErArts;
import com.bk.arts.scroll.ArtCatalogue;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public final class IronsArtIntegration {
    private IronsArtIntegration() {}

    public static void register(IEventBus modBus) {
        if (ManaPools.ironsLoaded()) ArtSpell.registerAll(modBus);
    }

    private static final class ArtSpell extends AbstractSpell {
        private final PortableErArts.ArtEntry art;
        private final ResourceLocation id;
        private final DefaultConfig config;

        private ArtSpell(PortableErArts.ArtEntry art) {
            this.art = art;
            id = new ResourceLocation(BKWeaponArts.MOD_ID, art.id());
            config = new DefaultConfig().setSchoolResource(new ResourceLocation("irons_spellbooks", art.school()))
                    .setMinRarity(SpellRarity.COMMON).setMaxLevel(1);
        }

        static void registerAll(IEventBus modBus) {
            DeferredRegister<AbstractSpell> spells = DeferredRegister.create(SpellRegistry.SPELL_REGISTRY_KEY, BKWeaponArts.MOD_ID);
            List<PortableErArts.ArtEntry> arts = new ArrayList<>(ExtraArts.all());
            arts.addAll(BkWeaponSkills.allArts());
            for (PortableErArts.ArtEntry art : arts) spells.register(art.id(), () -> new ArtSpell(art));
            spells.register(modBus);
        }

        @Override
        public ResourceLocation getSpellResource() {
            return id;
        }

        @Override
        public DefaultConfig getDefaultConfig() {
            return config;
        }

        @Override
        public CastType getCastType() {
            return CastType.INSTANT;
        }

        @Override
        public int getManaCost(int spellLevel) {
            WeaponArt own = ArtCatalogue.art(art.id());
            if (own == WeaponArt.STOMP) return 0;
            return Math.round(WeaponArts.familyOf(own) != null ? SkillCostConfig.stanceAttackCost() : WeaponArts.ART_MANA_COST);
        }

        @Override
        public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData magicData) {
            ServerPlayerPatch patch = entity == null ? null : EpicFightCapabilities.getEntityPatch(entity, ServerPlayerPatch.class);
            if (patch == null) return;
            art.cast().accept(patch);
            super.onCast(level, spellLevel, entity, castSource, magicData);
        }
    }
}
