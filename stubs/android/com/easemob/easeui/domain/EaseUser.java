package com.easemob.easeui.domain;

/** Stand-in for easeui's EaseUser: a chat contact by user name. */
public class EaseUser {
    private final String username;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }
}
