/*
 * Tests FileDownloader.get against a loopback HTTP server and a file: URI. It checks that an
 * existing, longer file is fully replaced, that a URL without a scheme throws
 * MalformedURLException, and that the source file is left closed.
 */
package com.mivara.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * FileDownloaderTest
 * Downloads from a local HTTP server over a file that is already there.
 */
class FileDownloaderTest {
    @Test
    void downloadReplacesExistingFile(@TempDir Path dir) throws Exception {
        byte[] body = "downloaded bytes".getBytes("UTF-8");
        // Port 0 lets the system pick a free port, which is read back through getAddress for the
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            Path dest = dir.resolve("file.txt");
            // The old content is longer than the body, so stray trailing bytes would show if the
            // file were not truncated.
            Files.write(dest, "old and longer content".getBytes("UTF-8"));
            FileDownloader.get("http://127.0.0.1:" + server.getAddress().getPort() + "/file", dest.toString());
            assertArrayEquals(body, Files.readAllBytes(dest));
        } finally {
            // Stopping in finally frees the port even when the download or assertion fails.
            server.stop(0);
        }
    }

    @Test
    void urlWithoutProtocolThrows(@TempDir Path dir) {
        assertThrows(MalformedURLException.class,
                () -> FileDownloader.get("127.0.0.1/file", dir.resolve("x").toString()));
    }

    @Test
    void sourceIsClosedAfterDownload(@TempDir Path dir) throws Exception {
        Path source = Files.write(dir.resolve("source.txt"), "local bytes".getBytes("UTF-8"));
        FileDownloader.get(source.toUri().toString(), dir.resolve("copy.txt").toString());
        // This check reuses AppPropertiesTest.openHandles, so it needs Linux /proc.
        assertEquals(0, AppPropertiesTest.openHandles(source));
    }
}
