/*
 * Pairs an activity class with a one-time callback that MyApplication runs, then drops, when an
 * activity of exactly that class resumes.
 */
package com.xiao.xiao.xxc;

import android.app.Activity;

public abstract class ActivityLoadInterface {

    private Class<? extends Activity> activityClass;

    public ActivityLoadInterface(Class<? extends Activity> activityClass) {
        this.activityClass = activityClass;
    }

    public void onActivityResumed(Activity activity) {

    }

    public Class getActivityClass() {
        return activityClass;
    }
}
