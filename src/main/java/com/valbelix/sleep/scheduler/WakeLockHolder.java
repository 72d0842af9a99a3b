/*
 * Holds one process-wide wake lock that turns the screen on for a ringing alarm. acquire creates
 * and takes it once, and release frees it and clears the field, so the next acquire builds a new
 * one. Both methods are synchronized on the class.
 */
package com.valbelix.sleep.scheduler;

import android.content.Context;
import android.os.PowerManager;

/**
 * 闹钟响铃时点亮屏幕的唤醒锁，整个进程只有一个。
 */
public final class WakeLockHolder {
    private static PowerManager.WakeLock wakeLock;

    /**
     * Acquiring again while held does nothing, so AlarmReceiver and AlarmService share one lock
     * and a single release frees it.
     */
    public static synchronized void acquire(Context context) {
        if (wakeLock != null) {
            return;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, "iSleep:alarm");
        // Taken with no timeout, so the lock stays held until release is called.
        wakeLock.acquire();
    }

    public static synchronized void release() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }
}
