/*
 * A checked exception that wraps a lower-level failure, keeping both its message and its cause.
 */
package com.telvozo.basic;

public class BasicException extends Exception {

    public BasicException(String message, Throwable cause) {
        super(message, cause);
    }
}
