/* Stand-in for Minecraft (1.20.1): EntityDataAccessor, the handle of one synced entity field: its
 * id within the entity class chain. A stand-in written from the mod's calls. */
package net.minecraft.network.syncher;

public class EntityDataAccessor<T> {
    private final int id;

    public EntityDataAccessor(int id) {
        this.id = id;
    }

    public int m_135015_() { return id; }

    @Override
    public boolean equals(Object o) { return o instanceof EntityDataAccessor<?> a && a.id == id; }

    @Override
    public int hashCode() { return id; }

    @Override
    public String toString() { return "<entity data: " + id + ">"; }
}
