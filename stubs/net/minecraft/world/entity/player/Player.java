// Stand-in for Minecraft's Player: an id and a position.
package net.minecraft.world.entity.player;

import java.util.UUID;

/**
 * Public position fields; Minecraft keeps position private.
 */
public class Player {
    public double x;
    public double y;
    public double z;
    private final UUID uuid;

    public Player(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUUID() {
        return uuid;
    }

    public double getY() {
        return y;
    }

    public double distanceToSqr(Player other) {
        return (x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z);
    }
}
