/*
 * Tracks a page index over a number of items split into fixed-size pages. The page count is worked
 * out once in the constructor, and nextPage and previousPage keep the index between 0 and the last
 * page index.
 */
package com.tortalia.shafamovie.activity.main.ui;

public class FlipManager {
    private int mTotalCount;//总集数
    private int mCurrentPage = 0;//当前页底标
    private int mCountPerPage;//每页集数
    private int mRealTotalPage;//真正的总页数
    private int mIndicatorPage;//真正的最大页底标

    public FlipManager(int totalCount, int countPerPage) {
        mTotalCount = totalCount;
        mCountPerPage = countPerPage;
        // A countPerPage of zero or less falls back to 10, but only for the page arithmetic below;
        // mCountPerPage keeps the value that was passed in.
        if (countPerPage <= 0) {
            countPerPage = 10;
        }
        // Rounds the page count up: 25 items at 10 per page give 3 pages and a last index of 2,
        // while 20 items give 2 pages.
        if (mTotalCount % countPerPage == 0) {
            //真正的总页数
            mRealTotalPage = 0 + mTotalCount / countPerPage;
        } else {
            mRealTotalPage = 0 + mTotalCount / countPerPage + 1;
        }
        //真正最大页面索引
        mIndicatorPage = mRealTotalPage - 1;
    }

    public void nextPage() {
        if (mCurrentPage < mIndicatorPage) {
            mCurrentPage += 1;
        }
    }

    public void previousPage() {
        if (mCurrentPage != 0) {
            mCurrentPage -= 1;
        }
    }

    public int getCurrentPageNum() {
        return mCurrentPage;
    }

    public int getCountPerPage() {
        return mCountPerPage;
    }
    
    public int getTotalCount() {
    	return mTotalCount;
    }

    public int getRealTotalPageNum() {
        return mRealTotalPage;
    }

    public boolean hasNext() {
        // Compares against the last page index computed in the constructor, which is -1 when there
        // are no items.
        return mCurrentPage != mIndicatorPage;
    }

    public boolean hasPrevious() {
        return mCurrentPage != 0;
    }

}
