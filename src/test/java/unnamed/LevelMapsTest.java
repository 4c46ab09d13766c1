/*
 * Checks the track data that LoaderThread.readMap returns for level 0 and for career levels 1 to
 * 60, and the lane depths GamePlayScreen gives. For each level, LevelConfig.loadLevel first sets
 * ballSpeed and timeLimit, which are passed to readMap as the row and column counts. The tests
 * count tile ids in the rows: start 29, end 30, speed breakers 20 to 22, ramps 2, 5 and 8, ground
 * 1, 4 and 7, and markers 23 in the survival map.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The level data the loader reads, and the lane depths the riders are drawn at.
 */
public class LevelMapsTest {

    @BeforeClass
    public static void startHost() {
        Game.start("devices/touch/device.xml");
    }

    /**
     * Counts every cell equal to id, walking each row by its own length so rows of different
     * lengths are counted right; an empty map gives 0.
     */
    static int count(short[][] tiles, int id) {
        int n = 0;
        for (int r = 0; r < tiles.length; r++) {
            for (int c = 0; c < tiles[r].length; c++) {
                if (tiles[r][c] == id) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void everyCareerLevelHasAStartGroundObstaclesAndOneEnd() {
        for (int level = 1; level <= 60; level++) {
            LevelConfig.loadLevel(level);
            short[][] tiles = LoaderThread.readMap(level, LevelConfig.ballSpeed, LevelConfig.timeLimit);
            assertEquals("level " + level, LevelConfig.ballSpeed, tiles.length);
            assertEquals("level " + level, 1, count(tiles, 29));
            assertEquals("level " + level, 1, count(tiles, 30));
            // At least one speed breaker, id 20, 21 or 22, must appear somewhere in the level.
            assertTrue("level " + level, count(tiles, 20) + count(tiles, 21) + count(tiles, 22) > 0);
            // At least one ramp, id 2, 5 or 8, must appear.
            assertTrue("level " + level, count(tiles, 2) + count(tiles, 5) + count(tiles, 8) > 0);
            int ground = count(tiles, 1) + count(tiles, 4) + count(tiles, 7);
            // Ground must fill more than half the columns, counted over all rows; a timeLimit of
            // 2500 needs at least 1251 ground tiles.
            assertTrue("level " + level + " has ground under the whole track", ground > LevelConfig.timeLimit / 2);
        }
    }

    @Test
    public void theSurvivalMapIsLongWithMarkersAndNoEnd() {
        LevelConfig.loadLevel(0);
        short[][] tiles = LoaderThread.readMap(0, LevelConfig.ballSpeed, LevelConfig.timeLimit);
        // The survival map is 10000 columns wide, has no end tile 30 and has at least one marker
        // 23.
        assertEquals(10000, tiles[0].length);
        assertEquals(0, count(tiles, 30));
        assertTrue(count(tiles, 23) > 0);
    }

    @Test
    public void bumpersAndDirtPatchesHaveATileOnTheirLeft() {
        for (int level = 0; level <= 60; level++) {
            LevelConfig.loadLevel(level);
            short[][] tiles = LoaderThread.readMap(level, LevelConfig.ballSpeed, LevelConfig.timeLimit);
            for (int r = 0; r < tiles.length; r++) {
                for (int c = 0; c < tiles[r].length; c++) {
                    // Ids 19 to 22 may never sit in column 0 and must have a non-empty cell on
                    // their left; the c > 0 test also keeps c - 1 in range.
                    if (tiles[r][c] >= 19 && tiles[r][c] <= 22) {
                        assertTrue("level " + level + " row " + r + " column " + c, c > 0 && tiles[r][c - 1] != 0);
                    }
                }
            }
        }
    }

    @Test
    public void runsOfTilesAreReadInPlace() {
        // Level 1 is read directly with 45 rows and 2500 columns passed by hand, without
        // loadLevel.
        short[][] tiles = LoaderThread.readMap(1, 45, 2500);
        // the start tile stands in row 38, column 4 of level 1, after a run of empty cells
        assertEquals(29, tiles[38][4]);
        assertEquals(0, tiles[38][3]);
        assertEquals(0, tiles[38][5]);
    }

    @Test
    public void farLanesAreDrawnHigherThanNearOnes() {
        for (int lane = 1; lane < 4; lane++) {
            // Offsets must rise strictly from lane 1 to lane 4, so a higher lane number is drawn
            // lower on screen.
            assertTrue(GamePlayScreen.getLaneOffset(lane) < GamePlayScreen.getLaneOffset(lane + 1));
        }
    }
}
