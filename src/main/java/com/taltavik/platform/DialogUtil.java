package com.taltavik.platform;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import unnamed.Point2;

/**
 * Static platform helpers (dialogs, network, random numbers, vibration), and a floating text
 * message as the effects queue keeps it.
 */
public final class DialogUtil implements CommandListener {

    // Floating message: text, position (scaled by 1000), velocity per tick, time left in ms
    public String text;
    public Point2 position;
    public Point2 velocity;
    public int timeLeft;
    public long lastTime;

    public DialogUtil(String text, int duration, Point2 position, Point2 velocity) {
        this.text = text;
        this.timeLeft = duration;
        this.position = position;
        this.velocity = velocity;
        this.lastTime = System.currentTimeMillis();
    }

    // Set while a loading message is up; the canvas draws it over the screen
    public static boolean loadingShown;

    /**
     * One generator shared by all the random helpers below.
     */
    private static final Random random = new Random();

    // A blocking dialog: the answer and the lock the calling thread waits on
    private Command answer;
    /**
     * Each dialog owns its own pair, so the identity check in confirm tells this dialog's buttons
     * apart.
     */
    private final Command yes = new Command("Yes", Command.OK, 1);
    private final Command no = new Command("No", Command.CANCEL, 1);

    /**
     * Instances come only from confirm, where one serves as both listener and lock.
     */
    private DialogUtil() {
    }

    private static Display display() {
        return Display.getDisplay(GameMIDlet.instance);
    }

    /**
     * Shows a Yes/No alert and blocks the calling (game) thread until one is chosen; the canvas
     * comes back afterwards.
     */
    public static boolean confirm(String title, String message) {
        // A fresh instance per call keeps two dialogs from sharing an answer or a lock.
        DialogUtil dialog = new DialogUtil();
        Alert alert = new Alert(title, message, null, AlertType.CONFIRMATION);
        alert.setTimeout(Alert.FOREVER);
        alert.addCommand(dialog.yes);
        alert.addCommand(dialog.no);
        alert.setCommandListener(dialog);
        // The alert goes up while the lock is held. A button pressed before wait() blocks in
        // commandAction until wait() releases the lock, and the loop re-checks answer, so no press
        // is lost.
        synchronized (dialog) {
            display().setCurrent(alert);
            // The loop also absorbs spurious wake-ups.
            while (dialog.answer == null) {
                try {
                    dialog.wait();
                } catch (InterruptedException e) {
                    // An interrupt leaves answer null, which confirm reports as No.
                    break;
                }
            }
        }
        display().setCurrent(GameMIDlet.instance.gameCanvas);
        return dialog.answer == dialog.yes;
    }

    public static boolean showConfirm(String title, String message) {
        return confirm(title, message);
    }

    /**
     * Runs on the UI thread; any command counts as the answer.
     */
    public void commandAction(Command c, Displayable d) {
        synchronized (this) {
            answer = c;
            notifyAll();
        }
    }

    public static void showMessage(String message) {
        Alert alert = new Alert("", message, null, AlertType.INFO);
        alert.setTimeout(Alert.FOREVER);
        // Does not block: the canvas comes back when the alert is dismissed.
        display().setCurrent(alert, GameMIDlet.instance.gameCanvas);
    }

    public static void showError(String message) {
        // Errors raised before the canvas exists are dropped, since there is no screen to return
        // to.
        if (GameMIDlet.instance == null || GameMIDlet.instance.gameCanvas == null) {
            return;
        }
        Alert alert = new Alert("Error", message, null, AlertType.ERROR);
        alert.setTimeout(Alert.FOREVER);
        display().setCurrent(alert, GameMIDlet.instance.gameCanvas);
    }

    public static void showLoading() {
        loadingShown = true;
    }

    public static void hideLoading() {
        loadingShown = false;
    }

    public static void showLoadingDialog() {
        showLoading();
    }

    public static void hideDialog() {
        hideLoading();
    }

    /**
     * The splash starts: the session is reported to analytics.
     */
    public static void onLoadingStart() {
        GameMIDlet.instance.trackPage("/Splash");
    }

    /**
     * The game data is loaded: an ad is fetched in the background unless the ad-free item is owned.
     */
    public static void onLoadingComplete() {
        GameMIDlet.instance.fetchAd();
    }

    public static void openUrl(String url) {
        try {
            GameMIDlet.instance.platformRequest(url);
        } catch (Exception e) {
            System.out.println("Error:platform:openUrl:" + url + ":" + e);
        }
    }

    /**
     * Sends params as a form POST (or a GET when params is null) and returns the body, or null
     * when the request fails or the server does not answer 200.
     */
    public static String sendRequest(String url, String params) {
        byte[] body = request(url, params);
        if (body == null) {
            return null;
        }
        try {
            // Falls back to the platform's default encoding where UTF-8 is unsupported.
            return new String(body, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return new String(body);
        }
    }

    private static byte[] request(String url, String params) {
        HttpConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpConnection) Connector.open(url);
            if (params != null) {
                // Encoded with the platform default. Content-Length below must count these same
                // bytes, not characters.
                byte[] data = params.getBytes();
                connection.setRequestMethod(HttpConnection.POST);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setRequestProperty("Content-Length", Integer.toString(data.length));
                OutputStream out = connection.openOutputStream();
                out.write(data);
                // The body must be written and closed before getResponseCode, which completes the
                // request.
                out.close();
            }
            // Any other status, redirects included, gives null without reading the body.
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                return null;
            }
            in = connection.openInputStream();
            return ResourceReader.readAll(in);
        } catch (Exception e) {
            System.out.println("Error:platform:sendRequest:" + url + ":" + e);
            return null;
        } finally {
            // Close failures are ignored; the result is already decided.
            try {
                if (in != null) {
                    in.close();
                }
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Fetches an image over HTTP; a failed fetch throws.
     */
    public static Bitmap loadImage(String url) throws Exception {
        byte[] data = request(url, null);
        if (data == null) {
            throw new Exception("image not loaded: " + url);
        }
        // Bytes that are not a decodable image make createImage throw, and the exception reaches
        // the caller.
        return new Bitmap(Image.createImage(data, 0, data.length));
    }

    /**
     * Fetches a remote image only to register the view (an ad beacon); the image is dropped.
     */
    public static void loadRemoteImage(String url) throws Exception {
        loadImage(url);
    }

    /**
     * An ad's timed action: waits the given number of seconds before the ad closes by itself.
     */
    public static void waitSeconds(int seconds) {
        // The long literal keeps a large count from overflowing int; 3 gives 3000 ms.
        sleep(seconds * 1000L);
    }

    public static void sleep(long ms) {
        try {
            // An interrupt just ends the wait early.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    /**
     * A number from 0 up to, not including, n.
     */
    public static int randomInt(int n) {
        return randomBelow(n);
    }

    /**
     * A number from min up to, not including, max.
     */
    public static int randomInt(int min, int max) {
        // max must be above min; randomInt(3, 7) gives 3 to 6.
        return min + randomBelow(max - min);
    }

    public static int randomBelow(int n) {
        // >>> 1 clears the sign bit, so the remainder is never negative. n must be positive, and 0
        // throws ArithmeticException.
        return (random.nextInt() >>> 1) % n;
    }

    public static void vibrate(int ms) {
        display().vibrate(ms);
    }

    public static boolean isSoundSupported() {
        // The property is set only where the Mobile Media API is present.
        return System.getProperty("microedition.media.version") != null;
    }

    /**
     * The click sound is cached only when enough memory is free to keep it loaded.
     */
    public static boolean canCacheSounds() {
        // The threshold is 262,144 bytes of the heap as currently sized.
        return Runtime.getRuntime().freeMemory() > 256 * 1024;
    }

    /**
     * A screen side in pixels as the score server takes it.
     */
    public static String convertDimension(int pixels) {
        return Integer.toString(pixels);
    }
}
