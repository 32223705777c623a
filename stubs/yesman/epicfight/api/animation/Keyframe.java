/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): a joint transform at a time (seconds). */
package yesman.epicfight.api.animation;

public record Keyframe(float time, JointTransform transform) {
}
