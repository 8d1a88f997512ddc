package com.jalterel.activity;

import android.app.Activity;
import android.app.ProgressDialog;

class WorkFragment$3 implements Runnable {
    final WorkFragment this$0;
    private final ProgressDialog pd;
    private final Activity activity;

    WorkFragment$3(WorkFragment fragment, ProgressDialog dialog) {
      this.this$0 = fragment;
      this.pd = dialog;
      this.activity = fragment.getActivity();
    }

    /**
     * Building the work sends the request, and the work is posted to the UI thread through the
     * activity taken when the load began. If that throws, the failure runnable dismisses the
     * dialog and shows a toast.
     */
    public void run() {
      try {
        this.activity.runOnUiThread(new WorkFragment$3$1(this, this.pd));
      } catch (Exception e) {
        this.activity.runOnUiThread(new WorkFragment$3$2(this, this.pd));
      }
    }
  }
