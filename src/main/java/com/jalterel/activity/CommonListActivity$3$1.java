package com.jalterel.activity;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.jalterel.domain.AnyCellEntity;
import com.jalterel.domain.COMMON_DATA;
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

class CommonListActivity$3$1 implements Runnable {
    final CommonListActivity$3 this$1;
    private final ProgressDialog pd;
    private final HttpResponse response;

    /**
     * Runs on the worker thread, where CommonListActivity$3 builds this task. Posts for the next
     * page of the list named by the "type" extra and reads the answer; a failed request throws to
     * CommonListActivity$3, which posts its failure task instead.
     */
    CommonListActivity$3$1(CommonListActivity$3 task, ProgressDialog pd) throws Exception {
        this.this$1 = task;
        this.pd = pd;
        CommonListActivity activity = task.this$0;
        HttpPost mPost = new HttpPost(COMMON_DATA.HomeURL + "app/commonList.action");
        mPost.setHeader("Cookie", "JSESSIONID=" + COMMON_DATA.strCookie);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("page", String.valueOf(activity.m_iCount++)));
        params.add(new BasicNameValuePair("pageSize", "20"));
        params.add(new BasicNameValuePair("type", activity.getIntent().getStringExtra("type")));
        mPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
        response = new DefaultHttpClient().execute(mPost);
        if (response.getEntity() != null)
            response.setEntity(new BufferedHttpEntity(response.getEntity()));
    }

    /**
     * Runs on the UI thread. Appends the page's rows and notifies the adapter. An empty page ends
     * paging; errno -2 logs out and opens LoginActivity; any other failure shows a toast. Every
     * path dismisses the dialog.
     */
    public void run() {
        CommonListActivity activity = this$1.this$0;
        try {
            if (response.getStatusLine().getStatusCode() != 200 || response.getEntity() == null)
                throw new Exception("status " + response.getStatusLine().getStatusCode());
            JSONObject jsonObject = new JSONObject(EntityUtils.toString(response.getEntity()));
            int errno = jsonObject.getInt("errno");
            if (!activity.isFinishing())
                pd.dismiss();
            if (errno == 0) {
                JSONArray arr = jsonObject.getJSONArray("data");
                if (arr.length() == 0)
                    activity.m_bIsFin = true;
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject jo = arr.getJSONObject(i);
                    AnyCellEntity en = new AnyCellEntity();
                    en.type = AnyCellEntity.AnyType.Pic2Word;
                    en.title = en.title1 = jo.getString("title");
                    en.content = en.title2 = jo.getString("content");
                    en.image = jo.getString("image");
                    en.time = jo.getString("createAt");
                    en.url = jo.getString("url");
                    activity.list.add(en);
                }
                activity.commonAdapter.notifyDataSetChanged();
            } else if (errno == -2) {
                DemoApplication.getInstance().logout(new CommonListActivity$3$1$1(this));
            } else {
                Toast.makeText(activity.getApplicationContext(), "获取列表失败！", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            if (!activity.isFinishing())
                pd.dismiss();
            Toast.makeText(activity.getApplicationContext(), "获取列表失败！", Toast.LENGTH_LONG).show();
        }
    }
}
