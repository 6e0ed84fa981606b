/*
 * A focusable popup that acts like a phone-keypad picker: the caller passes the pressed digit key
 * to show, which sizes the popup, hides all nine key views, relabels and reveals only the ones
 * that belong to that digit, focuses one of them and drops the popup below the parent view. The
 * nine key views share one click listener, handed in through the two-argument constructor.
 */
package com.tortalia.shafamovie.activity.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tortalia.shafamovie.R;

public class KeyboardWindow extends PopupWindow {

    /**
     * The nine key views from the popup layout are kept for the life of the popup, and initUI
     * rewrites their text and visibility on every show.
     */
    private TextView key1;
    private TextView key2;
    private TextView key3;
    private TextView key4;
    private TextView key5;
    private TextView key6;
    private TextView key7;
    private TextView key8;
    private TextView key9;
    private Context mContext;
    private View.OnClickListener onKeyClickListener;

    public void setOnKeyClickListener(View.OnClickListener onKeyClickListener) {
        this.onKeyClickListener = onKeyClickListener;
    }

    public KeyboardWindow(Context context) {
        // A null listener is passed, so this constructor attaches no click listener to the keys.
        this(context, null);
    }

    public KeyboardWindow(Context context, View.OnClickListener onKeyClickListener) {
        super(context);

        mContext = context;
        // Because the root is null, the layout's own root layout parameters are not applied; the
        // popup's size is set with setWidth and setHeight instead.
        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_window_keyboard, null);
        key1 = (TextView) view.findViewById(R.id.vague_key_1);
        key2 = (TextView) view.findViewById(R.id.vague_key_2);
        key3 = (TextView) view.findViewById(R.id.vague_key_3);
        key4 = (TextView) view.findViewById(R.id.vague_key_4);
        key5 = (TextView) view.findViewById(R.id.vague_key_5);
        key6 = (TextView) view.findViewById(R.id.vague_key_6);
        key7 = (TextView) view.findViewById(R.id.vague_key_7);
        key8 = (TextView) view.findViewById(R.id.vague_key_8);
        key9 = (TextView) view.findViewById(R.id.vague_key_9);

        setContentView(view);
        // WRAP_CONTENT is only the starting size, because show replaces both values with the
        // caller's.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup is focusable so it can take input focus, which lets initUI's requestFocus move
        // focus onto a key and lets the keys receive key events.
        setFocusable(true);

        // Listeners are attached only here. All nine keys share the same instance, so onClick can
        // tell them apart only by the view it receives.
        if (onKeyClickListener != null) {
            key1.setOnClickListener(onKeyClickListener);
            key2.setOnClickListener(onKeyClickListener);
            key3.setOnClickListener(onKeyClickListener);
            key4.setOnClickListener(onKeyClickListener);
            key5.setOnClickListener(onKeyClickListener);
            key6.setOnClickListener(onKeyClickListener);
            key7.setOnClickListener(onKeyClickListener);
            key8.setOnClickListener(onKeyClickListener);
            key9.setOnClickListener(onKeyClickListener);

        }

    }

    /**
     * Sets the size, fills the keys for the pressed key, then shows the popup. initUI runs before
     * showAsDropDown so the right keys are already visible and focused when the popup appears.
     * width and height are pixel sizes or LayoutParams constants. With both offsets at 0, the
     * popup's top-left corner sits at the parent's bottom-left corner.
     */
    public void show(int width, int height, View parent, View key) {
        System.out.println("width" + width + " height" + height);
        setWidth(width);
        setHeight(height);
        initUI(key.getId());
        super.showAsDropDown(parent, 0, 0);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Maps the id of the pressed keypad key to the labels to show. Every key is hidden first, so a
     * key labelled in an earlier call keeps its old text but stays invisible. The focused popup
     * key always has the same number as the pressed key. For example, key_2 shows A, B and C on
     * key1 to key3, shows 2 on key5, and focuses key2. An id that matches no case leaves all nine
     * keys hidden and requests no focus.
     */
    private void initUI(int id) {
        setVisiable(false);
        switch (id) {
            case R.id.key_1:
                key1.setText("0");
                key2.setText("1");
                key1.setVisibility(View.VISIBLE);
                key2.setVisibility(View.VISIBLE);
                key1.requestFocus();
                break;
            case R.id.key_2:
                key1.setText("A");
                key2.setText("B");
                key3.setText("C");
                key5.setText("2");
                key1.setVisibility(View.VISIBLE);
                key2.setVisibility(View.VISIBLE);
                key3.setVisibility(View.VISIBLE);
                key5.setVisibility(View.VISIBLE);
                key2.requestFocus();
                break;
            case R.id.key_3:
                key1.setText("3");
                key2.setText("D");
                key3.setText("E");
                key6.setText("F");
                key1.setVisibility(View.VISIBLE);
                key2.setVisibility(View.VISIBLE);
                key3.setVisibility(View.VISIBLE);
                key6.setVisibility(View.VISIBLE);
                key3.requestFocus();
                break;
            case R.id.key_4:
                key1.setText("G");
                key4.setText("H");
                key5.setText("4");
                key7.setText("I");
                key1.setVisibility(View.VISIBLE);
                key4.setVisibility(View.VISIBLE);
                key5.setVisibility(View.VISIBLE);
                key7.setVisibility(View.VISIBLE);
                key4.requestFocus();
                break;
            // For 5 the digit sits on key2 and the letters J, K and L on key4 to key6, so the
            // focused key5 holds the middle letter.
            case R.id.key_5:
                key2.setText("5");
                key4.setText("J");
                key5.setText("K");
                key6.setText("L");
                key2.setVisibility(View.VISIBLE);
                key4.setVisibility(View.VISIBLE);
                key5.setVisibility(View.VISIBLE);
                key6.setVisibility(View.VISIBLE);
                key5.requestFocus();
                break;
            case R.id.key_6:
                key3.setText("M");
                key5.setText("6");
                key6.setText("N");
                key9.setText("O");
                key3.setVisibility(View.VISIBLE);
                key5.setVisibility(View.VISIBLE);
                key6.setVisibility(View.VISIBLE);
                key9.setVisibility(View.VISIBLE);
                key6.requestFocus();
                break;
            // The 7 and 9 cases use five keys: one for the digit and four for the letter groups
            // PQRS and WXYZ.
            case R.id.key_7:
                key4.setText("P");
                key5.setText("7");
                key7.setText("Q");
                key8.setText("R");
                key9.setText("S");
                key4.setVisibility(View.VISIBLE);
                key5.setVisibility(View.VISIBLE);
                key7.setVisibility(View.VISIBLE);
                key8.setVisibility(View.VISIBLE);
                key9.setVisibility(View.VISIBLE);
                key7.requestFocus();
                break;
            case R.id.key_8:
                key5.setText("8");
                key7.setText("T");
                key8.setText("U");
                key9.setText("V");
                key5.setVisibility(View.VISIBLE);
                key7.setVisibility(View.VISIBLE);
                key8.setVisibility(View.VISIBLE);
                key9.setVisibility(View.VISIBLE);
                key8.requestFocus();
                break;
            case R.id.key_9:
                key5.setText("9");
                key6.setText("W");
                key7.setText("X");
                key8.setText("Y");
                key9.setText("Z");
                key5.setVisibility(View.VISIBLE);
                key6.setVisibility(View.VISIBLE);
                key7.setVisibility(View.VISIBLE);
                key8.setVisibility(View.VISIBLE);
                key9.setVisibility(View.VISIBLE);
                key9.requestFocus();
                break;
        }
    }

    /**
     * INVISIBLE, unlike GONE, keeps each hidden key's space in the layout, so the keys that are
     * shown do not shift into the gaps.
     */
    private void setVisiable(boolean visiable) {
        if (visiable) {
            key1.setVisibility(View.VISIBLE);
            key2.setVisibility(View.VISIBLE);
            key3.setVisibility(View.VISIBLE);
            key4.setVisibility(View.VISIBLE);
            key5.setVisibility(View.VISIBLE);
            key6.setVisibility(View.VISIBLE);
            key7.setVisibility(View.VISIBLE);
            key8.setVisibility(View.VISIBLE);
            key9.setVisibility(View.VISIBLE);
        } else {
            key1.setVisibility(View.INVISIBLE);
            key2.setVisibility(View.INVISIBLE);
            key3.setVisibility(View.INVISIBLE);
            key4.setVisibility(View.INVISIBLE);
            key5.setVisibility(View.INVISIBLE);
            key6.setVisibility(View.INVISIBLE);
            key7.setVisibility(View.INVISIBLE);
            key8.setVisibility(View.INVISIBLE);
            key9.setVisibility(View.INVISIBLE);
        }
    }

}
