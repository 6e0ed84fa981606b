/*
 * A play-settings screen with three focusable rows, for clarity, the skip option and picture
 * ratio, worked with a remote's D-pad. onCreateView reads each setting's index from the
 * DataManager singleton and shows the matching label. A single shared key listener then cycles the
 * focused row's index, writes it back to DataManager and updates the label, while up and down move
 * focus between the rows. The back key goes to the onKeyDownBack callback, so setOnKeyDownBack has
 * to be called before the view receives key events.
 */
package com.tortalia.shafamovie.activity.user.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Tools;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.activity.main.ui.BaseFragment;
import com.tortalia.shafamovie.data.DataManager;

@SuppressLint("ValidFragment")
public class CPlayFragment extends BaseFragment{
    private static final String TAG = CPlayFragment.class.getSimpleName();

    onKeyDownBack onkeydownback;
    private RelativeLayout clarityLayout;
    private RelativeLayout skipAdLayout;
    private RelativeLayout pictureRatioLayout;
    private TextView clarityTxt;
    private TextView skipTitleTxt;
    private TextView pictureRateTxt;

    /**
     * Each index is both a position in the label arrays below and the value stored in DataManager,
     * so it has to stay between 0 and its array's length minus one.
     */
    private int currentClarity = 0;
    private int currentSkipTitle = 0;
    private int currentPicRate = 0;

    /**
     * The array lengths set how many choices each row cycles through. Adding a label adds a
     * choice, but indices already stored in DataManager have to fit the new length.
     */
    private String[] clarities = {"流畅", "标准", "高清"};
    private String[] skipTitles = {"开启", "关闭"};
    private String[] pictureRate = {"强制全屏", "原始比例"};

    public CPlayFragment() {
	}
	
	public CPlayFragment(String tag) {
		this.tagName = tag;
	}

    /**
     * Only the last callback set is kept, and it is invoked on each back press.
     */
    public void setOnKeyDownBack(onKeyDownBack onkeydownback) {
        this.onkeydownback = onkeydownback;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_play_fragment, null);

        clarityLayout = (RelativeLayout) view.findViewById(R.id.layout_1);
        skipAdLayout = (RelativeLayout) view.findViewById(R.id.layout_2);
        pictureRatioLayout = (RelativeLayout) view.findViewById(R.id.layout_3);

        clarityTxt = (TextView) view.findViewById(R.id.user_play_clarity_desc);
        skipTitleTxt = (TextView) view.findViewById(R.id.user_play_skip_ad_desc);
        pictureRateTxt = (TextView) view.findViewById(R.id.user_play_picture_ratio_desc);

        // All three rows share one listener, which tells them apart by view id, so these ids must
        // match the case labels in onKey.
        clarityLayout.setOnKeyListener(onKeyListener);
        skipAdLayout.setOnKeyListener(onKeyListener);
        pictureRatioLayout.setOnKeyListener(onKeyListener);

        // These stored values are used directly as array indices below. A value outside the
        // array's range would throw ArrayIndexOutOfBoundsException in the setText calls.
        currentClarity = DataManager.getInstance().getClarity();
        currentSkipTitle = DataManager.getInstance().getSkipTitles();
        currentPicRate = DataManager.getInstance().getPictureRate();

        clarityTxt.setText(clarities[currentClarity]);
        skipTitleTxt.setText(skipTitles[currentSkipTitle]);
        pictureRateTxt.setText(pictureRate[currentPicRate]);
		return view;
	}

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		System.out.println("播放设置Fragment");
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}

    /**
     * The host implements this to handle the back key pressed while one of the rows has focus.
     */
    public interface onKeyDownBack {
        public void onkeyback();
    }

    // Right/center cycles the focused option; up/down wrap focus around the three rows
    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        // Returns true only for up, down and back on ACTION_DOWN, so the default focus search and
        // back handling are skipped for those. Right and center change a setting but return false,
        // so the event goes on to other handlers.
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean b = false;
            if((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (v.getId()) {
                    case R.id.layout_1:
                        Tools.logD(TAG,"清晰度设置.");
                        // For example, with currentClarity at 2, a press makes it 3, which equals
                        // clarities.length, so it wraps to 0. Index 0 is then saved and its label
                        // shown. The two-choice rows wrap the same way, going from 1 to 2 and then
                        // to 0.
                        currentClarity++;
                        if(currentClarity>=clarities.length){
                            currentClarity=0;
                        }
                        // Saving before relabeling keeps DataManager and the screen in step after
                        // every press.
                        DataManager.getInstance().setClarity(currentClarity);
                        clarityTxt.setText(clarities[currentClarity]);
                        break;
                    case R.id.layout_2:
                        Tools.logD(TAG,"跳过片头片尾.");
                        currentSkipTitle++;
                        if(currentSkipTitle>=skipTitles.length){
                            currentSkipTitle=0;
                        }
                        DataManager.getInstance().setSkipTitles(currentSkipTitle);
                        skipTitleTxt.setText(skipTitles[currentSkipTitle]);
                        break;
                    case R.id.layout_3:
                        Tools.logD(TAG,"画面比例.");
                        currentPicRate++;
                        if(currentPicRate>=pictureRate.length){
                            currentPicRate=0;
                        }
                        DataManager.getInstance().setPictureRate(currentPicRate);
                        pictureRateTxt.setText(pictureRate[currentPicRate]);
                        break;
                }
            }

            // For example, up on the clarity row, the first one, moves focus to the picture-ratio
            // row, the last one. Down from the last row goes back to the first.
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (v.getId()) {
                    case R.id.layout_1:
                        b = true;
                        pictureRatioLayout.requestFocus();
                        break;
                    case R.id.layout_2:
                        b = true;
                        clarityLayout.requestFocus();
                        break;
                    case R.id.layout_3:
                        b = true;
                        skipAdLayout.requestFocus();
                        break;
                }
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (v.getId()) {
                    case R.id.layout_1:
                        b = true;
                        skipAdLayout.requestFocus();
                        break;
                    case R.id.layout_2:
                        b = true;
                        pictureRatioLayout.requestFocus();
                        break;
                    case R.id.layout_3:
                        b = true;
                        clarityLayout.requestFocus();
                        break;
                }
            }

            // Back is consumed whichever row has focus, so the host only sees it through
            // onkeyback.
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                b = true;
                onkeydownback.onkeyback();
            }
            return b;
        }
    };
}
