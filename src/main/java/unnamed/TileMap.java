/*
 * Holds a level's grid of short tile ids, indexed [row][column], and a pixel scroll offset into
 * it. draw paints the visible tiles and also acts as the spawner. The first time a special tile
 * (19–22, 23 in mode 602, 28, 29, 30) comes into drawing range, it adds a game object or fires a
 * game callback and marks the cell in tileTriggered, so it fires once until resetTriggered clears
 * the flags. tileInfoAtPixel maps a screen point to the tile under it. The caller must assign
 * tiles, and the static counts, size and flags are set by the latest constructed map.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DialogUtil;

public class TileMap {

    private GamePlayScreen game;
    /**
     * A single MapData reused by every tileInfoAtPixel call, so each returned result is
     * overwritten by the next query.
     */
    private MapData tileInfo;
    public int scrollX;
    public int scrollY;
    public int mapWidth;
    public int mapHeight;
    public short[][] tiles;
    /**
     * Set once a special cell's object or callback has fired. draw then skips the spawn, and for
     * ids 19 to 22 it only shows the tile to their left.
     */
    private static boolean[][] tileTriggered;
    public static int rowCount;
    public static int colCount;
    public static int tileSize;

    /**
     * Creates a new instance of TileMap
     */
    public TileMap(GamePlayScreen game, int cc, int rc) {
        this.game = game;
        // These statics are shared by every TileMap and by the static resetTriggered, so building
        // a new map resizes them for all.
        TileMap.colCount = cc;
        TileMap.rowCount = rc;
        tileTriggered = new boolean[rowCount][colCount];
        // Tile size follows screen width: 360 pixels gives 32, 160 gives 10, and any other width
        // gives 20.
        if (GameCanvas.screenWidth == 360) {
            tileSize = 32;
        } else if (GameCanvas.screenWidth == 160) {
            tileSize = 10;
        } else {
            tileSize = 20;
        }
        tileInfo = new MapData();
    }

    /**
     * Scrolls by whole pixels, since the fractional part of each delta is dropped. The left edge
     * is clamped at 0. The right edge is clamped only when LevelConfig.currentLap equals
     * LevelConfig.scale.
     */
    public final void scroll(float dx, float dy) {
        scrollX += (int) dx;
        if (scrollX < 0) {
            scrollX = 0;
        } else if ((scrollX > mapWidth - GameCanvas.viewportWidth) && LevelConfig.currentLap == LevelConfig.scale) {
            scrollX = mapWidth - GameCanvas.viewportWidth;
        }
        scrollY += (int) dy;
        if (scrollY > mapHeight - GameCanvas.screenWidth) {
            scrollY = mapHeight - GameCanvas.screenWidth;
        }

        // With tileSize 20 this fires at scrollX 199400. Triggers are cleared so special tiles
        // spawn again as they come back into view, and then isGameOver is set.
        if (GamePlayScreen.gameMode == 602 && scrollX >= 9970 * TileMap.tileSize) {
            // jump back to one of two earlier map positions
            resetTriggered();
            GameScene.isGameOver = true;
            // Picks the target column, 1676 or 7692 tiles, converted to pixels. Only results 0 and
            // 1 are handled; any other result leaves scrollX as it is.
            switch (DialogUtil.randomInt(2)) {
                case 0:
                    scrollX = 1676 * TileMap.tileSize;
                    break;
                case 1:
                    scrollX = 7692 * TileMap.tileSize;
                    break;
            }
        }
    }

    public final void draw(Graphics g, int screenX, int screenY, int width, int height) {
        // (0 / tileSize) is always 0, so the start is minus the pixel offset into the first
        // visible column. Example: scrollX 45 with tileSize 20 gives start -5, end width + 15 and
        // first column 2. At scrollX 40 the start is 0 and no extra column is drawn.
        int scrollXStart = -(scrollX % tileSize) + (0 / tileSize) * tileSize;
        int scrollXEnd = scrollXStart + width + ((scrollXStart == 0) ? 0 : tileSize);
        int mScrollXStart = 0;
        mScrollXStart = ((scrollX / tileSize) + (0 / tileSize));

        int scrollYStart = -(scrollY % tileSize) + (0 / tileSize) * tileSize;
        int scrollYEnd = scrollYStart + height + ((scrollYStart == 0) ? 0 : tileSize);
        int mScrollYStart = 0;
        mScrollYStart = ((scrollY / tileSize) + (0 / tileSize));

        try {

            // x and y are screen pixels, while mScrollXStart and mScrollYStart are the matching
            // map column and row; each advances by one per tileSize step.
            for (int y = scrollYStart; y < scrollYEnd; y += tileSize) {
                // Reset for each row, because the inner loop leaves it past the last column.
                mScrollXStart = ((scrollX / tileSize) + (0 / tileSize));

                for (int x = scrollXStart; x < scrollXEnd; x += tileSize) {
                    // Columns outside the map draw nothing but still advance at the bottom of the
                    // loop.
                    if (mScrollXStart >= 0 && mScrollXStart < colCount) {
                        short tile = 0;
                        // Screen rows below the map's last row are each filled from map row
                        // LevelConfig.ballSpeed - 1, and no spawning happens there.
                        if (mScrollYStart >= rowCount) {//drawing background backup
                            if ((tile = tiles[LevelConfig.ballSpeed - 1][mScrollXStart]) > 0) {

                                Bitmap.drawImageAtPixel(g, GamePlayResources.tileBitmaps[tile - 1], x, y);
                            }
                            // continue skips the increment at the bottom of the loop, so each
                            // early exit advances the column itself.
                            mScrollXStart++;
                            continue;
                        }

                        // Rows above the map, with a negative index, draw nothing.
                        if (mScrollYStart >= 0) {
                            // Ids above defaultLaneCount * defaultTrackCount are skipped.
                            if (tiles[mScrollYStart][mScrollXStart] > GamePlayResources.defaultLaneCount * GamePlayResources.defaultTrackCount) {
                                mScrollXStart++;
                                continue;
                            }
                            // A fired 19 to 22 cell shows the tile from the column to its left.
                            // Such a cell in column 0 would index column -1 and end the frame's
                            // drawing through the catch. Other fired cells draw nothing.
                            if (tileTriggered[mScrollYStart][mScrollXStart]) {
                                if ((tiles[mScrollYStart][mScrollXStart] >= 20 && tiles[mScrollYStart][mScrollXStart] <= 22)) {
                                    Bitmap.drawImageAtPixel(g, GamePlayResources.tileBitmaps[tiles[mScrollYStart][mScrollXStart - 1] - 1], x, y);
                                } else if (tiles[mScrollYStart][mScrollXStart] == 19) {
                                    Bitmap.drawImageAtPixel(g, GamePlayResources.tileBitmaps[tiles[mScrollYStart][mScrollXStart - 1] - 1], x, y);
                                }
                                mScrollXStart++;
                                continue;
                            }

                            // Tile 29 is marked fired even when boostReady is false, so it is not
                            // retried while the cell stays in view.
                            if (tiles[mScrollYStart][mScrollXStart] == 29) {
                                if (game.player.boostReady) {
                                    GameScene.objects.add(new SpawnedObject(x, y, game));
                                }
                                tileTriggered[mScrollYStart][mScrollXStart] = true;
                            } else if (tiles[mScrollYStart][mScrollXStart] == 23 && GamePlayScreen.gameMode == 602) {
                                game.showNullBackgroundError(mScrollXStart);
                                tileTriggered[mScrollYStart][mScrollXStart] = true;
                            } else if (tiles[mScrollYStart][mScrollXStart] == 28) {
                                if (LevelConfig.currentLevel == 1) {
                                    game.nextHelpPage();
                                }
                                tileTriggered[mScrollYStart][mScrollXStart] = true;

                            } else if (tiles[mScrollYStart][mScrollXStart] == 30) {//drawing level end zone
                                GameScene.objects.add(new EndOfLevelObject(x, y, game));
                                tileTriggered[mScrollYStart][mScrollXStart] = true;

                            } else if ((tiles[mScrollYStart][mScrollXStart] >= 20 && tiles[mScrollYStart][mScrollXStart] <= 22)) {
                                // Bumper and DirtLane receive the id of the tile to their left,
                                // which is the same tile draw shows for them once they have fired.
                                GameScene.objects.add(new Bumper(x, y, tiles[mScrollYStart][mScrollXStart], game, tiles[mScrollYStart][mScrollXStart - 1]));
                                tileTriggered[mScrollYStart][mScrollXStart] = true;
                            } else if (tiles[mScrollYStart][mScrollXStart] == 19) {
                                GameScene.objects.add(new DirtLane(x, y, game, tiles[mScrollYStart][mScrollXStart - 1]));
                                tileTriggered[mScrollYStart][mScrollXStart] = true;
                            } else if (tiles[mScrollYStart][mScrollXStart] != 0) {
                                // Ids index tileBitmaps from 1, and 0 is an empty cell.
                                Bitmap.drawImageAtPixel(g, GamePlayResources.tileBitmaps[tiles[mScrollYStart][mScrollXStart] - 1], x, y);
                            }
                        }
                    }
                    mScrollXStart++;
                }
                mScrollYStart++;
            }
        } catch (IndexOutOfBoundsException indexOutOfBoundsException) {
            System.out.println(("mapX: " + mScrollXStart));
            System.out.println(("mapY: " + mScrollYStart));
            System.out.println(("tile[mapY][mapX]: " + tiles[mScrollYStart][mScrollXStart]));
            indexOutOfBoundsException.printStackTrace();
        }
    }

    /**
     * Scans row by row, so the topmost, then leftmost, tile 29 wins. It returns the tile's
     * top-left corner in map pixels, ignoring scroll: row 5, column 3 with tileSize 20 gives (60,
     * 100). It returns null if the map has no 29.
     */
    public final Point2 getStartPoint(int type) {
        for (int y = 0; y < rowCount; y++) {
            for (int x = 0; x < colCount; x++) {
                if (tiles[y][x] == 29) { //value for player start point is 29
                    int px = x * tileSize;
                    int py = y * tileSize;
                    return new Point2(px, py);
                }
            }
        }
        return null;
    }

    /**
     * Collects each distinct non-zero id in scan order. cnt counts the ids found so far and is the
     * slot written in the array that MathUtils.appendInt(types, 1) returns. The inner search makes
     * the cost cells times distinct ids.
     */
    public final int[] getTileTypes() {
        int[] types = new int[0];

        int cnt = 0;
        for (int y = 0; y < rowCount; y++) {
            for (int x = 0; x < colCount; x++) {

                boolean exist = false;
                for (int i = 0; i < types.length; i++) {
                    if (types[i] == tiles[y][x]) {
                        exist = true;
                        break;
                    }
                }
                if (!exist && tiles[y][x] != 0) {
                    types = MathUtils.appendInt(types, 1);
                    types[cnt++] = tiles[y][x];
                }
            }
        }
        return types;
    }

    /**
     * Returns the distinct tile ids of the map that are listed in MapData.solidTiles.
     */
    public final int[] getCollidableTileIds() {
        int[] types = new int[0];

        int cnt = 0;
        for (int y = 0; y < rowCount; y++) {
            for (int x = 0; x < colCount; x++) {

                // Unlike getTileTypes, id 0 is not excluded here; it is kept if solidTiles
                // contains it.
                if (MathUtils.containsShort(MapData.solidTiles, tiles[y][x])) {
                    boolean exist = false;
                    for (int i = 0; i < types.length; i++) {
                        if (types[i] == tiles[y][x]) {
                            exist = true;
                            break;
                        }
                    }
                    if (!exist) {
                        types = MathUtils.appendInt(types, 1);
                        types[cnt++] = tiles[y][x];
                    }
                }
            }
        }
        return types;
    }

    /**
     * Adding the scroll turns screen pixels into map pixels, and dividing by tileSize gives the
     * cell. Example: x 25, scrollX 40 and tileSize 20 give map x 65 and column 3, so position.x is
     * 60 - 40 = 20, the cell's left edge on screen.
     */
    private MapData tileInfoAtPixel(int x, int y) {
        try {
            // Points above, below or right of the map return null before any index is used. The
            // left side is caught by the x < 0 test after shifting.
            if (y + scrollY < 0) {
                return null;
            } else if (y >= mapHeight - scrollY) {
                return null;
            } else if (x >= mapWidth - scrollX) {
                return null;
            }
            x += scrollX;
            y += scrollY;
            if (x < 0 || y < 0) {
                return null;
            }

            if (tiles[y / tileSize][x / tileSize] == 0) {
                return null;
            }
            // A 19 cell whose left neighbour is a wall tile reports the neighbour's id, matching
            // what draw shows there, while keeping its own cell position.
            if ((tiles[y / tileSize][x / tileSize] == 19 || tiles[y / tileSize][x / tileSize] == 19) && MathUtils.containsSortedShort(MapData.wallTiles, tiles[y / tileSize][x / tileSize - 1])) {
                tileInfo.tileId = tiles[y / tileSize][x / tileSize - 1];
                tileInfo.position.x = (x / tileSize) * tileSize - scrollX;
                tileInfo.position.y = (y / tileSize) * tileSize - scrollY;
            } else {
                tileInfo.tileId = tiles[y / tileSize][x / tileSize];
                tileInfo.position.x = (x / tileSize) * tileSize - scrollX;
                tileInfo.position.y = (y / tileSize) * tileSize - scrollY;
            }
        } catch (IndexOutOfBoundsException e) {
            System.out.println(("IndexOutOfRangeException: "));
            System.out.println(("x: " + x));
            System.out.println(("x: " + y));
            e.printStackTrace();
            return null;
        }
        return tileInfo;
    }

    /**
     * Clearing lets every special tile spawn its object again when draw next reaches it.
     */
    public static void resetTriggered() {
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < colCount; j++) {
                tileTriggered[i][j] = false;
            }
        }
    }

    /**
     * Also clears the static tileTriggered, so draw, resetTriggered and the mode 602 wrap in
     * scroll need a new TileMap before they run again.
     */
    public final void dispose() {
        tileTriggered = null;
        tiles = null;
        tileInfo = null;
        game = null;
    }

    /**
     * The casts truncate toward zero, so 19.9 becomes 19 and -0.9 becomes 0.
     */
    public final MapData getTileInfoAt(float x, float y) {
        return tileInfoAtPixel((int) x, (int) y);
    }

    /**
     * Rejects URLs that StringUtils.isEmpty judges empty before opening. The cast to
     * HttpConnection throws ClassCastException if Connector returns a non-HTTP connection.
     */
    public static HttpConnection openConnection(String urlString) throws IOException {
        if (StringUtils.isEmpty(urlString)) {
            throw new IllegalArgumentException("URL must not be empty.");
        }
        return (HttpConnection) Connector.open(urlString);
    }

    private TileMap() {
    }
}
