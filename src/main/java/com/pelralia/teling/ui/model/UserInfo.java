/*
 * Keeps one process-wide UserInfo, created lazily by getInstance with double-checked locking.
 * init() copies the username, password, encrypted password, token and auto-login flag from
 * UserPreference and builds a User carrying the username; the setters change only these in-memory
 * copies.
 */
package com.pelralia.teling.ui.model;

/**
 * The signed-in session held in memory; init() reloads it from UserPreference, which must be
 * initialised first.
 */
public class UserInfo {

    /**
     * volatile keeps another thread from seeing the instance before its construction has finished.
     */
    private static volatile UserInfo sUserInfo;
    private String username;
    private String password;
    private String passwordEncrypt;
    private String token;
    private boolean isAutoLogin;
    private User user;

    public static UserInfo getInstance() {
        if (sUserInfo == null) {
            synchronized (UserInfo.class) {
                if (sUserInfo == null) {
                    sUserInfo = new UserInfo();
                }
            }
        }
        return sUserInfo;
    }

    private UserInfo() {

    }

    /**
     * Every call overwrites all fields and replaces user with a new User, so a User taken earlier
     * keeps the old name.
     */
    public void init() {
        UserPreference preference = UserPreference.getInstance();
        username = preference.getUsername();
        password = preference.getPassword();
        passwordEncrypt = preference.getPasswordEncrypt();
        token = preference.getToken();
        isAutoLogin = preference.getIsAutoLogin();
        user = new User();
        user.setUserName(username);
    }

    /**
     * Nothing here writes to UserPreference, so the next init() brings the stored values back.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPasswordEncrypt(String passwordEncrypt) {
        this.passwordEncrypt = passwordEncrypt;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setIsAutoLogin(boolean isAutoLogin) {
        this.isAutoLogin = isAutoLogin;
    }

    public User getUser() {
        return user;
    }

    public static class User {

        private String userName;

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
