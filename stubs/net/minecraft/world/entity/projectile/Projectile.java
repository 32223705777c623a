/* Stand-in for Minecraft (1.20.1): Projectile, an entity with an owner. It may hit a living,
 * pickable non-spectator. A stand-in written from the mod's calls, not the
 * game's code. */
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class Projectile extends Entity {
    private UUID ownerUUID;
    private Entity cachedOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    /** setOwner(owner). */
    public void m_5602_(Entity owner) {
        this.cachedOwner = owner;
        this.ownerUUID = owner == null ? null : owner.m_20148_();
    }

    /** getOwner(): the owner while it is in this projectile's level. */
    public Entity m_19749_() {
        if (cachedOwner != null && !cachedOwner.m_213877_()) return cachedOwner;
        if (ownerUUID != null && m_9236_() instanceof ServerLevel level) cachedOwner = level.m_8791_(ownerUUID);
        return cachedOwner;
    }

    /** canHitEntity(target). */
    protected boolean m_5603_(Entity target) {
        return !target.m_5833_() && target.m_6084_() && target.m_6087_();
    }
}
