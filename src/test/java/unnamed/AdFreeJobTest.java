/*
 * Checks that a successful purchase sets the paid flag, that a new payment manager reads it back
 * from preferences, and that afterwards a fetched ad is not kept, so the Scores button opens the
 * high scores with no prompt or ad in between.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.nokia.payment.NPayManager;
import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.Preferences;

import server.GameServer;

public class AdFreeJobTest {

    @Test
    public void theAdFreePurchaseIsKeptAndStopsTheAds() throws Exception {
        String base = "http://127.0.0.1:" + new GameServer(0).port();
        Game.start("devices/touch/device.xml");
        assertFalse("the billing stand-in answers unpaid", GameMIDlet.iap);
        NPayManager.testPurchase("success-1");
        assertTrue(GameMIDlet.iap);
        // Clearing the flag first makes the next assertion depend on the constructor reading the
        // stored status.
        GameMIDlet.iap = false;
        new NPayIapManager();
        assertTrue("the purchase is read back at the next start", GameMIDlet.iap);
        assertTrue(Preferences.getValue("iap_status").length() > 0);
        GameManager.adResponse = null;
        System.setProperty("Ad-URL", base + "/ad");
        GameMIDlet.instance.fetchAd();
        Game.sleep(1000);
        assertEquals(null, GameManager.adResponse);
        Game.tap(185, 242);
        Game.waitForScreen(GlobalHiScoresView.class);
    }
}
