/* Stand-in for Minecraft (1.20.1): EntityDataSerializers, the value types synced entity fields can
 * hold. A stand-in written from the mod's calls, not the game's code. */
package net.minecraft.network.syncher;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public final class EntityDataSerializers {
    public static final EntityDataSerializer<Byte> f_135027_ = named("byte");
    public static final EntityDataSerializer<Integer> f_135028_ = named("int");
    public static final EntityDataSerializer<Float> f_135029_ = named("float");
    public static final EntityDataSerializer<ItemStack> f_135033_ = named("item_stack");
    public static final EntityDataSerializer<Boolean> f_135035_ = named("boolean");
    public static final EntityDataSerializer<CompoundTag> f_135042_ = named("compound_tag");

    private static <T> EntityDataSerializer<T> named(String name) {
        return new EntityDataSerializer<>() {
            @Override
            public String toString() { return name; }
        };
    }
}
