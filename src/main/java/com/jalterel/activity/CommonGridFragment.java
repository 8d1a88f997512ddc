/*
 * Shows one subject's courses as a grid of cells and opens a tapped course's video. The subject
 * comes from the constructor or, after recreation, from the "type" value that onSaveInstanceState
 * stores and onActivityCreated reads back. onActivityCreated starts initCourseView's request and
 * binds an adapter to the same list, which the request fills later on the UI thread. Each cell
 * keeps the course name, its pageUrl as the image and its videoUrl, which onItemClick hands to a
 * viewer.
 */
package com.jalterel.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.jalterel.adapter.StrongCommonGridAdapter;
import com.jalterel.domain.AnyCellEntity;
import com.jalterel.domain.AnyCellEntity.AnyType;
import com.jalterel.domain.COMMON_DATA;
import com.jalterel.xpb.DemoApplication;
import com.jalterel.xpb.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonGridFragment extends Fragment implements AdapterView.OnItemClickListener{


    /**
     * initCourseView sends these as courseType 1 to 4, in declaration order.
     */
    public enum Type { Course_Chinese,Course_Math,Course_English,Course_Other }

	Type m_type;

    /**
     * The type set here survives recreation only through the "type" entry written in
     * onSaveInstanceState.
     */
    public CommonGridFragment(Type type)
    {
		super();
		m_type = type;
	}
	
    /**
     * Android recreates fragments through the no-argument constructor. A recreated fragment
     * takes the type it was built with back from its saved state in onActivityCreated.
     */
    public CommonGridFragment()
    {
    	super();
    	m_type = Type.Course_Chinese;
	}

	/**
	 * attachToRoot is false because the fragment manager adds the returned view to container
	 * itself.
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_grid, container, false);
    }
	
	
	 @Override
	 public void onActivityCreated(Bundle savedInstanceState)
	    {
	        super.onActivityCreated(savedInstanceState);
	        // Restoring before the switch below makes the load use the saved subject rather than
	        // the no-argument default. Example: a recreated Course_Math fragment starts as
	        // Course_Chinese, reads Course_Math here and requests courseType 2.
	        if (savedInstanceState != null)
	        	m_type = (Type) savedInstanceState.getSerializable("type");
	        gridView = (GridView) getView().findViewById(R.id.fragment_common_grid);
	        gridView.setOnItemClickListener(this);

			// initCourseView only starts the load. Its cells are appended to this list later, on the
			// UI thread, once the adapter below exists.
			List<AnyCellEntity> list = new ArrayList<AnyCellEntity>();
			
			// Every Type value is listed, so each subject starts a load.
			switch (m_type) {
			case Course_Chinese:
			case Course_Math:
			case Course_English:
			case Course_Other:			 
				initCourseView(m_type,list);
				break;
			}
			 
			 commonAdapter = new StrongCommonGridAdapter(getActivity(),list, gridView);
			gridView.setAdapter(commonAdapter);
	 }
	 
	 StrongCommonGridAdapter commonAdapter;
	 GridView gridView;
	 
	    /**
	     * Posts courseType with the session cookie to courseInfoList.action; a body that cannot be
	     * encoded ends with a toast before any thread starts.
	     */
	    protected void initCourseView( Type type, final List<AnyCellEntity> list) {
	        HttpClient mHttpClient = new DefaultHttpClient();     
	        HttpPost mPost = new HttpPost(COMMON_DATA.HomeURL + "app/courseInfoList.action");
	        mPost.setHeader("Cookie", "JSESSIONID=" + COMMON_DATA.strCookie);
	        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	        switch(type){        
	        case Course_Chinese:        
	        	pairs.add(new BasicNameValuePair("courseType", "1"));
		        break;
	        case Course_Math:
	        	pairs.add(new BasicNameValuePair("courseType", "2"));
		        break;
	        case Course_English:
	        	pairs.add(new BasicNameValuePair("courseType", "3"));
		        break;
	        case Course_Other:
	        	pairs.add(new BasicNameValuePair("courseType", "4"));
		        break;
	    // The default branch also sends 4.
	    default:
	    	pairs.add(new BasicNameValuePair("courseType", "4"));
	        break;
	        }
	    	
	        try {
	        	mPost.setEntity(new UrlEncodedFormEntity(pairs,"UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				Toast.makeText(getActivity(), "获取课程列表失败！",  Toast.LENGTH_LONG).show();
				return;
			}
			
			// The request goes out on a worker thread; the cells and toasts are posted to the UI
			// thread, and nothing is shown once the fragment has left its activity.
			final Activity activity = getActivity();
			new Thread(new Runnable() {
				@Override
				public void run() {
			try {
				final HttpResponse mResponse = mHttpClient.execute(mPost);
				// Buffering reads the whole body on the worker thread, so EntityUtils.toString on
				// the UI thread reads from memory and not from the connection.
				if (mResponse.getEntity() != null)
					mResponse.setEntity(new BufferedHttpEntity(mResponse.getEntity()));
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
			// A fragment detached while the request ran has no activity for toasts or intents, so
			// the reply is dropped.
			if (!isAdded())
				return;
			try {
				int res = mResponse.getStatusLine().getStatusCode();
				if (res == HttpStatus.SC_OK) {
					HttpEntity entity = mResponse.getEntity();
					if (entity != null) {
						String strResult = EntityUtils.toString(entity);
						JSONObject jsonObject;
						int errno;
						try {
							jsonObject = new JSONObject(strResult);
							errno = jsonObject.getInt("errno");
						} catch (JSONException e) {
							Toast.makeText(getActivity(), "获取课程列表失败！",  Toast.LENGTH_LONG).show();
							return;
						}
						
						// An errno of 0 appends one PicWord_V cell per data entry; a missing name,
						// pageUrl or videoUrl throws and stops the loop, and cells already
						// appended stay in the list.
						if (errno == 0 ) {
							try {
								JSONArray arr = jsonObject.getJSONArray("data");
								for(int i=0;i<arr.length();i++){
									AnyCellEntity en = new AnyCellEntity();
									en.type = AnyType.PicWord_V;
									en.content = arr.getJSONObject(i).getString("name");
									en.image = arr.getJSONObject(i).getString("pageUrl");
									en.url = arr.getJSONObject(i).getString("videoUrl");
									list.add(en);
								}
								// the adapter is created before the answer is posted
								if (commonAdapter != null) {
									commonAdapter.notifyDataSetChanged();
								}
							} catch (JSONException e) {
								Toast.makeText(getActivity(), "获取课程列表失败！",  Toast.LENGTH_LONG).show();
								return;
							}							     
						}else if (errno == -2) {
							// An errno of -2 logs out and then opens LoginActivity, whether the
							// logout succeeds or fails.
							DemoApplication.getInstance().logout(new EMCallBack() {
								@Override
								public void onSuccess() {
									getActivity().runOnUiThread(new Runnable() {
										public void run() {
											startActivity(new Intent(getActivity(), LoginActivity.class));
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
											startActivity(new Intent(getActivity(), LoginActivity.class));
										}
									});
								}
							});
						}else{
							Toast.makeText(getActivity(), "获取课程列表失败！",  Toast.LENGTH_LONG).show();
						}
						
					}else{
						Toast.makeText(getActivity(), "获取课程列表失败！",  Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(getActivity(), "获取课程列表失败！",  Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				// Any other exception while handling the reply, such as one from reading the
				// buffered body, ends in this toast.
				Toast.makeText(getActivity(), "获取作业列表失败！",  Toast.LENGTH_LONG).show();
			}
					}
				});
			} catch (Exception e) {
				// Reached when execute or the buffering fails, for example with no network; the
				// toast is posted only while the fragment is still added.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (isAdded())
							Toast.makeText(getActivity(), "获取作业列表失败！",  Toast.LENGTH_LONG).show();
					}
				});
			}
				}
			}).start();
	    }
	    
	 /**
	  * The cell's url holds the course's videoUrl. ACTION_VIEW with a video type lets an installed
	  * player open it. When no app matches the intent a toast says the cell cannot be opened.
	  */
	 @Override
	 public void onItemClick(AdapterView<?> list, View view, int position, long id)
	 {
		// Grid positions index the adapter's imageList directly, since the grid has no header row.
		AnyCellEntity en = commonAdapter.imageList.get(position);
			
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String type = "video/* ";
		Uri uri = Uri.parse(en.url);
		intent.setDataAndType(uri, type);
		try {
		startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getActivity(), "访问失败！", Toast.LENGTH_LONG).show();
		}
	 }
	 

	/**
	 * onHiddenChanged, onPause and onDestroy only call the superclass.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {

		super.onHiddenChanged(hidden);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key "type" must match the one onActivityCreated reads.
		outState.putSerializable("type", m_type);

	}

}
