/* Stand-in for Forge FML (47, Minecraft 1.20.1): which mods are loaded; answers from the set of
 * mod ids the host fills. */
package net.minecraftforge.fml;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Set<String> loaded = ConcurrentHashMap.newKeySet();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    /** Host side: marks a mod id as loaded. */
    public void add(String modId) {
        loaded.add(modId);
    }
}
