/*
 * Lets the user pick a gallery image or take a camera photo, previews it, and uploads it; then
 * posts a text question that refers to the uploaded image. The image bytes are sent on a worker
 * thread to uploadImg.action, along with the session cookie. A reply with errno 0 stores the
 * returned "data" string in picURL and sets bIsUploadSuccess. modifyme refuses to post until that
 * flag is set and the text is non-empty, so an upload must succeed before each question. In both
 * requests errno -2 logs the user out and opens LoginActivity, and other errors show a toast.
 */
package com.jalterel.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.jalterel.domain.COMMON_DATA;
import com.jalterel.xpb.DemoApplication;
import com.jalterel.xpb.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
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
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionActivity extends BaseActivity {
	/**
	 * Request codes that onActivityResult uses to tell the results apart: PHOTO is the gallery
	 * picker and PHOTO_GRAPH is the camera.
	 */
	private static final int PHOTO = 1;
	private static final int PHOTO_GRAPH = 2;
	private EditText userNameEditText;
	/**
	 * Server-returned "data" string from the last successful upload; modifyme sends it as
	 * mediaUrl.
	 */
	String picURL;
	/**
	 * Set true only on the UI thread, after a reply with errno 0 whose "data" was read.
	 */
	Boolean bIsUploadSuccess = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question);    
        userNameEditText = (EditText) findViewById(R.id.username);
	}
	
	public void upload(View v) {
		// Reset before picking, so the question cannot go out with the old image's URL while a new
		// upload is pending or has failed.
		bIsUploadSuccess = false;
         Intent getImage = new Intent();    
         getImage.setType("image/*");    
         getImage.setAction(Intent.ACTION_GET_CONTENT);    
         startActivityForResult(getImage, PHOTO);    
    }
	
	public void uploadphoto(View v) {
		bIsUploadSuccess = false;
		// The camera writes the full image to temp_me.jpg in the external storage root, and every
		// capture overwrites that one file.
		Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);    
        in.putExtra(
            MediaStore.EXTRA_OUTPUT,
            Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp_me.jpg")));    
        startActivityForResult(in, PHOTO_GRAPH); 
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
         super.onActivityResult(requestCode, resultCode, data);    
         // A cancelled pick or capture does nothing, so bIsUploadSuccess stays false.
         if (resultCode == RESULT_OK) {
        	Uri uri;
        	// With EXTRA_OUTPUT set, the camera result is read back from the same fixed path
        	// rather than from data.
        	if (requestCode == PHOTO_GRAPH)	
        		uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/temp_me.jpg"));
        	else
        		uri = data.getData();
        	
            ContentResolver cr = this.getContentResolver();    
            try {    
                 // The decoded bitmap is only a preview; the upload reopens the uri and sends the
                 // file's raw bytes, not the bitmap.
                 Bitmap bitmap = BitmapFactory.decodeStream(cr.openInputStream(uri));    
                 ((ImageView) findViewById(R.id.image_me)).setImageBitmap(bitmap);    
            } catch (FileNotFoundException e) {    
                 Toast.makeText(this, "上传照片失败！", Toast.LENGTH_LONG).show();    

                 return;    
            }  
           
           // upload to server, on a worker thread; what the answer shows is posted to the UI thread
           new Thread(new Runnable() {
           @Override
           public void run() {
           try {
	           // The request body is the file content copied unchanged, and the JSESSIONID cookie
	           // ties the upload to the logged-in session.
	           URL url = new URL(COMMON_DATA.HomeURL + "app/uploadImg.action");
				 HttpURLConnection conn = (HttpURLConnection)url.openConnection();
				 conn.setDoOutput(true);
			    conn.setDoInput(true);
			    conn.setRequestMethod("POST");
			    conn.setUseCaches(false);
			    conn.setInstanceFollowRedirects(true);
			    conn.setRequestProperty("Cookie", "JSESSIONID=" + COMMON_DATA.strCookie);
			   conn.setRequestProperty("Content-Type", "multpart/form-data;");

			    //post type of png
			    conn.setRequestProperty("ext", "png");
			    OutputStream os = conn.getOutputStream();
			    InputStream is = cr.openInputStream(uri);
	
			    byte[] b = new byte[1024];
			    int len;
			    // read returns -1 at end of stream, and only len bytes are written, so the last
			    // partial chunk is not padded.
			    while((len=is.read(b)) != -1) {
				    	 os.write(b, 0, len);
			    }
			    
			    // Getting the input stream completes the request and waits for the reply; the
			    // lines are joined without separators, which still parses as JSON.
			    InputStream in = conn.getInputStream();
			    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
				String finText = "";
				String line = null;
				while(( line = reader.readLine())!=null)
				{
					finText += line;
				}
				conn.disconnect();
				// Copied into a final local so the UI-thread Runnable can capture it.
				final String answer = finText;
				runOnUiThread(new Runnable() {
				@Override
				public void run() {
				JSONObject dataJson;
				int errno;
				try{
					dataJson = new JSONObject(answer); 
					errno = dataJson.getInt("errno");					
				} catch(JSONException e) {
					Toast.makeText(QuestionActivity.this, "上传失败！", Toast.LENGTH_LONG).show();
					return;
				}
				
				if (errno == 0) {
					
					try {
						// picURL is assigned before the flag is set, so the flag never stands for
						// a missing URL.
						picURL = dataJson.getString("data");
					} catch (JSONException e) {
						Toast.makeText(QuestionActivity.this, "上传失败！", Toast.LENGTH_LONG).show();
						return;
					}
					bIsUploadSuccess = true;
					Toast.makeText(QuestionActivity.this, "上传成功！", Toast.LENGTH_LONG).show();
					return;
				}
				
				if (errno == -2) { // not login
					// LoginActivity is started whether logout succeeds or fails; the start is
					// posted with runOnUiThread because the callbacks may arrive off the UI
					// thread.
					DemoApplication.getInstance().logout(new EMCallBack(){
						
						@Override
						public void onSuccess() {
							runOnUiThread(new Runnable() {
								public void run() {
								startActivity(new Intent(QuestionActivity.this, LoginActivity.class));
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
								startActivity(new Intent(QuestionActivity.this, LoginActivity.class));
								}
							});
							
						}
					});
					return;
				}
				// For any other errno, the server's "error" text is shown; if that key is missing,
				// the generic failure toast is shown instead.
				String strErr;
				try {
					strErr = dataJson.getString("error");					
				} catch (JSONException e) {
					Toast.makeText(QuestionActivity.this, "上传失败！", Toast.LENGTH_LONG).show();
					return;
				}				
				Toast.makeText(QuestionActivity.this, strErr, Toast.LENGTH_LONG).show();
				return;
				}
				});
        	
            } catch (Exception e) {
            	// Any exception from opening, streaming or reading ends here and shows the failure
            	// toast on the UI thread.
            	runOnUiThread(new Runnable() {
            	@Override
            	public void run() {
            	Toast.makeText(QuestionActivity.this, "上传失败！", Toast.LENGTH_LONG).show();    
           }
            	});
           }
           }
           }).start();

        	
        } 

    } 
	public void modifyme(View v) {
		// Both conditions are required: non-empty text and an image accepted by the server since
		// the last pick.
		if (userNameEditText.getText().toString().length() > 0 && bIsUploadSuccess) {
			DefaultHttpClient mHttpClient = new DefaultHttpClient();
			HttpPost mPost = new HttpPost(COMMON_DATA.HomeURL+"app/raiseQuestion.action");
			
			// cookie
			mPost.setHeader("Cookie", "JSESSIONID="+COMMON_DATA.strCookie);
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// The launching intent must carry extras with a "type" string.
			params.add(new BasicNameValuePair("courseType", getIntent().getExtras().getString("type"))); 
			params.add(new BasicNameValuePair("questionDesc", userNameEditText.getText().toString())); 
			params.add(new BasicNameValuePair("mediaUrl", picURL)); 
			
			try {
				mPost.setEntity( new UrlEncodedFormEntity(params, "UTF-8") );
			} catch (UnsupportedEncodingException e) {
				Toast.makeText(getApplicationContext(), "提问失败！", Toast.LENGTH_LONG).show();
				return;
			}
			
			// The question is posted on a worker thread; what the answer shows is posted to the UI
			// thread.
			new Thread(new Runnable() {
			@Override
			public void run() {
			try {
				final HttpResponse mHttpResponse = mHttpClient.execute(mPost);
				// Buffering reads the whole body into memory on the worker thread, so
				// EntityUtils.toString on the UI thread does no network I/O.
				if (mHttpResponse.getEntity() != null)
					mHttpResponse.setEntity(new BufferedHttpEntity(mHttpResponse.getEntity()));
				runOnUiThread(new Runnable() {
				@Override
				public void run() {
			try {
				int mStatusCode = mHttpResponse.getStatusLine().getStatusCode();
				// A non-200 status or an empty body falls through to the same failure toast.
				if (mStatusCode == HttpStatus.SC_OK) {
					HttpEntity mEntity = mHttpResponse.getEntity();
					if (mEntity != null) {
						String data = EntityUtils.toString(mEntity);
						JSONObject dataJson;
						int errno;
						try{
							dataJson = new JSONObject(data); 
							errno = dataJson.getInt("errno");					
						} catch(JSONException e) {
							Toast.makeText(QuestionActivity.this, "提问失败！", Toast.LENGTH_LONG).show();
							return;
						}
						
						if (errno == 0) {
							Toast.makeText(QuestionActivity.this, "提问成功！", Toast.LENGTH_LONG).show();
							// On success the activity closes and returns RESULT_CANCELED with an
							// empty intent to its caller.
							setResult(RESULT_CANCELED, new Intent());
							finish();
							return;
						}
						
						if (errno == -2) { //not login
							DemoApplication.getInstance().logout(new EMCallBack(){
								
								@Override
								public void onSuccess() {
									runOnUiThread(new Runnable() {
										public void run() {
										startActivity(new Intent(QuestionActivity.this, LoginActivity.class));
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
										startActivity(new Intent(QuestionActivity.this, LoginActivity.class));
										}
									});
									
								}
							});
							return;
						}
						
						// Whether or not "error" is present, the same failure toast follows.
						try {
							dataJson.getString("error");					
						} catch (JSONException e) {
							Toast.makeText(QuestionActivity.this, "提问失败！", Toast.LENGTH_LONG).show();
							return;
						}				
						Toast.makeText(QuestionActivity.this, "提问失败！", Toast.LENGTH_LONG).show();
						return;
					} else {
						
						Toast.makeText(QuestionActivity.this, "提问失败！", Toast.LENGTH_LONG).show();
						return;
					}
				} else {
					
					Toast.makeText(QuestionActivity.this, "提问失败！", Toast.LENGTH_LONG).show();
					return;
				}
			} catch (ClientProtocolException e) {
				
				Toast.makeText(QuestionActivity.this, "提问失败！", Toast.LENGTH_LONG).show();
				return;
			} catch (IOException e) {
				Toast.makeText(QuestionActivity.this, "提问失败！", Toast.LENGTH_LONG).show();
				return;
			}
				}
				});
			} catch (IOException e) {
				runOnUiThread(new Runnable() {
				@Override
				public void run() {
				Toast.makeText(QuestionActivity.this, "提问失败！", Toast.LENGTH_LONG).show();
				}
				});
			}
			}
			}).start();
		} else
			Toast.makeText(this, "提问不能为空或者图片上传服务器失败！", Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void back(View v) {
		finish();
	}
}
