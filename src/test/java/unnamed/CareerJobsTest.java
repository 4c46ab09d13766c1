/*
 * Plays levels to their end in a running game and checks laps, the finish, the clear screen and
 * the result string kept in preferences. nearTheEnd skips most of a level by moving the map's
 * scroll to just before its marker column while the forward button stays held; the other tests
 * then wait for what the game does next. Two tests call the static result and star rules directly.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.taltavik.platform.Preferences;

/**
 * Laps, the finish, the clear screen and what a finished level keeps.
 */
public class CareerJobsTest {

    /**
     * Screen points of the forward button during play and of the Next, Restart and Quit buttons on
     * the clear screen.
     */
    static final int[] FORWARD = {216, 288}, NEXT = {120, 237}, RESTART = {120, 272}, QUIT = {120, 307};

    @BeforeClass
    public static void startGame() {
        Game.start("devices/touch/device.xml");
    }

    // Drives the level from close to its end marker
    static GamePlayScreen nearTheEnd(int level) {
        GamePlayScreen game = Game.play(601, level);
        // Pressed without a release, so the bike keeps driving forward.
        Game.press(FORWARD[0], FORWARD[1]);
        Game.sleep(1000);
        // First column holding tile id 30, searched from column 0; scrollX is then set 400 pixels
        // short of its left edge.
        int end = Game.column(game, 0, new int[] {30});
        game.tileMap.scrollX = end * TileMap.tileSize - 400;
        return game;
    }

    /**
     * Waits for the clear screen's background bitmap, then 700 ms more before any tap.
     */
    static void waitForClearScreen() {
        Game.waitFor("the clear screen", new Game.Condition() {
            public boolean holds() {
                return GamePlayResources.clearBgBitmap != null;
            }
        });
        Game.sleep(700);
    }

    @Test
    public void passingTheLapMarkerBeforeTheLastLapRestartsTheMapForTheNextLap() {
        final GamePlayScreen game = nearTheEnd(3);
        assertEquals(2, LevelConfig.scale);
        Game.waitFor("the second lap", new Game.Condition() {
            public boolean holds() {
                return LevelConfig.currentLap == 2;
            }
        });
        assertTrue("the lap time floats", GameScene.effects.messageQueue.size() > 0);
        Game.sleep(300);
        // After the restart the scroll is back near the start, below 2000, and the distance score
        // within 1 of zero.
        assertTrue("the map restarted", game.tileMap.scrollX < 2000);
        assertEquals(0, LevelConfig.distanceScore, 1);
    }

    @Test
    public void theLastLapEndsInTheClearScreenThatKeepsTheResult() {
        // A known result string is stored and reloaded so the digits asserted below start from "
        // 440000000".
        Preferences.setValue("s0", " 440000000");
        GameManager.loadGameData();
        final GamePlayScreen game = nearTheEnd(2);
        Game.waitFor("the finish", new Game.Condition() {
            public boolean holds() {
                return LevelConfig.finished;
            }
        });
        assertTrue("the total time floats", GameScene.effects.messageQueue.size() > 0);
        float x = game.player.position.x;
        Game.sleep(300);
        assertTrue("the bike drives off", game.player.position.x > x);
        waitForClearScreen();
        // Digit 2 is level 2's result and digit 3 the next level; the stored string changes the
        // same two digits.
        assertEquals("cleared in a few seconds: three stars", '3', LevelConfig.levelKey.charAt(2));
        assertEquals("the next level opens", '4', LevelConfig.levelKey.charAt(3));
        assertEquals(" 434000000", Preferences.getValue("s0"));
        assertEquals(Integer.toString(LevelConfig.timeScore), Preferences.getValue("2t"));
        Game.tap(QUIT[0], QUIT[1]);
        Game.waitForScreen(MenuScreen.class);
        GameManager.changeScene(204);
        Game.waitForScreen(LevelSelectView.class);
        assertEquals("level 3 open", 0x326eaa, Game.pixel(135, 115));
        // Level select draws the opened level 3 tile and a star on level 2 in these colours.
        assertEquals("a star on level 2", 0xfad21e, Game.pixel(76 + 3, 77 + 26 + 3));
    }

    @Test
    public void nextAndRestartStartALevelFromTheClearScreen() {
        nearTheEnd(2);
        waitForClearScreen();
        Game.tap(RESTART[0], RESTART[1]);
        Game.play(601, 2);
        assertEquals(2, LevelConfig.currentLevel);
        nearTheEnd(2);
        waitForClearScreen();
        Game.tap(NEXT[0], NEXT[1]);
        Game.waitFor("level 3", new Game.Condition() {
            public boolean holds() {
                return LevelConfig.currentLevel == 3 && GameCanvas.currentScreen instanceof GamePlayScreen;
            }
        });
    }

    @Test
    public void starsFollowTheThreeThresholds() {
        LevelConfig.loadLevel(2);
        // Each threshold is inclusive: three stars at thresholdLow, two one past it, and so on
        // down to none past thresholdHigh.
        assertEquals(3, GamePlayScreen.starsFor(LevelConfig.thresholdLow));
        assertEquals(2, GamePlayScreen.starsFor(LevelConfig.thresholdLow + 1));
        assertEquals(2, GamePlayScreen.starsFor(LevelConfig.thresholdMid));
        assertEquals(1, GamePlayScreen.starsFor(LevelConfig.thresholdMid + 1));
        assertEquals(1, GamePlayScreen.starsFor(LevelConfig.thresholdHigh));
        assertEquals(0, GamePlayScreen.starsFor(LevelConfig.thresholdHigh + 1));
    }

    @Test
    public void aResultKeepsTheBestStarsAndOpensTheNextLevelOnce() {
        // Traced: level 1 with 0 stars writes 5; with 2 stars 2, and a later 1 star leaves 2;
        // level 2 with 3 stars writes 3 and turns the following 0 into 4; a next digit that is not
        // 0 is kept.
        StringBuffer key = new StringBuffer(" 4400000000");
        GamePlayScreen.recordResult(key, 1, 0);
        assertEquals(" 5400000000", key.toString());
        GamePlayScreen.recordResult(key, 1, 2);
        assertEquals(" 2400000000", key.toString());
        GamePlayScreen.recordResult(key, 1, 1);
        assertEquals("a worse run keeps two stars", " 2400000000", key.toString());
        GamePlayScreen.recordResult(key, 2, 3);
        assertEquals(" 2340000000", key.toString());
        key.setCharAt(4, '2');
        GamePlayScreen.recordResult(key, 3, 1);
        assertEquals("a played level stays as it was", " 2312000000", key.toString());
    }

    @Test
    public void levelOneShowsItsTutorialSplashAndPopUps() {
        final GamePlayScreen game = Game.play(601, 1);
        assertEquals("the tutorial splash", 0x282828, Game.pixel(120, 160));
        int scroll = game.tileMap.scrollX;
        Game.tap(120, 160);
        Game.press(FORWARD[0], FORWARD[1]);
        Game.waitFor("the drive pop-up", new Game.Condition() {
            public boolean holds() {
                return Game.pixel(120, 160) == 0x282828;
            }
        });
        // The drive pop-up pauses the race, so the scroll must not move while it shows.
        int stopped = game.tileMap.scrollX;
        assertTrue(stopped > scroll);
        Game.sleep(300);
        assertEquals("the race waits", stopped, game.tileMap.scrollX);
    }
}
