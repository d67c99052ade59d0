/*
 * An immutable record of one journal event, turned into one semicolon-separated line by toString
 * for Journal to append.
 */
package com.telvozo.pos.util;

/**
 * One entry of the technical events journal.
 */
public class Event {

    private final int code;
    private final String label;
    private final String user;
    private final String terminal;
    private final long time;
    private final String reason;

    public Event(int code, String label, String user, String terminal, long time, String reason) {
        this.code = code;
        this.label = label;
        this.user = user;
        this.terminal = terminal;
        this.time = time;
        this.reason = reason;
    }

    /** code;label;user;terminal;time;reason */
    @Override
    public String toString() {
        // Fields are joined as they are, with no quoting, and a null field prints as the word
        // null.
        return code + ";" + label + ";" + user + ";" + terminal + ";" + time + ";" + reason;
    }
}
