/*
 * Shows a playback tip with the current program's title image, its name, the user id and a message
 * chosen by the program's status. The dialog closes itself after three seconds, or earlier when
 * confirm or back is pressed. The delayed close is a handler message, and cancel removes it so it
 * cannot fire after the dialog has already closed.
 */
package com.tortalia.shafamovie.dialog.playtip;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortalia.shafamovie.MyApplication;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.activity.base.BaseActivity;
import com.tortalia.shafamovie.utils.ImageLoaderUtil;

public class PlayTipDialog extends AlertDialog {

	private static final String TAG = PlayTipDialog.class.getSimpleName();
	private BaseActivity mContext;

	private ImageView playTipTitleImg;
	private TextView pgmNameTxt;
	private TextView userId;
	private TextView playTipTxt;
	private Button confirmBtn;
	/**
	 * Bound to the looper of the thread that builds the dialog. Any message it receives closes the
	 * dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			cancel();
			super.handleMessage(msg);
		}
	};
	

	public PlayTipDialog(Context context) {
		super(context, R.style.Dialog);
		mContext = (BaseActivity) context;
	}

	@Override
	public void cancel() {
		// Drops the pending close message posted in onCreate with the same what code.
		mHandler.removeMessages(10000);
		super.cancel();
	}
	
	@Override
	public void onBackPressed() {
		// Dialog.onBackPressed also cancels a cancelable dialog, and removing the already removed
		// message again has no effect.
		cancel();
		super.onBackPressed();
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playtip);
		playTipTitleImg = (ImageView) findViewById(R.id.playtiptitle);
		ImageLoaderUtil.displayImage(MyApplication.getCurInfo().getPayUrl(), playTipTitleImg);

		userId = (TextView) findViewById(R.id.userid);
		userId.setText(MyApplication.getUserId_2());

		pgmNameTxt = (TextView) findViewById(R.id.pgm_name);
		pgmNameTxt.setText(MyApplication.getCurInfo().getPgmDetailName());

		playTipTxt = (TextView) findViewById(R.id.play_tip);
		// A status of -1 selects the slow-down text, 0 the offline tip, and any other value the
		// online tip.
		if (MyApplication.getCurInfo().getStatus() == -1) {
			playTipTxt.setText(R.string.slow_down);
		} else if (MyApplication.getCurInfo().getStatus() == 0) {
			playTipTxt.setText(R.string.play_tip_offline);
		} else {
			playTipTxt.setText(R.string.play_tip_online);
		}
		

		confirmBtn = (Button) findViewById(R.id.confirm);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		
		// auto-dismiss after 3 seconds
		mHandler.sendEmptyMessageDelayed(10000, 3000);
	}

}
