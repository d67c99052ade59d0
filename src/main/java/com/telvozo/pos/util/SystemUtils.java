/*
 * Holds the program's home folder and registers the program to start with the desktop session
 * through an autostart entry. SYS_USER_HOME is not final: the tests point it at a temporary
 * folder, and the path helpers read it at call time, so it must be set before first use.
 */
package com.telvozo.pos.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class SystemUtils {

    /** The folder of the program's files: settings, database, journal, logs, downloads. */
    public static String SYS_USER_HOME = System.getProperty("user.home") + File.separator + "dorreria";

    /**
     * Starts the program with the desktop session: an autostart entry running this same command.
     */
    public static void createAutoStartTask() {
        // The command line may be unavailable on some platforms; then no entry is written.
        String command = ProcessHandle.current().info().commandLine().orElse(null);
        if (command == null) {
            return;
        }
        File entry = new File(System.getProperty("user.home"), ".config/autostart/dorreria.desktop");
        try {
            entry.getParentFile().mkdirs();
            // Exec holds the full reported command line, arguments included; an existing entry is
            // overwritten.
            Files.writeString(entry.toPath(), "[Desktop Entry]\nType=Application\nName=Dorreria\nExec=" + command + "\n");
        } catch (IOException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
}
