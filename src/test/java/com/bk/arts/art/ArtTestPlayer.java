/*
 * Test fixture: a creative server player on a fresh stand-in level, in the moonknight stance with
 * a moonknight-stamped weapon in hand, and clips registered under the ids the arts play.
 */
package com.bk.arts.art;

import com.bk.arts.scroll.ArtStamp;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

final class ArtTestPlayer {
    final ServerLevel level = new MinecraftServer().m_129783_();
    final ServerPlayer player = new ServerPlayer(level);
    final ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);

    /** A moonknight in stance. */
    static ArtTestPlayer moonknight() {
        ArtTestPlayer test = new ArtTestPlayer();
        test.player.m_143403_(GameType.CREATIVE);
        ItemStack weapon = new ItemStack(new Item(new Item.Properties()));
        ArtStamp.set(weapon, WeaponArt.MOONKNIGHT_STANCE.id());
        test.player.m_21008_(InteractionHand.MAIN_HAND, weapon);
        StanceTracker.setClient(test.player.m_20148_(), true);
        return test;
    }

    /** Registers a clip of the given length under the id ("namespace:path"). */
    static AnimationManager.AnimationAccessor<StaticAnimation> clip(String id, float seconds) {
        return AnimationManager.register(new ResourceLocation(id),
                accessor -> (StaticAnimation) new StaticAnimation(0.0F, false, accessor, Armatures.BIPED).setTotalTime(seconds));
    }

    AnimationPlayer main() {
        return patch.getAnimator().getPlayerFor(null);
    }

    boolean playing(AnimationManager.AnimationAccessor<?> clip) {
        return !main().isEnd() && main().getRealAnimation().registryName().equals(clip.registryName());
    }

    /** One game tick: the clock, the patch's animator, then the given end-of-tick handler. */
    void tick(Runnable handler) {
        level.m_46746_(level.m_46467_() + 1);
        patch.tick();
        handler.run();
    }
}
