// Stand-in dedicated server: loads the mod as FML does, then runs console lines (see README.md).
package net.minecraft.server;

import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.prisalor.horroractionbar.HorrorActionBarEvents;
import com.prisalor.horroractionbar.HorrorActionBarMod;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.function.Consumer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public class MinecraftServer {
    public long gameTime;
    public long dayTime;
    private final Consumer<String> out;
    private final PlayerList playerList = new PlayerList();
    private final ServerLevel overworld = new ServerLevel(this, Level.OVERWORLD);
    private final ServerLevel nether = new ServerLevel(this, Level.NETHER);
    private final IEventBus gameBus = BusBuilder.builder().build();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** Loads the mod with its config from runDir/config; out takes every line the server prints. */
    public MinecraftServer(Path runDir, Consumer<String> out) {
        this.out = out;
        ModContainer container = new ModContainer();
        new HorrorActionBarMod(BusBuilder.builder().build(), container);
        String modId = HorrorActionBarMod.class.getAnnotation(Mod.class).value();
        container.configs.get(ModConfig.Type.COMMON).load(new TomlParser()
                .parse(runDir.resolve("config/" + modId + "-common.toml"), FileNotFoundAction.READ_NOTHING));
        gameBus.register(HorrorActionBarEvents.class);
        gameBus.post(new RegisterCommandsEvent(dispatcher));
    }

    public static void main(String[] args) throws IOException {
        MinecraftServer server = new MinecraftServer(Path.of(args.length > 0 ? args[0] : "."), System.out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line = in.readLine();
        while (line != null && server.run(line)) {
            line = in.readLine();
        }
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public void print(String text) {
        out.accept("[" + gameTime + "] " + text);
    }

    /** Runs one console line; returns false for stop. */
    public boolean run(String line) {
        String[] words = line.trim().split(" +");
        try {
            switch (words[0]) {
                case "stop" -> {
                    return false;
                }
                case "join" -> join(words[1]);
                case "leave" -> {
                    ServerPlayer player = player(words[1]);
                    gameBus.post(new PlayerEvent.PlayerLoggedOutEvent(player));
                    playerList.getPlayers().remove(player);
                }
                case "op" -> player(words[1]).permissionLevel = 4;
                case "tp" -> teleport(player(words[1]), words);
                case "time" -> {
                    if (!words[1].equals("set")) {
                        throw new IllegalArgumentException("Use: time set T");
                    }
                    dayTime = Long.parseLong(words[2]);
                }
                // Posts the event with the same player object; vanilla respawn replaces the player
                // with a new ServerPlayer.
                case "respawn" -> gameBus.post(new PlayerEvent.PlayerRespawnEvent(player(words[1]), words.length > 2 && words[2].equals("end")));
                case "tick" -> tick(Integer.parseInt(words[1]));
                case "suggest" -> {
                    int slash = line.indexOf('/');
                    CommandSourceStack source = source(line.substring(line.indexOf("suggest") + 7, slash));
                    print("suggestions: " + String.join(", ", dispatcher.suggest(line.substring(slash + 1), source)));
                }
                default -> {
                    int slash = line.indexOf('/');
                    if (slash < 0) {
                        throw new IllegalArgumentException("Unknown input: " + line);
                    }
                    String name = line.substring(0, slash).trim();
                    int result = dispatcher.execute(line.substring(slash + 1), source(name));
                    print((name.isEmpty() ? "Server" : name) + " result: " + result);
                }
            }
        } catch (CommandSyntaxException | IllegalArgumentException e) {
            print("error: " + e.getMessage());
        } catch (IndexOutOfBoundsException e) {
            print("error: words missing in: " + line);
        }
        return true;
    }

    private void join(String name) {
        if (playerList.getPlayerByName(name) != null) {
            throw new IllegalArgumentException(name + " is already online");
        }
        ServerPlayer player = new ServerPlayer(name, overworld);
        player.y = 64;
        playerList.getPlayers().add(player);
        gameBus.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    private void teleport(ServerPlayer player, String[] words) {
        ServerLevel level = words.length < 6 ? player.level : switch (words[5]) {
            case "overworld" -> overworld;
            case "nether" -> nether;
            default -> throw new IllegalArgumentException("Unknown dimension: " + words[5]);
        };
        player.x = Double.parseDouble(words[2]);
        player.y = Double.parseDouble(words[3]);
        player.z = Double.parseDouble(words[4]);
        player.level = level;
    }

    /**
     * Posts only LevelTickEvent.Post for each level; NeoForge also posts LevelTickEvent.Pre each
     * tick.
     */
    private void tick(int count) {
        for (int i = 0; i < count; i++) {
            gameTime++;
            dayTime++;
            gameBus.post(new LevelTickEvent.Post(overworld));
            gameBus.post(new LevelTickEvent.Post(nether));
        }
    }

    private ServerPlayer player(String name) {
        ServerPlayer player = playerList.getPlayerByName(name);
        if (player == null) {
            throw new IllegalArgumentException("No player named " + name);
        }
        return player;
    }

    /** The console for a blank name, else that player. */
    private CommandSourceStack source(String name) {
        return new CommandSourceStack(this, name.isBlank() ? null : player(name.trim()));
    }
}
