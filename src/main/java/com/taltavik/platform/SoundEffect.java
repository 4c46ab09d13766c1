/*
 * Loads one short sound into a prefetched Player, registers itself as that player's listener, and
 * plays, restarts or stops it on new threads through SoundPlayTask, SoundRestartTask and
 * SoundStopTask. play lets a sound start only while fewer than three are playing across all
 * instances, once 500 ms have passed since this instance last got past that check, and while it is
 * not already playing. The playing flag and the static playingCount rise in play and fall in
 * playerUpdate or unloadSound; playingCount changes only under the SoundEffect.class lock.
 */
package com.taltavik.platform;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public class SoundEffect implements PlayerListener{

    /**
     * Probes how many WAV players can be prefetched at once, up to 20, stopping at a "maximum"
     * error. Other failures are skipped and not counted; a failed player is closed at once.
     */
    public static int countAvailablePlayers(String path) {
        int count = 0;
        Player[] p = new Player[20];
        for (int i = 0; i < p.length; i++) {
            try {
                // Each probe opens its own stream and player and keeps it prefetched, so later
                // probes compete for the same resources.
                p[i] = Manager.createPlayer(SoundEffect.class.getResourceAsStream(path), "audio/x-wav");
                p[i].realize();
                p[i].prefetch();
                count++;
            } catch (Exception e) {
                if (p[i] != null) {
                    p[i].close();
                    p[i] = null;
                }
                if (e.toString().toLowerCase().indexOf("maximum") != -1) {
                    break;
                }
            }
        }
        // Failed slots are null, so the prefetched players may stand anywhere in the array.
        for (int i = 0; i < p.length; i++) {
            if (p[i] != null) {
                p[i].deallocate();
                p[i].close();
                p[i] = null;
            }
        }
        return count;
    }

    public SoundEffect(int volume, String path, int loopCount) {
        this.volume = volume;
        this.path = path;
        this.loopCount = loopCount;

        loaded = false;

        boolean success = loadSound(volume, path, loopCount);
        if (!success) {
            // A failed load is thrown unchecked, so no instance is returned without a prefetched
            // player.
            throw SoundEffect.<RuntimeException>throwUnchecked(new Exception("Can't load sound-> " + path));
        } else {
            System.out.println(path + " loaded.");
        }
    }

    private boolean loadSound(int volume, String path, int loopCount) {
        boolean success = false;
        try {
            String extension;
            String type;
            // A wav path is used as given; otherwise the first supported of WMA, M4A and AAC sets
            // the suffix and type.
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
            player = Manager.createPlayer(SoundEffect.class.getResourceAsStream(path + extension), type);
            player.setLoopCount(loopCount);
            player.realize();
            VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
            if (vc != null) {
                vc.setLevel(volume);
            }
            player.prefetch();
            // Added after prefetch, so playerUpdate receives the STARTED, STOPPED and END_OF_MEDIA
            // events of later playback.
            player.addPlayerListener(this);
            activeCount++;
            success = true;
        } catch (Exception e) {
            System.out.println("errorSoundLoad->Sound:" + e);
            if (player != null) {
                player.close();
                player = null;
            }
        }
        return success;
    }

    public final boolean unloadSound() {
        boolean success = false;
        try {
            if(player != null){
                if (player.getState() == Player.STARTED) {
                    player.stop();
                }

                System.out.println("unloading Sound: "+path);
                player.removePlayerListener(this);
                // The STOPPED event no longer reaches this listener, so the play ends here.
                synchronized (SoundEffect.class) {
                    if (playing) {
                        playing = false;
                        playingCount--;
                    }
                }
                player.deallocate();
                player.close();

                player = null;
                System.gc();
            }

            activeCount--;
            
            success = true;
        } catch (Exception e) {
            System.out.println("errorSoundUnload->Sound:" + e);
        }
        return success;
    }

    public final void play() {
        // Checks run in order: the shared limit of three, the 500 ms spacing, then this instance's
        // flag. A call at 1300 ms after one that passed at 1000 ms is dropped without moving
        // lastPlayTime, so a call at 1600 ms passes.
        if (playingCount >= 3) {
            return;
        }
        
        long now = System.currentTimeMillis();
        if (now - lastPlayTime < 500) {
            return;
        }
        // Set before the playing check, so a call refused only because the sound is still playing
        // restarts the 500 ms wait.
        lastPlayTime = now;

        // The flag check, the flag set and the count increment happen as one step under the class
        // lock.
        synchronized (SoundEffect.class) {
            if (playing) {
                return;
            } else {
                playing = true;
                playingCount++;
            }
        }
        Thread t = new Thread(new SoundPlayTask(this));
        t.start();
    }
    
    public final void restartAsync() {
        Thread t = new Thread(new SoundRestartTask(this));
        t.start();
    }

    public final void stop() {
        if (!playing) {
            return;
        }
        // playingCount is not changed here; playerUpdate lowers it when the player reports STOPPED
        // or END_OF_MEDIA.
        playing = false;
        Thread t = new Thread(new SoundStopTask(this));
        t.start();
    }

    private static boolean isContentTypeSupported(String type) {
        String types[] = Manager.getSupportedContentTypes(null);
        for (int j = 0; j < types.length; j++) {
            if (type.trim().equalsIgnoreCase(types[j].trim())) {
                return true;
            }
        }
        return false;
    }

    public Player player;
    private int volume;
    private String path;
    private int loopCount;

    public boolean loaded;
    private static int activeCount = 0;
    private static int playingCount = 0;

    public final boolean isPlaying() {
        return playing;
    }

    public void playerUpdate(final javax.microedition.media.Player source, final java.lang.String event, final java.lang.Object eventData) {
        // STARTED only sets the flag, since play already counted this sound.
        if (event == PlayerListener.STARTED) {
            playing = true;
        } else if (event == PlayerListener.STOPPED || event == PlayerListener.END_OF_MEDIA) {
            synchronized (SoundEffect.class) {
                playing = false;
                playingCount--;
                // The floor at zero keeps repeated stop and end events from driving the shared
                // count negative.
                if (playingCount < 0) {
                    playingCount = 0;
                }
            }
        }
    }
    /**
     * Per instance, so the 500 ms spacing applies to each sound separately.
     */
    private long lastPlayTime = 0;
    boolean playing = false;

    /**
     * Reloads with the values kept at construction; a failed reload leaves player null and its
     * result is not checked.
     */
    static void restartSound(SoundEffect s) {
        s.unloadSound();
        s.loadSound(s.volume, s.path, s.loopCount);
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable t) throws T {
        throw (T) t;
    }
}
