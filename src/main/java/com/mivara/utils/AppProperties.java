/*
 * Builds one merged set of settings, starting from directory defaults and the folder the code runs
 * from. It then reads up to four config.properties files in a fixed order, with later files
 * overriding earlier ones, and replaces %NAME% placeholders with environment variables. The write
 * method edits a single layer's file on disk and then reloads everything.
 */
package com.mivara.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * AppProperties
 * Extrapolates meta-values from configuration files that define pseudo-system
 * variables.
 */
public class AppProperties {
    Properties prop = new Properties();
    
    public static final String RUNTIMEDIR   ="run.appdir";
    public static final String GLOBALDIR    ="app.globaldir";
    public static final String SHAREDDIR    ="app.shareddir";
    public static final String USERDATA    ="user.datadir";
    public static final String USERDOCS     ="user.docdir";
    
    /**
     * Each constant holds a property key, not a path; getPath looks the key up at call time, so
     * with app.shareddir set to /home/u/.cfg, SHARED resolves to /home/u/.cfg/config.properties.
     */
    public enum ConfigFile {
        GLOBAL(GLOBALDIR),
        SHARED(SHAREDDIR),
        LOCAL(RUNTIMEDIR),
        USER(USERDATA);
        
        private final String location;
        private final String filename;
        ConfigFile(String location) {
            this.location = location;
            this.filename = "config.properties";
        }
        public String getLocation() {
            return location;
        }
        public String getFilename() {
            return filename;
        }
        public String getPath(AppProperties prop) {
            return prop.get(location)+"/"+filename;
        }
    }

    /**
     * AppProperties constructor
     * Loads settings from global, shared, local and user settings files.
     * @param clazz
     * @throws IOException 
     */
    public AppProperties(Class clazz) throws IOException {
        String appDir;
        try {
            // For a file URL such as file:/p/classes/com/mivara/utils/, the run directory becomes
            // that package folder itself.
            URL url = clazz.getResource("");
            appDir = new File(url.toURI().getSchemeSpecificPart()).getAbsolutePath();
            // Inside a jar the URL looks like jar:file:/opt/app/a.jar!/com/mivara/utils/, so the
            // jar's parent folder, /opt/app, is used instead.
            if (url.getProtocol().equals("jar")) {
                appDir = new File(((JarURLConnection) url.openConnection()).getJarFileURL().toURI().getSchemeSpecificPart()).getParent();
            }
        } catch (URISyntaxException ex) {
            appDir = new File("").getAbsolutePath();
        }
        
        // Add JAR home
        prop.setProperty(RUNTIMEDIR,appDir);
        
        // Set base defaults (for Linux)
        prop.setProperty(GLOBALDIR,"/etc/kestrel");
        // Placeholders stay literal here and are filled from the environment inside loadProps.
        prop.setProperty(SHAREDDIR,"%HOME%/.kestrel");
        prop.setProperty(USERDATA,"%HOME%/.kestrel/userdata");
        prop.setProperty(USERDOCS,"%HOME%/Documents/Kestrel");
        
        // Set platform-specific defaults
        if (OSValidator.isWindows()) {
            prop.setProperty(GLOBALDIR,"%ALLUSERSPROFILE%/Vendor.example/Kestrel");
            prop.setProperty(SHAREDDIR,"%PUBLIC%/Vendor.example/Kestrel");
            prop.setProperty(USERDATA,"%LOCALAPPDATA%/Vendor.example/Kestrel");
            prop.setProperty(USERDOCS,"%USERPROFILE%/Documents/Kestrel/Data");
        }
        
        reload();
    }

    /**
     * reload
     * Reloads configuration file properties over-topping all existing data.
     */
    private void reload() {

        // Load settings from property files
        loadProps(ConfigFile.GLOBAL.getPath(this));
        // Precedence follows load order, so the user file wins. Each path is computed after the
        // previous load, so one file can move where the next is read from. Nothing is cleared
        // first.
        loadProps(ConfigFile.SHARED.getPath(this));
        loadProps(ConfigFile.LOCAL.getPath(this));
        loadProps(ConfigFile.USER.getPath(this));
        
        // Load shared, meta-app variables
        set("app.bindir",get(SHAREDDIR)+"/app");
        set("app.datadir",get(SHAREDDIR)+"/data");
        set("app.cachedir",get(SHAREDDIR)+"/cache");
    }

    /**
     * loadProps
     * Loads properties from a file and substitutes environment variables.
     * @param fname File name
     */
    private void loadProps(String fname) {
        // A missing or unreadable file is skipped silently, but substitution below still runs.
        try (FileInputStream fis = new FileInputStream(fname)) {
            prop.load(fis);
        } catch (IOException e) {
        }
        
        // Substitute %NAME% references with environment variable values
        Map<String,String> variables = System.getenv();
        // Every environment variable is tried against every property, replacing all literal %NAME%
        // occurrences; with HOME=/home/u, %HOME%/.cfg becomes /home/u/.cfg, and unmatched names
        // stay as written.
        variables.entrySet().stream().forEach(entry -> {
            prop.stringPropertyNames().stream().forEach(name -> {
                String value = prop.getProperty(name);
                value = value.replace("%"+entry.getKey()+"%",entry.getValue());
                prop.setProperty(name,value);
            });
        });
    }
    
    public String get(String key) { return prop.getProperty(key);}
    
    public int getInt(String key) { return getInt(key,0); }
    public int getInt(String key, int defaultValue) { 
        int ret;
        try {
            // A missing key passes null to parseInt, which throws just like text such as 12a, so
            // both give defaultValue.
            ret = Integer.parseInt(prop.getProperty(key)); 
        } catch (NumberFormatException e) {
            ret=defaultValue;
        }
        return ret;
    }
    
    public void write(String key, String value,ConfigFile confFile) {
        String file = confFile.getPath(this);
        Properties editprops = new Properties();
        // Only the target file is read, not the merged settings; if it cannot be read, the edit
        // starts from an empty set.
        try (FileInputStream fis = new FileInputStream(file)) {
            editprops.load(fis);
        } catch (IOException e) {}
        
        editprops.setProperty(key, value);
        try (OutputStream out = new FileOutputStream(file)) {
            editprops.store(out, "Kestrel Properties File");
        } catch (IOException ex) {
            Logger.getLogger(AppProperties.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        // The new value shows up in memory unless a later layer, such as USER, defines the same
        // key.
        reload();
    }
    
    private void set(String key, String value) { prop.setProperty(key, value); }
}
