/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): a client animation layer with its own player.
 * The base layer also holds one composite layer per priority. */
package yesman.epicfight.api.client.animation;

import java.util.EnumMap;
import java.util.Map;

import yesman.epicfight.api.animation.AnimationPlayer;

public class Layer {
    public final AnimationPlayer animationPlayer = new AnimationPlayer();
    private final Map<Priority, Layer> compositeLayers = new EnumMap<>(Priority.class);

    public enum Priority {
        LOWEST, LOW, MIDDLE, HIGH, HIGHEST
    }

    static Layer base() {
        Layer base = new Layer();
        for (Priority priority : Priority.values()) {
            base.compositeLayers.put(priority, new Layer());
        }
        return base;
    }

    /** The composite layer of that priority (null on a layer that is not the base). */
    public Layer getLayer(Priority priority) {
        return this.compositeLayers.get(priority);
    }
}
