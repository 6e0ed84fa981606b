/*
 * Lays out a horizontal row of program poster tiles for the home screen and handles their focus,
 * scaling and click behavior. A PositionItem built in every constructor derives all tile sizes
 * from the real screen width. setLayoutAdapter inflates one tile per PgmInfo, sizes its nested
 * frames from those values, tags it with its PgmInfo and attaches the shared focus and click
 * listeners. Focus gain enlarges a tile and swaps its lower caption to the short description, and
 * focus loss reverses this. The first tile takes focus after a short delay, then the registered
 * ItemDrawedListener is told.
 */
package com.tortalia.shafamovie.main;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortalia.shafamovie.MyApplication;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.activity.main.ui.TvMarqueeText;
import com.tortalia.shafamovie.pgmdetail.PgmDetailActivity;
import com.tortalia.shafamovie.server.obj.PgmInfo;
import com.tortalia.shafamovie.utils.ImageLoaderUtil;

import java.util.List;

public class GalexyView extends LinearLayout {
    private String TAG = GalexyView.class.getSimpleName();
    private PositionItem mPositionItem;
    private List<PgmInfo> mPgmInfos;
    private Context mContext;
    /**
     * Number of padding widths subtracted from the screen width when sizing posters, passed to
     * PositionItem as spacing; as a field initializer it is already 6 when the constructor bodies
     * run.
     */
    private int paddingSlots = 6;

    public GalexyView(Context context) {
        super(context);
        // mContext must be set before PositionItem is built, because that constructor casts
        // mContext to Activity to read the display size; a non-Activity context throws
        // ClassCastException.
        this.mContext = context;
        mPositionItem = new PositionItem(paddingSlots);
    }

    public GalexyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        mPositionItem = new PositionItem(paddingSlots);
    }

    public GalexyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        mPositionItem = new PositionItem(paddingSlots);
    }

    /**
     * Shared by every tile; it reads each tile's tag back as the PgmInfo set in setLayoutAdapter.
     */
    private View.OnFocusChangeListener pgrpFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            //节目名称

            TextView tv_a = (TextView) v.findViewById(R.id.topic_area_a);
            TvMarqueeText tv_b = (TvMarqueeText) v.findViewById(R.id.topic_area_b);
            // Gaining focus shows the focus frame and the upper caption, grows the scale layout to
            // 1.15 and scrolls the short description; losing focus restores the one-pixel
            // background, normal size, hidden upper caption and the program name.
            if (hasFocus) {
                View fr = v.findViewById(R.id.home_item_background_img);
                fr.setBackgroundResource(R.drawable.home_topic_focus);
                tv_a.setVisibility(View.VISIBLE);
                scaleBig(v.findViewById(R.id.home_item_scale_layout), 1.15f, 1.15f);
                tv_b.setText(((PgmInfo) v.getTag()).getShortDesc());
                tv_b.setTextColor(mContext.getResources().getColor(R.color.describ_color));
                tv_b.startMarquee();
            } else {
                View fr = v.findViewById(R.id.home_item_background_img);
                fr.setBackgroundResource(R.drawable.one_pixel);
                scaleSmall(v.findViewById(R.id.home_item_scale_layout));
                if (tv_a != null) {
                    tv_a.setVisibility(View.GONE);
                }
                tv_b.setText(((PgmInfo) v.getTag()).getPgmName());
                tv_b.setTextColor(getResources().getColor(R.color.pgm_name_color));
                tv_b.stopMarquee();
            }
        }
    };


    /**
     * 重设图片或者布局的大小
     *
     * @param v      需要重设大小的view
     * @param width  需要设置的宽
     * @param height 需要设置的高
     */
    private void resetSize(View v, int width, int height) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.height = height;
        lp.width = width;
        v.setLayoutParams(lp);
    }


    /**
     * Holds only the most recent grow animation, so scaleSmall can cancel it if focus leaves
     * before it ends.
     */
    private AnimatorSet itemAnisetBig;

    /**
     * 获焦时放大
     */

    private void scaleBig(View view, float endX, float endY) {
        // Both axes grow together over 100 ms from the view's current scale, so a partly shrunk
        // tile continues from where it is.
        itemAnisetBig = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", endX);
        scaleX.setDuration(100);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", endY);
        scaleY.setDuration(100);
        itemAnisetBig.setInterpolator(new AccelerateInterpolator());
        itemAnisetBig.playTogether(scaleX, scaleY);
        itemAnisetBig.start();
    }

    /**
     * 控件失去焦点时，恢复大小
     *
     * @param view
     */
    private void scaleSmall(View view) {
        // Cancelling first keeps the 100 ms grow from still running while the 50 ms shrink starts,
        // which would leave two animators driving the same scale.
        if (itemAnisetBig != null && itemAnisetBig.isRunning()) {
            itemAnisetBig.cancel();
            Log.i(TAG, "scalSmall. setBig.isRunning() = " + itemAnisetBig.isRunning());
        }

        AnimatorSet setSmall = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.00f);
        scaleX.setDuration(50);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.00f);
        scaleY.setDuration(50);
        setSmall.setInterpolator(new AccelerateInterpolator());
        setSmall.playTogether(scaleX, scaleY);
        setSmall.start();
    }

    /**
     * 获焦和点击监听
     *
     * @param v
     */
    private void setListener(View v) {
        //获焦监听
        v.setOnFocusChangeListener(pgrpFocusChangeListener);
        v.setOnClickListener(topicItemClickListener);
    }


    private class PositionItem {
        public int mScreenWidth;
        //item 数量
        public int itemCount;
        //屏幕两边留白
        public int padding = 50;
        //海报大小
        public int imgWidth;
        public int imgHeight;
        //海报加字 放大镜之前的宽高
        public int imgAndTextWidth = 0;
        public int imgAndTextHeight = 0;
        //海报背景
        public int bkgroundWidth;
        public int bkgroundHeight;
        //放大镜显示的宽高
        public int scaleWidth;
        public int scaleHeight;
        //海报顶部和节目名称之间间隙
        public int gap;


        public boolean isSpecialDevice = false;

        /**
         * Worked for a 1920-wide screen: padding = 1920/6/4 = 80, imgWidth = (1920 - 80*6)/6 =
         * 240, imgHeight = 320, bkgroundWidth = 245, bkgroundHeight = 326, and the compound +=
         * truncates 326 + 32.6 to 358. scaleWidth = 281, and gap = 1124/3 = 374 in integer
         * division, then 56.1 truncates to 56, so scaleHeight = 281 + 168 = 449.
         */
        public PositionItem(int spacing) {
            // itemCount is still 0 at this point, so this always sets it to 6.
            if (itemCount < 6) {
                itemCount = 6;
            }
            Point point = new Point();
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getRealSize(point);
            // mScreenWidth keeps the real width, while the sizing below uses at least 1280, so
            // narrower screens get the same tile sizes as a 1280-wide one.
            int screenWidth = point.x;
            mScreenWidth = screenWidth;
            //计算时屏幕宽度至少按1280处理
            if (screenWidth < 1280) {
                screenWidth = 1280;
            }
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Flags one exact display configuration (240 dpi, density 1.5, 1920x1008 reported
            // pixels); setLayoutAdapter uses it to switch the caption text sizes.
            if (metrics.densityDpi == 240 && metrics.density == 1.5f
                    && metrics.widthPixels == 1920 && metrics.heightPixels == 1008) {
                isSpecialDevice = true;
            }
            //0.75表示item比的平均间隔为0.25 默认为间隔和item 个数一样，改变时需重新计算比例
            padding = screenWidth / itemCount / 4;
            //计算图片宽度
            imgWidth = (screenWidth - padding * spacing) / itemCount;
            //计算图片高度为宽度的电影海报比例
            imgHeight = imgWidth * 4 / 3;
            //海报加文字 原始大小 等于计算所得海报大小
            imgAndTextWidth = imgWidth;
            imgAndTextHeight = imgHeight;
            //考虑到放大后边框效果预留5像素
            bkgroundWidth = imgWidth + 5;
            //边框高度为边框宽度的海块比例
            bkgroundHeight = bkgroundWidth * 4 / 3;
            //边框高度再增加0.1倍
            bkgroundHeight += bkgroundHeight * 0.1;


            //放大时边框宽度为原始边框大小的1.15
            scaleWidth = (int) (bkgroundWidth * 1.15);
            //节目名称和海报中间这样放大了0.15
            gap = (int) (scaleWidth * 4 / 3 * 0.15);
            //获得最终放大所占长宽
            scaleHeight = scaleWidth + gap * 3;
        }

        @Override
        public String toString() {
            // Prints the computed sizes to standard output and returns only a fixed label, so its
            // value lies in the printed output.
            System.out.println("ScreenWidth:" + mScreenWidth);
            System.out.println("itemCount:" + itemCount);
            System.out.println("bkgroundWidth:" + bkgroundWidth);
            System.out.println("bkgroundHeight:" + bkgroundHeight);
            System.out.println("scaleWidth:" + scaleWidth);
            System.out.println("scaleHeight:" + scaleHeight);

            System.out.println("imgWidth:" + imgWidth);
            System.out.println("imgHeight:" + imgHeight);
            return "ScreenWidth:";
        }
    }

    /**
     * 首页专题适配
     *
     * @param pgminfos
     */
    public void setLayoutAdapter(List<PgmInfo> pgminfos) {
        // Replaces all existing tiles, and the list must be non-null. Every tile shares one
        // LayoutParams of scaleWidth by scaleHeight, so each has room for its enlarged state.
        mPgmInfos = pgminfos;
        removeAllViews();
        //配置专题大小
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mPositionItem.scaleWidth, mPositionItem.scaleHeight);
        for (int i = 0; i < mPgmInfos.size(); i++) {
            final RelativeLayout pgm = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.home_topic, null);
            PgmInfo info = mPgmInfos.get(i);
            //调整背景大小
            final FrameLayout home_item_background_img = (FrameLayout) pgm.findViewById(R.id.home_item_background_img);
            resetSize(home_item_background_img, mPositionItem.bkgroundWidth, mPositionItem.bkgroundHeight);
            home_item_background_img.setLayoutParams((FrameLayout.LayoutParams) home_item_background_img.getLayoutParams());
            home_item_background_img.setPadding(5, 5, 5, 5);
            //放大图片大小
            final FrameLayout fr = (FrameLayout) pgm.findViewById(R.id.home_item_scale_layout);
            resetSize(fr, mPositionItem.scaleWidth, mPositionItem.scaleHeight);
            fr.setPadding(5, 5, 5, 5);
            //海报加文字大小大小
            final FrameLayout fr_ = (FrameLayout) pgm.findViewById(R.id.item_img_and_txt);
            resetSize(fr_, mPositionItem.imgAndTextWidth, mPositionItem.imgAndTextHeight);
            //海报
            final ImageView posterImageView = (ImageView) pgm.findViewById(R.id.topic_poster);
            resetSize(posterImageView, mPositionItem.imgWidth, mPositionItem.imgHeight);
            //评分
            final TextView tv_score = (TextView) pgm.findViewById(R.id.topic_score);
            tv_score.setWidth(mPositionItem.imgWidth);

            pgm.setFocusable(true);
            pgm.setLayoutParams(params);
            ImageLoaderUtil.displayImage(info.getPgmLogoUrlDefault(), posterImageView);

            //评分不为空时显示
            if (info.getScore() != null) {
                tv_score.setText(String.format(mContext.getString(R.string.movie_score), info.getScore()));
                tv_score.setVisibility(View.VISIBLE);
            }

            //节目名称
            final TextView tv_a = (TextView) pgm.findViewById(R.id.topic_area_a);
            final TvMarqueeText tv_b = (TvMarqueeText) pgm.findViewById(R.id.topic_area_b);

            //节目名称间隙计算适配
            if (mPositionItem.isSpecialDevice) {
                tv_a.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_22sp));
                tv_b.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_20sp));
            }
            tv_a.setText(info.getPgmName());
            // Both captions start with the program name, and the focus listener later swaps the
            // lower one.
            tv_b.setText(info.getPgmName());

            FrameLayout.LayoutParams topic_area_b_params = (FrameLayout.LayoutParams) tv_b.getLayoutParams();
            // Lifts the lower caption by 80% of gap and makes it 5 px narrower than the
            // poster-and-text frame; for example, a gap of 56 gives a 44 px margin.
            topic_area_b_params.bottomMargin = (int) (mPositionItem.gap * 0.8);
            topic_area_b_params.width = mPositionItem.imgAndTextWidth - 5;
            tv_b.setLayoutParams(topic_area_b_params);

            pgm.setTag(info);
            //设置获焦监听
            setListener(pgm);
            //向Tv中加View
            addView(pgm);
            //首页第一个item会获焦
            if (i == 0) {
                // Focus is requested 80 ms later through a Handler message rather than at once,
                // and only after that is the ItemDrawedListener, if set, notified.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        pgm.requestFocus();
                        pgm.requestFocusFromTouch();
                        if (mItemDrawedListener != null) {
                            mItemDrawedListener.firstItemFinished();
                        }
                    }
                }.sendEmptyMessageDelayed(0, 80);
            }

            // Ids count up from 1000 by index, and the last tile names itself as its right-hand
            // focus target, so pressing right on it keeps focus there.
            pgm.setId(i + 1000);
            if (i == mPgmInfos.size() - 1) {
                pgm.setNextFocusRightId(pgm.getId());
            }
        }
    }

    /*
     * 接口回调通知首页第一个节目被绘制完
     */
    public interface ItemDrawedListener {
        public void firstItemFinished();
    }

    private ItemDrawedListener mItemDrawedListener;

    public void setItemListener(ItemDrawedListener itemListener) {
        this.mItemDrawedListener = itemListener;
    }


    //点击事件监听
    private View.OnClickListener topicItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            //设置当前详情页面状态
            MainActivity.mCategory = 1;
            Intent intent = new Intent(mContext, PgmDetailActivity.class);
            //将当前 PgmDetail 对象暂存
            MyApplication.setCurInfo(((PgmInfo) v.getTag()).getPgmDetailInfo());
            mContext.startActivity(intent);
        }
    };
}
