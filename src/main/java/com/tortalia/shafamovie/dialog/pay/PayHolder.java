/*
 * Binds the pay dialog's views, wires them to a PayListener, and shows either a QR code or a
 * code-entry field for the chosen payment method. The constructor only creates the listener.
 * initView must run once the dialog's layout is set, and every getter returns null until then. The
 * listener uses the getters to toggle visibility and reads each radio button's integer tag.
 * refreshUI uses the same tags 1, 2 and 3 to pick which payment info from the dialog to display.
 */
package com.tortalia.shafamovie.dialog.pay;

import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.tortalia.shafamovie.MyApplication;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.activity.base.BaseActivity;
import com.tortalia.shafamovie.utils.ImageLoaderUtil;
import com.tortalia.shafamovie.utils.Utils;

public class PayHolder {
	private static final String TAG = PayHolder.class.getSimpleName();

	/**
	 * Created in the constructor with a reference back to this holder, so the listener reaches
	 * views only through the getters below.
	 */
	private PayListener mListener;

	private PayDialog mDialog;

	private BaseActivity mContext;

	private LinearLayout qcCodeLayout;
	private LinearLayout payBtnLayout;
	private ImageView qcCodeImg;
	private ProgressBar qcCodeLoadBar;
	private RadioButton alipayBtn;
	private RadioButton wechatBtn;
	private RadioButton shafaBtn;
	private EditText payCodeEdt;
	private Button cancelBtn;
	private Button confirmBtn;

	private TextView tipsBuyTxt;
	private TextView userIdTxt;

	private TextView pgmPaymentInfoTxt;
	private ImageView titleImg;

	public PayHolder(BaseActivity context, PayDialog dialog) {
		mContext = context;
		mDialog = dialog;
		mListener = new PayListener(mContext, mDialog, this);

	}

	public RadioButton getAlipayBtn() {
		return alipayBtn;
	}

	public LinearLayout getPayBtnsLayout() {
		return payBtnLayout;
	}

	public EditText getPayCodeEdt() {
		return payCodeEdt;
	}

	public ImageView getQcCodeImg() {
		return qcCodeImg;
	}

	public LinearLayout getQcCodeLayout() {
		return qcCodeLayout;
	}

	public ProgressBar getQcCodeLoadBar() {
		return qcCodeLoadBar;
	}

	public RadioButton getShafaBtn() {
		return shafaBtn;
	}

	public RadioButton getWechatBtn() {
		return wechatBtn;
	}

	/**
	 * Looks up every view on the dialog, so the dialog's content view must already be set; calling
	 * this earlier would leave the fields null and the tag and listener calls would throw.
	 */
	public void initView() {

		qcCodeLayout = (LinearLayout) mDialog.findViewById(R.id.pay_qccode_layout);
		payBtnLayout = (LinearLayout) mDialog.findViewById(R.id.pay_btns);
		alipayBtn = (RadioButton) mDialog.findViewById(R.id.ailipay);
		// The tag is the payment type code that PayListener passes to PayDialog.getPayUrl and that
		// refreshUI matches on: 3 for this button, 2 for WeChat, 1 for Shafa.
		alipayBtn.setTag(3);
		// Focus goes to Alipay before the focus listeners are attached below, so this first focus
		// change does not trigger a URL request from PayListener.
		alipayBtn.requestFocus();
		alipayBtn.requestFocusFromTouch();

		wechatBtn = (RadioButton) mDialog.findViewById(R.id.wechatpay);
		wechatBtn.setTag(2);
		shafaBtn = (RadioButton) mDialog.findViewById(R.id.shafapay);
		shafaBtn.setTag(1);
		payCodeEdt = (EditText) mDialog.findViewById(R.id.paycode);

		cancelBtn = (Button) mDialog.findViewById(R.id.cancel);
		confirmBtn = (Button) mDialog.findViewById(R.id.confirm);

		// Cancel, confirm and the code field share one click listener that switches on view id;
		// the three radio buttons get the focus listener instead.
		mListener.setListener(cancelBtn);
		mListener.setListener(confirmBtn);

		mListener.setOnFocusChanged(alipayBtn);
		mListener.setOnFocusChanged(wechatBtn);
		mListener.setOnFocusChanged(shafaBtn);
		
		mListener.setListener(payCodeEdt);

		tipsBuyTxt = (TextView) mDialog.findViewById(R.id.tips_inf_buy);
		// getTextSize returns pixels, so adding 5 and setting the size with COMPLEX_UNIT_PX grows
		// the text by exactly 5 px (20 px becomes 25 px); the next two texts reuse this size.
		float bigsize = tipsBuyTxt.getTextSize() + 5;
		tipsBuyTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) bigsize);

		userIdTxt = (TextView) mDialog.findViewById(R.id.userid);
		// The user id fills the single placeholder of the format string from resources.
		String pgmPaymentUserId = String.format(mContext.getString(R.string.pgm_pay_uerid), MyApplication.getUserId_2());
		userIdTxt.setText(pgmPaymentUserId);
		userIdTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) bigsize);

		pgmPaymentInfoTxt = (TextView) mDialog.findViewById(R.id.pgm_pay_infos);
		String pgmName = MyApplication.getCurInfo().getPgmDetailName();
		String pgmPrice = MyApplication.getCurInfo().getPrice();
		// The current program's name and price fill the two placeholders, in that order.
		String pgmPaymentInfo = String.format(mContext.getString(R.string.pgm_pay_infomation), pgmName, pgmPrice);
		pgmPaymentInfoTxt.setText(pgmPaymentInfo);
		pgmPaymentInfoTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) bigsize);

		titleImg = (ImageView) mDialog.findViewById(R.id.paytitle);
		ImageLoaderUtil.displayImage(MyApplication.getCurInfo().getPayUrl(), titleImg);
		qcCodeImg = (ImageView) mDialog.findViewById(R.id.qrcode);
		qcCodeLoadBar = (ProgressBar) mDialog.findViewById(R.id.qrcodeloading);

	}

	/**
	 * For tag 3 or 2 it loads that method's pay URL as the QR image and hides the spinner; Alipay
	 * goes through displayImageforPay, WeChat through displayImage. For tag 1 it requires an order
	 * id that Utils.isNull does not reject, then reveals the code field instead. Any other tag, or
	 * missing info for the matching tag, only shows an error toast and leaves the spinner as it
	 * was.
	 */
	public void refreshUI(int tag) {
		Log.i(TAG, "refreshUI(). id = " + tag);
		if (tag == 3 && mDialog.getAliPayInfo() != null && !mDialog.getAliPayInfo().isNull()) {
			ImageLoaderUtil.displayImageforPay(mDialog.getAliPayInfo().getPayUrl(), qcCodeImg);
			Log.d("Click_img", mDialog.getAliPayInfo().getPayUrl());
			qcCodeImg.setVisibility(View.VISIBLE);
			qcCodeLoadBar.setVisibility(View.GONE);
		} else if (tag == 2 && mDialog.getWeChatPayInfo() != null && !mDialog.getWeChatPayInfo().isNull()) {
			ImageLoaderUtil.displayImage(mDialog.getWeChatPayInfo().getPayUrl(), qcCodeImg);
			Log.d("Click_img", mDialog.getWeChatPayInfo().getPayUrl());
			qcCodeImg.setVisibility(View.VISIBLE);
			qcCodeLoadBar.setVisibility(View.GONE);
		} else if (tag == 1 && mDialog.getShafaPayInfo() != null && !Utils.isNull(mDialog.getShafaPayInfo().getOrderId())) {
			qcCodeLoadBar.setVisibility(View.GONE);
			payCodeEdt.setVisibility(View.VISIBLE);
		} else {
			Toast.makeText(mContext, R.string.errottip, Toast.LENGTH_LONG).show();
		}

	}

}
