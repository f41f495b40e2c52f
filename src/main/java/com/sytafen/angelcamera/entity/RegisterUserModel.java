/*
 * Holds e-mail, name and password, set once by the constructor. The constructor takes e-mail
 * before name.
 */
package com.sytafen.angelcamera.entity;

/**
 * Body of the registerUser request.
 */
public class RegisterUserModel {
    String email;
    String name;
    String password;

    public RegisterUserModel(String email, String name, String password) {
        this.email = email;
        this.name = name;
        this.password = password;
    }
}
