/* Stand-in for the Armaments mod (com.er, mod id er_animations): the two scenery entity types other
 * mods spawn by registry id, "er_animations:spike" (a block spike timed by its Rise, Hold and Sink
 * ticks) and "er_animations:vfx" (an effect such as a shockwave ring, timed by its Lifetime). A
 * stand-in: register() puts both in the entity registry; an entity takes its ticks from the tag it
 * is loaded with and discards itself once they are over. Nothing is drawn. */
package com.er.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public final class ArmamentsEntities {
    public static final EntityType<Scenery> SPIKE =
            EntityType.Builder.m_20704_(Scenery::new, MobCategory.MISC).m_20699_(0.5F, 1.0F).m_20712_("spike");
    public static final EntityType<Scenery> VFX =
            EntityType.Builder.m_20704_(Scenery::new, MobCategory.MISC).m_20699_(0.5F, 0.5F).m_20712_("vfx");

    /** Registers both types under their er_animations ids, once. */
    public static void register() {
        ResourceLocation spike = new ResourceLocation("er_animations", "spike");
        if (!ForgeRegistries.ENTITY_TYPES.containsKey(spike)) {
            ForgeRegistries.ENTITY_TYPES.register(spike, SPIKE);
            ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("er_animations", "vfx"), VFX);
        }
    }

    /** A spike or an effect that lives its ticks out in place. */
    public static final class Scenery extends Entity {
        private int lifetime;
        private int age;

        public Scenery(EntityType<? extends Scenery> type, Level level) {
            super(type, level);
            this.f_19794_ = true;
        }

        @Override
        public void m_8119_() {
            super.m_8119_();
            if (++age > lifetime) m_146870_();
        }

        @Override
        protected void m_7378_(CompoundTag tag) {
            lifetime = m_6095_() == VFX ? tag.m_128451_("Lifetime")
                    : tag.m_128451_("Rise") + tag.m_128451_("Hold") + tag.m_128451_("Sink");
        }
    }
}
