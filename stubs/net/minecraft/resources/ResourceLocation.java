/* Stand-in for Minecraft (1.20.1): ResourceLocation, a "namespace:path" id. The namespace defaults
 * to "minecraft"; namespace chars are [a-z0-9_.-], path chars also '/'; bad ids throw
 * ResourceLocationException (tryParse gives null). A stand-in written from the mod's calls. */
package net.minecraft.resources;

import net.minecraft.ResourceLocationException;

/**
 * Splits an id at its first colon, with namespace minecraft when the colon is absent or first,
 * checks each half's characters and sorts by path then namespace, as the game does; tryParse(null)
 * gives null here, where the game's throws.
 */
public class ResourceLocation implements Comparable<ResourceLocation> {
    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        if (!valid(namespace, false) || !valid(path, true)) {
            throw new ResourceLocationException("Non [a-z0-9_.-] character in location: " + namespace + ":" + path);
        }
        this.namespace = namespace;
        this.path = path;
    }

    public ResourceLocation(String id) {
        this(namespaceOf(id), pathOf(id));
    }

    /** tryParse(id): the location, or null when id is malformed. */
    public static ResourceLocation m_135820_(String id) {
        if (id == null) return null;
        String ns = namespaceOf(id);
        String path = pathOf(id);
        return valid(ns, false) && valid(path, true) ? new ResourceLocation(ns, path) : null;
    }

    public String m_135827_() { return namespace; }

    public String m_135815_() { return path; }

    private static String namespaceOf(String id) {
        int colon = id.indexOf(':');
        return colon <= 0 ? "minecraft" : id.substring(0, colon);
    }

    private static String pathOf(String id) {
        int colon = id.indexOf(':');
        return colon < 0 ? id : id.substring(colon + 1);
    }

    private static boolean valid(String s, boolean path) {
        if (s == null) return false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            boolean ok = c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '.' || c == '-'
                    || path && c == '/';
            if (!ok) return false;
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path);
    }

    @Override
    public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }

    @Override
    public int compareTo(ResourceLocation o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }

    @Override
    public String toString() { return namespace + ":" + path; }
}
