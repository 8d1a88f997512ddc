/*
 * Hosts five tab fragments in one container. tabs and fragments are parallel arrays with the same
 * indexes, and showTab hides the current fragment, adds the target on first use, shows it, and
 * moves the selected state between the tab views.
 */
package com.jalterel.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.jalterel.xpb.R;

/**
 * 主界面：底部一排标签，一次显示一个界面
 */
public class MainActivity extends BaseActivity {
	/**
	 * 账号在别处登录
	 */
	public boolean isConflict = false;

	private View[] tabs;
	private Fragment[] fragments;
	/**
	 * -1 means no tab is shown yet, so the first showTab has nothing to hide.
	 */
	private int currentTabIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tabs = new View[] { findViewById(R.id.btn_sch2home), findViewById(R.id.btn_parents),
				findViewById(R.id.btn_life), findViewById(R.id.btn_love), findViewById(R.id.btn_me) };
		fragments = new Fragment[] { new Sch2HomeFragment(), new ParentsParadiseFragment(), new LifeParadiseFragment(),
				new LoveFragment(), new SettingsFragment() };
		showTab(0);
	}

	public void onTabClicked(View view) {
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == view)
				showTab(i);
		}
	}

	private void showTab(int index) {
		// Tapping the tab already shown does nothing, so any list opened inside it stays open.
		if (index == currentTabIndex)
			return;
		// 先关掉格子里打开的列表
		getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
		if (currentTabIndex >= 0) {
			trx.hide(fragments[currentTabIndex]);
			tabs[currentTabIndex].setSelected(false);
		}
		// Each fragment is added once and afterwards only hidden and shown, so its views survive
		// tab changes.
		if (!fragments[index].isAdded())
			trx.add(R.id.fragment_container, fragments[index]);
		trx.show(fragments[index]).commit();
		tabs[index].setSelected(true);
		currentTabIndex = index;
	}
}
