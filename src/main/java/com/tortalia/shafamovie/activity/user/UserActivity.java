/*
 * A TV-style user center where five tab icons on the left switch the fragment shown in the
 * R.id.user_details container. Focus drives the switching: each icon's focus listener recolors the
 * tab labels, updates currentPosition and calls jump2Fragment. jump2Fragment hides the fragment
 * stored under mFormerTag and then shows or adds the fragment at that index. The starting tab
 * comes from the "position" intent extra. Back is swallowed while the about-us fragment is not on
 * its base view.
 */
package com.tortalia.shafamovie.activity.user;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Tools;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.activity.base.BaseActivity;
import com.tortalia.shafamovie.activity.main.ui.BaseFragment;
import com.tortalia.shafamovie.activity.user.fragment.AccountFragment;
import com.tortalia.shafamovie.activity.user.fragment.BHistoryFragment;
import com.tortalia.shafamovie.activity.user.fragment.CPlayFragment;
import com.tortalia.shafamovie.activity.user.fragment.DAboutUsFragment;
import com.tortalia.shafamovie.activity.user.fragment.ETipsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息中心:包括<br>
 * 1.账户<br>
 * 2.历史记录<br>
 * 3.播放<br>
 * 4.关于我们<br>
 * 5.提示<br>
 */
public class UserActivity extends BaseActivity {
	private static final String TAG = UserActivity.class.getSimpleName();

	private AccountFragment mAccountFragment;
	private BHistoryFragment mHistoryFragment;
	private CPlayFragment mPlayFragment;
	private DAboutUsFragment mAboutUsFragment;
	private ETipsFragment mTipsFragment;
	/**
	 * A fragment's index here is its tab position as used by currentPosition, setSelectedText and
	 * jump2Fragment (0 account, 1 history, 2 play, 3 about us, 4 tips), so the add order in
	 * onCreate must match the focus listener's numbers.
	 */
	private List<BaseFragment> mFragments = new ArrayList<BaseFragment>();
	private BaseFragment mCurrentFragment;

	private ImageView userAccountImg;
	private ImageView historyImg;
	private ImageView playImg;
	private ImageView aboutUsImg;
	private ImageView tipsImg;

	private TextView userAccountTxt;
	private TextView historyTxt;
	private TextView playTxt;
	private TextView aboutUsTxt;
	private TextView tipsTxt;

	
	/**
	 * Color restored on the label of the tab losing focus; the newly focused label gets
	 * R.color.text_focus instead.
	 */
	private int textDefaultColor;
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);

		textDefaultColor = getResources().getColor(R.color.text_white);

		userAccountImg = (ImageView) findViewById(R.id.account_img);
		historyImg = (ImageView) findViewById(R.id.history_img);
		playImg = (ImageView) findViewById(R.id.play_img);
		aboutUsImg = (ImageView) findViewById(R.id.about_us_img);
		tipsImg = (ImageView) findViewById(R.id.tips_img);
		userAccountTxt = (TextView) findViewById(R.id.account_text);
		historyTxt = (TextView) findViewById(R.id.history_text);
		playTxt = (TextView) findViewById(R.id.play_text);
		aboutUsTxt = (TextView) findViewById(R.id.about_us_text);
		tipsTxt = (TextView) findViewById(R.id.tips_text);
		
		mAccountFragment = new AccountFragment("account");
		// Left or Back on an account button returns the focus to its tab.
		mAccountFragment.setOnBackListener(new AccountFragment.OnBackListener() {
			@Override
			public void OnBack() {
				userAccountImg.requestFocus();
			}
		});
		mHistoryFragment = new BHistoryFragment("history",listener);
		mPlayFragment = new CPlayFragment("play");
		// Back on a settings row returns the focus to its tab.
		mPlayFragment.setOnKeyDownBack(new CPlayFragment.onKeyDownBack() {
			@Override
			public void onkeyback() {
				playImg.requestFocus();
			}
		});
		mAboutUsFragment = new DAboutUsFragment("aboutus");
		mTipsFragment = new ETipsFragment("tips");
		
		mFragments.add(mAccountFragment);
        mFragments.add(mHistoryFragment);
        mFragments.add(mPlayFragment);
        mFragments.add(mAboutUsFragment);
        mFragments.add(mTipsFragment);
		
		// The listeners are registered before the requestFocus calls below, so the initial focus
		// change goes through the listener, which loads the first fragment.
		registOnFocusListener(userAccountImg);
		registOnFocusListener(historyImg);
		registOnFocusListener(playImg);
		registOnFocusListener(aboutUsImg);
		registOnFocusListener(tipsImg);

		// Only 0, 1 and 2 have their own case; 3, 4 or any other value fall back to the account
		// tab. For example, with position 2, playImg gains focus and its listener calls
		// setSelectedText(2, playTxt) and jump2Fragment(2).
		currentPosition = getIntent().getIntExtra("position", 0);
		switch (currentPosition) {
		case 0:
			// 账户信息
			userAccountImg.requestFocus();
			break;
		case 1:
			// 播放历史
			historyImg.requestFocus();
			break;
		case 2:
			// 播放
			playImg.requestFocus();
			break;
		default:
			userAccountImg.requestFocus();
			break;
		}

	}
	
	/**
	 * Passed to the history fragment to steer Right-key focus from the history tab. A menuId of 0
	 * sets -1, leaving the next view to the default focus search. Any other id sends focus to that
	 * view. Once the menu is gone, Right points back at the tab itself, so focus stays put.
	 */
	private BaseFragment.ISecondMenuListener listener = new BaseFragment.ISecondMenuListener() {
		
		@Override
		public void onSecondMenuVisiable(int menuId) {
			if(menuId == 0){
				historyImg.setNextFocusRightId(-1);
			}else{
				historyImg.setNextFocusRightId(menuId);
			}
		}
		
		@Override
		public void onSecondMenuGone() {
			historyImg.setNextFocusRightId(historyImg.getId());
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		print("onResume:" + currentPosition);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}
	
	/**
	 * Tag of the fragment currently shown; jump2Fragment hides it before showing the next one.
	 */
	private String mFormerTag;
	private int currentPosition = 0;
	/**
	 * While true, focus arriving on the account tab is moved on to the history tab once, and the
	 * flag is cleared.
	 */
	private boolean isPaused = false;

	/**
	 * Uses a single transaction for both the hide and the show/add. Example, going from history to
	 * play the first time: the "history" fragment is hidden, play is not added yet, so it is added
	 * under tag "play"; later visits only show it. Nothing is committed once the activity is
	 * destroyed, and any exception is printed and swallowed.
	 */
	private void jump2Fragment(int currentPosition) {
		try {
			FragmentTransaction mTransaction = getFragmentManager()
					.beginTransaction();

			BaseFragment temp = (BaseFragment) getFragmentManager()
					.findFragmentByTag(mFormerTag);
			if (temp != null) {
				Tools.logD(TAG, "hide:" + mFormerTag);
				if(isDestroyed()){
					return;
				}
				mTransaction.hide(temp);
			}
			mCurrentFragment = mFragments.get(currentPosition);
			// Updated before the commit, so the next call hides by this tag.
			mFormerTag = mCurrentFragment.getFragmentTag();

			if (mCurrentFragment.isAdded()) {
				if(!isDestroyed()){
					mTransaction.show(mCurrentFragment).commit();
				}
			} else {
				if(!isDestroyed()){
					mTransaction.add(R.id.user_details,
							mFragments.get(currentPosition), mFormerTag).commit();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 注册焦点监听器
	 * 
	 * @param view
	 *            要关联焦点监听器的视图对象
	 */
	private void registOnFocusListener(View view) {
		view.setOnFocusChangeListener(onFocusListener);

	}

	private View.OnFocusChangeListener onFocusListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			switch (v.getId()) {
			case R.id.account_img:
				if (hasFocus) {
					if (isPaused) {
						historyImg.requestFocus();
						isPaused = false;
					} else {
						Tools.logD(TAG, "account layout onFocused.");
						// The old position is passed before currentPosition is overwritten, so the
						// previous tab's label is reset.
						setSelectedText(currentPosition, userAccountTxt);
						currentPosition = 0;
						jump2Fragment(currentPosition);
					}
				}
				break;
			case R.id.history_img:
				if (hasFocus) {
					Tools.logD(TAG, "history layout onFocused.");
					setSelectedText(currentPosition, historyTxt);
					currentPosition = 1;
					jump2Fragment(currentPosition);
				}
				break;
			case R.id.tips_img:
				if (hasFocus) {
					Tools.logD(TAG, "tips layout onFocused.");
					setSelectedText(currentPosition, tipsTxt);
					currentPosition = 4;
					jump2Fragment(currentPosition);
				}
				break;
			case R.id.play_img:
				if (hasFocus) {
					Tools.logD(TAG, "play layout onFocused.");
					setSelectedText(currentPosition, playTxt);
					currentPosition = 2;
					jump2Fragment(currentPosition);
				}
				break;
			case R.id.about_us_img:
				if (hasFocus) {
					Tools.logD(TAG, "about layout onFocused.");
					setSelectedText(currentPosition, aboutUsTxt);
					currentPosition = 3;
					jump2Fragment(currentPosition);
				}
				break;
			}
		}
	};

	/**
	 * Resets the label at lastFocusedPosition to the default color, then colors the given label.
	 * Example: moving from history (1) to play resets historyTxt and colors playTxt. An index
	 * outside 0–4 resets nothing.
	 */
	private void setSelectedText(int lastFocusedPosition, TextView text) {
		switch (lastFocusedPosition) {
		case 0:
			userAccountTxt.setTextColor(textDefaultColor);
			break;
		case 1:
			historyTxt.setTextColor(textDefaultColor);
			break;
		case 2:
			playTxt.setTextColor(textDefaultColor);
			break;
		case 3:
			aboutUsTxt.setTextColor(textDefaultColor);
			break;
		case 4:
			tipsTxt.setTextColor(textDefaultColor);
			break;
		}

		text.setTextColor(getResources().getColor(R.color.text_focus));
	}

	// 监听按键事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent paramKeyEvent) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// On the about-us tab, Back reaches the default handling only when that fragment
			// reports its base view visible; otherwise returning true consumes the key. Other tabs
			// and keys fall through to super.
			if ("aboutus".equals(mFormerTag)) {
				if(mAboutUsFragment.isBaseVisiable()){
					return super.onKeyDown(keyCode, paramKeyEvent);
				}
				return true;
			}
			break;

		}

		return super.onKeyDown(keyCode, paramKeyEvent);
	}
	
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void showBackground() {
		super.showBackground();
	}
}
