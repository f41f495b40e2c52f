package com.sytafen.angelcamera.entity;

/**
 * Answer to getToken: the token on success, else an error code, or none for a wrong password.
 */
public class GetTokenAnswer {
    boolean success;
    String token;
    String error;

    public boolean isSuccess() {
        return success;
    }

    public String getToken() {
        return token;
    }

    public String getError() {
        return error;
    }
}
