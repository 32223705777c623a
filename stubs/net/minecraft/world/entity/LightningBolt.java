/* Stand-in for Minecraft (1.20.1): LightningBolt, a bolt that lasts a few ticks. The stand-in draws
 * nothing and sets nothing on fire (so a visual-only bolt is like any other). A stand-in written
 * from the mod's calls, not the game's code. */
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    private static final int LIFE = 10;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    /** setVisualOnly(visualOnly). */
    public void m_20874_(boolean visualOnly) {}

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_19797_ >= LIFE) m_146870_();
    }
}
