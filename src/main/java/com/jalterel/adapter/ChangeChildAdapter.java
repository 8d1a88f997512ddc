/*
 * Lists the user's children as TelePhoneEntity rows under a search bar kept at position 0, so the
 * count is one more than the items and item rows read getItem(position - 1). Typing in the search
 * bar runs the ArrayAdapter's filter. Each row's button posts that child's userId to
 * setCurrent.action on a new thread, then parses the reply on the UI thread: errno 0 stores the
 * child's phone in COMMON_DATA.strChildmobile, -2 logs out and opens LoginActivity, and anything
 * else shows the failure toast. m_context must be an Activity, since the click handler casts it.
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 切换孩子
 */
public class ChangeChildAdapter extends ArrayAdapter<TelePhoneEntity> {
    private LayoutInflater inflater;
	private Context m_context;


	public ChangeChildAdapter(Context context, int res, List<TelePhoneEntity> groups) {
		super(context, res, groups);
		inflater = LayoutInflater.from(context);
		m_context=context;
	}
	
	@Override
	public int getViewTypeCount() {
	    // Two view types keep the list from handing the search bar's view to an item row for
	    // reuse, or the reverse.
	    return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
	    return position == 0 ? 0 : 1;
	}
	
	@Override
	public int getCount() {
	    // One extra slot for the search bar: with three children the count is 4, and position 2
	    // shows item 1.
	    return super.getCount() + 1;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	    if (getItemViewType(position) == 0) { // This one is search bar
	        if (convertView == null) {
	            convertView = inflater.inflate(R.layout.search_bar_with_padding, null);
	        } else {
	            // A reused search bar already has its watchers; more would filter once more per key.
	            return convertView;
	        }
	        final EditText query = (EditText) convertView.findViewById(R.id.query);
            final ImageButton clearSearch = (ImageButton) convertView.findViewById(R.id.search_clear);

	        // Every keystroke refilters the adapter, and the clear button is visible only while
	        // the query is non-empty.
	        query.addTextChangedListener(new TextWatcher() {
	            @Override
	            public void onTextChanged(CharSequence s, int start, int before, int count) {
	            	ChangeChildAdapter.this.getFilter().filter(s);
	                if (s.length() > 0) {
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    clearSearch.setVisibility(View.INVISIBLE);
                }
	            }
	            
	            @Override
	            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	            
	            @Override
	            public void afterTextChanged(Editable s) {}
	        });
	        clearSearch.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                query.getText().clear();
               
            }
        });
	    } else { // This one is regular list item
	    	// A new Hoder is made on every bind and never stored as a tag, so the button is found
	    	// again each time.
	    	Hoder hodler = new Hoder();
	        if (convertView == null) {
	            convertView = inflater.inflate(R.layout.child_info, null);
	        }
	        
	        ((TextView) convertView.findViewById(R.id.name)).setText(this.getItem(position - 1).name);
	        ((TextView) convertView.findViewById(R.id.telephone)).setText(this.getItem(position - 1).telephone);
	        
	        
		    hodler.isReg = ((Button) convertView.findViewById(R.id.add));
		    hodler.isReg.setText("当前孩子");
		    // The button tag holds the item index, not the row position, so the click handler can
		    // call getItem directly; its id stays, so a recycled row still finds it.
		    hodler.isReg.setTag(position-1);
		    hodler.isReg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HttpPost httpPost;
				    DefaultHttpClient httpClient = new DefaultHttpClient();
				    httpPost = new HttpPost(COMMON_DATA.HomeURL+"app/setCurrent.action");
				    httpPost.setHeader("Cookie", "JSESSIONID="+COMMON_DATA.strCookie);
				    
					List<BasicNameValuePair> paramsPost = new ArrayList<BasicNameValuePair>();
					// The tag is read at click time, so the child sent is the one the row shows
					// when tapped.
					paramsPost.add(new BasicNameValuePair("studentId",getItem((Integer) v.getTag()).userId));
					try {  
				        httpPost.setEntity(new UrlEncodedFormEntity(paramsPost, "UTF-8"));   
				    } catch (UnsupportedEncodingException e) {  
				        Toast.makeText(m_context, "切换孩子失败！", Toast.LENGTH_LONG).show();
				        return;  
				    }
					
					// Cast here so the worker thread can post back to the UI thread through this
					// activity.
					final Activity activity = (Activity) m_context;
					new Thread(new Runnable() {
						public void run() {
							// Only an HTTP 200 reply with a body is read. Any other status, a
							// failed request, unparsable JSON or a missing errno all show the same
							// failure toast.
							String jsonEntity = "";
					try {
						HttpResponse response=httpClient.execute(httpPost);
								HttpEntity rspEntity = response.getEntity();
						if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK && rspEntity != null)
						{
					    		jsonEntity=EntityUtils.toString(rspEntity);
								}
							} catch (Exception e) {
							}
							final String reply = jsonEntity;
							activity.runOnUiThread(new Runnable() {
								public void run() {
					    		JSONObject jsonObjRecv;
					    		try {
					    			// A failed or non-200 request leaves reply as an empty string,
					    			// which is not valid JSON, so it ends in this catch.
					    			jsonObjRecv = new JSONObject(reply);
					    		}catch (JSONException e)
					    		{
					    			Toast.makeText(m_context, "切换孩子失败！", Toast.LENGTH_LONG).show();
					    			return;
					    		}
					    		//返回结果
					    		try {
					    			int err= jsonObjRecv.getInt("errno");
					    			if(err==0)
					    			{
					    				//设置孩子手机
					    				COMMON_DATA.strChildmobile=getItem((Integer) v.getTag()).telephone;
					    				Toast.makeText(m_context, "切换孩子成功！", Toast.LENGTH_LONG).show();
								    	return;
					    			}
					    			else if(err==-2)//未登录
					    			{
					                    // Success and error both open LoginActivity, started
					                    // directly through m_context.
					                    DemoApplication.getInstance().logout(new EMCallBack() {
											@Override
											public void onSuccess() {
												m_context.startActivity(new Intent(m_context, LoginActivity.class));
											}
											@Override
											public void onProgress(int progress, String status) {}
											@Override
											public void onError(int code, String message) {
												m_context.startActivity(new Intent(m_context, LoginActivity.class));
											}
										});
					    				return;
					    			}
					    			else
					    			{
					    				Toast.makeText(m_context, "切换孩子失败！", Toast.LENGTH_LONG).show();
								    	return;
					    			}
					    		} catch (Exception e) {
					    			 Toast.makeText(m_context, "切换孩子失败！", Toast.LENGTH_LONG).show();
					    			 return;
					    		}  
					    	}
							});
						}
					}).start();
				}
			});
	    }
	    
	    
	    
	    return convertView;

	}

	/**
	 * Only isReg is filled; the other fields are never set.
	 */
	class Hoder{
		public ImageView imgUrl;
		public TextView name;
		public TextView telphone;
		public Button isReg;
	}
   


}
