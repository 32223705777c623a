/*
 * Each client tick this works out a blade stage from 0 to 4 for every player in mc.f_91073_ from
 * the animation that player is playing, and the Spectral Greatsword model reads that stage. It
 * tries three sources in order: a ConjuredBladeProfiles lookup by animation id and time, a
 * held-tick count while PIERCER_CHARGE plays, and WeaponSkillAnimations.piercerStageOf.
 * spectralFor looks the stage up per entity and returns one of five shared stacks tagged with
 * "Size". registerProperties exposes that tag as the BLADE_SIZE model property. ConjuredBladeAudio
 * is driven in step with the scan: beginFrame, then show for each staged player, then endFrame.
 */
package com.bk.arts.client;

import com.bk.arts.art.ConjuredBladeProfiles;
import com.bk.arts.art.WeaponSkillAnimations;
import com.bk.arts.portable.BkWeaponSkills;
import com.bk.arts.registry.ArtItems;
import com.bk.arts.util.AnimationIds;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.renderer.item.ItemPropertyFunction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.LinkAnimation;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Client stage state for the Spectral Greatsword blade-length item model. */
@Mod.EventBusSubscriber(modid = "bks_weapon_arts", value = Dist.CLIENT)
public final class PiercerBlade {
    public static final ResourceLocation BLADE_SIZE = new ResourceLocation("bks_weapon_arts", "blade_size");
    /**
     * Stage per player, keyed by m_19879_. The tick handler replaces this map whole instead of
     * editing it, so readers always see one finished tick's result.
     */
    private static Map<Integer, Integer> stages = new HashMap<>();
    /**
     * Counts the ticks each player has spent in PIERCER_CHARGE. The count drops out when the
     * player gets no stage in a tick, so the next charge starts again from 1.
     */
    private static final Map<Integer, Integer> HELD = new HashMap<>();
    /**
     * One stack per stage from 0 to 4, built on first use. Every caller asking for the same stage
     * gets the same instance back.
     */
    private static final ItemStack[] STACKS = new ItemStack[5];

    private PiercerBlade() {
    }

    /**
     * Returns ItemStack.f_41583_ when the patch or its original is null, or when the last tick
     * recorded no stage for that entity.
     */
    public static ItemStack spectralFor(LivingEntityPatch<?> patch) {
        if (patch == null || patch.getOriginal() == null) {
            return ItemStack.f_41583_;
        }
        Integer stage = stages.get(patch.getOriginal().m_19879_());
        if (stage == null) {
            return ItemStack.f_41583_;
        }
        return stack(stage);
    }

    public static void registerProperties() {
        // Reads the "Size" int when m_41782_ is true and otherwise gives 0, so an untagged
        // Spectral Greatsword shows stage 0.
        ItemPropertyFunction size = (stack, level, entity, seed) -> stack.m_41782_()
                ? stack.m_41783_().m_128451_("Size")
                : 0;
        ItemProperties.register(ArtItems.SPECTRAL_GREATSWORD.get(), BLADE_SIZE, size);
    }

    private static ItemStack stack(int stage) {
        // Out-of-range stages are clamped: 7 gives 4 and -2 gives 0. This keeps the array index
        // and the "Size" tag inside 0 to 4.
        int clamped = Math.max(0, Math.min(4, stage));
        if (STACKS[clamped] == null) {
            ItemStack created = new ItemStack(ArtItems.SPECTRAL_GREATSWORD.get());
            created.m_41784_().m_128405_("Size", clamped);
            STACKS[clamped] = created;
        }
        return STACKS[clamped];
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Acts only in the END phase, so the scan runs once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // With no f_91073_, the audio is cleared and both maps are emptied. A new map is made only
        // when something is stored, so an idle client doesn't allocate every tick.
        if (mc.f_91073_ == null) {
            ConjuredBladeAudio.clear();
            if (!stages.isEmpty() || !HELD.isEmpty()) {
                stages = new HashMap<>();
                HELD.clear();
            }
            return;
        }
        // When m_91104_ is true, the previous tick's stages stay in place and no audio frame runs.
        if (mc.m_91104_()) {
            return;
        }
        ConjuredBladeAudio.beginFrame();
        // The map is built fresh, so any player not given a stage below disappears from stages.
        Map<Integer, Integer> next = new HashMap<>();
        for (Player player : mc.f_91073_.m_6907_()) {
            LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, LivingEntityPatch.class);
            if (patch == null) {
                continue;
            }
            AnimationPlayer animation = patch.getAnimator().getPlayerFor(null);
            if (animation == null || animation.isEnd()) {
                continue;
            }
            var active = animation.getRealAnimation();
            int playerId = player.m_19879_();
            if (active != null && active.get() != null
                    && AnimationIds.id(active.get()) != null) {
                double time = animation.getElapsedTime();
                var clip = animation.getAnimation();
                // During a link animation the time is moved onto the target clip's timeline as
                // nextStartTime minus the link time left. For example, total 0.2, elapsed 0.15 and
                // nextStartTime 0.1 give 0.1 - 0.05 = 0.05. The max with 0 stops the result from
                // passing nextStartTime.
                if (clip.get() instanceof LinkAnimation link) {
                    time = link.getNextStartTime()
                            - Math.max(0.0F, link.getTotalTime() - animation.getElapsedTime());
                }
                int value = ConjuredBladeProfiles.stage(AnimationIds.id(active.get()).toString(), time);
                // A negative profile result means no profile stage, so the charge and
                // piercerStageOf checks still get a turn.
                if (value >= 0) {
                    next.put(playerId, value);
                    ConjuredBladeAudio.show(player, AnimationIds.id(active.get()).toString(), value, time);
                    continue;
                }
            }
            if (active != null && active.equals(WeaponSkillAnimations.PIERCER_CHARGE)) {
                // merge adds 1 each tick, starting at 1 on the first charge tick.
                int held = HELD.merge(playerId, 1, Integer::sum);
                next.put(playerId, BkWeaponSkills.piercerStage(held));
                // Dividing by 20 turns ticks into seconds for the audio, so 30 held ticks give
                // 1.5.
                ConjuredBladeAudio.show(player, AnimationIds.id(active.get()).toString(), BkWeaponSkills.piercerStage(held), held / 20.0D);
                continue;
            }
            // Last source. A negative value leaves the player with no entry this tick.
            int stage = WeaponSkillAnimations.piercerStageOf(active);
            if (stage >= 0) {
                next.put(playerId, stage);
                ConjuredBladeAudio.show(player, AnimationIds.id(active.get()).toString(), stage, animation.getElapsedTime());
            }
        }
        // Keeps charge counts only for players who got a stage this tick.
        HELD.keySet().retainAll(next.keySet());
        stages = next;
        ConjuredBladeAudio.endFrame();
    }
}
