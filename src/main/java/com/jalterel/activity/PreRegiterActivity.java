/*
 * Handles the first step of registration. It collects a school card number and a sex, then opens
 * RegisterActivity with them in the "schcard" and "sex" extras, using request code 0. An empty
 * card number stops the flow with a toast instead.
 */
package com.jalterel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.jalterel.xpb.R;

public class PreRegiterActivity extends BaseActivity {

	EditText schCardText;
	Spinner sexSpinner;
	// 可选性别项
	private final static String[] SEX_ITEMS = { "男", "女" };
	// 数组适配器，将可选内容与ArrayAdapter连接起来
	private ArrayAdapter<String> adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_pre);
		schCardText = (EditText) findViewById(R.id.sch_card);
		sexSpinner = (Spinner) findViewById(R.id.sex_spanner);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, SEX_ITEMS);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sexSpinner.setAdapter(adapter);
        // The listener does nothing; the selected item is read only when finish(View) runs.
        sexSpinner.setOnItemSelectedListener(new SpinnerSelectedListener());
        sexSpinner.setVisibility(View.VISIBLE);
	}
	
	// 选择性别的事件处理器
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
		
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}

	}
	
	/**
	 * Bound as a click handler through its View parameter; it overloads Activity.finish() and does
	 * not close this screen.
	 */
	public void finish(View v){
		// Only emptiness is checked, so a card number of just spaces still counts as entered.
		if(!schCardText.getText().toString().isEmpty()){
			Intent intent = new Intent(PreRegiterActivity.this,RegisterActivity.class);
			intent.putExtra("schcard", schCardText.getText().toString());
			// The item's label text (男 or 女) is passed on as is, not a numeric code.
			intent.putExtra("sex", sexSpinner.getSelectedItem().toString());
			startActivityForResult(intent, 0);
		}else{
			Toast.makeText(PreRegiterActivity.this, "请输入校卡编号！", Toast.LENGTH_LONG).show();;
		}
	}
}
