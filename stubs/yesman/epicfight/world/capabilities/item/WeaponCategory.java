/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): a kind of weapon. */
package yesman.epicfight.world.capabilities.item;

public interface WeaponCategory {
}
