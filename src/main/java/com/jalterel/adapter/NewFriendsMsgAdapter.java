/*
 * Lists stored friend requests and lets pending ones be accepted. Each button's state comes from
 * its message's status. A tap posts agreeRequest on a worker thread, then records AGREED in the
 * local database and on the in-memory item before the list redraws.
 */
package com.jalterel.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.jalterel.db.InviteMessgeDao;
import com.jalterel.domain.InviteMessage;
import com.jalterel.domain.InviteMessage.InviteMesageStatus;
import com.jalterel.utils.CommonUtils;
import com.jalterel.xpb.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 好友申请列表：申请中的可以同意
 */
public class NewFriendsMsgAdapter extends ArrayAdapter<InviteMessage> {

	private Context context;

	public NewFriendsMsgAdapter(Context context, int textViewResourceId, List<InviteMessage> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.row_invite_msg, parent, false);
		final InviteMessage msg = getItem(position);
		((TextView) convertView.findViewById(R.id.name)).setText(msg.getFrom());
		((TextView) convertView.findViewById(R.id.message)).setText(msg.getReason());
		Button status = (Button) convertView.findViewById(R.id.user_state);
		// Only BEAPPLYED requests get an active button; AGREED ones show a disabled label.
		boolean applied = msg.getStatus() == InviteMesageStatus.BEAPPLYED;
		status.setText(applied ? "同意" : "已同意");
		status.setEnabled(applied);
		// The listener is reset on every bind so a recycled row acts on its current message.
		status.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				acceptInvitation(msg);
			}
		});
		return convertView;
	}

	/**
	 * 同意好友申请：agreeRequest.action，成功后显示为已同意
	 */
	private void acceptInvitation(final InviteMessage msg) {
		// The context must be an Activity, because the result is posted through runOnUiThread.
		final Activity activity = (Activity) context;
		new Thread(new Runnable() {
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("id", msg.getStrId()));
				// A null reply stops here, so neither the database nor the row changes.
				if (CommonUtils.post(activity, "agreeRequest", params) == null)
					return;
				new InviteMessgeDao(context).updateMessage(msg.getStrId(), InviteMesageStatus.AGREED);
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// Changed on the UI thread, where notifyDataSetChanged redraws the list.
						msg.setStatus(InviteMesageStatus.AGREED);
						notifyDataSetChanged();
					}
				});
			}
		}).start();
	}
}
