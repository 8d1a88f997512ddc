package com.jalterel.activity;

import android.app.ProgressDialog;

class CommonListActivity$3 implements Runnable {
    final CommonListActivity this$0;
    private final ProgressDialog pd;

    /**
     * Runs on the thread started by initView. Building the main task sends the request; if that
     * throws, the failure task runs instead and dismisses the dialog.
     */
    public void run() {
        try {
            this$0.runOnUiThread(new CommonListActivity$3$1(this, pd));
            return;
        }
        catch(Exception exception) {
            this$0.runOnUiThread(new CommonListActivity$3$2(this, pd));
        }
    }

    CommonListActivity$3(CommonListActivity activity, ProgressDialog progressdialog) {
        this$0 = activity;
        pd = progressdialog;
    }
}
