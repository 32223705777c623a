/* Stand-in for Minecraft (1.20.1): Level, one dimension of the world. It holds its entities (a
 * list plus id and UUID maps; queries filter them by box for real), its blocks (a map from
 * position to state, air where absent), the side flag, a random source, the game time and the
 * damage sources. addFreshEntity posts Forge's EntityJoinLevelEvent. Sounds and particles sent
 * through the level are recorded in plain lists, so a run can show what was played or shown.
 * tickEntities() runs one tick of every entity. All chunks count as loaded. A stand-in written
 * from the mod's calls, not the game's code. */
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public class Level implements LevelReader {
    /** OVERWORLD. */
    public static final ResourceKey<Level> f_46428_ =
            ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "overworld"));
    /** The registries every level reaches (damage types, which are data-driven in the game). */
    private static final RegistryAccess REGISTRIES = new RegistryAccess().put(Registries.f_268580_, DamageTypes.REGISTRY);

    /** random. */
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    /** isClientSide. */
    public final boolean f_46443_;

    /** A sound played through this level. except is the player it was not sent to, if any. */
    public record PlayedSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {}

    /** Particles shown through this level; count 0 means (dx, dy, dz) is the particle's velocity. */
    public record ShownParticles(ParticleOptions options, double x, double y, double z, int count, double dx,
            double dy, double dz, double speed) {}

    public final List<PlayedSound> sounds = new ArrayList<>();
    public final List<ShownParticles> particles = new ArrayList<>();

    private final ResourceKey<Level> dimension;
    private final DamageSources damageSources = new DamageSources(REGISTRIES);
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Map<Integer, Entity> byId = new HashMap<>();
    private final Map<UUID, Entity> byUuid = new LinkedHashMap<>();
    private long gameTime;

    public Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
    }

    public ResourceKey<Level> m_46472_() { return dimension; }

    public boolean m_5776_() { return f_46443_; }

    public RandomSource m_213780_() { return f_46441_; }

    public long m_46467_() { return gameTime; }

    /** setGameTime(time). */
    public void m_46746_(long time) { this.gameTime = time; }

    public RegistryAccess m_9598_() { return REGISTRIES; }

    public DamageSources m_269111_() { return damageSources; }

    @Override
    public boolean m_7232_(int chunkX, int chunkZ) { return true; }

    // ---- blocks ---------------------------------------------------------------------------------

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : Blocks.f_50016_.m_49966_();
    }

    /** setBlockAndUpdate(pos, state). */
    public boolean m_46597_(BlockPos pos, BlockState state) {
        BlockPos key = new BlockPos(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
        if (state.m_60795_()) blocks.remove(key);
        else blocks.put(key, state);
        return true;
    }

    /** getBlockCollisions(entity, box): the block shapes (in world coordinates) touching box. */
    public Iterable<VoxelShape> m_186434_(Entity entity, AABB box) {
        List<VoxelShape> shapes = new ArrayList<>();
        int x0 = Mth.m_14107_(box.f_82288_ - 1.0E-7) - 1;
        int y0 = Mth.m_14107_(box.f_82289_ - 1.0E-7) - 1;
        int z0 = Mth.m_14107_(box.f_82290_ - 1.0E-7) - 1;
        int x1 = Mth.m_14107_(box.f_82291_ + 1.0E-7) + 1;
        int y1 = Mth.m_14107_(box.f_82292_ + 1.0E-7) + 1;
        int z1 = Mth.m_14107_(box.f_82293_ + 1.0E-7) + 1;
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            BlockPos p = e.getKey();
            if (p.m_123341_() < x0 || p.m_123341_() > x1 || p.m_123342_() < y0 || p.m_123342_() > y1
                    || p.m_123343_() < z0 || p.m_123343_() > z1) {
                continue;
            }
            VoxelShape shape = e.getValue().m_60812_(this, p).m_83216_(p.m_123341_(), p.m_123342_(), p.m_123343_());
            for (AABB part : shape.m_83299_()) {
                if (part.m_82381_(box)) {
                    shapes.add(shape);
                    break;
                }
            }
        }
        return shapes;
    }

    // ---- entities -------------------------------------------------------------------------------

    /** addFreshEntity(entity): false when the entity is already here. */
    public boolean m_7967_(Entity entity) {
        if (entity.m_213877_() || byId.containsKey(entity.m_19879_())) return false;
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity));
        entity.m_284535_(this);
        entities.add(entity);
        byId.put(entity.m_19879_(), entity);
        byUuid.put(entity.m_20148_(), entity);
        return true;
    }

    /** Called by Entity.remove: forgets the entity; the client side runs its onClientRemoval. */
    public void entityRemoved(Entity entity) {
        if (byId.remove(entity.m_19879_()) == null) return;
        entities.remove(entity);
        byUuid.remove(entity.m_20148_());
        if (f_46443_) entity.m_142036_();
    }

    /** getEntity(id). */
    public Entity m_6815_(int id) { return byId.get(id); }

    /** getEntity(uuid). */
    protected Entity entityByUuid(UUID uuid) { return byUuid.get(uuid); }

    /** All entities in this level, in the order they were added. */
    public List<Entity> entities() { return List.copyOf(entities); }

    /** getEntities(except, box, filter). */
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : entities) {
            if (e != except && !e.m_213877_() && e.m_20191_().m_82381_(box) && (filter == null || filter.test(e))) {
                found.add(e);
            }
        }
        return found;
    }

    @Override
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && !e.m_213877_() && e.m_20191_().m_82381_(box)) {
                T t = type.cast(e);
                if (filter == null || filter.test(t)) found.add(t);
            }
        }
        return found;
    }

    /** Runs one tick of each entity present: old position saved, tick count raised, tick(). */
    public void tickEntities() {
        for (Entity e : List.copyOf(entities)) {
            if (e.m_213877_() || e.m_20202_() != null) continue;
            e.f_19854_ = e.m_20185_();
            e.f_19855_ = e.m_20186_();
            e.f_19856_ = e.m_20189_();
            e.f_19797_++;
            e.m_8119_();
        }
    }

    // ---- sounds and particles ---------------------------------------------------------------------

    /** playSound(except, pos, sound, source, volume, pitch): at the block centre. */
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume,
            float pitch) {
        sounds.add(new PlayedSound(except, x, y, z, sound, source, volume, pitch));
    }

    /** playLocalSound(x, y, z, sound, source, volume, pitch, distanceDelay): client side only. */
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch,
            boolean distanceDelay) {
        if (f_46443_) sounds.add(new PlayedSound(null, x, y, z, sound, source, volume, pitch));
    }

    /** addParticle(options, x, y, z, vx, vy, vz): client side only. */
    public void m_7106_(ParticleOptions options, double x, double y, double z, double vx, double vy, double vz) {
        if (f_46443_) particles.add(new ShownParticles(options, x, y, z, 0, vx, vy, vz, 1.0));
    }
}
