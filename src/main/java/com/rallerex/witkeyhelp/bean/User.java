/*
 * Signed-in user as stored by SpUtils under the "LOGIN" key, read back for its userId.
 */
package com.rallerex.witkeyhelp.bean;

import lombok.Getter;

@Getter
public class User {

    private int userId;
    private String userName;
}
