/*
 * Writes config files to three places, then loads settings and checks the results: a shared file
 * and a user file under HOME's .kestrel folder, and a local file in this class's compiled package
 * folder. The tests cover which value wins, how folder keys are derived, %VAR% replacement,
 * integer parsing, writing back to one file, and lookup from class folders and jars whose path
 * holds a space. clearFiles runs before each test, so no file left by one test reaches another.
 * openHandles reads Linux /proc to prove a file was closed.
 */
package com.mivara.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * AppPropertiesTest
 * Loads and writes the shared, local and user files under the HOME that surefire sets.
 */
class AppPropertiesTest {
    /**
     * HOME comes from the environment so that the expected value matches what %HOME% expands to in
     * the marker test; Paths.get rejects a null first part, so an unset HOME fails class loading.
     */
    static final String HOME = System.getenv("HOME");
    static final Path SHARED = Paths.get(HOME, ".kestrel", "config.properties");
    static final Path USER = Paths.get(HOME, ".kestrel", "userdata", "config.properties");
    Path local;

    @BeforeEach
    void clearFiles() throws Exception {
        // getResource("") is the folder of this class's package on the class path, which
        // RUNTIMEDIR is expected to equal.
        local = Paths.get(AppPropertiesTest.class.getResource("").toURI()).resolve("config.properties");
        // Creating USER's parent also creates .kestrel, where SHARED lives.
        Files.createDirectories(USER.getParent());
        // The moved file is written by the folder-key test and must go too, or it would redirect
        // nothing but still linger.
        for (Path p : new Path[] {SHARED, USER, local, Paths.get(HOME, "moved", "config.properties")}) {
            Files.deleteIfExists(p);
        }
    }

    static void put(Path file, String text) throws IOException {
        Files.createDirectories(file.getParent());
        // ISO-8859-1 is the encoding Properties.load uses for byte streams.
        Files.write(file, text.getBytes("ISO-8859-1"));
    }

    /** Counts this process's open file descriptors on the file (Linux /proc). */
    static long openHandles(Path file) throws IOException {
        long count = 0;
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path fd : fds) {
                try {
                    // Each /proc/self/fd entry is a link to the path it has open, compared in
                    // absolute form; off Linux the directory is missing and listing throws.
                    count += Files.readSymbolicLink(fd).equals(file.toAbsolutePath()) ? 1 : 0;
                } catch (IOException e) {
                    // The descriptor closed while listing.
                }
            }
        }
        return count;
    }

    @Test
    void laterFilesWinAndFolderKeysAreDerived() throws IOException {
        put(SHARED, "a=shared\nb=shared\nc=shared\n");
        put(local, "b=local\nc=local\napp.shareddir=/srv/kestrel\n");
        put(USER, "c=user\n");
        // Expected precedence is shared, then local, then user: a stays shared, b is overridden by
        // local, and c is overridden by user.
        AppProperties props = new AppProperties(AppPropertiesTest.class);
        assertEquals("shared", props.get("a"));
        assertEquals("local", props.get("b"));
        assertEquals("user", props.get("c"));
        // The data folder follows the shared folder set in the local file: /srv/kestrel gives
        // /srv/kestrel/data.
        assertEquals("/srv/kestrel/data", props.get("app.datadir"));
        assertEquals(local.getParent().toString(), props.get(AppProperties.RUNTIMEDIR));
    }

    @Test
    void folderKeyMovesLaterFileAndMarkersAreReplaced() throws IOException {
        put(SHARED, "user.datadir=%HOME%/moved\nunknown=%NO_SUCH_VARIABLE_X%\n");
        put(USER, "where=default\n");
        put(Paths.get(HOME, "moved", "config.properties"), "where=moved\n");
        // user.datadir, set in the shared file, moves where the user file is read, so the moved
        // file's value wins; unknown markers stay verbatim.
        AppProperties props = new AppProperties(AppPropertiesTest.class);
        assertEquals("moved", props.get("where"));
        assertEquals(HOME + "/moved", props.get(AppProperties.USERDATA));
        assertEquals("%NO_SUCH_VARIABLE_X%", props.get("unknown"));
    }

    @Test
    void getIntFallsBackToDefault() throws IOException {
        put(local, "n=42\nword=abc\n");
        AppProperties props = new AppProperties(AppPropertiesTest.class);
        assertEquals(42, props.getInt("n", 7));
        assertEquals(7, props.getInt("missing", 7));
        // "abc" does not parse, so the default 7 comes back just as for a missing key.
        assertEquals(7, props.getInt("word", 7));
    }

    @Test
    void writeRewritesOneFileAndReloads() throws IOException {
        put(SHARED, "fromShared=1\n");
        put(local, "own=1\n");
        put(USER, "later=user\n");
        AppProperties props = new AppProperties(AppPropertiesTest.class);
        props.write("key", "value", AppProperties.ConfigFile.LOCAL);
        props.write("later", "local", AppProperties.ConfigFile.LOCAL);
        assertEquals("value", props.get("key"));
        // After the write, the value in the user file still outranks the same key written to the
        // local file.
        assertEquals("user", props.get("later"));

        Properties written = new Properties();
        try (InputStream in = Files.newInputStream(local)) {
            written.load(in);
        }
        assertEquals("1", written.getProperty("own"));
        assertEquals("value", written.getProperty("key"));
        // The written file holds only local's own keys, not values merged from the shared file.
        assertNull(written.getProperty("fromShared"));
        assertEquals(0, openHandles(local));
    }

    @Test
    void folderWithSpacesIsFoundForClassesAndJars(@TempDir Path tmp) throws Exception {
        Path dir = tmp.resolve("with space");
        byte[] classFile = Files.readAllBytes(Paths.get(OSValidator.class.getResource("OSValidator.class").toURI()));
        put(dir.resolve("classes/com/mivara/utils/config.properties"), "from=classes\n");
        Files.write(dir.resolve("classes/com/mivara/utils/OSValidator.class"), classFile);
        put(dir.resolve("config.properties"), "from=jar\n");
        try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(dir.resolve("lib.jar")))) {
            jar.putNextEntry(new JarEntry("com/mivara/utils/"));
            jar.putNextEntry(new JarEntry("com/mivara/utils/OSValidator.class"));
            jar.write(classFile);
        }
        // Each case pairs a class-path entry with the expected value; the folder form reads the
        // package folder's file, and the jar form reads the file beside the jar.
        for (String[] c : new String[][] {{"classes/", "classes"}, {"lib.jar", "jar"}}) {
            URL[] path = {dir.resolve(c[0]).toUri().toURL()};
            // A null parent loader means the copied class is defined from this path rather than
            // found on the test class path.
            try (URLClassLoader loader = new URLClassLoader(path, null)) {
                AppProperties props = new AppProperties(loader.loadClass(OSValidator.class.getName()));
                assertEquals(c[1], props.get("from"));
            }
        }
    }
}
