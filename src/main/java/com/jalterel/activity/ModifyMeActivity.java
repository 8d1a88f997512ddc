/*
 * Edit screen for the display name and head image, filled from COMMON_DATA with the stored mobile
 * number, name and head URL. Picking a picture previews it at once, then uploads its bytes on a
 * worker thread without a progress dialog. On errno 0 the upload stores the returned URL in
 * COMMON_DATA.headUrl and sets bIsUploadSuccess. modifyme needs a non-empty name and that flag,
 * builds a form with name and headUrl, and posts it off the UI thread. Replies are parsed on the
 * UI thread: errno -2 logs out and opens LoginActivity, and other outcomes show a toast.
 */
package com.jalterel.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.jalterel.domain.COMMON_DATA;
import com.jalterel.xpb.DemoApplication;
import com.jalterel.xpb.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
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
 * Edits the user's name and head image. onActivityResult starts the upload; modifyme then submits
 * the name and the uploaded URL together.
 */
public class ModifyMeActivity extends BaseActivity {
	private ImageView meImageView;
	private TextView mobileTextView;
	private EditText userNameEditText;
	/**
	 * Set only by an upload reply with errno 0 and cleared when a new pick starts; modifyme checks
	 * it before sending anything.
	 */
	Boolean bIsUploadSuccess = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifyme);
		mobileTextView=(TextView)findViewById(R.id.mobile);
		// The mobile number is only displayed; it is not sent by modifyme.
		mobileTextView.setText(COMMON_DATA.strMyMobile);
		userNameEditText=(EditText)findViewById(R.id.username);
		userNameEditText.setText(COMMON_DATA.name);
		meImageView=(ImageView)findViewById(R.id.image_me);
		ImageLoader.getInstance().displayImage(COMMON_DATA.headUrl, meImageView);
	}
	public void upload(View view)
	{
		// Clearing here means a cancelled or failed new pick leaves modifyme blocked, even after
		// an earlier successful upload.
		bIsUploadSuccess=false;
		Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
		getAlbum.setType("image/*");
		startActivityForResult(getAlbum, 1);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			Uri uri = data.getData();
			ContentResolver cr = this.getContentResolver();
			try {
				// Decoding runs on the UI thread; only FileNotFoundException is caught, so the
				// upload is skipped only when the URI cannot be opened.
				Bitmap bitmap = BitmapFactory.decodeStream(cr.openInputStream(uri));
				ImageView imageView = (ImageView) findViewById(R.id.image_me);
				imageView.setImageBitmap(bitmap);
			} catch (FileNotFoundException e) {
				Toast.makeText(this,"上传照片失败！" ,Toast.LENGTH_LONG).show();
				return;
			}
			// This request runs on a worker thread, with no progress dialog; its answer is handled on
			// the UI thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
			try {
				// Same endpoint, cookie and headers as the upload in ModifyHeadImageActivity.
				URL url = new URL(COMMON_DATA.HomeURL+"app/uploadImg.action");
				HttpURLConnection con=(HttpURLConnection)url.openConnection();
				con.setDoOutput(true);
                con.setDoInput(true);
                con.setRequestMethod("POST");
                con.setUseCaches(false);
                con.setInstanceFollowRedirects(true);
                con.setRequestProperty("Cookie", "JSESSIONID="+COMMON_DATA.strCookie);
                con.setRequestProperty("Content-Type",
                		"multpart/form-data;");
                con.setRequestProperty("ext",
                		"png");

                OutputStream out = con.getOutputStream();

                // The URI is reopened so that the raw file bytes are sent, not the decoded bitmap.
                InputStream tfin = cr.openInputStream(uri);
                byte[] arr=new byte[1024];
                int len;
                while((len=tfin.read(arr))!=-1)
                {
                	out.write(arr, 0, len);
                }
                String src;
				// Reading the reply completes the request; a connection failure or error status
				// throws to the catch below.
				InputStream inputStream = con.getInputStream();
	            BufferedReader reader = null;
	            reader = new BufferedReader(new InputStreamReader(inputStream));
	            String finText = "";
	            while((src = reader.readLine())!=null)
	            {
	            	finText=finText+src;
	            }
	            con.disconnect();
						final String text = finText;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
	            JSONObject jsonObject;
	            try {
	    			jsonObject=new JSONObject(text);
	    			int nErr=jsonObject.getInt("errno");
	    			// Success is reported with a toast, and the flag set here lets modifyme
	    			// proceed.
	    			if(nErr==0){
	    				COMMON_DATA.headUrl=jsonObject.getString("data");
	    				bIsUploadSuccess=true;
	    				Toast.makeText(ModifyMeActivity.this,"上传成功！",Toast.LENGTH_LONG).show();
	    				return;
	    			}
	    			else
	    			{
	    				if(nErr==-2)
						{
	    					// Both logout callbacks post to the UI thread before opening
	    					// LoginActivity, so the login screen opens whether logout succeeds or
	    					// fails.
	    					DemoApplication.getInstance().logout(new EMCallBack() {
								
								@Override
								public void onSuccess() {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											startActivity(new Intent(ModifyMeActivity.this, LoginActivity.class));
										}
									});
								}
								
								@Override
								public void onProgress(int progress, String status) {
									
								}
								
								@Override
								public void onError(int code, String message) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											startActivity(new Intent(ModifyMeActivity.this, LoginActivity.class));
										}
									});													
								}
							});
							return;
						}
	    				try {
	    					// The server's message is shown when present; without an error key,
	    					// the generic failure toast is shown instead.
	    					String strErr=jsonObject.getString("error");
	    					Toast.makeText(ModifyMeActivity.this,strErr,Toast.LENGTH_LONG).show();
							return;
	    				} catch (JSONException e) {
							Toast.makeText(ModifyMeActivity.this,"上传失败！",Toast.LENGTH_LONG).show();
							return;
	    				}												

	    			}
	            } catch (JSONException e) {
					// The reply was not JSON or had no errno.
					Toast.makeText(ModifyMeActivity.this,"上传失败！",Toast.LENGTH_LONG).show();
					return;
	            }
							}
						});
			} catch (Exception e) {
						// Any URL or I/O failure on the worker thread; the toast is posted back to
						// the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
				Toast.makeText(ModifyMeActivity.this,"上传失败！",Toast.LENGTH_LONG).show();
							}
						});
			}
				}
			}).start();
		}
	}
	public void modifyme(View view){
		// Both checks run before any network work; for example, an empty name with a finished
		// upload still stops here.
		if(userNameEditText.getText().toString().length()==0||!bIsUploadSuccess)
		{
			Toast.makeText(ModifyMeActivity.this,"名字不能为空或者图片上传服务器失败！",Toast.LENGTH_LONG).show();
			return;
		}
		// The request runs on a worker thread; its answer is handled on the UI thread.
		DefaultHttpClient mHttpClient=new DefaultHttpClient();
		// The client, request and form entity are built on the UI thread; only execute and reading
		// the body run on the worker thread.
		HttpPost mPost =new HttpPost(COMMON_DATA.HomeURL+"app/modNameHead.action");
		mPost.setHeader("Cookie", "JSESSIONID="+COMMON_DATA.strCookie);
				
		
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		
		// The name is sent as typed, without trimming, so a name of two spaces has length 2 and
		// passes the empty check.
		params.add(new BasicNameValuePair("name",userNameEditText.getText().toString()));
		params.add(new BasicNameValuePair("headUrl",COMMON_DATA.headUrl));
		try {
			// Only an unknown charset name makes this throw, in which case the request is never
			// started.
			mPost.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			Toast.makeText(getApplicationContext(), "设置失败！", Toast.LENGTH_LONG).show();
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
		try {
			final HttpResponse response=mHttpClient.execute(mPost);
					// The body is read here, off the UI thread; the runnable below uses only this
					// string and the status.
					final String info = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity());
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
			// A non-200 status, a null entity, unparsable JSON and a non-zero errno other than -2
			// all end in the same failure toast.
			if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK)
			{
				HttpEntity entity=response.getEntity();
				if(entity!=null)
				{
					JSONObject jsonObject;
									int nErr;
					try {
						jsonObject = new JSONObject(info);
										nErr=jsonObject.getInt("errno");
					} catch (JSONException e) {
						Toast.makeText(ModifyMeActivity.this,"设置失败！",Toast.LENGTH_LONG).show();
						return;
					}
					// Success only shows a toast: the activity stays open and COMMON_DATA.name is
					// not updated here.
					if(nErr==0)
					{
						Toast.makeText(ModifyMeActivity.this, "设置成功！", Toast.LENGTH_LONG).show();
						return;
					}
					else
					{			    				
						if(nErr==-2)
						{
							DemoApplication.getInstance().logout(new EMCallBack() {
								
								@Override
								public void onSuccess() {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											startActivity(new Intent(ModifyMeActivity.this, LoginActivity.class));
										}
									});
								}
								
								@Override
								public void onProgress(int progress, String status) {
									
								}
								
								@Override
								public void onError(int code, String message) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											startActivity(new Intent(ModifyMeActivity.this, LoginActivity.class));
										}
									});													
								}
							});
							return;
						}

						try {
							// The error text is fetched only to test that it exists; both outcomes
							// show the same toast.
							jsonObject.getString("error");
						} catch (JSONException e) {
							Toast.makeText(ModifyMeActivity.this,"设置失败！",Toast.LENGTH_LONG).show();
							return;
						}
						Toast.makeText(ModifyMeActivity.this,"设置失败！",Toast.LENGTH_LONG).show();
						return;
				    }
			    }
				Toast.makeText(ModifyMeActivity.this,"设置失败！",Toast.LENGTH_LONG).show();
				return;
				
			}
			Toast.makeText(ModifyMeActivity.this,"设置失败！",Toast.LENGTH_LONG).show();
			return;
						}
					});
		} catch (Exception e) {
					// Network failure of execute or of reading the body, reported on the UI
					// thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
			Toast.makeText(ModifyMeActivity.this,"设置失败！",Toast.LENGTH_LONG).show();
			return;
						}
					});
		}
			}
		}).start();

	}
	@Override
	public void back(View view) {
		// Closing does not undo a finished upload, whose URL is already in COMMON_DATA.headUrl.
		finish();
	}
}
