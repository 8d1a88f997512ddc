/*
 * Shows the account's children in a list headed by a search bar, and makes the tapped child the
 * current one on the server. onCreate starts getChildList's load and binds an adapter to
 * grouplist; when the reply arrives it fills that list and sets curPos to the child whose mobile
 * matches COMMON_DATA.strChildmobile. A tap maps the shown row back to its grouplist index, and
 * setChild posts that child's id to setCurrent.action. On success the child's mobile and the
 * returned groupId are written to COMMON_DATA. Both requests run on worker threads and handle
 * their replies on the UI thread, where an errno of -2 logs out and opens LoginActivity.
 */
package com.jalterel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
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
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user pick which child the account is working with. Row 0 of the list is a search bar,
 * so list position p shows entry p-1 of the shown list, which a search narrows. curPos holds the
 * current child's grouplist index plus one, the list position it has when no search is typed.
 */
public class ChangeChildActivity extends BaseActivity {

	/**
	 * Points at the most recently created activity until onDestroy sets it back to null.
	 */
	public static ChangeChildActivity instance;
	private ListView childListView;
	private ChangeChildAdapter childAdapter;
	/**
	 * Starts at 1, so the first child is highlighted until the list reply finds a match or a tap
	 * changes it.
	 */
	int curPos = 1;
	protected List<TelePhoneEntity> grouplist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changechild);
		instance = this;

		childListView = (ListView) findViewById(R.id.telephone_list);
		childListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		grouplist = new ArrayList<TelePhoneEntity>();
		// The list is filled when the reply arrives, after the adapter below is built on it.
		getChildList(grouplist);

		childAdapter = new ChangeChildAdapter(this,1,grouplist);
		childListView.setAdapter(childAdapter);
		childListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// row 0 is the search bar, not a child
				if (position == 0) {
					return;
				}
				// The tapped row shows entry position-1 of the possibly filtered list, so indexOf
				// finds that entry's place in the full list. Example: with a search showing only
				// the child at grouplist index 2, tapping position 1 gives getItem(0), indexOf
				// returns 2, and curPos becomes 3.
				curPos = grouplist.indexOf(childAdapter.getItem(position - 1)) + 1;
				// The highlight moves at once through the notifyDataSetChanged below; setChild
				// only reports through toasts whether the server accepted the change.
				setChild();
				childAdapter.notifyDataSetChanged();

			}
		});

	}

	/**
	 * Posts the chosen child's id as studentId to setCurrent.action with the session cookie;
	 * grouplist.get(curPos-1) requires curPos to lie between 1 and the list size.
	 */
	void setChild() {
		HttpClient mHttpClient = new DefaultHttpClient();
		HttpPost mPost = new HttpPost(COMMON_DATA.HomeURL + "app/setCurrent.action");
		mPost.setHeader("Cookie", "JSESSIONID=" + COMMON_DATA.strCookie);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("studentId", grouplist.get(curPos-1).userId));
		try {
			mPost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			Toast.makeText(ChangeChildActivity.this, "切换孩子失败！", Toast.LENGTH_LONG).show();
			return;
		}

		new Thread(new Runnable() {
			public void run() {
				// A failed request, a non-200 status or a missing body leave strResult empty, which
				// does not parse.
				String strResult = "";
		try {
			HttpResponse mResponse = mHttpClient.execute(mPost);
				HttpEntity entity = mResponse.getEntity();
					if ((mResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) && entity != null) {
					strResult = EntityUtils.toString(entity);
					}
				} catch (Exception e) {
				}
				final String reply = strResult;
				// The reply is parsed on the UI thread, and curPos is read again there, so the
				// handler uses its value at the time the reply is handled.
				runOnUiThread(new Runnable() {
					public void run() {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(reply);

					} catch (JSONException e) {
						Toast.makeText(ChangeChildActivity.this, "切换孩子失败！", Toast.LENGTH_LONG).show();
						return;
					}
					int errno;
					try {

						errno = jsonObject.getInt("errno");
						// 如果成功设定成功
						if (errno == 0) {
							// Only an errno of 0 updates COMMON_DATA, first the child's mobile and
							// then data.groupId; a missing data or groupId throws into the catch
							// below after strChildmobile has already been set.
							COMMON_DATA.strChildmobile = grouplist.get(curPos-1).telephone;
							JSONObject dict = jsonObject.getJSONObject("data");
							COMMON_DATA.groupID = dict.getString("groupId");
							Toast.makeText(ChangeChildActivity.this, "切换孩子成功！", Toast.LENGTH_LONG).show();
						} else if (errno == -2) {
							// An errno of -2 ends the session: LoginActivity is started on the UI
							// thread whether logout succeeds or fails.
							DemoApplication.getInstance().logout(new EMCallBack() {
								@Override
								public void onSuccess() {
									runOnUiThread(new Runnable() {
										public void run() {
											startActivity(new Intent(ChangeChildActivity.this, LoginActivity.class));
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
											startActivity(new Intent(ChangeChildActivity.this, LoginActivity.class));
										}
									});
								}
							});
						} else {
							Toast.makeText(ChangeChildActivity.this, "切换孩子失败！", Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						Toast.makeText(ChangeChildActivity.this, "切换孩子失败！", Toast.LENGTH_LONG).show();
						return;
					}
				}
				});
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	@Override
	public void back(View view) {
		finish();
	}

	/**
	 * Posts an empty form to myChilds.action and, on the UI thread, appends one TelePhoneEntity
	 * per data entry to the list it is given, which onCreate passes as grouplist itself.
	 */
	private void getChildList(List<TelePhoneEntity> grouplist) {

			HttpClient mHttpClient = new DefaultHttpClient();
			HttpPost mPost = new HttpPost(COMMON_DATA.HomeURL + "app/myChilds.action");
			mPost.setHeader("Cookie", "JSESSIONID=" + COMMON_DATA.strCookie);
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			try {
				mPost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				Toast.makeText(ChangeChildActivity.this, "获取孩子列表失败！", Toast.LENGTH_LONG).show();
				return;
			}
		new Thread(new Runnable() {
			public void run() {
				// A failed request, a non-200 status or a missing body leave strResult empty, which
				// does not parse.
				String strResult = "";
				try {
			HttpResponse mResponse = mHttpClient.execute(mPost);
			int res = mResponse.getStatusLine().getStatusCode();
				HttpEntity entity = mResponse.getEntity();
					if (res == HttpStatus.SC_OK && entity != null) {
					strResult = EntityUtils.toString(entity);
					}
				} catch (Exception e) {
				}
				final String reply = strResult;
				runOnUiThread(new Runnable() {
					public void run() {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(reply);

					} catch (JSONException e) {
						Toast.makeText(ChangeChildActivity.this, "获取孩子列表失败！", Toast.LENGTH_LONG).show();
						return;
					}
					int errno;
					try {

						errno = jsonObject.getInt("errno");
						if (errno == 0) {
							try {
								JSONArray arr = jsonObject.getJSONArray("data");
								for (int i = 0; i < arr.length(); i++) {
									JSONObject dict = arr.getJSONObject(i);
									TelePhoneEntity en = new TelePhoneEntity();
									// getString throws when a key is missing, which stops the loop
									// with a failure toast; children appended before that stay in
									// the list.
									en.telephone = dict.getString("mobile");
									en.imgUrl = dict.getString("headUrl");
									en.name = dict.getString("name");
									en.userId = dict.getString("id");
									grouplist.add(en);
										// The child matching the stored mobile becomes current,
										// and with several matches the last one wins. Example: a
										// match at i = 2 sets curPos to 3, the list position that
										// child has while the search is empty.
										if (en.telephone.equals(COMMON_DATA.strChildmobile)) {
											curPos = i + 1;
										}
										// Refreshes the list after each append, so the rows and
										// the highlight follow the growing list.
										childAdapter.notifyDataSetChanged();

								}
							} catch (JSONException e) {
								Toast.makeText(ChangeChildActivity.this, "获取孩子列表失败！", Toast.LENGTH_LONG).show();
								return;
							}

						} else if (errno == -2) {
							DemoApplication.getInstance().logout(new EMCallBack() {
								@Override
								public void onSuccess() {
									runOnUiThread(new Runnable() {
										public void run() {
											startActivity(new Intent(ChangeChildActivity.this, LoginActivity.class));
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
											startActivity(new Intent(ChangeChildActivity.this, LoginActivity.class));
										}
									});
								}
							});
						} else {
							Toast.makeText(ChangeChildActivity.this, "获取孩子列表失败！", Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						Toast.makeText(ChangeChildActivity.this, "获取孩子列表失败！", Toast.LENGTH_LONG).show();
						return;
					}
				}
				});
			}
		}).start();
	}

	/**
	 * Adapter with one extra leading row for the search bar. getCount adds 1 to the entry count
	 * and getView subtracts 1 from positions, so entry k appears at position k+1.
	 */
	class ChangeChildAdapter extends ArrayAdapter<TelePhoneEntity> {

		private LayoutInflater inflater;
		private Context m_context;

		public ChangeChildAdapter(Context context, int res, List<TelePhoneEntity> groups) {
			super(context, res, groups);
			inflater = LayoutInflater.from(context);
			m_context = context;

		}

		@Override
		public int getViewTypeCount() {
			// Two view types keep the list from handing a recycled search bar view to a child row,
			// or the other way round.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return (position == 0) ? 0 : 1;
		}

		@Override
		public int getCount() {
			return super.getCount() + 1;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (getItemViewType(position) == 0) {
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.search_bar_with_padding, null);
				} else {
					// A reused search bar already has its watchers; more would filter once more per key.
					return convertView;
				}
				final EditText query = (EditText) convertView.findViewById(R.id.query);
				final ImageButton clearSearch = (ImageButton) convertView.findViewById(R.id.search_clear);
				query.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// ArrayAdapter's filter narrows the shown entries on a background thread
						// and then republishes them; an empty query brings back the whole list.
						getFilter().filter(s);
						if (s.length() > 0) {
							clearSearch.setVisibility(View.VISIBLE);
						} else {
							clearSearch.setVisibility(View.INVISIBLE);
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});
				clearSearch.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Clearing the text fires onTextChanged with length 0, which resets the
						// filter and hides this button.
						query.getText().clear();
					}
				});
			} else {
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.child_info, null);

				}
				// The shown entry is looked up in the whole list, where curPos counts.
				if (grouplist.indexOf(getItem(position - 1)) + 1 == curPos) {
					// Both colours are set because a recycled row may still carry the other one.
					convertView.setBackgroundColor(Color.GRAY);
				} else {
					convertView.setBackgroundColor(Color.WHITE);
				}
				((TextView) convertView.findViewById(R.id.name)).setText(this.getItem(position - 1).name);
				((TextView) convertView.findViewById(R.id.telephone)).setText(this.getItem(position - 1).telephone);

			}
			return convertView;

		}

	}

}
