/*
 * Lets the user set up to three guardian numbers and a list of named contacts, and posts them to
 * the server. onCreate builds the contact list and starts getPhoneNmb, which fetches the stored
 * values on a background thread. On the UI thread it fills the guardian fields and, through
 * showNmb, the maps map_commonName and map_commonNmb. Each row of MyAdapter reads those maps by
 * position and writes edits back into them, while commonList only decides how many rows there are.
 * bondmobile joins the fields and maps into sosNmb and commonNmb, and setPhoneNmb posts them; an
 * errno of -2 in either reply logs out and opens LoginActivity.
 */
package com.jalterel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.jalterel.domain.COMMON_DATA;
import com.jalterel.xpb.DemoApplication;
import com.jalterel.xpb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
 * 绑定孩子activity
 *
 */
public class BindingActivity extends BaseActivity {

	EditText guardian1, guardian2, guardian3, studentno;
	String sosNmb = null;
	String commonNmb = null;
	/**
	 * Only the size of commonList matters: it sets the row count, and getView never reads its
	 * strings. It is never empty, since rows past 0 exist only when it holds two or more entries.
	 */
	List<String> commonList = new ArrayList<String>();
	List<String> sosList = new ArrayList<String>();
	/**
	 * Both maps are keyed by row position, and bondmobile reads keys 0 to size-1 from each.
	 */
	public Map<Integer, String> map_commonNmb = new HashMap<Integer, String>();
	public Map<Integer, String> map_commonName = new HashMap<Integer, String>();
	String studentNO = "", parentNO = "";
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding);
		guardian1 = (EditText) findViewById(R.id.guardian1);
		guardian2 = (EditText) findViewById(R.id.guardian2);
		guardian3 = (EditText) findViewById(R.id.guardian3);

		listView = (ListView) findViewById(R.id.lv_add_common);
		MyAdapter myAdapter = new MyAdapter();
		// The adapter is set before any measuring, since the height helper returns early when the
		// list has no adapter.
		listView.setAdapter(myAdapter);

		setListViewHeightBaseOnChileren(listView);
		// One placeholder entry gives row 0, which carries the add button.
		commonList.add("0.0");
		// showNmb clears and refills commonList, but it only appends to sosList, so the numbers are
		// fetched once.
		getPhoneNmb();
	}

	/**
	 * At least one guardian field must be filled; otherwise a toast is shown and nothing is sent.
	 */
	public void bondmobile(View view) {
		if (TextUtils.isEmpty(guardian1.getText())
				&& TextUtils.isEmpty(guardian2.getText())
				&& TextUtils.isEmpty(guardian3.getText())) {
			Toast.makeText(this, "监护人必填其一、学生卡不能为空", Toast.LENGTH_SHORT)
					.show();
			return;
		} else {
			try {
				sosList.clear();
				if (!TextUtils.isEmpty(guardian1.getText())) {
					sosList.add(guardian1.getText().toString());
				}

				if (!TextUtils.isEmpty(guardian2.getText())) {
					sosList.add(guardian2.getText().toString());
				}
				if (!TextUtils.isEmpty(guardian3.getText())) {
					sosList.add(guardian3.getText().toString());
				}

				// Joins the filled guardian fields in order with commas, so guardian1 "111", an
				// empty guardian2 and guardian3 "333" give "111,333".
				for (int i = 0; i < sosList.size(); i++) {
					if (i == 0) {
						sosNmb = sosList.get(i).toString();
					} else {
						sosNmb += "," + sosList.get(i).toString();
					}
				}
				// Joins pairs as name#number with commas, so names {0:Ann, 1:Bo} and numbers {0:5,
				// 1:7} give "Ann#5,Bo#7". A key from 0 to size-1 missing in either map throws, the
				// catch below toasts its message, and nothing is posted. With both maps empty,
				// commonNmb keeps its earlier value, which is null at first.
				for (int i = 0; i < map_commonNmb.size(); i++) {
					if (i == 0) {
						commonNmb = map_commonName.get(i).toString() + "#"
								+ map_commonNmb.get(i).toString();
					} else {
						commonNmb += ","
								+ map_commonName.get(i).toString()
								+ "#"
								+ map_commonNmb.get(i).toString();
					}
				}
				setPhoneNmb();
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), e.getMessage(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 提交监护人和常用联系人的手机号
	void setPhoneNmb() {
		// A new client is built on each call. The request is prepared here and executed on the
		// thread below, because Android does not allow network calls on the UI thread.
		DefaultHttpClient mHttpClient = new DefaultHttpClient();
		HttpPost mPost = new HttpPost(COMMON_DATA.HomeURL
				+ "app/setPhoneNmb.action");
		mPost.setHeader("Cookie", "JSESSIONID=" + COMMON_DATA.strCookie);

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// familyNmb is sent with a null value.
		params.add(new BasicNameValuePair("sosNmb", sosNmb));
		params.add(new BasicNameValuePair("familyNmb", null));
		params.add(new BasicNameValuePair("commonNmb", commonNmb));

		new Thread(new Runnable() {
			@Override
			public void run() {
				// A failed request, a non-200 status or a missing body leave info empty, which does
				// not parse.
				String info = "";
		try {
			mPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

			HttpResponse response = mHttpClient.execute(mPost);

				HttpEntity entity = response.getEntity();
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK
				&& entity != null) {
					info = EntityUtils.toString(entity);
					}
				} catch (Exception e) {
				}
				final String reply = info;
				// The reply is handled on the UI thread because that code shows toasts, finishes
				// this activity or starts another one.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
					JSONObject jsonObject = new JSONObject(reply);
					// errno 0 means success and closes the screen. -2 logs out and opens
					// LoginActivity. Any other code, a reply that does not parse or lacks errno
					// shows the same failure toast.
					int errno = jsonObject.getInt("errno");
					if (errno == 0) {
								Toast.makeText(BindingActivity.this, "绑定孩子成功！",
										Toast.LENGTH_LONG).show();
						finish();
					} else if (errno == -2) {
						// Both callbacks of logout open LoginActivity, and this screen itself is
						// not finished here.
						DemoApplication.getInstance().logout(new EMCallBack() {

							@Override
							public void onSuccess() {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										startActivity(new Intent(
												BindingActivity.this,
												LoginActivity.class));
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
										startActivity(new Intent(
												BindingActivity.this,
												LoginActivity.class));
									}
								});
							}
						});

					} else {
								Toast.makeText(BindingActivity.this, "绑定孩子失败！",
										Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {

							Toast.makeText(BindingActivity.this, "绑定孩子失败！",
									Toast.LENGTH_LONG).show();
		}
					}
				});
			}
		}).start();

	}

	// 获取监护人和常用联系人的手机号
	public void getPhoneNmb() {
		// The request is set up the same way as in setPhoneNmb but with an empty form, so only the
		// session cookie goes with it.
		DefaultHttpClient mHttpClient = new DefaultHttpClient();
		HttpPost mPost = new HttpPost(COMMON_DATA.HomeURL
				+ "app/getPhoneNmb.action");
		mPost.setHeader("Cookie", "JSESSIONID=" + COMMON_DATA.strCookie);

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		new Thread(new Runnable() {
			@Override
			public void run() {
				// A failed request, a non-200 status or a missing body leave info empty, which does
				// not parse.
				String info = "";
		try {
			mPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

			HttpResponse response = mHttpClient.execute(mPost);

				HttpEntity entity = response.getEntity();
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK
				&& entity != null) {
					info = EntityUtils.toString(entity);
					}
				} catch (Exception e) {
				}
				final String reply = info;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
					JSONObject jsonObject = new JSONObject(reply);

					int errno = jsonObject.getInt("errno");
					if (errno == 0) {
						// data must hold both sosNmb and commonNmb strings; if either is missing,
						// an exception is thrown and the failure toast below is shown.
						JSONObject jb = jsonObject.getJSONObject("data");
						String sosNmb = jb.getString("sosNmb");

						String commonNmb = jb.getString("commonNmb");
						showNmb(sosNmb, commonNmb);

								// Only the first three guardian numbers reach the fields, and any
								// more stay in sosList.
								for (int i = 0; i < sosList.size(); i++) {
									if (i == 0) {
										guardian1.setText(sosList.get(i));
									} else if (i == 1) {
										guardian2.setText(sosList.get(i));
									} else if (i == 2) {
										guardian3.setText(sosList.get(i));
									}
								}
								// The rows shown so far are bound again to the contacts.
								((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
								// The list is measured again because the row count may have
								// changed.
								setListViewHeightBaseOnChileren(listView);

					} else if (errno == -2) {
						DemoApplication.getInstance().logout(new EMCallBack() {

							@Override
							public void onSuccess() {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										startActivity(new Intent(
												BindingActivity.this,
												LoginActivity.class));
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
										startActivity(new Intent(
												BindingActivity.this,
												LoginActivity.class));
									}
								});
							}

						});

					} else {
								Toast.makeText(BindingActivity.this, "获取孩子失败！",
										Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {

							Toast.makeText(BindingActivity.this, "获取孩子失败!",
									Toast.LENGTH_LONG).show();
		}
					}
				});
			}
		}).start();

	}

	@Override
	public void back(View view) {
		finish();
	}

	/**
	 * sosNmb is split on ",". commonNmb is split on "," into entries, and each entry is split on
	 * "#" into name and number, the form bondmobile sends. For example, "Mom#123,Dad#456" gives
	 * names {0:Mom, 1:Dad} and numbers {0:123, 1:456}.
	 */
	private void showNmb(String sosNmb, String commonNmb) {

		// split drops trailing empty pieces, but "" still gives one empty element, which is added
		// to sosList as it is.
		String[] sos = sosNmb.split(",");
		String[] common = commonNmb.split(",");

		for (int i = 0; i < sos.length; i++) {
			sosList.add(sos[i]);
		}
		commonList.clear();
		for (int i = 0; i < common.length; i++) {
			// Empty entries are skipped, but the index i is still used as the map key. So
			// ",Mom#123" stores Mom under key 1.
			if (common[i] != null && !common[i].isEmpty()) {
				// An entry without "#" sets only the name, and extra "#" parts are ignored, so
				// "A#1#2" gives name A and number 1.
				String[] com1 = common[i].split("#");
				for (int j = 0; j < com1.length; j++) {
					if (j == 0) {
						map_commonName.put(i, com1[j]);
					}

					if (j == 1) {
						map_commonNmb.put(i, com1[j]);
					}
				}
				commonList.add(common[i]);
			}

		}
		// With no contacts ("" splits into one empty entry), row 0 still carries the add button.
		if (commonList.isEmpty()) {
			commonList.add("0.0");
		}
	}

	/***
	 * 动态设置ListView的高度
	 * 
	 * @param listView
	 */
	public void setListViewHeightBaseOnChileren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		// Measures every row with an unspecified spec and adds one divider between each pair of
		// rows, so the list is tall enough to show all of them at once. For example, three 50px
		// rows with a 2px divider give 150 + 2*2 = 154.
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			// Passing null makes getView inflate a new row instead of reusing one already shown.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/****
	 * listviw的item适配器
	 *
	 */
	class MyAdapter extends BaseAdapter {
		/***
		 * 返回commonList的size，最多15
		 */
		@Override
		public int getCount() {
			// Rows past 15 are not shown, although the add button keeps growing commonList.
			return commonList.size() < 15 ? commonList.size() : 15;
		}

		@Override
		public Object getItem(int position) {

			return commonList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A fresh holder is filled only for a new view; a recycled view returns the holder
			// stored in its tag, along with its earlier watchers.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplication()).inflate(
						R.layout.item_common_binding, null);
				holder.et_commonNmb = (EditText) convertView
						.findViewById(R.id.et_commonNmb);
				holder.btnOpen = (ImageButton) convertView
						.findViewById(R.id.ibtn_add_number);
				holder.et_commonName = (EditText) convertView
						.findViewById(R.id.et_commonName);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			// A view bound again drops its earlier watchers before it is filled, so edits write to
			// this position alone.
			holder.et_commonNmb.removeTextChangedListener(holder.nmbWatcher);
			holder.et_commonName.removeTextChangedListener(holder.nameWatcher);

				// 判断map中是否有值，有直接设置
				if (map_commonName.containsKey(position)) {
					holder.et_commonName.setText(map_commonName.get(position));
				}
				if (map_commonNmb.containsKey(position)) {
					holder.et_commonNmb.setText(map_commonNmb.get(position));
				}

			// Row 0 gets the add icon, and every other row gets the delete icon.
			switch (position) {
			case 0:
				holder.btnOpen.setBackgroundResource(R.drawable.add_item);
				break;
			default:
				holder.btnOpen.setBackgroundResource(R.drawable.del_item);
				break;
			}
			// The listener captures this bind's position and replaces the one set by the row's
			// previous binding.
			holder.btnOpen.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Add appends a placeholder row. Delete removes the last row whichever row was
					// clicked, with its name and number, so they are no longer sent.
					if (position == 0)
						commonList.add("xxx");
					else if (position > 0) {
						commonList.remove(commonList.size() - 1);// 移除最后一条
						// After the removal, the size equals the index of the row just removed:
						// with three rows it drops to 2, and key 2 is dropped from both maps.
						map_commonName.remove(commonList.size());
						map_commonNmb.remove(commonList.size());
					}
					notifyDataSetChanged();
					setListViewHeightBaseOnChileren(listView);
				}
			});
			// 获取编辑框的值
			holder.et_commonNmb.addTextChangedListener(holder.nmbWatcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					map_commonNmb.put(position, s.toString());
				}
			});
			holder.et_commonName.addTextChangedListener(holder.nameWatcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					map_commonName.put(position, s.toString());
				}
			});

			return convertView;
		}

		// listitem的元素
		public final class ViewHolder {
			/**
			 * The watcher references are kept so that the next bind of this view can remove them.
			 */
			public EditText et_commonNmb, et_commonName;
			public ImageButton btnOpen;
			public TextWatcher nmbWatcher, nameWatcher;
		}
	}

}
