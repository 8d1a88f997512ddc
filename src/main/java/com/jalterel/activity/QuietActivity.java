/*
 * Lets the user choose a quiet period's start and end times and sends them to the server. One
 * click listener serves all three buttons and dispatches on the view id. The two time buttons open
 * a WheelMain picker dialog, and their button text holds the chosen time. The submit button parses
 * both texts as "yyyy-MM-dd HH:mm" into epoch milliseconds and passes them to
 * WsHelper.setQuietTime on a worker thread. Only a non-zero errno or an unparsable reply produces
 * a toast.
 */
package com.jalterel.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.jalterel.utils.TimeUtils;
import com.jalterel.utils.WsHelper;
import com.jalterel.view.datepicker.WheelMain;
import com.jalterel.xpb.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class QuietActivity extends BaseActivity {
    
    private Button                 btn_select_starttime;
    private Button                 btn_select_endtime;
    private Button                 btn_set_quiet_time;
    /**
     * Rebuilt on each time-button click; the dialog's OK handler reads the instance built for that
     * dialog.
     */
    protected WheelMain     datePicker;
    
    private View.OnClickListener btnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any other id reaching this listener is the set button, the only other button
            // registered.
            if (v.getId() == R.id.btn_select_starttime || v.getId() == R.id.btn_select_endtime) {
                datePicker = new WheelMain(QuietActivity.this, true);
                
                
                
                new AlertDialog.Builder(QuietActivity.this)
                .setTitle("选择时间")
                .setView(datePicker.getView())
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        
                        // v is the button that opened the dialog, so its id decides which text
                        // receives the picked time.
                        if (v.getId() == R.id.btn_select_starttime) {
                            
                            // The submit path parses this text with "yyyy-MM-dd HH:mm", so it must
                            // stay in that form.
                            btn_select_starttime.setText(datePicker.getTime());
                        } else if (v.getId() == R.id.btn_select_endtime) {
                            btn_select_endtime.setText(datePicker.getTime());
                        }

                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                })
                .show();
            } else {
                String starttime = btn_select_starttime.getText().toString();
                String endtime = btn_select_endtime.getText().toString();
                
                // One Calendar is reused; each setTime replaces its value before the millis are
                // read.
                Calendar c = Calendar.getInstance();
                
                try {
                    c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm",
                            Locale.CHINESE).parse(starttime));
                    // The value is milliseconds since the epoch, read in the default time zone, as
                    // a decimal string; a time one minute later yields a value 60000 greater.
                    starttime = c.getTimeInMillis() + "";
                    c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm",
                            Locale.CHINESE).parse(endtime));
                    endtime = c.getTimeInMillis() + "";
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                
                setQuietTime(starttime, endtime);
            }
        }
        
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_quiettime);
        
        btn_select_starttime = (Button) findViewById(R.id.btn_select_starttime);
        btn_select_starttime.setOnClickListener(btnClickListener);
        
        btn_select_endtime = (Button) findViewById(R.id.btn_select_endtime);
        btn_select_endtime.setOnClickListener(btnClickListener);
        
        btn_set_quiet_time = (Button) findViewById(R.id.btn_set_quiet_time);
        btn_set_quiet_time.setOnClickListener(btnClickListener);
        
        initDefaultDate();
    }
    
    private void setQuietTime(String startTime, String endTime) {
        
        // The network call runs off the UI thread, and the reply is handled with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The reply must be JSON with errno 0; anything else shows the failure toast.
        final String result = WsHelper.setQuietTime(startTime, endTime);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
        JSONObject resultJSON;
        try {
            resultJSON = new JSONObject(result);
            // Success (errno 0) shows nothing.
            if (resultJSON.getInt("errno") != 0) {
                Toast.makeText(QuietActivity.this, "设置失败！", Toast.LENGTH_SHORT).show();
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(QuietActivity.this, "设置失败！", Toast.LENGTH_SHORT).show();
        }
                    }
                });
            }
        }).start();
        
    }
    
    /**
     * Defaults to now through 24 hours later: 24 * 3600 * 1000 = 86,400,000 ms, which fits in an
     * int. Both use the pattern that the submit path parses.
     */
    private void initDefaultDate() {
        try {
            String current_time = TimeUtils
                    .getCurrentTimeInString(new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm", Locale.CHINESE));
            String after_day_time = TimeUtils.getTime(
                    TimeUtils.getCurrentTimeInLong() + 24 * 3600 * 1000,
                    new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINESE));
            btn_select_starttime.setText(current_time);
            btn_select_endtime.setText(after_day_time);
        } catch (Exception e) {
        }
    }
    
}
