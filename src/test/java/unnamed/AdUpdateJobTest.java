/*
 * Runs the shared ad flow with an update ad; Yes on its alert must open the click URL.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Answer;

import org.junit.Test;

public class AdUpdateJobTest {

    @Test
    public void anUpdateAdAsksAndOpensItsPage() throws Exception {
        Game.start("devices/touch/device.xml");
        // Set before the flow, which builds its URLs from this field.
        AdsJobsTest.base = "http://127.0.0.1:" + new server.GameServer(0).port();
        AdsJobsTest.adBeforeScores("update");
        Answer.choose(Game.waitForShown(Alert.class), "Yes");
        Game.waitForUrl("/click?ad=1");
    }
}
