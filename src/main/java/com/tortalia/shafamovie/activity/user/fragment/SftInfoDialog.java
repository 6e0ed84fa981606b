/*
 * Shows a full-screen dialog with device and app details: version, IP address, Wi-Fi and Ethernet
 * MAC addresses, user id and machine code. The constructor inflates the layout and keeps
 * references to its text views. showSftInfo opens the dialog and fills each text view from a
 * format string resource. The title row is the only control with listeners: focus recolors its
 * back icon and title, and a click closes the dialog.
 */
package com.tortalia.shafamovie.activity.user.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.data.DataManager;
import com.tortalia.shafamovie.utils.Utils;

public class SftInfoDialog extends Dialog {

    private LinearLayout mTitleLayout;
    private ImageView mTitleImg;
    private TextView mTitleNameTxt;
    private TextView mSftVersionTxt;
    private TextView mIPTxt;
    private TextView mMacWifiTxt;
    private TextView mMacEthnetTxt;
    private TextView mUserIdTxt;
    private TextView mGUidTxt;

    public SftInfoDialog(Context context) {
        this(context, null);
    }

    public SftInfoDialog(Context context, final DialogInterface.OnClickListener onKeyClickListener) {
        super(context, R.style.Dialog_Fullscreen);
        // Window features must be requested before content is set, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.soft_info_layout);
        mTitleLayout = (LinearLayout) findViewById(R.id.sft_info_layout);
        mTitleImg = (ImageView) findViewById(R.id.sft_info_back);
        mTitleNameTxt = (TextView) findViewById(R.id.sft_info_title);
        mSftVersionTxt = (TextView) findViewById(R.id.sft_version);
        mIPTxt = (TextView) findViewById(R.id.sft_ip);
        mMacWifiTxt = (TextView) findViewById(R.id.sft_wifi_mac);
        mMacEthnetTxt = (TextView) findViewById(R.id.sft_ethnet_mac);
        mUserIdTxt = (TextView) findViewById(R.id.sft_user_id);
        mGUidTxt = (TextView) findViewById(R.id.sft_machine_id);
        // The title row is the only view given focus and click handling, so it is how the user
        // leaves the dialog.
        mTitleLayout.setOnFocusChangeListener(onTitleFocusChangedListener);
        mTitleLayout.setOnClickListener(onClickListener);
    }

    private View.OnFocusChangeListener onTitleFocusChangedListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                mTitleImg.setBackgroundResource(R.drawable.apklist_back_focused);
                mTitleNameTxt.setTextColor(getContext().getResources().getColor(R.color.key_focus));
            } else {
                mTitleImg.setBackgroundResource(R.drawable.apklist_back);
                mTitleNameTxt.setTextColor(getContext().getResources().getColor(R.color.white));
            }
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Whatever view is clicked, the dialog ends up dismissed.
            switch (v.getId()) {
                case R.id.sft_info_layout:
                    dismiss();
                    break;
            }
            dismiss();
        }
    };

    /**
     * The dialog is shown first and then filled, and each call reads the values again, so repeated
     * calls show the current address and ids.
     */
    public void showSftInfo(String versionName) {
        show();
        // Each string resource is a format pattern whose placeholder receives the value, here the
        // version name passed in.
        mSftVersionTxt.setText(String.format(getContext().getString(R.string.sft_version), versionName));
        mIPTxt.setText(String.format(getContext().getString(R.string.sft_ip), Utils.getLocalIpAddress(getContext())));
        mMacWifiTxt.setText(String.format(getContext().getString(R.string.sft_wifi_mac), Utils.getMAC(getContext())));
        mMacEthnetTxt.setText(String.format(getContext().getString(R.string.sft_ethnet_mac), Utils.getLocalEthernetMacAddress()));
        mUserIdTxt.setText(String.format(getContext().getString(R.string.sft_userid), DataManager.getInstance().getUserId()));
        mGUidTxt.setText(String.format(getContext().getString(R.string.sft_uid), DataManager.getInstance().getUniqMachineCode()));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
