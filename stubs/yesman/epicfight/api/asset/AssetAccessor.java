/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): a handle on an asset known by its registry id;
 * get() returns the asset itself. */
package yesman.epicfight.api.asset;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public interface AssetAccessor<O> extends Supplier<O> {
    @Override
    O get();

    ResourceLocation registryName();
}
