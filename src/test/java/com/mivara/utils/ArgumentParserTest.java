/*
 * Checks flag lookup, the argument count and positional access on two arguments.
 */
package com.mivara.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * ArgumentParserTest
 * Reads command-line arguments as an application's main method hands them in.
 */
class ArgumentParserTest {
    @Test
    void readsArguments() {
        ArgumentParser args = new ArgumentParser(new String[] {"-v", "in.txt"});
        assertTrue(args.contains("-v"));
        assertFalse(args.contains("-q"));
        assertEquals(2, args.count());
        assertEquals("in.txt", args.get(1));
        // Index 2 is one past the end of two arguments.
        assertThrows(IndexOutOfBoundsException.class, () -> args.get(2));
    }
}
