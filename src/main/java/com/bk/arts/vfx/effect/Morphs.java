/*
 * The forme table of the elemental arts: for each weapon skill and each of the nine elements with
 * forms of their own, the kind of effect the skill takes on (a slash sheet, an arc, a beam, a ground
 * blast …); NONE for the elementless, and for the trail-only skills, whose element only shows on the
 * blade. Elements without a form of their own for a skill borrow their kin's (occult from dark,
 * frenzy from fire, velvet and magic from glintstone) through elementFor. The remaining lookups
 * give each skill's slash-look length and whether its slash draws the sheet or its arc is a big
 * one, and name the trail-only skills and their animations.
 */
package com.bk.arts.vfx.effect;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class Morphs {
    public enum Skill {
        GS_STANCE_1, GS_STANCE_2, KATANA_STANCE_1, KATANA_STANCE_2, STOMP, GROUND_SLAM, IMPALING_THRUST,
        VACUUM_SLASH, VORTEX, SWORD_DANCE, LIONS_CLAW, ELEMENTAL_STRIKE_1, ELEMENTAL_STRIKE_2, ELEMENTAL_SLASH,
        SPINNING_SLASH_1, SPINNING_SLASH_2
    }

    public enum Type {
        NONE, SLASH, ARC, SPECTRAL, SPEW, BEAM, SPEAR, PATH, BLAST, HAIMA, POOL, AWAKENING, MIST, DOT, CONJURE,
        STORM, METEOR
    }

    /** The table's columns, in this order in every row. */
    private static final List<Element> COLUMNS = List.of(Element.FIRE, Element.FROST, Element.LIGHTNING,
            Element.HOLY, Element.GLINT, Element.MAGIC, Element.DARK, Element.BLOOD, Element.POISON);
    private static final Map<Skill, Map<Element, Type>> TABLE = new EnumMap<>(Skill.class);

    static {
        //                                  FIRE         FROST        LIGHTNING    HOLY            GLINT          MAGIC          DARK         BLOOD        POISON
        row(Skill.GS_STANCE_1,        Type.SLASH,  Type.SLASH,  Type.SLASH,  Type.SLASH,     Type.SLASH,    Type.SLASH,    Type.SLASH,  Type.SLASH,  Type.SLASH);
        row(Skill.GS_STANCE_2,        Type.BEAM,   Type.BEAM,   Type.BEAM,   Type.BEAM,      Type.BEAM,     Type.BEAM,     Type.BEAM,   Type.BEAM,   Type.BEAM);
        row(Skill.KATANA_STANCE_1,    Type.SLASH,  Type.SLASH,  Type.SLASH,  Type.SLASH,     Type.SLASH,    Type.SLASH,    Type.SLASH,  Type.SLASH,  Type.SLASH);
        row(Skill.KATANA_STANCE_2,    Type.ARC,    Type.ARC,    Type.ARC,    Type.ARC,       Type.SPECTRAL, Type.SPECTRAL, Type.ARC,    Type.ARC,    Type.ARC);
        row(Skill.STOMP,              Type.PATH,   Type.PATH,   Type.PATH,   Type.PATH,      Type.PATH,     Type.PATH,     Type.PATH,   Type.PATH,   Type.PATH);
        row(Skill.GROUND_SLAM,        Type.BLAST,  Type.STORM,  Type.STORM,  Type.AWAKENING, Type.HAIMA,    Type.HAIMA,    Type.BLAST,  Type.POOL,   Type.DOT);
        row(Skill.IMPALING_THRUST,    Type.BEAM,   Type.SPEAR,  Type.BEAM,   Type.SPEAR,     Type.BEAM,     Type.BEAM,     Type.SPEAR,  Type.SPEAR,  Type.SPEAR);
        row(Skill.VACUUM_SLASH,       Type.ARC,    Type.ARC,    Type.ARC,    Type.ARC,       Type.SPECTRAL, Type.SPECTRAL, Type.ARC,    Type.ARC,    Type.ARC);
        row(Skill.VORTEX,             Type.BLAST,  Type.BLAST,  Type.BLAST,  Type.BLAST,     Type.BLAST,    Type.BLAST,    Type.BLAST,  Type.BLAST,  Type.BLAST);
        row(Skill.SWORD_DANCE,        Type.NONE,   Type.NONE,   Type.NONE,   Type.NONE,      Type.NONE,     Type.NONE,     Type.NONE,   Type.NONE,   Type.NONE);
        row(Skill.LIONS_CLAW,         Type.BLAST,  Type.CONJURE, Type.CONJURE, Type.CONJURE, Type.HAIMA,    Type.HAIMA,    Type.BLAST,  Type.BLAST,  Type.BLAST);
        row(Skill.ELEMENTAL_STRIKE_1, Type.SPEW,   Type.SPEW,   Type.SPEW,   Type.SPEW,      Type.SPEW,     Type.SPEW,     Type.SPEW,   Type.SPEW,   Type.SPEW);
        row(Skill.ELEMENTAL_STRIKE_2, Type.METEOR, Type.STORM,  Type.STORM,  Type.AWAKENING, Type.CONJURE,  Type.CONJURE,  Type.MIST,   Type.POOL,   Type.DOT);
        row(Skill.ELEMENTAL_SLASH,    Type.SLASH,  Type.SLASH,  Type.SLASH,  Type.SLASH,     Type.SLASH,    Type.SLASH,    Type.SLASH,  Type.SLASH,  Type.SLASH);
        row(Skill.SPINNING_SLASH_1,   Type.NONE,   Type.NONE,   Type.NONE,   Type.NONE,      Type.NONE,     Type.NONE,     Type.NONE,   Type.NONE,   Type.NONE);
        row(Skill.SPINNING_SLASH_2,   Type.NONE,   Type.NONE,   Type.NONE,   Type.NONE,      Type.NONE,     Type.NONE,     Type.NONE,   Type.NONE,   Type.NONE);
    }

    private Morphs() {}

    private static void row(Skill skill, Type... types) {
        Map<Element, Type> row = new EnumMap<>(Element.class);
        for (int i = 0; i < types.length; i++) row.put(COLUMNS.get(i), types[i]);
        TABLE.put(skill, row);
    }

    /** The skill's forme for the element; NONE where the table has none. */
    public static Type of(Skill skill, Element element) {
        return TABLE.get(skill).getOrDefault(element, Type.NONE);
    }

    /** The element the skill is cast in: the wielder's own, or its kin's when only the kin has a form. */
    public static Element elementFor(Skill skill, Element element) {
        if (of(skill, element) != Type.NONE) return element;
        Element kin = switch (element) {
            case OCCULT -> Element.DARK;
            case FRENZY -> Element.FIRE;
            case VELVET, MAGIC -> Element.GLINT;
            default -> element;
        };
        return of(skill, kin) != Type.NONE ? kin : element;
    }

    /** Skills whose element only coats and trails the blade. */
    public static boolean trailOnly(Skill skill) {
        return skill == Skill.SWORD_DANCE || skill == Skill.SPINNING_SLASH_1 || skill == Skill.SPINNING_SLASH_2;
    }

    /** Animations of the trail-only skills, by the last segment of their path. */
    public static boolean trailOnlyAnimation(String path) {
        String clip = path.substring(path.lastIndexOf('/') + 1);
        return clip.contains("sword_dance") || clip.contains("spinning_slash");
    }

    /** Ticks the elemental slash look lasts for the skill. */
    public static int lookTicks(Skill skill) {
        return switch (skill) {
            case ELEMENTAL_SLASH -> 12;
            case ELEMENTAL_STRIKE_2 -> 14;
            case SWORD_DANCE, SPINNING_SLASH_2 -> 16;
            case SPINNING_SLASH_1 -> 10;
            default -> 8;
        };
    }

    /** Whether the skill's SLASH forme draws the slash sheet, not only hits. */
    public static boolean drawsSlash(Skill skill) {
        return skill == Skill.GS_STANCE_1 || skill == Skill.KATANA_STANCE_1 || skill == Skill.ELEMENTAL_SLASH;
    }

    /** Whether the skill's arc is the large one. */
    public static boolean bigArc(Skill skill) {
        return skill == Skill.VACUUM_SLASH || skill == Skill.KATANA_STANCE_2;
    }
}
