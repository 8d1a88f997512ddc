/*
 * Lets the user pick a picture, uploads its raw bytes to the server's image endpoint, and then, as
 * a separate step, submits the returned URL as the new head image. upload opens the system picker.
 * onActivityResult streams the picked file to the server on a worker thread; on errno 0 it stores
 * the returned URL in COMMON_DATA.headUrl and sets bIsUploadSuccess. modifyme refuses to run until
 * that flag is set, then posts COMMON_DATA.headUrl with the session cookie. In both requests errno
 * -2 logs the user out and opens LoginActivity, and other replies show a toast.
 */
package com.jalterel.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.jalterel.domain.COMMON_DATA;
import com.jalterel.xpb.DemoApplication;
import com.jalterel.xpb.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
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

public class ModifyHeadImageActivity extends BaseActivity {
	/**
	 * Picked content URI, written on the UI thread in onActivityResult and read twice by the
	 * worker thread: once to decode the preview and once to stream the bytes.
	 */
	Uri m_uri;
	private ImageView meImageView;
	/**
	 * Set from outside this class; when non-null, a successful modifyme refreshes it and closes
	 * this activity, otherwise the activity stays open.
	 */
	public static SettingsFragment settingFragment=null;
	/**
	 * Gate for modifyme: upload clears it when a new pick starts, and it is set only when the
	 * upload reply has errno 0.
	 */
	Boolean bIsUploadSuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifyheadimage);
		meImageView=(ImageView)findViewById(R.id.image_me);
		// Shows the current head image from the shared URL until a new picture is picked.
		ImageLoader.getInstance().displayImage(COMMON_DATA.headUrl, meImageView);
	}
	public void upload(View view)
	{
		bIsUploadSuccess=false;
		Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
		getAlbum.setType("image/*");
		startActivityForResult(getAlbum, 1);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick returns here without a dialog, and since upload already cleared the
		// flag, modifyme stays blocked.
		if(resultCode == RESULT_OK){
			try {
				// If data is null, the catch turns the exception into a failure toast before any
				// dialog is shown.
				m_uri=data.getData();
			} catch (Exception e) {
				Toast.makeText(this,"上传失败！" ,Toast.LENGTH_LONG).show();
				return;
			}
		// The dialog is dismissed in each reply branch below and, when the activity is not
		// finishing, after a failed request.
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("正在加载...");
		pd.show();
		new Thread(new Runnable() {
			public void run() {
				try {
								ContentResolver cr = getContentResolver();
								// The bitmap is used only for the preview; the upload below
								// reopens the URI and sends the file's original bytes, not a
								// re-encoded PNG.
								final Bitmap bitmap = BitmapFactory.decodeStream(cr.openInputStream(m_uri));
								URL url = new URL(COMMON_DATA.HomeURL+"app/uploadImg.action");
								HttpURLConnection con=(HttpURLConnection)url.openConnection();
								con.setDoOutput(true);
				                con.setDoInput(true);
				                con.setRequestMethod("POST");
				                con.setUseCaches(false);
				                con.setInstanceFollowRedirects(true);
				                // The session travels as a JSESSIONID cookie from
				                // COMMON_DATA.strCookie; modifyme sends the same header.
				                con.setRequestProperty("Cookie", "JSESSIONID="+COMMON_DATA.strCookie);
				                con.setRequestProperty("Content-Type",
				                		"multpart/form-data;");
				                // A custom header that names the extension; it is png for every
				                // picture, whatever the file's real type.
				                con.setRequestProperty("ext",
				                		"png");

				                OutputStream out = con.getOutputStream();

				                InputStream tfin = cr.openInputStream(m_uri);
				                // Copies the file in 1 KB chunks; for example, a 2500-byte file is
				                // written as 1024 + 1024 + 452 bytes.
				                byte[] arr=new byte[1024];
				                int len;
				                while((len=tfin.read(arr))!=-1)
				                {
				                	out.write(arr, 0, len);
				                }
				                String src;
								// Reading the response completes the request; a connection failure
								// or error status throws here and sends control to the outer
								// catch.
								InputStream inputStream = con.getInputStream();
					            BufferedReader reader = null;
					            reader = new BufferedReader(new InputStreamReader(inputStream));
					            String finText = "";
					            while((src = reader.readLine())!=null)
					            {
					            	// Newlines are dropped, so a multi-line JSON reply becomes one
					            	// string that JSONObject can still parse.
					            	finText=finText+src;
					            }
					            con.disconnect();
					final String text = finText;
					// The answer is posted back, so the dialog, ImageView and Toasts are touched from
					// the UI thread.
					runOnUiThread(new Runnable() {
					            
						@Override
						public void run() {
							try {								
								// The preview is shown before the reply is checked, so it appears
								// even when the server rejects the upload.
								meImageView.setImageBitmap(bitmap);
					            JSONObject jsonObject;
					            try {
					    			jsonObject=new JSONObject(text);
					    			// errno 0 means accepted, -2 is treated as an expired session,
					    			// and any other value falls through to the error-message
					    			// lookup.
					    			int nErr=jsonObject.getInt("errno");
					    			if(nErr==0){
					    				// data holds the server URL of the stored picture;
					    				// modifyme later sends this value back.
					    				COMMON_DATA.headUrl=jsonObject.getString("data");
					    				bIsUploadSuccess=true;
										pd.dismiss();
					    				return;
					    			}
					    			else
					    			{
					    				if(nErr==-2)
										{
					    					pd.dismiss();
					    					// Both logout callbacks post to the UI thread before
					    					// starting LoginActivity, so the login screen opens
					    					// whether logout succeeds or fails.
					    					DemoApplication.getInstance().logout(new EMCallBack() {
												
												@Override
												public void onSuccess() {
													runOnUiThread(new Runnable() {
														@Override
														public void run() {
															startActivity(new Intent(ModifyHeadImageActivity.this, LoginActivity.class));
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
															startActivity(new Intent(ModifyHeadImageActivity.this, LoginActivity.class));
														}
													});													
												}
											});
											return;
										}
					    				try {
					    					// The server's own message is shown when present; a
					    					// missing error key falls back to the generic failure
					    					// toast.
					    					String strErr=jsonObject.getString("error");
					    					pd.dismiss();
											Toast.makeText(ModifyHeadImageActivity.this,strErr,Toast.LENGTH_LONG).show();
											return;
					    				} catch (JSONException e) {
					    					pd.dismiss();
											Toast.makeText(ModifyHeadImageActivity.this,"上传失败！",Toast.LENGTH_LONG).show();
											return;
					    				}												

					    			}
					            } catch (JSONException e) {
					            	// The reply was not JSON or had no errno.
					            	pd.dismiss();
									Toast.makeText(ModifyHeadImageActivity.this,"上传失败！",Toast.LENGTH_LONG).show();
									return;
					            }
							} catch (Exception e) {
								// Catches anything else thrown while applying the reply, so the
								// dialog is still dismissed.
								pd.dismiss();
								Toast.makeText(ModifyHeadImageActivity.this,"上传失败！",Toast.LENGTH_LONG).show();
							}
			                
						}
					});

				}catch (Exception e) {
					// Reached when the picture cannot be read or the upload fails. The isFinishing
					// check guards just the dismiss; the toast always shows.
					runOnUiThread(new Runnable() {
						public void run() {
							if (!isFinishing())
								pd.dismiss();
								Toast.makeText(getApplicationContext(),"连接服务器失败！" , Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
		}
	}
	/**
	 * Second step: it only sends the URL already stored by a successful upload, so picking a
	 * picture alone changes nothing on the server.
	 */
	public void modifyme(View view){		
		if(!bIsUploadSuccess)
		{
			Toast.makeText(ModifyHeadImageActivity.this,"图片上传服务器失败！",Toast.LENGTH_LONG).show();
			return;
		}		
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("正在加载...");
		pd.show();			
		new Thread(new Runnable() {
			public void run() {
				try {
							// A new client per call; the form body carries only headUrl, encoded
							// as UTF-8.
							DefaultHttpClient mHttpClient=new DefaultHttpClient();
							HttpPost mPost =new HttpPost(COMMON_DATA.HomeURL+"app/modNameHead.action");
							mPost.setHeader("Cookie", "JSESSIONID="+COMMON_DATA.strCookie);						
							
							List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
								
							params.add(new BasicNameValuePair("headUrl",COMMON_DATA.headUrl));
					mPost.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
					final HttpResponse response=mHttpClient.execute(mPost);
					// The body is read on the worker thread because it is network I/O; the UI
					// runnable uses only this string and the response status.
					final String info=response.getEntity()==null ? null : EntityUtils.toString(response.getEntity());
					runOnUiThread(new Runnable() {					
						@Override
						public void run() {
							try {
								// A non-200 status, a null entity and a non-zero errno other than
								// -2 all end in the same failure toast.
								if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK)
								{
									HttpEntity entity=response.getEntity();
									if(entity!=null)
									{
										Log.i("headImage", info);
										JSONObject jsonObject = new JSONObject(info);
										int nErr=jsonObject.getInt("errno");
										if(nErr==0)
										{
											pd.dismiss();
											Toast.makeText(ModifyHeadImageActivity.this, "设置成功！", Toast.LENGTH_LONG).show();
											// finish runs only when a settings fragment is
											// registered, after fresh lets it redraw with the new
											// URL.
											if (settingFragment!=null) {
												settingFragment.fresh();
												finish();
											}
											return;
										}
										else
										{			    				
											if(nErr==-2)
											{
												pd.dismiss();
												DemoApplication.getInstance().logout(new EMCallBack() {
													
													@Override
													public void onSuccess() {
														runOnUiThread(new Runnable() {
															@Override
															public void run() {
																startActivity(new Intent(ModifyHeadImageActivity.this, LoginActivity.class));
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
																startActivity(new Intent(ModifyHeadImageActivity.this, LoginActivity.class));
															}
														});													
													}
												});
												return;
											}

											try {
												// The error text is fetched only to test that it
												// exists; both outcomes show the same toast.
												jsonObject.getString("error");
											} catch (JSONException e) {
												pd.dismiss();
												Toast.makeText(ModifyHeadImageActivity.this,"设置失败！",Toast.LENGTH_LONG).show();
												return;
											}
											pd.dismiss();
											Toast.makeText(ModifyHeadImageActivity.this,"设置失败！",Toast.LENGTH_LONG).show();
											return;
									    }
								    }
									pd.dismiss();
									Toast.makeText(ModifyHeadImageActivity.this,"设置失败！",Toast.LENGTH_LONG).show();
									return;
									
								}
								pd.dismiss();
								Toast.makeText(ModifyHeadImageActivity.this,"设置失败！",Toast.LENGTH_LONG).show();
								return;
							} catch (Exception e) {
								pd.dismiss();
								Toast.makeText(ModifyHeadImageActivity.this,"设置失败！",Toast.LENGTH_LONG).show();
								return;
							}
						}
					});

				}catch (Exception e) {
					// Network or encoding failure of the modify request, handled like the upload's
					// outer catch.
					runOnUiThread(new Runnable() {
						public void run() {
							if (!isFinishing())
								pd.dismiss();
								Toast.makeText(getApplicationContext(),"连接服务器失败！" , Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
		

	}

	@Override
	public void back(View view) {
		// Closing does not undo a finished upload; COMMON_DATA.headUrl already holds the new URL
		// even if modifyme never ran.
		finish();
	}
}
