package com.jalterel.activity;

import android.content.Intent;

class CommonListActivity$3$1$1$2 implements Runnable {
    final CommonListActivity$3$1$1 callback;

    CommonListActivity$3$1$1$2(CommonListActivity$3$1$1 callback) {
        this.callback = callback;
    }

    /**
     * Runs on the UI thread after the callback fails. It also opens LoginActivity.
     */
    public void run() {
        callback.parent.this$1.this$0.startActivity(new Intent(callback.parent.this$1.this$0.getApplicationContext(), LoginActivity.class));
    }
}
