package com.taltavik.platform;

/**
 * Stops a sound effect and rewinds it off the calling thread.
 */
final class SoundStopTask implements Runnable {

    private final SoundEffect owner;

    SoundStopTask(SoundEffect owner) {
        this.owner = owner;
    }

    public void run() {
        try {
            owner.player.stop();
            // Rewinding after the stop makes the next start begin at the beginning.
            owner.player.setMediaTime(0);
        } catch (Exception e) {
            System.out.println("errorSoundStop->Sound:" + e);
        }
    }
}
