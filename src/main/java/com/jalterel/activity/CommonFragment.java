/*
 * Shows one paged list of items in a pull-to-refresh list view, fetched from one of six server
 * list actions chosen by the fragment's Type. onActivityCreated wires the list's refresh and
 * load-more listeners, creates the shared list and adapter, and starts the first load through
 * initView, which picks a loader from m_type. Each loader shows a progress dialog, sends a form
 * POST on a new thread with the session cookie and a page number taken from m_iCount, and hands
 * the buffered response back to the UI thread, where JSON rows become AnyCellEntity items appended
 * to list. An empty page sets m_bIsFin, which stops further loads until a refresh resets it, and
 * an errno of -2 logs out and opens LoginActivity. Tapping a row opens a text, video or web screen
 * depending on the type.
 */
package com.jalterel.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.jalterel.adapter.StrongCommonAdapter;
import com.jalterel.domain.AnyCellEntity;
import com.jalterel.domain.AnyCellEntity.AnyType;
import com.jalterel.domain.COMMON_DATA;
import com.jalterel.friendring.ui.CustomListView;
import com.jalterel.xpb.DemoApplication;
import com.jalterel.xpb.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class CommonFragment extends Fragment implements AdapterView.OnItemClickListener{
	
	/**
	 * Selects both the loader that initView runs and what onItemClick opens. The subject and
	 * parent-help subtypes share their parent's loader and add a type filter to the request, while
	 * plain Course and Answer send no filter. ParentHelp matches no case in initView, so it starts
	 * no request, though onItemClick still has a case for it.
	 */
	public enum Type{
		Notify,
		Work,
		Course,
		Course_Chinese,
		Course_Math,
		Course_English,
		Course_Other,
		Answer,
		Answer_Chinese,
		Answer_Math,
		Answer_English,
		Answer_Other,
		ParentHelp,
		ParentHelp_Policy,//家长帮入学政策
		ParentHelp_Stragery,//家长帮育儿攻略
		ParentHelp_Answer,//家长帮答疑解惑
		HomeEdu,
	}
	
	/**
	 * Pull-to-refresh list looked up in onActivityCreated. The loaders never touch it directly,
	 * only the adapter built over it, and getData calls its two completion methods.
	 */
	private CustomListView listView;
	
	/**
	 * Set by the constructor and replaced by the value saved under the key "type" when the
	 * fragment is recreated. It decides both the endpoint queried and the screen a tapped row
	 * opens.
	 */
	Type m_type;
	
	String m_strType;
	
	/**
	 * Created in onActivityCreated after the first request has been queued. Every loader's
	 * UI-thread callback calls notifyDataSetChanged on it after appending a page, and onItemClick
	 * reads rows back through its strongList.
	 */
	StrongCommonAdapter commonAdapter;
	
	/**
	 * Next page number to request, starting at 1. Each loader sends the current value and
	 * post-increments it while building the request on the worker thread, so the first load sends
	 * page=1 and leaves 2 for the next load-more. The increment happens when the request is built,
	 * whatever the later outcome, and only a refresh in getData sets it back to 1.
	 */
	int m_iCount;
	
	/**
	 * Becomes true once a page comes back with an empty data array, after which every loader
	 * returns at once, so load-more does nothing until a refresh sets it back to false. It is a
	 * boxed Boolean assigned in onActivityCreated, and that assignment has to happen before any
	 * loader reads it.
	 */
	Boolean m_bIsFin;
	
	/**
	 * When the system recreates this fragment it uses the no-argument constructor, so the type is
	 * Notify until onActivityCreated takes back the saved one. m_strType stays null.
	 */
	public CommonFragment(){
		this.m_type = CommonFragment.Type.Notify;
	}
	
	/**
	 * Sets only the type. m_strType stays null, and the paging state is set later in
	 * onActivityCreated.
	 */
	@SuppressLint("Instantiatable")
	public CommonFragment(Type type){
		this.m_type = type;
	}
	
	/**
	 * Keeps both values, but only m_type decides which loader runs and how clicks are handled.
	 */
	public CommonFragment(Type type, String strType){
		this.m_type = type;
		this.m_strType = strType;
	}
	
	/**
	 * Only inflates the list layout. attachToRoot is false because the fragment framework adds the
	 * returned view to the container itself. Listeners and data are set up later in
	 * onActivityCreated, once getView() returns this view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_common_list, container, false);
		
		return view;
		
	}
	
	/**
	 * Handles both gestures from the list view: the refresh listener passes the first string and
	 * the load-more listener the second. A refresh empties list, tells the adapter, resets the
	 * page to 1 and clears the finished flag, then queues page 1. Load-more queues the next page
	 * with the state as it is. In both branches the list view's completion call runs right after
	 * queuing, before the answer arrives, because initView only starts a thread.
	 */
	private void getData(final String message){
		if ("下拉刷新".equals(message)) {
			this.list.clear();
			// Notifying here keeps the adapter in step with the now empty list while the new first
			// page is still loading.
			this.commonAdapter.notifyDataSetChanged();
			// Both resets must come before initView, because the loader returns early while
			// m_bIsFin is true and sends whatever page m_iCount holds.
			m_iCount = 1;
			m_bIsFin = false;
			initView();
			this.listView.onRefreshComplete();
			
		}else{
			// Load-more reuses the current counter and flag, so once the last page has come back
			// empty this call sends no request and shows no dialog.
			initView();
			this.listView.onLoadMoreComplete();
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The saved type overrides what the constructor set, so a recreated fragment reloads the
		// same list instead of falling back to Notify.
		if (savedInstanceState != null)
			this.m_type = (Type) savedInstanceState.getSerializable("type");
		// getView() returns the view from onCreateView, which the framework has already created by
		// the time this callback runs.
		this.listView = (CustomListView) this.getView().findViewById(R.id.fragment_common_list);
		// Clicks go to onItemClick below, which indexes the adapter's rows by the tapped position.
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				getData("下拉刷新");
			}
		});
		listView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				getData("上拉加载更多");
			}
		});
		// Fresh paging state for the first load. These values are not restored from saved state,
		// so a recreated fragment starts again at page 1 with an empty list.
		this.m_iCount = 1;
		this.m_bIsFin = false;
		this.list = new ArrayList<AnyCellEntity>();
		
		// initView only queues its request. The worker thread sends it and posts the answer back
		// to the UI thread, which is still inside this method, so the posted runnable runs after
		// commonAdapter below has been assigned. The list must already exist here because the
		// loaders append to it.
		initView();
		
		// Built over list and the list view. The loaders never pass it rows directly; they only
		// append to list and then call notifyDataSetChanged on it.
		commonAdapter = new StrongCommonAdapter(CommonFragment.this.getActivity(), this.list, listView);
		listView.setAdapter(commonAdapter);
		commonAdapter.notifyDataSetChanged();

	}
	
	/**
	 * Picks one loader from m_type, and every loader returns at once when m_bIsFin is true. The
	 * Course and Answer groups each reach one loader whether a subject subtype or the plain type
	 * is set, and the loader itself adds the subtype's filter. ParentHelp and any other unlisted
	 * value end in default and start no request.
	 */
	protected void initView(){
		switch(this.m_type){
		case Notify:
			this.initNotifyView();
			break;
		case Work:
			this.initWorkView();
			break;
		case Course:
			this.initCourseView();
			break;
		case Course_Chinese:
		case Course_English:
		case Course_Math:
		case Course_Other:
			this.initCourseView();
			break;
		case Answer:
			this.initAnswerView();
			break;
		case Answer_Chinese:
		case Answer_English:
		case Answer_Math:
		case Answer_Other:
			this.initAnswerView();
			break;
		case ParentHelp_Answer:
		case ParentHelp_Policy:
		case ParentHelp_Stragery:
			this.initParentHelpView();
			break;
		case HomeEdu:
			this.initHomeEduView();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Rows shown by the adapter. Created in onActivityCreated, appended to only in the loaders'
	 * UI-thread callbacks and cleared only by a refresh in getData, so rows stay in the order the
	 * pages' answers reach the UI thread.
	 */
	List<AnyCellEntity> list;
	
	/**
	 * Loads one page of parent-help items from newsInfoList.action. The request carries page,
	 * pageSize 20 and a type value chosen by the subtype: 51 for ParentHelp_Policy, 52 for
	 * ParentHelp_Stragery and 53 for ParentHelp_Answer. Each row becomes a WordPic_H cell with
	 * context as content, title as title and an empty image, and this loader sets no url on it.
	 */
	protected void initParentHelpView(){
		
		// Returns before any dialog is created, so a load-more after the last page shows nothing
		// at all.
		if(this.m_bIsFin)return;
		
		// The dialog is shown before the thread starts. Every outcome below dismisses it, unless
		// the activity is finishing or the fragment has left it.
		final ProgressDialog pd = new ProgressDialog(CommonFragment.this.getActivity());  
		// The activity is captured here on the UI thread before the worker starts. The worker then
		// posts back through this reference instead of calling getActivity() from another thread,
		// since getActivity() returns null once the fragment is detached.
		final Activity activity = CommonFragment.this.getActivity();
		pd.setMessage("正在加载...");  
        pd.show(); 
        
		// One new thread per page request. It does only the network work and hands every change to
		// the list, adapter, dialog or toasts to runOnUiThread.
		new Thread(new Runnable(){
            @Override
            public void run(){
            	try{
            		    	// A new client for each request, and the whole HTTP exchange runs on
            		    	// this worker thread.
            		    	DefaultHttpClient mHttpClient = new DefaultHttpClient();
    	                	String aimUrl = COMMON_DATA.HomeURL+"app/newsInfoList.action";
    	                	final HttpPost mPost = new HttpPost(aimUrl);
    	                	// Every loader sends the stored session id in this same cookie form.
    	                	mPost.setHeader("Cookie", "JSESSIONID="+COMMON_DATA.strCookie);
    	            	
    	                	List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
    	            		// Reads and post-increments the shared counter on this worker thread.
    	            		// With m_iCount at 3 the request asks for page 3 and leaves 4 for the
    	            		// next load.
    	            		nvps.add(new BasicNameValuePair("page", String.valueOf(CommonFragment.this.m_iCount++)));
    	            		nvps.add(new BasicNameValuePair("pageSize", "20"));
							// Only the three parent-help subtypes add a type field. Any other
							// value sends page and pageSize alone.
							switch(CommonFragment.this.m_type){
							case ParentHelp_Policy:
								nvps.add(new BasicNameValuePair("type", "51"));
								break;
							case ParentHelp_Stragery:
								nvps.add(new BasicNameValuePair("type", "52"));
								break;
							case ParentHelp_Answer:
								nvps.add(new BasicNameValuePair("type", "53"));
								break;
							default:
								break;
							}

            		    	// The form fields are URL-encoded as UTF-8 into the POST body.
            		    	mPost.setEntity( new UrlEncodedFormEntity(nvps, HTTP.UTF_8) );
            		    	// execute blocks this worker thread until the response arrives. Any
            		    	// I/O error jumps to the outer catch, which posts the
            		    	// connection-failure toast instead of the list-specific one.
            		    	final HttpResponse response = mHttpClient.execute(mPost);
            		    	// BufferedHttpEntity reads the body into memory here, on the worker
            		    	// thread, so EntityUtils.toString later on the UI thread reads from
            		    	// memory and not from the network.
            		    	if(response.getEntity() != null)
            		    		response.setEntity(new BufferedHttpEntity(response.getEntity()));
            		// From here on everything runs on the UI thread, which is the only thread that
            		// touches list, the adapter and the dialog.
            		activity.runOnUiThread(new Runnable()
            		{
            		    @Override
            		    public void run()
            		    {
    	            		// If the fragment has left its activity by the time the answer
    	            		// arrives, the result is dropped before any getActivity() call can be
    	            		// made.
    	            		if(!CommonFragment.this.isAdded())return;
    	            		try
    	            		{
    	            			// Any status other than 200 takes the failure toast path without
    	            			// reading the body.
    	            			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
    	            			{ 

    	            				HttpEntity entity = response.getEntity();
    	            				if(entity != null)
    	            				{ 
    	            					// Reads the buffered body as text, using the charset named
    	            					// in the response or the library's default when none is
    	            					// named.
    	            					String info= EntityUtils.toString(entity);

    	            					JSONObject jsonObject = new JSONObject(info);
    	            					// getInt throws when errno is missing or not a number,
    	            					// which lands in the catch below with the same failure
    	            					// toast.
    	            					int errno = jsonObject.getInt("errno");
    	            					switch(errno){
    	            					case 0:
    	            						// getJSONArray throws if data is missing or is not an
    	            						// array, which also ends in the catch.
    	            						JSONArray arr = jsonObject.getJSONArray("data");
    	            						// Only an empty array marks the end, not a short page.
    	            						// With pageSize 20, answers of 20, then 7, then 0 rows
    	            						// take three requests, and only the third sets
    	            						// m_bIsFin.
    	            						if(arr.length() == 0)
    	            							CommonFragment.this.m_bIsFin = true;
    	            						for(int i = 0; i < arr.length(); i++)
    	            						{
    	            							// getString throws if a row lacks a key. Rows
    	            							// appended before the failing one then stay in list,
    	            							// but the notify below is skipped and the catch
    	            							// shows the failure toast.
    	            							AnyCellEntity en = new AnyCellEntity();
    	            								en.type = AnyType.WordPic_H;
    	            								en.content = arr.getJSONObject(i).getString("context");
    	            								en.title = arr.getJSONObject(i).getString("title");
    	            								en.image = "";

    	            							CommonFragment.this.list.add(en);
    	            						}
    	            						// One notify after the whole page has been appended,
    	            						// not one per row.
    	            						CommonFragment.this.commonAdapter.notifyDataSetChanged();

    	            						if(!CommonFragment.this.getActivity().isFinishing())
    	            							pd.dismiss(); 
    	            						break;
    	            					// errno -2 dismisses the dialog first, then runs the
    	            					// app-wide logout. Both the success and the error callback
    	            					// post the same LoginActivity start to the UI thread, so
    	            					// the login screen opens however the logout ends, while
    	            					// onProgress does nothing.
    	            					case -2:
    	            						if(!CommonFragment.this.getActivity().isFinishing())
    	            							pd.dismiss(); 
    	            						DemoApplication.getInstance().logout(new EMCallBack(){
    	            							@Override
    	            							public void onSuccess() {
    	            								CommonFragment.this.getActivity().runOnUiThread(new Runnable() {
    	            									@Override
    	            									public void run() {
    	            										CommonFragment.this.startActivity(new Intent(CommonFragment.this.getActivity(), LoginActivity.class));
    	            									}
    	            								});
    	            							}

    	            							@Override
    	            							public void onProgress(int progress, String status) {
    	            							}

    	            							@Override
    	            							public void onError(int code, String message) {
    	            								CommonFragment.this.getActivity().runOnUiThread(new Runnable() {
    	            									@Override
    	            									public void run() {
    	            										CommonFragment.this.startActivity(new Intent(CommonFragment.this.getActivity(), LoginActivity.class));
    	            									}
    	            								});
    	            							}});
    	            						break;
    	            					// Any other errno, a missing body or a non-200 status all
    	            					// end the same way: the dialog is dismissed and one long
    	            					// failure toast is shown.
    	            					default:
    	            						if(!CommonFragment.this.getActivity().isFinishing())
    	            							pd.dismiss(); 
    	            						Toast.makeText(CommonFragment.this.getActivity(), "获取家长帮列表失败！", Toast.LENGTH_LONG).show();
    	            						break;
    	            					}
    	            				}
    	            				else
    	            				{
    	            					if(!CommonFragment.this.getActivity().isFinishing())
    	            						pd.dismiss(); 
    	            					Toast.makeText(CommonFragment.this.getActivity(), "获取家长帮列表失败！", Toast.LENGTH_LONG).show();
    	            				}
    	            			}
    	            			else
    	            			{
    	            				if(!CommonFragment.this.getActivity().isFinishing())
    	            					pd.dismiss(); 
    	            				Toast.makeText(CommonFragment.this.getActivity(), "获取家长帮列表失败！", Toast.LENGTH_LONG).show();
    	            			}
    	            		}
    	            		catch (Exception e)
    	            		{
    	            			// Catches JSON errors, missing keys and read errors from the
    	            			// buffered body, all reported with the same failure toast.
    	            			if(!CommonFragment.this.getActivity().isFinishing())
    	            				pd.dismiss(); 
    	            			Toast.makeText(CommonFragment.this.getActivity(), "获取家长帮列表失败！", Toast.LENGTH_LONG).show();
    	            		}
            		    }
            		});
            	}
            	catch(Exception e)
            	{
            		// Reached when building or sending the request fails. It applies the same
            		// isAdded guard, then dismisses the dialog and shows a short
            		// connection-failure toast.
            		activity.runOnUiThread(new Runnable()
            		{
            		    @Override
            		    public void run()
            		    {
            		    	if(!CommonFragment.this.isAdded())return;
            		    	if(!CommonFragment.this.getActivity().isFinishing())
            		    		pd.dismiss(); 
            		    	Toast.makeText(CommonFragment.this.getActivity(), "连接服务器失败！", Toast.LENGTH_SHORT).show();
            		    }
            		});
            	}}}).start();
	}
	
	/**
	 * Loads one page of media items from mediaInfoList.action, filtered by type 11 to 14 for
	 * Course_Chinese, Course_Math, Course_English and Course_Other, while plain Course sends no
	 * filter. Rows whose fileSuf is exactly ".jpg" become WordPic_T cells with description and
	 * mediaName, and any other suffix becomes a Video cell with a logo image and no title. Paging,
	 * buffering and error handling follow the same steps as initParentHelpView.
	 */
	protected void initCourseView(){
		// Returns before the dialog is shown, so nothing happens on load-more after an empty page.
		if(this.m_bIsFin)return;
		
		final ProgressDialog pd = new ProgressDialog(CommonFragment.this.getActivity());  
		final Activity activity = CommonFragment.this.getActivity();
		pd.setMessage("正在加载...");  
        pd.show();  
        
		new Thread(new Runnable(){
            @Override
            public void run(){
            	try{
            		    	// A new client per request, run entirely on this worker thread.
            		    	DefaultHttpClient mHttpClient = new DefaultHttpClient();
            	            String aimUrl = COMMON_DATA.HomeURL+"app/mediaInfoList.action";
            	            final HttpPost mPost = new HttpPost(aimUrl);
            	            mPost.setHeader("Cookie", "JSESSIONID="+COMMON_DATA.strCookie);
            	            
            	            List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
            	            // Same shared counter as every loader, which a refresh resets to 1
            	            // before this runs again.
            	            nvps.add(new BasicNameValuePair("page", String.valueOf(CommonFragment.this.m_iCount++)));
            	            nvps.add(new BasicNameValuePair("pageSize", "20"));
							// Only the four course subtypes add a type field; plain Course sends
							// page and pageSize alone.
							switch(CommonFragment.this.m_type){
							case Course_Chinese:
								nvps.add(new BasicNameValuePair("type", "11"));
								break;
							case Course_Math:
								nvps.add(new BasicNameValuePair("type", "12"));
								break;
							case Course_English:
								nvps.add(new BasicNameValuePair("type", "13"));
								break;
							case Course_Other:
								nvps.add(new BasicNameValuePair("type", "14"));
								break;
							default:
								break;
							}
							
            		    	mPost.setEntity( new UrlEncodedFormEntity(nvps, HTTP.UTF_8) );
            		    	final HttpResponse response = mHttpClient.execute(mPost);
            		    	// Buffered on the worker so the parse below on the UI thread reads
            		    	// from memory.
            		    	if(response.getEntity() != null)
            		    		response.setEntity(new BufferedHttpEntity(response.getEntity()));
            		activity.runOnUiThread(new Runnable()
            		{
            		    @Override
            		    public void run()
            		    {
            	            // A detached fragment drops the answer before calling getActivity().
            	            if(!CommonFragment.this.isAdded())return;
            	            try {

                                // A non-200 status skips the body and shows the course-list
                                // failure toast.
                                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
                                {

                                	HttpEntity entity = response.getEntity();
                                    
                                    if(entity != null)
                                    {

                                        String info= EntityUtils.toString(entity);
                                        JSONObject jsonObject = new JSONObject(info);
                                        // A missing or non-numeric errno throws into the catch
                                        // below.
                                        int errno = jsonObject.getInt("errno");
 
                                        switch(errno){
                                        case 0:
                                        	JSONArray arr = jsonObject.getJSONArray("data");
                                        	// An empty data array stops further course loads until
                                        	// a refresh.
                                        	if(arr.length() == 0)
                                        		CommonFragment.this.m_bIsFin = true;
                                            for(int i = 0; i < arr.length(); i++)
                                            {
                                            	AnyCellEntity en = new AnyCellEntity();
                                            	// The suffix read here also ends the url built below
                                            	// for both kinds of row.
                                            	String strType = arr.getJSONObject(i).getString("fileSuf");

                                                // The comparison is exact and case-sensitive, so
                                                // ".JPG" or ".png" take the Video branch.
                                                if(strType.equals(".jpg")){
                                                	en.type = AnyType.WordPic_T;
                                                	en.content = arr.getJSONObject(i).getString("description");
                                                     en.title = arr.getJSONObject(i).getString("mediaName");
                                                     en.image = "";
                                                	// The url is HomeURL, then upload/mediafold/, then
                                                	// fileName, then fileSuf. With fileName "a1" and
                                                	// fileSuf ".jpg" it ends in upload/mediafold/a1.jpg.
                                                	en.url = COMMON_DATA.HomeURL + "upload/mediafold/" +  arr.getJSONObject(i).getString("fileName") + arr.getJSONObject(i).getString("fileSuf");
                                    			}else{
                                        			// Video cells get no title from this loader, and
                                        			// their image is logoPath under the same folder:
                                        			// logoPath "a1.png" gives a url ending in
                                        			// upload/mediafold/a1.png.
                                        			en.type = AnyType.Video;
                                        			en.url = COMMON_DATA.HomeURL + "upload/mediafold/" + arr.getJSONObject(i).getString("fileName") + arr.getJSONObject(i).getString("fileSuf");
                                        			en.content = arr.getJSONObject(i).getString("description");
                                        			en.image = COMMON_DATA.HomeURL + "upload/mediafold/" + arr.getJSONObject(i).getString("logoPath");
                                    			}
                                            	
                                            	CommonFragment.this.list.add(en);
                                			}
                                            // One notify for the whole page, after every row has
                                            // been appended.
                                            CommonFragment.this.commonAdapter.notifyDataSetChanged();

                                            if(!CommonFragment.this.getActivity().isFinishing())
                                            	pd.dismiss(); 
                                            break;
                                        // errno -2 dismisses the dialog, logs out, then opens
                                        // LoginActivity whichever way the logout ends.
                                        case -2:
                                        	if(!CommonFragment.this.getActivity().isFinishing())
                                            	pd.dismiss(); 
                                			DemoApplication.getInstance().logout(new EMCallBack(){
                                				@Override
                        						public void onSuccess() {
                        							CommonFragment.this.getActivity().runOnUiThread(new Runnable() {
                        								@Override
                        								public void run() {
                        									CommonFragment.this.startActivity(new Intent(CommonFragment.this.getActivity(), LoginActivity.class));
                        								}
                        							});
                        						}

                        						@Override
                        						public void onProgress(int progress, String status) {
                        						}

                        						@Override
                        						public void onError(int code, String message) {
                        							CommonFragment.this.getActivity().runOnUiThread(new Runnable() {
                        								@Override
                        								public void run() {
                        									CommonFragment.this.startActivity(new Intent(CommonFragment.this.getActivity(), LoginActivity.class));
                        								}
                        							});
                        						}});
                                        	break;
                                        // Any other errno gets the course-list failure toast.
                                        default:
                                        	if(!CommonFragment.this.getActivity().isFinishing())
                                            	pd.dismiss();
                                        	Toast.makeText(CommonFragment.this.getActivity(), "获取一线教师列表失败！", Toast.LENGTH_LONG).show();
                                        	break;
                                        }

                                    }else{
                                    	if(!CommonFragment.this.getActivity().isFinishing())
                                        	pd.dismiss(); 
                                        Toast.makeText(CommonFragment.this.getActivity(), "获取一线教师列表失败！", Toast.LENGTH_LONG).show();
                                    }

                                }else{
                                	if(!CommonFragment.this.getActivity().isFinishing())
                                    	pd.dismiss(); 
                                    Toast.makeText(CommonFragment.this.getActivity(), "获取一线教师列表失败！", Toast.LENGTH_LONG).show();
                                }

                            } catch (Exception e) {
                            	// Parse or key errors, such as a row without fileSuf or fileName,
                            	// end here, after any rows already appended.
                            	if(!CommonFragment.this.getActivity().isFinishing())
                                	pd.dismiss(); 
                            	Toast.makeText(CommonFragment.this.getActivity(), "获取一线教师列表失败！", Toast.LENGTH_LONG).show();
                            }
            	            
            			}
            		});
  
            	}
            	catch(Exception e)
            	{
            		// Failures before any answer arrived get the shorter connection toast.
            		activity.runOnUiThread(new Runnable()
            		{
            		    @Override
            		    public void run()
            		    {
            		    	if(!CommonFragment.this.isAdded())return;
            		    	if(!CommonFragment.this.getActivity().isFinishing())
        		    		pd.dismiss(); 

            		    	Toast.makeText(CommonFragment.this.getActivity(), "连接服务器失败！", Toast.LENGTH_SHORT).show();
            		    }
            		});
            	}}}).start();
	}

	/**
	 * Loads one page of questions from questionList.action, with type 31 to 34 for the four answer
	 * subtypes and no filter for plain Answer. Each row becomes a WordPic_T cell with question as
	 * content, replyCount followed by a fixed suffix as title, and curserId as url. onItemClick
	 * has no case for the answer types, so these rows open nothing when tapped.
	 */
	protected void initAnswerView(){
		
		// Stops here once an empty page has been seen, until a refresh.
		if(this.m_bIsFin)return;
		
		final ProgressDialog pd = new ProgressDialog(CommonFragment.this.getActivity());  
		final Activity activity = CommonFragment.this.getActivity();
		pd.setMessage("正在加载...");  
        pd.show();
        
		new Thread(new Runnable(){
            @Override
            public void run(){
            	try{
            		    	DefaultHttpClient mHttpClient = new DefaultHttpClient();
            	            String aimUrl = COMMON_DATA.HomeURL+"app/questionList.action";
            	            final HttpPost mPost = new HttpPost(aimUrl);
            	            mPost.setHeader("Cookie", "JSESSIONID="+COMMON_DATA.strCookie);
            	            
            	            List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
            	            // The page number comes from the shared counter described at m_iCount.
            	            nvps.add(new BasicNameValuePair("page", String.valueOf(CommonFragment.this.m_iCount++)));
            	            nvps.add(new BasicNameValuePair("pageSize", "20"));

							// Only Answer_Chinese, Answer_Math, Answer_English and Answer_Other
							// add a type field.
							switch(CommonFragment.this.m_type){
							case Answer_Chinese:
								nvps.add(new BasicNameValuePair("type", "31"));
								break;
							case Answer_Math:
								nvps.add(new BasicNameValuePair("type", "32"));
								break;
							case Answer_English:
								nvps.add(new BasicNameValuePair("type", "33"));
								break;
							case Answer_Other:
								nvps.add(new BasicNameValuePair("type", "34"));
								break;
							default:
								break;
							}
            		    	mPost.setEntity( new UrlEncodedFormEntity(nvps, HTTP.UTF_8) );
            		    	// Blocking call on the worker thread; an I/O error goes to the outer
            		    	// catch.
            		    	final HttpResponse response = mHttpClient.execute(mPost);
            		    	if(response.getEntity() != null)
            		    		response.setEntity(new BufferedHttpEntity(response.getEntity()));
            		activity.runOnUiThread(new Runnable()
            		{
            		    @Override
            		    public void run()
            		    {
            	            if(!CommonFragment.this.isAdded())return;
            	            try {

                                // A non-200 status skips the body and shows the answer-list
                                // failure toast.
                                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
                                {

                                	HttpEntity entity = response.getEntity();
                                    
                                    if(entity != null)
                                    {

                                        String info= EntityUtils.toString(entity);
                                        JSONObject jsonObject = new JSONObject(info);
                                        int errno = jsonObject.getInt("errno");
 
                                        switch(errno){
                                        case 0:
                                        	JSONArray arr = jsonObject.getJSONArray("data");
                                        	// An empty data array sets the finished flag for the
                                        	// answer list.
                                        	if(arr.length() == 0)
                                        		CommonFragment.this.m_bIsFin = true;
                                            for(int i = 0; i < arr.length(); i++)
                                            {
                                            	AnyCellEntity en = new AnyCellEntity();
                                                	en.type = AnyType.WordPic_T;
                                                	en.content = arr.getJSONObject(i).getString("question");
                                                	// replyCount is read as a string and the suffix
                                                	// appended, so a replyCount of "3" gives the title
                                                	// "3个回复".
                                                	en.title = arr.getJSONObject(i).getString("replyCount") + "个回复";
                                                     en.image = "";
                                                	// The url holds the curserId string as it comes from
                                                	// the server, with no HomeURL prefix.
                                                	en.url = arr.getJSONObject(i).getString("curserId");
                                            	
                                            	CommonFragment.this.list.add(en);
                                			}
                                            CommonFragment.this.commonAdapter.notifyDataSetChanged();

                                            if(!CommonFragment.this.getActivity().isFinishing())
                                            	pd.dismiss(); 
                                            break;
                                        // errno -2 takes the same logout and LoginActivity path as
                                        // the other loaders.
                                        case -2:
                                        	if(!CommonFragment.this.getActivity().isFinishing())
                                            	pd.dismiss(); 
                                			DemoApplication.getInstance().logout(new EMCallBack(){
                                				@Override
                        						public void onSuccess() {
                        							CommonFragment.this.getActivity().runOnUiThread(new Runnable() {
                        								@Override
                        								public void run() {
                        									CommonFragment.this.startActivity(new Intent(CommonFragment.this.getActivity(), LoginActivity.class));
                        								}
                        							});
                        						}

                        						@Override
                        						public void onProgress(int progress, String status) {
                        						}

                        						@Override
                        						public void onError(int code, String message) {
                        							CommonFragment.this.getActivity().runOnUiThread(new Runnable() {
                        								@Override
                        								public void run() {
                        									CommonFragment.this.startActivity(new Intent(CommonFragment.this.getActivity(), LoginActivity.class));
                        								}
                        							});
                        						}});
                                        	break;
                                        // Any other errno shows the answer-list failure toast.
                                        default:
                                        	if(!CommonFragment.this.getActivity().isFinishing())
                                            	pd.dismiss();
                                        	Toast.makeText(CommonFragment.this.getActivity(), "获取答疑解惑完列表失败！", Toast.LENGTH_LONG).show();
                                        	break;
                                        }

                                    }else{
                                    	if(!CommonFragment.this.getActivity().isFinishing())
                                        	pd.dismiss(); 
                                        Toast.makeText(CommonFragment.this.getActivity(), "获取答疑解惑完列表失败！", Toast.LENGTH_LONG).show();
                                    }

                                }else{
                                	if(!CommonFragment.this.getActivity().isFinishing())
                                    	pd.dismiss(); 
                                    Toast.makeText(CommonFragment.this.getActivity(), "获取答疑解惑完列表失败！", Toast.LENGTH_LONG).show();
                                }

                            } catch (Exception e) {
                            	// JSON and key errors end here with the same toast.
                            	if(!CommonFragment.this.getActivity().isFinishing())
                                	pd.dismiss(); 
                            	Toast.makeText(CommonFragment.this.getActivity(), "获取答疑解惑完列表失败！", Toast.LENGTH_LONG).show();
                            }
            	            
            			}
            		});
  
            	}
            	catch(Exception e)
            	{
            		// Request-side failures get the shorter connection toast.
            		activity.runOnUiThread(new Runnable()
            		{
            		    @Override
            		    public void run()
            		    {
            		    	if(!CommonFragment.this.isAdded())return;
            		    	if(!CommonFragment.this.getActivity().isFinishing())
        		    		pd.dismiss(); 

            		    	Toast.makeText(CommonFragment.this.getActivity(), "连接服务器失败！", Toast.LENGTH_SHORT).show();
            		    }
            		});
            	}}}).start();
	}
	
	/**
	 * Loads one page from homeEducation.action with page and pageSize only, and no type filter.
	 * Rows become WordPic_V cells carrying only a title and curserId as url, with content and
	 * image set to empty strings. Because url is set, onItemClick opens these rows in
	 * WebViewActivity whenever curserId is non-empty.
	 */
	void initHomeEduView(){
		
		// No request and no dialog once an empty page has been seen.
		if(this.m_bIsFin)return;
		
		final ProgressDialog pd = new ProgressDialog(CommonFragment.this.getActivity());  
		final Activity activity = CommonFragment.this.getActivity();
		pd.setMessage("正在加载...");  
        pd.show();
        
		new Thread(new Runnable(){
            @Override
            public void run(){
            	try{
            		    	DefaultHttpClient mHttpClient = new DefaultHttpClient();
            	            String aimUrl = COMMON_DATA.HomeURL+"app/homeEducation.action";
            	            final HttpPost mPost = new HttpPost(aimUrl);
            	            mPost.setHeader("Cookie", "JSESSIONID="+COMMON_DATA.strCookie);
            	            
            	            List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
            	            // Same counter as every loader, so the first home-education load sends
            	            // page=1.
            	            nvps.add(new BasicNameValuePair("page", String.valueOf(CommonFragment.this.m_iCount++)));
            	            nvps.add(new BasicNameValuePair("pageSize", "20"));

            		    	mPost.setEntity( new UrlEncodedFormEntity(nvps, HTTP.UTF_8) );
            		    	// Blocking call on the worker thread; an I/O error goes to the outer
            		    	// catch.
            		    	final HttpResponse response = mHttpClient.execute(mPost);
            		    	if(response.getEntity() != null)
            		    		response.setEntity(new BufferedHttpEntity(response.getEntity()));
            		activity.runOnUiThread(new Runnable()
            		{
            		    @Override
            		    public void run()
            		    {
            	            if(!CommonFragment.this.isAdded())return;
            	            try {

                                // A non-200 status shows the home-education failure toast without
                                // reading the body.
                                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
                                {

                                	HttpEntity entity = response.getEntity();
                                    
                                    if(entity != null)
                                    {

                                        String info= EntityUtils.toString(entity);
                                        JSONObject jsonObject = new JSONObject(info);
                                        int errno = jsonObject.getInt("errno");
 
                                        switch(errno){
                                        case 0:
                                        	JSONArray arr = jsonObject.getJSONArray("data");
                                        	// An empty data array stops further home-education
                                        	// loads until a refresh.
                                        	if(arr.length() == 0)
                                        		CommonFragment.this.m_bIsFin = true;
                                            for(int i = 0; i < arr.length(); i++)
                                            {
                                            	AnyCellEntity en = new AnyCellEntity();
                                                	en.type = AnyType.WordPic_V;
                                                	en.content = "";
                                                	en.title = arr.getJSONObject(i).getString("title");
                                                	en.image = "";
                                                	// onItemClick passes this value to WebViewActivity
                                                	// only when it is non-empty.
                                                	en.url = arr.getJSONObject(i).getString("curserId");
                                            	
                                            	CommonFragment.this.list.add(en);
                                			}
                                            CommonFragment.this.commonAdapter.notifyDataSetChanged();

                                            if(!CommonFragment.this.getActivity().isFinishing())
                                            	pd.dismiss(); 
                                            break;
                                        // errno -2 takes the logout path, ending in LoginActivity.
                                        case -2:
                                        	if(!CommonFragment.this.getActivity().isFinishing())
                                            	pd.dismiss(); 
                                			DemoApplication.getInstance().logout(new EMCallBack(){
                                				@Override
                        						public void onSuccess() {
                        							CommonFragment.this.getActivity().runOnUiThread(new Runnable() {
                        								@Override
                        								public void run() {
                        									CommonFragment.this.startActivity(new Intent(CommonFragment.this.getActivity(), LoginActivity.class));
                        								}
                        							});
                        						}

                        						@Override
                        						public void onProgress(int progress, String status) {
                        						}

                        						@Override
                        						public void onError(int code, String message) {
                        							CommonFragment.this.getActivity().runOnUiThread(new Runnable() {
                        								@Override
                        								public void run() {
                        									CommonFragment.this.startActivity(new Intent(CommonFragment.this.getActivity(), LoginActivity.class));
                        								}
                        							});
                        						}});
                                        	break;
                                        // Any other errno shows the home-education failure toast.
                                        default:
                                        	if(!CommonFragment.this.getActivity().isFinishing())
                                            	pd.dismiss();
                                        	Toast.makeText(CommonFragment.this.getActivity(), "获取家庭教育列表失败！", Toast.LENGTH_LONG).show();
                                        	break;
                                        }

                                    }else{
                                    	if(!CommonFragment.this.getActivity().isFinishing())
                                        	pd.dismiss(); 
                                        Toast.makeText(CommonFragment.this.getActivity(), "获取家庭教育列表失败！", Toast.LENGTH_LONG).show();
                                    }

                                }else{
                                	if(!CommonFragment.this.getActivity().isFinishing())
                                    	pd.dismiss(); 
                                    Toast.makeText(CommonFragment.this.getActivity(), "获取家庭教育列表失败！", Toast.LENGTH_LONG).show();
                                }

                            } catch (Exception e) {
                            	// Parse or key errors end here.
                            	if(!CommonFragment.this.getActivity().isFinishing())
                                	pd.dismiss(); 
                            	Toast.makeText(CommonFragment.this.getActivity(), "获取家庭教育列表失败！", Toast.LENGTH_LONG).show();
                            }
            	            
            			}
            		});
  
            	}
            	catch(Exception e)
            	{
            		// Connection failures before any answer get the shorter toast.
            		activity.runOnUiThread(new Runnable()
            		{
            		    @Override
            		    public void run()
            		    {
            		    	if(!CommonFragment.this.isAdded())return;
            		    	if(!CommonFragment.this.getActivity().isFinishing())
        		    		pd.dismiss(); 

            		    	Toast.makeText(CommonFragment.this.getActivity(), "连接服务器失败！", Toast.LENGTH_SHORT).show();
            		    }
            		});
            	}}}).start();
	}
	
	/**
	 * Loads one page from commentList.action with page and pageSize only. Each row becomes a
	 * WordPic_T cell with context as content and curserId as url, and its title joins topic, a
	 * comma, a fixed label and result. Tapping such a row opens TextDetailActivity with its
	 * content.
	 */
	protected void initWorkView(){
		
		// Returns at once after an empty page until a refresh.
		if(this.m_bIsFin)return;
		
		final ProgressDialog pd = new ProgressDialog(CommonFragment.this.getActivity());  
		final Activity activity = CommonFragment.this.getActivity();
		pd.setMessage("正在加载...");  
        pd.show();
        
		new Thread(new Runnable(){
            @Override
            public void run(){
            	try{
            		    	DefaultHttpClient mHttpClient = new DefaultHttpClient();
        	                String aimUrl = COMMON_DATA.HomeURL+"app/commentList.action";
        	                final HttpPost mPost = new HttpPost(aimUrl);
        	                mPost.setHeader("Cookie", "JSESSIONID="+COMMON_DATA.strCookie);
        	            
        	                List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
        	                // Reads and advances the shared page counter on the worker thread.
        	                nvps.add(new BasicNameValuePair("page", String.valueOf(CommonFragment.this.m_iCount++)));
        	                nvps.add(new BasicNameValuePair("pageSize", "20"));
            	            
            		    	mPost.setEntity( new UrlEncodedFormEntity(nvps, HTTP.UTF_8) );
            		    	// Blocking call on the worker; an I/O error goes to the outer catch.
            		    	final HttpResponse response = mHttpClient.execute(mPost);
            		    	if(response.getEntity() != null)
            		    		response.setEntity(new BufferedHttpEntity(response.getEntity()));
            		activity.runOnUiThread(new Runnable()
            		{
            		    @Override
            		    public void run()
            		    {
            	            if(!CommonFragment.this.isAdded())return;
            	            try {

                                // A non-200 status shows the work-list failure toast.
                                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
                                {
                                	HttpEntity entity = response.getEntity();
                                    
                                    if(entity != null)
                                    {
                                        String info= EntityUtils.toString(entity);
                                        JSONObject jsonObject = new JSONObject(info);
                                        int errno = jsonObject.getInt("errno");
                                        switch(errno){
                                        case 0:
                                        	// An empty data array sets the finished flag for this
                                        	// list.
                                        	JSONArray arr = jsonObject.getJSONArray("data");
                                        	if(arr.length() == 0)
                                        		CommonFragment.this.m_bIsFin = true;
                                            for(int i = 0; i < arr.length(); i++)
                                            {
                                            	AnyCellEntity en = new AnyCellEntity();
                                                	en.type = AnyType.WordPic_T;
                                                	en.content = arr.getJSONObject(i).getString("context");
                                                	// Topic "Unit 2" with result "A" gives the title
                                                	// "Unit 2,关化结果：A".
                                                	en.title = arr.getJSONObject(i).getString("topic") + "," + "关化结果：" + arr.getJSONObject(i).getString("result");
                                                	en.image = "";
                                                	// The url is stored, but the Work case in
                                                	// onItemClick passes only the content.
                                                	en.url = arr.getJSONObject(i).getString("curserId");
                                            	
                                            	CommonFragment.this.list.add(en);
                                			}
                                            CommonFragment.this.commonAdapter.notifyDataSetChanged();
                                            if(!CommonFragment.this.getActivity().isFinishing())
                                            	pd.dismiss(); 
                                            break;
                                        // errno -2 takes the logout path, ending in LoginActivity.
                                        case -2:
                                        	if(!CommonFragment.this.getActivity().isFinishing())
                                            	pd.dismiss(); 
                                			DemoApplication.getInstance().logout(new EMCallBack(){
                                				@Override
                        						public void onSuccess() {
                        							CommonFragment.this.getActivity().runOnUiThread(new Runnable() {
                        								@Override
                        								public void run() {
                        									CommonFragment.this.startActivity(new Intent(CommonFragment.this.getActivity(), LoginActivity.class));
                        								}
                        							});
                        						}

                        						@Override
                        						public void onProgress(int progress, String status) {
                        						}

                        						@Override
                        						public void onError(int code, String message) {
                        							CommonFragment.this.getActivity().runOnUiThread(new Runnable() {
                        								@Override
                        								public void run() {
                        									CommonFragment.this.startActivity(new Intent(CommonFragment.this.getActivity(), LoginActivity.class));
                        								}
                        							});
                        						}});
                                        	break;
                                        // Any other errno shows the work-list failure toast.
                                        default:
                                        	if(!CommonFragment.this.getActivity().isFinishing())
                                            	pd.dismiss();
                                        	Toast.makeText(CommonFragment.this.getActivity(), "获取作业反馈列表失败！", Toast.LENGTH_LONG).show();
                                        	break;
                                        }

                                    }else{
                                    	if(!CommonFragment.this.getActivity().isFinishing())
                                        	pd.dismiss(); 
                                        Toast.makeText(CommonFragment.this.getActivity(), "获取作业反馈列表失败！", Toast.LENGTH_LONG).show();
                                    }

                                }else{
                                	if(!CommonFragment.this.getActivity().isFinishing())
                                    	pd.dismiss(); 
                                    Toast.makeText(CommonFragment.this.getActivity(), "获取作业反馈列表失败！", Toast.LENGTH_LONG).show();
                                }

                            } catch (Exception e) {
                            	// JSON and key errors end here.
                            	if(!CommonFragment.this.getActivity().isFinishing())
                                	pd.dismiss(); 
                            	Toast.makeText(CommonFragment.this.getActivity(), "获取作业反馈列表失败！", Toast.LENGTH_LONG).show();
                            }
            	            
            			}
            		});
  
            	}
            	catch(Exception e)
            	{
            		// Request-side failures get the shorter connection toast.
            		activity.runOnUiThread(new Runnable()
            		{
            		    @Override
            		    public void run()
            		    {
            		    	if(!CommonFragment.this.isAdded())return;
            		    	if(!CommonFragment.this.getActivity().isFinishing())
        		    		pd.dismiss(); 

            		    	Toast.makeText(CommonFragment.this.getActivity(), "连接服务器失败！", Toast.LENGTH_SHORT).show();
            		    }
            		});
            	}}}).start();
	}
	
	/**
	 * Loads one page from bulletinList.action, the loader used by Notify, which is also the type a
	 * no-argument fragment starts with. Rows become WordPic_T cells with notifyTitle as title,
	 * notifyContext as content and curserId as url, and onItemClick shows the content in
	 * TextDetailActivity.
	 */
	protected void initNotifyView(){
		
		// Returns before the dialog once the notice list has come back empty.
		if(this.m_bIsFin)return;
		
		final ProgressDialog pd = new ProgressDialog(CommonFragment.this.getActivity());  
		final Activity activity = CommonFragment.this.getActivity();
		pd.setMessage("正在加载...");  
        pd.show();  
        
		new Thread(new Runnable(){
            @Override
            public void run(){
            	try{
            		    	DefaultHttpClient mHttpClient = new DefaultHttpClient();
        	                String aimUrl = COMMON_DATA.HomeURL+"app/bulletinList.action";
        	                final HttpPost mPost = new HttpPost(aimUrl);
        	                mPost.setHeader("Cookie", "JSESSIONID="+COMMON_DATA.strCookie);
        	            
        	                List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
        	                // Reads and advances the shared page counter on the worker thread.
        	                nvps.add(new BasicNameValuePair("page", String.valueOf(CommonFragment.this.m_iCount++)));
        	                nvps.add(new BasicNameValuePair("pageSize", "20"));
            	            
            		    	mPost.setEntity( new UrlEncodedFormEntity(nvps, HTTP.UTF_8) );
            		    	// Blocking call on the worker; an I/O error goes to the outer catch.
            		    	final HttpResponse response = mHttpClient.execute(mPost);
            		    	if(response.getEntity() != null)
            		    		response.setEntity(new BufferedHttpEntity(response.getEntity()));
            		activity.runOnUiThread(new Runnable()
            		{
            		    @Override
            		    public void run()
            		    {
            	            if(!CommonFragment.this.isAdded())return;
            	            try {

                                // A non-200 status shows the notice-list failure toast.
                                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
                                {
                                	HttpEntity entity = response.getEntity();
                                    
                                    if(entity != null)
                                    {
                                        String info= EntityUtils.toString(entity);
                                        JSONObject jsonObject = new JSONObject(info);
                                        int errno = jsonObject.getInt("errno");
                                        switch(errno){
                                        case 0:
                                        	JSONArray arr = jsonObject.getJSONArray("data");
                                        	// An empty data array ends paging for the notice list
                                        	// until a refresh.
                                        	if(arr.length() == 0)
                                        		CommonFragment.this.m_bIsFin = true;
                                            for(int i = 0; i < arr.length(); i++)
                                            {
                                            	AnyCellEntity en = new AnyCellEntity();
                                                	en.type = AnyType.WordPic_T;
                                                	en.content = arr.getJSONObject(i).getString("notifyContext");
                                                	en.title = arr.getJSONObject(i).getString("notifyTitle");
                                                	en.image = "";
                                                	en.url = arr.getJSONObject(i).getString("curserId");
                                            	
                                            	CommonFragment.this.list.add(en);
                                			}
                                            // One notify for the whole page.
                                            CommonFragment.this.commonAdapter.notifyDataSetChanged();

                                            if(!CommonFragment.this.getActivity().isFinishing())
                                            	pd.dismiss(); 
                                            break;
                                        // errno -2 takes the logout path, ending in LoginActivity.
                                        case -2:
                                        	if(!CommonFragment.this.getActivity().isFinishing())
                                            	pd.dismiss(); 
                                			DemoApplication.getInstance().logout(new EMCallBack(){
                                				@Override
                        						public void onSuccess() {
                        							CommonFragment.this.getActivity().runOnUiThread(new Runnable() {
                        								@Override
                        								public void run() {
                        									CommonFragment.this.startActivity(new Intent(CommonFragment.this.getActivity(), LoginActivity.class));
                        								}
                        							});
                        						}

                        						@Override
                        						public void onProgress(int progress, String status) {
                        						}

                        						@Override
                        						public void onError(int code, String message) {
                        							CommonFragment.this.getActivity().runOnUiThread(new Runnable() {
                        								@Override
                        								public void run() {
                        									CommonFragment.this.startActivity(new Intent(CommonFragment.this.getActivity(), LoginActivity.class));
                        								}
                        							});
                        						}});
                                        	break;
                                        // Any other errno shows the notice-list failure toast.
                                        default:
                                        	if(!CommonFragment.this.getActivity().isFinishing())
                                            	pd.dismiss();
                                        	Toast.makeText(CommonFragment.this.getActivity(), "获取一班通知书列表失败！", Toast.LENGTH_LONG).show();
                                        	break;
                                        }
                                    }else{
                                    	if(!CommonFragment.this.getActivity().isFinishing())
                                        	pd.dismiss(); 
                                        Toast.makeText(CommonFragment.this.getActivity(), "获取一班通知书列表失败！", Toast.LENGTH_LONG).show();
                                    }

                                }else{
                                	if(!CommonFragment.this.getActivity().isFinishing())
                                    	pd.dismiss(); 
                                    Toast.makeText(CommonFragment.this.getActivity(), "获取一班通知书列表失败！", Toast.LENGTH_LONG).show();
                                }

                            } catch (Exception e) {
                            	// JSON and key errors end here.
                            	if(!CommonFragment.this.getActivity().isFinishing())
                                	pd.dismiss(); 
                            	Toast.makeText(CommonFragment.this.getActivity(), "获取一班通知书列表失败！", Toast.LENGTH_LONG).show();
                            }
            	            
            			}
            		});
            	}
            	catch(Exception e)
            	{
            		// Connection failures before any answer get the shorter toast.
            		activity.runOnUiThread(new Runnable()
            		{
            		    @Override
            		    public void run()
            		    {
            		    	if(!CommonFragment.this.isAdded())return;
            		    	if(!CommonFragment.this.getActivity().isFinishing())
                		    	pd.dismiss(); 

            		    	Toast.makeText(CommonFragment.this.getActivity(), "连接服务器失败！", Toast.LENGTH_SHORT).show();
            		    }
            		});
            	}
            }

		}).start();
	}

	/**
	 * Looks up the tapped row at position - 1 in the adapter's strongList, then opens a screen
	 * chosen by m_type, not by the cell's own type. Notify and Work show the row's content as
	 * text; the Course types hand en.url to any app that can view it; the parent-help types and
	 * HomeEdu open WebViewActivity when url is non-empty. The Answer types reach default and do
	 * nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Positions are offset by one, so a tap at position 5 reads strongList index 4.
		AnyCellEntity en = commonAdapter.strongList.get(position - 1);
		
		switch(this.m_type){
		case Notify: {
			Intent intent = new Intent(this.getActivity(),
					TextDetailActivity.class);
			intent.putExtra("content", en.content);
			startActivity(intent);
			break;
		}
		// Work opens the same text screen as Notify, passing only the content; the title and url
		// are not sent.
		case Work: {
			Intent intent = new Intent(this.getActivity(),
					TextDetailActivity.class);
			intent.putExtra("content", en.content);
			startActivity(intent);
			break;
		}
		// Image rows from initCourseView come here too, so they are also opened with a video type.
		case Course:
		case Course_Chinese:
		case Course_English:
		case Course_Math:
		case Course_Other:
				// Any exception from parsing the url or starting the viewer ends in a toast.
				try{
					Intent it = new Intent(Intent.ACTION_VIEW); 
			        String type = "video/* "; 
			        // en.url is the full upload-folder url built in initCourseView.
			        Uri uri =Uri.parse(en.url); 
			        it.setDataAndType(uri, type); 
			        startActivity(it);
		    	}catch(Exception e){
					Toast.makeText(this.getActivity(), "访问失败！", Toast.LENGTH_LONG).show();
				}
		    break;
		case ParentHelp_Answer:
		case ParentHelp_Policy:
		case ParentHelp_Stragery:
		case ParentHelp:
		case HomeEdu:
			// Rows whose url is null or empty are skipped without a toast.
			if(en.url != null && !en.url.isEmpty()){
				try{
					Intent intentWeb = new Intent(this.getActivity(), WebViewActivity.class);
					// Passes the row's url and title; for HomeEdu rows the url is the curserId
					// string from the server.
					intentWeb.putExtra("url", en.url);
					intentWeb.putExtra("title", en.title);
					
					startActivity(intentWeb);
				}catch(Exception e){
					Toast.makeText(this.getActivity(), "访问失败！", Toast.LENGTH_LONG).show();
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only delegates; showing or hiding the fragment does not reload the list.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	/**
	 * Only delegates; a worker still running is not stopped here, and its UI callback relies on
	 * the isAdded check instead.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Besides the superclass state only the type is saved; the list, page counter and finished
	 * flag are not kept across recreation.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key must match getSerializable("type") in onActivityCreated. Type is an enum, so it
		// can be stored as a Serializable.
		outState.putSerializable("type", m_type);
	}

}
