/* Stand-in for Minecraft (1.20.1): MutableComponent, a Component whose style can be changed; here
 * the style is the list of ChatFormatting applied. A stand-in written from the mod's calls. */
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<ChatFormatting> style = new ArrayList<>();

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    /** withStyle(format). */
    public MutableComponent m_130940_(ChatFormatting format) {
        style.add(format);
        return this;
    }

    @Override
    public String getString() {
        if (key == null) return literal;
        return args.length == 0 ? key : key + Arrays.toString(args);
    }

    @Override
    public String toString() { return style.isEmpty() ? getString() : style + getString(); }
}
