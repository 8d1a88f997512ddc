package com.jalterel.activity;

import com.easemob.EMCallBack;

/**
 * Success and error both open LoginActivity, posted to the UI thread. Progress reports are
 * ignored.
 */
class CommonListActivity$3$1$1 implements EMCallBack {
    final CommonListActivity$3$1 parent;

    public void onError(int i, String s) {
        parent.this$1.this$0.runOnUiThread(new CommonListActivity$3$1$1$2(this));
    }

    public void onProgress(int i, String s) {
    }

    public void onSuccess() {
        parent.this$1.this$0.runOnUiThread(new CommonListActivity$3$1$1$1(this));
    }

    CommonListActivity$3$1$1(CommonListActivity$3$1 parent) {
        this.parent = parent;
    }
}
