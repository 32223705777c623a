/* Stand-in for Minecraft (1.20.1): ResourceLocationException, thrown for a malformed resource
 * location. A stand-in written from the mod's calls, not the game's code. */
package net.minecraft;

public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) {
        super(message);
    }
}
