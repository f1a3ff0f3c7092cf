package com.norrovel.dating.lib.service;

/**
 * Why the app signs in again on its session (sent as the login's start type).
 */
public class StartServiceType {

    public enum TYPE {
        /**
         * The only reason this enum offers; callers have no other to pass.
         */
        RESTART
    }
}
