/*
 * Shows a titled grid of entries and turns taps into screens. The third cell opens
 * ActivityActivity, and any other cell opens CommonListActivity with the tapped cell's label as
 * both type and title. getTitle and createAdapter are the hooks a subclass overrides to change the
 * heading and the grid contents, and onItemClick can be overridden to limit which cells react.
 */
package com.jalterel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.jalterel.adapter.LifeParadiseAdapter;
import com.jalterel.domain.ImageEntity;
import com.jalterel.xpb.R;

import java.util.ArrayList;

/**
 * 生活乐园：优质商家、优惠快讯打开列表，活动发起打开活动
 */
public class LifeParadiseFragment extends Fragment implements AdapterView.OnItemClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_application_list, container, false);
		((TextView) view.findViewById(R.id.message_title)).setText(getTitle());
		GridView gridView = (GridView) view.findViewById(R.id.fragment_application_grid);
		gridView.setAdapter(createAdapter(gridView));
		gridView.setOnItemClickListener(this);
		return view;
	}

	protected String getTitle() {
		return "生活乐园";
	}

	protected ListAdapter createAdapter(GridView gridView) {
		return new LifeParadiseAdapter(getActivity(), new ArrayList<ImageEntity>(), gridView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 2 is the third cell; returning early skips the label-based branch below.
		if (position == 2) {
			Intent intent = new Intent(getActivity(), ActivityActivity.class);
			intent.putExtra("title", "活动发起");
			startActivity(intent);
			return;
		}
		// 前两项：列表的类型和标题即标签
		String label = ((TextView) view.findViewById(R.id.txt_app_item)).getText().toString();
		// The label is read from the tapped view, so the list type depends on the text the adapter
		// put into txt_app_item.
		Intent intent = new Intent(getActivity(), CommonListActivity.class);
		intent.putExtra("type", label);
		intent.putExtra("title", label);
		startActivity(intent);
	}
}
