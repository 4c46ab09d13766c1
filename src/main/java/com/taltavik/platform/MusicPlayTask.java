/*
 * Runs on its own thread and starts the owner's player only if one is loaded; a failure is printed
 * and never rethrown.
 */
package com.taltavik.platform;

/**
 * Starts the music player off the calling thread.
 */
final class MusicPlayTask implements Runnable {

    private final MusicPlayer owner;

    MusicPlayTask(MusicPlayer owner) {
        this.owner = owner;
    }

    public void run() {
        try {
            if (owner.player != null) {
                owner.player.start();
            }
        } catch (Exception e) {
            System.out.println("errorMusicPlay->Music:" + e);
        }
    }
}
