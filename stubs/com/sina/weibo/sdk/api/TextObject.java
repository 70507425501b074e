// Stand-in for the Weibo SDK (a sharing SDK that can't be had here): the text part of a message.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
