/*
 * Adds art scrolls to mob loot: a monster a player killed drops, with a chance of 2.5% plus 1% per
 * level of Looting, one art scroll carrying a built-in art picked at random.
 */
package com.bk.arts.scroll;

import com.bk.arts.art.WeaponArt;
import com.bk.arts.registry.ArtItems;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class ArtLoot {
    private static final float CHANCE = 0.025F;
    private static final float CHANCE_PER_LOOTING = 0.01F;

    private ArtLoot() {}

    @SubscribeEvent
    public static void onDrops(LivingDropsEvent event) {
        LivingEntity entity = event.getEntity();
        if (!(entity instanceof Enemy) || !event.isRecentlyHit()
                || !(event.getSource().m_7639_() instanceof Player)) {
            return;
        }
        RandomSource random = entity.m_217043_();
        if (random.m_188501_() >= CHANCE + CHANCE_PER_LOOTING * event.getLootingLevel()
                || !(ArtItems.ART_SCROLL.get() instanceof ArtScrollItem scrolls)) {
            return;
        }
        WeaponArt[] arts = WeaponArt.values();
        event.getDrops().add(new ItemEntity(entity.m_9236_(), entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                scrolls.withArt(arts[random.m_188503_(arts.length)].id())));
    }
}
