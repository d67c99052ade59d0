/*
 * Holds the program's settings as Properties read from one file, shared through a single instance.
 * getInstance creates that instance, or replaces it when asked for a different file. Writes change
 * only memory until save rewrites the whole file. initAppLocal copies five settings into
 * AppLocal's static fields, so it must follow a load to see the file's values.
 */
package com.telvozo.pos.forms;

import com.telvozo.pos.util.LogToFile;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Properties;

/**
 * The program's settings, kept in a properties file.
 */
public class AppConfig {

    private static AppConfig m_instance;

    private final File file;
    private final Properties properties = new Properties();

    private AppConfig(File file) {
        this.file = file;
    }

    /**
     * One instance per file; load re-reads the file, so values saved by another holder are seen.
     */
    public static synchronized AppConfig getInstance(boolean load, File file) {
        // Asking for another file drops the old instance and any unsaved changes, and forces a
        // load of the new file.
        if (m_instance == null || !m_instance.file.equals(file)) {
            m_instance = new AppConfig(file);
            load = true;
        }
        // A missing file is not read and leaves the properties empty, so every getProperty returns
        // null until something is set.
        if (load && file.exists()) {
            try (Reader in = new FileReader(file)) {
                // Clearing first makes a key deleted from the file disappear here too, instead of
                // keeping its old value.
                m_instance.properties.clear();
                m_instance.properties.load(in);
            } catch (IOException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
        return m_instance;
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    /** A null value removes the key. */
    public void setProperty(String key, String value) {
        if (value == null) {
            properties.remove(key);
        } else {
            properties.setProperty(key, value);
        }
    }

    /**
     * Only yes or true, in any case, count as set: "Yes" gives true, while "1", "on" or a missing
     * key give false.
     */
    public boolean getBooleanAndDefaultProperty(String key) {
        String value = getProperty(key);
        return "yes".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value);
    }

    public void save() {
        file.getParentFile().mkdirs();
        // store rewrites the file from memory alone, so it drops edits made to the file since the
        // last load.
        try (Writer out = new FileWriter(file)) {
            properties.store(out, null);
        } catch (IOException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Overwrites these AppLocal fields on each call; a missing key sets the String fields to null
     * and MODE_FRANCHISE to false.
     */
    public void initAppLocal() {
        AppLocal.modeCaisse = getProperty("mode.display");
        AppLocal.MODEL_CAISSE = getProperty("model.caisse");
        AppLocal.IP_MASTER = getProperty("ip.master");
        AppLocal.MODE_FRANCHISE = getBooleanAndDefaultProperty("mode.franchise");
        AppLocal.FRANCHISE_ID = getProperty("franchise.id");
    }
}
