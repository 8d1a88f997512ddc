package com.jalterel.activity;

import android.content.Intent;

class WorkFragment$3$1$1$2 implements Runnable {
    final WorkFragment$3$1$1 callback;

    WorkFragment$3$1$1$2(WorkFragment$3$1$1 owner) {
      this.callback = owner;
    }

    /**
     * This is posted by the callback's onError. It opens LoginActivity just as the success path
     * does.
     */
    public void run() {
      this.callback.owner.this$1.this$0.startActivity(new Intent(this.callback.owner.this$1.this$0.getActivity(), LoginActivity.class));
    }
  }
