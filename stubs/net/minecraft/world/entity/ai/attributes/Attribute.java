/* Stand-in for Minecraft (1.20.1): Attribute, a numeric trait of living entities (max health,
 * speed, attack damage ...) with a default value. A stand-in written from the mod's calls, not the
 * game's code. */
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String descriptionId;
    private final double defaultValue;

    protected Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    /** getDefaultValue(). */
    public double m_22082_() { return defaultValue; }

    /** sanitizeValue(value): keeps a computed value in the attribute's range. */
    public double m_6740_(double value) { return value; }

    /** getDescriptionId(). */
    public String m_22087_() { return descriptionId; }

    @Override
    public String toString() { return descriptionId; }
}
