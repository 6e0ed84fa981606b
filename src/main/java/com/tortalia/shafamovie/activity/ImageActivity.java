/*
 * Full-screen picture screen for one promotion item. Its static getIntent packs two serializable
 * beans into the intent. onCreate reads the "bean" extra, requests details for that bean's video
 * id and loads the returned picture address into mImageView. A missing answer or a failed request
 * leaves the image empty, and any of the four d-pad directions closes the screen.
 */
package com.tortalia.shafamovie.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.request.RequestManager;
import com.tortalia.shafamovie.request.bean.ActsBean;
import com.tortalia.shafamovie.request.bean.HomeSecondMenuBean;
import com.tortalia.shafamovie.request.response.GetActsResponse;
import com.tortalia.shafamovie.utils.ImageLoaderUtil;
import com.request.base.api.json.ResponseListener;

/**
 * ImageActivity  图片界面.
 */
public class ImageActivity extends Activity {
    /**
     * A static overload that builds the launch intent; it does not replace the inherited
     * no-argument getIntent that getData calls.
     */
    public static Intent getIntent(Context context, HomeSecondMenuBean bean, ActsBean bean2) {
        Intent i = new Intent(context, ImageActivity.class);
        i.putExtra("bean", bean);
        i.putExtra("bean2", bean2);

        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        getData();
    }

    //获取数据
    private void getData() {
        HomeSecondMenuBean mSecondMenuBean = (HomeSecondMenuBean) getIntent().getSerializableExtra("bean");
        getActDetails(mSecondMenuBean);
    }


    /**
     * 获取活动的详情数据
     *
     * @param bean 对应position的数据
     */
    private void getActDetails(HomeSecondMenuBean bean) {
        // The bean is dereferenced at once, so the "bean" extra must be present when the screen
        // starts.
        RequestManager.getActDetails(bean.getVideoId(), new ResponseListener<GetActsResponse>() {
            @Override
            public void onResponse(GetActsResponse result) {
                // Null results and errors both reach showActDetails(null), which returns without
                // touching the view.
                if (result != null) {
                    showActDetails(result.getItem());
                } else {
                    showActDetails(null);
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(VolleyError error) {
                showActDetails(null);
            }
        });
    }

    /**
     * 显示详细信息
     *
     * @param bean 单个Item数据
     */
    private void showActDetails(ActsBean bean) {
        if (bean == null) {
            return;
        }
        // The picture address goes to the image loader as it stands; the view is looked up again
        // on each call.
        ImageLoaderUtil.displayImage(bean.getPictureaddress(), (ImageView) findViewById(R.id.mImageView));
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each of the four d-pad directions finishes the screen, and other keys such as back or
        // centre get only the default handling; in every case the key is still passed to super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
                finish();
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                finish();
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                finish();
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

}
