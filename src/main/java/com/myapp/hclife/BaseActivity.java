/*
 * A base Activity whose layout, init call and click routing are wired by the injection framework
 * through annotations rather than by onCreate code. It offers two helpers: a message dialog
 * (SelectDialog) pinned near the bottom of the screen, and a ProgressDialog for loading. The
 * ProgressDialog is kept in the dialog field so that endDialog can close it later; each new
 * showDialog(Context, String) call overwrites that field, so endDialog only reaches the latest
 * one.
 */
package com.myapp.hclife;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectPLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.myapp.hclife.view.SelectDialog;
import com.myapp.lanfu.R;

@InjectPLayer(value = R.layout.base_ac)
public class BaseActivity extends Activity {

    /**
     * Set only by showDialog(Context, String) and read by endDialog; it stays null until the first
     * loading dialog is created.
     */
    ProgressDialog dialog;
    Dialog dialog_;

    /**
     * Run by the injection framework once it has finished injecting; here it only writes a log
     * line.
     */
    @InjectInit
    private void init() {
        MyApplication.logger.s("公共类的初始化");

    }

    @InjectMethod(@InjectListener(ids = {R.id.radio_main}, listeners = OnClick.class))
    private void click2(View v) {
    }

    /**
     * 显示选择对话框
     *
     * @param msg_str
     * @param click
     * @param btn_str
     */
    public void showDialog(String msg_str, View.OnClickListener click, String btn_str) {
        // The dialog is built first and its window is then resized, since the width depends on the
        // current display.
        SelectDialog selectDialog = new SelectDialog(BaseActivity.this,
                R.style.dialog_, msg_str, click, btn_str);
        WindowManager wm = (WindowManager) BaseActivity.this.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        // The width is in pixels, and the dialog is made 50 px narrower: a 1080 px display gives a
        // 1030 px dialog, which leaves 25 px on each side once centred.
        int width = wm.getDefaultDisplay().getWidth();
        android.view.Window dialogWindow = selectDialog.getWindow();
        android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // With BOTTOM gravity, lp.y is an offset up from the bottom edge, so the 330 px tall
        // dialog sits 200 px above the bottom and is drawn at 70% opacity.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.y = 200;
        lp.width = width - 50;
        lp.height = 330;
        lp.alpha = 0.7f;
        dialogWindow.setAttributes(lp);

        // A touch outside the window does not close the dialog.
        selectDialog.setCanceledOnTouchOutside(false);
        selectDialog.show();
    }

    /**
     * 显示选择对话框
     *
     * @param msg_str
     * @param btn_str
     */
    public void showDialog(String msg_str,String btn_str) {
        // The window is sized the same way as in the overload with a listener; the only difference
        // is that no click listener is passed to SelectDialog.
        SelectDialog selectDialog = new SelectDialog(BaseActivity.this,
                R.style.dialog_, msg_str, btn_str);
        WindowManager wm = (WindowManager) BaseActivity.this.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        int width = wm.getDefaultDisplay().getWidth();
        android.view.Window dialogWindow = selectDialog.getWindow();
        android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.y = 200;
        lp.width = width - 50;
        lp.height = 330;
        lp.alpha = 0.7f;
        dialogWindow.setAttributes(lp);

        selectDialog.setCanceledOnTouchOutside(false);
        selectDialog.show();
    }

    /**
     * 显示网络加载框
     *
     * @param context
     * @param str
     */
    public void showDialog(Context context, String str) {
        // Any exception from building or showing the dialog is swallowed, so the caller gets no
        // signal that it did not appear.
        try {
            dialog = new ProgressDialog(context);
            dialog.setIndeterminate(false);
            // The Back key can cancel the dialog, but a touch outside it cannot.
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
        // The null check covers the case where no loading dialog was ever shown.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @InjectAll
    static class Views {
    }

}
