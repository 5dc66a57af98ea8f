package com.example.chunkclaim;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import standin.ConsoleServer;

/** Drives the console server with typed lines, as a person would. The mod is loaded once per JVM. */
public final class Console {
    /** What the mod logged while it was loaded. */
    public static final String LOAD_LOG;

    static {
        // The finally puts the old System.err back even when loading throws, so only output
        // written during the load lands in LOAD_LOG.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        try {
            System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
            // Only the constructor is called here, and no lines are typed.
            new ConsoleServer(Files.createTempDirectory("load"), ChunkClaimMod.class.getName(), System.out);
        } catch (Exception e) {
            // A failure here fails the class initialisation, so every later use of Console errors
            // out instead of running without the mod.
            throw new ExceptionInInitializerError(e);
        } finally {
            System.setErr(err);
        }
        LOAD_LOG = log.toString(StandardCharsets.UTF_8);
    }

    private Console() {}

    /** Everything the server printed for the lines, start to stop. */
    public static String raw(Path world, String... lines) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ConsoleServer(world, ChunkClaimMod.class.getName(), new PrintStream(bytes, true, StandardCharsets.UTF_8))
                .run(new BufferedReader(new StringReader(String.join("\n", lines))));
        return bytes.toString(StandardCharsets.UTF_8);
    }

    /** The replies and event outcomes, without start, stop, joins, particles and titles. */
    public static List<String> run(Path world, String... lines) throws Exception {
        // split drops trailing empty strings, so a final newline gives no blank entry. The filter
        // goes by text alone, so a reply ending in " joined the game" would be dropped as well.
        return Arrays.stream(raw(world, lines).split("\n"))
                .filter(l -> !l.startsWith("Server ") && !l.endsWith(" joined the game") && !l.endsWith(" left the game")
                        && !l.contains("] particle ") && !l.contains("] title: ") && !l.contains("] subtitle: "))
                .collect(Collectors.toList());
    }
}
