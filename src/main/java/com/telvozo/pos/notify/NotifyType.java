/*
 * Kinds of notification a NotifyWindow is created with; only one exists.
 */
package com.telvozo.pos.notify;

public enum NotifyType {
    SUCCESS_NOTIFICATION
}
