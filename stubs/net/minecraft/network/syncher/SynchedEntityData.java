/* Stand-in for Minecraft (1.20.1): SynchedEntityData, an entity's synced fields holding real
 * values. Ids are handed out per entity class, continuing after the ids of its superclasses; a
 * field must be defined once before it is read or set, and a change is reported to the entity
 * (onSyncedDataUpdated). A stand-in written from the mod's calls. */
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> LAST_ID = new HashMap<>();

    private final Entity entity;
    private final Map<Integer, Object> values = new HashMap<>();

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    /** defineId(entityClass, serializer): the next free id of that class. */
    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> type, EntityDataSerializer<T> serializer) {
        synchronized (LAST_ID) {
            int id = 0;
            Integer last = LAST_ID.get(type);
            if (last != null) {
                id = last + 1;
            } else {
                for (Class<?> c = type.getSuperclass(); c != null; c = c.getSuperclass()) {
                    if (LAST_ID.containsKey(c)) {
                        id = LAST_ID.get(c) + 1;
                        break;
                    }
                }
            }
            if (id > 254) throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
            LAST_ID.put(type, id);
            return new EntityDataAccessor<>(id);
        }
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.containsKey(key.m_135015_())) throw new IllegalArgumentException("Duplicate id value for " + key.m_135015_() + "!");
        values.put(key.m_135015_(), value);
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.m_135015_())) throw new IllegalArgumentException("Unknown data id " + key.m_135015_());
        return (T) values.get(key.m_135015_());
    }

    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        if (!values.containsKey(key.m_135015_())) throw new IllegalArgumentException("Unknown data id " + key.m_135015_());
        if (!Objects.equals(values.get(key.m_135015_()), value)) {
            values.put(key.m_135015_(), value);
            entity.m_7350_(key);
        }
    }

    /** Takes the values of another copy for the ids this one defines, reporting each change (the
     *  client side's assignValues when the server copy's data arrives). */
    public void assignFrom(SynchedEntityData source) {
        for (Map.Entry<Integer, Object> e : source.values.entrySet()) {
            if (values.containsKey(e.getKey()) && !Objects.equals(values.get(e.getKey()), e.getValue())) {
                values.put(e.getKey(), e.getValue());
                entity.m_7350_(new EntityDataAccessor<>(e.getKey()));
            }
        }
    }
}
