package com.jalterel.activity;

import android.app.ProgressDialog;
import android.widget.Toast;

class WorkFragment$3$2 implements Runnable {
    final WorkFragment$3 task;
    private final ProgressDialog pd;

    WorkFragment$3$2(WorkFragment$3 task, ProgressDialog dialog) {
      this.task = task;
      this.pd = dialog;
    }

    public void run() {
      // Nothing is shown once the fragment has left its activity. The dialog is dismissed only
      // while the activity is not finishing. The failure toast is shown in either case.
      if (!this.task.this$0.isAdded())
        return;
      if (!this.task.this$0.getActivity().isFinishing())
        this.pd.dismiss();
      Toast.makeText(this.task.this$0.getActivity(), "连接服务器失败！", 0).show();
    }
  }
