package unnamed;

import org.junit.Test;

public class ExploreTest {
    @Test
    public void explore() throws Exception {
        Game.start("devices/touch/device.xml");
        LevelConfig.loadLevel(Integer.getInteger("lvl", 2));
        GamePlayScreen.gameMode = 601;
        GameManager.changeScene(200);
        Game.waitForScreen(GamePlayScreen.class);
        Game.sleep(3000);
        GamePlayScreen g = (GamePlayScreen) GameConfig.currentScreen;
        g.pointerPressed(0, 216, 288);
        if (Boolean.getBoolean("jump")) g.tileMap.scrollX = g.tileMap.mapWidth - 1200;
        for (int i = 0; i < 150; i++) {
            PlayerCharacter p = g.player;
            System.err.println("t=" + i + " x=" + p.position.x + " y=" + p.position.y + " speed=" + p.speed + " state=" + p.animation.currentState
                + " scrollX=" + g.tileMap.scrollX + " scrollY=" + g.tileMap.scrollY + " lane=" + p.lane + " crashed=" + p.crashed + " falling=" + p.falling
                + " time=" + LevelConfig.timeScore + " lap=" + LevelConfig.difficulty + " fin=" + LevelConfig.finished + " ovl=" + GameConfig.currentScreen + " objs=" + GameScene.objects.size() + " rivals=" + g.trailers[0].position.x + "/" + g.trailers[0].lane + "," + g.trailers[1].position.x + "/" + g.trailers[1].lane + "," + g.trailers[2].position.x+ "/" + g.trailers[2].lane);
            Game.sleep(200);
        }
    }
}
