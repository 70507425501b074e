/*
 * Immutable style of a policy title: bold, italic and color are fixed in the constructor and only
 * read afterwards.
 */
package com.syvitia.support.v2.sdk.agreementsigning.bean;

/**
 * How a policy's title is drawn in the signing dialog.
 */
public class GPCPolicyTextStyle {
    private final boolean bold;
    private final boolean italic;
    /**
     * A color string kept exactly as passed.
     */
    private final String color;

    public GPCPolicyTextStyle(boolean bold, boolean italic, String color) {
        this.bold = bold;
        this.italic = italic;
        this.color = color;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public String getColor() {
        return color;
    }
}
