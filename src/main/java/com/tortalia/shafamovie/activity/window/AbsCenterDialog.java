/*
 * Base for small dialogs that, once shown, become a borderless window centred on screen with a
 * fixed dp size and content built by a subclass. show() sets the order: the dialog is shown,
 * refreshTheme() styles the window, then the view from buildContentView() replaces the alert's own
 * layout.
 */
package com.tortalia.shafamovie.activity.window;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public abstract class AbsCenterDialog extends AlertDialog {
    protected AbsCenterDialog(Context context) {
        super(context);
    }

    public AbsCenterDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public AbsCenterDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Converts dp to pixels, rounding half up; at density 1.5, 280 dp gives 280 * 1.5 + 0.5 =
     * 420.5, which is cast to 420.
     */
    public int dip2px(float dipValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    @Override
    public void show() {//先show起来，再设置窗口样式和内容
        super.show();
        refreshTheme();
        setContentView(buildContentView(getContext()));
    }

    protected void refreshTheme() {
        Window window = getWindow();
        // A ColorDrawable made with no argument is transparent, so only the content view's own
        // background shows.
        window.setBackgroundDrawable(new ColorDrawable());
        // Clearing these flags lets the dialog window take focus and key input.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setLayout(dip2px(280f), dip2px(130f));
        window.setGravity(Gravity.CENTER);
    }

    protected abstract View buildContentView(Context context);
}
