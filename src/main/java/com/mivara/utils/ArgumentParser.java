/*
 * Wraps the argument array as a list for exact-match lookup, counting and positional access; get
 * throws outside 0 to count()-1.
 */
package com.mivara.utils;

import java.util.Arrays;
import java.util.List;

public class ArgumentParser {
    List<String> args;
    
    public ArgumentParser(String[] args) {
        this.args = Arrays.asList(args);
    }
    
    public boolean contains(String arg) {
        return args.contains(arg);
    }
    
    public int count() {
        return args.size();
    }

    public String get(int index) {
        return args.get(index);
    }
}
