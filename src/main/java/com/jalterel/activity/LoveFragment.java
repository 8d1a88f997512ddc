/*
 * Reuses the LifeParadise grid with its own title and LoveAdapter, but only the first two cells
 * react to taps, each opening a list named by its label.
 */
package com.jalterel.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.jalterel.adapter.LoveAdapter;
import com.jalterel.domain.ImageEntity;

import java.util.ArrayList;

/**
 * 爱心：特长生补助、特困生扶持打开列表，意外伤害救助不打开什么
 */
public class LoveFragment extends LifeParadiseFragment {

	@Override
	protected String getTitle() {
		return "爱心";
	}

	@Override
	protected ListAdapter createAdapter(GridView gridView) {
		return new LoveAdapter(getActivity(), new ArrayList<ImageEntity>(), gridView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions 2 and above do nothing, so the parent's ActivityActivity branch is never
		// reached.
		if (position < 2)
			super.onItemClick(parent, view, position, id);
	}
}
