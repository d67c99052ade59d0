/*
 * Holds one user id, fixed at construction.
 */
package com.telvozo.pos.ticket;

public class UserInfo {

    private final String id;

    public UserInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
