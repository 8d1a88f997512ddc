package com.jalterel.activity;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.jalterel.domain.COMMON_DATA;
import com.jalterel.friendring.bean.Msg;
import com.jalterel.friendring.bean.MsgSet;
import com.jalterel.friendring.bean.UserImgs;
import com.jalterel.friendring.bean.UserInfo;
import com.jalterel.xpb.DemoApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

class WorkFragment$3$1 implements Runnable {
    final WorkFragment$3 this$1;
    private final ProgressDialog pd;
    private final HttpResponse response;

    /**
     * Runs on the worker thread, where WorkFragment$3 builds this task. Posts for the next page of
     * the homework feed and reads the answer; a failed request throws to WorkFragment$3, which
     * posts its failure task instead.
     */
    WorkFragment$3$1(WorkFragment$3 task, ProgressDialog dialog) throws Exception {
      this.this$1 = task;
      this.pd = dialog;
      WorkFragment fragment = task.this$0;
      HttpPost mPost = new HttpPost(COMMON_DATA.HomeURL + "app/homeworkList.action");
      mPost.setHeader("Cookie", "JSESSIONID=" + COMMON_DATA.strCookie);
      List<NameValuePair> params = new ArrayList<NameValuePair>();
      params.add(new BasicNameValuePair("page", String.valueOf(fragment.m_iCount++)));
      params.add(new BasicNameValuePair("pageSize", "20"));
      mPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
      response = new DefaultHttpClient().execute(mPost);
      if (response.getEntity() != null)
        response.setEntity(new BufferedHttpEntity(response.getEntity()));
    }

    /**
     * Runs on the UI thread and does nothing once the fragment has left its activity. Appends one
     * UserInfo per entry: name, head, text, time, pictures and comments. An empty page ends
     * paging; errno -2 logs out and opens LoginActivity; any other failure shows a toast.
     */
    public void run() {
      WorkFragment fragment = this.this$1.this$0;
      if (!fragment.isAdded())
        return;
      try {
        if (response.getStatusLine().getStatusCode() != 200 || response.getEntity() == null)
          throw new Exception("status " + response.getStatusLine().getStatusCode());
        JSONObject jsonObject = new JSONObject(EntityUtils.toString(response.getEntity()));
        int errno = jsonObject.getInt("errno");
        if (!fragment.getActivity().isFinishing())
          this.pd.dismiss();
        if (errno == 0) {
          JSONArray arr = jsonObject.getJSONArray("data");
          if (arr.length() == 0)
            fragment.m_bIsFin = true;
          for (int i = 0; i < arr.length(); i++) {
            JSONObject jo = arr.getJSONObject(i);
            UserInfo info = new UserInfo();
            info.setTalkId(jo.getString("id"));
            info.setName(jo.getString("name"));
            info.setImgUrl(jo.getString("headUrl"));
            info.setTalk(jo.getString("content"));
            info.setTime(jo.getString("createAt"));
            JSONArray images = jo.getJSONArray("images");
            for (int j = 0; j < images.length(); j++) {
              UserImgs img = new UserImgs();
              img.urls = images.getString(j);
              info.getUi().add(img);
            }
            JSONArray comments = jo.getJSONArray("comments");
            MsgSet set = new MsgSet();
            for (int j = 0; j < comments.length(); j++) {
              Msg msg = new Msg();
              msg.setId(comments.getJSONObject(j).optString("id"));
              msg.setName(comments.getJSONObject(j).getString("name"));
              msg.setReplyName(comments.getJSONObject(j).optString("replyName"));
              msg.setContent(comments.getJSONObject(j).getString("content"));
              set.getMsgs().add(msg);
            }
            info.getMsgSets().add(set);
            fragment.list.add(info);
          }
          fragment.commonAdapter.notifyDataSetChanged();
        } else if (errno == -2) {
          DemoApplication.getInstance().logout(new WorkFragment$3$1$1(this));
        } else {
          Toast.makeText(fragment.getActivity(), "获取作业列表失败！", Toast.LENGTH_LONG).show();
        }
      } catch (Exception e) {
        if (!fragment.getActivity().isFinishing())
          this.pd.dismiss();
        Toast.makeText(fragment.getActivity(), "获取作业列表失败！", Toast.LENGTH_LONG).show();
      }
    }
  }
