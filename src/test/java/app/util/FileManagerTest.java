/*
 * Tests FileManager's static byte-file helpers in a temporary folder. writeBytes must create
 * parent folders, replace earlier content and return false on failure. readBytes must return the
 * whole content, or null when it cannot.
 */
package app.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writeBytesCreatesParentsAndReplacesContent() throws Exception {
        File file = new File(tmp.getRoot(), "a/b/save.dat");
        assertTrue(FileManager.writeBytes(file, new byte[]{1, 2, 3, 4, 5}));
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, Files.readAllBytes(file.toPath()));
        // A one-byte write after a five-byte one leaves only the new byte, so writing replaces the
        // file rather than overlaying it.
        assertTrue(FileManager.writeBytes(file, new byte[]{9}));
        assertArrayEquals(new byte[]{9}, Files.readAllBytes(file.toPath()));

        assertFalse(FileManager.writeBytes(null, new byte[]{1}));
        // a parent that is a plain file cannot become a directory
        assertFalse(FileManager.writeBytes(new File(file, "c/x.dat"), new byte[]{1}));
    }

    @Test
    public void readBytesReturnsWholeContentOrNull() throws Exception {
        byte[] data = new byte[100_000];
        // A fixed seed makes the 100,000 random bytes the same on every run, and the exact
        // comparison checks that all of them come back.
        new Random(7).nextBytes(data);
        File file = tmp.newFile("data.bin");
        Files.write(file.toPath(), data);
        assertArrayEquals(data, FileManager.readBytes(file));

        // documented: null when available() reports 0, as for an empty file
        assertNull(FileManager.readBytes(tmp.newFile("empty.bin")));
        // A missing file and a null file both give null rather than an exception.
        assertNull(FileManager.readBytes(new File(tmp.getRoot(), "missing.bin")));
        assertNull(FileManager.readBytes(null));
    }
}
