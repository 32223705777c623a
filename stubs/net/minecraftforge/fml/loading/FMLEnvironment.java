/* Stand-in for Forge FML (47, Minecraft 1.20.1): the physical side this process runs as. The
 * stand-in host is a client with an integrated server, so CLIENT unless the host sets another. */
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;
}
