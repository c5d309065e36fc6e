/*
 * Turns a BoxMetadata into one flat JSON object string. getJson serializes the base record with
 * Gson, then grows that object by editing the string: it removes the closing brace, appends an
 * "annotations" entry, then merges in the custom tags as top-level keys. Annotations are stored as
 * one escaped JSON string checked against BoxMetadata.VALUE_LENGTH, while each tag list is
 * flattened to a comma-separated string.
 */
package com.fentatix.cloudprovider.provider.box.client.metadata;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class BoxMetadataMapper {

    public static String getJson(BoxMetadata boxMetadata) {
        Gson gson = new Gson();
        BoxMetadataJson metadataBase = boxMetadata.getBaseMetadata();
        List<BoxMetadataAnnotationsJson> metadataAnnotations = boxMetadata.getAnnotations();
        Map<String, List<String>> metadataCustomTags = boxMetadata.getCustomTags();

        String metadataBaseJson = gson.toJson(metadataBase);

        // getAnnotations and getCustomTags must return non-null collections, since isEmpty is
        // called on both.
        if (!metadataAnnotations.isEmpty()) {
            String annotationsJson = getAnnotationsJson(gson, metadataAnnotations);
            String annotatedMetadataBaseJson = metadataBaseJson.substring(0, metadataBaseJson.length() - 1);
            // Once the brace is cut, a length of 1 means only "{" remains, an empty base object,
            // so no comma is added: {} becomes {"annotations":"[...]"}.
            annotatedMetadataBaseJson += (annotatedMetadataBaseJson.length() > 1 ? "," : "") + "\"annotations\":";
            annotatedMetadataBaseJson += annotationsJson;
            annotatedMetadataBaseJson += "}";
            metadataBaseJson = annotatedMetadataBaseJson;
        }

        if (!metadataCustomTags.isEmpty()) {
            String customTagsJson = getTagsJson(gson, metadataCustomTags);
            String taggedMetadataBaseJson = metadataBaseJson.substring(0, metadataBaseJson.length() - 1);
            taggedMetadataBaseJson += taggedMetadataBaseJson.length() > 1 ? "," : "";
            // Dropping the tag object's opening brace keeps its closing one, which now closes the
            // merged object: {"a":1} plus {"k":"v"} gives {"a":1,"k":"v"}.
            taggedMetadataBaseJson += customTagsJson.substring(1, customTagsJson.length());
            metadataBaseJson = taggedMetadataBaseJson;
        }

        return metadataBaseJson;
    }

    private static String getTagsJson(Gson gson, Map<String, List<String>> tags) {
        Map<String, String> jsonTags = new HashMap<String, String>();

        for (Iterator<Entry<String, List<String>>> iterator = tags.entrySet().iterator(); iterator.hasNext();) {
            Entry<String, List<String>> entry = iterator.next();
            String key = entry.getKey();
            String value = convertListToCommaSeparatedString(entry.getValue());
            // Keys cut to the same first 256 characters collide in the HashMap, so only one value
            // survives; HashMap order also means the output tag order need not follow the input.
            jsonTags.put(shortenKeyToMaxLength(key), shortenValueToMaxLength(value));
        }

        return gson.toJson(jsonTags);
    }

    private static String getAnnotationsJson(Gson gson, List<BoxMetadataAnnotationsJson> boxMetadataAnnotations) {
        String result;
        StringBuilder sb = new StringBuilder();
        int i = 0;
        // Starts at 2 to count the opening \"[ and then grows by each escaped annotation, comma
        // and closing ]\", giving the running size compared against VALUE_LENGTH.
        int jsonLength = 2;

        for (BoxMetadataAnnotationsJson annotation : boxMetadataAnnotations) {
            if (i == 0) {
                sb.append("\"[");
            }

            String json = gson.toJson(annotation);
            // Escaping backslashes and quotes lets the whole array sit inside one JSON string
            // value; {"x":1.0,"y":2.0,"m":"a"} grows from 25 to 33 characters.
            json = json.replace("\\", "\\\\").replace("\"", "\\\"");
            jsonLength += json.length();

            // Don't add the additional json 'info' if the actual json limit was hit.
            if (jsonLength + 2 >= BoxMetadata.VALUE_LENGTH) {
                // When the cap is hit after earlier annotations, this removes the comma left after
                // the last one; if the first annotation is already too long, the result is an
                // empty array in quotes.
                if (i > 0) {
                    sb.setLength(sb.length() - 1);
                }
                sb.append("]\"");
                break;
            }

            sb.append(json);

            if (i != boxMetadataAnnotations.size() - 1) {
                sb.append(",");
                jsonLength++;
            } else {
                sb.append("]\"");
                jsonLength += 2;
            }

            i++;
        }

        result = sb.toString();

        return result;
    }

    public static String shortenKeyToMaxLength(String key) {
        if (key != null) {
            return BoxMetadata.KEY_LENGTH < key.length() ? key.substring(0, BoxMetadata.KEY_LENGTH) : key;
        }
        return BoxMetadata.EMPTY_STRING;
    }

    public static String shortenValueToMaxLength(String value) {
        if (value != null) {
            return BoxMetadata.VALUE_LENGTH < value.length() ? value.substring(0, BoxMetadata.VALUE_LENGTH) : value;
        }
        return BoxMetadata.EMPTY_STRING;
    }

    /**
     * Null or empty lists give an empty string; otherwise items are joined with ", ", so ["a","b"]
     * becomes "a, b", and a null item appears as the text null.
     */
    public static String convertListToCommaSeparatedString(List<String> list) {
        String result = "";
        if (list != null && !list.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            int i = 0;

            for (String item : list) {
                if (i < list.size() - 1) {
                    sb.append(item + ", ");
                } else {
                    sb.append(item);
                }

                i++;
            }

            result = sb.toString();
        }

        return result;
    }
}
