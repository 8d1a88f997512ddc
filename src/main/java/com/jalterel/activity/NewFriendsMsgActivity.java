/*
 * Shows friend-invitation messages. It first loads them from the local InviteMessgeDao, then adds
 * the ones fetched from the server's requestList action on a worker thread. getInviteMessageList
 * fills a list supplied by the caller and reports nothing on failure, so a failed fetch leaves
 * only the locally stored rows. Opening the screen also resets the unread count of the
 * "item_new_friends" contact entry to zero. An errno of -2 from the server logs the user out and
 * opens the login screen.
 */
package com.jalterel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.easemob.EMCallBack;
import com.jalterel.adapter.NewFriendsMsgAdapter;
import com.jalterel.db.InviteMessgeDao;
import com.jalterel.domain.COMMON_DATA;
import com.jalterel.domain.InviteMessage;
import com.jalterel.domain.User;
import com.jalterel.xpb.DemoApplication;
import com.jalterel.xpb.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewFriendsMsgActivity extends BaseActivity {
	
	
	private ListView listView;
	public static MainActivity mainActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_friends_msg);
		listView = (ListView) findViewById(R.id.list);
		// 获取消息数据，展示
		InviteMessgeDao dao = new InviteMessgeDao(this);
		List<InviteMessage> msgs = dao.getMessagesList();
		// 从平台获取新的邀请信息，取到后追加到列表
		new Thread(new Runnable() {
			public void run() {
				// The rows are collected in a separate list and passed to the adapter only on the
				// UI thread, so the worker never touches the adapter.
				final List<InviteMessage> fetched = new ArrayList<InviteMessage>();
		getInviteMessageList(fetched);
				// This runnable is posted from the worker to the UI thread. It cannot run before
				// onCreate returns, and by then the adapter below has been set, so the cast finds
				// a NewFriendsMsgAdapter.
				runOnUiThread(new Runnable() {
					public void run() {
						((NewFriendsMsgAdapter) listView.getAdapter()).addAll(fetched);
					}
				});
			}
		}).start();
		
		
		NewFriendsMsgAdapter adapter = new NewFriendsMsgAdapter(this, 1, msgs);
		listView.setAdapter(adapter);
		// 新的好友邀请未读数清零
		DemoApplication application = DemoApplication.getInstance();
		// The contact map must hold an entry keyed "item_new_friends"; otherwise get returns null
		// and the next line fails.
		User user = application.getContactList().get("item_new_friends");
		user.setUnreadMsgCount(0);
	}
	
	public void back(View view) {
		finish();
	}
	
	/**
	 * Performs blocking network I/O, so it must be called off the UI thread. It only appends to
	 * msgs and never clears it. If a row fails to parse, the rows added before it stay in msgs.
	 */
	public void getInviteMessageList(List<InviteMessage> msgs){
		DefaultHttpClient mHttpClient = new DefaultHttpClient();
		HttpPost mPost = new HttpPost(COMMON_DATA.HomeURL + "app/requestList.action");
		mPost.setHeader("Cookie", "JSESSIONID=" + COMMON_DATA.strCookie);
		// No form fields are sent; only the session cookie identifies whose requests are listed.
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		try {
			mPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return;
		}
		try {
			HttpResponse rsp=mHttpClient.execute(mPost);
			int res=rsp.getStatusLine().getStatusCode();
			if(res==HttpStatus.SC_OK)
			{
				HttpEntity entity=rsp.getEntity();
				if(entity!=null)
				{
					String info=EntityUtils.toString(entity);
					JSONObject jsonObject;
	    			int errno;
	    			try {
	        			jsonObject = new JSONObject(info);
	        			errno = jsonObject.getInt("errno");
	        		} catch (JSONException e1) {
	        			return;
	        		}
	        		if (errno == 0) {
	        			try {
	        				JSONArray arr = jsonObject.getJSONArray("data");
	        				for (int i = 0; i < arr.length(); i++) {
	        					InviteMessage msg = new InviteMessage();
	        					JSONObject dict = arr.getJSONObject(i);
	        					msg.setStrId(dict.getString("id"));
	        					msg.setFrom(dict.getString("reqName"));
	        					// The requester's mobile number is stored in the message's reason
	        					// field.
	        					msg.setReason(dict.getString("reqMobile"));
	        					msg.setChatId(dict.getString("reqEmchatId"));
	        					// Only status "0" counts as still pending. Any other value, for
	        					// example "1", is treated as already agreed.
	        					if(dict.getString("status").equals("0")){  //申请中
	        						msg.setStatus(InviteMessage.InviteMesageStatus.BEAPPLYED);  
	        					}else{
	        						msg.setStatus(InviteMessage.InviteMesageStatus.AGREED);  //申请已经通过
	        					}
	        					msgs.add(msg);
	        				}
	        			} catch (JSONException e) {
	        				return;
	        			}
	        		}else if(errno == -2){
						// 登录失效，退出后跳转到登录页
						final DemoApplication application = DemoApplication.getInstance();
						// Logging out ends in the login screen on both success and error, each
						// time posted to the UI thread.
						application.logout(new EMCallBack() {
							
							@Override
							public void onSuccess() {
								runOnUiThread(new Runnable() {
									public void run() {
										
										Intent intent = new Intent(NewFriendsMsgActivity.this,LoginActivity.class);
										startActivity(intent);
									}
								});
							}
							
							@Override
							public void onProgress(int progress, String status) {
							}
							
							@Override
							public void onError(int code, String message) {
								runOnUiThread(new Runnable() {
									public void run() {
										
										Intent intent = new Intent(NewFriendsMsgActivity.this,LoginActivity.class);
										startActivity(intent);
									}
								});
							}
						});
						
					}
	        		
				}
			}
		}catch(Exception e){
			
		}
	}

}
