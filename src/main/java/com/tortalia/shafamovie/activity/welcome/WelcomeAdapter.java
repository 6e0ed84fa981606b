/*
 * Supplies the welcome ViewPager's pages in one of three modes, chosen by the type passed to the
 * constructor. Type 1 loads each StartUpBean's URL through ImageLoaderUtil; type 2 decodes, for
 * each URL, the cached file named by its MD5; type 3 shows one page with the default startup
 * drawable. Each page is a newly inflated view, which instantiateItem adds to the pager and
 * returns as the page key.
 */
package com.tortalia.shafamovie.activity.welcome;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.tortalia.shafamovie.MyApplication;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.request.bean.StartUpBean;
import com.tortalia.shafamovie.utils.ImageLoaderUtil;
import com.tortalia.shafamovie.utils.Utils;

import java.io.File;
import java.util.List;

public class WelcomeAdapter extends PagerAdapter {

    private Context mContext;
    private List<StartUpBean> mMovieList;
    /**
     * Only the list that matches the constructor's type is set; the other stays null.
     */
    private int mType;// 1:网络获取启动图;2:从本地获取启动图;3:默认启动图
    private List<String> mImageUrls;
    private int mResource;

    public WelcomeAdapter(Context context, List<StartUpBean> movieList, int type) {
        this.mContext = context;
        this.mMovieList = movieList;
        this.mType = type;
    }

    public WelcomeAdapter(WelcomeActivity context, List<String> imageUrls, int type) {
        this.mContext = context;
        this.mImageUrls = imageUrls;
        this.mType = type;
    }

    public WelcomeAdapter(WelcomeActivity context, int resource, int type) {
        this.mContext = context;
        this.mResource = resource;
        this.mType = type;
    }

    @Override
    public int getCount() {

        // An unknown type counts as one page.
        int c = 1;
        if (mType == 1) {
            c = mMovieList.size();
        } else if (mType == 2) {
            c = mImageUrls.size();
        } else if (mType == 3) {
            c = 1;
        }
        return c;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself, so identity is the match.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(View container, int position) {

        // A new view is inflated for each page; destroyItem removes it again.
        View v = LayoutInflater.from(mContext).inflate(R.layout.viewpage_welcome, null);
        ImageView imageView = (ImageView) v.findViewById(R.id.viewpage_welcome_itme);
        if (mType == 1) {
            ImageLoaderUtil.displayImage(mMovieList.get(position).getUrl(), imageView);
        } else if (mType == 2) {
            String url = mImageUrls.get(position);
            printE("url:" + url);
            // Same MD5 naming as the activity's downloads, so the path points at the file the
            // activity checked.
            String fileName = Utils.generateMD5(mImageUrls.get(position));
            printE("adapter.fileName.MD5:" + fileName);
            String filePath = MyApplication.mCacheDir + fileName;
            printf("filePath:" + filePath);
            File file = new File(filePath);
            printf("file.exist:" + file.exists());
            Bitmap b = Utils.getBitmapByPath(filePath);
            // If decoding fails, the page stays blank rather than falling back to the default
            // image.
            if (b != null) {
                imageView.setImageBitmap(b);
            }
        } else if (mType == 3) {
            // Always the default_startup drawable, set as the background, whatever resource the
            // constructor received.
            imageView.setBackgroundResource(R.drawable.default_startup);
        }

        ((ViewPager) container).addView(v);
        return v;

    }

    private void printE(String s) {
        Log.e("WelcomeActivity", s);
    }

    private void printf(String s) {
        Log.d("WelcomeActivity", s);
    }


}
