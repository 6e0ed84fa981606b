/*
 * Drives the main screen's tiles and its background video player. Each tile's tag is a PgmInfo.
 * Its position selects what the focus listener does, and its category selects which activity a
 * click opens. On the first tile, focus swaps the playing video for a still image of the current
 * program and pauses playback; losing focus hides the image and resumes the video. Position-5
 * tiles grow and move their caption on focus, and a handler sets their highlight background 150 ms
 * later. Player callbacks post message 10001 to the activity's handler. Views and the player get
 * these listeners only through setListener and setPlayListener.
 */
package com.tortalia.shafamovie.main;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortalia.shafamovie.MyApplication;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.classicaltopic.ClassicalTopicActivity;
import com.tortalia.shafamovie.common.ui.VideoPlayView;
import com.tortalia.shafamovie.pgmdetail.PgmDetailActivity;
import com.tortalia.shafamovie.recomdetail.RecomDetailActivity;
import com.tortalia.shafamovie.server.obj.PgmInfo;
import com.tortalia.shafamovie.utils.ImageLoaderUtil;
import com.tortalia.shafamovie.wonderful.WonderfulPageActivity;

public class MainListener {
    private static final String TAG = MainListener.class.getSimpleName();

    /**
     * Most recent grow animation, kept so scaleSmall can cancel it if it is still running; each
     * scaleBig call replaces it.
     */
    private AnimatorSet itemAnisetBig;

    private MainHolder mHolder;
    private MainActivity mContext;

    /**
     * Message code for the delayed highlight on myHandler. It is a separate handler from the
     * activity's, which also uses 10001.
     */
    private static final int DELAYSETBG = 10001;
    /**
     * Gap read from the holder on the last position-5 focus gain and reused on focus loss. For
     * example, gap 40 gives a caption bottom margin of 20 when focused and 32 when not.
     */
    private int gap = 0;
    /**
     * Background view of the position-5 tile that most recently gained focus; the handler reads it
     * when the delayed message fires.
     */
    private View topicSelectItem;

    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DELAYSETBG) {
                // Highlights the view held in the field, not one carried by the message, so the
                // tile that last gained focus is the one lit; the brief panel then shows the
                // message's PgmInfo.
                topicSelectItem.setBackgroundResource(R.drawable.home_topic_focus);
                PgmInfo pgmInfo = (PgmInfo) msg.obj;
                mHolder.updateBrief(pgmInfo);
            }

            super.handleMessage(msg);
        }

    };

    public MainListener(MainActivity context, MainHolder holder) {
        mContext = context;
        mHolder = holder;
    }

    /**
     * 放大
     */
    private void scaleBig(View view, float X, float Y) {
        // Scales to X and Y over 100 ms, both axes together, with an accelerating curve.
        itemAnisetBig = new AnimatorSet();
        ObjectAnimator bigAnimator1 = ObjectAnimator.ofFloat(view, "scaleX", X);
        bigAnimator1.setDuration(100);

        ObjectAnimator bigAnimator2 = ObjectAnimator.ofFloat(view, "scaleY", Y);
        bigAnimator2.setDuration(100);
        itemAnisetBig.setInterpolator(new AccelerateInterpolator());
        itemAnisetBig.playTogether(bigAnimator1, bigAnimator2);
        itemAnisetBig.start();
    }

    /**
     * 缩小
     */
    private void scaleSmall(View view) {
        // A still-running grow would keep animating the same scale properties while the shrink
        // runs, so it is cancelled first.
        if (itemAnisetBig != null && itemAnisetBig.isRunning()) {
            itemAnisetBig.cancel();
            Log.i(TAG, "scalSmall. setBig.isRunning() = " + itemAnisetBig.isRunning());
        }
        // The shrink back to 1.0 takes 50 ms, half the grow time, and is not stored, so nothing
        // cancels it.
        AnimatorSet setSmall = new AnimatorSet();
        ObjectAnimator smallAnimator1 = ObjectAnimator.ofFloat(view, "scaleX", 1.0f);
        smallAnimator1.setDuration(50);

        ObjectAnimator smallAnimator2 = ObjectAnimator.ofFloat(view, "scaleY", 1.0f);
        smallAnimator2.setDuration(50);

        setSmall.setInterpolator(new AccelerateInterpolator());
        setSmall.playTogether(smallAnimator1, smallAnimator2);
        setSmall.start();
    }

    /**
     * Assumes every view it is attached to carries a PgmInfo tag; its position picks one of five
     * cases, and other positions do nothing.
     */
    private View.OnFocusChangeListener pgrpFocusChangeListener = new View.OnFocusChangeListener() {

        @SuppressWarnings("deprecation")
        @SuppressLint("NewApi")
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            PgmInfo pgmInfo = (PgmInfo) v.getTag();
            int viewTag = pgmInfo.getPgmPositon();
            Log.i(TAG, "onFocusChange. isFocus:" + hasFocus + ", view Tag= " + viewTag);
            switch (viewTag) {
                case 1:
                    if (hasFocus) {
                        // With no current program yet, the still image is not rebuilt, but the
                        // layers are still reordered and the player is still paused.
                        if (mContext.mCurrentPgmInfo != null) {
                            Log.i(TAG, mContext.mCurrentPgmInfo.toString());

                            // Clearing first keeps exactly one ImageView in the recommend
                            // container across repeated focus gains.
                            mHolder.getRecommand().removeAllViews();
                            ImageView imageView = new ImageView(mContext);
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.MATCH_PARENT);
                            imageView.setLayoutParams(layoutParams);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            ImageLoaderUtil.displayImage(
                                    mContext.mCurrentPgmInfo.getPgmLogoUrlDefault(),
                                    imageView);
                            mHolder.getRecommand().addView(imageView);
                            // Tags the recommend layout with the program whose image is now shown.
                            mHolder.getHomeRecommandLayout().setTag(
                                    mContext.mCurrentPgmInfo);
                        }

                        // Stacking order on focus: image above the player, then the background
                        // frame, then the focus frame on top.
                        mHolder.getRecommand().setVisibility(View.VISIBLE);
                        mHolder.getRecommand().bringToFront();
                        mHolder.getRecommandBg().bringToFront();
                        ((AnimationDrawable) mHolder.getLoadImg().getDrawable()).stop();
                        mHolder.getRecommandFocusImg().setVisibility(View.VISIBLE);
                        mHolder.getRecommandFocusImg().bringToFront();

                        // Pausing only when playing avoids calling pause on a stopped player.
                        if (mHolder.getPlayer().isPlaying()) {
                            mHolder.getPlayer().pause();
                        }

                    } else {

                        // On focus loss, the image and focus frame are hidden, the loading
                        // animation restarts, and the player is raised under the background frame
                        // and resumed if not playing.
                        mHolder.getRecommand().setVisibility(View.GONE);
                        mHolder.getRecommandFocusImg().setVisibility(View.GONE);
                        ((AnimationDrawable) mHolder.getLoadImg().getDrawable()).start();
                        mHolder.getPlayer().bringToFront();
                        mHolder.getRecommandBg().bringToFront();

                        if (!mHolder.getPlayer().isPlaying()) {
                            mHolder.getPlayer().start();
                        }
                    }

                    // Raised last in both branches so the dot indicator stays above every layer
                    // reordered above.
                    mHolder.getRecommandDotLayout().bringToFront();

                    break;
                case 2:
                    if (hasFocus) {
                        // Positions 2 to 4 each swap a pair of activity views: the selected image
                        // is shown on focus and the plain one otherwise.
                        mContext.findViewById(R.id.exclusive_pre_select)
                                .setVisibility(View.VISIBLE);
                        mContext.findViewById(R.id.exclusive_pre).setVisibility(
                                View.GONE);
                    } else {
                        mContext.findViewById(R.id.exclusive_pre_select)
                                .setVisibility(View.GONE);
                        mContext.findViewById(R.id.exclusive_pre).setVisibility(
                                View.VISIBLE);
                    }
                    break;
                case 3:
                    if (hasFocus) {
                        mContext.findViewById(R.id.classical_topic_select)
                                .setVisibility(View.VISIBLE);
                        mContext.findViewById(R.id.classical_topic).setVisibility(
                                View.GONE);
                    } else {
                        mContext.findViewById(R.id.classical_topic_select)
                                .setVisibility(View.GONE);
                        mContext.findViewById(R.id.classical_topic).setVisibility(
                                View.VISIBLE);
                    }
                    break;
                case 4:
                    if (hasFocus) {
                        mContext.findViewById(R.id.wonderful_activity_select)
                                .setVisibility(View.VISIBLE);
                        mContext.findViewById(R.id.wonderful_activity).setVisibility(
                                View.GONE);
                    } else {
                        mContext.findViewById(R.id.wonderful_activity_select)
                                .setVisibility(View.GONE);
                        mContext.findViewById(R.id.wonderful_activity).setVisibility(
                                View.VISIBLE);
                    }
                    break;
                case 5:
                    // The caption may be absent from the tile. When it exists, its parent must be
                    // a RelativeLayout for this cast to hold.
                    TextView tvTopicB = (TextView) v
                            .findViewById(R.id.topic_area_b);
                    RelativeLayout.LayoutParams tvparams = null;
                    if (tvTopicB != null) {
                        tvparams = (RelativeLayout.LayoutParams) tvTopicB
                                .getLayoutParams();
                    }
                    if (hasFocus) {
                        // Dropping any pending highlight first means only the latest focus gain
                        // can fire, at most once.
                        myHandler.removeMessages(DELAYSETBG);
                        Message msg = myHandler.obtainMessage();
                        msg.what = DELAYSETBG;
                        msg.obj = pgmInfo;
                        topicSelectItem = v
                                .findViewById(R.id.home_item_background_img);
                        // The highlight and brief update wait 150 ms, so passing quickly over
                        // tiles does not update the brief panel for each one.
                        myHandler.sendMessageDelayed(msg, 150);
                        // Grows the tile's scale layout by 15% on both axes.
                        scaleBig(v.findViewById(R.id.home_item_scale_layout),
                                1.15f, 1.15f);

                        if (tvTopicB != null && tvparams != null) {
                            gap = mHolder.mPositionItem.gap;
                            tvparams.bottomMargin = gap / 2;
                            tvTopicB.setLayoutParams(tvparams);
                        }

                    } else {
                        // Cancels a highlight still pending for this focus pass, so a tile left
                        // within 150 ms is never lit.
                        myHandler.removeMessages(DELAYSETBG);
                        // The one-pixel drawable clears the highlight.
                        v.findViewById(R.id.home_item_background_img)
                                .setBackgroundResource(R.drawable.one_pixel);

                        scaleSmall(v.findViewById(R.id.home_item_scale_layout));

                        if (tvTopicB != null && tvparams != null) {
                            tvparams.bottomMargin = (int) (gap * 0.8);
                            tvTopicB.setLayoutParams(tvparams);
                        }

                    }

                    break;

                default:

                    break;
            }

        }
    };

    /**
     * Opens a screen for the clicked tile's program, chosen by its category.
     */
    private View.OnClickListener topicItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A click during first creation is only logged; handling continues.
            if (mContext.isFirstCreate) {
                Log.e(TAG, "ERROR ERROR ERROR.");
            }
            PgmInfo pgmInfo = (PgmInfo) v.getTag();
            // The first tile opens the current program instead of its own tag.
            if (pgmInfo.getPgmPositon() == 1)
                pgmInfo = mContext.mCurrentPgmInfo;
            // If no program is available yet, a toast asks the user to retry later and nothing
            // opens.
            if (pgmInfo == null) {
                Toast.makeText(mContext, "数据获取中,请稍后重试.", Toast.LENGTH_SHORT).show();
                return;
            }
            int pgmType = pgmInfo.getPgmCartogery();
            String pgmId = pgmInfo.getPgmId();
            Log.i(TAG, "Click. pgmType = " + pgmType + ", PgmId = " + pgmId);
            switch (pgmType) {
                case 1:
                    // Category 1 opens only when detail info is present; otherwise the same retry
                    // toast is shown.
                    if (pgmInfo != null && !pgmInfo.isPgmDetailMissing()) {
                        Log.i(TAG, "Click. getMovieId:" + pgmInfo.getPgmDetailInfo().getMovieId());

                        // The static category is set before each launch, for cases 1 to 4.
                        MainActivity.mCategory = 1;
                        Intent toDetailIntent = new Intent(mContext, PgmDetailActivity.class);

                        // Detail info goes to the next screen through MyApplication.setCurInfo,
                        // not through intent extras.
                        MyApplication.setCurInfo(pgmInfo.getPgmDetailInfo());
                        mContext.startActivity(toDetailIntent);
                    } else {
                        Toast.makeText(mContext, "数据获取中,请稍后重试.", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2:
                    MainActivity.mCategory = 2;
                    Intent intent = new Intent(mContext, WonderfulPageActivity.class);
                    // Categories 2 and 3 pass only the program id, under the "Id" extra.
                    intent.putExtra("Id", pgmInfo.getPgmId());
                    mContext.startActivity(intent);
                    break;
                case 3:
                    MainActivity.mCategory = 3;
                    Intent intent1 = new Intent(mContext, ClassicalTopicActivity.class);
                    intent1.putExtra("Id", pgmInfo.getPgmId());
                    mContext.startActivity(intent1);
                    break;
                case 4:

                    MainActivity.mCategory = 4;
                    Intent intent2 = new Intent(mContext, RecomDetailActivity.class);
                    // Category 4 also passes detail through setCurInfo, and adds "type", which
                    // here is always 4.
                    MyApplication.setCurInfo(pgmInfo.getPgmDetailInfo());

                    intent2.putExtra("type", pgmType);
                    mContext.startActivity(intent2);
                    break;

                // Unknown categories are ignored.
                default:

                    break;
            }
        }
    };

    /**
     * Player events that move the home video along; only completion, prepared, error and info do
     * anything.
     */
    VideoPlayView.PlayerCallback callback = new VideoPlayView.PlayerCallback() {

        @Override
        public void onCompletion() {
            Log.e(TAG, "onCompletion(). to play next one.");
            // Posts 10001 at once; the log names this as playing the next one.
            mContext.getHandler().sendEmptyMessage(10001);
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onPauseComplete() {

        }

        @Override
        public void onStopPlayer() {

        }

        @Override
        public void onCloseMusic() {

        }

        @Override
        public void onSeekComplete() {

        }

        @Override
        public void onPrepared(int width, int height) {
            Log.e(TAG, "onPrepared");
            ((AnimationDrawable) mHolder.getLoadImg().getDrawable()).stop();
            // Once prepared, the loading animation stops, its image is hidden and playback starts.
            mHolder.getLoadImg().setVisibility(View.GONE);
            mHolder.getPlayer().start();
        }

        @Override
        public void onBufferingUpdate(int bufferlen) {
        }

        @Override
        public boolean onError(int framework_err, int impl_err) {
            Log.e(TAG, "onError. framework_err = " + framework_err + ", impl_err = " + impl_err);
            // 取消待发的播放下一个消息，2秒后再播放下一个
            mContext.getHandler().removeMessages(10001);
            // Dropping the pending message first leaves at most one 10001 queued after an error.
            mContext.getHandler().sendEmptyMessageDelayed(10001,
                    2000);

            return false;
        }

        @Override
        public boolean onInfo(int what, int extra) {
            // When buffering ends, the loading image is hidden and the player, background frame
            // and dots are restacked in that order.
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                ((AnimationDrawable) mHolder.getLoadImg().getDrawable()).stop();
                mHolder.getLoadImg().setVisibility(View.GONE);
                mHolder.getPlayer().bringToFront();
                mHolder.getRecommandBg().bringToFront();
                mHolder.getRecommandDotLayout().bringToFront();
            }

            return false;
        }

        @Override
        public void onPlayEnd() {

        }

    };

    public void setListener(View view) {
        // Both listeners are needed on each tile: focus drives visuals and click drives
        // navigation.
        view.setOnFocusChangeListener(pgrpFocusChangeListener);
        view.setOnClickListener(topicItemClickListener);
    }

    public void setPlayListener(VideoPlayView player) {
        // 设置回调
        player.setPlayerCallbackListener(callback);
    }

}
