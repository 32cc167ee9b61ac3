// Stand-in for Minecraft's CommandSourceStack: a player, or the console (level 4, no player).
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final MinecraftServer server;
    /** Null for the console. */
    private final ServerPlayer player;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public boolean hasPermission(int level) {
        return (player == null ? 4 : player.permissionLevel) >= level;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    public void sendFailure(Component message) {
        // Prints failures to the server output; Minecraft sends them to the source as red chat.
        server.print((player == null ? "Server" : player.getGameProfile().getName()) + " failure: " + message.getString());
    }
}
