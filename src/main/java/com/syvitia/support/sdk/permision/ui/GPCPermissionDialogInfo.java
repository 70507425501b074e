/*
 * Holds the title, message and two button texts of a built-in permission dialog. The private
 * constructor means instances come only from Builder.build, and after that the getters are the
 * only way to read them.
 */
package com.syvitia.support.sdk.permision.ui;

/**
 * Texts of one built-in permission dialog.
 */
public class GPCPermissionDialogInfo {
    private String title;
    private String message;
    private String negativeBtnText;
    private String positiveBtnText;

    private GPCPermissionDialogInfo() {
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getNegativeBtnText() {
        return negativeBtnText;
    }

    public String getPositiveBtnText() {
        return positiveBtnText;
    }

    /**
     * Each setter returns the builder for chaining; any text never set reaches the dialog info as
     * null.
     */
    public static class Builder {
        private String title;
        private String message;
        private String negativeBtnText;
        private String positiveBtnText;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder negativeBtnText(String negativeBtnText) {
            this.negativeBtnText = negativeBtnText;
            return this;
        }

        public Builder positiveBtnText(String positiveBtnText) {
            this.positiveBtnText = positiveBtnText;
            return this;
        }

        /**
         * Copies the builder's current values into a new object, so the same builder can be
         * changed and built again without altering infos already built.
         */
        public GPCPermissionDialogInfo build() {
            GPCPermissionDialogInfo info = new GPCPermissionDialogInfo();
            info.title = title;
            info.message = message;
            info.negativeBtnText = negativeBtnText;
            info.positiveBtnText = positiveBtnText;
            return info;
        }
    }
}
