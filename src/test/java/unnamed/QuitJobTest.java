/*
 * Starts the game on the touch device, taps the top-right quit corner and answers Yes, then waits
 * until the emulator no longer runs this game's MIDlet.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Answer;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.taltavik.platform.GameMIDlet;

public class QuitJobTest {

    @Test
    public void yesInTheQuitDialogEndsTheGame() {
        Game.start("devices/touch/device.xml");
        Game.tap(230, 10);
        Alert alert = (Alert) Game.waitForShown(Alert.class);
        Answer.choose(alert, "Yes");
        Game.waitFor("the MIDlet to end", new Game.Condition() {
            public boolean holds() {
                // A null context and a different MIDlet both count as ended.
                return MIDletBridge.getMIDletContext() == null || MIDletBridge.getMIDletContext().getMIDlet() != GameMIDlet.instance;
            }
        });
    }
}
