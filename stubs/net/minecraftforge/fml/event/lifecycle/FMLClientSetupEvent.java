/* Stand-in for Forge FML (47, Minecraft 1.20.1): posted on the mod bus during loading on the
 * client only. */
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
