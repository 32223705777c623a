/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): the client side of Epic Fight, one instance.
 * Its render engine gives each item its renderer; an item without a registered one shares a base
 * renderer that has no trail. */
package yesman.epicfight.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.client.renderer.patched.item.RenderItemBase;

public final class ClientEngine {
    private static final ClientEngine INSTANCE = new ClientEngine();

    public final RenderEngine renderEngine = new RenderEngine();

    private ClientEngine() {
    }

    public static ClientEngine getInstance() {
        return INSTANCE;
    }

    /** The entity with that id in the client level, or null. */
    public Entity getClientEntity(int id) {
        Minecraft minecraft = Minecraft.m_91087_();
        return minecraft == null || minecraft.f_91073_ == null ? null : minecraft.f_91073_.m_6815_(id);
    }

    public static final class RenderEngine {
        private final RenderItemBase baseRenderer = new RenderItemBase(null);
        private final Map<Item, RenderItemBase> itemRenderers = new HashMap<>();

        public RenderItemBase getItemRenderer(ItemStack stack) {
            return this.itemRenderers.getOrDefault(stack.m_41720_(), this.baseRenderer);
        }

        public void registerItemRenderer(Item item, RenderItemBase renderer) {
            this.itemRenderers.put(item, renderer);
        }
    }
}
