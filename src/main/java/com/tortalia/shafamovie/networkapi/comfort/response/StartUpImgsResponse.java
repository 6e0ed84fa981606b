/*
 * Response collecting StartUpBean entries plus a ';'-joined string of their URLs, built up as each
 * entry is added.
 */
package com.tortalia.shafamovie.networkapi.comfort.response;

import com.request.base.api.json.BaseResponse;
import com.tortalia.shafamovie.request.bean.StartUpBean;

import java.util.ArrayList;
import java.util.List;

public class StartUpImgsResponse extends BaseResponse {

    private static final long serialVersionUID = -9127629186981821439L;

    private ArrayList<StartUpBean> mUrlBeans = new ArrayList<StartUpBean>();
    private StringBuffer mUrls = new StringBuffer();

    /**
     * Skips null; otherwise stores the bean and appends its URL plus ';', so adding a then b
     * leaves "a;b;" in the buffer.
     */
    public void addImgUrlBean(StartUpBean urls) {
        if( urls != null ) {
            mUrlBeans.add(urls);
            mUrls.append(urls.getUrl()).append(";");
        }
    }

    public List<StartUpBean> getImgUrls() {
        return mUrlBeans;
    }

    /**
     * Deletes the trailing ';' from the buffer itself before returning, turning "a;b;" into "a;b";
     * an empty buffer gives "".
     */
    public String getUrlStrings() {
        return (mUrls.length() > 0 ? mUrls.deleteCharAt(mUrls.length() - 1).toString() : "");
    }

}
