/*
 * Adds an event hit to the common parameters: the four fields are packed into one escaped string,
 * URL-encoded and put as utme beside utmt=event.
 */
package unnamed;

/**
 * An analytics event: category, action, an optional label and an optional value.
 */
public final class TrackerEvent extends TrackerRequest {

    private final String category;
    private final String action;
    private final String label;
    private final Integer value;

    public TrackerEvent(String category, String action, String label, Integer value) {
        // Category and action are required; an empty label is dropped from the string and a null
        // value leaves off the trailing group.
        if (StringUtils.isEmpty(category) || StringUtils.isEmpty(action))
            throw new IllegalArgumentException("Category and action must not be empty.");
        this.category = category;
        this.action = action;
        this.label = label;
        this.value = value;
    }

    final RequestParams buildRequest() {
        RequestParams requestParams = super.buildRequest();
        // For category Race, action Finish line, label level 2 and value 3 this builds
        // 5(Race*Finish line*level 2)(3).
        StringBuffer event = new StringBuffer("5(").append(escape(category)).append('*').append(escape(action));
        if (!StringUtils.isEmpty(label))
            event.append('*').append(escape(label));
        event.append(')');
        if (value != null)
            event.append('(').append(value.intValue()).append(')');
        requestParams.put("utmt", "event");
        requestParams.put("utme", RecordStorage.urlEncode(event.toString()));
        return requestParams;
    }

    // The event syntax reserves '*', ')' and '!'
    private static String escape(String s) {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // The quote is escaped too, so every quote in the result starts an escape; a*b becomes
            // a'2b.
            if (c == '\'') out.append("'0");
            else if (c == ')') out.append("'1");
            else if (c == '*') out.append("'2");
            else if (c == '!') out.append("'3");
            else out.append(c);
        }
        return out.toString();
    }
}
