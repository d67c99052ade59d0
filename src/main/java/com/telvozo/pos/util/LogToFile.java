/*
 * Configures log4j lazily on the first log call, then maps three level words onto log4j levels. It
 * also reads a numeric ClientID from a global configuration file under /etc.
 */
package com.telvozo.pos.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * The program's log, written through log4j (log4j-dorreria.properties, loaded here once SystemUtils.SYS_USER_HOME
 * is known) under that folder.
 */
public class LogToFile {

    private static Logger logger;

    /** level: "severe", "warning" or any other word for info. */
    public static synchronized void log(String level, String message, Throwable ex) {
        if (logger == null) {
            // Set before configure so log4j knows the folder when it reads its properties. Once
            // the logger exists, later changes to SYS_USER_HOME are not seen.
            System.setProperty("dorreria.home", SystemUtils.SYS_USER_HOME);
            PropertyConfigurator.configure(LogToFile.class.getResource("/log4j-dorreria.properties"));
            logger = Logger.getLogger(LogToFile.class);
        }
        // Matching ignores case, so SEVERE maps to ERROR; null or any other word maps to INFO.
        Level l = "severe".equalsIgnoreCase(level) ? Level.ERROR : "warning".equalsIgnoreCase(level) ? Level.WARN : Level.INFO;
        logger.log(l, message, ex);
    }

    /** The TeamViewer ClientID of this machine, or "" when TeamViewer is not installed. */
    public static String getTeamViewerId() {
        File conf = new File("/etc/teamviewer/global.conf");
        try {
            // A missing file yields no match. The first ClientID line with digits wins, so
            // ClientID = 12345 gives 12345.
            Matcher m = Pattern.compile("ClientID\\s*=\\s*(\\d+)").matcher(conf.exists() ? Files.readString(conf.toPath()) : "");
            return m.find() ? m.group(1) : "";
        } catch (IOException ex) {
            // A read failure gives the same result as a missing file.
            return "";
        }
    }
}
