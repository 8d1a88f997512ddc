/*
 * Lists phone contacts beneath a search bar and lets the user send a friend request to contacts
 * not yet added. Position 0 is always the search bar and position n shows list entry n-1, so
 * getCount adds one. Two view types keep the bar and the contact rows from being recycled into
 * each other. Typing in the bar runs the adapter's own filter; tapping Add posts the contact's
 * user id to the server on a new thread and reports the outcome with a toast on the UI thread. The
 * context must be an Activity, because results are posted back through runOnUiThread.
 */
package com.jalterel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.jalterel.activity.LoginActivity;
import com.jalterel.domain.COMMON_DATA;
import com.jalterel.domain.TelePhoneEntity;
import com.jalterel.xpb.DemoApplication;
import com.jalterel.xpb.R;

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
import org.json.JSONObject;

/**
 * 手机通讯录列表
 * 
 */
public class TelePhoneAdapter extends ArrayAdapter<TelePhoneEntity> {

	private LayoutInflater inflater = null;
	
	List<TelePhoneEntity> contacts;
	private Context m_context;
	/**
	 * The res layout and the list go to ArrayAdapter, which owns the items that getItem and the
	 * filter read.
	 */
	public TelePhoneAdapter(Context context, int res, List<TelePhoneEntity> groups) {
		super(context, res, groups);
		inflater = LayoutInflater.from(context);
		m_context = context;
		contacts = groups;
	}

	@Override
	public int getViewTypeCount() {
		// Two types: 0 for the search bar at position 0, and 1 for every contact row.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public int getCount() {
		// One extra slot for the search bar, so with no contacts the list still shows the bar
		// alone.
		return super.getCount() + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == 0) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.search_bar_with_padding, null);
			} else {
				// A reused search bar already has its watcher; another would filter once more per key.
				return convertView;
			}

			final EditText query = (EditText) convertView.findViewById(R.id.query);
			final ImageButton clearSearch = (ImageButton) convertView.findViewById(R.id.search_clear);
			query.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// ArrayAdapter's filter matches items against the typed text and refreshes the
					// list, and the clear button shows only while text is present.
					getFilter().filter(s);
					if (s.length() > 0) {
						clearSearch.setVisibility(View.VISIBLE);
					} else {
						clearSearch.setVisibility(View.INVISIBLE);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			clearSearch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing the text fires onTextChanged with an empty string, which lifts the
					// filter and hides the button.
					query.getText().clear();
				}
			});

		} else {
			// A new holder is made on every call and never stored as a tag; only its button field
			// is read.
			Hoder hodler = new Hoder();
			if (convertView == null || convertView.findViewById(R.id.add) == null) { // setId below renames a reused row's button
				convertView = inflater.inflate(R.layout.tele_phone, null);
			}
			((TextView) convertView.findViewById(R.id.name)).setText(getItem(position-1).name);
			((TextView) convertView.findViewById(R.id.telephone)).setText(getItem(position-1).telephone);
			// Contact rows are offset by the search bar, so list position 3 shows item 2.
			TelePhoneEntity en = getItem(position-1);
			hodler.isReg = (Button)convertView.findViewById(R.id.add);
			// For friends only the label changes. Their button keeps the add id, so the row stays
			// reusable under the check above.
			if(en.isFriend){
				hodler.isReg.setText("已添加");
			}else{
				hodler.isReg.setText("添加");
				// The button id now carries the item index, which the click handler reads back to
				// find the contact.
				hodler.isReg.setId(position-1);
				hodler.isReg.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						final String addId = getItem(v.getId()).userId;
						// The request runs off the UI thread, and the session cookie from
						// COMMON_DATA ties it to the logged-in session.
						new Thread(new Runnable() {
							public void run() {
						DefaultHttpClient mHttpClient = new DefaultHttpClient();
						final HttpPost mPost = new HttpPost(COMMON_DATA.HomeURL+"app/requestAdd.action");
						
						mPost.setHeader("Cookie", "JSESSIONID=" + COMMON_DATA.strCookie);
						
						List<BasicNameValuePair> lDatas = new ArrayList<BasicNameValuePair>(); 
						lDatas.add(new BasicNameValuePair("addUserId",addId));						
								String strToast = null; // 请求结束后在UI线程显示
						try
						{
							mPost.setEntity(new UrlEncodedFormEntity(lDatas, "UTF-8"));
					        HttpResponse mHResponse = mHttpClient.execute(mPost);
					        if(mHResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
					        {
					        	HttpEntity entity = mHResponse.getEntity();
					        	if(entity != null){
					        	    String Entity = EntityUtils.toString(entity);
					        	    JSONObject jsonObject = new JSONObject(Entity); 
					    	    	// errno 0 means the request was sent, and -2 triggers a logout
					    	    	// and a jump to the login screen with no toast. Any other
					    	    	// value shows the server's error text.
					    	    	int errno = jsonObject.getInt("errno");
					    	    	if(errno == 0){
					    	    		strToast = "添加好友信息已经发送！";
					    	    	}else if(errno == -2){
					    	    		// The logout opens LoginActivity on both success and
					    	    		// failure, each time posted to the UI thread.
					    	    		DemoApplication.getInstance().logout(new EMCallBack() {
					    	    			
					    	    			@Override
					    	    			public void onSuccess() {
							    	    				((Activity) m_context).runOnUiThread(new Runnable() {
							    	    					public void run() {
					    	    				m_context.startActivity(new Intent(m_context, LoginActivity.class));
							    	    					}
							    	    				});
					    	    			}
					    	    			
					    	    			@Override
					    	    			public void onProgress(int progress, String status) {
					    	    				
					    	    			}
					    	    			
					    	    			@Override
					    	    			public void onError(int code, String message) {
							    	    				((Activity) m_context).runOnUiThread(new Runnable() {
							    	    					public void run() {
					    	    				m_context.startActivity(new Intent(m_context, LoginActivity.class));
							    	    					}
							    	    				});
					    	    				
					    	    			}
					    	    		});
					    	    	}else{
					    	    		strToast = jsonObject.getString("error");
					    	    	}
					        	}else{
					        		strToast = "添加好友失败！";

					        	}
					        	
					        }else{
								strToast = "添加好友失败！";
					        }
						}
						catch (Exception e)
						{
							// Network, encoding and JSON errors all end in the same failure
							// message.
							strToast = "添加好友失败！";
						} 
								final String text = strToast;
								((Activity) m_context).runOnUiThread(new Runnable() {
									public void run() {
										// strToast stays null only on the -2 path, so no toast
										// appears when the user is sent to log in.
										if (text != null)
											Toast.makeText(m_context, text, Toast.LENGTH_LONG).show();
									}
								});
							}
						}).start();
					}
				});
			}			
		}
		return convertView;
	}
	class Hoder {
		public ImageView imgUrl;
		public TextView name;
		public TextView telphone;
		public Button isReg;

	}

}
