/*
 * Feeds sensor readings through a text file, multipoint touch events and flick angles into a
 * running game and checks the lane, the held buttons and the page shown. The sensor file and its
 * property are set before the game starts; tilt rewrites the file while a level plays.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.FileWriter;
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.Test;

import com.nokia.mid.ui.gestures.GestureRegistrationManager;
import com.nokia.mid.ui.multipointtouch.MultipointTouch;
import com.taltavik.platform.GameMIDlet;

/**
 * The phone's accelerometer, multipoint touch and flicks, through their stand-ins.
 */
public class DevicesJobsTest {

    static final String SENSOR = "target/sensor.txt";

    @BeforeClass
    public static void startGame() throws IOException {
        tilt("0 0 0");
        System.setProperty("sensor.file", SENSOR);
        Game.start("devices/touch/device.xml");
    }

    /**
     * Replaces the whole file with one reading of three numbers.
     */
    static void tilt(String reading) throws IOException {
        FileWriter out = new FileWriter(SENSOR);
        out.write(reading + "\n");
        out.close();
    }

    static void onFlatGround(final GamePlayScreen game) {
        Game.waitFor("driving on flat ground", new Game.Condition() {
            public boolean holds() {
                // Animation state 1 is taken as driving on flat ground; tilts are applied only
                // then.
                return game.player.animation.currentState == 1;
            }
        });
    }

    static void waitForLane(final GamePlayScreen game, final int lane) {
        Game.waitFor("lane " + lane, new Game.Condition() {
            public boolean holds() {
                return game.player.lane == lane;
            }
        });
    }

    @Test
    public void tiltingThePhoneChangesLane() throws IOException {
        GamePlayScreen game = Game.play(601, 2);
        Game.press(216, 288);
        Game.sleep(1000);
        onFlatGround(game);
        // A reading of 10 on the first number moves the bike to lane 3 and -10 to lane 4; a level
        // reading between them lets it settle before the next tilt.
        tilt("10 0 0");
        waitForLane(game, 3);
        tilt("0 0 0");
        Game.sleep(300);
        onFlatGround(game);
        tilt("-10 0 0");
        waitForLane(game, 4);
        tilt("0 0 0");
    }

    @Test
    public void aRefusedSensorShowsTheGamesMessage() throws Exception {
        // With this property set, starting motion input shows an alert naming the accelerometer.
        System.setProperty("sensor.denied", "true");
        MotionInput.createMotionInput().start();
        Alert alert = (Alert) Game.waitForShown(Alert.class);
        assertTrue(alert.getString().indexOf("Accelerometer") != -1);
        // Clearing the property and showing the canvas again keeps later tests on the game screen.
        System.getProperties().remove("sensor.denied");
        Display.getDisplay(GameMIDlet.instance).setCurrent(GameMIDlet.instance.gameCanvas);
    }

    @Test
    public void twoButtonsCanBeHeldAtOnce() {
        assertTrue(MultiTouchSupport.instance != null);
        final GamePlayScreen game = Game.play(601, 2);
        // Arguments are pointer ids, states, x and y; pointer 1 goes down at the forward button
        // with state 1.
        MultipointTouch.getInstance().pointersChanged(new int[] {1}, new int[] {1}, new int[] {216}, new int[] {288});
        Game.sleep(800);
        MultipointTouch.getInstance().pointersChanged(new int[] {2}, new int[] {1}, new int[] {156}, new int[] {288});
        assertTrue(game.forwardHeld);
        assertTrue(game.stuntTouchHeld);
        // State 3 for both pointers lets both buttons go.
        MultipointTouch.getInstance().pointersChanged(new int[] {1, 2}, new int[] {3, 3}, new int[] {216, 156}, new int[] {288, 288});
        Game.sleep(200);
        assertFalse(game.forwardHeld || game.stuntTouchHeld);
    }

    @Test
    public void flicksTurnThePagesOfHelpAndLevelSelectOnly() {
        assertTrue(GestureSupport.instance != null);
        GameManager.changeScene(206);
        Game.waitForScreen(HelpView.class);
        int first = Game.pixel(120, 160);
        // An angle of pi has a negative cosine, so the handler sends 118, the next page; 0 sends
        // 119, the previous page.
        GestureRegistrationManager.flick((float) Math.PI);
        Game.sleep(200);
        int second = Game.pixel(120, 160);
        assertTrue("next page", second != first);
        GestureRegistrationManager.flick(0);
        Game.sleep(200);
        assertEquals("previous page", first, Game.pixel(120, 160));
        GameManager.changeScene(204);
        Game.waitForScreen(LevelSelectView.class);
        GestureRegistrationManager.flick((float) Math.PI);
        Game.sleep(1200);
        assertEquals("page 2 is locked", 0x464646, Game.pixel(17, 115));
        GameManager.changeScene(201);
        Game.waitForScreen(MenuScreen.class);
        // On the menu, gesturesEnabled is false.
        assertFalse(GameMIDlet.instance.gesturesEnabled);
    }
}
