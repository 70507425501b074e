// Stand-in for the Weibo SDK (a sharing SDK that can't be had here): a message to share.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
}
