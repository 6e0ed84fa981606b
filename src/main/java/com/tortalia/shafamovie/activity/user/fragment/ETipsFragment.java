package com.tortalia.shafamovie.activity.user.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.activity.main.ui.BaseFragment;
import com.tortalia.shafamovie.request.RequestManager;
import com.tortalia.shafamovie.request.response.GetQRResponse;
import com.tortalia.shafamovie.utils.ImageLoaderUtil;
import com.request.base.api.json.ResponseListener;

/**
 * Feedback page: shows the QR code that leads to the feedback form for this user. The code is
 * fetched each time the view is created; when it cannot be had, the default picture and a tip
 * are shown instead.
 */
@SuppressLint("ValidFragment")
public class ETipsFragment extends BaseFragment {

    private ImageView mQrCodeImg;

    public ETipsFragment() {
    }

    public ETipsFragment(String tag) {
        this.tagName = tag;
    }

    private ResponseListener<GetQRResponse> onGetQrCodeListener = new ResponseListener<GetQRResponse>() {
        @Override
        public void onResponse(GetQRResponse result) {
            // Nothing is shown once the fragment has left its activity.
            if (getActivity() == null) {
                return;
            }
            if (result != null && !TextUtils.isEmpty(result.getQrUrl())) {
                ImageLoaderUtil.displayWithDefaultImg(result.getQrUrl(), mQrCodeImg, R.drawable.default_square);
            } else {
                showQrCodeError();
            }
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onError(VolleyError error) {
            if (getActivity() != null) {
                showQrCodeError();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_tips_fragment, null);
        mQrCodeImg = (ImageView) view.findViewById(R.id.tips_qr_code);
        RequestManager.getTipsQRcode(onGetQrCodeListener);
        return view;
    }

    private void showQrCodeError() {
        mQrCodeImg.setImageResource(R.drawable.default_square);
        showToast(getString(R.string.tips_feed_error), Toast.LENGTH_SHORT);
    }
}
