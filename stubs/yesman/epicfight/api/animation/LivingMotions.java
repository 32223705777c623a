/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): the built-in living motions. */
package yesman.epicfight.api.animation;

public enum LivingMotions implements LivingMotion {
    IDLE, WALK, CHASE, RUN, JUMP, FALL, LANDING_RECOVERY, KNEEL, SNEAK
}
