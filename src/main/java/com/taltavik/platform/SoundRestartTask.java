package com.taltavik.platform;

/**
 * Rewinds a sound effect and plays it again off the calling thread.
 */
final class SoundRestartTask implements Runnable {

    private final SoundEffect owner;

    SoundRestartTask(SoundEffect owner) {
        this.owner = owner;
    }

    public void run() {
        SoundEffect.restartSound(owner);
        // The replay runs after the rewind because both run in order on this thread.
        owner.play();
    }
}
