/* Stand-in for Minecraft (1.20.1): CompoundTag, a map of named NBT values. Numbers keep their type
 * (a boolean is a byte); numeric getters convert between number types, and a missing key or a
 * value of the wrong kind reads as 0, false, "" or an empty array, as NBT does.
 * A stand-in written from the mod's calls, not the game's code. */
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.util.Mth;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void m_128405_(String key, int value) { values.put(key, value); }

    public void m_128350_(String key, float value) { values.put(key, value); }

    /** putDouble(key, value). */
    public void m_128347_(String key, double value) { values.put(key, value); }

    public void m_128359_(String key, String value) { values.put(key, value); }

    public void m_128379_(String key, boolean value) { values.put(key, (byte) (value ? 1 : 0)); }

    public void m_128385_(String key, int[] value) { values.put(key, value); }

    /** put(key, tag): stores a nested tag. */
    public void m_128365_(String key, Tag tag) { values.put(key, tag); }

    public boolean m_128441_(String key) { return values.containsKey(key); }

    public boolean m_128456_() { return values.isEmpty(); }

    public int m_128451_(String key) {
        return values.get(key) instanceof Number n
                ? (n instanceof Float || n instanceof Double ? Mth.m_14107_(n.doubleValue()) : n.intValue()) : 0;
    }

    /** getFloat(key). */
    public float m_128457_(String key) { return values.get(key) instanceof Number n ? n.floatValue() : 0.0F; }

    /** getDouble(key). */
    public double m_128459_(String key) { return values.get(key) instanceof Number n ? n.doubleValue() : 0.0; }

    public boolean m_128471_(String key) { return values.get(key) instanceof Number n && n.byteValue() != 0; }

    public String m_128461_(String key) { return values.get(key) instanceof String s ? s : ""; }

    public int[] m_128465_(String key) { return values.get(key) instanceof int[] a ? a : new int[0]; }

    /** getCompound(key): the nested compound, or a new empty one. */
    public CompoundTag m_128469_(String key) {
        return values.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        values.forEach((k, v) -> copy.values.put(k,
                v instanceof Tag t ? t.m_6426_() : v instanceof int[] a ? a.clone() : v));
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CompoundTag other) || !other.values.keySet().equals(values.keySet())) return false;
        for (Map.Entry<String, Object> e : values.entrySet()) {
            if (!Arrays.deepEquals(new Object[] {e.getValue()}, new Object[] {other.values.get(e.getKey())})) return false;
        }
        return true;
    }

    @Override
    public int hashCode() { return values.keySet().hashCode(); }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("{");
        values.forEach((k, v) -> {
            if (b.length() > 1) b.append(',');
            b.append(k).append(':').append(v instanceof int[] a ? Arrays.toString(a)
                    : v instanceof String s ? '"' + s + '"' : v);
        });
        return b.append('}').toString();
    }
}
