/*
 * Holds per-tile data, an id and a position, plus static lookup tables that classify tile ids and
 * the raw map bytes. loadTables must run before any predicate, since every table starts null.
 * releaseTables nulls most of them afterwards. isMapId uses a binary search; the ground, wall,
 * left and right checks go through MathUtils.containsSortedShort; the remaining checks are linear
 * scans. Some predicates return false for a null tile, while others dereference it directly.
 */
package unnamed;

import com.taltavik.platform.ResourceReader;

public final class MapData {

    public int tileId;
    public Point2 position;
    /**
     * Kept in ascending order because isMapId binary-searches it.
     */
    public static int[] mapIds;
    public static byte[][] mapData;
    private static short[] groundTiles;
    public static short[] wallTiles;
    private static short[] leftTiles;
    private static short[] rightTiles;
    private static short[] blockTiles;
    private static short[] pipeTiles;
    private static short[] bonusTiles;
    public static short[] solidTiles;
    public static short[] platformTiles;
    private static short[] doorTiles;

    public MapData() {
        position = new Point2(0, 0);
    }

    public static void loadTables() {
        short[] tileRange = new short[] {19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71, 72};
        groundTiles = new short[] {11, 12, 14, 15, 17, 18};
        leftTiles = new short[] {2, 5, 8, 11, 14, 17};
        rightTiles = new short[] {3, 6, 9, 12, 15, 18};
        wallTiles = new short[] {1, 4, 7};
        blockTiles = new short[] {46, 49, 52};
        pipeTiles = new short[] {55, 58, 61};
        bonusTiles = new short[] {64, 67, 70};
        doorTiles = new short[] {10, 13, 16};
        solidTiles = new short[] {19, 20, 21, 22, 29, 30};
        platformTiles = new short[] {20, 21, 22};
        mapIds = new int[] {2, 3, 5, 6, 8, 9};
        // Six slots share two loaded byte arrays: slots 0, 2 and 4 all reference the first file's
        // bytes, and slots 1, 3 and 5 the second's.
        mapData = new byte[mapIds.length][];
        mapData[0] = ResourceReader.readBytes("/Maps/2.map");
        mapData[1] = ResourceReader.readBytes("/Maps/3.map");
        mapData[2] = mapData[4] = mapData[0];
        mapData[3] = mapData[5] = mapData[1];
    }

    /**
     * For example, id 6 checks mid 2 (5), then mid 4 (8), then mid 3 (6) and returns true. Id 4
     * checks mid 2 (5), mid 0 (2) and mid 1 (3), then low = 2 > high = 1, so it returns false.
     */
    public static boolean isMapId(MapData tile) {
        if (tile == null) {
            return false;
        }
        int low = 0;
        int high = mapIds.length - 1;
        while (low <= high) {
            int mid = (low + high) / 2;
            if (tile.tileId > mapIds[mid]) {
                low = mid + 1;
                continue;
            }
            if (tile.tileId < mapIds[mid]) {
                high = mid - 1;
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * There is no null check here, so a null tile throws a NullPointerException; the same holds
     * for isRightTile and isSolidTile.
     */
    public static boolean isGroundTile(MapData tile) {
        return MathUtils.containsSortedShort(groundTiles, tile.tileId);
    }

    public static boolean isWallTile(MapData tile) {
        if (tile == null) {
            return false;
        }
        return MathUtils.containsSortedShort(wallTiles, tile.tileId);
    }

    public static boolean isLeftTile(MapData tile) {
        if (tile == null) {
            return false;
        }
        return MathUtils.containsSortedShort(leftTiles, tile.tileId);
    }

    public static boolean isRightTile(MapData tile) {
        return MathUtils.containsSortedShort(rightTiles, tile.tileId);
    }

    /**
     * A linear scan; the ids 20 to 22 appear in both this table and platformTiles.
     */
    public static boolean isSolidTile(MapData tile) {
        int i = 0;
        while (i < solidTiles.length) {
            if (tile.tileId == solidTiles[i]) {
                return true;
            }
            ++i;
        }
        return false;
    }

    public static boolean isDoorTile(MapData tile) {
        if (tile == null) {
            return false;
        }
        int i = 0;
        while (i < doorTiles.length) {
            if (tile.tileId == doorTiles[i]) {
                return true;
            }
            ++i;
        }
        return false;
    }

    /**
     * A null tile counts as not background. Otherwise only ids above 19 do: id 19 gives false and
     * id 20 gives true.
     */
    public static boolean isNotBackground(MapData tile) {
        if (tile == null || tile.tileId > 19) {
            return true;
        }
        return false;
    }

    /**
     * blockTiles, pipeTiles, bonusTiles and platformTiles are not cleared, so isBlockId,
     * isHazardId and isBonusId still answer after this call.
     */
    public static void releaseTables() {
        mapData = null;
        mapIds = null;
        groundTiles = null;
        wallTiles = null;
        leftTiles = null;
        rightTiles = null;
        solidTiles = null;
        doorTiles = null;
    }

    /**
     * These three checks take a raw id rather than a MapData, so there is no null case. They match
     * 46/49/52, 55/58/61 and 64/67/70 respectively.
     */
    public static boolean isBlockId(int id) {
        int i = 0;
        while (i < blockTiles.length) {
            if (id == blockTiles[i]) {
                return true;
            }
            ++i;
        }
        return false;
    }

    public static boolean isHazardId(int id) {
        int i = 0;
        while (i < pipeTiles.length) {
            if (id == pipeTiles[i]) {
                return true;
            }
            ++i;
        }
        return false;
    }

    public static boolean isBonusId(int id) {
        int i = 0;
        while (i < bonusTiles.length) {
            if (id == bonusTiles[i]) {
                return true;
            }
            ++i;
        }
        return false;
    }

}
