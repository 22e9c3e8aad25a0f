package com.norvevia.client;

/** Client-side shared state. */
public final class SharedState {

    /** Whether the host shares its API config with the whole server. */
    public static boolean hostShared = false;

    private SharedState() {
    }
}
