/*
 * Runs on its own thread to start the owner's player; if starting throws, the owner's playing flag
 * is cleared and the error printed.
 */
package com.taltavik.platform;

/**
 * Starts a sound effect off the calling thread.
 */
final class SoundPlayTask implements Runnable {

    private final SoundEffect owner;

    SoundPlayTask(SoundEffect owner) {
        this.owner = owner;
    }

    public void run() {
        try {
            owner.player.start();
        } catch (Exception e) {
            owner.playing = false;
            System.out.println("errorSoundPlay->Sound:" + e);
        }
    }
}
