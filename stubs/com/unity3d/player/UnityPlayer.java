// Stand-in for the Unity engine (a host program that is not rebuilt): the activity Unity runs in,
// and the message channel back to the game, which prints each message.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String payload) {
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + payload);
    }
}
