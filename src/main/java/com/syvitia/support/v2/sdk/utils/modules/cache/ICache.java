package com.syvitia.support.v2.sdk.utils.modules.cache;

/**
 * A store of text entries by file name.
 */
public interface ICache {
    String read(String fileName);

    void write(String fileName, String content);
}
