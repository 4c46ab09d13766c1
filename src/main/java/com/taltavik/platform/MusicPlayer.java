/*
 * Loads one audio resource into a prefetched MMAPI Player with a set volume and loop count, and
 * starts playback or reload on a new thread through MusicPlayTask and MusicReloadTask.
 * restartPlayer frees the current player with unloadMusic and builds a new one from the volume,
 * path and loop count kept at construction. A static counter rises on each successful load and
 * falls on each unload.
 */
package com.taltavik.platform;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class MusicPlayer  {

    public MusicPlayer(int volume, String path, int loopCount) {
        this.volume = volume;
        this.path = path;
        this.loopCount = loopCount;

        loaded = false;
        System.out.println(path);
        boolean success = loadMusic(volume, path, loopCount);
        if (!success) {
            // A failed load ends construction with the checked Exception thrown unchecked, so
            // callers need no throws clause.
            throw MusicPlayer.<RuntimeException>throwUnchecked(new Exception("Can't load sound-> " + path));
        } else {
            System.out.println(path + " loaded.");
        }
    }

    private boolean loadMusic(int volume, String path, int loopCount) {
        boolean success = false;
        InputStream in = null;
        try {
            String extension;
            String type;
            // A path ending in wav is used as given; otherwise the first supported of WMA, M4A and
            // AAC picks suffix and type, so "/music/theme" becomes "/music/theme.aac" as audio/m4a
            // when M4A is the first supported. No supported type returns false before any player
            // exists.
            if (path.endsWith("wav")) {
                extension = "";
                type = "audio/x-wav";
            } else if (isContentTypeSupported("audio/x-ms-wma")) {
                extension = ".wma";
                type = "audio/x-ms-wma";
            } else if (isContentTypeSupported("audio/m4a")) {
                extension = ".aac";
                type = "audio/m4a";
            } else if (isContentTypeSupported("audio/aac")) {
                extension = ".aac";
                type = "audio/aac";
            } else {
                return false;
            }
            in = MusicPlayer.class.getResourceAsStream(path + extension);
            // A missing resource gives a null stream, which createPlayer rejects, so control goes
            // to the catch.
            player = Manager.createPlayer(in, type);
            player.setLoopCount(loopCount);
            player.realize();
            // The volume control is looked up after realize and set before prefetch; a loop count
            // of -1 repeats without end.
            VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
            if (vc != null) {
                vc.setLevel(volume);
            }
            player.prefetch();
            activeCount++;
            success = true;
        } catch (Exception e) {
            System.out.println("errorMusicLoad->Music:" + e);
            if (player != null) {
                player.close();
                player = null;
            }
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException closeError) {
            }
        }
        return success;
    }

    public final boolean unloadMusic() {
        boolean success = false;
        try {
            if (player != null) {
                // Stop, deallocate and close release the prefetched player; clearing the field
                // lets a later load start fresh.
                if (player.getState() == Player.STARTED) {
                    player.stop();
                }

                player.deallocate();
                player.close();

                player = null;
                System.gc();
            }
            activeCount--;
            success = true;
        } catch (Exception e) {
            System.out.println("errorMusicUnload->Music:" + e);
        }
        return success;
    }

    public final void playAsync() {
        Thread t = new Thread(new MusicPlayTask(this));
        t.start();
    }

    public final void reloadAsync() {
        Thread t = new Thread(new MusicReloadTask(this));
        t.start();
    }

    public final void reload() {
        reloadAsync();
    }

    public final void play() {
        playAsync();
    }

    private static boolean isContentTypeSupported(String type) {
        // A null protocol asks for the types of all protocols; names compare trimmed and
        // case-insensitively.
        String types[] = Manager.getSupportedContentTypes(null);
        for (int j = 0; j < types.length; j++) {
            if (type.trim().equalsIgnoreCase(types[j].trim())) {
                return true;
            }
        }
        return false;
    }
    public Player player;
    private int volume = 100;
    private String path;
    private int loopCount;
    public boolean loaded;
    private static int activeCount = 0;

    /**
     * Reload uses the stored volume and loop count.
     */
    static void restartPlayer(MusicPlayer p) {
        p.unloadMusic();
        p.loadMusic(p.volume, p.path, p.loopCount);
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable t) throws T {
        throw (T) t;
    }
}
