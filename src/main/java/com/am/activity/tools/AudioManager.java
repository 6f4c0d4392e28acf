package com.am.activity.tools;

/**
 * The game's sounds; it plays none yet.
 */
public class AudioManager {

    private static AudioManager instance;

    public static AudioManager getInstance() {
        if (instance == null) {
            instance = new AudioManager();
        }
        return instance;
    }

    /**
     * Stops every sound that plays
     */
    public void stopAll() {
    }
}
