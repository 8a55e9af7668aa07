/*
 * Runs the app once under Robolectric as a command-line driver. It prints the first screen, then
 * plays the action file line by line through Host.act, printing each action and the screen after
 * it.
 */
package com.cybedor.start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: runs the app in Robolectric, its host, prints the first screen and then, for each line
 * of the action file named by -Dactions (if any), the action and the screen that follows. Lines that
 * are empty or start with # are skipped.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Host host = new Host().start();
        // start only launches, so settling here runs anything the launcher posted before the first
        // print.
        host.settle();
        System.out.println(host.screen());
        String actions = System.getProperty("actions", "");
        if (actions.isEmpty()) return;
        for (String line : Files.readAllLines(Paths.get(actions))) {
            if (line.trim().isEmpty() || line.trim().startsWith("#")) continue;
            System.out.println("> " + line.trim());
            // act trims and splits the line itself, so the raw line is passed.
            System.out.println(host.act(line));
        }
    }
}
