package com.jalterel.activity;

import android.app.ProgressDialog;
import android.widget.Toast;

class CommonListActivity$3$2 implements Runnable {
    final CommonListActivity$3 task;
    private final ProgressDialog pd;

    CommonListActivity$3$2(CommonListActivity$3 task, ProgressDialog pd) {
        this.task = task;
        this.pd = pd;
    }

    public void run() {
        // Runs on the UI thread. The dialog is dismissed only while the activity is not finishing,
        // so a closing window is never touched.
        if (!task.this$0.isFinishing())
            pd.dismiss();
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(task.this$0.getApplicationContext(), "\u8FDE\u63A5\u670D\u52A1\u5668\u5931\u8D25\uFF01", 0).show();
    }
}
