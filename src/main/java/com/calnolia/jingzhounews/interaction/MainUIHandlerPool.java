/*
 * Routes Messages to Android Handlers looked up by key, with one map keyed by integer command id
 * and another keyed by URL string. Each map has its own lock object, so the two can be used from
 * different threads independently. A sender builds the Message with the target Handler's
 * obtainMessage and posts it to that Handler's queue. If no Handler is registered for the key,
 * nothing is sent and no error is raised.
 */
package com.calnolia.jingzhounews.interaction;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

public class MainUIHandlerPool {

    // Constructors
    public MainUIHandlerPool() {
    }

    // UI message handler registration and un-registration
	public void registerUIHandler(Integer cmdId, Handler h) {
		synchronized (mSyncObj) {
			// HashMap put replaces any Handler already registered under cmdId, so only the latest
			// registration receives messages.
			mMap.put(cmdId, h);
		}
	}

	public void unregisterUIHandler(Integer cmdId) {
		synchronized (mSyncObj) {
			mMap.remove(cmdId);
		}
	}

	public void sendUIMessage(Integer cmdId, int what, int arg1, int arg2, InteractiveMessage im) {
		synchronized (mSyncObj) {
			Handler h = mMap.get(cmdId);
			if (h != null)
				h.sendMessage(h.obtainMessage(what, arg1, arg2, im));
		}
	}

    // Detail message handler registration and un-registration
    public void registerDetailHandler(String url, Handler h) {
        synchronized (mDetailSyncObj) {
            mDetail0Map.put(url, h);
        }
    }

    public void unregisterDetailHandler(String url) {
        synchronized (mDetailSyncObj) {
            mDetail0Map.remove(url);
        }
    }

    public void sendDetailMessage(String url, int what, int arg1, int arg2, InteractiveMessage im) {
        synchronized (mDetailSyncObj) {
            Handler h = mDetail0Map.get(url);
            if (h != null)
                h.sendMessage(h.obtainMessage(what, arg1, arg2, im));
        }
    }

    // Fields
	private Map<Integer, Handler> mMap = new HashMap<Integer, Handler>();
	/**
	 * Guards only mMap; the URL map is guarded by mDetailSyncObj, so holding one lock never blocks
	 * the other map.
	 */
	private Object mSyncObj = new Object();
    private Map<String, Handler> mDetail0Map = new HashMap<String, Handler>();
    private Object mDetailSyncObj = new Object();

}
