/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): a kind of locomotion an entity can be in
 * (idle, walk ...), the key of its living animations. */
package yesman.epicfight.api.animation;

public interface LivingMotion {
}
