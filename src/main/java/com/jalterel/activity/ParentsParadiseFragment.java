/*
 * Shows a four-entry grid for parents and routes each tap by position: 0 opens FriendRingActivity,
 * 1 opens TelePhoneActivity, 2 dials a number fetched from the server, and 3 opens
 * ParentsHelpActivity. A tap does nothing but show a toast when there is no network or when
 * COMMON_DATA.type is "8". The phone numbers are fetched by getTelePhoneList on a worker thread on
 * the first dial tap only, kept in teleList, and reused on later taps. Fetch failures show a toast
 * posted to the UI thread, and an errno of -2 logs out and opens the login screen.
 */
package com.jalterel.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.jalterel.adapter.ParentsParadiseAdapter;
import com.jalterel.domain.COMMON_DATA;
import com.jalterel.domain.ImageEntity;
import com.jalterel.friendring.ui.FriendRingActivity;
import com.jalterel.utils.CommonUtils;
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

public class ParentsParadiseFragment extends Fragment implements AdapterView.OnItemClickListener {

	private GridView gridView;
	
	private ParentsParadiseAdapter parentsParadiseAdapter; // gridview的适配器
	
    /**
     * Passed to the launched activities as the JSESSIONID extra; the phone-list request uses
     * COMMON_DATA.strCookie instead.
     */
    public String strCookie;
    
    /**
     * Stays null until the first dial tap. After that it holds whatever that single fetch
     * returned, possibly nothing, and is not fetched again.
     */
    List<String> teleList = null;  //电话列表

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_application_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// When a login conflict was saved in the state bundle, the grid is left without an adapter
		// or click listener.
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
			return;
		((TextView) getView().findViewById(R.id.message_title)).setText("象卫士智慧校园");
		GridView gredView = (GridView) getView().findViewById(R.id.fragment_application_grid);
		List<ImageEntity> list = new ArrayList<ImageEntity>();
		parentsParadiseAdapter = new ParentsParadiseAdapter(getActivity(), list, gridView);
		gredView.setAdapter(parentsParadiseAdapter);
		gredView.setOnItemClickListener(this);
	}

	/**
	 * onSaveInstanceState保存当前的状态
	 * isConflict是否重复登陆
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The cast requires the host activity to be a MainActivity.
		if (((MainActivity) getActivity()).isConflict) {
			outState.putBoolean("isConflict", true);
		} 
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		// Checked before any branch, so no screen opens and no request starts while offline.
		if (!CommonUtils.isNetWorkConnected(getActivity())) {
			Toast.makeText(getActivity(), R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
			return;
		}
		
		// 游客没权限看
		if(COMMON_DATA.type.equals("8")){
			Toast.makeText(getActivity(), "游客不能浏览该模块！", Toast.LENGTH_SHORT).show();
			return;
		}
		// The grid position selects the action; positions above 3 do nothing.
		switch (position) {
		case 0:
			{
				Intent intent = new Intent(getActivity(),FriendRingActivity.class);
				intent.putExtra("JSESSIONID", strCookie);
	    		intent.putExtra("type", "教育学习新方法");
	    		intent.putExtra("title", "教育学习新方法");
	    		startActivity(intent);
			}
			break;
			
		case 1:
			{
				Intent intent = new Intent(getActivity(),TelePhoneActivity.class);
				intent.putExtra("JSESSIONID", strCookie);
	    		intent.putExtra("title", "电话拨打");
	    		startActivity(intent);
			}
			break;
			
		case 2:
			// The phone-list fetch blocks, so it runs on a new thread. The dial intent is started
			// back on the UI thread once the list is ready.
			new Thread(new Runnable() {
				public void run() {
			if(teleList == null){
				teleList = new ArrayList<String>();
				getTelePhoneList(teleList);
			}
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
			// When the list is empty, whether from a failed fetch or an empty "data" array,
			// nothing is dialed.
			if(teleList.size() > 0){
				String strTel = "tel:"+teleList.get(0);  // 拨打列表中的第一个电话
		    	// ACTION_DIAL only opens the dialer with the number filled in; the user still
		    	// places the call.
		    	Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse(strTel));
		    	startActivity(intent);
			}
						}
					});
				}
			}).start();
			break;
			
		case 3:
			{
				Intent intent = new Intent(getActivity(),ParentsHelpActivity.class);
				intent.putExtra("JSESSIONID", strCookie);
	    		intent.putExtra("title", "家长帮");
	    		startActivity(intent);
			}
			break;
			
			
		default:
			break;
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Performs blocking I/O and must run off the UI thread. It appends each entry's "mobile" value
	 * to grouplist, and every failure except errno -2 ends in toastFailure.
	 */
	private void getTelePhoneList(List<String> grouplist){
		DefaultHttpClient mHttpClient = new DefaultHttpClient();
		HttpPost mPost = new HttpPost(COMMON_DATA.HomeURL + "app/mobileBook.action");
		mPost.setHeader("Cookie", "JSESSIONID=" + COMMON_DATA.strCookie);
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		try {
			mPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			toastFailure();
			return ;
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
					JSONObject jsonObject = null;
	    			int errno;
	    			try {
	        			jsonObject = new JSONObject(info);
	        			errno = jsonObject.getInt("errno");
	        		} catch (JSONException e) {
	        			toastFailure();
	        			return ;
	        		}
	        		if (errno == 0) {
	        			try {
	        				JSONArray arr = jsonObject.getJSONArray("data");
	        				for (int i = 0; i < arr.length(); i++) {
	        					JSONObject dict = arr.getJSONObject(i);
	        					// Example: "data" of [{"mobile":"A"},{"mobile":"B"}] gives
	        					// ["A","B"], and the dial branch uses only "A".
	        					grouplist.add(dict.getString("mobile"));
	        				}
	        			} catch (JSONException e) {
	        				// A parse error partway through the array keeps the numbers already
	        				// added, so those can still be dialed.
	        				toastFailure();
		            		return ;
	        			}
	        		}else if(errno == -2){
						// 登录失效，退出后跳转到登录页
						final DemoApplication application = DemoApplication.getInstance();
						// Both logout callbacks open the login screen on the UI thread, so the
						// user lands there whether or not logout succeeds.
						application.logout(new EMCallBack() {
							
							@Override
							public void onSuccess() {
								getActivity().runOnUiThread(new Runnable() {
									public void run() {
										
										Intent intent = new Intent(getActivity(),LoginActivity.class);
										startActivity(intent);
									}
								});
							}
							
							@Override
							public void onProgress(int progress, String status) {
							}
							
							@Override
							public void onError(int code, String message) {
								getActivity().runOnUiThread(new Runnable() {
									public void run() {
										
										Intent intent = new Intent(getActivity(),LoginActivity.class);
										startActivity(intent);
									}
								});
							}
						});
						return ;
					}
	        		else{
	        			toastFailure();
	        			return ;
	        		}
				}
				else{
		        	toastFailure();
		    		return ;
		        }
			}
			else{
	        	toastFailure(); 
	    		return ;
	        }
		}
		catch (Exception e) {
        	toastFailure();
    		return ;
		}
		
		
}

	/**
	 * getTelePhoneList runs on a worker thread, so its failure toast is shown on the UI thread.
	 */
	private void toastFailure() {
		// Callers run on the worker thread, so the toast is posted to the UI thread, which is
		// where Android toasts are shown.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), "获取电话列表失败！", Toast.LENGTH_LONG).show();
			}
		});
}

	/**
	 * Returns the host activity, which then serves as the context for the failure toast.
	 */
	private Context getApplicationContext() {
		return getActivity();
	}

}
