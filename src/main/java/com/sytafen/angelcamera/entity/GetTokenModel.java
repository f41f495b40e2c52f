/*
 * Holds the e-mail and password sent with getToken; the constructor sets both once.
 */
package com.sytafen.angelcamera.entity;

/**
 * Body of the getToken request.
 */
public class GetTokenModel {
    String email;
    String password;

    public GetTokenModel(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
