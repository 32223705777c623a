/* Stand-in for Forge FML (47, Minecraft 1.20.1): one registered config: its spec and file name.
 * The host loads it from a config folder; the first load posts ModConfigEvent.Loading on the mod
 * bus it was registered from, each later load re-reads the file and posts Reloading. */
package net.minecraftforge.fml.config;

import java.nio.file.Path;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public class ModConfig {
    public enum Type {
        COMMON
    }

    private final ForgeConfigSpec spec;
    private final String fileName;
    private final IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
    private boolean loaded;

    public ModConfig(ForgeConfigSpec spec, String fileName) {
        this.spec = spec;
        this.fileName = fileName;
    }

    public ForgeConfigSpec getSpec() {
        return spec;
    }

    /** Host side: reads (or writes) configDir/fileName and posts the matching event. */
    public void load(Path configDir) {
        spec.load(configDir.resolve(fileName));
        modBus.post(loaded ? new ModConfigEvent.Reloading(this) : new ModConfigEvent.Loading(this));
        loaded = true;
    }
}
