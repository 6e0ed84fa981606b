/*
 * Keeps a digit-only ticket code typed on an on-screen keypad and checks it against an order
 * number fetched from the server. The view is built in onCreateView, which also starts the order
 * request. Digit, clear and delete keys edit mTicketNumBuffer and copy it into mKeyTxt. Each text
 * change runs a silent check, and the confirm button runs a user check that reports to the
 * IVerifyTicketListener. The listener must be set before the confirm button is pressed, or results
 * and errors are dropped.
 */
package com.tortalia.shafamovie.activity.payment.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Tools;
import com.android.volley.VolleyError;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.activity.main.ui.BaseFragment;
import com.tortalia.shafamovie.request.RequestManager;
import com.tortalia.shafamovie.request.bean.VideoBaseBean;
import com.tortalia.shafamovie.request.response.SingleTicketOrderResponse;
import com.request.base.api.json.ResponseListener;

/**
 * 卡券支付
 * 
 */
@SuppressLint("ValidFragment")
public class TicketFragment extends BaseFragment {
	private static final String TAG = TicketFragment.class.getSimpleName();
	/**
	 * Codes shorter than this are rejected, so "123" fails and "1234" passes.
	 */
	private static final int VALID_TICKET_NUM = 4;//券的有效号码是4位数字以上
	/**
	 * The only record of the typed digits; mKeyTxt only mirrors it.
	 */
	private StringBuffer mTicketNumBuffer = new StringBuffer();
	private IVerifyTicketListener mIVerifyTicketListener;
	private VideoBaseBean mMovieBean;//视频参数
	/**
	 * Stays null until the request started in getOrderIdFromServer answers; a failed request
	 * leaves it null.
	 */
	private String mOrderId;//订单号

	/**
	 * 用于显示券码或展示
	 */
	private TextView mKeyTxt;
	/**
	 * 清空
	 */
	private TextView keyClean;
	/**
	 * 删除
	 */
	private TextView keyDel;
	private TextView key0, key1, key2, key3, key4, key5, key6, key7, key8, key9;
	private Button verifyBtn;

	public TicketFragment() {
		super();
	}

	/**
	 * The movie bean is kept only in a field, so an instance made with the no-argument constructor
	 * has no bean, and getOrderIdFromServer then sends nothing.
	 */
	public TicketFragment(String tag, VideoBaseBean movieBean) {
		super();
		this.tagName = tag;
		this.mMovieBean = movieBean;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pay_ticket, null);
		mKeyTxt = (TextView) view.findViewById(R.id.pay_ticket_id);
		keyClean = (TextView) view.findViewById(R.id.pay_key_empty);
		keyDel = (TextView) view.findViewById(R.id.pay_key_back);
		key0 = (TextView) view.findViewById(R.id.pay_key_0);
		key1 = (TextView) view.findViewById(R.id.pay_key_1);
		key2 = (TextView) view.findViewById(R.id.pay_key_2);
		key3 = (TextView) view.findViewById(R.id.pay_key_3);
		key4 = (TextView) view.findViewById(R.id.pay_key_4);
		key5 = (TextView) view.findViewById(R.id.pay_key_5);
		key6 = (TextView) view.findViewById(R.id.pay_key_6);
		key7 = (TextView) view.findViewById(R.id.pay_key_7);
		key8 = (TextView) view.findViewById(R.id.pay_key_8);
		key9 = (TextView) view.findViewById(R.id.pay_key_9);
		verifyBtn = (Button) view.findViewById(R.id.pay_with_ticket);

		// The watcher is added before any key can be pressed, so every keypad edit also runs
		// verifyTicketCode(false).
		mKeyTxt.addTextChangedListener(onTextChangedListener);
		keyClean.setOnClickListener(onClickListener);
		keyDel.setOnClickListener(onClickListener);
		key0.setOnClickListener(onClickListener);
		key1.setOnClickListener(onClickListener);
		key2.setOnClickListener(onClickListener);
		key3.setOnClickListener(onClickListener);
		key4.setOnClickListener(onClickListener);
		key5.setOnClickListener(onClickListener);
		key6.setOnClickListener(onClickListener);
		key7.setOnClickListener(onClickListener);
		key8.setOnClickListener(onClickListener);
		key9.setOnClickListener(onClickListener);
		verifyBtn.setOnClickListener(onClickListener);
		// Sent on every view creation; the order number arrives later through the callback, so an
		// early confirm press can find mOrderId empty.
		getOrderIdFromServer();
		return view;
	}

	/**
	 * Does nothing when no movie bean was given; errors are ignored, so a retry only happens when
	 * verifyTicketCode is called again.
	 */
	public void getOrderIdFromServer() {
		if (mMovieBean != null) {
			RequestManager.getSingleTicketOrder(mMovieBean.getVideoId(), 1, 1,
					new ResponseListener<SingleTicketOrderResponse>() {
						
						@Override
						public void onResponse(SingleTicketOrderResponse res) {
							if (res != null) {
								// A non-null response always replaces the order number, even if it
								// carries an empty one.
								mOrderId = res.getOrderId();
							}
						}
						
						@Override
						public void onFinish() {
							
						}
						
						@Override
						public void onError(VolleyError err) {
							
						}
					});
			
		}
	}
	
	/**
	 * 显示券码
	 */
	protected void refreshSearchBox(int text) {
		// Appending the int writes its decimal digit, so a buffer of "12" plus 3 becomes "123";
		// setText then fires the text watcher.
		mTicketNumBuffer.append(text);
		mKeyTxt.setText(mTicketNumBuffer.toString());
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.pay_key_empty:
				mTicketNumBuffer.delete(0, mTicketNumBuffer.length());
				mKeyTxt.setText(mTicketNumBuffer.toString());
				break;
			case R.id.pay_key_back:
				// The length check keeps delete on an empty code from throwing.
				if (mTicketNumBuffer.length() > 0) {
					mTicketNumBuffer.deleteCharAt(mTicketNumBuffer.length() - 1);
					mKeyTxt.setText(mTicketNumBuffer.toString());
				}
				break;
			case R.id.pay_with_ticket:
				verifyTicketCode(true);
				break;
			case R.id.pay_key_0:
				refreshSearchBox(0);
				break;
			case R.id.pay_key_1:
				refreshSearchBox(1);
				break;
			case R.id.pay_key_2:
				refreshSearchBox(2);
				break;
			case R.id.pay_key_3:
				refreshSearchBox(3);
				break;
			case R.id.pay_key_4:
				refreshSearchBox(4);
				break;
			case R.id.pay_key_5:
				refreshSearchBox(5);
				break;
			case R.id.pay_key_6:
				refreshSearchBox(6);
				break;
			case R.id.pay_key_7:
				refreshSearchBox(7);
				break;
			case R.id.pay_key_8:
				refreshSearchBox(8);
				break;
			case R.id.pay_key_9:
				refreshSearchBox(9);
				break;
			default:
				break;
			}
		}

	};

	private TextWatcher onTextChangedListener = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s != null) {
				// A silent check: it never reports to the listener, but while the order number is
				// missing each keystroke asks the server again.
				verifyTicketCode(false);
			}
		}
	};

	/**
	 * 点击确认按钮时需要传参byUserEnter为true。
	 * 
	 * @param byUserEnter
	 *            boolean
	 */
	public void verifyTicketCode(boolean byUserEnter) {
		// Only reached when a movie bean exists; with no bean, the else branch runs even if
		// mOrderId is still null.
		if (TextUtils.isEmpty(mOrderId) && mMovieBean != null) {//异常情况处理
			if (byUserEnter && mIVerifyTicketListener != null) {
				mIVerifyTicketListener.onVerifyError(1, "订单号获取失败,稍候再试.");
			}
			getOrderIdFromServer();
		} else {
			String ticketNum = mTicketNumBuffer.toString();
			// Because && binds tighter than ||, any code under four digits returns here in both
			// modes. An empty code fails the length test as well, so typing "12" and pressing
			// confirm reports code 2.
			if (byUserEnter && TextUtils.isEmpty(ticketNum) || ticketNum.length() < VALID_TICKET_NUM) {
				if (byUserEnter && mIVerifyTicketListener != null) {
					mIVerifyTicketListener.onVerifyError(2, "卡券无效,请校对后重试.");
				}
				return;
			}
			Tools.logD(TAG, "ticketNum:" + ticketNum);
			// Only a user check hands the order number and code on, so silent checks from typing
			// never start a payment.
			if (byUserEnter && mIVerifyTicketListener != null) {
				mIVerifyTicketListener.onVerify(mOrderId, ticketNum,
						byUserEnter);
			}

		}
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

	public interface IVerifyTicketListener {
		public void onVerify(String orderId, String ticketNum,
				boolean byUserEnter);

		public void onVerifyError(int errorCode, String errorMsg);
	}

	public String getTicketPayOrderId() {
		return mOrderId;
	}

	/**
	 * Applies the same four-digit minimum, returning null for "" or "987" and the text itself for
	 * "9876".
	 */
	public String getTicketNum() {
		String ticketNum = mTicketNumBuffer.toString();
		if (TextUtils.isEmpty(ticketNum) || ticketNum.length() < VALID_TICKET_NUM) {
			ticketNum = null;
		}
		return ticketNum;
	}

	public void setVerifyTicketListener(IVerifyTicketListener listener) {
		this.mIVerifyTicketListener = listener;
	}
}
