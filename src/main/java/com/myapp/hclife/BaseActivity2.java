/*
 * A base Activity with a four-button bottom bar, built from the injected layout base2. The static
 * Views fields hold the buttons, and the binder on Views sends their clicks to click. A click
 * repaints all four backgrounds so that only the chosen button shows its "2" drawable. Three of
 * the buttons then start their screen and finish this one, while shangjia only shows a toast. The
 * progress-dialog helpers work as in BaseActivity, with a single dialog field shared between
 * showDialog and endDialog.
 */
package com.myapp.hclife;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectPLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.myapp.hclife.activity.more.MoreActivity;
import com.myapp.hclife.activity.my.MyActivity;
import com.myapp.hclife.utils.Utils;
import com.myapp.lanfu.R;

@InjectPLayer(value = R.layout.base2)
public class BaseActivity2 extends Activity {

    /**
     * Holds the latest dialog created by showDialog(Context, String); endDialog dismisses only
     * this one, and it is null before the first call.
     */
    ProgressDialog dialog;

    @InjectInit
    private void init() {
        MyApplication.logger.s("公共类的初始化");
        // At start, the main button shows as the selected one.
        Views.radio_main.setBackgroundResource(R.drawable.home2);
    }

    @InjectMethod(@InjectListener(ids = {R.id.radio_main}, listeners = OnClick.class))
    private void click(View view) {
        // Every case sets all four backgrounds, not just the new one, so the earlier highlight is
        // cleared whichever button was active before.
        switch (view.getId()) {
            case R.id.radio_main:
                Views.radio_main.setBackgroundResource(R.drawable.home2);
                Views.radio_shangjia.setBackgroundResource(R.drawable.shangjia1);
                Views.radio_my.setBackgroundResource(R.drawable.wode1);
                Views.radio_more.setBackgroundResource(R.drawable.more1);


                // finish() takes this activity off the back stack, so Back from MainActivity2 does
                // not return here.
                Intent intent = new Intent(BaseActivity2.this, MainActivity2.class);
                startActivity(intent);
                finish();
                break;
            case R.id.radio_shangjia:
                Views.radio_main.setBackgroundResource(R.drawable.home1);
                Views.radio_shangjia.setBackgroundResource(R.drawable.shangjia2);
                Views.radio_my.setBackgroundResource(R.drawable.wode1);
                Views.radio_more.setBackgroundResource(R.drawable.more1);

                // This case neither starts an activity nor finishes, so the current screen stays
                // and only the highlight moves.
                Utils.showToast(BaseActivity2.this, "建设中");
                break;
            case R.id.radio_my:
                Views.radio_main.setBackgroundResource(R.drawable.home1);
                Views.radio_shangjia.setBackgroundResource(R.drawable.shangjia1);
                Views.radio_my.setBackgroundResource(R.drawable.wode2);
                Views.radio_more.setBackgroundResource(R.drawable.more1);

                // Same pattern as the main case: open MyActivity, then finish this activity.
                Intent intent2 = new Intent(BaseActivity2.this, MyActivity.class);
                startActivity(intent2);
                finish();
                break;
            case R.id.radio_more:
                Views.radio_main.setBackgroundResource(R.drawable.home1);
                Views.radio_shangjia.setBackgroundResource(R.drawable.shangjia1);
                Views.radio_my.setBackgroundResource(R.drawable.wode1);
                Views.radio_more.setBackgroundResource(R.drawable.more2);


                // Opens MoreActivity and finishes this one, as in the other navigating cases.
                Intent intent3 = new Intent(BaseActivity2.this, MoreActivity.class);
                startActivity(intent3);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 显示网络加载框
     *
     * @param context
     * @param str
     */
    public void showDialog(Context context, String str) {
        // An exception while creating or showing the dialog is caught and ignored, so no dialog
        // may appear and the caller is not told.
        try {
            dialog = new ProgressDialog(context);
            dialog.setIndeterminate(false);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage(str);
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * 关闭加载框
     */
    public void endDialog() {
        // Without this check, calling endDialog before any loading dialog was shown would throw.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The binder attaches click as the OnClick handler for the fields below. Because the fields
     * are static, every instance of this class shares them, and the most recently injected
     * instance's buttons are the ones they hold.
     */
    @InjectAll(@InjectBinder(listeners = OnClick.class, method = "click"))
    static class Views {
        static Button radio_main;
        static Button radio_shangjia;
        static Button radio_my;
        static Button radio_more;
    }

}
