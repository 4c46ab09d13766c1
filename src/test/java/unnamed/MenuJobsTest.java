/*
 * Drives the menus of the touch device by tapping screen points and checks each outcome by waiting
 * for a screen class, sampling a pixel colour or reading game state. The four slot points and
 * three colours are shared by the menu tests. A slot shows ORANGE as a plain button, GREEN as the
 * sound button when sound is on, and GREY when it is off. Most tests call backToMenu first, so
 * each starts from a settled main menu whatever the previous test left. The last two tests call
 * game code directly instead of tapping.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Answer;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.Test;

import com.taltavik.platform.GameMIDlet;

/**
 * The menu jobs on a touch phone, tapped where the buttons are drawn.
 */
public class MenuJobsTest {

    // Points inside the four button slots of the menus, and the corner buttons
    static final int[] FIRST = {190, 220}, SECOND = {185, 242}, THIRD = {180, 264}, FOURTH = {175, 286};
    static final int ORANGE = 0xe67814, GREEN = 0x28963c, GREY = 0x5a5a64;

    @BeforeClass
    public static void startGame() {
        Game.start("devices/touch/device.xml");
    }

    static void tap(int[] point) {
        Game.tap(point[0], point[1]);
    }

    /**
     * Scene 201 is the main menu. The 1200 ms wait lets its buttons slide in, since a tap or pixel
     * read before then would hit a moving button.
     */
    static void backToMenu() {
        GameManager.changeScene(201);
        Game.waitForScreen(MenuScreen.class);
        Game.sleep(1200);
    }

    @Test
    public void startShowsTheSplashThenSlidesTheMenuButtonsIn() {
        // startScreens records the screens shown during start-up, from the splash to the menu.
        assertEquals(SplashScreen.class, Game.startScreens.firstElement());
        assertEquals(MenuScreen.class, Game.startScreens.lastElement());
        assertNotNull(GameManager.scoreFont);
        assertEquals(61, LevelConfig.levelKey.length());
        backToMenu();
        assertEquals(ORANGE, Game.pixel(FIRST[0], FIRST[1]));
        assertEquals(ORANGE, Game.pixel(FOURTH[0], FOURTH[1]));
    }

    @Test
    public void mainMenuButtonsOpenScoresHelpAndTheSubMenus() {
        backToMenu();
        // The second and third slots open the global scores and the help. The first opens the play
        // menu on the same screen, so only its pixels change.
        tap(SECOND);
        Game.waitForScreen(GlobalHiScoresView.class);
        backToMenu();
        tap(THIRD);
        Game.waitForScreen(HelpView.class);
        backToMenu();
        tap(FIRST);
        Game.sleep(1200);
        assertEquals("the play menu shows the sound button", GREEN, Game.pixel(THIRD[0], THIRD[1]));
        // On the play menu the fourth slot goes back, and the third slot turns orange again. On
        // the main menu the fourth slot opens the more menu, whose first slot opens the credits.
        tap(FOURTH);
        Game.sleep(1200);
        assertEquals(ORANGE, Game.pixel(THIRD[0], THIRD[1]));
        tap(FOURTH);
        Game.sleep(1200);
        tap(FIRST);
        Game.waitForScreen(CreditsScreen.class);
    }

    @Test
    public void playMenuOpensLevelSelectStartsSurvivalAndTogglesSound() {
        backToMenu();
        tap(FIRST);
        Game.sleep(1200);
        // Each tap toggles sound, and the colour follows at once, with no wait between the tap and
        // the check.
        tap(THIRD);
        assertFalse(GameManager.soundEnabled);
        assertEquals(GREY, Game.pixel(THIRD[0], THIRD[1]));
        tap(THIRD);
        assertTrue(GameManager.soundEnabled);
        tap(FIRST);
        Game.waitForScreen(LevelSelectView.class);
        backToMenu();
        tap(FIRST);
        Game.sleep(1200);
        // The second slot of the play menu starts survival: game mode 602 at level 0, where career
        // races run as 601.
        tap(SECOND);
        Game.waitForScreen(GamePlayScreen.class);
        assertEquals(602, GamePlayScreen.gameMode);
        assertEquals(0, LevelConfig.currentLevel);
    }

    @Test
    public void moreMenuOpensFeedbackAndMoreGames() {
        backToMenu();
        tap(FOURTH);
        Game.sleep(1200);
        tap(SECOND);
        // Feedback opens as a Form in place of the game canvas. Cancel closes it, and the canvas
        // must be shown again before the menu can be tapped.
        Form form = (Form) Game.waitForShown(Form.class);
        Answer.choose(form, "Cancel");
        Game.waitForShown(GameCanvas.class);
        Game.sleep(1200);
        tap(THIRD);
        // The third slot of the more menu opens a URL containing moreapps.
        Game.waitForUrl("moreapps");
    }

    @Test
    public void facebookOpensItsPageAndQuitAsksFirst() {
        backToMenu();
        // The bottom-left corner opens the facebook page; the top-right corner asks whether to
        // quit.
        Game.tap(10, 305);
        Game.waitForUrl("facebook.com");
        Game.tap(230, 10);
        Alert alert = (Alert) Game.waitForShown(Alert.class);
        // No keeps the game running on the menu canvas.
        Answer.choose(alert, "No");
        Game.waitForShown(GameCanvas.class);
        Game.sleep(300);
        assertTrue(GameCanvas.currentScreen instanceof MenuScreen);
        assertTrue(GameMIDlet.instance.gameCanvas.isShown());
    }

    @Test
    public void helpPagesTurnAndEndInTheMenu() {
        backToMenu();
        tap(THIRD);
        Game.waitForScreen(HelpView.class);
        // a drag across the next button turns one page
        Game.press(208, 300);
        for (int x = 212; x < 240; x += 4) {
            GameMIDlet.instance.gameCanvas.pointerDragged(x, 300);
        }
        Game.release(236, 300);
        Game.sleep(500);
        // The drag stays on help, now on its second page.
        assertTrue(GameCanvas.currentScreen instanceof HelpView);
        // Next reaches the third page. Three back taps then return to the second page, the first
        // page and the menu.
        Game.tap(220, 300);
        Game.tap(20, 300);
        Game.tap(20, 300);
        Game.tap(20, 300);
        Game.waitForScreen(MenuScreen.class);
        Game.sleep(1200);
        tap(THIRD);
        Game.waitForScreen(HelpView.class);
        // From the first page, four next taps pass pages 2, 3 and 4 and then leave for the menu,
        // so help has four pages.
        for (int i = 0; i < 4; i++) {
            Game.tap(220, 300);
        }
        Game.waitForScreen(MenuScreen.class);
    }

    @Test
    public void creditsScrollByThemselvesFollowADragAndGoBack() throws Exception {
        GameManager.changeScene(207);
        Game.waitForScreen(CreditsScreen.class);
        // scrollY is private, so it is read by reflection from the current screen.
        java.lang.reflect.Field scrollY = CreditsScreen.class.getDeclaredField("scrollY");
        scrollY.setAccessible(true);
        int before = scrollY.getInt(GameCanvas.currentScreen);
        Game.sleep(500);
        int scrolled = scrollY.getInt(GameCanvas.currentScreen);
        assertTrue("scrolls up by itself", scrolled < before);
        // Press at y 200 and release at y 100 with no drag events between: a move of 100 pixels
        // up, which must scroll at least 50 beyond the automatic scroll.
        GameMIDlet.instance.gameCanvas.pointerPressed(120, 200);
        GameMIDlet.instance.gameCanvas.pointerReleased(120, 100);
        Game.sleep(100);
        assertTrue("a drag of 100 up moves it 50", scrollY.getInt(GameCanvas.currentScreen) <= scrolled - 50);
        Game.tap(20, 300);
        Game.waitForScreen(MenuScreen.class);
    }

    @Test
    public void levelSelectPagesThroughTwelveLevelsAPageWithTheFirstTwoOpen() {
        int open = 0x326eaa, locked = 0x464646;
        backToMenu();
        tap(FIRST);
        Game.sleep(1200);
        tap(FIRST);
        Game.waitForScreen(LevelSelectView.class);
        // On the top row of page one, the first two levels are open and the third is locked.
        assertEquals(open, Game.pixel(17, 115));
        assertEquals(open, Game.pixel(76, 115));
        assertEquals(locked, Game.pixel(135, 115));
        // With twelve levels a page, pages 2 to 5 begin at levels 13, 25, 37 and 49, all locked.
        for (int page = 2; page <= 5; page++) {
            Game.tap(220, 300);
            Game.sleep(1000);
            assertEquals("page " + page, locked, Game.pixel(17, 115));
        }
        // Next is tapped on page 5 with no wait. The three backs, the back tapped during the flip
        // and the final sleep must still end on page one.
        Game.tap(220, 300);
        for (int page = 4; page >= 2; page--) {
            Game.tap(20, 300);
            Game.sleep(1000);
        }
        // next while the flip back runs is ignored
        Game.tap(20, 300);
        Game.tap(220, 300);
        Game.sleep(1000);
        assertEquals(open, Game.pixel(17, 115));
        // Back on page one leaves level select for the menu.
        Game.tap(20, 300);
        Game.waitForScreen(MenuScreen.class);
    }

    @Test
    public void progressKeptInPreferencesIsInTheRecordStoreForTheNextStart() {
        // Setting a preference writes straight to the preferences record store. loadGameData then
        // reads the progress in s0 into levelKey, so its third character becomes 3.
        com.taltavik.platform.Preferences.setValue("s0", " 230000000");
        assertEquals(" 230000000", new RecordStorage("preferences").get("s0"));
        GameManager.loadGameData();
        assertEquals('3', LevelConfig.levelKey.charAt(2));
        // Writes back a zeroed s0 and reloads it, so the 3 written above does not carry into later
        // tests.
        com.taltavik.platform.Preferences.setValue("s0", " 000000000");
        GameManager.loadGameData();
    }

    @Test
    public void buttonAreasHoldTheirPointsWhicheverWayRoundTheyRun() {
        // The same square, listed clockwise and then in reverse. isInside must give the same
        // answer for both orders, and a point 5 pixels right of the square is outside.
        Point2[] square = {new Point2(0, 0), new Point2(10, 0), new Point2(10, 10), new Point2(0, 10)};
        Point2[] reversed = {square[3], square[2], square[1], square[0]};
        assertTrue(Point2.isInside(new Point2(5, 5), square));
        assertTrue(Point2.isInside(new Point2(5, 5), reversed));
        assertFalse(Point2.isInside(new Point2(15, 5), reversed));
    }
}
