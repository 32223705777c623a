/* Stand-in for Minecraft (1.20.1): DamageSource, one cause of damage: its type and the entity
 * responsible (e.g. the shooter of a projectile). Tag checks ask the damage type registry. A
 * stand-in written from the mod's calls, not the game's code. */
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity causingEntity;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.causingEntity = causingEntity;
    }

    /** getEntity(): the entity responsible. */
    public Entity m_7639_() { return causingEntity; }

    /** type(). */
    public DamageType m_269415_() { return type.m_203334_(); }

    /** getMsgId(). */
    public String m_19385_() { return m_269415_().msgId(); }

    /** is(tag): whether the damage type is in the tag. */
    public boolean m_269533_(TagKey<DamageType> tag) { return DamageTypes.REGISTRY.isInTag(tag, m_269415_()); }

    @Override
    public String toString() { return "DamageSource (" + m_19385_() + ")"; }
}
