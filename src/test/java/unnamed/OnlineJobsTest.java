/*
 * Starts a local GameServer, points the game's Scores-URL and Feedback-URL properties at it, and
 * then starts the game. The tests open the global hi-scores screen and the feedback form against
 * that server. Private fields of GlobalHiScoresView are read by reflection from the current screen
 * to see the table, the rank and the failure flag. The server's /log path is fetched to see which
 * feedback arrived.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Answer;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

import com.taltavik.platform.DialogUtil;

import server.GameServer;

/**
 * Global hi-scores and feedback against the stand-in server.
 */
public class OnlineJobsTest {

    static GameServer server;
    static String base;

    @BeforeClass
    public static void startGame() throws Exception {
        // Port 0 is passed, and the real port is read back from the server to build base. The
        // properties are set before Game.start so they are in place when the game first runs.
        server = new GameServer(0);
        base = "http://127.0.0.1:" + server.port();
        System.setProperty("Scores-URL", base + "/scores");
        System.setProperty("Feedback-URL", base + "/feedback");
        Game.start("devices/touch/device.xml");
    }

    /**
     * Reads a named private field of GlobalHiScoresView from the current screen. It throws if
     * another screen class is showing.
     */
    static Object field(String name) throws Exception {
        Field field = GlobalHiScoresView.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(GameCanvas.currentScreen);
    }

    static void waitForTable() {
        Game.waitFor("the table", new Game.Condition() {
            public boolean holds() {
                // Any reflection error, such as the scores screen not being current yet, counts as
                // not ready, so waitFor keeps polling.
                try {
                    return Boolean.TRUE.equals(field("showingScores"));
                } catch (Exception e) {
                    return false;
                }
            }
        });
    }

    @Test
    public void scoresShowTheRankedTableWithThisPlayersRank() throws Exception {
        // Another player posts 70 first, and this player's best is set to 50. The table must list
        // Bob first and this player second at rank 2; at 90 the rank becomes 1.
        DialogUtil.sendRequest(base + "/scores", "UUID=another-phone&fname=Bob&score=70");
        GameManager.topScore = 50;
        GameManager.changeScene(208);
        Game.waitForScreen(GlobalHiScoresView.class);
        waitForTable();
        String[] names = (String[]) field("playerNames");
        String[] scores = (String[]) field("playerScores");
        assertEquals("Bob", names[0]);
        assertEquals("70", scores[0]);
        assertEquals(GameManager.userName, names[1]);
        assertEquals("50", scores[1]);
        assertEquals("2", field("playerRank"));
        GameManager.topScore = 90;
        GameManager.changeScene(208);
        Game.waitForScreen(GlobalHiScoresView.class);
        waitForTable();
        assertEquals("1", field("playerRank"));
        // The bottom-left tap goes back to the menu.
        Game.tap(20, 300);
        Game.waitForScreen(MenuScreen.class);
    }

    @Test
    public void aFailedConnectionOffersARetry() throws Exception {
        int port = server.port();
        // With the server stopped the request fails and connectionFailed is set. A new server on
        // the same port then answers the retry, tapped bottom right.
        server.stop();
        GameManager.changeScene(208);
        Game.waitForScreen(GlobalHiScoresView.class);
        Game.waitFor("the failure", new Game.Condition() {
            public boolean holds() {
                try {
                    return Boolean.TRUE.equals(field("connectionFailed"));
                } catch (Exception e) {
                    return false;
                }
            }
        });
        server = new GameServer(port);
        Game.tap(220, 300);
        waitForTable();
        Game.tap(20, 300);
        Game.waitForScreen(MenuScreen.class);
    }

    static Form openFeedback() {
        GameManager.changeScene(201);
        Game.waitForScreen(MenuScreen.class);
        Game.sleep(1200);
        // Fourth slot of the main menu for the more menu, then its second slot for the feedback
        // form, each after the 1200 ms slide-in.
        Game.tap(175, 286);
        Game.sleep(1200);
        Game.tap(185, 242);
        return (Form) Game.waitForShown(Form.class);
    }

    static String log() {
        // Fetches the server's /log text with sendRequest and no parameters.
        return DialogUtil.sendRequest(base + "/log", null);
    }

    @Test
    public void feedbackIsSentOnlyWhenWrittenAndSent() {
        Form form = openFeedback();
        // Send with an empty text field shows an Alert and returns to the form.
        Answer.choose(form, "Send");
        Game.waitForShown(Alert.class);
        Game.waitForShown(Form.class);
        form = openFeedback();
        ((TextField) form.get(0)).setString("Not sent");
        Answer.choose(form, "Cancel");
        Game.waitForShown(GameCanvas.class);
        form = openFeedback();
        ((TextField) form.get(0)).setString("Great game \uD83D\uDE00");
        Answer.choose(form, "Send");
        Game.waitForShown(GameCanvas.class);
        Game.waitFor("the feedback", new Game.Condition() {
            public boolean holds() {
                return log().indexOf("feedback: Great game \uD83D\uDE00\n") != -1;
            }
        });
        // This is checked only after the sent feedback has arrived, so the cancelled text had time
        // to arrive first.
        assertFalse(log().indexOf("Not sent") != -1);
        assertTrue(GameCanvas.currentScreen instanceof MenuScreen);
    }
}
