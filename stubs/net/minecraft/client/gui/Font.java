/* Stand-in for Minecraft (1.20.1): Font, the text renderer. A stand-in written from the mod's calls:
 * width measures a string in GUI pixels with the default font's per-character advances (6 for most,
 * narrower for i, l, t, punctuation ...), skipping section-sign format codes. */
package net.minecraft.client.gui;

public class Font {
    /** width. */
    public int m_92895_(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7') {
                i++;
                continue;
            }
            width += advance(c);
        }
        return width;
    }

    private static int advance(char c) {
        switch (c) {
            case '!': case '\'': case ',': case '.': case ':': case ';': case 'i': case '|':
                return 2;
            case '`': case 'l':
                return 3;
            case ' ': case 'I': case '[': case ']': case 't':
                return 4;
            case '"': case '(': case ')': case '*': case '<': case '>': case 'f': case 'k': case '{': case '}':
                return 5;
            case '@': case '~':
                return 7;
            default:
                return 6;
        }
    }
}
