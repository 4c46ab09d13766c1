/*
 * Builds the parameters every hit shares: a version tag, a random number, the charset, the screen
 * size such as 240x320 and, when the platform reports one, the lowercased locale.
 */
package unnamed;

import java.util.Random;

/**
 * One analytics hit; subclasses add what they report to the common parameters.
 */
public abstract class TrackerRequest {

    private static final Random random = new Random();

    RequestParams buildRequest() {
        RequestParams params = new RequestParams();
        params.put("utmwv", "4.4mi");
        // The unsigned shift keeps the number non-negative.
        params.put("utmn", Integer.toString(random.nextInt() >>> 1));
        params.put("utmcs", "UTF-8");
        params.put("utmsr", GameCanvas.screenWidth + "x" + GameCanvas.screenHeight);
        String locale = System.getProperty("microedition.locale");
        if (!StringUtils.isEmpty(locale)) {
            params.put("utmul", RecordStorage.urlEncode(locale.toLowerCase()));
        }
        return params;
    }
}
