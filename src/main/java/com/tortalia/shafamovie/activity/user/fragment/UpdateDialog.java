/*
 * Asks the user whether to install an update, showing the remark text of an UpdateInfoResponse.
 * Both buttons share one click listener: confirm calls the OnUpdateClickListener and then closes
 * the dialog, while cancel only closes it. The callback is set through the setter and may be
 * absent.
 */
package com.tortalia.shafamovie.activity.user.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.request.response.UpdateInfoResponse;

public class UpdateDialog extends Dialog {

    private Button mConfirmBtn;
    private Button mCancelBtn;
    private TextView mMarkTxt;

    private OnUpdateClickListener mOnUpdateClickListener;

    public UpdateDialog(Context context) {
        this(context, null);
    }

    public UpdateDialog(Context context, final DialogInterface.OnClickListener onKeyClickListener) {
        super(context, R.style.Translucent_NoTitle);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.check_update_dialog);
        mMarkTxt = (TextView) findViewById(R.id.update_marks);
        mConfirmBtn = (Button) findViewById(R.id.update_confirm);
        mCancelBtn = (Button) findViewById(R.id.update_cancel);
        mConfirmBtn.setOnClickListener(onClickListener);
        mCancelBtn.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the confirm button triggers the callback, and it does so only if one is set;
            // the dismiss after the switch runs for both buttons.
            switch (v.getId()) {
                case R.id.update_confirm:
                    if (mOnUpdateClickListener != null) {
                        mOnUpdateClickListener.onConfirmed();
                    }
                    break;
            }
            dismiss();
        }
    };

    /**
     * A null result shows the dialog and closes it at once, so nothing stays on screen.
     */
    public void showUpdateDialog(UpdateInfoResponse result) {
        show();
        if (result == null) {
            dismiss();
        } else {
            mMarkTxt.setText(result.getRemark());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public interface OnUpdateClickListener {
        void onConfirmed();
    }

    public void setOnUpdateClickListener(OnUpdateClickListener mOnUpdateClickListener) {
        this.mOnUpdateClickListener = mOnUpdateClickListener;
    }
}
