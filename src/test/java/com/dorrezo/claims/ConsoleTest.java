package com.dorrezo.claims;

import host.Host;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the stand-in host in a fresh run folder before each test, as the console does, and feeds
 * it console lines.
 */
abstract class ConsoleTest {
    @TempDir
    Path runDir;

    protected Host host;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();

    @BeforeEach
    void startHost() throws Exception {
        beforeStart();
        host = Host.start(runDir, new PrintStream(output, true, StandardCharsets.UTF_8));
    }

    /** Runs before the host starts, e.g. to write a config file. */
    protected void beforeStart() throws Exception {
    }

    /** Runs the lines in order and returns what they printed. */
    protected String run(String... lines) {
        output.reset();
        for (String line : lines) {
            host.exec(line);
        }
        return output.toString(StandardCharsets.UTF_8);
    }
}
