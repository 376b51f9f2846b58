package com.mivara.utils;

/**
 * OSValidator
 * Tells which operating system the JVM runs on, so that platform defaults can be chosen.
 */
public class OSValidator {
    /**
     * isWindows
     * @return true when the JVM's os.name names Windows.
     */
    public static boolean isWindows() {
        return System.getProperty("os.name").toLowerCase().contains("windows");
    }
}
