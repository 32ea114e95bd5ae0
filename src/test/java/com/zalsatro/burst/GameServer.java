package com.zalsatro.burst;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Starts the game server stand-in (stubs/game_server.py) on a free loopback port and points the
 * app's server setting at it.
 */
public class GameServer implements Closeable {
    private final Process process;
    private final BlockingQueue<String> kept = new LinkedBlockingQueue<>();

    public GameServer(String... settings) throws IOException {
        List<String> cmd = new ArrayList<>(Arrays.asList("python3", "stubs/game_server.py", "--port", "0"));
        cmd.addAll(Arrays.asList(settings));
        process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        System.setProperty("burst.server", "http://127.0.0.1:" + out.readLine());
        Thread reader = new Thread(() -> out.lines().forEach(kept::add));
        reader.setDaemon(true);
        reader.start();
    }

    /** Points the app at a loopback port where nothing answers. */
    public static void pointAtNothing() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("burst.server", "http://127.0.0.1:" + socket.getLocalPort());
        }
    }

    /** The next request that the server kept for the call, or null when none comes in time. */
    public JsonObject next(String call, long millis) throws InterruptedException {
        String line = kept.poll(millis, TimeUnit.MILLISECONDS);
        assertTrue("kept: " + line, line == null || line.startsWith(call + " "));
        return line == null ? null : JsonParser.parseString(line.substring(call.length())).getAsJsonObject();
    }

    @Override
    public void close() {
        process.destroy();
        System.clearProperty("burst.server");
    }

    /** Runs the main looper, as a device would, until the condition holds or 10 s pass. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
