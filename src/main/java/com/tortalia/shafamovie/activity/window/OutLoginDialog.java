/*
 * A two-button cancel/confirm dialog for a D-pad screen, built on the centred-dialog base. When
 * the base show() calls buildContentView(), the layout is inflated and init() wires click, key and
 * focus listeners to both buttons, with cancel focused first. Left and right keys move focus
 * between the buttons, the focus listener shades whichever button holds focus, and a click passes
 * true for confirm or false for cancel to the registered listener. refreshTheme() is overridden
 * only to give the window a larger size.
 */
package com.tortalia.shafamovie.activity.window;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tortalia.shafamovie.R;

public class OutLoginDialog extends AbsCenterDialog implements View.OnClickListener {

    /**
     * Receives the button choice; it may stay null, in which case clicks do nothing.
     */
    private OnOutLoginDialogListener listener;
    /**
     * Set by init() when show() builds the content; the key and focus listeners read them, so they
     * work only after the dialog has been shown.
     */
    private View window_cancel, window_confirm;
    public interface OnOutLoginDialogListener {
        public void click(boolean isConfirm);
    }

    public OutLoginDialog(Context context) {
        super(context);
    }

    public OutLoginDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public OutLoginDialog(Context context, boolean cancelable,
                          DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * With only two buttons, left and right both move focus to the other button. Returning true on
     * key-down consumes the key so the default focus search does not also run; key-up and every
     * other key return false and pass through.
     */
    private View.OnKeyListener onkeylistener = new View.OnKeyListener() {
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean result = false;
            if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) { // 向左
                result = true;
                switch (v.getId()) {
                    case R.id.window_confirm:
                        canRequestFocus(window_cancel);
                        break;

                    case R.id.window_cancel:
                        canRequestFocus(window_confirm);
                        break;
                    default:
                        break;
                }
            } else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT &&  event.getAction() == KeyEvent.ACTION_DOWN) {//向右
                result = true;
                switch (v.getId()) {
                    case R.id.window_confirm:
                        canRequestFocus(window_cancel);
                        break;

                    case R.id.window_cancel:
                        canRequestFocus(window_confirm);
                        break;
                    default:
                        break;
                }
            }
            return result;
        }
    };

    /**
     * Moves focus only when the target view is visible on screen, and returns whether it did.
     */
    private boolean canRequestFocus(View v) {
        boolean result = false;
        if(v.isShown()) {
            v.requestFocus();
            result = true;
        }
        return result;
    }

    /**
     * Acts only when a button gains focus: that button gets a translucent dark shade and the other
     * is cleared, so losing focus needs no handling of its own.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            switch (v.getId()) {
                case R.id.window_confirm:
                    if(hasFocus){
                        window_cancel.setBackgroundColor(Color.parseColor("#00000000"));
                        window_confirm.setBackgroundColor(Color.parseColor("#20000000"));
                    }
                    break;

                case R.id.window_cancel:
                    if(hasFocus){
                        window_confirm.setBackgroundColor(Color.parseColor("#00000000"));
                        window_cancel.setBackgroundColor(Color.parseColor("#20000000"));
                    }
                    break;
            }
        }
    };

    @Override
    protected View buildContentView(Context context) {
        View v = LayoutInflater.from(context).inflate(
                R.layout.view_window_out_app, null);
        init(v);
        return v;
    }

    private void init(View v) {
        window_cancel = v.findViewById(R.id.window_cancel);
        window_confirm = v.findViewById(R.id.window_confirm);

        v.findViewById(R.id.window_cancel).setOnClickListener(this);
        v.findViewById(R.id.window_confirm).setOnClickListener(this);

        v.findViewById(R.id.window_cancel).setOnKeyListener(onkeylistener);
        v.findViewById(R.id.window_confirm).setOnKeyListener(onkeylistener);

        v.findViewById(R.id.window_cancel).setOnFocusChangeListener(focusChangeListener);
        v.findViewById(R.id.window_confirm).setOnFocusChangeListener(focusChangeListener);


        window_cancel.requestFocus();//创建窗口时，使取消按钮获得焦点
	}


    public void setOnOutLoginDialogListener(OnOutLoginDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.window_cancel:
                if (listener != null)
                    listener.click(false);
                break;
            case R.id.window_confirm:
                if (listener != null)
                    listener.click(true);
                break;
        }
    }

    @Override
    protected void refreshTheme() {


        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable());
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        window.setLayout(dip2px(400f), dip2px(150f)); // 设置长宽
        window.setGravity(Gravity.CENTER); //居中显示
    }
}
