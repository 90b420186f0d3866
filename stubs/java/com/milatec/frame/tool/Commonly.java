package com.milatec.frame.tool;

import android.widget.TextView;

/**
 * Stand-in for the frame library's view helpers.
 */
public class Commonly {
    /** The text as typed, not trimmed. */
    public static String getViewText(TextView view) {
        return view.getText().toString();
    }
}
