package com.taltavik.platform;

/**
 * Stops and reloads the music player off the calling thread, so the next play starts from the
 * beginning.
 */
final class MusicReloadTask implements Runnable {

    private final MusicPlayer owner;

    MusicReloadTask(MusicPlayer owner) {
        this.owner = owner;
    }

    public void run() {
        // All the work is done by MusicPlayer.restartPlayer; this only carries the owner.
        MusicPlayer.restartPlayer(owner);
    }
}
