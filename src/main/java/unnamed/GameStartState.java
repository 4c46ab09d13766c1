/*
 * A transition screen that draws nothing and ignores input, pause and back. All of its work
 * happens in update, which hands control on to scene 200.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/*
 * Sets the game mode, loads level 0 and switches to the game play scene.
 */

final class GameStartState extends BaseScreen {


    public GameStartState() {
    }

    public final void update() {
        GameManager.playClick();
        // 602 is the mode that TileMap.scroll tests before its wrap-around and that TileMap.draw
        // tests before handling tile 23.
        GamePlayScreen.gameMode = 602;
        LevelConfig.loadLevel(0);
        GameManager.changeScene(200);
    }

    public final void render(Graphics g) {
    }

    public final void keyPressed(int keyCode) {
    }

    public final void keyReleased(int keyCode) {
    }

    public final void pointerPressed(int pointerId, int x, int y) {
    }

    public final void pointerDragged(int pointerId, int x, int y) {
    }

    public final void pointerReleased(int pointerId, int x, int y) {
    }

    public final void onBack() {
    }

    public final void onGesture(int gesture, int param) {
    }

    public final void onPause() {
    }

    public final void release() {
    }

    public final void onResume() {
    }
}
