package com.rallerex.witkeyhelp.bean;

public class User {

    private int userId;
    private String userName;

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
