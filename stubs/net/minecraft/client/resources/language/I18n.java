/* Stand-in for Minecraft (1.20.1): I18n, client-side translation. A stand-in written from the mod's
 * calls: the English texts come from assets/<namespace>/lang/en_us.json on the class path (the game's
 * and the mod's, when present); a missing key translates to itself. */
package net.minecraft.client.resources.language;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class I18n {
    private static Map<String, String> language;

    /** get(key, args): the formatted text, or the key when absent. */
    public static String m_118938_(String key, Object... args) {
        String text = language().getOrDefault(key, key);
        try {
            return String.format(text, args);
        } catch (IllegalFormatException e) {
            return "Format error: " + text;
        }
    }

    /** exists. */
    public static boolean m_118936_(String key) {
        return language().containsKey(key);
    }

    private static synchronized Map<String, String> language() {
        if (language == null) {
            language = new HashMap<>();
            for (String namespace : new String[] {"minecraft", "bks_weapon_arts"}) {
                load("assets/" + namespace + "/lang/en_us.json");
            }
        }
        return language;
    }

    private static void load(String path) {
        try (InputStream in = I18n.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                return;
            }
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(
                    new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                language.put(entry.getKey(), entry.getValue().getAsString());
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read " + path, e);
        }
    }
}
