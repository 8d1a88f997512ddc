/*
 * Queues a runnable on a view to run at the next animation frame, using View.postOnAnimation from
 * Jelly Bean.
 */
package com.jalterel.widget.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {

    public static void postOnAnimation(View view, Runnable runnable) {

        view.postOnAnimation(runnable);
    }
}
