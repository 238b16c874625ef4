package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config, which is not served here. It is a config that was never
 * fetched, so every key has its static default: false and "".
 */
public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public boolean getBoolean(String key) {
        return false;
    }

    public String getString(String key) {
        return "";
    }
}
