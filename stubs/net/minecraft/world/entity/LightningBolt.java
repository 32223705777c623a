/* Stand-in for Minecraft (1.20.1): LightningBolt, a bolt that lasts a few ticks; a visual-only bolt
 * only shows. The stand-in draws nothing and sets nothing on fire. A stand-in written from the
 * mod's calls, not the game's code. */
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    private static final int LIFE = 10;
    private boolean visualOnly;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    /** setVisualOnly(visualOnly). */
    public void m_20874_(boolean visualOnly) { this.visualOnly = visualOnly; }

    public boolean isVisualOnly() { return visualOnly; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_19797_ >= LIFE) m_146870_();
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }
}
