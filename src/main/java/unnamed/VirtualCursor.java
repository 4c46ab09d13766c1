package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The pointer of keypad phones: the arrow keys move it while held, and the screens turn the fire
 * key into a tap at its position. It shows only after init, which the game runs on devices
 * without touch input.
 */
public final class VirtualCursor {

    /**
     * Screens read this position when the fire key acts as a tap.
     */
    public static Point2 position = new Point2();
    private static boolean enabled;
    private static boolean up, down, left, right;
    private static final int speed = 6;

    public static void init() {
        enabled = true;
        // Starts at the screen centre, for example 120, 160 on a 240 by 320 screen.
        position.set(GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2);
    }

    public static void update() {
        if (!enabled) {
            return;
        }
        // Moves six pixels per update while a key is held. Two diagonal keys move both ways, and
        // opposite keys cancel.
        if (left) position.x -= speed;
        if (right) position.x += speed;
        if (up) position.y -= speed;
        if (down) position.y += speed;
        // Keeps the tip on screen: on a 240-pixel-wide screen x stays within 0 to 239.
        position.x = Math.max(0, Math.min(GameCanvas.screenWidth - 1, position.x));
        position.y = Math.max(0, Math.min(GameCanvas.screenHeight - 1, position.y));
    }

    public static void keyPressed(int key) {
        // Keys are tracked even before init; only update and render check enabled.
        setKey(key, true);
    }

    public static void keyReleased(int key) {
        setKey(key, false);
    }

    private static void setKey(int key, boolean held) {
        // Other codes are ignored, so any key may be passed in.
        switch (key) {
            case 114: up = held; break;
            case 115: down = held; break;
            case 116: left = held; break;
            case 117: right = held; break;
        }
    }

    public static void render(Graphics g) {
        if (!enabled) {
            return;
        }
        int x = (int) position.x, y = (int) position.y;
        g.setColor(0, 0, 0);
        // The arrow's tip is at the position, so the tap point matches what is drawn.
        g.fillTriangle(x, y, x, y + 14, x + 9, y + 10);
        g.setColor(255, 255, 255);
        g.drawLine(x + 1, y + 3, x + 1, y + 11);
    }
}
