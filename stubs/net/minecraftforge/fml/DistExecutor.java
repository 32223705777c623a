/* Stand-in for Forge FML (47, Minecraft 1.20.1): runs code only when this process is the given
 * physical side (FMLEnvironment.dist). */
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class DistExecutor {
    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (FMLEnvironment.dist == dist) toRun.get().run();
    }
}
