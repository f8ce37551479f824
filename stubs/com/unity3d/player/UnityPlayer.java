// Stand-in for the Unity engine's UnityPlayer, which can't be had here: it only takes the
// messages the Android side sends to the game, logs them and keeps them in order.
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    /** What the game heard, in order, as "gameObject method message". */
    public static final List<String> messages = new ArrayList<String>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
        messages.add(gameObject + " " + method + " " + message);
    }
}
