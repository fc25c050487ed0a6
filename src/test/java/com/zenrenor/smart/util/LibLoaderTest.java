/*
 * Checks LibLoader against the java/lib directory under java.io.tmpdir. Loading from a stream
 * writes the bytes there under the platform's mapped name, rewrites the file when the content
 * differs, and then loads it. A null stream fails before any file appears, and loading a missing
 * path fails to link.
 */
package com.zenrenor.smart.util;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

public class LibLoaderTest {

    @Test
    public void writesIntoTmpdirJavaLibAndLoads() throws Exception {
        File directory = new File(System.getProperty("java.io.tmpdir"), "java/lib");
        String name = System.mapLibraryName("libloadertest");
        File file = new File(directory, name);
        // Removes any file left from an earlier run so the first load has to create it; a missing
        // file is fine here.
        file.delete();
        // A native library shipped with the running JDK gives real bytes that can be loaded.
        byte[] library = Files.readAllBytes(Paths.get(System.getProperty("java.home"), "lib", System.mapLibraryName("jaas")));

        byte[] other = {1, 2, 3};
        assertThrows(UnsatisfiedLinkError.class, () -> LibLoader.load(new ByteArrayInputStream(other), name));
        // The bad bytes are still on disk after the failed load, so the file is written before
        // loading is tried.
        assertArrayEquals(other, Files.readAllBytes(file.toPath()));

        // 同名而内容不同：改写后加载
        LibLoader.load(new ByteArrayInputStream(library), name);
        assertArrayEquals(library, Files.readAllBytes(file.toPath()));

        // Uses a distinct name so the check below can see whether the null stream created a file.
        assertThrows(NullPointerException.class, () -> LibLoader.load(null, "null-" + name));
        assertFalse(new File(directory, "null-" + name).exists());

        assertThrows(UnsatisfiedLinkError.class, () -> LibLoader.load(new File(directory, "missing-" + name).getPath()));
    }
}
