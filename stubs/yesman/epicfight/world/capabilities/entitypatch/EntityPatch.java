/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): Epic Fight's data attached to one entity. */
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.world.entity.Entity;

public abstract class EntityPatch<T extends Entity> {
    protected final T original;

    protected EntityPatch(T original) {
        this.original = original;
    }

    public T getOriginal() {
        return this.original;
    }

    /** Whether the entity lives in a client-side level. */
    public boolean isLogicalClient() {
        return this.original.m_9236_().f_46443_;
    }
}
