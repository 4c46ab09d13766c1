/*
 * Tests the pause screen and the control-layout editor on the touch device by tapping fixed points
 * and reading game state, pixels and saved preferences. Most tests start a level 2 race through
 * driving, which holds forward for 800 ms so the track is moving before pause is tried. Pause sits
 * in the top-right corner. Resume, restart and quit are stacked on the pause screen, with controls
 * and music on its right; back and reset are at the bottom of the editor.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.Preferences;

/**
 * The pause screen and the control-layout editor.
 */
public class PauseJobsTest {

    static final int[] FORWARD = {216, 288}, PAUSE = {225, 15}, RESUME = {120, 82}, RESTART = {120, 150}, QUIT = {120, 218},
            CONTROLS = {216, 35}, MUSIC = {216, 107}, BACK = {20, 300}, RESET = {220, 300};
    static final int ORANGE = 0xe67814;

    @BeforeClass
    public static void startGame() {
        Game.start("devices/touch/device.xml");
    }

    static GamePlayScreen driving() {
        GamePlayScreen game = Game.play(601, 2);
        // Forward is still pressed when this returns, until a later tap ends the press.
        Game.press(FORWARD[0], FORWARD[1]);
        Game.sleep(800);
        return game;
    }

    static void tap(int[] point) {
        Game.tap(point[0], point[1]);
    }

    @Test
    public void pauseStopsTheGameUntilResumed() {
        GamePlayScreen game = driving();
        tap(PAUSE);
        assertTrue(LevelConfig.paused);
        // The scroll is read after the pause, so any later change would mean the race kept
        // running.
        int scroll = game.tileMap.scrollX;
        assertTrue("the buttons slide in from above", Game.pixel(RESUME[0], RESUME[1]) != ORANGE);
        Game.sleep(700);
        assertEquals(ORANGE, Game.pixel(RESUME[0], RESUME[1]));
        assertEquals(scroll, game.tileMap.scrollX);
        tap(RESUME);
        assertFalse(LevelConfig.paused);
        // The resume tap let go of forward, so it is pressed again before checking that the track
        // moves.
        Game.press(FORWARD[0], FORWARD[1]);
        Game.sleep(500);
        assertTrue(game.tileMap.scrollX > scroll);
    }

    @Test
    public void pausingTheMidletOpensThePauseScreen() {
        driving();
        // hideNotify is the MIDP call a canvas gets when it leaves the screen, and the game pauses
        // on it.
        GameMIDlet.instance.gameCanvas.hideNotify();
        Game.sleep(200);
        assertTrue(LevelConfig.paused);
        tap(RESUME);
    }

    @Test
    public void restartAndQuitLeaveTheRace() {
        final GamePlayScreen game = driving();
        tap(PAUSE);
        // The 600 ms wait lets the pause buttons slide in before one is tapped.
        Game.sleep(600);
        tap(RESTART);
        Game.waitFor("a new race", new Game.Condition() {
            public boolean holds() {
                // Restart gives a new GamePlayScreen, told apart from the old one by identity.
                return GameCanvas.currentScreen instanceof GamePlayScreen && GameCanvas.currentScreen != game;
            }
        });
        Game.play(601, 2);
        tap(PAUSE);
        Game.sleep(600);
        tap(QUIT);
        Game.waitForScreen(MenuScreen.class);
    }

    @Test
    public void theMusicButtonSwitchesSound() {
        driving();
        tap(PAUSE);
        Game.sleep(600);
        boolean sound = GameManager.soundEnabled;
        int image = Game.pixel(MUSIC[0], MUSIC[1]);
        tap(MUSIC);
        assertEquals(!sound, GameManager.soundEnabled);
        assertTrue(image != Game.pixel(MUSIC[0], MUSIC[1]));
        tap(MUSIC);
        assertEquals(sound, GameManager.soundEnabled);
        tap(RESUME);
    }

    @Test
    public void editedButtonPlacesAreSavedAndUsedInTheNextRun() {
        driving();
        tap(PAUSE);
        Game.sleep(600);
        tap(CONTROLS);
        // the top of the forward button, clear of the reset button drawn over it
        Game.press(205, 270);
        // The finger moves 5 left and 120 up, and the button's saved place becomes 180,130.
        GameMIDlet.instance.gameCanvas.pointerDragged(200, 150);
        Game.release(200, 150);
        tap(BACK);
        // RightArrowPoints holds the forward button's place as whole numbers, x,y.
        assertEquals("180,130", Preferences.getValue("RightArrowPoints"));
        // Back leaves the editor for the pause screen, whose resume button is orange again.
        assertEquals(ORANGE, Game.pixel(RESUME[0], RESUME[1]));
        tap(QUIT);
        Game.waitForScreen(MenuScreen.class);
        GamePlayScreen game = Game.play(601, 2);
        assertEquals(180, GamePlayResources.rightArrowPos.x, 0);
        Game.press(200, 150);
        assertTrue("the moved button drives", game.forwardHeld);
        Game.release(200, 150);
        tap(PAUSE);
        Game.sleep(600);
        tap(CONTROLS);
        tap(RESET);
        tap(BACK);
        // The default place prints as floats, so the saved text gets .0 after each number: a saved
        // 185,250 would become 185.0,250.0.
        assertEquals(GamePlayResources.forwardButtonDefaultPos.x + "," + GamePlayResources.forwardButtonDefaultPos.y,
                Preferences.getValue("RightArrowPoints").replace(",", ".0,") + ".0");
    }
}
