/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): a player patch's listeners per event type, each
 * kept under a UUID (adding under a used UUID replaces that listener). triggerEvents calls them in
 * the order they were added and tells whether the event ended canceled. */
package yesman.epicfight.world.entity.eventlistener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

public class PlayerEventListener {
    private final Map<EventType<?>, Map<UUID, Consumer<?>>> listeners = new HashMap<>();

    public static final class EventType<T extends PlayerEvent<?>> {
        public static final EventType<BasicAttackEvent> BASIC_ATTACK_EVENT = new EventType<>();
        public static final EventType<SkillCastEvent> SKILL_CAST_EVENT = new EventType<>();

        private EventType() {
        }
    }

    public <T extends PlayerEvent<?>> void addEventListener(EventType<T> type, UUID id, Consumer<T> listener) {
        this.listeners.computeIfAbsent(type, t -> new LinkedHashMap<>()).put(id, listener);
    }

    public void removeListener(EventType<?> type, UUID id) {
        Map<UUID, Consumer<?>> byId = this.listeners.get(type);
        if (byId != null) {
            byId.remove(id);
        }
    }

    /** Calls the type's listeners; returns whether the event is canceled afterwards. */
    @SuppressWarnings("unchecked")
    public <T extends PlayerEvent<?>> boolean triggerEvents(EventType<T> type, T event) {
        Map<UUID, Consumer<?>> byId = this.listeners.get(type);
        if (byId != null) {
            List<Consumer<?>> snapshot = new ArrayList<>(byId.values());
            for (Consumer<?> listener : snapshot) {
                ((Consumer<T>) listener).accept(event);
            }
        }
        return event.isCanceled();
    }
}
