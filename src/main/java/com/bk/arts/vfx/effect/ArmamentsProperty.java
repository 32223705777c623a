/*
 * Reads weapon data from an optional API at runtime through reflection, so nothing here needs that
 * API at compile time. Each of the four lookups (property id, legendary wake, somber check,
 * current wake) has its own static cache: the first call resolves the classes and methods, and
 * later calls reuse them. currentWakeOf separates null (the API is unavailable or broken) from ""
 * (the API answered but found no wake). schoolOr and legendaryWakeOf rely on that split before
 * asking isSomber. schoolOfWake then turns a wake id into a School.
 */
package com.bk.arts.vfx.effect;

import com.bk.arts.vfx.flight.School;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Locale;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Bridge to the weapon property and coating tables with zero compile dependency.
 *
 * <p>Every method here is reflection against an optional API with a cached miss,
 * so a pack without it gets null or empty reads instead of crashing.
 */
public final class ArmamentsProperty {

    private static Method get;
    private static Method id;
    /**
     * probed marks that resolution was attempted. absent then makes every later idOf call return
     * null; it is set by a failed probe and by any failed invocation, and never cleared.
     */
    private static boolean probed;
    private static boolean absent;
    private static Class<?> legendaryItem;
    private static Method legendaryPower;
    private static Method legendaryWake;
    /**
     * Separate from the somber probe, even though both load the same greatsword class, so a
     * failure here does not affect isSomber.
     */
    private static boolean legendaryProbed;
    private static boolean legendaryAbsent;
    private static boolean somberProbed;
    private static Class<?> somberItem;
    private static Method rosterDefinition;
    private static Method somberFlag;

    /**
     * These are null after a failed probe or a failed call. Because currentProbed is never reset,
     * currentWakeOf then returns null for the rest of the run.
     */
    private static Method currentWakes;
    private static Method activeWake;
    private static boolean currentProbed;

    private ArmamentsProperty() {}

    /** Whether a legendary greatsword item or a roster definition is somber. */
    public static boolean isSomber(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return false;
        // The two lookups below are independent, so either the greatsword class or the roster
        // alone is enough to recognise a somber weapon.
        if (!somberProbed) {
            somberProbed = true;
            try {
                // Passing false loads the class without running its static initialisers; it is
                // only used for instance checks.
                somberItem = Class.forName("com.er.item.LegendaryGreatswordItem", false,
                        ArmamentsProperty.class.getClassLoader());
            } catch (ReflectiveOperationException | LinkageError ignored) {}
            try {
                var roster = Class.forName("com.er.weapon.WeaponRoster", false,
                        ArmamentsProperty.class.getClassLoader());
                rosterDefinition = roster.getMethod("get", Item.class);
                // The somber method is looked up on whatever type the roster's get returns, not on
                // a fixed class.
                somberFlag = rosterDefinition.getReturnType().getMethod("somber");
            } catch (ReflectiveOperationException | LinkageError ignored) {
                // If the roster class loads but either method is missing, clearing
                // rosterDefinition disables the roster path entirely.
                rosterDefinition = null;
            }
        }
        // Any greatsword instance counts as somber without consulting the roster.
        if (somberItem != null && somberItem.isInstance(stack.m_41720_())) return true;
        if (rosterDefinition == null) return false;
        try {
            Object definition = rosterDefinition.invoke(null, stack.m_41720_());
            // Boolean.TRUE.equals treats a null or non-Boolean result as false.
            return definition != null && Boolean.TRUE.equals(somberFlag.invoke(definition));
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
            // Failures here do not disable the lookup, so each later call invokes it again.
            return false;
        }
    }

    /** The weapon's current element wake. */
    public static String currentWakeOf(ItemStack stack) {
        // A null game time skips the same-tick wake and reads only the natural wake list.
        return currentWakeOf(stack, null);
    }

    /** A same-tick selected transient wake, or the retained current coating. */
    public static String currentWakeOf(ItemStack stack, long gameTime) {
        // Boxing lets the private overload tell "no time given" apart from any real tick value.
        return currentWakeOf(stack, Long.valueOf(gameTime));
    }

    private static String currentWakeOf(ItemStack stack, Long gameTime) {
        // A null or m_41619_ stack reads as "" before the API is ever probed, so it never reports
        // the API as missing.
        if (stack == null || stack.m_41619_()) return "";
        if (!currentProbed) {
            currentProbed = true;
            try {
                Class<?> currentApi = Class.forName("com.er.weapon.WeaponCoatings", false, ArmamentsProperty.class.getClassLoader());
                currentWakes = currentApi.getMethod("naturalVisualWakes", ItemStack.class);
                activeWake = currentApi.getMethod("wake", ItemStack.class, long.class);
                // The shape is checked as well as the names. Both methods must be static,
                // naturalVisualWakes must return a List and wake must return exactly String; a
                // mismatch is thrown into the same catch as a missing method.
                if (!Modifier.isStatic(currentWakes.getModifiers())
                        || !List.class.isAssignableFrom(currentWakes.getReturnType())
                        || !Modifier.isStatic(activeWake.getModifiers())
                        || activeWake.getReturnType() != String.class) {
                    throw new NoSuchMethodException("Current weapon element API");
                }
            } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
                currentWakes = null;
                activeWake = null;
            }
        }
        // Null here means the API is unavailable, which callers read differently from "".
        if (currentWakes == null) return null;
        try {
            if (gameTime != null) {
                String active = (String) activeWake.invoke(null, stack, gameTime.longValue());
                // A non-blank transient wake for this tick takes precedence over the retained
                // list.
                if (active != null && !active.isBlank()) return active;
            }
            List<?> wakes = (List<?>) currentWakes.invoke(null, stack);
            // The first non-blank String wins, and non-String entries are skipped. For example,
            // ["", "rot"] yields "rot", and a list with no usable entry falls through to "".
            for (Object value : wakes) {
                if (value instanceof String key && !key.isBlank()) return key;
            }
            return "";
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
            // Any failed call disables both methods permanently, so later reads return null
            // without retrying.
            currentWakes = null;
            activeWake = null;
            return null;
        }
    }

    /** Maps a wake id onto its art School, or null when it has none. */
    public static School schoolOfWake(String wake) {
        if (wake == null || wake.isBlank()) return null;
        // Locale.ROOT keeps the lower-casing independent of the default locale. For example, "ROT"
        // becomes "rot" and maps to School.ROT.
        String key = wake.toLowerCase(Locale.ROOT);
        return switch (key) {
            case "death", "destined_death" -> School.DEATH;
            case "rot" -> School.ROT;
            default -> {
                // Any other id is resolved through Element.byReforge, and a NONE result means the
                // wake has no school.
                Element element = Element.byReforge(key);
                yield element == Element.NONE ? null : element.school();
            }
        };
    }

    /** A somber blade spends the current wake; every other weapon uses {@code fallback}. */
    public static School schoolOr(LivingEntity caster, School fallback) {
        // Reads the caster's m_21205_ stack, using the caster level's m_46467_ value as the game
        // time, so a same-tick transient wake is honoured.
        String wake = currentWakeOf(caster.m_21205_(), caster.m_9236_().m_46467_());
        // The fallback is used when the API is unavailable (null wake) or the blade is not somber.
        if (wake == null || !isSomber(caster.m_21205_())) return fallback;
        School school = schoolOfWake(wake);
        // A somber blade whose wake is "" or unmapped still gets a school. For example, wake ""
        // gives schoolOfWake null, which becomes WIND.
        return school == null ? School.WIND : school;
    }

    /** The current wake of a somber blade, else a legendary greatsword's wake key. */
    public static String legendaryWakeOf(ItemStack stack) {
        // Read without a game time, so only the natural wake list is consulted.
        String current = currentWakeOf(stack);
        // When the API is present and the blade is somber, its current wake wins even if it is "".
        if (current != null && isSomber(stack)) return current;
        // legendaryAbsent is sticky, so after one failure every later call returns null
        // immediately.
        if (legendaryAbsent || stack == null || stack.m_41619_()) return null;
        if (!legendaryProbed) {
            legendaryProbed = true;
            try {
                legendaryItem = Class.forName("com.er.item.LegendaryGreatswordItem", false,
                        ArmamentsProperty.class.getClassLoader());
                legendaryPower = legendaryItem.getMethod("power");
                legendaryWake = legendaryPower.getReturnType().getMethod("wakeKey");
            } catch (ReflectiveOperationException | RuntimeException | LinkageError incompatible) {
                legendaryAbsent = true;
                return null;
            }
        }
        try {
            // Items that are not greatswords have no legendary wake.
            if (!legendaryItem.isInstance(stack.m_41720_())) return null;
            Object power = legendaryPower.invoke(stack.m_41720_());
            // A null power yields null rather than invoking wakeKey on it.
            return power == null ? null : (String) legendaryWake.invoke(power);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError incompatible) {
            // A failed invocation also disables the legendary lookup for the rest of the run.
            legendaryAbsent = true;
            return null;
        }
    }

    /** The weapon's property id, or null when it has none or the API is missing. */
    public static String idOf(ItemStack stack) {
        if (absent || stack == null || stack.m_41619_()) return null;
        if (!probed) {
            probed = true;
            try {
                var props = Class.forName("com.er.weapon.WeaponProperties", false,
                        ArmamentsProperty.class.getClassLoader());
                get = props.getMethod("get", ItemStack.class);
                id = Class.forName("com.er.weapon.WeaponProperty", false,
                        ArmamentsProperty.class.getClassLoader()).getMethod("id");
            } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
                absent = true;
                return null;
            }
        }
        try {
            Object property = get.invoke(null, stack);
            // A null property means the weapon has none; otherwise the property's id string is
            // returned.
            return property == null ? null : (String) id.invoke(property);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            absent = true;
            return null;
        }
    }
}
