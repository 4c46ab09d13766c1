/*
 * Keeps one hit's key/value pairs in two vectors that share indexes and joins them into a query
 * string; nothing here encodes, so callers pass values already encoded where needed.
 */
package unnamed;

import java.util.Vector;

/**
 * The query parameters of one analytics hit, kept in the order they were put.
 */
public final class RequestParams {

    private final Vector keys = new Vector();
    private final Vector values = new Vector();

    public void put(String key, String value) {
        // A repeated key replaces its value in place, so put a=1, b=2, a=3 yields a=3&b=2.
        int i = keys.indexOf(key);
        if (i != -1) {
            values.setElementAt(value, i);
        } else {
            keys.addElement(key);
            values.addElement(value);
        }
    }

    public String toString() {
        StringBuffer query = new StringBuffer();
        for (int i = 0; i < keys.size(); i++) {
            if (i > 0) {
                query.append('&');
            }
            query.append(keys.elementAt(i)).append('=').append(values.elementAt(i));
        }
        return query.toString();
    }
}
