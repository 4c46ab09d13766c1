/*
 * Turns a raw ad server response into string fields, using one of two parsers chosen by the
 * network number. For network 1 the response is tag markup: each field is cut out by extractTag,
 * and beacon lists are read by extractTagList. For network 2 it is JSON-like text, scanned with
 * indexOf for quoted keys under "render" and "action", and the display settings get fixed
 * defaults. Any other network number leaves every field except source null. The constructor never
 * sets the three Bitmap fields.
 */
package unnamed;

import com.taltavik.platform.Bitmap;

public final class AdResponse {

    String source;
    String type;
    String adType;
    /**
     * One entry per beacon: the items of the <beaconList> block for network 1, or the single
     * render "notify" value for network 2.
     */
    String[] beacons;
    String isResize;
    String maintainAspectRatio;
    String rotation;
    String scale;
    String flipButtons;
    String action;
    String actionText;
    String clickUrl;
    String imageUrl;
    String text;
    String positiveText;
    String negativeText;
    String bgColor;
    String textColor;
    String positiveButtonImageUrl;
    String negativeButtonImageUrl;
    String title;
    Bitmap image;
    Bitmap positiveButtonImage;
    Bitmap negativeButtonImage;

    public AdResponse(String source, int network) {
        this.source = source;
        if (network == 1) {
            // Each field takes the text between the first occurrence of its open tag and the first
            // occurrence of its close tag anywhere in source.
            type = extractTag(source, "<type>", "</type>");
            extractTag(source, "<isMandatory>", "</isMandatory>");
            adType = extractTag(source, "<adType>", "</adType>");
            extractTag(source, "<clickText>", "</clickText>");
            extractTag(source, "<skipText>", "</skipText>");
            extractTag(source, "<clickWait>", "</clickWait>");
            // The block is read as <count>n</count> followed by items <1>…</1> through <n>…</n>.
            beacons = extractTagList(source, "<beaconList>", "</beaconList>");
            isResize = extractTag(source, "<isResize>", "</isResize>");
            maintainAspectRatio = extractTag(source, "<isMaintainAspectRatio>", "</isMaintainAspectRatio>");
            rotation = extractTag(source, "<rotation>", "</rotation>");
            scale = extractTag(source, "<scale>", "</scale>");
            extractTag(source, "<showFullScreen>", "</showFullScreen>");
            flipButtons = extractTag(source, "<isFlipButtons>", "</isFlipButtons>");
            action = extractTag(source, "<action>", "</action>");
            actionText = extractTag(source, "<actionT>", "</actionT>");
            clickUrl = extractTag(source, "<clickUrl>", "</clickUrl>");
            imageUrl = extractTag(source, "<imgUrl>", "</imgUrl>");
            text = extractTag(source, "<text>", "</text>");
            positiveText = extractTag(source, "<positiveText>", "</positiveText>");
            negativeText = extractTag(source, "<negativeText>", "</negativeText>");
            bgColor = extractTag(source, "<bgColor>", "</bgColor>");
            textColor = extractTag(source, "<textColor>", "</textColor>");
            positiveButtonImageUrl = extractTag(source, "<positiveButtonImgUrl>", "</positiveButtonImgUrl>");
            negativeButtonImageUrl = extractTag(source, "<negativeButtonImgUrl>", "</negativeButtonImgUrl>");
            title = extractTag(source, "<title>", "</title>");
            extractTagList(source, "<clickUrlList>", "</clickUrlList>");
            extractTagList(source, "<imgUrlList>", "</imgUrlList>");
            extractTagList(source, "<textList>", "</textList>");
            extractTag(source, "<callNumber>", "</callNumber>");
            extractTag(source, "<webViewUrl>", "</webViewUrl>");
            extractTag(source, "<freeCoinCount>", "</freeCoinCount>");
        } else if (network == 2) {
            // Network 2 supplies fixed display settings: no resize, no aspect lock, rotation 0,
            // scale 1, buttons not flipped and action 0. All of them are stored as strings.
            type = "ad";
            isResize = "false";
            maintainAspectRatio = "false";
            rotation = "0";
            scale = "1";
            flipButtons = "false";
            action = "0";
            actionText = "0";
            String[] beaconList = new String[1];
            // Each lookup finds a key after an anchor, skips the key's 8 characters ("notify" with
            // its quotes), and takes the text between the next two double quotes. For example,
            // "notify":"abc" yields abc, and the value ends at its next quote.
            int startIndex = source.indexOf("\"render\"");
            startIndex = source.indexOf("\"notify\"", startIndex);
            startIndex = source.indexOf("\"", startIndex + 8);
            int endIndex = source.indexOf("\"", startIndex + 1);
            beaconList[0] = source.substring(startIndex + 1, endIndex);
            this.beacons = beaconList;
            // The search restarts at "render", so the "type" used is the first one after it. The 6
            // skipped characters are "type" with its quotes.
            startIndex = source.indexOf("\"render\"");
            startIndex = source.indexOf("\"type\"", startIndex);
            startIndex = source.indexOf("\"", startIndex + 6);
            endIndex = source.indexOf("\"", startIndex + 1);
            String responseType = source.substring(startIndex + 1, endIndex);
            // A render type of image makes adType banner, and text makes it text. The render
            // "data" value is then read as imageUrl for a banner and as text for a text ad.
            if (responseType.equals("image")) {
                adType = "banner";
            } else if (responseType.equals("text")) {
                adType = "text";
            }
            if (adType.equals("banner")) {
                startIndex = source.indexOf("\"render\"");
                startIndex = source.indexOf("\"data\"", startIndex);
                startIndex = source.indexOf("\"", startIndex + 6);
                endIndex = source.indexOf("\"", startIndex + 1);
                imageUrl = source.substring(startIndex + 1, endIndex);
            }
            // The click URL is the "data" value after the "action" key, searched from the start of
            // source rather than from "render".
            startIndex = source.indexOf("\"action\"");
            startIndex = source.indexOf("\"data\"", startIndex);
            startIndex = source.indexOf("\"", startIndex + 6);
            endIndex = source.indexOf("\"", startIndex + 1);
            clickUrl = source.substring(startIndex + 1, endIndex);
            if (adType.equals("text")) {
                startIndex = source.indexOf("\"render\"");
                startIndex = source.indexOf("\"data\"", startIndex);
                startIndex = source.indexOf("\"", startIndex + 6);
                endIndex = source.indexOf("\"", startIndex + 1);
                text = source.substring(startIndex + 1, endIndex);
            }
        }
    }

    /**
     * Example: source "<a>x</a>" with tags "<a>" and "</a>" gives indexOf 0, plus 3 is 3. The
     * close tag is at 4, so "x" is returned. The close tag is searched from the start of source,
     * not from after the open tag.
     */
    private static String extractTag(String source, String openTag, String closeTag) {
        int startIndex = source.indexOf(openTag) + openTag.length();
        int endIndex = source.indexOf(closeTag);
        if (startIndex != -1 && endIndex != -1) {
            return source.substring(startIndex, endIndex);
        }
        return null;
    }

    /**
     * For the block "<count>2</count><1>u</1><2>v</2>" this returns {"u", "v"}. Items are numbered
     * from 1 while the array is indexed from 0. The count text must parse as an int, or
     * Integer.parseInt throws NumberFormatException.
     */
    private String[] extractTagList(String source, String openTag, String closeTag) {
        int startIndex = source.indexOf(openTag) + openTag.length();
        int endIndex = source.indexOf(closeTag);
        if (startIndex != -1 && endIndex != -1) {
            String list = source.substring(startIndex, endIndex);
            int count = Integer.parseInt(extractTag(list, "<count>", "</count>"));
            String[] tags = new String[count];
            for (int i = 1; i <= count; i++) {
                tags[i - 1] = extractTag(list, "<" + i + ">", "</" + i + ">");
            }
            return tags;
        }
        return null;
    }
}
