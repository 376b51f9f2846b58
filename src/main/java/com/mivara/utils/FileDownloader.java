package com.mivara.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * FileDownloader
 * Fetches a file from a URL and saves it to disk.
 */
public class FileDownloader {
    /**
     * get
     * Downloads the implied file and saves it at the given location on disk,
     * replacing any existing file.
     * @param source URL to the file to be downloaded.
     * @param destination The location at which that file should be copied to.
     * @throws java.net.MalformedURLException
     */
    public static void get (String source, String destination)
        throws MalformedURLException, IOException {
        
        // Throws MalformedURLException when the protocol is missing or unknown.
        URL dlurl = new URL(source);
        Path dest = Paths.get(destination);
        // An existing file at the destination is overwritten. The parent directory must already
        // exist, or the copy throws an IOException.
        try (InputStream in = dlurl.openStream()) {
            Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
        }

    }
}
