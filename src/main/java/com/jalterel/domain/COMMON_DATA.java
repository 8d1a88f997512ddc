/*
 * Holds app-wide session state in static fields and makes blocking HTTP POST calls to the backend.
 * loginBackend posts the stored user name and password, fills the profile fields from the reply's
 * data object and copies the JSESSIONID cookie into strCookie. The other request methods send that
 * cookie by hand, so they need a successful login first. Every reply is read as JSON whose errno
 * field must be 0 for the data to be used. Each method builds a new DefaultHttpClient and runs on
 * the calling thread.
 */
package com.jalterel.domain;

import com.jalterel.xpb.DemoApplication;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class COMMON_DATA {

	/**
	 * Base of every backend action path; each method appends an action name such as
	 * app/login.action.
	 */
	public static String HomeURL       	 = "https://203.0.113.10/xpbserver/";
	
	public static String AuthHomeURL	 = "http://203.0.113.20/AppAuthService/";
	public static String AuthUser		 = "xpb";
	public static String AuthPassword    = "<AUTH_PASSWORD>";
	public static String AuthAppkey      = "<AUTH_APPKEY>";
	public static String strChildPassWd  = "<CHILD_PASSWORD>";
	/**
	 * This and the profile fields below are set by loginBackend from the login reply's data
	 * object; they stay null until a login gets that far.
	 */
	public static String headUrl;
	public static String type; //用户类型
	public static String strUserId;
	public static String name;
	/**
	 * Only set when the login reply's type is "6"; for other types it keeps its earlier value.
	 */
	public static String groupID;
	public static String aboutUrl;//关于小象
	public static String functionUrl;//功能说明页面地址
	
	/**
	 * Shared lists for other code to fill and read; nothing in this class writes to them.
	 */
	public static Vector<ADT> vecADT = new Vector<ADT>();
	public static Vector<Course> vecCourse = new Vector<Course>();

	/**
	 * Raw map of FriendInfo values, keyed by chat id or by mobile number depending on which add
	 * method stored the entry.
	 */
	public static HashMap friendList = new HashMap();// 存放好友信息
	
	/**
	 * loginBackend stores the reply's stuMobile through this setter.
	 */
	public static void setChildMobile(String ChildMobile){
		strChildmobile = ChildMobile;
	}
	public static String getChildMobile(){
		return strChildmobile;
	}

	/**
	 * Replaces the session id that every request here sends as JSESSIONID; WeChatAdapter reads the
	 * same strCookie field.
	 */
	public static void setCookie(String Cookie){
		strCookie = Cookie;
	}
	public static String getCookie(){
		return strCookie;
	}

	public static String strChildmobile;
	public static String strMyMobile;
	/**
	 * Holds only the cookie value; each request adds the JSESSIONID= prefix itself.
	 */
	public static String strCookie;
	
	/**
	 * Asks the server for the display name of a chat id and returns it. Any failure (encoding,
	 * non-200 status, empty body, unparsable JSON, nonzero errno, missing data.name, I/O error)
	 * returns the id unchanged, so callers get the id itself as the fallback name.
	 */
	public static String findNameFromID(String emid){

		// Starts as the id so every early return yields it.
		String strName = emid;
		DefaultHttpClient mHttpClient = new DefaultHttpClient();
		HttpPost mPost = new HttpPost(HomeURL+"app/nickname4EM.action");
		// The new client has an empty cookie store, so the session from loginBackend must be
		// attached as a header.
		mPost.setHeader("Cookie", "JSESSIONID=" + strCookie);
		List<BasicNameValuePair> mNameValuePairs = new ArrayList<BasicNameValuePair>();
		mNameValuePairs.add(new BasicNameValuePair("emid",emid));
		try{
			mPost.setEntity(new UrlEncodedFormEntity(mNameValuePairs,"UTF-8"));
		}catch(UnsupportedEncodingException e){
			return strName;		
		}
		try {
			HttpResponse mHttpResponse = mHttpClient.execute(mPost);
			int res = mHttpResponse.getStatusLine().getStatusCode();
			if (res == HttpStatus.SC_OK) 
			{			
				HttpEntity httpEntity = mHttpResponse.getEntity();
				if (httpEntity == null)
					return strName;
				
				String jsonStr = EntityUtils.toString(httpEntity);		
				//根据返回服务器的JSON格式的字符串进行分析
				JSONObject jsonobject = null;
				try {
					jsonobject = new JSONObject(jsonStr);			
					int errno = jsonobject.getInt("errno");
					if (errno != 0){									
						return strName;
					}						
				} catch (JSONException e) {
					return strName;
				}		
				// data.name is read in its own try, so a reply with errno 0 but no name still
				// falls through to return the id.
				try {
					strName = jsonobject.getJSONObject("data").getString("name");					
					return strName;
				} catch (JSONException e) {		
				}
			}		
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}	
		
		return strName;
	}
	
	/**
	 * Looks up users by chat id and puts each returned user into friendList under its own
	 * emchatId, replacing any earlier entry with that key. All failures are swallowed; entries
	 * added before a JSON error partway through the loop stay in the map.
	 */
	public static void addElem2FriendsListFromID(String emid){

		DefaultHttpClient mHttpClient = new DefaultHttpClient();
		HttpPost mPost = new HttpPost(HomeURL + "app/queryUser.action");
		mPost.setHeader("Cookie", "JSESSIONID=" + strCookie);
		List<BasicNameValuePair> mNameValuePairs = new ArrayList<BasicNameValuePair>();
		mNameValuePairs.add(new BasicNameValuePair("emchatId",emid));
		try {
			mPost.setEntity(new UrlEncodedFormEntity(mNameValuePairs,
					"UTF-8"));
			HttpResponse mHttpResponse = mHttpClient.execute(mPost);
			int res = mHttpResponse.getStatusLine().getStatusCode();
			if (res == HttpStatus.SC_OK) {
				FriendInfo mFriendInfo;
				HttpEntity httpEntity = mHttpResponse.getEntity();
				if (httpEntity == null)
					return;
				String jsonStr = EntityUtils.toString(httpEntity);
				JSONObject jsonobject;
				// A parse or errno read failure here goes to the outer catch; a failure while
				// reading data fields goes to the inner one. Both end silently.
				jsonobject = new JSONObject(jsonStr);		
				int errno = jsonobject.getInt("errno");	
				try {
					if (errno == 0){
						JSONArray array = jsonobject.getJSONArray("data");		
						for (int i=0; i< array.length(); i++) { /*****把data数组里所有元素遍历******/
							mFriendInfo = new FriendInfo();
							mFriendInfo.name = array.getJSONObject(i).getString("name");
							mFriendInfo.chatid =  array.getJSONObject(i).getString("emchatId");
							mFriendInfo.headUrl =  array.getJSONObject(i).getString("headUrl");
							mFriendInfo.userid =  array.getJSONObject(i).getString("id");
							mFriendInfo.type =  array.getJSONObject(i).getString("type");
							
							friendList.put(mFriendInfo.chatid, mFriendInfo);
						}
					}				
				} catch (JSONException e) {
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Same query as the chat-id version but keyed by mobile. Every returned user is stored under
	 * the mobile string itself, so when data holds several users only the last one remains in
	 * friendList.
	 */
	public static void addElem2FriendsListFromMobile(String mobile){
		DefaultHttpClient mHttpClient = new DefaultHttpClient();
		HttpPost mPost = new HttpPost(HomeURL + "app/queryUser.action");
		mPost.setHeader("Cookie", "JSESSIONID=" + strCookie);
		List<BasicNameValuePair> mNameValuePairs = new ArrayList<BasicNameValuePair>();
		mNameValuePairs.add(new BasicNameValuePair("mobile",mobile));
		try {
			mPost.setEntity(new UrlEncodedFormEntity(mNameValuePairs,
					"UTF-8"));
			HttpResponse mHttpResponse = mHttpClient.execute(mPost);
			int res = mHttpResponse.getStatusLine().getStatusCode();
			if (res == HttpStatus.SC_OK) {
				FriendInfo mFriendInfo;
				HttpEntity httpEntity = mHttpResponse.getEntity();
				if (httpEntity == null)
					return;
				String jsonStr = EntityUtils.toString(httpEntity);
				JSONObject jsonobject;
				jsonobject = new JSONObject(jsonStr);		
				int errno = jsonobject.getInt("errno");	
				try {
					if (errno == 0){
						JSONArray array = jsonobject.getJSONArray("data");		
						for (int i=0; i< array.length(); i++) { /*****把data数组里所有元素遍历******/
							mFriendInfo = new FriendInfo();
							mFriendInfo.name = array.getJSONObject(i).getString("name");
							mFriendInfo.chatid =  array.getJSONObject(i).getString("emchatId");
							mFriendInfo.headUrl =  array.getJSONObject(i).getString("headUrl");
							mFriendInfo.userid =  array.getJSONObject(i).getString("id");
							mFriendInfo.type =  array.getJSONObject(i).getString("type");
							
							friendList.put(mobile, mFriendInfo);
						}
					}				
				} catch (JSONException e) {
				}
			}
		} catch (Exception e) {
		}		
	}

	
	/**
	 * Logs in with DemoApplication's stored user name and password and returns true only when the
	 * reply is 200, errno is 0 and every profile field was read. Connect and read timeouts are
	 * 6000 ms each.
	 */
	public static Boolean loginBackend(){

				BasicHttpParams httpParams = new BasicHttpParams();  
		        HttpConnectionParams.setConnectionTimeout(httpParams, 6000);   
		        HttpConnectionParams.setSoTimeout(httpParams, 6000); 
		        DefaultHttpClient mHttpClient = new DefaultHttpClient(httpParams);
				HttpPost mPost = new HttpPost(HomeURL +"app/login.action");
				List<BasicNameValuePair> mNameValuePairs = new ArrayList<BasicNameValuePair>();
				mNameValuePairs.add(new BasicNameValuePair("mobile", DemoApplication.getInstance().getUserName()));
				mNameValuePairs.add(new BasicNameValuePair("password",DemoApplication.getInstance().getPassword()));	
		
				try {
					mPost.setEntity(new UrlEncodedFormEntity(mNameValuePairs,
							"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					return false;
				}
				try {
					HttpResponse mHttpResponse = mHttpClient.execute(mPost);
					int res = mHttpResponse.getStatusLine().getStatusCode();
				
					if (res != HttpStatus.SC_OK) {
						return false;
					}			
					HttpEntity httpEntity = mHttpResponse.getEntity();		
					if (httpEntity == null)
						return false;
					
					String jsonStr = EntityUtils.toString(httpEntity);				
					JSONObject jsonobject;
					jsonobject = new JSONObject(jsonStr);
					int errno = jsonobject.getInt("errno");				
					if (errno != 0){
						return false;
					}
					// Each getString throws on a missing key, which the catch below turns into
					// false; fields assigned before that key keep their new values.
					setChildMobile(jsonobject.getJSONObject("data").getString("stuMobile"));
					headUrl =  jsonobject.getJSONObject("data").getString("headUrl");
					type =  jsonobject.getJSONObject("data").getString("type");
					strUserId =  jsonobject.getJSONObject("data").getString("id");		
					name =  jsonobject.getJSONObject("data").getString("name");	
					aboutUrl = jsonobject.getJSONObject("data").getString("aboutUrl");
					functionUrl = jsonobject.getJSONObject("data").getString("funUrl");
					// Only type "6" replies are read for groupId.
					if (type.equals("6")){
						groupID =  jsonobject.getJSONObject("data").getString("groupId");
					}
					// The JSESSIONID cookie set by the server is copied out of this client so
					// other clients can send it. If none came back, strCookie keeps its old value
					// and the method still returns true.
					List<Cookie> cookies = mHttpClient.getCookieStore().getCookies();
					if (!cookies.isEmpty()) {
						for (int i = 0; i < cookies.size(); i++) {
							Cookie cookie = cookies.get(i);
							String mcookName = cookies.get(i).getName();

							if (mcookName.equals("JSESSIONID")) {
								strCookie = cookies.get(i).getValue();
							}
						}
					}	
				} catch (Exception e) {
					return false;
				}
		return true;		
	}
}
