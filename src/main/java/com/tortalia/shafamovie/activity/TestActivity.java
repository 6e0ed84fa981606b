/*
 * Test screen that shows an EtherNetDialog as soon as it is created and dismisses it when it is
 * destroyed. createItem requests a second-menu list with 35, 1 and 30, then sends the first
 * entry's video id for its EPG answer, whose living URL is kept in mLivingUrl. showToast, despite
 * its name, shows a full-screen dialog of the system-alert window type built from the update
 * layout.
 */
package com.tortalia.shafamovie.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.activity.base.EtherNetDialog;
import com.tortalia.shafamovie.activity.webview.WebViewDialog;
import com.tortalia.shafamovie.request.RequestManager;
import com.tortalia.shafamovie.request.bean.HomeSecondMenuBean;
import com.tortalia.shafamovie.request.response.HomeSecondMenuListResponse;
import com.tortalia.shafamovie.request.response.OldLivingShowResponse;
import com.request.base.api.json.ResponseListener;

import java.util.List;

public class TestActivity extends Activity{
    private Toast mToastTips;
    /**
     * Set only by an EPG answer; null until one arrives.
     */
    private String mLivingUrl;
    private EtherNetDialog mDialog;
    /**
     * Replaced by each second-menu answer.
     */
    List<HomeSecondMenuBean> mLivingShows;
    WebViewDialog mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_2);
        // Shown right after the content view is set; the dialog is kept in a field so onDestroy
        // can close it.
        mDialog = new EtherNetDialog(this);
        mDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window is not left attached to a
        // finished activity.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Takes a View, matching the form of a layout click handler; the list arrives later on the
     * listener, not as a return value.
     */
    public void createItem(View view){
        ResponseListener<HomeSecondMenuListResponse> listener = new ResponseListener<HomeSecondMenuListResponse>() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onResponse(HomeSecondMenuListResponse result) {
                // Only a non-null answer is used, and only its first entry is passed on, so the
                // list needs at least one item.
                if(result != null){
                    mLivingShows = result.getAllSecondMenus();
                    getEpgs(mLivingShows.get(0));
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        };
        RequestManager.getSecondMenuList(35, 1, 30, listener);
    }

    public void getItem(View view){
    }

    protected void getEpgs(HomeSecondMenuBean homeSecondMenuBean) {
        //请求接口,保存直播地址
        RequestManager.getEpgs(homeSecondMenuBean.getVideoId(),
                new ResponseListener<OldLivingShowResponse>() {

                    @Override
                    public void onResponse(OldLivingShowResponse result) {
                        if (result != null) {
                            // A null answer or an error leaves the previous URL in place.
                            mLivingUrl = result.getLivingUrl();
                        }
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onError(VolleyError error) {
                    }
                });
    }

    /**
     * Shows the system dialog instead of a toast.
     */
    protected void showToast(String tips, int length) {
        showSystemDialog();
    }


    private void showSystemDialog() {
        View v = View.inflate(this, R.layout.check_update_dialog, null);
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setView(v);
        AlertDialog d = b.create();
        // The window type is set before show; a system-alert window sits above other apps and
        // needs the overlay permission on Android.
        d.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        d.show();
        // The attributes are changed after show and written back, which stretches the dialog to
        // fill the screen in both directions.
        WindowManager.LayoutParams lp = d.getWindow().getAttributes();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        d.getWindow().setAttributes(lp);
    }
}
