/*
 * Boots the game headless once, then drives it through the canvas's pointer and key methods and
 * polls its static state until conditions hold. start records every URL the emulator is asked to
 * open and every screen class shown on the way to the main menu; the wait helpers all go through
 * waitFor, and pixel renders the current screen off-screen so tests can check colours.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import com.taltavik.platform.GameMIDlet;

import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * Starts the game once per test JVM in MicroEmulator's headless host, with its classes on the
 * system class loader so a test sees the game's own state, and drives it as a player does.
 */
final class Game {

    interface Condition {
        boolean holds();
    }

    // URLs the game asked the phone to open
    static final Vector openedUrls = new Vector();
    // The screens shown while the game started, in order
    static final Vector startScreens = new Vector();

    /**
     * Synchronized and guarded on the MIDlet instance so only the first call boots; a later call
     * with another device file is ignored.
     */
    static synchronized void start(String device) {
        if (GameMIDlet.instance != null) {
            return;
        }
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                // The emulator reports a platform request as a message; the text after URL: is
                // kept.
                if (text != null && text.indexOf("handle the following URL:") != -1) {
                    openedUrls.addElement(text.substring(text.indexOf("URL:") + 4).trim());
                }
            }
        });
        Headless.main(new String[] {"--usesystemclassloader", "--device", device, GameMIDlet.class.getName()});
        waitFor("the main menu", new Condition() {
            public boolean holds() {
                Object screen = GameCanvas.currentScreen;
                // Each poll adds the screen's class only when it differs from the last one added,
                // so startScreens lists changes, not polls.
                if (screen != null && (startScreens.isEmpty() || startScreens.lastElement() != screen.getClass())) {
                    startScreens.addElement(screen.getClass());
                }
                return screen instanceof MenuScreen;
            }
        });
        sleep(1500);
    }

    static void waitFor(String what, Condition condition) {
        // Polls every 20 ms for up to 20 s, then fails with the current screen in the message.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + ", screen: " + GameCanvas.currentScreen);
            }
            sleep(20);
        }
    }

    static void waitForScreen(final Class type) {
        waitFor(type.getName(), new Condition() {
            public boolean holds() {
                return type.isInstance(GameCanvas.currentScreen);
            }
        });
        // 300 ms more after the screen appears, before the caller acts on it.
        sleep(300);
    }

    static Displayable waitForShown(final Class type) {
        waitFor(type.getName(), new Condition() {
            public boolean holds() {
                return type.isInstance(shown());
            }
        });
        // Returns whatever the display shows, such as an alert or form laid over the canvas.
        return shown();
    }

    static Displayable shown() {
        return Display.getDisplay(GameMIDlet.instance).getCurrent();
    }

    static void waitForUrl(final String part) {
        waitFor("a URL with " + part, new Condition() {
            public boolean holds() {
                for (int i = 0; i < openedUrls.size(); i++) {
                    // Matches a substring anywhere in any recorded URL, so earlier URLs also count
                    // unless cleared.
                    if (((String) openedUrls.elementAt(i)).indexOf(part) != -1) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interrupt becomes an unchecked failure so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    static void tap(int x, int y) {
        GameCanvas canvas = GameMIDlet.instance.gameCanvas;
        // Press and release at one point make a tap; the pause lets the game react.
        canvas.pointerPressed(x, y);
        canvas.pointerReleased(x, y);
        sleep(150);
    }

    static void press(int x, int y) {
        // No release, so the button stays held until release is called.
        GameMIDlet.instance.gameCanvas.pointerPressed(x, y);
        sleep(100);
    }

    static void release(int x, int y) {
        GameMIDlet.instance.gameCanvas.pointerReleased(x, y);
        sleep(100);
    }

    /**
     * Starts a level as level select and the menus do, and waits until it is loaded.
     */
    static GamePlayScreen play(int mode, int level) {
        GamePlayScreen.gameMode = mode;
        LevelConfig.loadLevel(level);
        GameManager.changeScene(200);
        waitFor("the level to load", new Condition() {
            public boolean holds() {
                // The screen appears before its map and player exist, so both are waited for.
                return GameCanvas.currentScreen instanceof GamePlayScreen && ((GamePlayScreen) GameCanvas.currentScreen).tileMap != null
                        && ((GamePlayScreen) GameCanvas.currentScreen).player != null;
            }
        });
        sleep(500);
        return (GamePlayScreen) GameCanvas.currentScreen;
    }

    /**
     * The first column of the map holding one of the ids, from a column on.
     */
    static int column(GamePlayScreen game, int from, int[] ids) {
        // Scans column by column, so the leftmost match wins; -1 when no column from 'from' on
        // holds an id.
        for (int col = from; col < TileMap.colCount; col++) {
            for (int row = 0; row < TileMap.rowCount; row++) {
                for (int i = 0; i < ids.length; i++) {
                    if (game.tileMap.tiles[row][col] == ids[i]) {
                        return col;
                    }
                }
            }
        }
        return -1;
    }

    static void key(int keyCode) {
        GameCanvas canvas = GameMIDlet.instance.gameCanvas;
        canvas.keyPressed(keyCode);
        sleep(60);
        canvas.keyReleased(keyCode);
        sleep(100);
    }

    /**
     * The colour the current screen draws at a point.
     */
    static int pixel(int x, int y) {
        // Renders the current screen into a fresh image rather than reading the display.
        Image image = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
        GameCanvas.currentScreen.render(image.getGraphics());
        return pixel(image, x, y);
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The mask drops alpha, so results compare as 0xRRGGBB.
        return rgb[0] & 0xffffff;
    }
}
