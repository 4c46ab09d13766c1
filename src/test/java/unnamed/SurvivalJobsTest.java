/*
 * Tests drive one running game through the Game helper by pressing and tapping screen coordinates,
 * then poll static game state until a condition holds. running() starts a run and presses forward,
 * and gameOver() builds on it by leaving one life and scrolling the map just short of a speed
 * breaker until the game-over background exists. All tests share the static state of LevelConfig,
 * GameManager and Preferences, so a test sets whatever it asserts on before it acts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Answer;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

import com.taltavik.platform.Preferences;

/**
 * The survival run: the endless map, the score, the lives and the game-over screen.
 */
public class SurvivalJobsTest {

    /**
     * Each array is an {x, y} screen point, read as [0] and [1], for a touch control or a
     * game-over button.
     */
    static final int[] FORWARD = {216, 288}, STUNT = {156, 288}, NAME = {120, 95}, RANK = {36, 121}, FACEBOOK = {204, 121},
            RESTART = {120, 239}, QUIT = {120, 271};

    /**
     * Runs once for the class, so every test plays in the same game and sees what earlier tests
     * left behind.
     */
    @BeforeClass
    public static void startGame() {
        Game.start("devices/touch/device.xml");
    }

    /**
     * Returns the play screen 1.5 s after forward is pressed, so the run is already moving when a
     * test takes over.
     */
    static GamePlayScreen running() {
        GamePlayScreen game = Game.play(602, 0);
        Game.press(FORWARD[0], FORWARD[1]);
        Game.sleep(1500);
        return game;
    }

    // Crashes into the next speed breaker on the last life: the game-over screen
    static GamePlayScreen gameOver() {
        final GamePlayScreen game = running();
        // Set after the run has started, so the next crash is on the last life and the lives count
        // drops to 0.
        LevelConfig.lives = 1;
        // Game.column gets a starting column 20 past the one on screen and the tile values 20 to
        // 22, and its result is taken as the breaker's column.
        int breaker = Game.column(game, game.tileMap.scrollX / TileMap.tileSize + 20, new int[] {20, 21, 22});
        // Leaves 300 px before the breaker's left edge: with breaker 500, scrollX becomes 500 *
        // tileSize - 300.
        game.tileMap.scrollX = breaker * TileMap.tileSize - 300;
        Game.waitFor("the game-over screen", new Game.Condition() {
            public boolean holds() {
                return GamePlayResources.gameOverBgBitmap != null;
            }
        });
        Game.sleep(700);
        return game;
    }

    @Test
    public void passingTheWrapColumnJumpsBackAndTheMarkersFireAgain() {
        final GamePlayScreen game = running();
        // The wrap test depends on this width: column 9970 lies 30 columns before the end.
        assertEquals(10000, TileMap.colCount);
        game.tileMap.scrollX = 9970 * TileMap.tileSize - 200;
        Game.waitFor("the jump back", new Game.Condition() {
            public boolean holds() {
                // scrollX can fall below column 9000 only by the jump back, since the run moves
                // forward.
                return game.tileMap.scrollX < 9000 * TileMap.tileSize;
            }
        });
        int column = game.tileMap.scrollX / TileMap.tileSize;
        // Two 24-column landing windows are accepted, 1676 to 1699 or 7692 to 7715.
        assertTrue("at " + column, column >= 1676 && column < 1700 || column >= 7692 && column < 7716);
        Game.sleep(1000);
        int sky = Game.pixel(120, 40);
        assertTrue("the marker after the jump shows its stretch's backdrop, not " + Integer.toHexString(sky), sky == 0xc8966e || sky == 0xb9875f);
    }

    @Test
    public void theScoreGrowsWithTimeAndStuntCombos() {
        // This test skips running() because it reads the score right after forward is pressed, not
        // 1.5 s later.
        Game.play(602, 0);
        Game.press(FORWARD[0], FORWARD[1]);
        int score = LevelConfig.score;
        Game.sleep(1100);
        assertTrue(LevelConfig.score > score);
        // a wheelie on the flat start of the map
        Game.press(STUNT[0], STUNT[1]);
        Game.sleep(1000);
        Game.release(STUNT[0], STUNT[1]);
        Game.waitFor("the combo banked", new Game.Condition() {
            public boolean holds() {
                return LevelConfig.comboScore > 0;
            }
        });
        // A banked combo must also leave at least one message in the effects queue.
        assertTrue(GameScene.effects.messageQueue.size() > 0);
    }

    @Test
    public void theCrashOnTheLastLifeEndsTheRunAndKeepsATopScore() {
        // Zeroed so that the run's score, asserted to be above 0, has to become the new top score.
        GameManager.topScore = 0;
        gameOver();
        assertEquals(0, LevelConfig.lives);
        assertTrue(LevelConfig.score > 0);
        assertEquals(LevelConfig.score, GameManager.topScore);
        assertEquals(Integer.toString(LevelConfig.score), Preferences.getValue("topScore"));
        Game.tap(NAME[0], NAME[1]);
        TextBox box = (TextBox) Game.waitForShown(TextBox.class);
        box.setString("Rider");
        Answer.choose(box, "OK");
        assertEquals("Rider", GameManager.userName);
        assertEquals("Rider", Preferences.getValue("userName"));
        Game.tap(FACEBOOK[0], FACEBOOK[1]);
        // The URL carries "scored" and the score with the space percent-encoded, e.g.
        // "scored%20120".
        Game.waitForUrl("scored%20" + LevelConfig.score);
        Game.tap(RANK[0], RANK[1]);
        Game.waitForScreen(GlobalHiScoresView.class);
    }

    @Test
    public void restartAndQuitFromTheGameOverScreen() {
        final GamePlayScreen game = gameOver();
        Game.tap(RESTART[0], RESTART[1]);
        Game.waitFor("a new run", new Game.Condition() {
            public boolean holds() {
                // A new run means a play screen other than the one the game-over screen ended.
                return GameCanvas.currentScreen instanceof GamePlayScreen && GameCanvas.currentScreen != game;
            }
        });
        // Reaches a second game-over through a fresh run, so that quit is tested on its own
        // screen.
        gameOver();
        Game.tap(QUIT[0], QUIT[1]);
        Game.waitForScreen(MenuScreen.class);
    }
}
