/*
 * Shows the user's account details and, based on the user's status code, which of four buttons
 * (login, buy membership, renew, rebind) are visible; each button opens LoginActivity or
 * PaymentActivity with extras. When the view is built it first renders the user info cached in
 * DataManager, and every onResume re-requests it through RequestManager.getBindResult, caches the
 * answer and renders it again. One shared key listener moves D-pad focus among the buttons by
 * trying them in a fixed rotation and skipping hidden ones. It also forwards Back, and Left from
 * the leftmost shown button, to an optional OnBackListener.
 */
package com.tortalia.shafamovie.activity.user.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.activity.login.LoginActivity;
import com.tortalia.shafamovie.activity.main.ui.BaseFragment;
import com.tortalia.shafamovie.activity.payment.PaymentActivity;
import com.tortalia.shafamovie.data.DataManager;
import com.tortalia.shafamovie.request.RequestManager;
import com.tortalia.shafamovie.request.bean.HomeFirstMenuBean;
import com.tortalia.shafamovie.request.response.HomeFirstMenuResponse;
import com.request.base.api.json.ResponseListener;

@SuppressLint("ValidFragment")
public class AccountFragment extends BaseFragment {

    private static final String TAG = AccountFragment.class.getSimpleName();

    private TextView userNameTxt, uidTxt, vipStatusTxt;//用户名 ID 会员状态
    private LinearLayout loginLayout, vipLayout, reBuyLayout, reBindLayout;// 登陆 开通 续费 重绑 按钮的布局
    private Button loginBtn, buyVipBtn, reBuyBtn, reBindBtn;//登陆 开通 续费 重绑 按钮
    private boolean isFirstStarted = true;
    /**
     * Status code copied from the user info by refreshUserInfo, or 0 when the info is null; only
     * the login click reads it, adding isNew=false when it is 2.
     */
    private int userState;

    public AccountFragment() {

    }

    /**
     * tagName is inherited from BaseFragment; when the system re-creates the fragment it uses the
     * empty constructor, so the tag is not set again.
     */
    public AccountFragment(String tag) {
        this.tagName = tag;
    }

    /**
     * Optional; when null, Back is left unconsumed and Left on the login button falls through to
     * the buy-button handling.
     */
    private OnBackListener onbacklistener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setOnBackListener(OnBackListener onbacklistener) {
        this.onbacklistener = onbacklistener;
    }

    /**
     * Asks for focus only when v.isShown(), meaning the button and all its ancestors are visible.
     * Returning true lets the callers stop at the first shown button in their order.
     */
    private boolean canRequestFocus(View v) {
        boolean requested = false;
        if (v.isShown()) {
            v.requestFocus();
            requested = true;
        }
        return requested;
    }

    /**
     * For Up, Left, Down and Right on ACTION_DOWN this listener always returns true, even if no
     * button took focus, so the system's own focus search never runs for those keys; key-up events
     * and other keys return false.
     */
    private View.OnKeyListener onkeylistener = new View.OnKeyListener() {

        public boolean onKey(View v, int keyCode, KeyEvent event) {
            //回主界面
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (onbacklistener != null) {
                    onbacklistener.OnBack();
                    return true;
                }

            }

            //上
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP
                    && event.getAction() == KeyEvent.ACTION_DOWN) {

                // Up tries the button before the current one in the order login, buy, renew,
                // rebind, wrapping around, and keeps going backwards past hidden ones. Example:
                // with status 3, login and renew are gone, so Up from buy tries login (not shown)
                // and then focuses rebind.
                switch (v.getId()) {
                    case R.id.account_login://登陆按钮的上侧
                        if (canRequestFocus(reBindBtn)) break;
                        if (canRequestFocus(reBuyBtn)) break;
                        if (canRequestFocus(buyVipBtn)) break;
                        if (canRequestFocus(loginBtn)) break;
                        break;
                    case R.id.account_buy_vip://开通按钮的上侧
                        if (canRequestFocus(loginBtn)) break;
                        if (canRequestFocus(reBindBtn)) break;
                        if (canRequestFocus(reBuyBtn)) break;
                        if (canRequestFocus(buyVipBtn)) break;
                        break;
                    case R.id.rebbuy_vip://续费按钮的上侧
                        if (canRequestFocus(buyVipBtn)) break;
                        if (canRequestFocus(loginBtn)) break;
                        if (canRequestFocus(reBindBtn)) break;
                        if (canRequestFocus(reBuyBtn)) break;
                        break;
                    case R.id.rebind_userinfo://重绑按钮的上侧
                        if (canRequestFocus(reBuyBtn)) break;
                        if (canRequestFocus(buyVipBtn)) break;
                        if (canRequestFocus(loginBtn)) break;
                        if (canRequestFocus(reBindBtn)) break;
                        break;

                }
                // Consumed even when no button was shown, so focus stays where it was.
                return true;

            }

            //返回左侧栏
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                    && event.getAction() == KeyEvent.ACTION_DOWN) {

                switch (v.getId()) {
                    case R.id.account_login://登陆按钮的左侧

                        // With a listener, Left from login leaves this panel at once.
                        if (onbacklistener != null) {
                            onbacklistener.OnBack();
                            return true;
                        }

                        // without a listener, handled like the buy button below
                    case R.id.account_buy_vip: //开通按钮的左侧

                        // A gone login layout means buy is the leftmost shown button (status 3),
                        // so Left leaves the panel; otherwise focus moves backwards, starting at
                        // login.
                        if (loginLayout.getVisibility() == View.GONE) {

                            if (onbacklistener != null) {
                                onbacklistener.OnBack();
                            }
                            return true;

                        } else {

                            if (canRequestFocus(loginBtn)) break;
                            if (canRequestFocus(reBindBtn)) break;
                            if (canRequestFocus(reBuyBtn)) break;
                            if (canRequestFocus(buyVipBtn)) break;
                        }
                        break;

                    case R.id.rebbuy_vip: //续费左侧
                        // Same check as for buy: with status 4 the login layout is gone and renew
                        // is leftmost, so Left leaves the panel.
                        if (loginLayout.getVisibility() == View.GONE) {

                    if (onbacklistener != null) {
                        onbacklistener.OnBack();
                    }

                    return true;

                } else {

                    if (canRequestFocus(buyVipBtn)) break;
                    if (canRequestFocus(loginBtn)) break;
                    if (canRequestFocus(reBindBtn)) break;
                    if (canRequestFocus(reBuyBtn)) break;
                }
                        break;
                    // Rebind never hands Left to the listener; it only moves focus backwards like
                    // Up.
                    case R.id.rebind_userinfo: //重绑左侧
                        if (canRequestFocus(reBuyBtn)) break;
                        if (canRequestFocus(buyVipBtn)) break;
                        if (canRequestFocus(loginBtn)) break;
                        if (canRequestFocus(reBindBtn)) break;
                }

                return true;

            }

            //下 右

            if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                    && event.getAction() == KeyEvent.ACTION_DOWN) {

                // Down and Right share one rule: try the next button in the order login, buy,
                // renew, rebind, wrapping around. Example: with status 1 only login and rebind are
                // shown, so Down from login skips buy and renew and focuses rebind.
                switch (v.getId()) {
                    case R.id.account_login://登陆按钮的下侧
                        if (canRequestFocus(buyVipBtn)) break;
                        if (canRequestFocus(reBuyBtn)) break;
                        if (canRequestFocus(reBindBtn)) break;
                        if (canRequestFocus(loginBtn)) break;
                        break;
                    case R.id.account_buy_vip://开通按钮的下侧
                        if (canRequestFocus(reBuyBtn)) break;
                        if (canRequestFocus(reBindBtn)) break;
                        if (canRequestFocus(loginBtn)) break;
                        if (canRequestFocus(buyVipBtn)) break;
                        break;
                    case R.id.rebbuy_vip://续费按钮的下侧
                        if (canRequestFocus(reBindBtn)) break;
                        if (canRequestFocus(loginBtn)) break;
                        if (canRequestFocus(buyVipBtn)) break;
                        if (canRequestFocus(reBuyBtn)) break;
                        break;
                    case R.id.rebind_userinfo://重绑按钮的下侧
                        if (canRequestFocus(loginBtn)) break;
                        if (canRequestFocus(buyVipBtn)) break;
                        if (canRequestFocus(reBuyBtn)) break;
                        if (canRequestFocus(reBindBtn)) break;
                }

                return true;

            }
            return false;
        }
    };

    /**
     * One listener serves all four buttons and picks the action by view id.
     */
    private View.OnClickListener onBtnClickedListener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.account_login:
                    intent = new Intent(getmActivity(), LoginActivity.class);
                    // Only status 2 adds isNew=false; every other status starts LoginActivity with
                    // no extra.
                    if (userState == 2) {
                        intent.putExtra("isNew", false);
                    }
                    startActivity(intent);
                    break;
                case R.id.account_buy_vip://开通点击事件
                    intent = new Intent(getmActivity(), PaymentActivity.class);
                    // payType 3 here and 5 for renewal; PaymentActivity reads these values.
                    intent.putExtra("payType", 3);
                    startActivity(intent);
                    break;
                case R.id.rebbuy_vip://续费点击事件
                    intent = new Intent(getmActivity(), PaymentActivity.class);
                    intent.putExtra("payType", 5);
                    startActivity(intent);
                    break;
                case R.id.rebind_userinfo://重绑点击事件
                    intent = new Intent(getmActivity(), LoginActivity.class);
                    // Rebinding reuses LoginActivity and marks the visit with isRebind=true.
                    intent.putExtra("isRebind", true);
                    startActivity(intent);
                    break;
                default:
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout_* attributes on the layout's root are not
        // applied.
        View view = inflater.inflate(R.layout.user_account_fragment, null);

        userNameTxt = view.findViewById(R.id.account_username_key);
        uidTxt = view.findViewById(R.id.account_uid_key);
        vipStatusTxt = view.findViewById(R.id.account_status_key);

        loginLayout = view.findViewById(R.id.user_btn_login_layout);
        vipLayout = view.findViewById(R.id.user_btn_vip_layout);
        reBuyLayout = view.findViewById(R.id.user_btn_rebuy_layout);
        reBindLayout = view.findViewById(R.id.user_btn_rebind_layout);

        loginBtn = view.findViewById(R.id.account_login);
        buyVipBtn = view.findViewById(R.id.account_buy_vip);
        reBuyBtn = view.findViewById(R.id.rebbuy_vip);
        reBindBtn = view.findViewById(R.id.rebind_userinfo);

        // Both listeners are shared instances that branch on the view id, so a new button needs a
        // case in each switch.
        loginBtn.setOnKeyListener(onkeylistener);
        buyVipBtn.setOnKeyListener(onkeylistener);
        reBuyBtn.setOnKeyListener(onkeylistener);
        reBindBtn.setOnKeyListener(onkeylistener);

        loginBtn.setOnClickListener(onBtnClickedListener);
        buyVipBtn.setOnClickListener(onBtnClickedListener);
        reBuyBtn.setOnClickListener(onBtnClickedListener);
        reBindBtn.setOnClickListener(onBtnClickedListener);

        // When the root view itself gets focus, for example on entering the panel, focus is passed
        // on to the login button.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    loginBtn.requestFocus();
                }

            }
        });
        // Renders the cached info at once so the panel is filled before the request made in
        // onResume returns.
        HomeFirstMenuBean userBean = DataManager.getInstance().getUserInfo();
        refreshUserInfo(userBean);

        return view;

    }

    /**
     * A null argument shows the error string as the name and resets userState to 0. The id, VIP
     * text and button visibility are left as they were.
     */
    protected void refreshUserInfo(HomeFirstMenuBean userInfo) {
        if (userInfo == null) {

            userNameTxt.setText(R.string.info_error);
            userState = 0;

        } else {

            userState = userInfo.getUserStatus();
            userNameTxt.setText(userInfo.getUserName());
            uidTxt.setText(userInfo.getUserId());
            String time = userInfo.getVipEndTime();
            // vipEndTime holds either a marker or a value to show: "1" and "2" are replaced by
            // string resources, and any other value is shown as it is.
            if ("1".equals(time)) {
                vipStatusTxt.setText(getmActivity().getResources().getString(R.string.travel));
            } else if ("2".equals(time)) {
                vipStatusTxt.setText(getmActivity().getResources().getString(R.string.invip));
            } else {
                vipStatusTxt.setText(time);
            }

            // Each status sets only some layouts: 1 shows login and rebind, 3 shows buy and
            // rebind, 4 shows renew and rebind. Layouts a case does not touch keep their earlier
            // visibility; for example, case 2 never sets loginLayout.
            switch (userInfo.getUserStatus()) {
                case 1://试看以后已绑定

                    loginBtn.setNextFocusLeftId(R.id.account_img);
                    loginLayout.setVisibility(View.VISIBLE);
                    reBindLayout.setVisibility(View.VISIBLE);
                    vipLayout.setVisibility(View.GONE);
                    reBuyLayout.setVisibility(View.GONE);
                    break;

                case 2://试看期间未绑定
                    loginBtn.setNextFocusLeftId(R.id.account_img);
                    vipLayout.setVisibility(View.GONE);
                    reBuyLayout.setVisibility(View.GONE);
                    reBindLayout.setVisibility(View.GONE);
                    break;

                case 3://会员期间正常绑定

                    loginLayout.setVisibility(View.GONE);
                    reBuyLayout.setVisibility(View.GONE);
                    buyVipBtn.setNextFocusLeftId(R.id.account_img);
                    vipLayout.setVisibility(View.VISIBLE);
                    reBindLayout.setVisibility(View.VISIBLE);
                    break;

                case 4://到期
                    loginLayout.setVisibility(View.GONE);
                    vipLayout.setVisibility(View.GONE);
                    reBuyBtn.setNextFocusLeftId(R.id.account_img);
                    reBuyLayout.setVisibility(View.VISIBLE);
                    reBindLayout.setVisibility(View.VISIBLE);
                    break;

                // Unknown status codes only hide the renew layout and set login's left-focus
                // target.
                default:
                    loginBtn.setNextFocusLeftId(R.id.account_img);
                    reBuyLayout.setVisibility(View.GONE);
                    break;

            }

        }

    }

    /**
     * Fetches the bind result on each call. A null response or an error renders the error state
     * and leaves the cached info in DataManager unchanged.
     */
    private void getUserInfo() {

        RequestManager.getBindResult(new ResponseListener<HomeFirstMenuResponse>() {

            @Override
            public void onResponse(HomeFirstMenuResponse result) {
                if (result != null) {
                    HomeFirstMenuBean userInfo = result.getBean();
                    // Cached before rendering so the next onCreateView shows it at once; a null
                    // bean is cached too and renders as the error state.
                    DataManager.getInstance().setUserInfo(userInfo);
                    refreshUserInfo(userInfo);
                } else {
                    refreshUserInfo(null);
                }

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(VolleyError error) {
                refreshUserInfo(null);

            }

        });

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
        System.out.println("账户fragment");
        // Requested again on every resume, so returning from LoginActivity or PaymentActivity
        // shows the updated status.
        getUserInfo();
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
     * Called on Back, and on Left from the leftmost shown button; the host decides what leaving
     * this panel does.
     */
    public interface OnBackListener {
        void OnBack();
    }

}
