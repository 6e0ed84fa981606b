/*
 * Wraps a TelevisionBrifBean and only exposes it when the bean carries a movie id.
 */
package com.tortalia.shafamovie.request.response;

import android.text.TextUtils;

import com.tortalia.shafamovie.request.bean.TelevisionBrifBean;
import com.request.base.api.json.BaseResponse;

public class SeriesInfoResponse extends BaseResponse {

    private static final long serialVersionUID = -6578730749053691888L;

    public TelevisionBrifBean getTelevisionBean() {
        // A bean with a null or empty movie id counts as absent, so callers must handle a null
        // return.
        if (mTelevisionBean == null || TextUtils.isEmpty(mTelevisionBean.getMovieId())) {
            return null;
        }
        return mTelevisionBean;
    }

    public void setTelevisionBean(TelevisionBrifBean televisionBean) {
        mTelevisionBean = televisionBean;
    }

    private TelevisionBrifBean mTelevisionBean;
}
