/*
 * Process-wide wrapper around one Google Analytics Tracker. getTracker must be called first: it
 * builds the tracker, sets the screen name and sends an application-start event. setView and
 * setAction use mTracker directly, and it stays null until then.
 */
package kr.co.mz.sevendays.common;

import android.content.Context;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import kr.co.mz.sevendays.util.Log;
import kr.co.mz.sevendays.util.StringUtility;

public class TrackerManager {
    static TrackerManager _instance;

    public enum EventCategory {
        UX,
        ACTION
    }

    final String TRACKER_ID = "UA-00000000-0";

    Tracker mTracker = null;
    boolean isInitalize = false;


    private TrackerManager() {
        Log.info(this.getClass(), "call the TrackerManager > constructor()");
    }

    public static TrackerManager getInstance() {
        if(_instance == null) {
            _instance = new TrackerManager();
        }

        return _instance;
    }

    private void initalize(Context context){
        isInitalize = true;
        mTracker = GoogleAnalytics.getInstance(context).getTracker(TRACKER_ID);
        // &cd is the analytics screen-name field; later hits carry whichever name was set last.
        mTracker.set("&cd", "SplashActivity");
    }

    public void getTracker(Context context) {
        initalize(context);
        // &sc set to start marks this hit as beginning a new session.
        mTracker.send(MapBuilder.createEvent(TrackerManager.EventCategory.UX.toString(), "application start", null, null).set("&sc", "start").build());
    }

    public boolean isInitalize() {
        return isInitalize;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        isInitalize = false;
    }

    public void setView(String viewName) {
        // A null or empty view name sends nothing and leaves the screen name unchanged.
        if(!StringUtility.IsNullOrEmpty(viewName)) {
            mTracker.set("&cd", viewName);
            mTracker.send(MapBuilder.createEvent(TrackerManager.EventCategory.UX.toString(), viewName + " : start", null, null).set("&sc", "start").build());
        }
    }

    public void setAction(String action, String buttonName) {
        // The action string also becomes the screen name, so hits sent after this report it until
        // setView changes it.
        mTracker.set("&cd", action);
        mTracker.send(MapBuilder.createEvent(TrackerManager.EventCategory.ACTION.toString(), action + " : touch", buttonName, null).build());
    }
}
