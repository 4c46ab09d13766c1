package unnamed;

import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DialogUtil;
import com.taltavik.platform.Preferences;

/**
 * The full-screen canvas and the game loop: a timer ticks the current screen, which is then
 * drawn. Key and pointer events are queued and handed to the screen on the loop's thread, so a
 * screen never changes while it is being updated or drawn.
 */
public final class GameCanvas extends Canvas {

    public static int screenWidth = 240;
    public static int screenHeight = 320;
    public static int viewportWidth = 240;

    public static BaseScreen currentScreen;
    public static boolean dialogShown;

    // The device id the score server ranks this player by
    public static String uuid;
    public static boolean uuidChecked;

    /**
     * Held by tick and paint, so a screen is never drawn halfway through its update or its input.
     */
    private static final Object lock = new Object();
    /**
     * Filled from the platform's input callbacks and drained in tick; post does not take the lock,
     * so Vector's own synchronization covers it.
     */
    private static final Vector events = new Vector();

    private static final int KEY_PRESSED = 0, KEY_RELEASED = 1, POINTER_PRESSED = 2,
            POINTER_DRAGGED = 3, POINTER_RELEASED = 4, BACK = 5, PAUSE = 6, RESUME = 7, GESTURE = 8;

    private Timer timer;

    public GameCanvas() {
        setFullScreenMode(true);
        // Reads the full-screen size at once, so the statics hold it before any sizeChanged
        // callback.
        sizeChanged(getWidth(), getHeight());
    }

    protected void sizeChanged(int w, int h) {
        screenWidth = w;
        screenHeight = h;
        viewportWidth = w;
    }

    /**
     * Starts ticking the current screen about 30 times a second.
     */
    public final void start() {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new ScheduledTask(this), 0, 33);
        }
    }

    public final void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * One frame: queued input, then the update, then a repaint outside the lock.
     */
    static void tick(GameCanvas owner) {
        synchronized (lock) {
            // Each event is removed before dispatch, so events a handler posts are handled in this
            // same frame.
            while (!events.isEmpty()) {
                int[] e = (int[]) events.elementAt(0);
                events.removeElementAt(0);
                dispatch(e);
            }
            if (currentScreen != null) {
                currentScreen.update();
            }
        }
        // Outside the lock: serviceRepaints waits for paint, which needs the lock on the
        // platform's paint thread.
        owner.repaint();
        owner.serviceRepaints();
    }

    private static void dispatch(int[] e) {
        // A handler may replace currentScreen; the rest of this event goes to the screen it
        // started on.
        BaseScreen screen = currentScreen;
        if (screen == null) {
            return;
        }
        switch (e[0]) {
            case KEY_PRESSED:
                screen.keyPressed(e[1]);
                break;
            case KEY_RELEASED:
                screen.keyReleased(e[1]);
                break;
            case POINTER_PRESSED:
                // A press reaches a screen both as a press and as a first drag point, since the
                // screens act on one or the other.
                screen.pointerPressed(e[1], e[2], e[3]);
                // The press may have switched screens; the new screen does not get the drag point.
                if (currentScreen == screen) {
                    screen.pointerDragged(e[1], e[2], e[3]);
                }
                break;
            case POINTER_DRAGGED:
                screen.pointerDragged(e[1], e[2], e[3]);
                break;
            case POINTER_RELEASED:
                screen.pointerReleased(e[1], e[2], e[3]);
                break;
            case BACK:
                screen.onBack();
                break;
            case PAUSE:
                screen.onPause();
                break;
            case RESUME:
                screen.onResume();
                break;
            case GESTURE:
                screen.onGesture(e[1], 0);
                break;
        }
    }

    private static void post(int type, int a, int b, int c) {
        events.addElement(new int[] {type, a, b, c});
    }

    protected void paint(Graphics g) {
        synchronized (lock) {
            if (currentScreen != null) {
                currentScreen.render(g);
            }
            if (DialogUtil.loadingShown) {
                Bitmap.fillRectRgb(g, 0, screenHeight / 2 - 15, screenWidth, 30, 0, 0, 0);
                Bitmap.drawStringWhite(g, "Loading...", screenWidth / 2 - 30, screenHeight / 2 - 8, 255, 255, 255);
            }
        }
    }

    /**
     * Device keys become the codes the screens read: 101 back (left soft key), 102 next (right
     * soft key), 103 select, 108 fire, 114-117 up, down, left and right, 107 and 109 star and
     * pound; the clear key asks the screen to go back.
     */
    static int mapKey(int keyCode, int gameAction) {
        switch (keyCode) {
            case -6:
                return 101;
            case -7:
                return 102;
            case -5:
                return 103;
            case KEY_STAR:
                return 107;
            case KEY_POUND:
                return 109;
            // The clear key maps to 0, which keyPressed turns into a back event and keyReleased
            // drops, so it never reaches a screen as a key.
            case -8:
                return 0;
        }
        switch (gameAction) {
            case FIRE:
                return 108;
            case UP:
                return 114;
            case DOWN:
                return 115;
            case LEFT:
                return 116;
            case RIGHT:
                return 117;
        }
        // Keys with no mapping and no game action reach the screens as raw key codes.
        return keyCode;
    }

    /**
     * getGameAction throws IllegalArgumentException for a key code that is not valid; 0 matches no
     * game action in mapKey.
     */
    private int gameAction(int keyCode) {
        try {
            return getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    protected void keyPressed(int keyCode) {
        int key = mapKey(keyCode, gameAction(keyCode));
        if (key == 0) {
            post(BACK, 0, 0, 0);
        } else {
            post(KEY_PRESSED, key, 0, 0);
        }
    }

    protected void keyReleased(int keyCode) {
        int key = mapKey(keyCode, gameAction(keyCode));
        if (key != 0) {
            post(KEY_RELEASED, key, 0, 0);
        }
    }

    protected void pointerPressed(int x, int y) {
        post(POINTER_PRESSED, 0, x, y);
    }

    protected void pointerDragged(int x, int y) {
        // Single-touch events come as pointer 0, along the same path the multipoint statics use.
        pointerMoved(0, x, y);
    }

    protected void pointerReleased(int x, int y) {
        pointerReleased(0, x, y);
    }

    public static void pointerMoved(int pointerId, int x, int y) {
        post(POINTER_DRAGGED, pointerId, x, y);
    }

    public static void pointerReleased(int pointerId, int x, int y) {
        post(POINTER_RELEASED, pointerId, x, y);
    }

    /**
     * A flick, handed to the screen as onGesture(118 or 119, 0).
     */
    public static void gesture(int code) {
        post(GESTURE, code, 0, 0);
    }

    public void hideNotify() {
        post(PAUSE, 0, 0, 0);
    }

    public void showNotify() {
        post(RESUME, 0, 0, 0);
    }

    /**
     * Gives this device its id for the score server: the stored one, or a new one made from the
     * screen size and a random number and stored.
     */
    public static void checkUuid(String width, String height) {
        uuid = Preferences.getValue("uuid");
        if (uuid == null) {
            Random random = new Random(System.currentTimeMillis());
            // nextLong() >>> 1 clears the sign bit, so the hex part has no minus sign; a 240 by
            // 320 screen gives "240x320-" and up to 16 hex digits.
            uuid = width + "x" + height + "-" + Long.toString(random.nextLong() >>> 1, 16);
            Preferences.setValue("uuid", uuid);
        }
        uuidChecked = true;
    }
}
