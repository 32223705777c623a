/*
 * A block spike pushed out of the ground: the rings, fields, fans and rows of Bursts, SkillFx's
 * shard and slab rings and TravellingWave's ranks. It is shaped by size, roll, yaw, height scale
 * and lean, drawn with a block's texture (optionally as a straight needle, slender, or partly
 * buried), and timed as rise, hold and retract ticks, after which it discards itself. The whole
 * shape travels to the client as one synced compound tag; the spike does not move or collide.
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
import net.minecraftforge.network.NetworkHooks;

public class SpikeEntity extends Entity {
    private static final EntityDataAccessor<CompoundTag> SHAPE =
            SynchedEntityData.m_135353_(SpikeEntity.class, EntityDataSerializers.f_135042_);

    private int age;

    public SpikeEntity(EntityType<? extends SpikeEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    public SpikeEntity(Level level, double x, double y, double z, float size, float roll, float yaw,
            float heightScale, float lean, int riseTicks, int holdTicks, int retractTicks) {
        this(WAEntities.SPIKE.get(), level);
        m_6034_(x, y, z);
        CompoundTag shape = shape();
        shape.m_128350_("size", size);
        shape.m_128350_("roll", roll);
        shape.m_128350_("yaw", yaw);
        shape.m_128350_("heightScale", heightScale);
        shape.m_128350_("lean", lean);
        shape.m_128405_("rise", Math.max(0, riseTicks));
        shape.m_128405_("hold", Math.max(0, holdTicks));
        shape.m_128405_("retract", Math.max(0, retractTicks));
        f_19804_.m_135381_(SHAPE, shape);
    }

    /** A copy of the synced shape, to change and set back. */
    private CompoundTag shape() {
        return f_19804_.m_135370_(SHAPE).m_6426_();
    }

    /** The block whose texture the spike wears, e.g. "minecraft:deepslate". */
    public void setBlockId(String blockId) {
        CompoundTag shape = shape();
        shape.m_128359_("block", blockId);
        f_19804_.m_135381_(SHAPE, shape);
    }

    /** A straight needle instead of a tapered shard. */
    public void setNeedle(boolean needle) {
        CompoundTag shape = shape();
        shape.m_128379_("needle", needle);
        f_19804_.m_135381_(SHAPE, shape);
    }

    public void setSlender(boolean slender) {
        CompoundTag shape = shape();
        shape.m_128379_("slender", slender);
        f_19804_.m_135381_(SHAPE, shape);
    }

    /** The fraction of the spike kept below the ground. */
    public void setBuried(float fraction) {
        CompoundTag shape = shape();
        shape.m_128350_("buried", fraction);
        f_19804_.m_135381_(SHAPE, shape);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        CompoundTag shape = f_19804_.m_135370_(SHAPE);
        // Rises, holds and retracts; gone on the tick after the retract ends.
        if (++age > shape.m_128451_("rise") + shape.m_128451_("hold") + shape.m_128451_("retract")) m_146870_();
    }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(SHAPE, new CompoundTag());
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
