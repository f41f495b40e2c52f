package com.sytafen.angelcamera.entity;

/**
 * Answer to registerUser: success, else an error code.
 */
public class RegisterUserAnswer {
    boolean success;
    String error;

    public boolean isSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }
}
