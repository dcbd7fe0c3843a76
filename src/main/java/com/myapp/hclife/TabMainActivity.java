/*
 * Hosts four child activities in a TabHost through a LocalActivityManager, and a RadioGroup bottom
 * bar switches between them. onCreate sets the layout and calls init, which sizes the buttons from
 * the screen width, sets up the manager and adds the tabs in a fixed order. onCheckedChanged maps
 * each button id to a tab index that follows that order. Resume, restart and activity-result
 * events are passed to the current child only when it implements the matching nested interface.
 */
package com.myapp.hclife;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.myapp.hclife.activity.merchant.MerchantActivity;
import com.myapp.hclife.activity.more.MoreActivity;
import com.myapp.hclife.activity.my.MyActivity;
import com.myapp.lanfu.R;

public class TabMainActivity extends Activity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Static so that other classes can reach the host and its buttons; they refer to the views of
     * the most recently created instance.
     */
    public static TabHost tabHost;
    /**
     * Created in init; onResume, onRestart and onActivityResult call it without a null check, so
     * init must run in onCreate first.
     */
    private LocalActivityManager activityManager;
    public RadioGroup radioGroup;

    public static RadioButton rbHome, radio_shangjia, radio_my, radio_more;
    int startLeft;
    private RelativeLayout mButtomLayout;
    long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tabmain);
        // savedInstanceState is passed on so that dispatchCreate can restore the state of the
        // child activities.
        init(savedInstanceState);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The current child is the one in the selected tab; it is notified only if it implements
        // OnresumeWaiM.
        Activity subActivity = activityManager.getCurrentActivity();
        if (subActivity instanceof OnresumeWaiM) {
            OnresumeWaiM s = (OnresumeWaiM) subActivity;
            s.onresumewm();
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs only when the host returns from the stopped state, not on first launch,
        // so onresumeac marks a return to this screen.
        Activity subActivity = activityManager.getCurrentActivity();
        if (subActivity instanceof Onresumeac) {
            Onresumeac s = (Onresumeac) subActivity;
            s.onresumeac();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to the current child first, then to the superclass handling; children
        // that do not implement the listener get nothing.
        Activity subActivity = activityManager.getCurrentActivity();
        if (subActivity instanceof OnTabActivityResultListener) {
            OnTabActivityResultListener listener = (OnTabActivityResultListener) subActivity;
            listener.onTabActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Implemented by child activities that need results delivered to this host.
     */
    public interface OnTabActivityResultListener {
        public void onTabActivityResult(int requestCode, int resultCode, Intent data);
    }

    public interface Onresumeac {
        public void onresumeac();
    }

    public interface OnresumeWaiM {
        public void onresumewm();
    }

    private void init(Bundle savedInstanceState) {
        mButtomLayout = (RelativeLayout) findViewById(R.id.layout_bottom);
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        rbHome = (RadioButton) findViewById(R.id.radio_main);
        radio_shangjia = (RadioButton) findViewById(R.id.radio_shangjia);
        radio_my = (RadioButton) findViewById(R.id.radio_my);
        radio_more = (RadioButton) findViewById(R.id.radio_more);

        WindowManager wm = (WindowManager) TabMainActivity.this.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // The division is on ints before widening, so 1080 px gives 270. Height keeps the 180:95
        // ratio: 270/180*95 = 142.5, which the int cast below turns into 142.
        double width = wm.getDefaultDisplay().getWidth() / 4;
        double height = (width / 180.0 * 95.0);
        System.out.println("width==========" + width);
        System.out.println("height==========" + height);

        // One LayoutParams object is shared by all four buttons, so they all get the same size.
        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams((int) width, (int) height);
        // 主页
        // 设置控件宽高
        rbHome.setLayoutParams(lp);
        // 商家
        radio_shangjia.setLayoutParams(lp);
        radio_my.setLayoutParams(lp);
        radio_more.setLayoutParams(lp);

        // 添加一系列子Activity的根源
        activityManager = new LocalActivityManager(this, true);

        // Must run before tabHost.setup and addTab, because tabs with intent content are started
        // through this manager.
        activityManager.dispatchCreate(savedInstanceState);
        tabHost.setup(activityManager);

        /**
         * 设置主页Tab标签的page
         */
        Intent intent1 = new Intent(this, MainActivity2.class);
        Intent intent2 = new Intent(this, MerchantActivity.class);
        Intent intent3 = new Intent(this, MyActivity.class);
        Intent intent4 = new Intent(this, MoreActivity.class);

        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        radioGroup.measure(0, 0);
        // Checked changes on the group drive tab switching through onCheckedChanged.
        radioGroup.setOnCheckedChangeListener(this);
        /**
         * 添加主页的Tab标签
         */
        tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("Tab1").setContent(intent1));
        tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator("Tab2").setContent(intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
        tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator("Tab3").setContent(intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
        tabHost.addTab(tabHost.newTabSpec("tab4").setIndicator("Tab4").setContent(intent4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.radio_shangjia:

                break;

        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int buttonId) {
        // Ids that are not listed leave the current tab unchanged.
        switch (buttonId) {
            case R.id.radio_main:
                tabHost.setCurrentTab(0);
                break;
            case R.id.radio_shangjia:
                tabHost.setCurrentTab(1);
                break;
            case R.id.radio_my:
                tabHost.setCurrentTab(2);
                break;
            case R.id.radio_more:
                tabHost.setCurrentTab(3);
                break;
        }
    }
}
