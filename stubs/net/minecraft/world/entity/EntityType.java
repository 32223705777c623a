/* Stand-in for Minecraft (1.20.1): EntityType, the kind of an entity: a factory and the box size
 * new entities of the type get (no spawn group is kept). A stand-in written from the mod's calls,
 * not the game's code. */
package net.minecraft.world.entity;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<LightningBolt> f_20465_ =
            Builder.m_20704_(LightningBolt::new, MobCategory.MISC).m_20699_(0.0F, 0.0F).m_20712_("lightning_bolt");
    /** PLAYER: players are made by the server, never by create(). */
    public static final EntityType<Player> f_20532_ =
            Builder.<Player>m_20704_(null, MobCategory.MISC).m_20699_(0.6F, 1.8F).m_20712_("player");

    private final EntityFactory<T> factory;
    private final float width;
    private final float height;

    public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    /** create(level): a new entity of this type, or null when the type has no factory. */
    public T m_20615_(Level level) {
        return factory == null ? null : factory.m_20721_(this, level);
    }

    /** getWidth(). */
    public float m_20678_() { return width; }

    /** getHeight(). */
    public float m_20679_() { return height; }

    public interface EntityFactory<T extends Entity> {
        /** create(type, level). */
        T m_20721_(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6F;
        private float height = 1.8F;

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        /** of(factory, category). */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory);
        }

        /** sized(width, height). */
        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** clientTrackingRange(chunks), updateInterval(ticks), noSave(): the host neither tracks
         *  entities per client nor saves chunks, so these only keep the builder chain. */
        public Builder<T> m_20702_(int chunks) { return this; }

        public Builder<T> m_20717_(int ticks) { return this; }

        public Builder<T> m_20698_() { return this; }

        /** build(id): the id is the registry path; registration is the caller's job. */
        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(factory, null, width, height);
        }
    }
}
