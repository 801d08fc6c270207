/*
 * Stand-in for the push service's client (not available from any registry). It only has the
 * members the app calls and does nothing: no push messages reach the app here.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static final PushAgent INSTANCE = new PushAgent();

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void onAppStart() {
    }
}
