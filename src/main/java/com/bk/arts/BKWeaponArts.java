/*
 * Sets up the mod from its constructor by wiring handlers onto two buses: the mod event bus, which
 * carries registration and loading events, and the Forge game bus, which carries gameplay events
 * to the static handler classes passed in. Two separate COMMON config files are registered first,
 * then registries, preset hooks, sound tables, items, entities and particles. Mana storage is
 * subscribed only when ManaPools reports the other mana source absent. Client-only listeners sit
 * behind a dist check, and commonSetup finishes the work that must wait for the loading phase.
 */
package com.bk.arts;

import com.bk.arts.art.ArtAnimations;
import com.bk.arts.art.ArtPresetHooks;
import com.bk.arts.art.ArtSkillSlot;
import com.bk.arts.art.StanceTracker;
import com.bk.arts.art.StompTracker;
import com.bk.arts.client.ArtClientEvents;
import com.bk.arts.client.ArtKeybinds;
import com.bk.arts.client.ArtScrollProperties;
import com.bk.arts.client.IronsScrollAppearance;
import com.bk.arts.client.ManaBarOverlay;
import com.bk.arts.compat.MagicParticlesLink;
import com.bk.arts.compat.PoiseArtBonuses;
import com.bk.arts.compat.RosterProtection;
import com.bk.arts.compat.irons.IronsArtIntegration;
import com.bk.arts.compat.irons.ScrollRepair;
import com.bk.arts.config.ArtConfig;
import com.bk.arts.config.SkillCostConfig;
import com.bk.arts.mana.ArtsManaStore;
import com.bk.arts.mana.ManaPools;
import com.bk.arts.mana.SkillManaHandler;
import com.bk.arts.network.ArtNetwork;
import com.bk.arts.portable.ArtSequencer;
import com.bk.arts.portable.PortableArts;
import com.bk.arts.portable.PortableErArts;
import com.bk.arts.registry.ArtAttributes;
import com.bk.arts.registry.ArtItems;
import com.bk.arts.scroll.ArtLoot;
import com.bk.arts.scroll.ArtRecipes;
import com.bk.arts.scroll.NativeArtAssignments;
import com.bk.arts.vfx.ArtEffects;
import com.bk.arts.vfx.BladeGather;
import com.bk.arts.vfx.ReviewedChargeSounds;
import com.bk.arts.vfx.ReviewedDeathSounds;
import com.bk.arts.vfx.ReviewedFireSounds;
import com.bk.arts.vfx.ReviewedHolySounds;
import com.bk.arts.vfx.ReviewedIgnitionSounds;
import com.bk.arts.vfx.ReviewedSkillSounds;
import com.bk.arts.vfx.StanceArtFiring;
import com.bk.arts.vfx.client.VfxClient;
import com.bk.arts.vfx.effect.AimLock;
import com.bk.arts.vfx.flight.FlightParticles;
import com.bk.arts.vfx.registry.VfxParticles;
import com.bk.arts.vfx.registry.WAEntities;
import com.mojang.logging.LogUtils;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.slf4j.Logger;

@Mod("bks_weapon_arts")
public class BKWeaponArts {
    public static final String MOD_ID = "bks_weapon_arts";
    public static final Logger LOGGER = LogUtils.getLogger();

    public BKWeaponArts() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Two COMMON specs with distinct file names; only ArtConfig gets a config-event listener
        // here, so SkillCostConfig values are read through its spec alone.
        ModLoadingContext.get().registerConfig(net.minecraftforge.fml.config.ModConfig.Type.COMMON,
                ArtConfig.SPEC, "bks_weapon_arts-arts.toml");
        modBus.addListener(ArtConfig::onModConfig);
        ModLoadingContext.get().registerConfig(net.minecraftforge.fml.config.ModConfig.Type.COMMON,
                SkillCostConfig.SPEC, "bks_weapon_arts-skills.toml");
        ArtSkillSlot.register();
        ArtAnimations.init(modBus);                 // registers the curated animations
        modBus.addListener(PortableArts::buildSkills);
        PortableErArts.registerEvents();
        // Where this call sits does not set its order against other preset listeners; that comes
        // from the priority chosen inside init.
        ArtPresetHooks.init(modBus);             // must be LOWEST priority; registered inside
        ArtAttributes.register(modBus);
        ReviewedFireSounds.register(modBus);
        ReviewedChargeSounds.register(modBus);
        ReviewedDeathSounds.register(modBus);
        ReviewedHolySounds.register(modBus);
        ReviewedIgnitionSounds.register(modBus);
        ReviewedSkillSounds.register(modBus);
        ArtItems.register(modBus);
        ArtRecipes.register(modBus);
        WAEntities.register(modBus);
        VfxParticles.register(modBus);               // particle-type registry
        FlightParticles.register(modBus);
        IronsArtIntegration.register(modBus);
        // Registering a Class on the game bus subscribes its static @SubscribeEvent methods, so
        // these handler classes keep no instance state tied to this object.
        MinecraftForge.EVENT_BUS.register(ScrollRepair.class);
        // commonSetup runs later, during loading, after every registration above has been queued.
        modBus.addListener(this::commonSetup);
        MinecraftForge.EVENT_BUS.register(StompTracker.class);
        MinecraftForge.EVENT_BUS.register(StanceTracker.class);
        MinecraftForge.EVENT_BUS.register(ArtLoot.class);
        MinecraftForge.EVENT_BUS.register(ArtSequencer.class);
        MinecraftForge.EVENT_BUS.register(ArtEffects.class);
        MinecraftForge.EVENT_BUS.register(BladeGather.class);
        MinecraftForge.EVENT_BUS.register(StanceArtFiring.class);
        MinecraftForge.EVENT_BUS.register(AimLock.class);
        // When ManaPools.ironsLoaded() is true, ArtsManaStore is never subscribed and none of its
        // handlers fire; SkillManaHandler is subscribed in both cases.
        if (!ManaPools.ironsLoaded()) MinecraftForge.EVENT_BUS.register(ArtsManaStore.class);
        MinecraftForge.EVENT_BUS.register(SkillManaHandler.class);
        // The explicit parameter type lets the bus infer which event this lambda listens for; any
        // tag update drops the cached assignments so they are rebuilt from current tags.
        MinecraftForge.EVENT_BUS.addListener((TagsUpdatedEvent e) -> NativeArtAssignments.invalidate()); // re-derive on /reload
        // FMLEnvironment.dist is checked at runtime, so a dedicated server never registers
        // keybinds, overlays, model, renderer or particle-provider listeners.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            modBus.addListener(ArtKeybinds::register);
            modBus.addListener(ManaBarOverlay::onRegisterOverlays);
            modBus.addListener(ArtScrollProperties::register);
            modBus.addListener(IronsScrollAppearance::registerModels);
            modBus.addListener(IronsScrollAppearance::bake);
            modBus.addListener(VfxClient::registerRenderers);
            modBus.addListener(VfxClient::registerParticles);
            MinecraftForge.EVENT_BUS.register(ArtKeybinds.class);
            MinecraftForge.EVENT_BUS.register(ArtClientEvents.class);
            // Runs only on the client, right after the client game-bus handlers are subscribed.
            MagicParticlesLink.wire();
        }
    }

    /**
     * Common setup handlers may run off the main thread; enqueueWork defers ArtNetwork::register
     * to the main thread, while the two bonus and protection registrations run immediately on the
     * setup thread.
     */
    private void commonSetup(final FMLCommonSetupEvent event) {
        event.enqueueWork(ArtNetwork::register);
        PoiseArtBonuses.register();
        RosterProtection.register();
    }
}
