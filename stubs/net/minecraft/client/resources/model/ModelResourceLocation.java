/* Stand-in for Minecraft (1.20.1): ModelResourceLocation, a model id with a variant ("inventory"
 * for an item's model). A stand-in: equal only to another with the same id and variant. */
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

public class ModelResourceLocation extends ResourceLocation {
    private final String variant;

    public ModelResourceLocation(ResourceLocation location, String variant) {
        super(location.m_135827_(), location.m_135815_());
        this.variant = variant;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ModelResourceLocation other && super.equals(other) && variant.equals(other.variant);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + variant.hashCode();
    }

    @Override
    public String toString() {
        return super.toString() + "#" + variant;
    }
}
