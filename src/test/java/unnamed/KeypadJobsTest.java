/*
 * Drives the game on the keypad device profile by sending key codes straight to the game canvas.
 * One test moves the virtual cursor and fires on a menu slot. One turns help pages and leaves help
 * and credits with the soft keys. One plays a race with the arrows, fire and the right soft key.
 * The game is started once for the class, and each test first jumps to its own scene or race.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.taltavik.platform.GameMIDlet;

/**
 * A keypad phone: the cursor on the menus, the screens' keys and a race played with keys.
 */
public class KeypadJobsTest {

    @BeforeClass
    public static void startGame() {
        Game.start("devices/keypad/device.xml");
    }

    /**
     * Presses the key, keeps it down for ms milliseconds and releases it, then waits another 100
     * ms so the game can act on the release before the caller checks anything.
     */
    static void hold(int key, long ms) {
        GameMIDlet.instance.gameCanvas.keyPressed(key);
        Game.sleep(ms);
        GameMIDlet.instance.gameCanvas.keyReleased(key);
        Game.sleep(100);
    }

    // the device's codes for the arrows, fire and the soft keys
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    @Test
    public void theCursorMovesWithTheArrowsAndFireTapsAtIt() {
        // The keypad profile must report no touch support, so every step below goes through keys
        // alone.
        assertFalse(GameManager.touchSupported);
        GameManager.changeScene(201);
        Game.waitForScreen(MenuScreen.class);
        // The 1200 ms wait lets the menu buttons settle before the cursor is read and moved.
        Game.sleep(1200);
        float x = VirtualCursor.position.x;
        hold(RIGHT, 300);
        assertTrue(VirtualCursor.position.x > x);
        // Puts the cursor on the point MenuJobsTest uses for the first button slot, so FIRE acts
        // as a tap there; the third slot then shows the play menu's green sound button.
        VirtualCursor.position.set(190, 220);
        Game.key(FIRE);
        Game.sleep(1200);
        assertEquals("the play menu", 0x28963c, Game.pixel(180, 264));
    }

    @Test
    public void helpAndCreditsTakeTheirKeys() {
        GameManager.changeScene(206);
        Game.waitForScreen(HelpView.class);
        int first = Game.pixel(120, 160);
        // The right soft key turns the help page, so the sampled pixel must change. The left soft
        // key turns back to the first page, and pressed again there it leaves help.
        Game.key(RIGHT_SOFT);
        assertTrue(Game.pixel(120, 160) != first);
        Game.key(LEFT_SOFT);
        assertEquals(first, Game.pixel(120, 160));
        Game.key(LEFT_SOFT);
        Game.waitForScreen(MenuScreen.class);
        GameManager.changeScene(207);
        Game.waitForScreen(CreditsScreen.class);
        Game.key(LEFT_SOFT);
        Game.waitForScreen(MenuScreen.class);
    }

    @Test
    public void aRaceIsPlayedWithKeys() {
        final GamePlayScreen game = Game.play(601, 2);
        assertEquals("the pause button sits bottom right", GameCanvas.screenHeight - GamePlayResources.pauseButtonBitmap.getHeight(),
                GamePlayResources.pauseButtonPos.y, 0);
        // Forward is pressed and left down for the rest of the race so the bike keeps its speed.
        GameMIDlet.instance.gameCanvas.keyPressed(RIGHT);
        Game.sleep(1000);
        assertTrue(game.player.speed >= 10);
        Game.waitFor("flat ground", new Game.Condition() {
            public boolean holds() {
                return game.player.animation.currentState == 1;
            }
        });
        // UP moves the bike from lane 4, where it starts, to lane 3. It is sent only once state 1,
        // flat ground, is reached.
        Game.key(UP);
        Game.waitFor("lane 3", new Game.Condition() {
            public boolean holds() {
                return game.player.lane == 3;
            }
        });
        // Holding LEFT on the ground gives the wheelie, state 15, within 100 ms.
        GameMIDlet.instance.gameCanvas.keyPressed(LEFT);
        Game.sleep(100);
        assertEquals("a wheelie", 15, game.player.animation.currentState);
        GameMIDlet.instance.gameCanvas.keyReleased(LEFT);
        Game.key(FIRE);
        assertTrue("nitro", game.nitrousPressed);
        // The right soft key pauses the race.
        Game.key(RIGHT_SOFT);
        assertTrue(LevelConfig.paused);
    }
}
