package com.calnolia.jingzhounews.logic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calnolia.jingzhounews.TestUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A main-thread Handler that keeps copies of the Messages it gets.
 */
class MessageRecorder extends Handler {

    final List<Message> mMessages = new ArrayList<Message>();

    MessageRecorder() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        // The Looper recycles msg once this returns, so only a copy keeps its fields.
        mMessages.add(Message.obtain(msg));
    }

    /** Runs the main looper until the next Message came and returns it. */
    Message next() {
        // Messages recorded before the call are skipped.
        final int n = mMessages.size();
        TestUtil.waitFor(() -> mMessages.size() > n);
        return mMessages.get(n);
    }
}
