/*
 * Supplies the pages of the welcome screen's ViewPager from one of three sources, chosen by mType.
 * Type 1 is a list of StartUpBean entries whose URLs are loaded through ImageLoaderUtil. Type 2 is
 * a list of URL strings whose images are read from the app cache directory, each file named by the
 * MD5 of its URL. Type 3 is a single built-in drawable. getCount and instantiateItem branch on the
 * same mType, so the type passed must match the constructor used.
 */
package com.tortalia.shafamovie.welcome;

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

/**
 * @ClassName: WelcomeAdapter
 * @Description:欢迎界面自定义Adapter
 */
public class WelcomeAdapter extends PagerAdapter {

    private Context mContext; // 上下文
    private List<StartUpBean> mMovieList; // 数据库中的启动图集合
    private List<String> mImageUrls; // 后台url的集合
    private int mResource; // 本地默认图片
    /**
     * Each constructor sets only one of the three source fields, so mType decides which field the
     * other methods may read.
     */
    private int mType; // 集合类型 1数据库中的启动图集合 2后台url的集合 3本地默认图片

    /**
     * @Description:将数据库和后台url集合、第一次打开软件默认图3中图片分别初始化
     */
    public WelcomeAdapter(Context context, List<StartUpBean> list, int type) {
        mContext = context;
        mMovieList = list;
        mType = type;
    }

    public WelcomeAdapter(WelcomeActivity context, int resource, int type) {
        mContext = context;
        mResource = resource;
        mType = type;
    }

    public WelcomeAdapter(WelcomeActivity context, List<String> list, int type) {
        mContext = context;
        mImageUrls = list;
        mType = type;
    }

    private void printE(String value) {
        Log.e("WelcomeActivity", value);
    }

    private void printf(String value) {
        Log.d("WelcomeActivity", value);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        // Starts at 1, so a type outside 1 to 3 still yields one page. Types 1 and 2 require the
        // matching list to be non-null.
        int count = 1;
        if (mType == 1) {
            count = mMovieList.size();
        } else if (mType == 2) {
            count = mImageUrls.size();
        } else if (mType == 3) {
            count = 1;
        }
        return count;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // Inflated without a parent and added to the container by hand below. The returned view is
        // the key that isViewFromObject compares by identity.
        View view = LayoutInflater.from(mContext).inflate(R.layout.viewpage_welcome, null);
        ImageView itmeIv = (ImageView) view.findViewById(R.id.viewpage_welcome_itme);

        if (mType == 1) {
            ImageLoaderUtil.displayImage(mMovieList.get(position).getUrl(),
                itmeIv);
        } else if (mType == 2) {
            printE("url:" + mImageUrls.get(position));
            // The cache file name is the MD5 of the URL, appended directly to mCacheDir. When
            // getBitmapByPath returns null, the ImageView is left with no image.
            String fileName = Utils.generateMD5(mImageUrls.get(position));
            printE("adapter.fileName.MD5:" + fileName);
            String filePath = MyApplication.mCacheDir + fileName;
            printf("filePath:" + filePath);
            printf("file.exist:" + new File(filePath).exists());
            Bitmap bitmap = Utils.getBitmapByPath(filePath);
            if (bitmap != null) {
                itmeIv.setImageBitmap(bitmap);
            }
        } else if (mType == 3) {
            // Sets the background rather than the image source, so the drawable is stretched to
            // the view's bounds.
            itmeIv.setBackgroundResource(R.drawable.default_startup);
        }
        ((ViewPager) container).addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // The key returned by instantiateItem is the page view itself, so identity is enough.
        return arg0 == arg1;
    }

}
