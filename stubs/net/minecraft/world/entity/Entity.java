/* Stand-in for Minecraft (1.20.1): Entity, anything that lives in a level. It keeps a real position,
 * motion, rotation and bounding box (sized by its EntityType), a real SynchedEntityData, a unique
 * id and UUID, a removal state, Forge's persistent data tag and an NBT save/load of these fields.
 * move() shifts the box through the level's block collisions axis by axis. A stand-in written from
 * the mod's calls, not the game's code. */
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private static final int TICKS_TO_FREEZE = 140;

    /** noPhysics: move() ignores blocks. */
    public boolean f_19794_;
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    /** tickCount: ticks lived, counted up by the level before each tick(). */
    public int f_19797_;
    /** invulnerableTime: hurt cooldown in ticks. */
    public int f_19802_;
    protected final SynchedEntityData f_19804_;
    /** hasImpulse: the motion was changed from outside this tick. */
    public boolean f_19812_;
    /** xo, yo, zo: the position at the start of the tick. */
    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    /** hurtMarked: the motion must be sent to clients. */
    public boolean f_19864_;

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    private AABB bb;
    private final float width;
    private final float height;
    private boolean onGround;
    private boolean invulnerable;
    private boolean noGravity;
    private boolean sprinting;
    private int ticksFrozen;
    private RemovalReason removalReason;
    private Entity vehicle;
    private CompoundTag persistentData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.width = type.m_20678_();
        this.height = type.m_20679_();
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
        this.m_6034_(0.0, 0.0, 0.0);
    }

    public Level m_9236_() { return level; }

    /** setLevel(level): the level this entity now belongs to. */
    public void m_284535_(Level level) { this.level = level; }

    public int m_19879_() { return id; }

    /** setId(id): the client copy takes its server entity's id (before it joins a level). */
    public void m_20234_(int id) { this.id = id; }

    /** getEntityData(). */
    public SynchedEntityData m_20088_() { return f_19804_; }

    /** getType(). */
    public EntityType<?> m_6095_() { return type; }

    /** setUUID(uuid): before the entity joins a level. */
    public void m_20084_(UUID uuid) { this.uuid = uuid; }

    public UUID m_20148_() { return uuid; }

    /** getRandom(). */
    public RandomSource m_217043_() { return f_19796_; }

    // ---- position, motion, rotation --------------------------------------------------------

    public void m_6034_(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
        float half = width / 2.0F;
        this.bb = new AABB(x - half, y, z - half, x + half, y + height, z + half);
    }

    public final void m_146884_(Vec3 pos) { m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_); }

    /** moveTo(x, y, z): places the entity with no movement between old and new position. */
    public void m_6027_(double x, double y, double z) {
        m_6034_(x, y, z);
        this.f_19854_ = x;
        this.f_19855_ = y;
        this.f_19856_ = z;
    }

    public final Vec3 m_20182_() { return position; }

    public final double m_20185_() { return position.f_82479_; }

    public final double m_20186_() { return position.f_82480_; }

    public final double m_20189_() { return position.f_82481_; }

    public BlockPos m_20183_() { return BlockPos.m_274561_(m_20185_(), m_20186_(), m_20189_()); }

    public Vec3 m_20184_() { return deltaMovement; }

    public void m_20256_(Vec3 motion) { this.deltaMovement = motion; }

    public final AABB m_20191_() { return bb; }

    public float m_20205_() { return width; }

    public float m_20206_() { return height; }

    /** getEyeHeight(): 85% of the box height. */
    public final float m_20192_() { return height * 0.85F; }

    /** getEyeY(). */
    public final double m_20188_() { return m_20186_() + m_20192_(); }

    public final Vec3 m_146892_() { return new Vec3(m_20185_(), m_20186_() + m_20192_(), m_20189_()); }

    public float m_146908_() { return yRot; }

    public void m_146922_(float yRot) { this.yRot = yRot; }

    public float m_146909_() { return xRot; }

    public void m_146926_(float xRot) { this.xRot = xRot; }

    public double m_20280_(Entity other) { return position.m_82557_(other.position); }

    public Entity m_20202_() { return vehicle; }

    public boolean m_20096_() { return onGround; }

    public boolean m_20068_() { return noGravity; }

    /**
     * move(type, delta): moves the box by delta, stopped by the block collision boxes it would
     * enter (y first, then x, then z). A blocked axis loses its motion; a blocked fall lands.
     */
    public void m_6478_(MoverType type, Vec3 delta) {
        if (f_19794_) {
            m_6034_(m_20185_() + delta.f_82479_, m_20186_() + delta.f_82480_, m_20189_() + delta.f_82481_);
            return;
        }
        AABB box = bb;
        AABB swept = new AABB(box.f_82288_ + Math.min(0, delta.f_82479_), box.f_82289_ + Math.min(0, delta.f_82480_),
                box.f_82290_ + Math.min(0, delta.f_82481_), box.f_82291_ + Math.max(0, delta.f_82479_),
                box.f_82292_ + Math.max(0, delta.f_82480_), box.f_82293_ + Math.max(0, delta.f_82481_));
        java.util.List<AABB> walls = new java.util.ArrayList<>();
        for (VoxelShape shape : level.m_186434_(this, swept)) walls.addAll(shape.m_83299_());
        double dy = clip(walls, box, 1, delta.f_82480_);
        box = shift(box, 0, dy, 0);
        double dx = clip(walls, box, 0, delta.f_82479_);
        box = shift(box, dx, 0, 0);
        double dz = clip(walls, box, 2, delta.f_82481_);
        m_6034_(m_20185_() + dx, m_20186_() + dy, m_20189_() + dz);
        this.onGround = delta.f_82480_ < 0 && dy != delta.f_82480_;
        if (dx != delta.f_82479_ || dy != delta.f_82480_ || dz != delta.f_82481_) {
            Vec3 v = deltaMovement;
            m_20256_(new Vec3(dx != delta.f_82479_ ? 0 : v.f_82479_, dy != delta.f_82480_ ? 0 : v.f_82480_,
                    dz != delta.f_82481_ ? 0 : v.f_82481_));
        }
    }

    private static AABB shift(AABB b, double x, double y, double z) {
        return new AABB(b.f_82288_ + x, b.f_82289_ + y, b.f_82290_ + z, b.f_82291_ + x, b.f_82292_ + y, b.f_82293_ + z);
    }

    private static double min(AABB b, int axis) { return axis == 0 ? b.f_82288_ : axis == 1 ? b.f_82289_ : b.f_82290_; }

    private static double max(AABB b, int axis) { return axis == 0 ? b.f_82291_ : axis == 1 ? b.f_82292_ : b.f_82293_; }

    /** The part of a move of d along axis that box can make before touching a wall. */
    private static double clip(java.util.List<AABB> walls, AABB box, int axis, double d) {
        if (d == 0) return 0;
        for (AABB w : walls) {
            boolean overlaps = true;
            for (int other = 0; other < 3; other++) {
                if (other != axis && (max(box, other) <= min(w, other) + 1.0E-7 || min(box, other) >= max(w, other) - 1.0E-7)) {
                    overlaps = false;
                }
            }
            if (!overlaps) continue;
            if (d > 0 && max(box, axis) <= min(w, axis) + 1.0E-7) d = Math.min(d, min(w, axis) - max(box, axis));
            else if (d < 0 && min(box, axis) >= max(w, axis) - 1.0E-7) d = Math.max(d, max(w, axis) - min(box, axis));
        }
        return d;
    }

    // ---- state flags ------------------------------------------------------------------------

    public boolean m_20142_() { return sprinting; }

    public void m_6858_(boolean sprinting) { this.sprinting = sprinting; }

    public int m_146888_() { return ticksFrozen; }

    public void m_146917_(int ticks) { this.ticksFrozen = ticks; }

    public int m_146891_() { return TICKS_TO_FREEZE; }

    /** isFullyFrozen(). */
    public boolean m_146890_() { return ticksFrozen >= TICKS_TO_FREEZE; }

    public boolean m_20147_() { return invulnerable; }

    public boolean m_5833_() { return false; }

    public boolean m_7307_(Entity other) { return false; }

    public boolean m_6087_() { return false; }

    public boolean m_5829_() { return false; }

    public boolean m_6094_() { return false; }

    /** shouldRenderAtSqrDistance(d): within 64 box sizes. */
    public boolean m_6783_(double distanceSqr) {
        double size = (bb.f_82291_ - bb.f_82288_ + bb.f_82292_ - bb.f_82289_ + bb.f_82293_ - bb.f_82290_) / 3.0;
        if (Double.isNaN(size) || size == 0) size = 1.0;
        size *= 64.0;
        return distanceSqr < size * size;
    }

    public SoundSource m_5720_() { return SoundSource.NEUTRAL; }

    // ---- life ---------------------------------------------------------------------------------

    public boolean m_6084_() { return !m_213877_(); }

    public boolean m_213877_() { return removalReason != null; }

    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }

    /** remove(reason): takes the entity out of its level. */
    public void m_142687_(RemovalReason reason) {
        if (removalReason != null) return;
        this.removalReason = reason;
        level.entityRemoved(this);
    }

    /** onClientRemoval(): called on the client side when the entity leaves its level. */
    public void m_142036_() {
    }

    /** tick(): one game tick. */
    public void m_8119_() {
        m_6075_();
    }

    /** baseTick(): the per-tick upkeep shared by all entities. */
    public void m_6075_() {
    }

    public DamageSources m_269291_() { return level.m_269111_(); }

    /** isInvulnerableTo(source). */
    public boolean m_6673_(DamageSource source) {
        return m_213877_() || invulnerable;
    }

    /** hurt(source, amount): plain entities take no damage. */
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    // ---- synced data, save/load, spawn packet --------------------------------------------------

    /** defineSynchedData(), readAdditionalSaveData(tag), addAdditionalSaveData(tag): nothing of the
     *  base's own (abstract in the game; here empty, for the subclasses with nothing to add). */
    protected void m_8097_() {
    }

    /** onSyncedDataUpdated(key): a synced value changed. */
    public void m_7350_(EntityDataAccessor<?> key) {
    }

    protected void m_7378_(CompoundTag tag) {
    }

    protected void m_7380_(CompoundTag tag) {
    }

    /** Forge: a tag kept with the entity for mods. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    /** saveWithoutId(tag): position, motion and rotation (as x/y/z compounds), flags, UUID (four
     * ints), Forge data, then the subclass's own fields. */
    public CompoundTag m_20240_(CompoundTag tag) {
        tag.m_128365_("Pos", xyz(m_20185_(), m_20186_(), m_20189_()));
        tag.m_128365_("Motion", xyz(deltaMovement.f_82479_, deltaMovement.f_82480_, deltaMovement.f_82481_));
        tag.m_128365_("Rotation", xyz(yRot, xRot, 0.0));
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128379_("NoGravity", noGravity);
        tag.m_128405_("TicksFrozen", ticksFrozen);
        long most = uuid.getMostSignificantBits();
        long least = uuid.getLeastSignificantBits();
        tag.m_128385_("UUID", new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        m_7380_(tag);
        return tag;
    }

    /** load(tag): reads back what saveWithoutId wrote; absent parts keep their current values. */
    public void m_20258_(CompoundTag tag) {
        if (tag.m_128441_("Pos")) {
            CompoundTag p = tag.m_128469_("Pos");
            m_6027_(p.m_128459_("X"), p.m_128459_("Y"), p.m_128459_("Z"));
        }
        if (tag.m_128441_("Motion")) {
            CompoundTag m = tag.m_128469_("Motion");
            m_20256_(new Vec3(m.m_128459_("X"), m.m_128459_("Y"), m.m_128459_("Z")));
        }
        if (tag.m_128441_("Rotation")) {
            yRot = (float) tag.m_128469_("Rotation").m_128459_("X");
            xRot = (float) tag.m_128469_("Rotation").m_128459_("Y");
        }
        onGround = tag.m_128471_("OnGround");
        invulnerable = tag.m_128471_("Invulnerable");
        noGravity = tag.m_128471_("NoGravity");
        ticksFrozen = tag.m_128451_("TicksFrozen");
        int[] id = tag.m_128465_("UUID");
        if (id.length == 4) {
            uuid = new UUID((long) id[0] << 32 | id[1] & 0xFFFFFFFFL, (long) id[2] << 32 | id[3] & 0xFFFFFFFFL);
        }
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData").m_6426_();
        m_7378_(tag);
    }

    private static CompoundTag xyz(double x, double y, double z) {
        CompoundTag t = new CompoundTag();
        t.m_128347_("X", x);
        t.m_128347_("Y", y);
        t.m_128347_("Z", z);
        return t;
    }

    /** getAddEntityPacket(): this stand-in builds no vanilla spawn packet. */
    public Packet<ClientGamePacketListener> m_5654_() {
        return null;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[id=" + id + ", pos=" + position + "]";
    }

    public enum RemovalReason {
        KILLED,
        DISCARDED,
        UNLOADED_WITH_PLAYER
    }
}
