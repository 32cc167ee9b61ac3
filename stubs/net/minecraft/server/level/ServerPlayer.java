// Stand-in for Minecraft's ServerPlayer: an online player; the server prints what it is shown.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerLevel level;
    public int permissionLevel;
    private final GameProfile profile;
    private final RandomSource random = new RandomSource();

    public ServerPlayer(String name, ServerLevel level) {
        // The id an offline-mode server gives a name.
        super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()));
        this.profile = new GameProfile(name);
        this.level = level;
    }

    public ServerLevel serverLevel() {
        return level;
    }

    public MinecraftServer getServer() {
        return level.getServer();
    }

    public RandomSource getRandom() {
        return random;
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        // Prints through the server rather than sending the message to the player's client as
        // Minecraft does.
        getServer().print(profile.getName() + (actionBar ? " action bar: " : " chat: ") + message.getString());
    }
}
