/* Stand-in for Minecraft (1.20.1): ChatFormatting, the text colours and styles with their
 * section-sign codes. A stand-in written from the mod's calls, not the game's code. */
package net.minecraft;

public enum ChatFormatting {
    DARK_GRAY('8'), GRAY('7'), GOLD('6'), YELLOW('e'), AQUA('b');

    private final char code;

    ChatFormatting(char code) {
        this.code = code;
    }

    @Override
    public String toString() { return "\u00a7" + code; }
}
