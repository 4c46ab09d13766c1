/*
 * The constructor rolls the stored visit forward: previous takes the old current, current becomes
 * now in seconds, and visits grows by one. send builds the query on a new thread and ignores the
 * reply.
 */
package unnamed;

import com.taltavik.platform.DialogUtil;

/**
 * Sends analytics hits to the analytics server on a background thread. The visitor (id, first,
 * previous and current visit, visit count) is kept in a RecordStorage record and sent with each
 * hit.
 */
public final class AnalyticsTracker {

    private final String url;
    private final String account;
    private final RecordStorage visitor;

    public AnalyticsTracker(String url, String account) {
        this.url = url;
        this.account = account;
        visitor = new RecordStorage("tracker");
        long now = System.currentTimeMillis() / 1000;
        // Integer.MIN_VALUE means no id is stored; a first run takes the clock's low 31 bits as
        // the id and zero visits, so the lines below give visits 1 and previous equal to current.
        if (visitor.getInteger("id") == Integer.MIN_VALUE) {
            visitor.putInteger("id", (int) (System.currentTimeMillis() & 0x7fffffff));
            visitor.putLong("first", now);
            visitor.putLong("current", now);
            visitor.putInteger("visits", 0);
        }
        visitor.putLong("previous", visitor.getLong("current"));
        visitor.putLong("current", now);
        visitor.putInteger("visits", visitor.getInteger("visits") + 1);
        visitor.save();
    }

    public void send(final TrackerRequest request) {
        new Thread(new Runnable() {
            public void run() {
                DialogUtil.sendRequest(url + "?" + query(request), null);
            }
        }).start();
    }

    final String query(TrackerRequest request) {
        RequestParams params = request.buildRequest();
        params.put("utmac", account);
        // For id 5, first 100, previous 100, current 160 and 2 visits, this encodes
        // __utma=1.5.100.100.160.2;
        params.put("utmcc", RecordStorage.urlEncode("__utma=1." + visitor.getInteger("id") + "." + visitor.getLong("first") + "."
                + visitor.getLong("previous") + "." + visitor.getLong("current") + "." + visitor.getInteger("visits") + ";"));
        return params.toString();
    }
}
