/*
 * Maps item id strings to art ids through two tables: regular defaults, filled by the static block
 * and the register methods, and a temporary table consulted only when no regular entry exists.
 * Lookups turn an ItemStack into its registry id string and read the regular table first. Family
 * registration writes one art under a base id and every REFORGES suffix, so one call adds sixteen
 * keys. All writes are plain puts, so later registrations replace earlier ones.
 */
package com.bk.arts.art;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Built-in default weapon-art assignments by item id. A family entry registers a base
 * item id together with every ER reforge suffix variant ({@code _<reforge>}); a singleton
 * entry registers one exact id.
 */
public final class DefaultArts {

    private DefaultArts() {
    }

    /** The ER reforge suffixes appended to each family base id (no suffix first). */
    private static final String[] REFORGES = {
            "",
            "_bloody", "_dark", "_fiery", "_frosty", "_holy", "_magic", "_occult",
            "_poisonous", "_raw", "_refined", "_sharp", "_glintstone", "_lightning",
            "_frenzy", "_velvet"
    };

    /**
     * Regular defaults keyed by full item id; filled at class load by the static block, then
     * extended by the register methods.
     */
    private static final Map<String, String> BY_ITEM = new HashMap<>();

    /**
     * Temporary defaults: consulted only when {@link #BY_ITEM} has no entry for the item.
     */
    private static final Map<String, String> TEMPORARY_ARTS = new HashMap<>(Map.of(
            "er_animations:armaments_sword_of_night", "bks_weapon_arts:vacuum_slash",
            "er_animations:armaments_sword_of_night_and_flame", "bks_weapon_arts:flaming_strike",
            "er_animations:wolfs_greatsword", "bks_weapon_arts:wolf_assault",
            "er_animations:greatsword_of_solitude", "bks_weapon_arts:vacuum_slash"
    ));

    static {
        // Prefix shared by every built-in id; each family below adds sixteen keys.
        final String ER = "er_animations:";

        // ── family defaults (every reforge variant) ──────────────────────────────────
        family(ER + "lordsworns_greatsword", "stomp");
        family(ER + "banished_knights_greatsword", "bks_weapon_arts:sword_dance");
        family(ER + "bastard_sword", "stance");
        family(ER + "claymore", "bks_weapon_arts:giant_hunt");
        family(ER + "executioners_greatsword", "bks_weapon_arts:flaming_strike");
        family(ER + "flamberge", "bks_weapon_arts:flaming_strike");
        family(ER + "forked_greatsword", "bks_weapon_arts:piercing_fang");
        family(ER + "gargoyles_greatsword", "bks_weapon_arts:vacuum_slash");
        family(ER + "astora_colossal_greatsword", "bks_weapon_arts:giant_hunt");
        family(ER + "cathedral_knight_colossal_greatsword", "bks_weapon_arts:wolf_assault");
        family(ER + "lothric_knight_colossal_greatsword", "bks_weapon_arts:storm_assault");
        family(ER + "troll_knights_colossal_sword", "bks_weapon_arts:ground_slam");
        family(ER + "watchdogs_colossal_greatsword", "bks_weapon_arts:lions_claw");
        family(ER + "zweihander", "bks_weapon_arts:storm_stomp");
        family(ER + "dismounter", "bks_weapon_arts:spinning_slash");
        family(ER + "bloodhounds_fang", "bks_weapon_arts:bloodhound_finesse");
        family(ER + "uchigatana", "katana_stance");
        family(ER + "long_sword", "bks_weapon_arts:impaling_thrust");
        family(ER + "lothric_knight_sword", "bks_weapon_arts:sacred_blade");
        family(ER + "crescent_moon_axe", "bks_weapon_arts:spinning_slash");
        family(ER + "greataxe", "bks_weapon_arts:ground_slam");
        family(ER + "brick_hammer", "stomp");
        // Art ids are stored as given, whether written as strings or taken from WeaponArt ids.
        family(ER + "knights_greatsword",
               WeaponArt.WAY_OF_CRUCIBLE.id());
        family(ER + "hefty_scimitar", "bks_weapon_arts:spinning_slash");

        // ── singletons (exact ids only) ──────────────────────────────────────────────
        one(ER + "dark_moon_greatsword", "bks_weapon_arts:white_light_charge");
        one(ER + "ordoviss_greatsword", "bks_weapon_arts:vortex");
        one(ER + "golden_order_greatsword", "bks_weapon_arts:establish_order");
        one(ER + "moonknight_greatsword", WeaponArt.MOONKNIGHT_STANCE.id());
        one(ER + "blasphemous_blade", "bks_weapon_arts:vacuum_slash");
        one(ER + "malikeths_black_blade", "bks_weapon_arts:destined_death");
        one(ER + "ancient_meteoric_ore_greatsword", "bks_weapon_arts:white_light_charge");
        one(ER + "radahns_greatsword", "bks_weapon_arts:lightspeed_slash");
        one(ER + "royal_greatsword", "bks_weapon_arts:wolf_assault");
        one(ER + "morgotts_cursed_sword", "bks_weapon_arts:cursed_blood_slice");
        one(ER + "impalers_greatsword", "bks_weapon_arts:messmer_assault");
        one(ER + "drake_lords_greatsword", "bks_weapon_arts:thundercloud_form");
        one(ER + "deaths_poker", "bks_weapon_arts:ghostflame_ignition");
        one(ER + "black_knife", "bks_weapon_arts:blade_of_death");
        one(ER + "hand_of_malenia", "bks_weapon_arts:waterfowl_dance");
    }

    /** A base item fanned out across every ER reforge suffix. */
    private static void family(String base, String artId) {
        // The empty first suffix stores the base id itself, so a claymore maps both its plain id
        // and its _sharp variant.
        for (String reforge : REFORGES) {
            BY_ITEM.put(base + reforge, artId);
        }
    }

    /** A one-off, no reforge fan-out. */
    private static void one(String id, String artId) {
        BY_ITEM.put(id, artId);
    }

    /**
     * Extend the defaults at runtime with a base item id (lower-cased) and all its reforge
     * variants; later calls overwrite earlier ones.
     */
    public static void registerFamily(String baseItemId, String artId) {
        // Only the base is lower-cased; the REFORGES suffixes are already lower case.
        family(baseItemId.toLowerCase(Locale.ROOT), artId);
    }

    /**
     * Registers a roster default. A temporary entry is skipped when a regular default
     * already exists for the item; otherwise it goes to the temporary table. Permanent
     * entries register as singletons.
     */
    public static void registerRosterDefault(String itemId, String artId, boolean temporary) {
        // A temporary default never displaces a regular one; a permanent one goes to BY_ITEM,
        // where it shadows any temporary entry for the same id.
        String key = itemId.toLowerCase(Locale.ROOT);
        if (temporary && BY_ITEM.containsKey(key)) {
            return;
        }
        if (temporary) {
            registerTemporary(key, artId);
        } else {
            registerOne(itemId, artId);
        }
    }

    /**
     * Moves the item to the temporary table (see TEMPORARY_ARTS), dropping any regular
     * default it had.
     */
    public static void registerTemporary(String itemId, String artId) {
        // The regular entry must go because forStack prefers BY_ITEM; while it stays, the
        // temporary art would never be returned.
        String key = itemId.toLowerCase(Locale.ROOT);
        BY_ITEM.remove(key);
        TEMPORARY_ARTS.put(key, artId);
    }

    /** Extend the defaults with one singleton item id (lower-cased). */
    public static void registerOne(String itemId, String artId) {
        one(itemId.toLowerCase(Locale.ROOT), artId);
    }

    /**
     * The built-in default art for {@code stack}, or {@code null} if its item has none.
     * Regular defaults take precedence over temporary ones.
     */
    public static String forStack(ItemStack stack) {
        String id = itemId(stack);
        // Null or empty stacks give null, and so does an id found in neither table.
        return id == null ? null : BY_ITEM.getOrDefault(id, TEMPORARY_ARTS.get(id));
    }

    /** True when {@link #forStack} answers from a temporary default (see TEMPORARY_ARTS). */
    public static boolean hasTemporaryDefault(ItemStack stack) {
        String id = itemId(stack);
        // Mirrors the precedence in forStack: true only when the regular table lacks the id and
        // the temporary table has it.
        return id != null && !BY_ITEM.containsKey(id) && TEMPORARY_ARTS.containsKey(id);
    }

    private static String itemId(ItemStack stack) {
        // Null or empty stacks have no id.
        if (stack == null || stack.m_41619_()) {
            return null;
        }
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        // Returned as namespace:path, the same form as the map keys.
        return id == null ? null : id.toString();
    }
}
