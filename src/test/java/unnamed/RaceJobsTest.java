/*
 * Plays career races on the touch device by pressing and releasing HUD buttons at fixed points. It
 * reads the player, the rivals and the tile map of the current GamePlayScreen. Most tests begin
 * with driveFast, which starts level 2 and holds forward for 1.5 s. Some then set tileMap.scrollX
 * by hand to bring the bike just before a ramp or speed breaker found further on. States that
 * change with game time, such as a lane, a jump or a crash, are awaited with Game.waitFor.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Playing a level with the HUD buttons: the loader, driving, lanes, stunts, nitro, the rivals,
 * the obstacles and the pause button.
 */
public class RaceJobsTest {

    static final int[] FORWARD = {216, 288}, STUNT = {156, 288}, LEFT_TILT = {24, 288}, RIGHT_TILT = {84, 288}, NITRO = {216, 208}, PAUSE = {225, 15};

    @BeforeClass
    public static void startGame() {
        Game.start("devices/touch/device.xml");
    }

    static void press(int[] button) {
        Game.press(button[0], button[1]);
    }

    static void release(int[] button) {
        Game.release(button[0], button[1]);
    }

    /**
     * Forward is left pressed, so the bike is at speed when this returns.
     */
    static GamePlayScreen driveFast(int level) {
        GamePlayScreen game = Game.play(601, level);
        press(FORWARD);
        Game.sleep(1500);
        return game;
    }

    @Test
    public void tappingAnOpenLevelLoadsItsTrackInCareerMode() {
        GameManager.changeScene(204);
        Game.waitForScreen(LevelSelectView.class);
        // x 76 is the second tile on the first row, one of the two open levels, so level 2 loads
        // in career mode 601.
        Game.tap(76, 115);
        Game.waitForScreen(GamePlayScreen.class);
        final GamePlayScreen game = (GamePlayScreen) GameCanvas.currentScreen;
        // player stays null until loading has finished, so the checks below wait for it.
        Game.waitFor("the track", new Game.Condition() {
            public boolean holds() {
                return game.player != null;
            }
        });
        assertEquals(601, GamePlayScreen.gameMode);
        assertEquals(2, LevelConfig.currentLevel);
        // The map is as many columns wide as the level's timeLimit.
        assertEquals(LevelConfig.timeLimit, TileMap.colCount);
        Point2 start = game.tileMap.getStartPoint(29);
        // The player must stand within 30 pixels of the start tile's screen x, its map x less the
        // scroll.
        assertEquals(start.x - game.tileMap.scrollX, game.player.position.x, 30);
        assertTrue(game.player.boostReady);
    }

    @Test
    public void holdingForwardAcceleratesAndScrollsAndReleasingSlowsDown() {
        GamePlayScreen game = Game.play(601, 2);
        int scroll = game.tileMap.scrollX;
        // The backdrop scrolls separately, so both offsets are read before forward is pressed.
        int backdrop = game.background.scrollX;
        press(FORWARD);
        Game.sleep(1000);
        assertTrue(game.player.speed >= 10);
        assertTrue(game.tileMap.scrollX > scroll);
        assertTrue(game.background.scrollX > backdrop);
        release(FORWARD);
        float speed = game.player.speed;
        Game.sleep(1000);
        // After release the bike only has to be slower; it is not required to stop.
        assertTrue(game.player.speed < speed);
    }

    // A lane change needs the bike on the ground
    static void changeLane(final GamePlayScreen game, int[] button, final int lane) {
        Game.waitFor("driving on flat ground", new Game.Condition() {
            public boolean holds() {
                return game.player.animation.currentState == 1;
            }
        });
        Game.tap(button[0], button[1]);
        // The lane change takes several frames, so the new lane is awaited rather than checked at
        // once.
        Game.waitFor("lane " + lane, new Game.Condition() {
            public boolean holds() {
                return game.player.lane == lane;
            }
        });
        // one finger: the tap let go of forward
        press(FORWARD);
    }

    @Test
    public void theTiltButtonsMoveTheBikeOneLaneUpOrDown() {
        GamePlayScreen game = driveFast(2);
        // Bikes start in lane 4. Left tilt lowers the lane number and right tilt raises it.
        assertEquals(4, game.player.lane);
        changeLane(game, LEFT_TILT, 3);
        changeLane(game, LEFT_TILT, 2);
        changeLane(game, RIGHT_TILT, 3);
    }

    @Test
    public void theStuntButtonDoesAWheelieOnTheGroundAndAFlipInTheAir() {
        final GamePlayScreen game = driveFast(2);
        // On the ground the stunt button gives state 15 at once, with no wait.
        press(STUNT);
        assertEquals("wheelie", 15, game.player.animation.currentState);
        release(STUNT);
        // Game.column is asked for a column of a ramp, id 2, 5 or 8, from 20 tiles ahead. The view
        // is set 200 pixels before it, and state 13 marks the bike in the air.
        int ramp = Game.column(game, game.tileMap.scrollX / TileMap.tileSize + 20, new int[] {2, 5, 8});
        game.tileMap.scrollX = ramp * TileMap.tileSize - 200;
        Game.waitFor("a jump", new Game.Condition() {
            public boolean holds() {
                return game.player.animation.currentState == 13;
            }
        });
        press(STUNT);
        int state = game.player.animation.currentState;
        // A flip may show as any of four states, so 16, 18, 20 or 22 all pass.
        assertTrue("a flip, not " + state, state == 16 || state == 18 || state == 20 || state == 22);
        release(STUNT);
    }

    @Test
    public void nitroBoostsWhileItsChargeLasts() {
        GamePlayScreen game = driveFast(2);
        float charge = game.player.boostCharge;
        Game.tap(NITRO[0], NITRO[1]);
        // The nitro tap starts the boost at once.
        assertTrue(game.player.isBoosting());
        Game.sleep(1000);
        assertTrue(game.player.speed > 20);
        assertTrue(game.player.boostCharge < charge);
        // The charge is set near empty rather than waiting for it to drain; the boost must end
        // within 300 ms and clear the nitro flag with it.
        game.player.boostCharge = 0.05f;
        Game.sleep(300);
        assertFalse(game.player.isBoosting());
        assertFalse(game.nitrousPressed);
    }

    @Test
    public void rivalsStartRacingWhenThePlayerMoves() {
        final GamePlayScreen game = Game.play(601, 2);
        // The rivals wait in state 8 until the player moves. Rival i then drives in lane i + 1,
        // lanes 1 to 3, beside the player in lane 4.
        Game.waitFor("the rivals waiting at the start", new Game.Condition() {
            public boolean holds() {
                for (int i = 0; i < 3; i++) {
                    if (game.rivals[i].animation.currentState != 8) {
                        return false;
                    }
                }
                return true;
            }
        });
        press(FORWARD);
        Game.sleep(800);
        for (int i = 0; i < 3; i++) {
            assertEquals(1, game.rivals[i].animation.currentState);
            assertEquals(i + 1, game.rivals[i].lane);
        }
    }

    @Test
    public void aSpeedBreakerTakenFastThrowsThePlayerWhoRespawnsInCareer() {
        final GamePlayScreen game = driveFast(2);
        int breaker = Game.column(game, game.tileMap.scrollX / TileMap.tileSize + 20, new int[] {20, 21, 22});
        // The view is set 300 pixels before the breaker so the bike hits it at the speed built up;
        // the crash costs one life.
        game.tileMap.scrollX = breaker * TileMap.tileSize - 300;
        int lives = LevelConfig.lives;
        Game.waitFor("a crash", new Game.Condition() {
            public boolean holds() {
                return game.player.crashed;
            }
        });
        assertEquals(lives - 1, LevelConfig.lives);
        // In career the player comes back after the crash: neither crashed nor falling.
        Game.waitFor("the respawn", new Game.Condition() {
            public boolean holds() {
                return !game.player.crashed && !game.player.falling;
            }
        });
    }

    @Test
    public void pauseStopsTheRace() {
        GamePlayScreen game = driveFast(2);
        Game.tap(PAUSE[0], PAUSE[1]);
        // The scroll is read after the pause tap and must stay the same for 500 ms.
        int scroll = game.tileMap.scrollX;
        Game.sleep(500);
        assertEquals(scroll, game.tileMap.scrollX);
    }

    @Test
    public void aSpeedBreakerInTheFarLanesLetsARiderInTheNearLanePass() {
        final GamePlayScreen game = driveFast(2);
        int from = game.tileMap.scrollX / TileMap.tileSize + 20;
        int far = -1;
        // Looks from 20 columns ahead for a breaker whose left neighbour passes
        // MapData.isHazardId. The outer loop stops after the column where one is found.
        for (int col = from; far == -1 && col < TileMap.colCount; col++) {
            for (int row = 0; row < TileMap.rowCount; row++) {
                int id = game.tileMap.tiles[row][col];
                if (id >= 20 && id <= 22 && MapData.isHazardId(game.tileMap.tiles[row][col - 1])) {
                    far = col;
                }
            }
        }
        // The view is set 300 pixels before that breaker, and the test waits until the scroll is
        // 100 pixels past it.
        game.tileMap.scrollX = far * TileMap.tileSize - 300;
        final int passed = far * TileMap.tileSize + 100;
        Game.waitFor("the breaker passed", new Game.Condition() {
            public boolean holds() {
                return game.tileMap.scrollX > passed;
            }
        });
        // The player, in the nearest lane, lane 4, must pass without crashing or falling.
        assertFalse(game.player.crashed || game.player.falling);
    }
}
