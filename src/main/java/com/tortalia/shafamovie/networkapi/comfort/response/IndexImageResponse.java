/*
 * Response payload holding the movie entries list; movieBeans has no initializer, so it stays null
 * until something assigns it.
 */
package com.tortalia.shafamovie.networkapi.comfort.response;

import com.request.base.api.json.BaseResponse;

import java.util.List;

public class IndexImageResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;
    public List<IndexMovieBean> movieBeans;
}
