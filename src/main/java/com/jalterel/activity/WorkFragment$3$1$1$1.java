package com.jalterel.activity;

import android.content.Intent;

class WorkFragment$3$1$1$1 implements Runnable {
    final WorkFragment$3$1$1 callback;

    WorkFragment$3$1$1$1(WorkFragment$3$1$1 owner) {
      this.callback = owner;
    }

    /**
     * This is posted by the callback's onSuccess. It opens LoginActivity from the fragment's
     * activity.
     */
    public void run() {
      this.callback.owner.this$1.this$0.startActivity(new Intent(this.callback.owner.this$1.this$0.getActivity(), LoginActivity.class));
    }
  }
