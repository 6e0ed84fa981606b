/*
 * Handles clicks and focus changes for the pay dialog's views, switching on view id. It reads and
 * toggles views through the PayHolder getters, so it only works after PayHolder.initView has bound
 * them. To fetch a payment URL, it passes PayDialog the view's integer tag together with
 * MainActivity.mCategory.
 */
package com.tortalia.shafamovie.dialog.pay;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.Toast;

import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.main.MainActivity;
import com.tortalia.shafamovie.activity.base.BaseActivity;
import com.tortalia.shafamovie.utils.Utils;

public class PayListener {
	private BaseActivity mContext;
	private PayDialog mDialog;
	private PayHolder mHolder;

	public PayListener(BaseActivity context, PayDialog dialog, PayHolder holder) {
		mContext = context;
		mDialog = dialog;
		mHolder = holder;
	}

	public void setListener(View view) {
		view.setOnClickListener(onClickListener);
	}
	public void setOnFocusChanged(View view) {
		view.setOnFocusChangeListener(onFocusChangedListener);
	}
	

	/**
	 * Cancel and a successful confirm both close the dialog and then call getPayResult with true.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			InputMethodManager imm;
			switch (v.getId()) {
			case R.id.cancel:
				mDialog.cancel();
				mDialog.getPayResult(true);
				break;
			case R.id.confirm:
				// Shafa payment needs a typed code. If the Shafa button is checked and the field
				// is empty by Utils.isNull, a toast appears and the dialog stays open.
				if (mHolder.getShafaBtn().isChecked() && Utils.isNull(mHolder.getPayCodeEdt().getText().toString())) {
					Toast.makeText(mContext, R.string.shafacodetip, Toast.LENGTH_LONG).show();
					break;
				} 
				mDialog.cancel();
				mDialog.getPayResult(true);
				break;
			case R.id.ailipay:
				// The spinner shows while the new URL is requested, and the old QR image and code
				// field are hidden until a result is displayed.
				mHolder.getQcCodeLoadBar().setVisibility(View.VISIBLE);
				mHolder.getQcCodeImg().setVisibility(View.INVISIBLE);
				mHolder.getPayCodeEdt().setVisibility(View.INVISIBLE);
				// The tag cast relies on the Integer set in PayHolder.initView.
				mDialog.getPayUrl((Integer) v.getTag(), MainActivity.mCategory);
				break;
			case R.id.wechatpay:
				mHolder.getQcCodeLoadBar().setVisibility(View.VISIBLE);
				mHolder.getQcCodeImg().setVisibility(View.INVISIBLE);
				mHolder.getPayCodeEdt().setVisibility(View.INVISIBLE);
				mDialog.getPayUrl((Integer) v.getTag(), MainActivity.mCategory);
				break;
			case R.id.shafapay:
				mHolder.getQcCodeImg().setVisibility(View.INVISIBLE);
				mHolder.getQcCodeLoadBar().setVisibility(View.VISIBLE);
				mDialog.getPayUrl((Integer) v.getTag(), MainActivity.mCategory);
				break;

			case R.id.paycode:
				// The code field accepts digits only, and each click toggles the soft keyboard.
				imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				mHolder.getPayCodeEdt().setInputType(InputType.TYPE_CLASS_NUMBER);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

			default:
				break;
			}

		}
	};

	/**
	 * Only acts when focus arrives on a radio button. It then requests that method's URL and
	 * checks the button, so D-pad movement alone selects the method that confirm later reads
	 * through isChecked.
	 */
	View.OnFocusChangeListener onFocusChangedListener = new View.OnFocusChangeListener() {
		public void onFocusChange(View v, boolean hasFocus) {
			if (v instanceof RadioButton) {
				RadioButton rb = (RadioButton) v;
				switch (v.getId()) {
				case R.id.ailipay:
				case R.id.wechatpay:
					if (hasFocus) {
						mHolder.getQcCodeLoadBar().setVisibility(View.VISIBLE);
						mHolder.getQcCodeImg().setVisibility(View.INVISIBLE);
						mHolder.getPayCodeEdt().setVisibility(View.INVISIBLE);
						// Alipay and WeChat hide the payment button row, while Shafa shows it,
						// because only Shafa needs confirm for its typed code.
						mHolder.getPayBtnsLayout().setVisibility(View.INVISIBLE);
						mDialog.getPayUrl((Integer) v.getTag(), MainActivity.mCategory);
						rb.setChecked(true);
					}

					break;
				case R.id.shafapay:
					if (hasFocus) {
						mHolder.getQcCodeImg().setVisibility(View.INVISIBLE);
						mHolder.getQcCodeLoadBar().setVisibility(View.VISIBLE);
						mHolder.getPayBtnsLayout().setVisibility(View.VISIBLE);
						mDialog.getPayUrl((Integer) v.getTag(), MainActivity.mCategory);
						rb.setChecked(true);
					}
				default:
					break;
				}

			}
		}

	};
}
