package com.jalterel.activity;

import android.content.Intent;

class CommonListActivity$3$1$1$1 implements Runnable {
    final CommonListActivity$3$1$1 callback;

    CommonListActivity$3$1$1$1(CommonListActivity$3$1$1 callback) {
        this.callback = callback;
    }

    /**
     * Runs on the UI thread after the callback succeeds. It opens LoginActivity.
     */
    public void run() {
        callback.parent.this$1.this$0.startActivity(new Intent(callback.parent.this$1.this$0.getApplicationContext(), LoginActivity.class));
    }
}
