/*
 * Runs the mod end to end on MinecraftServer: each test writes a config file, starts a fresh
 * server, feeds it console lines and checks what it prints. Notes are read back from printed lines
 * shaped "[time] name action bar: text", which give each note's game time and text. Some tests
 * call the selection and situation code directly.
 */
package com.prisalor.horroractionbar;

import static com.prisalor.horroractionbar.HorrorActionBarCategory.*;
import static com.prisalor.horroractionbar.HorrorActionBarLines.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the mod through the stand-in server. The events keep static state: every test has its own players. */
class HorrorActionBarTest {
    /**
     * With both bounds at 100 the gap between automatic notes is exactly 100 ticks, which makes
     * note times predictable.
     */
    private static final String EVERY_100 = "minIntervalTicks = 100\nmaxIntervalTicks = 100\n";
    @TempDir
    Path dir;
    private final List<String> out = new ArrayList<>();
    private MinecraftServer server;

    /**
     * glitchChance = 0.0 goes first unless the test sets it, so no random corrupted note shifts
     * times or texts; each call builds a new server.
     */
    private void start(String config, String... lines) {
        try {
            Files.createDirectories(dir.resolve("config"));
            Files.writeString(dir.resolve("config/horroractionbar-common.toml"),
                    (config.contains("glitchChance") ? "" : "glitchChance = 0.0\n") + config);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        out.clear();
        server = new MinecraftServer(dir, out::add);
        run(lines);
    }

    private void run(String... lines) {
        for (String line : lines) {
            server.run(line);
        }
    }

    private List<String> notes(String name) {
        return out.stream().filter(line -> line.contains("] " + name + " action bar: ")).toList();
    }

    private List<Long> times(String name) {
        return notes(name).stream().map(note -> Long.parseLong(note.substring(1, note.indexOf(']')))).toList();
    }

    private List<String> texts(String name) {
        return notes(name).stream().map(note -> note.substring(note.indexOf(": ") + 2)).toList();
    }

    private ServerPlayer player(String name) {
        return server.getPlayerList().getPlayerByName(name);
    }

    private void assertLastFrom(HorrorActionBarCategory category, String name) {
        List<String> texts = texts(name);
        String last = texts.get(texts.size() - 1);
        // Resolves against the player's current position, so the player must not have moved since
        // the note was sent for a {y} line to match.
        assertTrue(lines(category).stream().anyMatch(line -> resolve(line, player(name), name).getString().equals(last)), last);
    }

    private EnumSet<HorrorActionBarCategory> categories(String name) {
        ServerPlayer player = player(name);
        return HorrorActionBarSituations.matchingCategories(player.serverLevel(), player, server.overworld().getGameTime());
    }

    @Test
    void loadLogsReadsTheConfigAndRegistersHandlersAndCommand() {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            start(EVERY_100 + "displayTicks = 0\n", "join Ada", "op Ada", "Ada /horroractionbar trigger", "tick 100");
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("Horror Action Bar initialized."));
        assertEquals(List.of(0L, 100L), times("Ada"));
    }

    @Test
    void firstTickSchedulesThenNoteIsGlitchedAndResentForDisplayTicks() {
        start("glitchChance = 1.0\n" + EVERY_100, "join Bea", "tick 200");
        List<Long> times = times("Bea");
        // The first level tick, at game time 1, only schedules, so the corrupted note lands at
        // 101; the clean note then repeats at +40 and +80 for the default displayTicks of 100.
        assertEquals(List.of(101L, times.get(1) + 40, times.get(1) + 80), List.of(times.get(0), times.get(2), times.get(3)));
        assertEquals(1, texts("Bea").stream().skip(1).distinct().count());
        assertNotEquals(texts("Bea").get(0), texts("Bea").get(1));
    }

    @Test
    void notesFollowThePlayersSituation() {
        // Day time 6000 is day, Y 64 is neither mountain nor deep and game time 0 is not alone, so
        // nothing matches and a GENERAL line names Cal.
        start("displayTicks = 0\n", "join Cal", "op Cal", "time set 6000", "Cal /horroractionbar trigger");
        assertLastFrom(GENERAL, "Cal");
        assertTrue(texts("Cal").get(0).contains("Cal"));
        // Y 150 at day time 18000 matches MOUNTAIN, NIGHT and DEEP_NIGHT, which the MOUNTAIN_NIGHT
        // pool wins; at Y -30 DEEP replaces MOUNTAIN and the pool becomes DEEP_MIDNIGHT.
        run("tp Cal 0 150 0", "time set 18000", "Cal /horroractionbar trigger");
        assertLastFrom(MOUNTAIN_NIGHT, "Cal");
        run("tp Cal 0 -30 0", "Cal /horroractionbar trigger");
        assertLastFrom(DEEP_MIDNIGHT, "Cal");
    }

    @Test
    void broadcastSendsOneTimedNoteToEveryone() {
        // usePlayerName = false puts wanderer into the GENERAL line; both players get one text at
        // 0 and, from the rearmed timer, at 100.
        start("broadcastToAll = true\nusePlayerName = false\ndisplayTicks = 0\n" + EVERY_100, "join Dan", "join Eve", "/horroractionbar trigger", "tick 150");
        assertTrue(out.contains("[0] Server result: 1"));
        assertEquals(List.of(0L, 100L), times("Dan"));
        assertEquals(texts("Dan"), texts("Eve"));
        assertTrue(texts("Dan").get(0).contains("wanderer"));
    }

    @Test
    void respawnNoteFollowsAfterTwentyToSixtyTicks() {
        // The respawn note comes 20 to 60 ticks after the respawn: none by tick 19, one by tick
        // 60.
        start("displayTicks = 0\n", "join Fay", "respawn Fay", "tick 19");
        assertEquals(List.of(), times("Fay"));
        run("tick 41");
        assertLastFrom(RESPAWN, "Fay");
        // A respawn with the end flag set, as after leaving the End, adds no note.
        run("respawn Fay end", "tick 60");
        assertEquals(1, times("Fay").size());
        start("respawnTriggerEnabled = false\n", "join Uma", "respawn Uma", "tick 60");
        assertEquals(List.of(), times("Uma"));
    }

    @Test
    void triggerRearmsThePlayersTimerOrMessagesEveryoneFromTheConsole() {
        // Gus's trigger at 50 rearms only his timer to 150, while Hal keeps the one due at 101;
        // the console trigger at 150 then reaches both players.
        start(EVERY_100 + "displayTicks = 0\n", "join Gus", "join Hal", "op Gus", "tick 50", "Gus /horroractionbar trigger",
                "tick 100", "/horroractionbar trigger");
        assertEquals(List.of(50L, 150L, 150L), times("Gus"));
        assertEquals(List.of(101L, 150L), times("Hal"));
        assertTrue(out.contains("[150] Server result: 2"));
    }

    @Test
    void stateAwareTriggerForcesDeepMidnightOrTheNamedPool() {
        start("displayTicks = 0\n", "join Ivy", "op Ivy", "Ivy /horroractionbar trigger stateaware");
        assertLastFrom(DEEP_MIDNIGHT, "Ivy");
        run("Ivy /horroractionbar trigger stateaware alone");
        assertLastFrom(ALONE, "Ivy");
        // Suggestions come in enum order; cave is unknown and respawn is not debug-selectable, so
        // both get the list of valid keys, which leaves out respawn.
        run("suggest Ivy /horroractionbar trigger stateaware deep", "Ivy /horroractionbar trigger stateaware cave",
                "Ivy /horroractionbar trigger stateaware respawn", "/horroractionbar trigger stateaware");
        // The suggestion line sits six from the end because each rejected run prints a failure and
        // a result, and the console run prints only its result.
        assertEquals("[0] suggestions: deep, deep_night, deep_midnight, deep_alone", out.get(out.size() - 6));
        assertEquals(2, out.stream().filter(line -> line.contains("Valid categories: mountain, deep, night, deep_night, alone, "
                + "mountain_night, mountain_alone, deep_midnight, deep_alone, general (")).count());
        assertEquals("[0] Server result: 0", out.get(out.size() - 1));
        assertEquals(2, times("Ivy").size());
    }

    @Test
    void respawnTriggerSendsARespawnNoteNow() {
        start("", "join Jo", "op Jo", "Jo /horroractionbar trigger respawn");
        assertEquals(List.of(0L), times("Jo"));
        assertLastFrom(RESPAWN, "Jo");
    }

    @Test
    void glitchTriggerShowsCorruptedTextThenTheNoteAndItsResends() {
        start("", "join Jay", "op Jay", "Jay /horroractionbar trigger glitch", "tick 100");
        List<Long> times = times("Jay");
        List<String> texts = texts("Jay");
        // The corrupted text comes at 0 and the clean note 6 to 10 ticks later, re-sent at +40 and
        // +80; equal sorted characters mean the corruption only reorders them.
        assertEquals(List.of(0L, times.get(1) + 40, times.get(1) + 80), List.of(times.get(0), times.get(2), times.get(3)));
        assertTrue(times.get(1) >= 6 && times.get(1) <= 10, times.toString());
        assertNotEquals(texts.get(1), texts.get(0));
        assertArrayEquals(texts.get(1).chars().sorted().toArray(), texts.get(0).chars().sorted().toArray());
    }

    @Test
    void commandNeedsPermissionLevelTwo() {
        start("", "join Kim", "Kim /horroractionbar trigger respawn", "suggest Kim /horr");
        assertEquals(List.of("[0] error: Unknown or incomplete command: horroractionbar trigger respawn", "[0] suggestions: "), out);
    }

    @Test
    void comboPoolWinsOverSingleCategoriesAndNothingGivesGeneral() {
        RandomSource random = new RandomSource();
        assertTrue(lines(MOUNTAIN_NIGHT).contains(selectLine(random, EnumSet.of(MOUNTAIN, NIGHT, DEEP_NIGHT))));
        assertTrue(lines(ALONE).contains(selectLine(random, EnumSet.of(ALONE))));
        assertTrue(lines(GENERAL).contains(selectLine(random, EnumSet.noneOf(HorrorActionBarCategory.class))));
    }

    @Test
    void situationEdges() {
        // Lee joins at game time 0, so after 2399 ticks Lee is not yet alone, and one tick later,
        // at exactly 2400, is.
        start("", "join Lee", "tick 2399");
        assertEquals(EnumSet.noneOf(HorrorActionBarCategory.class), categories("Lee"));
        run("tick 1");
        assertEquals(EnumSet.of(ALONE), categories("Lee"));
        // Max 32 blocks away is company, and the tick lets trackPlayer record time 2401; moving
        // 32.1 away and 2400 more ticks reach 4801, exactly 2400 after the record.
        run("join Max", "tp Max 32 64 0", "tick 1");
        assertEquals(EnumSet.noneOf(HorrorActionBarCategory.class), categories("Lee"));
        run("tp Max 32.1 64 0", "tick 2400");
        assertEquals(EnumSet.of(ALONE), categories("Lee"));
        // The day-time bounds 17000 and 19000 are both inside DEEP_NIGHT; 19001 and Y 0 match
        // neither DEEP_NIGHT nor DEEP.
        run("tp Lee 0 120 0", "time set 17000");
        assertEquals(EnumSet.of(MOUNTAIN, NIGHT, DEEP_NIGHT, ALONE), categories("Lee"));
        run("tp Lee 0 -0.5 0", "time set 19000");
        assertEquals(EnumSet.of(DEEP, NIGHT, DEEP_NIGHT, ALONE), categories("Lee"));
        run("tp Lee 0 0 0", "time set 19001");
        assertEquals(EnumSet.of(NIGHT, ALONE), categories("Lee"));
        run("tp Lee 0 0 0 nether", "time set 18000");
        assertEquals(EnumSet.of(ALONE), categories("Lee"));
    }

    @Test
    void placeholdersWithoutNameOrPlayer() {
        start("usePlayerName = false\n", "join Ned", "op Ned", "tp Ned 0 -0.5 0", "Ned /horroractionbar trigger stateaware general");
        assertTrue(texts("Ned").get(0).contains("wanderer"));
        assertEquals("wanderer -1", resolve("{name} {y}", player("Ned"), null).getString());
        assertEquals("Ned ?", resolve("{name} {y}", null, "Ned").getString());
    }

    @Test
    void intervalBelowMinUsesMinAndDisplayTicksZeroSendsOnce() {
        // A max of 50 below the min of 100 makes the gap 100: notes at 101 and 201, each sent once
        // because displayTicks is 0.
        start("minIntervalTicks = 100\nmaxIntervalTicks = 50\ndisplayTicks = 0\n", "join Oz", "tick 201");
        assertEquals(List.of(101L, 201L), times("Oz"));
    }

    @Test
    void secondRespawnReplacesTheFirstAndLeavingDropsIt() {
        // Quin's second respawn at 10 replaces the first, so one note comes at 30 or later; Rex
        // leaving drops his pending note, and rejoining does not bring it back.
        start("displayTicks = 0\n", "join Quin", "join Rex", "respawn Quin", "tick 10", "respawn Quin",
                "respawn Rex", "leave Rex", "join Rex", "tick 60");
        assertEquals(1, times("Quin").size());
        assertTrue(times("Quin").get(0) >= 30);
        assertEquals(List.of(), times("Rex"));
    }

    @Test
    void disabledStopsNewNotesButQueuedResendsFinish() {
        // The debug trigger still sends with enabled off and its re-sends at 40 and 80 finish, but
        // no automatic or respawn notes follow in 300 ticks.
        start("enabled = false\n" + EVERY_100, "join Sam", "op Sam", "Sam /horroractionbar trigger", "respawn Sam", "tick 300");
        assertEquals(List.of(0L, 40L, 80L), times("Sam"));
    }

    @Test
    void loggingOutDropsThePlayersTimer() {
        // Tom's first timer, due at 101, goes with the logout; after rejoining at 50, the next
        // first tick, at 51, schedules 151.
        start(EVERY_100 + "displayTicks = 0\n", "join Tom", "tick 50", "leave Tom", "join Tom", "tick 101");
        assertEquals(List.of(151L), times("Tom"));
    }
}
