/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): a way of holding a weapon; combos and living
 * motions are kept per style. */
package yesman.epicfight.world.capabilities.item;

public interface Style {
}
