/*
 * Shows a scrolling credits screen. The first update opens a loading dialog and returns; the next
 * takes the shared fonts, hides the dialog and sets loaded. Each later update moves scrollY up by
 * scrollStep unless a touch is held. Once the text passes a height derived from both arrays, it
 * wraps back to the bottom edge. Keys and touch add manual scrolling. render draws the background,
 * then the heading and body columns on one shared row grid, then the back button at the
 * bottom-left.
 */
package unnamed;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DialogUtil;
import javax.microedition.lcdui.Graphics;

public final class CreditsScreen
        extends BaseScreen {

    /**
     * Pixels added to or taken from scrollY on each update while a scroll key is held. This is on
     * top of the automatic drift, and it is computed once because it is static.
     */
    private static int scrollSpeed = GameManager.percentToHeight(2.08f);

    private Bitmap backButton;
    private Bitmap loadingBackground;
    /**
     * Headings and body text are parallel columns: row i of each array is drawn at the same
     * height. A blank entry in one array leaves room for text in the other.
     */
    private String[][] headingLines;
    private String[][] bodyLines;

    private int lineY;
    private int scrollY;
    private int lastTouchY;
    /**
     * Automatic upward drift per update while no touch is held.
     */
    private int scrollStep;
    private boolean loaded;
    /**
     * Set on pointer press and cleared on drag; while it is set, the automatic drift stops.
     * pointerReleased leaves it set, so a press without a drag keeps the text still until the next
     * drag.
     */
    private boolean touchHeld;
    private boolean scrollingUp;
    private boolean scrollingDown;
    private SpriteFont headingFont;
    private SpriteFont bodyFont;

    public CreditsScreen() {
        scrollY = 0;
        scrollStep = 1;
        // Starts the first row at the bottom edge of the screen, so the credits scroll in from
        // below.
        scrollY = GameCanvas.screenHeight;
        touchHeld = false;
        headingLines = new String[][] {{"Stunt Extreme"}, {""}, {""}, {""}, {"Copyright 2015"}, {"Example Studio"}, {""}, {""}, {"Info & Support"}, {""}, {""}, {""}, {"Privacy Policy"}, {""}, {""}, {"Disclaimer"}, {""}, {""}, {""}, {""}, {""}, {""}, {""}, {""}, {""}, {"Credits"}, {""}, {"Project Lead"}, {""}, {""}, {""}, {"Programmer"}, {""}, {""}, {""}, {"Artist"}, {""}, {""}, {""}, {""}, {""}, {"Quality"}, {"Assurance"}, {""}, {"Facebook"}, {""}, {""}, {"Thank You!"}};
        bodyLines = new String[][] {{""}, {""}, {"Version 1.0.0"}, {""}, {""}, {""}, {""}, {""}, {""}, {"www.examplestudio.example"}, {"support@examplestudio.example"}, {""}, {""}, {"www.examplestudio.example/privacy"}, {""}, {""}, {"This software is"}, {"without warranty"}, {"of any kind. Please"}, {"visit our website"}, {"for more details."}, {""}, {""}, {""}, {""}, {""}, {""}, {""}, {"Alex Morgan"}, {"Jordan Lee"}, {""}, {""}, {"Chris Taylor"}, {"Alex Morgan"}, {""}, {""}, {"Sam Carter"}, {"Jordan Lee"}, {"Pat Rivera"}, {"Dana Brooks"}, {""}, {""}, {""}, {"Jordan Lee"}, {""}, {"fb.com/ExampleStudio"}};
        backButton = new Bitmap("/Images/GUI/back_button.png");
        loadingBackground = new Bitmap("/Images/GUI/GamePlayView/loadingbg.png");
        new Point2(0, GameCanvas.screenHeight - backButton.getHeight());
        loaded = false;
    }

    @Override
    public void update() {
        // Loading spans two updates, carried by the shared GameCanvas.dialogShown flag. If no
        // dialog is up, one is shown and update returns so the dialog can appear. On the following
        // call the fonts are taken, the dialog is hidden and the flag is cleared.
        if (!loaded) {
            if (!GameCanvas.dialogShown) {
                GameCanvas.dialogShown = true;
                DialogUtil.showLoadingDialog();
                return;
            }
            bodyFont = GameManager.scoreFont;
            headingFont = GameManager.gameplayFont;
            DialogUtil.hideDialog();
            loaded = true;
            GameCanvas.dialogShown = false;
        }
        if (!touchHeld) {
            scrollY -= scrollStep;
        }
        // The shift binds after the addition, so the bound is (total rows << 1) / 2, which is just
        // the total row count, times the line height. For example, 10 + 10 rows with a line height
        // of 20 gives 40 / 2 = 20, and 20 × 20 = 400, so the text wraps once scrollY <= -400.
        if (scrollY <= -((headingLines.length + bodyLines.length << 1) / 2 * headingFont.getLineHeight())) {
            scrollY = GameCanvas.screenHeight;
        }
        if (scrollingUp) {
            scrollY -= scrollSpeed;
        }
        // If both scroll keys are held, the two moves cancel out.
        if (scrollingDown) {
            scrollY += scrollSpeed;
        }
    }

    @Override
    public void render(Graphics graphics) {
        // headingFont and bodyFont are still null until update loads them, so only a black screen
        // with white loading text is drawn.
        if (!loaded) {
            String loadingText = "Loading...";
            Bitmap.fillRectRgb(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0, 0, 0);
            Bitmap.drawStringWhite(graphics, loadingText, GameCanvas.screenWidth / 2 - loadingText.length() / 2, GameCanvas.screenHeight / 2, 255, 255, 255);
            return;
        }
        Bitmap.drawImageAtPixel(graphics, loadingBackground, GameCanvas.screenWidth / 2 - loadingBackground.getWidth() / 2, GameCanvas.screenHeight / 2 - loadingBackground.getHeight() / 2);
        for (int i = 0; i < headingLines.length; ++i) {
            if (headingLines == null) {
                return;
            }
            // Rows are spaced 1.5 line heights apart. For example, a line height of 20 gives 30
            // pixels per row, so row 4 sits 120 pixels below scrollY.
            lineY = i * (headingFont.getLineHeight() * 3 / 2) + scrollY;
            // Below 200 pixels of width, centring measures the upper-cased text that is drawn;
            // otherwise it measures the text as stored.
            if (GameCanvas.screenWidth < 200) {
                headingFont.drawString(headingLines[i][0].toUpperCase(), graphics, GameCanvas.screenWidth / 2 - headingFont.getStringWidth(headingLines[i][0].toUpperCase()) / 2, lineY);
            } else {
                headingFont.drawString(headingLines[i][0].toUpperCase(), graphics, GameCanvas.screenWidth / 2 - headingFont.getStringWidth(headingLines[i][0]) / 2, lineY);
            }
        }
        for (int j = 0; j < bodyLines.length; ++j) {
            if (bodyLines == null) {
                return;
            }
            // Uses the heading font's line height, so body rows line up with heading rows of the
            // same index.
            int bodyY = j * (headingFont.getLineHeight() * 3 / 2) + scrollY;
            if (GameCanvas.screenWidth < 200) {
                bodyFont.drawString(bodyLines[j][0].toUpperCase(), graphics, GameCanvas.screenWidth / 2 - bodyFont.getStringWidth(bodyLines[j][0].toUpperCase()) / 2, bodyY);
            } else {
                bodyFont.drawString(bodyLines[j][0].toUpperCase(), graphics, GameCanvas.screenWidth / 2 - bodyFont.getStringWidth(bodyLines[j][0]) / 2, bodyY);
            }
        }
        // Drawn last so the button stays above the scrolling text.
        Bitmap.drawImageAtPixel(graphics, backButton, 0, GameCanvas.screenHeight - backButton.getHeight());
    }

    @Override
    public void keyPressed(int keyCode) {
        // Key 101 leaves the screen. Keys 114 and 115 start manual scrolling, and keyReleased
        // clears it.
        if (keyCode == 101) {
            CreditsScreen.goBack();
        }
        if (keyCode == 114) {
            scrollingUp = true;
        }
        if (keyCode == 115) {
            scrollingDown = true;
        }
    }

    @Override
    public void keyReleased(int keyCode) {
        if (keyCode == 114) {
            scrollingUp = false;
        }
        if (keyCode == 115) {
            scrollingDown = false;
        }
    }

    @Override
    public void pointerPressed(int pointer, int x, int y) {
        // The hit zone is the back button grown by half its size from the bottom-left corner. For
        // a 40×40 button, 40 + 50 × 40 / 100 = 60, so a tap counts when 0 < x < 60 and
        // screenHeight − 60 < y < screenHeight.
        if (x > 0 && x < backButton.getWidth() + 50 * backButton.getWidth() / 100 && y > GameCanvas.screenHeight - (backButton.getHeight() + 50 * backButton.getHeight() / 100) && y < GameCanvas.screenHeight) {
            CreditsScreen.goBack();
        }
        // Recorded even when the back button was hit; pointerReleased uses it as the drag origin.
        lastTouchY = y;
        touchHeld = true;
    }

    @Override
    public void pointerDragged(int pointer, int x, int y) {
        touchHeld = false;
    }

    @Override
    public void pointerReleased(int pointer, int x, int y) {
        // Moves the text by half the distance from press to release. For example, a press at y =
        // 300 and a release at y = 200 add −50, which scrolls the text up.
        scrollY += (y - lastTouchY) / 2;
        lastTouchY = y;
    }

    /**
     * Shared by the back key, the back-button tap and onBack. The scene changes first, then the
     * click sound plays.
     */
    private static void goBack() {
        GameManager.changeScene(201);
        GameManager.playClick();
    }

    @Override
    public void onBack() {
        CreditsScreen.goBack();
    }

    @Override
    public void onPause() {
        // Both pause and resume act only when sound is enabled and menu music exists.
        if (GameManager.soundEnabled & GameManager.menuMusic != null) {
            GameManager.menuMusic.reload();
        }
    }

    @Override
    public void onResume() {
        if (GameManager.soundEnabled !=  false && GameManager.menuMusic != null) {
            GameManager.menuMusic.play();
        }
    }

    @Override
    public void onGesture(int gesture, int param) {
    }

    @Override
    public void release() {
        // After this, update and render would dereference the nulled arrays and fonts, so the
        // screen must not be updated or drawn again.
        backButton = null;
        loadingBackground = null;
        headingLines = null;
        bodyLines = null;
        bodyFont = null;
        headingFont = null;
    }
}
