package com.ixtalix.findnsave.models;

/**
 * Built by Gson from the register-device response; the token is kept and sent back when the
 * device is unregistered.
 */
public class FSDeviceRegToken {
    private String token;

    public String getToken() {
        return token;
    }
}
