/* Stand-in for Epic Fight (20.x, Minecraft 1.20.1): kinds of entity-paired client effects. */
package yesman.epicfight.network;

public enum EntityPairingPacketTypes {
    FLASH_WHITE
}
