/*
 * Checks Bootstrap by running it in a separate JVM inside throwaway working folders and matching
 * what it prints. Every test goes through run, which builds the folder and returns all output
 * followed by "exit" and the exit code.
 */
package com.renmeno.superapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Scanner;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BootstrapTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // Runs Bootstrap in its own JVM from a new folder whose lib/ holds superobject.jar and the named
    // empty files, or with no lib/ when names is null. JDBC_DEBUG is always set or removed, so the
    // outer environment cannot leak in.
    private String run(String env, String property, String... names) throws Exception {
        File work = folder.newFolder();
        if (names != null) {
            File lib = new File(work, "lib");
            lib.mkdir();
            // The source path is relative, so the tests must run from the project root, where
            // lib/superobject.jar exists.
            Files.copy(new File("lib/superobject.jar").toPath(), new File(lib, "superobject.jar").toPath());
            for (String name : names) {
                new File(lib, name).createNewFile();
            }
        }
        ProcessBuilder builder = new ProcessBuilder("java", "-cp", new File("target/classes").getAbsolutePath(),
                Bootstrap.class.getName()).directory(work).redirectErrorStream(true);
        if (property != null) {
            // Index 1 puts the option right after "java", because JVM options must come before the
            // main class name.
            builder.command().add(1, "-DJDBC_DEBUG=" + property);
        }
        builder.environment().remove("JDBC_DEBUG");
        if (env != null) {
            builder.environment().put("JDBC_DEBUG", env);
        }
        Process process = builder.start();
        // The \A delimiter makes next() return the whole stream as one token. Reading it before
        // waitFor drains the pipe, so the child cannot block on a full buffer.
        return new Scanner(process.getInputStream()).useDelimiter("\\A").next() + "exit " + process.waitFor();
    }

    @Test
    public void startLoadsLibJarsAndRunsVersion() throws Exception {
        // notes.txt is absent from the expected output, so only jars should be loaded.
        assertEquals("superobject.jar is loaded.\nsuperobject 1.0\nexit 0", run(null, null, "notes.txt"));
    }

    @Test
    public void jdbcDebugPicksOneOfBothDrivers() throws Exception {
        String regular = "tibero7-jdbc.jar";
        String debug = "tibero7-jdbc-dbg.jar";
        String output = run(null, null, regular, debug);
        assertTrue(output, output.contains(regular) && !output.contains(debug));
        output = run("TRUE", null, regular, debug);
        assertTrue(output, output.contains(debug) && !output.contains(regular));
        // The system property wins over the environment.
        output = run("true", "false", regular, debug);
        assertTrue(output, output.contains(regular) && !output.contains(debug));
        // With only the regular driver present, that driver is still expected even when debug is
        // requested.
        assertTrue(run("true", null, regular).contains(regular));
    }

    @Test
    public void refusesToStartWithoutLib() throws Exception {
        // The cast passes null as the array itself, not as a one-element array, so no lib/ is
        // created.
        String output = run(null, null, (String[]) null);
        assertTrue(output, output.contains("No libraries exist") && !output.endsWith("exit 0"));
    }
}
