/*
 * Maps weapon stacks and their wielders to one elemental kind, each carrying a wake key string, an
 * effect School and the SurgePalette used for tinting. The lookups resolve in a fixed priority.
 * of(LivingEntity) may take a time-dependent wake from the main hand. of(ItemStack) then checks a
 * somber wake and an essence stamp before falling back to inherent, which walks the stack's
 * records, its tag and finally its registry id. All string keys go through byReforge or
 * byLegendary, and any unknown key yields NONE.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.essence.EssenceStamp;
import com.bk.arts.vfx.entity.SurgePalette;
import com.bk.arts.vfx.flight.School;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public enum Element {
    FIRE("fiery", School.FIRE, SurgePalette.FIRE),
    FROST("frosty", School.FROST, SurgePalette.ICE),
    LIGHTNING("storm", School.LIGHTNING, SurgePalette.BOLT),
    HOLY("holy", School.HOLY, SurgePalette.HOLY),
    GLINT("glintstone", School.GLINT, SurgePalette.MOON),
    /**
     * MAGIC is the only constant that uses School.GRAVITY, while OCCULT shares DARK's school and
     * palette.
     */
    MAGIC("magic", School.GRAVITY, SurgePalette.MOON),
    DARK("dark", School.DARK, SurgePalette.VOID),
    OCCULT("occult", School.DARK, SurgePalette.VOID),
    BLOOD("bloody", School.BLOOD, SurgePalette.BLOOD),
    POISON("poisonous", School.POISON, SurgePalette.WIND),
    /**
     * NONE's key "default" matches no byReforge case, so it falls to that method's default branch,
     * which also yields NONE.
     */
    NONE("default", School.GLINT, SurgePalette.MOON),
    FRENZY("frenzy", School.FRENZY, SurgePalette.FIRE),
    VELVET("velvet", School.VELVET, SurgePalette.MOON);

    /**
     * NBT key that inherent reads as its fourth source.
     */
    private static final String TAG = "er_property";

    /** The wake key this element uses. */
    private final String wakeKey;
    private final School school;
    private final SurgePalette palette;

    Element(String wakeKey, School school, SurgePalette palette) {
        this.wakeKey = wakeKey;
        this.school = school;
        this.palette = palette;
    }

    public String wakeKey() {
        return wakeKey;
    }

    /** School of this element's effects. */
    public School school() {
        return school;
    }

    /** Palette this element's effects are tinted with. */
    public SurgePalette palette() {
        return palette;
    }

    /**
     * Element of a living caster. A main-hand blade with a current wake answers
     * with that wake when it is somber or unstamped; otherwise the stack's own
     * element applies.
     */
    public static Element of(LivingEntity caster) {
        if (caster == null) {
            return NONE;
        }
        // This overload passes the level's game time, so the wake can depend on the current tick;
        // the ItemStack overload makes the call without a time.
        String wake = ArmamentsProperty.currentWakeOf(
                caster.m_21205_(), caster.m_9236_().m_46467_());
        // The wake wins when the blade is somber or has no essence stamp. A stamped blade that is
        // not somber defers to of(ItemStack), where the stamp takes priority.
        if (wake != null
                && (ArmamentsProperty.isSomber(caster.m_21205_())
                        || EssenceStamp.get(caster.m_21205_()) == null)) {
            return byReforge(wake);
        }
        return of(caster.m_21205_());
    }

    public static Element of(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return NONE;
        }
        // A somber blade answers with its current wake.
        String wake = ArmamentsProperty.currentWakeOf(stack);
        if (wake != null && ArmamentsProperty.isSomber(stack)) {
            return byReforge(wake);
        }
        // An essence stamp overrides the inherent element; Occult shows as Glint.
        Element stamped = EssenceStamp.get(stack);
        if (stamped != null) {
            // Reports an OCCULT stamp as GLINT, the same element byReforge gives for "occult", so
            // none of these lookups ever returns OCCULT.
            return stamped == OCCULT ? GLINT : stamped;
        }
        return inherent(stack);
    }

    /**
     * The element a stack has without its stamp: the current wake, then the
     * legendary wake, then the property id, then the {@code er_property} tag,
     * then the legendary element by registry id.
     */
    public static Element inherent(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return NONE;
        }
        String recordWake = ArmamentsProperty.currentWakeOf(stack);
        if (recordWake != null) {
            return byReforge(recordWake);
        }
        String legendaryWake = ArmamentsProperty.legendaryWakeOf(stack);
        // Unlike the property id below, a legendary wake that resolves to NONE falls through to
        // the later sources.
        Element recordElement = legendaryWake == null ? NONE : byReforge(legendaryWake);
        if (recordElement != NONE) {
            return recordElement;
        }
        String propertyId = ArmamentsProperty.idOf(stack);
        // A present property id ends the search, even when byReforge maps it to NONE.
        if (propertyId != null) {
            return byReforge(propertyId);
        }
        CompoundTag tag = stack.m_41783_();
        // The tag is used only when it is present and maps to an element other than NONE.
        if (tag != null && tag.m_128441_(TAG)) {
            Element element = byReforge(tag.m_128461_(TAG));
            if (element != NONE) {
                return element;
            }
        }
        ResourceLocation registryName = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        // A stack whose item has no registry key resolves to NONE.
        return registryName == null ? NONE : byLegendary(registryName.toString());
    }

    /** Inherent elements of legendary weapons, by registry id. */
    public static Element byLegendary(String id) {
        return switch (id) {
            case "er_animations:dark_moon_greatsword" -> FROST;
            case "er_animations:golden_order_greatsword" -> HOLY;
            case "er_animations:blasphemous_blade" -> FIRE;
            case "er_animations:moonknight_greatsword",
                 "er_animations:moonknight_greatsword_spectral" -> GLINT;
            default -> NONE;
        };
    }

    /** Element of a wake / reforge key. */
    public static Element byReforge(String id) {
        return switch (id) {
            case "fiery" -> FIRE;
            case "frosty" -> FROST;
            // "storm" is LIGHTNING's own wake key, and "lightning" is accepted as an alias for it.
            case "storm", "lightning" -> LIGHTNING;
            case "holy" -> HOLY;
            case "magic" -> MAGIC;
            case "glintstone" -> GLINT;
            // "occult" maps to GLINT, not OCCULT, so OCCULT's own wake key never resolves to
            // OCCULT.
            case "occult" -> GLINT;
            case "dark" -> DARK;
            case "bloody" -> BLOOD;
            case "poisonous" -> POISON;
            case "velvet" -> VELVET;
            case "frenzy" -> FRENZY;
            default -> NONE;
        };
    }
}
