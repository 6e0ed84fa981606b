package com.tortalia.shafamovie.activity.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.Window;

import com.tortalia.shafamovie.R;

/**
 * Tells the user that the network is down. The button opens the system settings (every device has
 * them) to set up the network; the dialog stays until its owner cancels it when the connection
 * returns, or Back closes it.
 */
public class EtherNetDialog extends Dialog {

    public EtherNetDialog(Context context) {
        super(context, R.style.Dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ethernettip);
        findViewById(R.id.ethernet_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });
    }
}
