/*
 * Pairs a drive id and an item id, and converts them to and from the text form
 * /drives/{driveId}/items/{itemId}.
 */
package com.fentatix.storage.ms_graph.client.util;

import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CloudId {

    /**
     * Both groups are greedy, so "/drives/a/items/b/items/c" parses to drive id "a/items/b" and
     * item id "c".
     */
    private static final Pattern cloudIdParser = Pattern.compile(
            "^\\/drives\\/(.*)\\/items\\/(.*)$"
    );

    private String driveId;
    private String itemId;

    public CloudId(String driveId, String itemId) {
        this.driveId = driveId;
        this.itemId = itemId;
    }

    public String getDriveId() {
        return driveId;
    }

    public String getItemId() {
        return itemId;
    }

    @Override
    public String toString() {
        return "/drives/" + driveId + "/items/" + itemId;
    }

    public static CloudId parse(String cloudId) throws java.text.ParseException {
        Matcher matcher = cloudIdParser.matcher(cloudId);
        // The anchors make find match the whole string; empty ids are accepted.
        if (matcher.find()) {
            return new CloudId(matcher.group(1), matcher.group(2));
        } else {
            // The offset is always 0.
            throw new ParseException("Cloud id is not in expected format", 0);
        }
    }

}
