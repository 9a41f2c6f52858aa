package com.example;

import static org.junit.jupiter.api.Assertions.*;

import examplehost.ExampleHost;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

/** The example host reads console lines from standard input, prints what they cause and exits 0 at the end. */
class StartTest {
    @Test
    void readmeExamplePrintsTheSquadFeedbackAndExitsZero() throws Exception {
        Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"), ExampleHost.class.getName()).redirectErrorStream(true).start();
        p.getOutputStream().write("/zombieleader squad infantry\ntick 40\n/zombieleader restore\n/zombieleader nothing\n"
                .getBytes(StandardCharsets.UTF_8));
        p.getOutputStream().close();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(p.waitFor(120, TimeUnit.SECONDS), "the host ends with its input");
        assertEquals(0, p.exitValue(), out);
        assertTrue(out.matches("(?s).*小队已集结：\\d+ 人.*"), out);
        // The squad sees the (survival) player as a threat and its voice line reaches the player's chat.
        assertTrue(out.contains("[chat] "), out);
        assertTrue(out.contains("failure: 512 格内没有待复原的战场快照"), out);
        assertTrue(out.contains("command failed: "), out);
    }
}
