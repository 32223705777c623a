/* Stand-in for Forge (47, Minecraft 1.20.1): the model-loading events posted on the mod bus on the
 * client. RegisterAdditional collects extra model ids to load; ModifyBakingResult hands out the
 * baked models by id so listeners can swap them. The host fills and reads both. */
package net.minecraftforge.client.event;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public abstract class ModelEvent extends Event {
    public static class RegisterAdditional extends ModelEvent {
        private final Set<ResourceLocation> models = new LinkedHashSet<>();

        public void register(ResourceLocation model) {
            models.add(model);
        }

        /** Host side: the ids registered. */
        public Set<ResourceLocation> getModels() {
            return models;
        }
    }

    public static class ModifyBakingResult extends ModelEvent {
        private final Map<ResourceLocation, BakedModel> models;

        public ModifyBakingResult(Map<ResourceLocation, BakedModel> models) {
            this.models = models;
        }

        public Map<ResourceLocation, BakedModel> getModels() {
            return models;
        }
    }
}
