package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GamePlayScreen extends BaseScreen {
    public static int gameMode = 601;
    public PlayerCharacter player;
    public RivalRacer[] trailers;
    public TileMap tileMap;
    public GameBackground background;
    public boolean nitrousPressed, nitrousTouchHeld, stuntPressed, stuntTouchHeld, brakeHeld, leftTouchHeld;

    public static int getLaneOffset(int lane) { return 0; }
    public static void showFloatingTextAtCenter(String text) {}
    public static void showScorePopup(int points) {}
    public static void tilt(double x, double min, double max) {}
    public void nextHelpPage() {}
    public void resetHelp() {}
    public void showNullBackgroundError(int column) {}
    public void onShow() {}
    public void onHide() {}
    public void onLevelLoad() {}
    public void onLevelFinished() {}
    public void showMainMenu() {}

    public void update() {}
    public void render(Graphics g) {}
    public void keyPressed(int key) {}
    public void keyReleased(int key) {}
    public void pointerPressed(int id, int x, int y) {}
    public void pointerDragged(int id, int x, int y) {}
    public void pointerReleased(int id, int x, int y) {}
    public void onBack() {}
    public void onHide(int cause, int param) {}
    public void onPause() {}
    public void onResume() {}
    public void release() {}
}
