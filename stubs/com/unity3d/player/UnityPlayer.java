/*
 * Stand-in for Unity's player class, which only the Unity engine ships. It holds the activity that
 * Unity runs in and takes the messages that Java sends to C# objects: each one is printed and kept
 * in order in sentMessages, where the example and the tests read what Unity would receive.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Each entry is {object, method, message}, as UnitySendMessage received it. */
    public static final List<String[]> sentMessages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        System.out.println("Unity <- " + gameObject + "." + methodName + "(" + message + ")");
        synchronized (sentMessages) {
            sentMessages.add(new String[]{gameObject, methodName, message});
        }
    }
}
