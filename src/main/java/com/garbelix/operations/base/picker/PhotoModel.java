package com.garbelix.operations.base.picker;

/**
 * A file the user picked: where it is (a content or file URI, or a path), its name and type.
 */
public class PhotoModel {
    public final String uri;
    public final String name;
    public final String mimeType;

    public PhotoModel(String uri, String name, String mimeType) {
        this.uri = uri;
        this.name = name;
        this.mimeType = mimeType;
    }
}
