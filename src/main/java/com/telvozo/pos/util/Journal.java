/*
 * Writes each Event's text plus the platform line separator to the end of the journal file,
 * creating the folder and file on first use.
 */
package com.telvozo.pos.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

/**
 * The technical events journal (JET): one line per event, appended to journal/jet.log.
 */
public class Journal {

    /**
     * Synchronized on the class, so writers in this JVM never interleave lines; I/O errors go to
     * the caller.
     */
    public static synchronized void writeToJET(Event event) throws IOException {
        File jet = FilerUtils.getInstance().getFileFullPath("journal/jet.log");
        // The mkdirs result is ignored; if the folder cannot be made, writeString throws.
        jet.getParentFile().mkdirs();
        Files.writeString(jet.toPath(), event + System.lineSeparator(), StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }
}
