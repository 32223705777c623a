/* Stand-in for Forge FML (47, Minecraft 1.20.1): the loading context of the mod being built,
 * holding its mod event bus (registration, config and setup events). The host may set a context
 * of its own before it creates the mod; otherwise one with a fresh bus is used. */
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext current = new FMLJavaModLoadingContext(new EventBus());

    private final IEventBus modEventBus;

    public FMLJavaModLoadingContext(IEventBus modEventBus) {
        this.modEventBus = modEventBus;
    }

    public static FMLJavaModLoadingContext get() {
        return current;
    }

    public static void set(FMLJavaModLoadingContext context) {
        current = context;
    }

    public IEventBus getModEventBus() {
        return modEventBus;
    }
}
