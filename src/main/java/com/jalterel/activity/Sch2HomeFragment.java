/*
 * Builds the home-school grid once the activity exists and maps taps by position. The first cell
 * starts HomeSchActivity, five others build a fragment that covers the grid in the activity's
 * container, and the rest do nothing.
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
import android.widget.TextView;

import com.jalterel.adapter.Sch2HomeAdapter;
import com.jalterel.domain.ImageEntity;
import com.jalterel.xpb.R;

import java.util.ArrayList;

/**
 * 家校通：Sch2HomeAdapter 的八个格子。列表界面在 MainActivity 的容器里打开，返回键回到格子。
 */
public class Sch2HomeFragment extends Fragment implements AdapterView.OnItemClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_application_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Views are looked up through getView, which holds the view onCreateView already returned.
		super.onActivityCreated(savedInstanceState);
		((TextView) getView().findViewById(R.id.message_title)).setText("家校通");
		GridView gridView = (GridView) getView().findViewById(R.id.fragment_application_grid);
		gridView.setAdapter(new Sch2HomeAdapter(getActivity(), new ArrayList<ImageEntity>(), gridView));
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Fragment fragment;
		switch (position) {
		case 0:
			startActivity(new Intent(getActivity(), HomeSchActivity.class).putExtra("title", "校园资讯"));
			return;
		case 1:
			fragment = new CommonFragment(CommonFragment.Type.Notify);
			break;
		case 2:
			fragment = new CommonGridFragment();
			break;
		case 5:
			fragment = new CommonFragment(CommonFragment.Type.Answer);
			break;
		case 6:
			fragment = new WorkFragment();
			break;
		case 7:
			fragment = new CommonFragment(CommonFragment.Type.HomeEdu);
			break;
		// Positions 3, 4 and any beyond 7 have no target and are ignored.
		default:
			return;
		}
		// The grid is hidden and the list is added on the back stack, so back pops the list and
		// shows the grid again; MainActivity.showTab clears this stack when the tab changes.
		getFragmentManager().beginTransaction().hide(this).add(R.id.fragment_container, fragment)
				.addToBackStack(null).commit();
	}
}
