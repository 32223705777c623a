/*
 * A shaped, short-lived visual: Bursts and DestinedDeathAftermath build one with of(level, at,
 * style), set its colour, radii, extent, spin, yaw, roll, frame count, intensity and lifetime, and
 * spawn() it. Every setting is written into synced entity data, so the client copy carries the
 * same description; the entity does not collide, moves only with the actor it follows, and
 * discards itself once its age passes the lifetime. followedActor is the actor CrucibleWingsDraw
 * anchors to (synced by entity id), set by follow for the crucible wings; without one it stays
 * where it was spawned.
 */
package com.bk.arts.vfx.entity;

import com.bk.arts.vfx.registry.WAEntities;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class VfxEntity extends Entity {
    private static final EntityDataAccessor<Byte> STYLE = SynchedEntityData.m_135353_(VfxEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Integer> COLOR = SynchedEntityData.m_135353_(VfxEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> R_INNER = SynchedEntityData.m_135353_(VfxEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> R_OUTER = SynchedEntityData.m_135353_(VfxEntity.class, EntityDataSerializers.f_135029_);
    /** Style-specific: alpha for rings and shells, height for pillars and rays, sweep for arcs. */
    private static final EntityDataAccessor<Float> EXTENT = SynchedEntityData.m_135353_(VfxEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> SPIN = SynchedEntityData.m_135353_(VfxEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> YAW = SynchedEntityData.m_135353_(VfxEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> ROLL = SynchedEntityData.m_135353_(VfxEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> FRAMES = SynchedEntityData.m_135353_(VfxEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> INTENSITY = SynchedEntityData.m_135353_(VfxEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> LIFETIME = SynchedEntityData.m_135353_(VfxEntity.class, EntityDataSerializers.f_135028_);
    /** Entity id of the followed actor, -1 for none. */
    private static final EntityDataAccessor<Integer> ACTOR = SynchedEntityData.m_135353_(VfxEntity.class, EntityDataSerializers.f_135028_);

    private int age;

    public VfxEntity(EntityType<? extends VfxEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    /** An unspawned visual of that style at {@code at}. */
    public static VfxEntity of(Level level, Vec3 at, VfxStyle style) {
        VfxEntity vfx = new VfxEntity(WAEntities.VFX.get(), level);
        vfx.m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
        vfx.f_19804_.m_135381_(STYLE, (byte) style.ordinal());
        return vfx;
    }

    public VfxEntity color(int rgb) {
        f_19804_.m_135381_(COLOR, rgb);
        return this;
    }

    public VfxEntity radius(float inner, float outer) {
        f_19804_.m_135381_(R_INNER, inner);
        f_19804_.m_135381_(R_OUTER, outer);
        return this;
    }

    /** One radius: inner and outer are equal. */
    public VfxEntity radius(float r) {
        return radius(r, r);
    }

    public VfxEntity extent(float extent) {
        f_19804_.m_135381_(EXTENT, extent);
        return this;
    }

    public VfxEntity spin(float perTick) {
        f_19804_.m_135381_(SPIN, perTick);
        return this;
    }

    public VfxEntity yaw(float degrees) {
        f_19804_.m_135381_(YAW, degrees);
        return this;
    }

    public VfxEntity roll(float degrees) {
        f_19804_.m_135381_(ROLL, degrees);
        return this;
    }

    public VfxEntity frames(int frames) {
        f_19804_.m_135381_(FRAMES, Math.max(1, frames));
        return this;
    }

    public VfxEntity intensity(float intensity) {
        f_19804_.m_135381_(INTENSITY, intensity);
        return this;
    }

    /** Ticks the visual lasts, at least one. */
    public VfxEntity lifetime(int ticks) {
        f_19804_.m_135381_(LIFETIME, Math.max(1, ticks));
        return this;
    }

    /** Anchors the visual to the actor: it keeps to the actor's position while both are in the level. */
    public VfxEntity follow(Entity actor) {
        f_19804_.m_135381_(ACTOR, actor.m_19879_());
        return this;
    }

    /** The followed actor while it is in this entity's level, else null. */
    public Entity followedActor() {
        int id = f_19804_.m_135370_(ACTOR);
        return id < 0 ? null : m_9236_().m_6815_(id);
    }

    /** Adds the visual to its level. */
    public VfxEntity spawn() {
        m_9236_().m_7967_(this);
        return this;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Entity actor = followedActor();
        if (actor != null) m_6034_(actor.m_20185_(), actor.m_20186_(), actor.m_20189_());
        // Both sides count; the visual lives for exactly its lifetime in ticks.
        if (++age > f_19804_.m_135370_(LIFETIME)) m_146870_();
    }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(STYLE, (byte) 0);
        f_19804_.m_135372_(COLOR, 0xFFFFFF);
        f_19804_.m_135372_(R_INNER, 1.0f);
        f_19804_.m_135372_(R_OUTER, 1.0f);
        f_19804_.m_135372_(EXTENT, 1.0f);
        f_19804_.m_135372_(SPIN, 0.0f);
        f_19804_.m_135372_(YAW, 0.0f);
        f_19804_.m_135372_(ROLL, 0.0f);
        f_19804_.m_135372_(FRAMES, 1);
        f_19804_.m_135372_(INTENSITY, 1.0f);
        f_19804_.m_135372_(LIFETIME, 20);
        f_19804_.m_135372_(ACTOR, -1);
    }

    /** Transient: nothing is saved or loaded. */
    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
