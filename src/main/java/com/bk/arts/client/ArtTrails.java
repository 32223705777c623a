/*
 * Gives a clip without a timing rule the ribbon trails its authored visual windows describe: one
 * trail per window with a length, on the window's joint (Tool_R / Tool_L for the hand when none is
 * named), drawn with the held item's trail look for that hand (itemSkinHand) over the window's
 * time. The trails are added after those the clip already has; the property is replaced by an
 * immutable copy, and the animation is marked in EquippedTrailFallback, whose restore gives such
 * trails the held item's look.
 */
package com.bk.arts.client;

import com.bk.arts.art.SourceVisualWindows;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.client.animation.property.ClientAnimationProperties;
import yesman.epicfight.api.client.animation.property.TrailInfo;

public final class ArtTrails {
    private ArtTrails() {}

    public static void addAuthoredWindows(StaticAnimation animation, SourceVisualWindows.Profile source) {
        List<TrailInfo> trails = new ArrayList<>(
                animation.getProperty(ClientAnimationProperties.TRAIL_EFFECT).orElse(List.of()));
        for (SourceVisualWindows.Window window : source.ribbon()) {
            if (!(window.end() > window.start())) continue;
            InteractionHand hand = "OFF_HAND".equals(window.hand()) ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
            String joint = window.joint() != null ? window.joint() : hand == InteractionHand.OFF_HAND ? "Tool_L" : "Tool_R";
            trails.add(TrailInfo.PREVIEWER_DEFAULT_TRAIL.unpackAsBuilder()
                    .joint(joint)
                    .startPos(new Vec3(0.0, 0.0, -0.3))
                    .endPos(new Vec3(0.0, 0.0, -2.1))
                    .itemSkinHand(hand)
                    .time((float) window.start(), (float) window.end())
                    .create());
        }
        animation.addProperty(ClientAnimationProperties.TRAIL_EFFECT, List.copyOf(trails));
        EquippedTrailFallback.mark(animation);
    }
}
