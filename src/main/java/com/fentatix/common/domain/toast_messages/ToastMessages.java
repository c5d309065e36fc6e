/*
 * Holds a list of toast message definitions and finds one by id, returning the shared EMPTY
 * message when the id is null or has no match. Each ToastMessage carries an id, text, a duration
 * compared against LONG, and a description. Only the text can change, through insertParams.
 */
package com.fentatix.common.domain.toast_messages;

import com.fentatix.cloudprovider.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ToastMessages {

    private List<ToastMessage> messages;

    public ToastMessages() {
        messages = new ArrayList<>();
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up in getMessages and
     * get.
     */
    public ToastMessages(List<ToastMessage> messages) {
        this.messages = messages;
    }

    public final List<ToastMessage> getMessages() {
        return messages;
    }

    /**
     * Scans the list in order, so when ids are duplicated the first match wins.
     */
    public final ToastMessage get(String id) {
        if (id == null) {
            return ToastMessage.EMPTY;
        }
        for (ToastMessage message : messages) {
            if (id.equals(message.getId())) {
                return message;
            }
        }
        return ToastMessage.EMPTY;
    }

    public static class ToastMessage {

        public static final String LONG = "LONG";
        public static final String SHORT = "SHORT";
        /**
         * There is a single shared instance. Calling insertParams on it, or on any message
         * returned by get, changes that object for every later caller, so use the copy constructor
         * first when parameters differ per use.
         */
        public static final ToastMessage EMPTY = new ToastMessage("", SHORT);

        private final String id;
        private String message;
        private final String duration;
        private final String description;

        public ToastMessage(String message, String duration) {
            this("", message, duration, "");
        }

        public ToastMessage(String id, String message, String duration, String description) {
            this.id = id;
            this.message = message;
            this.duration = duration;
            this.description = description;
        }

        public ToastMessage(ToastMessage toastMessage) {
            this.id = toastMessage.getId();
            this.message = toastMessage.getMessage();
            this.duration = toastMessage.getDuration();
            this.description = toastMessage.getDescription();
        }

        public final String getId() {
            return id;
        }

        public final String getMessage() {
            return message;
        }

        public final String getDuration() {
            return duration;
        }

        public final String getDescription() {
            return description;
        }

        public boolean isLong() {
            return LONG.equals(duration);
        }

        public void insertParams(String... params) {
            this.message = StringUtils.insertParams(message, params);
        }

    }

}
