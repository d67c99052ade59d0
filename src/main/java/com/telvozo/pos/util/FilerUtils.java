/*
 * Resolves program file paths against SystemUtils.SYS_USER_HOME, read on each call so a changed
 * home is honoured.
 */
package com.telvozo.pos.util;

import java.io.File;

/**
 * The program's files, all under SystemUtils.SYS_USER_HOME.
 */
public class FilerUtils {

    /**
     * A singleton created eagerly; it holds no state.
     */
    private static final FilerUtils INSTANCE = new FilerUtils();

    public static FilerUtils getInstance() {
        return INSTANCE;
    }

    public File getFileProperties() {
        return getFileFullPath("dorreria.properties");
    }

    public File getFileFullPath(String path) {
        return new File(SystemUtils.SYS_USER_HOME, path);
    }
}
