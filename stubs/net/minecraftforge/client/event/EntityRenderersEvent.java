/* Stand-in for Forge (47, Minecraft 1.20.1): client renderer events on the mod bus; in
 * RegisterRenderers mods name the renderer provider of each of their entity types, which the host
 * reads back. */
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.eventbus.api.Event;

public class EntityRenderersEvent extends Event {
    public static class RegisterRenderers extends EntityRenderersEvent {
        private final Map<EntityType<?>, EntityRendererProvider<?>> renderers = new LinkedHashMap<>();

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type,
                EntityRendererProvider<T> provider) {
            renderers.put(type, provider);
        }

        public Map<EntityType<?>, EntityRendererProvider<?>> getRenderers() {
            return renderers;
        }
    }
}
