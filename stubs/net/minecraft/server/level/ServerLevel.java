// Stand-in for Minecraft's ServerLevel: a dimension of the stand-in server, which keeps the time.
package net.minecraft.server.level;

import java.util.List;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final RandomSource random = new RandomSource();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension);
        this.server = server;
    }

    public long getGameTime() {
        return server.gameTime;
    }

    public long getDayTime() {
        return server.dayTime;
    }

    /** Dusk to dawn, day time 13000 to 23000; the nether has no night. */
    public boolean isNight() {
        // Minecraft judges night by sky darkness, which weather also deepens; this stub reads only
        // the clock, and only in the overworld.
        long timeOfDay = server.dayTime % 24000;
        return dimension() == OVERWORLD && timeOfDay >= 13000 && timeOfDay < 23000;
    }

    public List<ServerPlayer> players() {
        return server.getPlayerList().getPlayers().stream().filter(player -> player.level == this).toList();
    }

    public MinecraftServer getServer() {
        return server;
    }

    public RandomSource getRandom() {
        return random;
    }
}
