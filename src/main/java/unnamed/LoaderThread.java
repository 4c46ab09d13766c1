package unnamed;

import com.taltavik.platform.ResourceReader;

/**
 * Loads a level while the game screen shows its loading background: the map, the tile and object
 * bitmaps it uses, the riders' animations, the slope tables, the sounds and the HUD layout. Then
 * it builds the scene on the game screen and marks it loaded.
 */
final class LoaderThread extends Thread {

    public void run() {
        // The game screen is made right after this thread starts.
        while (!(GameCanvas.currentScreen instanceof GamePlayScreen)) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the thread with nothing loaded and the screen never started.
                return;
            }
        }
        GamePlayScreen game = (GamePlayScreen) GameCanvas.currentScreen;
        try {
            LevelConfig.resetState();
            MapData.loadTables();
            TileMap tileMap = new TileMap(game, LevelConfig.timeLimit, LevelConfig.ballSpeed);
            tileMap.tiles = readMap(LevelConfig.currentLevel, LevelConfig.ballSpeed, LevelConfig.timeLimit);
            // For example, 40 columns of 16-pixel tiles make a map 640 pixels wide.
            tileMap.mapWidth = TileMap.colCount * TileMap.tileSize;
            tileMap.mapHeight = TileMap.rowCount * TileMap.tileSize;
            // The tile and object loads read the grid, so the map must be read first.
            GamePlayResources.loadTileMap(tileMap.getTileTypes());
            GamePlayResources.loadMapObjectBitmaps(tileMap.getCollidableTileIds());
            GamePlayResources.loadPlayerAnimations();
            GamePlayResources.layoutHud();
            SoundLoader.loadSounds();
            game.start(tileMap, new GameBackground(GamePlayScreen.BACKGROUND, game));
        } catch (Exception e) {
            // Any failure is only printed, and start is never reached.
            e.printStackTrace();
        }
    }

    /**
     * A level map is a text file of one line per row; each line is a comma-separated list of runs,
     * "id*count" or a single "id".
     */
    static short[][] readMap(int level, int rows, int cols) {
        // Rows missing from the file stay all zero, and lines past the row count are ignored.
        String text = ResourceReader.readText("/Maps/Levels/" + level + ".txt");
        short[][] tiles = new short[rows][cols];
        int row = 0;
        int start = 0;
        while (row < rows && start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end == -1) {
                end = text.length();
            }
            String line = text.substring(start, end).trim();
            // Steps past the newline; trim above also drops a trailing carriage return.
            start = end + 1;
            int col = 0;
            int runStart = 0;
            while (runStart < line.length()) {
                int runEnd = line.indexOf(',', runStart);
                if (runEnd == -1) {
                    runEnd = line.length();
                }
                String run = line.substring(runStart, runEnd);
                runStart = runEnd + 1;
                int star = run.indexOf('*');
                // For example, "3*2,5" writes 3, 3, 5. An empty run, as in ",,", fails to parse
                // and throws.
                short id = Short.parseShort(star == -1 ? run : run.substring(0, star));
                int count = star == -1 ? 1 : Integer.parseInt(run.substring(star + 1));
                // Runs past the last column are dropped, and a count of zero or less writes
                // nothing.
                for (int i = 0; i < count && col < cols; i++) {
                    tiles[row][col++] = id;
                }
            }
            row++;
        }
        return tiles;
    }
}
