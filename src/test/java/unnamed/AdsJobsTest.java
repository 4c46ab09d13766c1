/*
 * Drives the ad, rating and analytics paths of a running game against a local HTTP server,
 * checking both what the screen draws and what the server logged. The static helpers are shared
 * with other test classes; adBeforeScores leaves the game on the ad screen after the rate prompt,
 * and each test then takes one way out of it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Answer;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DialogUtil;
import com.taltavik.platform.GameMIDlet;

import server.GameServer;

/**
 * The rate prompt, the ad between scenes and analytics, against the stand-in server.
 */
public class AdsJobsTest {

    /**
     * Root URL of the local server; other tests overwrite it with their own server before calling
     * the helpers.
     */
    static String base;

    @BeforeClass
    public static void startGame() throws Exception {
        // Port 0 lets the server take any free port, which port() then reports.
        base = "http://127.0.0.1:" + new GameServer(0).port();
        System.setProperty("Analytics-URL", base + "/analytics");
        System.setProperty("Scores-URL", base + "/scores");
        Game.start("devices/touch/device.xml");
    }

    static String log() {
        return DialogUtil.sendRequest(base + "/log", null);
    }

    /**
     * Polls the whole log until the text shows up, failing after the twenty-second limit of
     * waitFor.
     */
    static void waitForLog(final String part) {
        Game.waitFor(part + " at the server", new Game.Condition() {
            public boolean holds() {
                return log().indexOf(part) != -1;
            }
        });
    }

    // An ad is fetched, then the Scores button asks to rate the app and, on No, shows the ad
    static void adBeforeScores(String kind) {
        GameManager.changeScene(201);
        Game.waitForScreen(MenuScreen.class);
        Game.sleep(1200);
        // Clearing the last response and the recorded URLs makes the wait below and later URL
        // checks see only this fetch.
        GameManager.adResponse = null;
        Game.openedUrls.removeAllElements();
        System.setProperty("Ad-URL", base + "/ad?type=" + kind);
        GameMIDlet.instance.fetchAd();
        // Both the stored ad and the pending rate prompt are needed before the tap.
        Game.waitFor("the ad", new Game.Condition() {
            public boolean holds() {
                return GameManager.adResponse != null && GameManager.rateAppPending;
            }
        });
        Game.tap(185, 242);
        Answer.choose(Game.waitForShown(Alert.class), "No");
        Game.waitForScreen(AdScreen.class);
    }

    @Test
    public void afterTheRatePromptTheAdShowsAndNoGoesOnWithoutIt() {
        adBeforeScores("banner");
        waitForLog("beacon: n=1");
        // Any non-black pixel at the centre shows the ad drew something.
        assertTrue(Game.pixel(120, 160) != 0);
        Game.tap(20, 300);
        Game.waitForScreen(GlobalHiScoresView.class);
        // Leaving by the left tap must not have opened the click URL.
        assertTrue(Game.openedUrls.toString().indexOf("/click") == -1);
    }

    @Test
    public void yesOpensTheAdsPageAndGoesOn() {
        adBeforeScores("banner");
        Game.tap(220, 300);
        Game.waitForUrl("/click?ad=1");
        Game.waitForScreen(GlobalHiScoresView.class);
    }

    @Test
    public void aPromptAdAsksWithItsOptions() {
        adBeforeScores("prompt");
        Answer.choose(Game.waitForShown(Form.class), "OK");
        Game.waitForUrl("/click?ad=1");
        Game.waitForScreen(GlobalHiScoresView.class);
    }

    @Test
    public void anAdThatFailsIsReportedToAnalyticsAndNotShown() {
        GameManager.adResponse = null;
        AdScreen.fetchAd(base + "/ad?type=broken");
        waitForLog("utmt=event");
        // The failure's exception text reaches the server inside the reported event.
        assertTrue(log().indexOf("Exception") != -1);
        Game.sleep(300);
        assertTrue(GameManager.adResponse == null);
    }

    @Test
    public void pageViewsAndEventsReachAnalyticsUrlEncoded() {
        GameMIDlet.tracker.send(new AnalyticsPageView("Game Over"));
        // Spaces encode as %20 and parentheses as %28 and %29, while the star separators pass
        // unchanged, as the expected utme below shows.
        GameMIDlet.tracker.send(new TrackerEvent("Race", "Finish line", "level 2", new Integer(3)));
        waitForLog("utmp=%2FGame%20Over");
        waitForLog("utme=5%28Race*Finish%20line*level%202%29%283%29");
        assertTrue(log().indexOf("utmcc=__utma%3D1.") != -1);
    }

    @Test
    public void bitmapsAreFilledDrawnAndRotatedWhereAsked() {
        Image screen = Image.createImage(40, 40);
        Graphics g = screen.getGraphics();
        Bitmap.fillRectHex(g, 10, 10, 5, 5, "FF0000");
        // fillRectHex covered 10..14 on both axes; a new mutable image starts white, so 2,2 is
        // untouched.
        assertEquals(0xff0000, Game.pixel(screen, 12, 12));
        assertEquals(0xffffff, Game.pixel(screen, 2, 2));
        // a trimmed bitmap: 4x4 pixels stored, 2 in from the corner of an 8x8 frame
        Image stored = Image.createImage(4, 4);
        Graphics pen = stored.getGraphics();
        pen.setColor(0x0000ff);
        pen.fillRect(0, 0, 4, 4);
        Bitmap trimmed = new Bitmap(stored);
        trimmed.trimmed = true;
        trimmed.offsetX = 2;
        trimmed.offsetY = 2;
        trimmed.originalWidth = 8;
        trimmed.originalHeight = 8;
        // The stored pixels land at the frame offset, 22..25 on both axes, so 23,23 is blue.
        Bitmap.drawImage(trimmed, g, 20, 20);
        assertEquals(0x0000ff, Game.pixel(screen, 23, 23));
        assertEquals(4, Bitmap.rotate(trimmed, 90).getWidth());
    }
}
