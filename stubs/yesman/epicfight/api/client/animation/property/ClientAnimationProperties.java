/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): animation properties read by the client. */
package yesman.epicfight.api.client.animation.property;

import java.util.List;

import yesman.epicfight.api.animation.property.AnimationProperty;

public final class ClientAnimationProperties {
    /** The weapon trails the animation draws. */
    public static final AnimationProperty.StaticAnimationProperty<List<TrailInfo>> TRAIL_EFFECT =
            new AnimationProperty.StaticAnimationProperty<>();
}
