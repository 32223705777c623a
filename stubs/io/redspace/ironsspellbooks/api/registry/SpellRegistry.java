/* Stand-in for Iron's Spells 'n Spellbooks (mod id irons_spellbooks, 1.20.1): Iron's own spell
 * registry (irons_spellbooks:spells), which other mods fill through a DeferredRegister on its key.
 * The host posts its RegisterEvent when Iron's is loaded. */
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.util.function.Supplier;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.IForgeRegistry;

public final class SpellRegistry {
    public static final ResourceKey<Registry<AbstractSpell>> SPELL_REGISTRY_KEY =
            ResourceKey.m_135788_(new ResourceLocation("irons_spellbooks", "spells"));
    private static final IForgeRegistry<AbstractSpell> SPELLS = new ForgeRegistry<>(new MappedRegistry<>(SPELL_REGISTRY_KEY));
    public static final Supplier<IForgeRegistry<AbstractSpell>> REGISTRY = () -> SPELLS;

    private SpellRegistry() {}
}
