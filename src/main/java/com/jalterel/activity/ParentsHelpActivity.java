/*
 * Shows one of three lists under a row of tabs; each tab click replaces the container's fragment
 * with a new CommonFragment of the matching type.
 */
package com.jalterel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalterel.xpb.R;

/**
 * 家长帮：入学政策、育儿攻略、答疑解惑三个列表，点标签换列表
 */
public class ParentsHelpActivity extends BaseActivity {
	/**
	 * Index i matches tabs[i], so this order must follow the tab array.
	 */
	private static final CommonFragment.Type[] TYPES = { CommonFragment.Type.ParentHelp_Policy,
			CommonFragment.Type.ParentHelp_Stragery, CommonFragment.Type.ParentHelp_Answer };
	private View[] tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parents_help);
		((TextView) findViewById(R.id.title_name)).setText(getIntent().getStringExtra("title"));
		tabs = new View[] { findViewById(R.id.btn_policy), findViewById(R.id.btn_stragery), findViewById(R.id.btn_answer) };
		// Selecting the first tab at start also loads its list.
		onTabClicked(tabs[0]);
	}

	public void onTabClicked(View view) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(tabs[i] == view);
			if (tabs[i] == view)
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.fragment_container, new CommonFragment(TYPES[i])).commit();
		}
	}
}
