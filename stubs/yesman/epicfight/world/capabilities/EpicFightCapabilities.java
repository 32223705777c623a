/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): finds the patch of an entity and the weapon
 * capability of an item stack. A living entity gets its patch on first request (ServerPlayerPatch for
 * a server player, PlayerPatch for another player, LivingEntityPatch otherwise) and keeps it; other
 * entities have none. Patches tick on the game bus's LivingTickEvent of their entity. Items without a
 * registered capability get CapabilityItem.EMPTY. */
package yesman.epicfight.world.capabilities;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import yesman.epicfight.world.capabilities.entitypatch.EntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

public final class EpicFightCapabilities {
    private static final Map<Entity, EntityPatch<?>> PATCHES = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<Item, CapabilityItem> ITEMS = Collections.synchronizedMap(new HashMap<>());

    static {
        MinecraftForge.EVENT_BUS.register(EpicFightCapabilities.class);
    }

    /** The entity's patch when it is of the requested type, else null. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static <T extends EntityPatch> T getEntityPatch(Entity entity, Class<T> type) {
        if (!(entity instanceof LivingEntity living)) {
            return null;
        }
        EntityPatch<?> patch = PATCHES.computeIfAbsent(living, e -> create(living));
        return type.isInstance(patch) ? (T) patch : null;
    }

    private static EntityPatch<?> create(LivingEntity entity) {
        if (entity instanceof ServerPlayer player) {
            return new ServerPlayerPatch(player);
        }
        if (entity instanceof Player player) {
            return new PlayerPatch<>(player);
        }
        return new LivingEntityPatch<>(entity);
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (PATCHES.get(event.getEntity()) instanceof LivingEntityPatch<?> patch) {
            patch.tick();
        }
    }

    public static CapabilityItem getItemStackCapability(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return CapabilityItem.EMPTY;
        }
        return ITEMS.getOrDefault(stack.m_41720_(), CapabilityItem.EMPTY);
    }

    /** Gives every stack of the item this capability (the stand-in's route for weapon presets). */
    public static void registerItemCapability(Item item, CapabilityItem capability) {
        ITEMS.put(item, capability);
    }
}
