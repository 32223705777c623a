/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): the extra values handed to an animation event
 * when it fires; the stand-in's events carry none. */
package yesman.epicfight.api.animation.property;

public final class AnimationParameters {
    public static final AnimationParameters EMPTY = new AnimationParameters();

    private AnimationParameters() {
    }
}
