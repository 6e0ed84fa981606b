/*
 * Finds the home screen's views in MainActivity and fills them: the hot recommendation image stack
 * and its dot indicators, three topic tiles, the GalexyView topic row and a download progress bar.
 * refreshAlltopUI loads the images and makes the recommendation area unfocusable, and GalexyView's
 * first focused tile later makes it focusable again. refreshDot must run before refreshTopicUI,
 * because it creates the MainListener that refreshTopicUI attaches. refreshPoint moves the
 * selected dot, and the progress-bar methods with installNewApp drive the update download display.
 */
package com.tortalia.shafamovie.main;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.common.ui.VideoPlayView;
import com.tortalia.shafamovie.server.obj.PgmInfo;
import com.tortalia.shafamovie.utils.ImageLoaderUtil;
import com.tortalia.shafamovie.util.Item;
import com.request.base.api.tools.AppTools;

import java.io.File;
import java.util.ArrayList;

public class MainHolder {

    private static final String TAG = MainHolder.class.getSimpleName();
    private final MainActivity mContext;

    private LinearLayout llprobar;
    private ProgressBar probardownload;
    private TextView tvdownload;
    //加载动画
    private ImageView loadImg;
    //首页专题
    private GalexyView mTopicListLayout;
    //首页热门
    private FrameLayout mHomeRecommandLayout;
    //首页热门  小圆点
    private LinearLayout recommandDotLayout;
    //首页热门 图片容器
    private RelativeLayout recommand;
    public static int prevue_width = 0;
    public static int prevue_height = 0;
    /**
     * Number of dots built by refreshDot, which refreshPoint loops over; because it is static, all
     * instances share it.
     */
    public static int msize = 0;
    //热门推荐 边框
    private ImageView recommandBg;
    //热门推荐 焦点选择框
    private ImageView recommandFocusImg;
    //首页专题三个布局
    private ImageView mExcPreImg;
    private ImageView mClatopicImg;
    private ImageView mWonderImg;

    private LinearLayout loadingLayout;
    //热门推荐播放器
    public VideoPlayView player;
    Item mPositionItem;
    private MainListener listener;

    @SuppressLint("NewApi")
    public MainHolder(MainActivity context) {
        this.mContext = context;
        Point point = new Point();
        mContext.getWindowManager().getDefaultDisplay().getRealSize(point);
        // Sized from the full physical display width that getRealSize reports.
        mPositionItem = new Item(point.x, 8);
        mPositionItem.toString();
        initView();
    }

    private void initView() {
        mTopicListLayout = (GalexyView) mContext.findViewById(R.id.home_topic_list);
        mTopicListLayout
                .setItemListener(new GalexyView.ItemDrawedListener() {

                    @Override
                    public void firstItemFinished() {
                        // The recommendation area becomes focusable only once GalexyView's first
                        // tile has taken focus, undoing the setFocusable(false) in
                        // refreshAlltopUI.
                        mHomeRecommandLayout.setFocusable(true);
                    }
                });
        mExcPreImg = (ImageView) mContext.findViewById(R.id.exclusive_pre_img);
        mClatopicImg = (ImageView) mContext
                .findViewById(R.id.classical_topic_img);
        mWonderImg = (ImageView) mContext
                .findViewById(R.id.wonderful_activity_img);
        mHomeRecommandLayout = (FrameLayout) mContext
                .findViewById(R.id.home_recommand);
        recommandDotLayout = (LinearLayout) mContext
                .findViewById(R.id.recommand_dot);
        recommandBg = (ImageView) mContext.findViewById(R.id.recommand_bg);
        recommandFocusImg = (ImageView) mContext
                .findViewById(R.id.recommand_focus);
        loadingLayout = (LinearLayout) mContext.findViewById(R.id.loading);
        player = (VideoPlayView) mContext.findViewById(R.id.recommand_player);
        recommand = (RelativeLayout) mContext.findViewById(R.id.recommand);
        loadImg = (ImageView) mContext.findViewById(R.id.load_bar);

        llprobar = (LinearLayout) mContext.findViewById(R.id.ll_probar);
        probardownload = (ProgressBar) mContext.findViewById(R.id.probar_download);
        tvdownload = (TextView) mContext.findViewById(R.id.tv_download);
    }

    public void dismissProBar() {
        llprobar.setVisibility(View.GONE);
    }

    public void focusOnFirstProgram() {

        // Guards the empty topic row, where getChildAt(0) returns null.
        if (mTopicListLayout != null && mTopicListLayout.getChildAt(0) != null) {
            mTopicListLayout.getChildAt(0).requestFocus();
            mTopicListLayout.getChildAt(0).requestFocusFromTouch();
        }
    }

    /**
     * @return the mHomeRecommandLayout
     */
    public FrameLayout getHomeRecommandLayout() {
        return mHomeRecommandLayout;
    }

    /**
     * @return the loadImg
     */
    public ImageView getLoadImg() {
        return loadImg;
    }

    /**
     * @return the loadingLayout
     */
    public LinearLayout getLoadingLayout() {
        return loadingLayout;
    }

    /**
     * @return the player
     */
    public VideoPlayView getPlayer() {
        return player;
    }

    /**
     * @return the recommand
     */
    public RelativeLayout getRecommand() {
        return recommand;
    }

    /**
     * @return the recommandBg
     */
    public ImageView getRecommandBg() {
        return recommandBg;
    }

    /**
     * @return the recommandDotLayout
     */
    public LinearLayout getRecommandDotLayout() {
        return recommandDotLayout;
    }

    /**
     * @return the recommandFocusImg
     */
    public ImageView getRecommandFocusImg() {
        return recommandFocusImg;
    }

    public void updateBrief(PgmInfo detailInfo) {

    }

    public void installNewApp(String apkFile) {
        Log.i(TAG, "install apk:" + apkFile);
        // Hands the downloaded file to AppTools, then hides the progress bar and finishes
        // MainActivity.
        AppTools.installLoadedApkFile(mContext, new File(apkFile));
        llprobar.setVisibility(View.GONE);
        mContext.finish();

    }

    // 添加首页专题 热门推荐 网络图片 进行展示
    @SuppressLint("InflateParams")
    public void refreshAlltopUI(ArrayList<PgmInfo> hots,
                                ArrayList<PgmInfo> topic_1,
                                ArrayList<PgmInfo> topic_2,
                                ArrayList<PgmInfo> topic_3) {
        // hots and each topic list must hold at least one item, since index 0 of each is read
        // below without a check. Each hot poster becomes a full-size, center-cropped ImageView
        // stacked in the recommend container.
        int size = hots.size();
        Log.i(TAG, "refreshUI. size = " + size);
        for (int i = 0; i < size; i++) {
            ImageView loadedImg = new ImageView(mContext);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            loadedImg.setLayoutParams(layoutParams);
            loadedImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoaderUtil.displayImage(hots.get(i).getPgmLogoUrlDefault(), loadedImg);
            recommand.addView(loadedImg);

        }

        // The loading animation is brought in front of the stacked posters and then started.
        loadImg.setImageResource(R.drawable.load_animation);
        loadImg.bringToFront();
        AnimationDrawable animationDrawable = (AnimationDrawable) loadImg
                .getDrawable();
        animationDrawable.start();

        //设置热门首图的Tag
        mHomeRecommandLayout.setTag(hots.get(0));
        //注意 需要在热点界面搞定之后获焦 在GalexyView中首图获焦之后获
        mHomeRecommandLayout.setFocusable(false);
        ImageView exclusive_pre = (ImageView) mContext
                .findViewById(R.id.exclusive_pre);

        // Each topic tile loads a default and a select image from its list's first item, and the
        // matching focusable ImageView is tagged with that item.
        ImageLoaderUtil.displayImage(topic_1.get(0).getPgmLogoUrlDefault(),
                exclusive_pre);
        ImageView exclusive_pre_select = (ImageView) mContext
                .findViewById(R.id.exclusive_pre_select);
        ImageLoaderUtil.displayImage(topic_1.get(0).getPgmLogoUrlSelect(),
                exclusive_pre_select);
        mExcPreImg.setTag(topic_1.get(0));

        ImageView classical_topic = (ImageView) mContext
                .findViewById(R.id.classical_topic);
        ImageLoaderUtil.displayImage(topic_2.get(0).getPgmLogoUrlDefault(),
                classical_topic);
        ImageView classical_topic_select = (ImageView) mContext
                .findViewById(R.id.classical_topic_select);
        ImageLoaderUtil.displayImage(topic_2.get(0).getPgmLogoUrlSelect(),
                classical_topic_select);
        mClatopicImg.setTag(topic_2.get(0));

        ImageView wonderful_activity = (ImageView) mContext
                .findViewById(R.id.wonderful_activity);
        ImageLoaderUtil.displayImage(topic_3.get(0).getPgmLogoUrlDefault(),
                wonderful_activity);
        ImageView wonderful_activity_select = (ImageView) mContext
                .findViewById(R.id.wonderful_activity_select);
        ImageLoaderUtil.displayImage(topic_3.get(0).getPgmLogoUrlSelect(),
                wonderful_activity_select);
        mWonderImg.setTag(topic_3.get(0));
    }

    @SuppressLint("InflateParams")
    public void refreshDot(ArrayList<PgmInfo> hots) {
        // Creates the MainListener that refreshTopicUI needs. With an empty list, no dots are
        // added and the player is not requested.
        listener = new MainListener(mContext, this);
        msize = hots.size();
        if (msize > 0) {
            // Each dot is 14 by 13 pixels, and the first one starts selected before the player is
            // requested.
            LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
                    14, 13);
            for (int i = 0; i < msize; i++) {
                RelativeLayout dotitem = (RelativeLayout) LayoutInflater.from(
                        mContext).inflate(R.layout.home_dot, null);
                dotitem.setLayoutParams(params4);
                recommandDotLayout.addView(dotitem);
            }
            recommandDotLayout
                    .getChildAt(0)
                    .findViewById(R.id.dot)
                    .setBackgroundResource(R.drawable.home_dot_select);
            mContext.requestPlayer();
        }

    }

    public void refreshPoint(int recommandCurrentPosition) {
        try {
            // Resets every dot and then selects one. For an index past the dots, getChildAt
            // returns null; the resulting exception is caught and printed, leaving all dots
            // unselected.
            for (int i = 0; i < msize; i++) {
                recommandDotLayout
                        .getChildAt(i)
                        .findViewById(R.id.dot)
                        .setBackgroundResource(R.drawable.home_dot);
            }
            recommandDotLayout
                    .getChildAt(recommandCurrentPosition)
                    .findViewById(R.id.dot)
                    .setBackgroundResource(R.drawable.home_dot_select);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 刷新显示
    @SuppressLint({"HandlerLeak", "InflateParams"})
    public void refreshTopicUI(ArrayList<PgmInfo> topics) {
        Log.i(TAG, "refreshUI.");
        //为热门图片 专题展示 专题布局设置点击事件
        listener.setListener(mHomeRecommandLayout);
        listener.setListener(mExcPreImg);
        listener.setListener(mClatopicImg);
        listener.setListener(mWonderImg);

        mTopicListLayout.setLayoutAdapter(topics);
    }

    public void showProBar() {
        // Shows a toast through MainActivity and starts the bar and its label at zero.
        mContext.showToast("后台下载中", Toast.LENGTH_SHORT);
        llprobar.setVisibility(View.VISIBLE);
        probardownload.setProgress(0);
        tvdownload.setText("0%");
    }

    public void upDataProBar(String progress) {
        Log.i(TAG, "下载监听器.progress:" + progress);
        // progress must be a decimal integer string; for example, "42" sets the bar to 42 and the
        // label to 42%, and anything else throws NumberFormatException.
        probardownload.setProgress(Integer.parseInt(progress));
        tvdownload.setText(progress + "%");
    }
}
