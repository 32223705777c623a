/* Stand-in for Forge (47, Minecraft 1.20.1): server-to-client targets. with(...) gives a target
 * that picks receiving players when the message is sent: one player; an entity's level (its
 * trackers, a single-player level being within tracking range) plus the entity itself; or players
 * of a dimension within a radius of a point. */
package net.minecraftforge.network;

import java.util.Objects;
import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER =
            new PacketDistributor<>((target, player) -> player == target);
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF =
            new PacketDistributor<>((entity, player) -> player == entity || player.m_9236_() == entity.m_9236_());
    public static final PacketDistributor<TargetPoint> NEAR = new PacketDistributor<>(PacketDistributor::near);

    private final BiPredicate<T, ServerPlayer> reaches;

    private PacketDistributor(BiPredicate<T, ServerPlayer> reaches) {
        this.reaches = reaches;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(player -> reaches.test(input.get(), player));
    }

    private static boolean near(TargetPoint point, ServerPlayer player) {
        if (!Objects.equals(player.m_9236_().m_46472_(), point.dim)) return false;
        double dx = point.x - player.m_20185_();
        double dy = point.y - player.m_20186_();
        double dz = point.z - player.m_20189_();
        return dx * dx + dy * dy + dz * dz < point.r * point.r;
    }

    public static final class PacketTarget {
        private final Predicate<ServerPlayer> reaches;

        PacketTarget(Predicate<ServerPlayer> reaches) {
            this.reaches = reaches;
        }

        public boolean reaches(ServerPlayer player) {
            return reaches.test(player);
        }
    }

    public static final class TargetPoint {
        private final double x;
        private final double y;
        private final double z;
        private final double r;
        private final ResourceKey<Level> dim;

        public TargetPoint(double x, double y, double z, double r, ResourceKey<Level> dim) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.r = r;
            this.dim = dim;
        }
    }
}
