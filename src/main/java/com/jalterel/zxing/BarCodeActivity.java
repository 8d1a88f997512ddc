/*
 * Shows the user's QR code with their avatar and name, and lets them share it. The code encodes
 * COMMON_DATA.strUserId. share() starts a background thread that first calls uploadPic to post the
 * bitmap's PNG bytes, then posts a talk message that carries the returned picture reference, and
 * hands the server's answer to the UI thread. Both requests send the session cookie from
 * COMMON_DATA. An errno of -2 in either answer logs out and opens LoginActivity. qrCodeBitmap is
 * set in onCreate and read by uploadPic, so sharing depends on onCreate having built it.
 */
package com.jalterel.zxing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.jalterel.activity.LoginActivity;
import com.jalterel.domain.COMMON_DATA;
import com.jalterel.xpb.AppManager;
import com.jalterel.xpb.DemoApplication;
import com.jalterel.xpb.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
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
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class BarCodeActivity extends Activity {
	private ImageView barcodeImageView;
	private ImageView img_head;
	private TextView tv_name;
	/**
	 * Null if QR encoding threw; uploadPic's compress call then throws, and uploadPic returns "".
	 */
	Bitmap qrCodeBitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_barcode);
		barcodeImageView = (ImageView) findViewById(R.id.iv_qr_image);
		// make the qrCode and transform to Bitmap
		try {
			// Any exception here is caught and ignored, leaving the image view unset and
			// qrCodeBitmap null.
			qrCodeBitmap = EncodingHandler.createQRCode(COMMON_DATA.strUserId,
					480);
			barcodeImageView.setImageBitmap(qrCodeBitmap);
		} catch (Exception e) {

		}

		img_head = (ImageView) findViewById(R.id.img_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		ImageLoader.getInstance().displayImage(COMMON_DATA.headUrl, img_head);
		tv_name.setText(COMMON_DATA.name);
		
		// Registers this activity with the app-wide AppManager.
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Takes a View so it can be bound as a click handler from the layout.
	 */
	public void share(View view) {
		// Every result branch below dismisses this dialog on the UI thread before showing its
		// outcome.
		final ProgressDialog pd = new ProgressDialog(BarCodeActivity.this);
		pd.setMessage("正在加载...");
		pd.show();
		// The upload and the post run on this thread; only the answer is handled in the
		// runOnUiThread block below.
		new Thread(new Runnable() {
			public void run() {
				try {
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							DefaultHttpClient mHttpClient = new DefaultHttpClient();
							HttpPost mPost = new HttpPost(COMMON_DATA.HomeURL
									+ "app/pubTalk.action");
							// The server session is identified only by this JSESSIONID cookie, the
							// same one uploadPic sends.
							mPost.setHeader("Cookie", "JSESSIONID="
									+ COMMON_DATA.strCookie);

							List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
							pairs.add(new BasicNameValuePair("talk.talk",
									"请扫一扫我二维码，添加我为好友吧！"));
							// Runs synchronously on this background thread, so the talk is posted
							// only after the upload finishes; if the upload fails, retUrl is ""
							// and the talk is still posted with an empty pics value.
							String retUrl = uploadPic();
							pairs.add(new BasicNameValuePair("talk.pics", retUrl));
								mPost.setEntity(new UrlEncodedFormEntity(pairs,
										HTTP.UTF_8));
								final HttpResponse response = mHttpClient
										.execute(mPost);
					// The body is read here, off the UI thread, because EntityUtils blocks; info
					// is null when the response has no entity.
					final String info = response.getEntity() == null ? null
							: EntityUtils.toString(response.getEntity());
					runOnUiThread(new Runnable() {
						public void run() {
							try {
								// Success needs HTTP 200, a non-null entity and errno 0. For
								// example, {"errno":0} shows the success toast, {"errno":-2} logs
								// out, and {"errno":1} shows the failure toast.
								if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
									HttpEntity entity = response.getEntity();
									if (entity != null) {
										// If info is not JSON or lacks errno, this throws; the
										// catch below dismisses the dialog and shows the failure
										// toast.
										int errno = new JSONObject(info)
												.getInt("errno");
										if (errno == 0) {
											pd.dismiss();
											Toast.makeText(BarCodeActivity.this,
													"分享二维码成功！", Toast.LENGTH_LONG)
													.show();
										} else if (errno == -2) {
											pd.dismiss();
											// 重新登录
											DemoApplication.getInstance()
													.logout(new EMCallBack() {
														public void onSuccess() {
															runOnUiThread(new Runnable() {
																public void run() {
																	startActivity(new Intent(
																			BarCodeActivity.this,
																			LoginActivity.class));
																}
															});
														}

														public void onProgress(
																int progress,
																String status) {

														}

														public void onError(
																int code,
																String message) {
															runOnUiThread(new Runnable() {
																public void run() {
																	startActivity(new Intent(
																			BarCodeActivity.this,
																			LoginActivity.class));

																}
															});
														}
													});
										} else {
											pd.dismiss();
											Toast.makeText(BarCodeActivity.this,
													"分享二维码失败！", Toast.LENGTH_LONG)
													.show();
										}
									} else {
										pd.dismiss();
										Toast.makeText(BarCodeActivity.this,
												"分享二维码失败！", Toast.LENGTH_LONG)
												.show();
									}
								} else {// 连接服务器错误
									pd.dismiss();
									Toast.makeText(BarCodeActivity.this,
											"分享二维码失败！", Toast.LENGTH_LONG)
											.show();
								}
							} catch (Exception e) {
								pd.dismiss();
								Toast.makeText(BarCodeActivity.this,
										"分享二维码失败！", Toast.LENGTH_LONG).show();
							}
						}
					});
				} catch (Exception e) {
					// Reached when the post cannot be sent or its answer cannot be read; failures in
					// handling the answer are caught inside the posted Runnable.
					runOnUiThread(new Runnable() {
						public void run() {
							// Skips dismissing the dialog once the activity is finishing; the
							// toast is still shown.
							if (!isFinishing()) {
								pd.dismiss();
							}
							Toast.makeText(BarCodeActivity.this, "连接服务器失败！", Toast.LENGTH_SHORT)
									.show();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Posts the QR bitmap as a PNG body, reads the whole reply and returns its "data" string when
	 * errno is 0, otherwise "". It does network I/O, so it must be called off the UI thread, as
	 * share does.
	 */
	public String uploadPic() {
		try {
			// 首先组拼http post请求，可以看成是模拟一个http表单。
			URL url = new URL(COMMON_DATA.HomeURL + "app/uploadImg.action");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestMethod("POST"); // Post方式
			conn.setUseCaches(false);
			conn.setInstanceFollowRedirects(true);
			conn.setRequestProperty("Cookie", "JSESSIONID="
					+ COMMON_DATA.strCookie);
			// Together with the ext header on the next line, this tells the server how to treat
			// the raw PNG body.
			conn.setRequestProperty("Content-Type", "multpart/form-data;");
			conn.setRequestProperty("ext", "png");

			OutputStream out = conn.getOutputStream();

			// 读取文件
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value of 100 has no effect.
			qrCodeBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			InputStream file = new ByteArrayInputStream(baos.toByteArray());

			// Copies in 1024-byte chunks; a 5000-byte PNG goes out as four full writes and a final
			// write of 904 bytes.
			byte[] bytes = new byte[1024]; // byte数组，1024byte为1k
			int len = 0;
			while ((len = file.read(bytes)) != -1) {
				out.write(bytes, 0, len); // 循环读取
			}

			// Opening the input stream completes the request and waits for the server's reply.
			InputStream in = conn.getInputStream();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(in));
			// Lines are joined without separators, which is enough for a JSON reply.
			String finText = "";

			String line = null;
			while ((line = reader.readLine()) != null) {
				finText += line;
			}
			conn.disconnect();
			try {
				JSONObject jsonObject = new JSONObject(finText);
				int errno = jsonObject.getInt("errno");
				if (errno == 0) {
					String data = jsonObject.getString("data");
					return data;
				} else if (errno == -2) {
					// Same logout-then-login flow as in share; this method still returns "", so
					// share goes on to post the talk.
					DemoApplication.getInstance().logout(new EMCallBack() {
						public void onSuccess() {
							runOnUiThread(new Runnable() {
								public void run() {
									startActivity(new Intent(
											BarCodeActivity.this,
											LoginActivity.class));
								}
							});
						}

						public void onProgress(int progress, String status) {

						}

						public void onError(int code, String message) {
							runOnUiThread(new Runnable() {
								public void run() {
									startActivity(new Intent(
											BarCodeActivity.this,
											LoginActivity.class));

								}
							});
						}
					});

					return "";
				} else {
					return "";
				}
			} catch (JSONException e) {
				return "";
			}
		} catch (Exception e) {
			// Any I/O failure, including a null qrCodeBitmap, ends here with an empty result.
			return "";
		}
	}

	/**
	 * Click handler that closes this screen.
	 */
	public void back(View view) {
		finish();
	}
}
