package com.sytafen.angelcamera.entity;

/**
 * The signed-in user, stored as JSON in the preferences. Every field is null until a sign-in
 * succeeds.
 */
public class Account {
    String email;
    String password;
    String token;

    public Account(String email, String password, String token) {
        this.email = email;
        this.password = password;
        this.token = token;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getToken() {
        return token;
    }
}
