/*
 * Builds the profile screen: it shows the cached head image and name, wires each row to open its
 * settings screen, and signs out through the application object. It puts itself in static fields
 * of ModifyNameActivity and ModifyHeadImageActivity, and its public fresh redraws the head and
 * name from COMMON_DATA whenever it is called.
 */
package com.jalterel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.jalterel.domain.COMMON_DATA;
import com.jalterel.xpb.DemoApplication;
import com.jalterel.xpb.R;
import com.jalterel.zxing.BarCodeActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 我：头像、名字，每个设置界面一项，退出登录
 */
public class SettingsFragment extends Fragment {
	private ImageView headImageView;
	private TextView nameTextView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_settings, container, false);
		headImageView = (ImageView) view.findViewById(R.id.img_head);
		nameTextView = (TextView) view.findViewById(R.id.tv_name);
		// Set on every view creation, so the static references point at the latest instance.
		ModifyNameActivity.settingFragment = this;
		ModifyHeadImageActivity.settingFragment = this;
		// headImageView and nameTextView must be assigned above before fresh uses them.
		fresh();
		entry(view, R.id.modify_me, ModifyMeActivity.class);
		entry(view, R.id.modify_head, ModifyHeadImageActivity.class);
		entry(view, R.id.modify_name, ModifyNameActivity.class);
		entry(view, R.id.modify_sex, ModifySexActivity.class);
		entry(view, R.id.modify_password, ModifyPasswordActivity.class);
		entry(view, R.id.modify_phone, ModifyPhoneActivity.class);
		entry(view, R.id.barcode, BarCodeActivity.class);
		entry(view, R.id.change_child, ChangeChildActivity.class);
		entry(view, R.id.binding, BindingActivity.class);
		entry(view, R.id.bond_mobile, BondMobileActivity.class);
		entry(view, R.id.quiet, QuietActivity.class);
		// Extras come as name-value pairs; here QuestionActivity opens with type set to "4".
		entry(view, R.id.question, QuestionActivity.class, "type", "4");
		entry(view, R.id.new_friends, NewFriendsMsgActivity.class);
		view.findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logout();
			}
		});
		return view;
	}

	/**
	 * 一项：点击打开界面，extras 为成对的名字和值
	 */
	private void entry(View view, int id, final Class<?> screen, final String... extras) {
		view.findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), screen);
				// The i + 1 < length check drops an unpaired trailing name; with no extras the
				// loop does nothing.
				for (int i = 0; i + 1 < extras.length; i += 2)
					intent.putExtra(extras[i], extras[i + 1]);
				startActivity(intent);
			}
		});
	}

	/**
	 * 重新显示头像和名字
	 */
	public void fresh() {
		// Reads COMMON_DATA on each call, so it shows whatever values were stored last.
		ImageLoader.getInstance().displayImage(COMMON_DATA.headUrl, headImageView);
		nameTextView.setText(COMMON_DATA.name);
	}

	private void logout() {
		// The callback's work is posted to the UI thread before the login screen starts and this
		// activity finishes.
		DemoApplication.getInstance().logout(new EMCallBack() {
			@Override
			public void onSuccess() {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						startActivity(new Intent(getActivity(), LoginActivity.class));
						getActivity().finish();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
				// A failed logout is handled like a success, so the user lands on the login screen
				// either way.
				onSuccess();
			}
		});
	}
}
