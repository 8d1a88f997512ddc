/*
 * Lets the user pick a sex from a two-item spinner and, when finish(View) is invoked, posts the
 * choice to the server's modifySex action with the stored session cookie. The request runs on a
 * new worker thread, which reads the response body and then hands the response and body to the UI
 * thread. There the HTTP status and the JSON "errno" decide the outcome. errno 0 shows a success
 * toast and closes the screen, and -2 logs out and opens the login screen. Every other outcome,
 * including any exception, shows the same failure toast.
 */
package com.jalterel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.jalterel.domain.COMMON_DATA;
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
import org.json.JSONException;
import org.json.JSONObject;

public class ModifySexActivity extends BaseActivity {
	
	/**
	 * The selected position of this spinner is what gets turned into the posted sex code.
	 */
	Spinner sexSpinner;
	// 可选性别项
	private final static String[] SEX_ITEMS = { "男", "女" };
	// 数组适配器，将可选内容与ArrayAdapter连接起来
	private ArrayAdapter<String> adapter;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifysex);
        sexSpinner = (Spinner) findViewById(R.id.sex_spanner);
        // Item order matters: position 0 is 男 and position 1 is 女, and the posting code adds one
        // to the position to get the code.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, SEX_ITEMS);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sexSpinner.setAdapter(adapter);
        // The listener does nothing, so choosing an item sends nothing; the selection is read only
        // when finish(View) runs.
        sexSpinner.setOnItemSelectedListener(new SpinnerSelectedListener());
        sexSpinner.setVisibility(View.VISIBLE);
    }
	
	// 选择性别的事件处理器
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
		
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}

	}
	
	/**
	 * Takes a View so the layout can bind it as a click handler. It overloads rather than
	 * overrides Activity.finish(), and calls the no-argument finish() only on success.
	 */
	public void finish(View v){

		DefaultHttpClient mHttpClient=new DefaultHttpClient();
		HttpPost mPost = new HttpPost(COMMON_DATA.HomeURL+"app/modifySex.action");
		// The session id from COMMON_DATA.strCookie lets the server tie the change to the
		// logged-in account.
		mPost.setHeader("Cookie", "JSESSIONID=" + COMMON_DATA.strCookie);
		List<BasicNameValuePair> params=new ArrayList<BasicNameValuePair>();
		// 男 = "1", 女 = "2"
		String sex = String.valueOf(sexSpinner.getSelectedItemPosition() + 1);
		params.add(new BasicNameValuePair("sex", sex));
		// The HTTP call blocks, so it runs on a new thread. Every toast and navigation step is
		// routed back through runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
		try {
			mPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			final HttpResponse rsp=mHttpClient.execute(mPost);
					// The body is read here, on the worker thread, because EntityUtils.toString
					// reads the stream. Only the resulting string reaches the UI thread, and it
					// stays null when there is no entity.
					final String info = rsp.getEntity() == null ? null : EntityUtils.toString(rsp.getEntity());
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
			int res=rsp.getStatusLine().getStatusCode();
			if (res == HttpStatus.SC_OK) {
				
				HttpEntity entity = rsp.getEntity();
				// info is non-null exactly when the entity is non-null, so this check keeps a null
				// string out of the JSONObject constructor.
				if(entity != null){
					JSONObject jsonObject = null;
	    			int errno;
	    			try {
	        			// A body that is not JSON, or that has no integer "errno", ends in the
	        			// failure toast.
	        			jsonObject = new JSONObject(info);
	        			errno = jsonObject.getInt("errno");
	        		} catch (JSONException e) {
	        			Toast.makeText(ModifySexActivity.this, "设置失败！", Toast.LENGTH_LONG).show();
	        			return;
	        		}
	    			if(errno == 0){
						Toast.makeText(ModifySexActivity.this, "设置成功！", Toast.LENGTH_LONG).show();
						// The screen closes only after the server confirms errno 0; on any failure
						// the user stays and can retry.
						ModifySexActivity.this.finish();
					}else if(errno == -2){
						// 登录失效，退出后跳转到登录页
						final DemoApplication application = DemoApplication.getInstance();
						// Both the success and the error callback open the login screen, so the
						// user lands there whether or not logout completes cleanly. Each one posts
						// to the UI thread before starting the activity.
						application.logout(new EMCallBack() {
							
							@Override
							public void onSuccess() {
								runOnUiThread(new Runnable() {
									public void run() {
										
										Intent intent = new Intent(ModifySexActivity.this,LoginActivity.class);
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
										
										Intent intent = new Intent(ModifySexActivity.this,LoginActivity.class);
										startActivity(intent);
									}
								});
							}
						});
						return;
					}else{
						try {
							String strErrorString = jsonObject.getString("error");
				        } catch (JSONException e) {
				        	Toast.makeText(ModifySexActivity.this, "设置失败！", Toast.LENGTH_LONG).show();
				            return;
				        }
						Toast.makeText(ModifySexActivity.this, "设置失败！", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(ModifySexActivity.this, "设置失败！", Toast.LENGTH_LONG).show();
				}
    			
			}else{
				Toast.makeText(ModifySexActivity.this, "设置失败！", Toast.LENGTH_LONG).show();
			}
						}
					});
		} catch (Exception e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
			Toast.makeText(ModifySexActivity.this, "设置失败！", Toast.LENGTH_LONG).show();
						}
					});
		}
			}
		}).start();
	
	}
	
}
