package com.jalterel.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jalterel.adapter.StrongCommonAdapter;
import com.jalterel.domain.AnyCellEntity;
import com.jalterel.friendring.ui.CustomListView;
import com.jalterel.xpb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表
 */
public class CommonListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	CustomListView listView;
	StrongCommonAdapter commonAdapter;
	List<AnyCellEntity> list;
	/**
	 * Page counter. Starts at 1 and goes back to 1 on pull-to-refresh.
	 */
	int m_iCount;
	/**
	 * Once true, initView starts no more loads until a pull-to-refresh sets it back to false.
	 */
	Boolean m_bIsFin;

	/**
	 * Set in onCreate from the "type" extra. It decides what a row tap opens.
	 */
	CommonType type;

	public enum CommonType {
		HomeEdu, // 家教培训
		NotifyInSchool, // 进校通知
		ActivityShare, // 活动分享
		EduNewSolution, // 教育学习新方法
		Abord, // 假期出国交流
		DaySurprise, // 今日惊喜
		ChildHappyZone, // 儿童乐园
		Convenience, // 惠民乐园
		AnyThing, // 生活百事通
		SaveOther, // 发起救助
		LoveMover, // 爱心大使
		LoseClue, // 失踪线索
		Check, // 核查监督
		GoodMerchant, // --优质商家
		GoodNews, // --优惠快讯
		GoodStudent, // --特长生补助
		PoorStudent, // --特困生扶持
		IllStudent, // --大病生救助
		ScholarShip, // --奖学金资助
		ScholarShipPerMonth, // -- 每月一奖
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_list);
		TextView txt = (TextView) findViewById(R.id.title_name);
		txt.setText(getIntent().getStringExtra("title"));

		listView = (CustomListView) findViewById(R.id.fragment_common_list);
		listView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getData("下拉刷新");
			}
		});

		listView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				getData("上拉加载更多");
			}

		});

		listView.setOnItemClickListener(this);
		// The "type" extra must equal one of these labels. Each label maps to exactly one
		// CommonType.
		if (getIntent().getStringExtra("type").equals("教育学习新方法"))
			type = CommonType.EduNewSolution;
		else if (getIntent().getStringExtra("type").equals("活动分享"))
			type = CommonType.ActivityShare;
		else if (getIntent().getStringExtra("type").equals("假期出国交流"))
			type = CommonType.Abord;
		else if (getIntent().getStringExtra("type").equals("进校通知"))
			type = CommonType.NotifyInSchool;
		else if (getIntent().getStringExtra("type").equals("今日惊喜"))
			type = CommonType.DaySurprise;
		else if (getIntent().getStringExtra("type").equals("儿童乐园"))
			type = CommonType.ChildHappyZone;
		else if (getIntent().getStringExtra("type").equals("惠民乐园"))
			type = CommonType.Convenience;
		else if (getIntent().getStringExtra("type").equals("生活百事通"))
			type = CommonType.AnyThing;

		else if (getIntent().getStringExtra("type").equals("发起救助"))
			type = CommonType.SaveOther;
		else if (getIntent().getStringExtra("type").equals("爱心大使"))
			type = CommonType.LoveMover;
		else if (getIntent().getStringExtra("type").equals("失踪线索"))
			type = CommonType.LoseClue;
		else if (getIntent().getStringExtra("type").equals("核查监督"))
			type = CommonType.Check;

		else if (getIntent().getStringExtra("type").equals("家教培训"))
			type = CommonType.HomeEdu;
		else if (getIntent().getStringExtra("type").equals("优质商家"))
			type = CommonType.GoodMerchant;
		else if (getIntent().getStringExtra("type").equals("优惠快讯"))
			type = CommonType.GoodNews;
		else if (getIntent().getStringExtra("type").equals("特长生补助"))
			type = CommonType.GoodStudent;
		else if (getIntent().getStringExtra("type").equals("特困生扶持"))
			type = CommonType.PoorStudent;
		else if (getIntent().getStringExtra("type").equals("大病生救助"))
			type = CommonType.IllStudent;
		else if (getIntent().getStringExtra("type").equals("奖学金资助"))
			type = CommonType.ScholarShip;
		else if (getIntent().getStringExtra("type").equals("每月一奖"))
			type = CommonType.ScholarShipPerMonth;
		m_iCount = 1;
		m_bIsFin = false;
		list = new ArrayList<AnyCellEntity>();
		// Work from the loader reaches this activity through runOnUiThread, so it runs only after
		// onCreate returns and the adapter below is set.
		initView();
		commonAdapter = new StrongCommonAdapter(this, list, listView);
		listView.setAdapter(commonAdapter);
	}

	/** 获取数据 */
	private void getData(String operate) {
		// Pull-to-refresh starts over at page 1 with an empty list. Any other operate string loads
		// more.
		if ("下拉刷新".equals(operate)) {
			// 执行下拉刷新获取数据操作
			list.clear();
			commonAdapter.notifyDataSetChanged();
			m_iCount = 1;
			m_bIsFin = false;
			initView();
			// Completion is signalled at once. The load itself finishes later on its own thread.
			listView.onRefreshComplete();
		} else {// 执行上拉加载更多获取数据操作
			initView();
			listView.onLoadMoreComplete();
		}
	}

	protected void initView() {
		if (m_bIsFin == false) {
			// Each load gets its own dialog, passed to the background task. That task dismisses it
			// on failure.
			final ProgressDialog pd = new ProgressDialog(this);
			pd.setMessage("正在加载...");
			pd.show();
			new Thread(new CommonListActivity$3(this, pd)).start();

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Row positions run one ahead of strongList indices, so row 1 is entry 0.
		AnyCellEntity en = commonAdapter.strongList.get(position - 1);
		switch (type) {
		case HomeEdu:
		case ActivityShare:
		case EduNewSolution:
		case Abord:
		case DaySurprise:
		case ChildHappyZone:
		case Convenience:
		case AnyThing:

			// --优质商家
		case GoodMerchant:
		case GoodNews:
		case GoodStudent:
		case PoorStudent:
		case IllStudent:
		case ScholarShip:
		case ScholarShipPerMonth:
			// An entry with no usable url opens nothing. The literal text "null" counts as no url.
			if (en.url == null || en.url.isEmpty() || en.url.equals("null"))
				break;
			try {
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("url", en.url);
				intent.putExtra("title", en.title);
				startActivity(intent);
			} catch (Exception e) {
			}
			break;

		// Text-only types show the entry content instead of a web page.
		case NotifyInSchool:
		case SaveOther:
		case LoveMover:
		case LoseClue:
		case Check:
			Intent intent = new Intent(this, TextDetailActivity.class);
			intent.putExtra("content", en.content);
			startActivity(intent);

		default:
			break;
		}

	}

	@Override
	public void back(View view) {
		finish();
	}
	
}
