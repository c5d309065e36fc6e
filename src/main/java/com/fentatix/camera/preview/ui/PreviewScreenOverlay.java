/*
 * Groups the retake, edit and OK button views of the preview screen. A Builder collects them, and
 * its listener methods attach a click listener at once to the view it already holds, so a set call
 * must come before the matching listener call or the listener is lost. The constructor is private,
 * so the Builder is the only way to create one.
 */
package com.fentatix.camera.preview.ui;

import android.view.View;

public class PreviewScreenOverlay {
    private View retakeButton;
    private View editButton;
    private View okButton;

    /**
     * Private so that instances come only from Builder.build.
     */
    private PreviewScreenOverlay(View retakeButton, View editButton, View okButton) {
        this.retakeButton = retakeButton;
        this.editButton = editButton;
        this.okButton = okButton;
    }

    public static class Builder {
        private View retakeButton;
        private View editButton;
        private View okButton;

        public Builder setRetakeButton(View retakeButton) {
            this.retakeButton = retakeButton;
            return this;
        }

        public Builder setEditButton(View editButton) {
            this.editButton = editButton;
            return this;
        }

        public Builder setOkButton(View okButton) {
            this.okButton = okButton;
            return this;
        }

        /**
         * Attaches to whatever retake view is stored at this moment; one set later does not get
         * this listener.
         */
        public Builder retakeButtonOnClickListener(View.OnClickListener listener) {
            return setOnClickListener(retakeButton, listener);
        }

        public Builder editButtonOnClickListener(View.OnClickListener listener) {
            return setOnClickListener(editButton, listener);
        }

        public Builder okButtonOnClickListener(View.OnClickListener listener) {
            return setOnClickListener(okButton, listener);
        }

        /**
         * A null view is skipped silently instead of failing, so a missing button in a layout just
         * gets no listener.
         */
        private Builder setOnClickListener(View view, View.OnClickListener onClickListener) {
            if (view != null) {
                view.setOnClickListener(onClickListener);
            }
            return this;
        }

        /**
         * Only stores the three views; listeners were already attached during building.
         */
        public PreviewScreenOverlay build() {
            return new PreviewScreenOverlay(retakeButton, editButton, okButton);
        }
    }
}
