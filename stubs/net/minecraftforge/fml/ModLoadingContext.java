/* Stand-in for Forge FML (47, Minecraft 1.20.1): the context the mod registers its configs with;
 * the host loads every registered config from one folder. */
package net.minecraftforge.fml;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    private final List<ModConfig> configs = new ArrayList<>();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        configs.add(new ModConfig(spec, fileName));
    }

    /** Host side: loads (or reloads) every registered config from configDir, in registration order. */
    public void loadConfigs(Path configDir) {
        for (ModConfig config : configs) config.load(configDir);
    }
}
