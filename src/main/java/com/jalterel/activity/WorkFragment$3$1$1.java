package com.jalterel.activity;

import com.easemob.EMCallBack;

/**
 * Success and error both lead to the login screen. Each posts to the UI thread first. Progress
 * reports are ignored.
 */
class WorkFragment$3$1$1 implements EMCallBack {
    final WorkFragment$3$1 owner;

    WorkFragment$3$1$1(WorkFragment$3$1 owner) {
      this.owner = owner;
    }

    public void onError(int code, String message) {
      this.owner.this$1.this$0.getActivity().runOnUiThread(new WorkFragment$3$1$1$2(this));
    }

    public void onProgress(int progress, String status) {
    }

    public void onSuccess() {
      this.owner.this$1.this$0.getActivity().runOnUiThread(new WorkFragment$3$1$1$1(this));
    }
  }
