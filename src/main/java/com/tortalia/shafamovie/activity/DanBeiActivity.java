/*
 * Launch screen that turns the video id in the intent extra "vid" into one screen to open. It asks
 * for the video's details: a missing answer, a failed request or a type-1 video goes straight to
 * routing, and any other type first asks for the series' videos and routes with the first one
 * returned. Routing opens the player when the chosen video is authorised, the payment screen when
 * it is not, and the welcome screen when no video is known, then finishes this activity.
 */
package com.tortalia.shafamovie.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.VolleyError;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.activity.payment.PaymentActivity;
import com.tortalia.shafamovie.activity.player.PlayerActivity;
import com.tortalia.shafamovie.activity.welcome.WelcomeActivity;
import com.tortalia.shafamovie.data.DataManager;
import com.tortalia.shafamovie.request.RequestManager;
import com.tortalia.shafamovie.request.bean.VideoBaseBean;
import com.tortalia.shafamovie.request.response.HomeVideoListResponse;
import com.tortalia.shafamovie.request.response.MovieDetailsResponse;
import com.request.base.api.json.ResponseListener;

import java.util.List;

/**
 * 启动页,请求接口获取某部影片详情或某部剧集的第一集
 */
public class DanBeiActivity extends Activity {

    /**
     * The video that routing acts on: set by the details answer, possibly replaced by the first
     * series entry, and null when neither gave one.
     */
    private VideoBaseBean mMovieBean;
    private String mMoveid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dan_bei);
        if (getIntent() != null) {
            // Read as a serializable extra; it is null when the extra is absent and is still
            // passed on to the request.
            mMoveid = (String) getIntent().getSerializableExtra("vid");
            getAndShowDetails(mMoveid);
        } else {
            startAct();
        }
    }

    //获取详情,类型为1直接处理,否则还要获取剧集第一集
    private void getAndShowDetails(String movieId) {
        RequestManager.getVideoDetails(movieId, new ResponseListener<MovieDetailsResponse>() {

            @Override
            public void onResponse(MovieDetailsResponse result) {
                if (result != null) {
                    mMovieBean = result.getMovie();
                }
                    // A null result leaves mMovieBean null, so this check sends the user straight
                    // to the welcome screen.
                    if (mMovieBean == null || mMovieBean.getType() == 1) {
                        startAct();
                    } else {
                        // Passes the field read from the intent, which holds the same id as
                        // movieId here.
                        getTelevisionLists(mMoveid);
                    }


            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(VolleyError error) {
                // On failure mMovieBean is still null, so the welcome screen opens.
                startAct();
            }
        });
    }

    private void startAct() {
        if (mMovieBean != null) {
            boolean isAuth = mMovieBean.isAuth();//有播放权限则直接播放
            if (isAuth) {
                Intent intent = new Intent(this, PlayerActivity.class);
                intent.putExtra("tag", -1);
                // The bean is handed over through DataManager rather than the intent; the player
                // intent carries only tag -1.
                DataManager.getInstance().setVideoBaseBean(mMovieBean);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, PaymentActivity.class);
                DataManager.getInstance().setVideoBaseBean(mMovieBean);
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(this, WelcomeActivity.class);
            startActivity(intent);
        }
        // Finishing in every branch keeps this screen off the back stack.
        this.finish();
    }

    private void getTelevisionLists(String movieId) {
        RequestManager.getSeriesVideos(movieId, 1, 1, new ResponseListener<HomeVideoListResponse>() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onResponse(HomeVideoListResponse result) {
                // With an empty or missing list, mMovieBean keeps the series' own details and
                // routing uses those.
                if (result != null && result.getAllVideos() != null && !result.getAllVideos().isEmpty()) {
                    List<? extends VideoBaseBean> mTeleVisionList = result.getAllVideos();
                    mMovieBean = mTeleVisionList.get(0);
                }
                startAct();
            }

            @Override
            public void onError(VolleyError error) {
                startAct();
            }
        });
    }
}
