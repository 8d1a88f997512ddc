package com.jalterel.activity;

import android.app.ProgressDialog;

class WorkFragment$3 implements Runnable {
    final WorkFragment this$0;
    private final ProgressDialog pd;

    WorkFragment$3(WorkFragment fragment, ProgressDialog dialog) {
      this.this$0 = fragment;
      this.pd = dialog;
    }

    /**
     * The work is posted to the UI thread. If posting throws, the failure runnable dismisses the
     * dialog and shows a toast.
     */
    public void run() {
      try {
        this.this$0.getActivity().runOnUiThread(new WorkFragment$3$1(this, this.pd));
      } catch (Exception e) {
        this.this$0.getActivity().runOnUiThread(new WorkFragment$3$2(this, this.pd));
      }
    }
  }
