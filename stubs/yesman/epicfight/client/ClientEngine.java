/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): the client side of Epic Fight, one instance.
 * Its render engine gives every item the base renderer (no item registers its own here), which
 * has no trail. */
package yesman.epicfight.client;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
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

        public RenderItemBase getItemRenderer(ItemStack stack) {
            return this.baseRenderer;
        }
    }
}
