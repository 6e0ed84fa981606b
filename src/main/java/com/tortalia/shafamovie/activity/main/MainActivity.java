/*
 * Runs the home screen of a remote-driven app, made of a row of titles, a second-level list for
 * each title and a content frame that shows one fragment per list item. Startup chains its
 * requests through their onFinish callbacks: the update check, then the app list, the marquee
 * messages and the titles, after which showAllTypes creates the Transformer in the title state.
 * onKeyDown sends D-pad keys to the Transformer as WHAT_KEYEVENT messages, and the three inner
 * states move focus between the apps button, the titles and the list. Selecting a title clears and
 * reloads the list, and selecting an item hides the previous fragment and shows the next. mHandler
 * serves the clock, the marquee and update errors, while a one-second timer counts idle time.
 */
package com.tortalia.shafamovie.activity.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Tools;
import com.android.volley.VolleyError;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.activity.apps.ApkListActivity;
import com.tortalia.shafamovie.activity.base.BaseActivity;
import com.tortalia.shafamovie.activity.main.adapter.SecondMenuAdapter;
import com.tortalia.shafamovie.activity.main.epg.OldChannelHolder;
import com.tortalia.shafamovie.activity.main.ui.BaseFragment;
import com.tortalia.shafamovie.activity.main.ui.HomeLiveTelecastFragment;
import com.tortalia.shafamovie.activity.main.ui.HomeMovieFragment;
import com.tortalia.shafamovie.activity.main.ui.HomeTelevisionFragment;
import com.tortalia.shafamovie.activity.main.ui.TvMarqueeText;
import com.tortalia.shafamovie.activity.main.ui.TypeContainer;
import com.tortalia.shafamovie.activity.search.MyListView;
import com.tortalia.shafamovie.activity.search.SearchFragment;
import com.tortalia.shafamovie.activity.user.fragment.AccountFragment;
import com.tortalia.shafamovie.activity.user.fragment.CPlayFragment;
import com.tortalia.shafamovie.activity.user.fragment.DAboutUsFragment;
import com.tortalia.shafamovie.activity.user.fragment.ETipsFragment;
import com.tortalia.shafamovie.activity.window.OutLoginDialog;
import com.tortalia.shafamovie.broadcst.TimeReceiver;
import com.tortalia.shafamovie.data.DataManager;
import com.tortalia.shafamovie.request.RequestManager;
import com.tortalia.shafamovie.request.bean.HomeMenuBean;
import com.tortalia.shafamovie.request.bean.HomeMessage;
import com.tortalia.shafamovie.request.bean.HomeSecondMenuBean;
import com.tortalia.shafamovie.request.bean.NewChannelBean;
import com.tortalia.shafamovie.request.response.ApkInfoResponse;
import com.tortalia.shafamovie.request.response.GetPlayedRecordResponse;
import com.tortalia.shafamovie.request.response.HomeMenuListResponse;
import com.tortalia.shafamovie.request.response.HomeMessageResponse;
import com.tortalia.shafamovie.request.response.HomeSecondMenuListResponse;
import com.tortalia.shafamovie.request.response.NewChannelsResponse;
import com.tortalia.shafamovie.request.response.UpdateInfoResponse;
import com.tortalia.shafamovie.statemachine.IState;
import com.tortalia.shafamovie.statemachine.Transformer;
import com.tortalia.shafamovie.utils.Utils;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.request.base.api.download.manager.DownloadManager;
import com.request.base.api.download.manager.DownloadTask;
import com.request.base.api.download.manager.DownloadTaskListener;
import com.request.base.api.json.ResponseListener;
import com.request.base.api.tools.AppTools;

import java.io.File;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity implements HomeTelevisionFragment.onBackself,HomeMovieFragment.Backself,CPlayFragment.onKeyDownBack,DAboutUsFragment.OnBackListener,AccountFragment.OnBackListener,SearchFragment.OnBackListener {
    /**
     * Drives the idle counter. onCreate schedules task on it to run every second after a
     * one-second delay.
     */
    Timer timer;
    protected static final String TAG = MainActivity.class.getSimpleName();
    private TypeContainer mTypeContainerLayout;

    /**
     * Key state machine. It stays null until the titles arrive in showAllTypes. Until then
     * onKeyDown passes D-pad keys to the default handling and the title focus listener does
     * nothing.
     */
    private Transformer mTransformer;

    private FrameLayout mContentLayout;

    /**
     * Checked by handler before it auto-advances the second menu. Title clicks, title selection,
     * onResume and onPause set it to false.
     */
    private boolean isNeedChange = false;

    private TextView mTimeTxt;//时间
    private TextView mDateTxt;
    private TextView mWeekTxt;

    /**
     * Receives the system minute tick. It is created with mHandler and registered in onCreate, and
     * unregistered in onDestroy.
     */
    private TimeReceiver mTimeReceiver;

    private TvMarqueeText newMessages;
    private MyListView mSecondMenuListView;

    /**
     * Content fragments built by showSecondMenu, one for each list item whose type is not 9.
     * jump2Fragment picks from it by list position.
     */
    private List<BaseFragment> mFragments = new ArrayList<BaseFragment>();
    /**
     * Tags of ordinary-menu fragments already added to the content frame. jump2Fragment shows a
     * fragment whose tag is present and adds it otherwise. It is cleared together with mFragments
     * each time a new second menu is built.
     */
    private Map<String, String> mOldFragmentMaps = new HashMap<String, String>();
    /**
     * Same bookkeeping for the single live fragment, keyed by mLiveCastTag. showNewChannelList
     * clears it, so the next selection adds the new live fragment again.
     */
    private Map<String, String> mNewFragmentMaps = new HashMap<String, String>();
    /**
     * Tag of the fragment shown last, used by the next selection to find and hide it.
     * showSecondMenu resets it to empty so the next selection does not look up a fragment of the
     * previous menu.
     */
    private String mFormerTag;

    /**
     * Title whose second menu is loading or shown. getSecondMenuData sets it before starting any
     * request, so callbacks and key handlers always read the most recent title.
     */
    private HomeMenuBean mCurrentTitleBean;

    /**
     * Channels from the last new-live response. The selection listener maps a list position to a
     * channel through this list.
     */
    private List<NewChannelBean> mNewChannels;

    private SecondMenuAdapter mSecondMenuAdapter;

    /**
     * Last second-menu list received from the server for an ordinary title.
     */
    private List<HomeSecondMenuBean> mAllSecondMenus;

    /**
     * Fragment last chosen by jump2Fragment. Clicks, list focus and onRestart all act on it.
     */
    private BaseFragment mCurrentFragment;

    /**
     * One fragment serves every channel of a new-live title. It is rebuilt each time
     * showNewChannelList receives channels.
     */
    private HomeLiveTelecastFragment mNewLiveCastFragment;

    /**
     * Fixed tag under which the live fragment is kept in mNewFragmentMaps and remembered in
     * mFormerTag.
     */
    private String mLiveCastTag = "123456";

    /**
     * The three key states. The same instances are reused for every transition and compared by
     * their simple class names.
     */
    private QuickLinkStatus quickLinkStatus = new QuickLinkStatus();
    private TitleListStatus titleListStatus = new TitleListStatus();
    private ContentStatus contentStatus = new ContentStatus();


    /**
     * Index of the next marquee message. showMessage wraps it to 0 once it reaches the list size.
     */
    private int mCurrentMsgIndex = 0;
    /**
     * Second-menu position. Each selection updates it, and it is zeroed when a title loads without
     * keeping its position. When the list is rebuilt with isReset, it is handed to resetSection.
     */
    private int mCurrentSelectedPosition = 0;

    /**
     * Set first thing in onDestroy. Fragment switches check it and return before they hide or
     * commit anything.
     */
    private boolean isDestroy;

    private int mOffsetY;

    /**
     * WHAT_KEYEVENT is shared by three uses: key messages to the state machine, the clock refresh
     * in mHandler and the idle tick in handler. EXIT ends the activity and is sent EXIT_TIMEOUT ms
     * (3000) after a forced-upgrade error toast.
     */
    private static final int WHAT_KEYEVENT = 1;
    private static final int EXIT = 17;
    private static final int EXIT_TIMEOUT = 3 * 1000;
    private static final int idletimeline = 1000;

    /**
     * Marquee messages. The field stays null until getMessages gets a response.
     */
    private List<HomeMessage> mHomeMessages;

    /**
     * Called for an empty history title. The visibility check keeps the change to a real
     * transition.
     */
    public void showNorecordsImg() {
        if (Norecords.getVisibility() == (View.INVISIBLE)) {
            Norecords.setVisibility(View.VISIBLE);
        }
    }

    private RelativeLayout content_details;

    /**
     * Called on each title selection, so the image from an empty history does not stay under other
     * titles.
     */
    public void hideNorecordsImg() {
        if (Norecords.getVisibility() == (View.VISIBLE)) {
            Norecords.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Main-thread handler that is also passed to the time receiver and the download manager. Code
     * 1 refreshes the clock and code 2 shows the next message. Error codes 11 to 16 each show a
     * toast, and during a forced upgrade the toast is followed by EXIT three seconds later.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case WHAT_KEYEVENT:
                    resetTimes();
                    break;
                // Code 2 comes from the marquee listener once a message has finished scrolling,
                // and it rotates to the next message.
                case 2:
                    showMessage();
                    break;
                case EXIT:
                    finish();
                    break;
                case MSG_CONNECT_TIMEOUT:
                    // mIsForce comes from the last update dialog. It starts as true, so an error
                    // before any dialog is treated as forced.
                    if (mIsForce) {
                        showToast("\u8fde\u63a5\u8d85\u65f6,\u5373\u5c06\u9000\u51fa\u5e94\u7528.", Toast.LENGTH_LONG);
                        mHandler.sendEmptyMessageDelayed(EXIT, EXIT_TIMEOUT);
                    } else {
                        showToast("\u8fde\u63a5\u8d85\u65f6,\u5347\u7ea7\u5931\u8d25.", Toast.LENGTH_LONG);
                    }
                    break;
                case MSG_NETWORK_ERROR:
                    if (mIsForce) {
                        showToast("\u7f51\u7edc\u9519\u8bef,\u5373\u5c06\u9000\u51fa\u5e94\u7528.", Toast.LENGTH_LONG);
                        mHandler.sendEmptyMessageDelayed(EXIT, EXIT_TIMEOUT);
                    } else {
                        showToast("\u7f51\u7edc\u9519\u8bef,\u5347\u7ea7\u5931\u8d25.", Toast.LENGTH_LONG);
                    }
                    break;
                case MSG_NO_SPACE:
                    if (mIsForce) {
                        showToast("SD \u65e0\u7a7a\u95f4,\u5373\u5c06\u9000\u51fa\u5e94\u7528.", Toast.LENGTH_LONG);
                        mHandler.sendEmptyMessageDelayed(EXIT, EXIT_TIMEOUT);
                    } else {
                        showToast("SD \u65e0\u7a7a\u95f4,\u5347\u7ea7\u5931\u8d25.", Toast.LENGTH_LONG);
                    }
                    break;
                case MSG_URL_UNREACHABLE:
                    if (mIsForce) {
                        showToast("\u4e0b\u8f7d\u5730\u5740\u4e0d\u53ef\u8fbe,\u5373\u5c06\u9000\u51fa\u5e94\u7528.", Toast.LENGTH_LONG);
                        mHandler.sendEmptyMessageDelayed(EXIT, EXIT_TIMEOUT);
                    } else {
                        showToast("\u4e0b\u8f7d\u5730\u5740\u4e0d\u53ef\u8fbe,\u5347\u7ea7\u5931\u8d25.", Toast.LENGTH_LONG);
                    }
                    break;
                case MSG_FILE_NOT_FOUND:
                    if (mIsForce) {
                        showToast("\u7f51\u7edc\u6587\u4ef6\u4e0d\u5b58\u5728,\u5373\u5c06\u9000\u51fa\u5e94\u7528.", Toast.LENGTH_LONG);
                        mHandler.sendEmptyMessageDelayed(EXIT, EXIT_TIMEOUT);
                    } else {
                        showToast("\u7f51\u7edc\u6587\u4ef6\u4e0d\u5b58\u5728,\u5347\u7ea7\u5931\u8d25.", Toast.LENGTH_LONG);
                    }
                    break;
                case MSG_OTHER_NETWORK_ERROR:
                    if (mIsForce) {
                        showToast("\u5176\u5b83\u7f51\u7edc\u9519\u8bef,\u5373\u5c06\u9000\u51fa\u5e94\u7528.", Toast.LENGTH_LONG);
                        mHandler.sendEmptyMessageDelayed(EXIT, EXIT_TIMEOUT);
                    } else {
                        showToast("\u5176\u5b83\u7f51\u7edc\u9519\u8bef,\u5347\u7ea7\u5931\u8d25.", Toast.LENGTH_LONG);
                    }
                    break;
                // Reached for download status 3. The file already on disk is installed only if its
                // package name and signatures match this app. Otherwise it is deleted and reported
                // as MSG_OTHER_NETWORK_ERROR, which in forced mode also exits.
                case INSTALL_DEFAULT_APP:
                    print("DOWNLOAD INSTALL_DEFAULT_APP.");
                    // Builds the path the same way the download task was given it, from
                    // getInstalledPath plus the fixed file name.
                    File defaultApk = new File(getInstalledPath() + fileName);
                    if (isSameSignedPackage(defaultApk)) {
                        AppTools.installLoadedApkFile(MainActivity.this, defaultApk);
                    } else {
                        Utils.delFile(getInstalledPath() + fileName);
                        mHandler.sendEmptyMessage(MSG_OTHER_NETWORK_ERROR);
                    }
                    break;
                // Code 102 only shows a toast. The download goes on in the background.
                case SHOW_PROGRESS_BAR:
                    showToast("\u540e\u53f0\u4e0b\u8f7d\u4e2d.", Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

    /**
     * Handed to every content fragment. It points the list's right focus at the view id a fragment
     * reports. When the id is 0 or the fragment's menu is gone, it points back at the list itself,
     * so Right from the list either reaches that view or stays on the list.
     */
    private BaseFragment.ISecondMenuListener mISecondMenuListener = new BaseFragment.ISecondMenuListener() {

        @Override
        public void onSecondMenuVisiable(int menuId) {
            Tools.logD(TAG, "nextFocusRight:" + menuId);
            if (menuId != 0) {
                mSecondMenuListView.setNextFocusRightId(menuId);
            } else {
                mSecondMenuListView.setNextFocusRightId(mSecondMenuListView.getId());
            }
        }

        @Override
        public void onSecondMenuGone() {
            Tools.logD(TAG, "nextFocusRight:gone");
            mSecondMenuListView.setNextFocusRightId(mSecondMenuListView.getId());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the window's pixel format before the content view is set.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        timer = new Timer();
        setContentView(R.layout.activity_main);
        // From one second after creation, the timer task adds 1 to idletime once per second.
        timer.schedule(task,1000,1000);
        mOffsetY = 0;
        mTypeContainerLayout = (TypeContainer) findViewById(R.id.title_list);
        // Title click and title selection both reload the second menu. Focus on the title row puts
        // the state machine back into the title state.
        mTypeContainerLayout.setOnTitleItemClickListener(mOnTitleItemClickListener);
        mTypeContainerLayout.setOnItemChangedListener(mOnItemSelectedListener);
        mTypeContainerLayout.setOnFocusChangeListener(onTitleFocusedListener);

        content_details = (RelativeLayout) findViewById(R.id.content_details);
        // Norecords must be found before any title loads, because showSecondMenu and every title
        // selection change its visibility.
        Norecords = findViewById(R.id.Norecords);

        mContentLayout = (FrameLayout) findViewById(R.id.content_frame);

        mSecondMenuListView = (MyListView) findViewById(R.id.second_menu_list);

        // The list handles D-pad keys itself through onKeyListener. Selecting an item swaps the
        // content fragment, and a click or Right passes focus into the content.
        mSecondMenuListView.setOnItemSelectedListener(onSecondMenuItemSelectedListener);
        mSecondMenuListView.setOnItemClickListener(onItemClickListener);
        mSecondMenuListView.setOnKeyListener(onKeyListener);
        mSecondMenuListView.setOnFocusChangeListener(onSecondMenuFocusChangedListener);

        newMessages = (TvMarqueeText) findViewById(R.id.new_messages);
        // When a message has scrolled through, the listener posts code 2 so the next message is
        // shown.
        newMessages.setmOnTextScrollOverListener(mOnTextScrollOverListener);

        mTimeTxt = (TextView) findViewById(R.id.settings_time);
        mDateTxt = (TextView) findViewById(R.id.settings_date);
        mWeekTxt = (TextView) findViewById(R.id.settings_week);
        // The receiver is handed mHandler, which already exists because it is a field initializer.
        regDateTimeReceiver();

        // Finds the apps button. This must run before checkNewVersion, because that request chain
        // ends in getAllApks, which sets the button's visibility.
        registListeners();

        mDownloadMgr = DataManager.getInstance().getDownloadManager();
        // Gives the shared download manager this activity's handler.
        mDownloadMgr.setHandler(mHandler);

        // Starts the startup chain: update check, then apps, messages and titles, each started
        // from the previous request's onFinish.
        checkNewVersion();
    }

    private TvMarqueeText.OnTextScrollOverListener mOnTextScrollOverListener = new TvMarqueeText.OnTextScrollOverListener() {
        @Override
        public void onTextScrollEnd() {
            mHandler.sendEmptyMessage(2);
        }
    };

    /**
     * Shows one message and then advances the index. The size check wraps the index when it
     * reaches the end or the list has shrunk; for example, with 3 messages, index 3 becomes 0 and
     * the first message shows again. A missing or empty list sets the marquee text to empty.
     */
    private void showMessage() {
        if (mHomeMessages == null || mHomeMessages.size() == 0) {
            newMessages.setText("");
        } else {
            if (mHomeMessages.size() <= mCurrentMsgIndex) {
                mCurrentMsgIndex = 0;
            }

            HomeMessage msg = mHomeMessages.get(mCurrentMsgIndex);

            resetMessages(msg.getTitle());
            mCurrentMsgIndex++;
        }
    }

    private TypeContainer.OnTitleItemClickListener mOnTitleItemClickListener = new TypeContainer
            .OnTitleItemClickListener() {
        @Override
        public void OnTitleItemClick(int position, HomeMenuBean bean) {
            // A click reloads the clicked title's menu. Because isResetPosition is false, the list
            // position restarts at 0.
            print("selected Type name:" + bean.getName() + " " + bean.getType());
            switch (bean.getType()) {
                case 8:
                    isNeedChange = false;
                    break;
                case 3699:
                    isNeedChange = false;
                    break;
                default:
                    isNeedChange = false;
                    break;
            }

            getSecondMenuData(bean, false);
        }
    };

    private TypeContainer.OnTitleItemSelectedListener mOnItemSelectedListener = new TypeContainer
            .OnTitleItemSelectedListener() {
        @Override
        public void onItemSelected(int position, HomeMenuBean bean) {
            // Hides the no-records image first, so it does not carry over from a history title to
            // the next title.
            hideNorecordsImg();
            switch (bean.getType()) {
                case 8:
                    isNeedChange = false;
                    break;
                case 3699:
                    isNeedChange = false;
                    break;
                default:
                    isNeedChange = false;
                    break;
            }
            getSecondMenuData(bean, false);
        }
    };

    /**
     * Focus that reaches the titles without a state change (Left or Up from the list, Back) puts
     * the key state machine in the title state, so Left and Right move the titles again.
     */
    private View.OnFocusChangeListener onTitleFocusedListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus && mTransformer != null
                    && !TitleListStatus.class.getSimpleName().equals(mTransformer.getCurrentStatues())) {
                mTransformer.transformTo(titleListStatus);
            }
        }
    };


    /**
     * Appends two local titles, type 3699 and then type 3670, to the end of the server's list.
     * This changes the very list the response returned. A null or empty list only shows a toast
     * and leaves mTransformer unset, so the D-pad keys are never routed to the states.
     */
    private void showAllTypes(List<HomeMenuBean> titles) {
        if (titles != null && titles.size() != 0) {
            {
                HomeMenuBean hmb = new HomeMenuBean();
                hmb.setType(3699);
                hmb.setName("\u5feb\u6377");
                titles.add(hmb);
            }

            {
                HomeMenuBean hmb = new HomeMenuBean();
                hmb.setType(3670);
                hmb.setName("\u5386\u53f2\u8bb0\u5f55");
                titles.add(hmb);
            }

            mTypeContainerLayout.setGridLayoutAdapter(titles);
            mTypeContainerLayout.setOnItemChangedListener(mOnItemSelectedListener);
            // Created only here, so the state machine exists only once titles have arrived. Each
            // later call replaces it and starts again in the title state. The first title's menu
            // loads right after.
            mTransformer = new Transformer(titleListStatus);
            getSecondMenuData(titles.get(0), false);
        } else {
            showToast("\u6570\u636e\u83b7\u53d6\u5931\u8d25.", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Earlier fragments and new channels are dropped before the list is refilled. isSecondMenuEmpty
     * tells the title state whether the list can be entered.
     */
    private void showNewChannelList(String name, List<NewChannelBean> mChannels, boolean isReset) {
        // The old views go first, so no earlier content stays visible while the new list loads.
        mContentLayout.removeAllViews();
        for (BaseFragment f : mFragments) {
            FragmentTransaction mTransaction = getFragmentManager().beginTransaction();
            f.onDestroyView();
            mTransaction.remove(f);
        }
        mFragments.clear();
        mNewFragmentMaps.clear();
        // The shared new-channel store is emptied before it is refilled, so it holds only the
        // channels of this response.
        DataManager.getInstance().releaseNewChannels();
        mFragments = new ArrayList<BaseFragment>();
        mNewFragmentMaps = new HashMap<String, String>();
        if (mChannels == null || mChannels.size() == 0) {
            showToast("\u83b7\u53d6\u5931\u8d25:" + name, Toast.LENGTH_SHORT);
            mSecondMenuListView.setAdapter(null);
            isSecondMenuEmpty = true;
        } else {
            isSecondMenuEmpty = false;
            for (NewChannelBean bean : mChannels) {
                DataManager.getInstance().addNewChannel(bean);
            }
            // A new live fragment is built for each refill. Because the map was just cleared, the
            // first selection adds it to the frame under mLiveCastTag.
            mNewLiveCastFragment = new HomeLiveTelecastFragment(mLiveCastTag, mISecondMenuListener);
            mSecondMenuAdapter = new SecondMenuAdapter(MainActivity.this, mChannels, null);
            // With isReset, the saved position is handed over before the adapter is set, and focus
            // and highlight are applied afterwards. The list comes back at the same row and looks
            // focused.
            if (isReset) {
                mSecondMenuListView.resetSection(mCurrentSelectedPosition);
            }
            mSecondMenuListView.setAdapter(mSecondMenuAdapter);
            if (isReset) {
                mSecondMenuListView.requestFocus();
                resetMenuColor();
            }
        }
    }

    /**
     * Rebuilds the list for an ordinary, shortcut or history title. It clears the content frame,
     * the fragments, the tag map and the shared old-channel store, then creates content fragments
     * from the item types.
     */
    private void showSecondMenu(String parentName, List<HomeSecondMenuBean> allSecondMenus, boolean isReset) {
        // The tag is cleared, so the next selection does not look up a fragment of the previous
        // menu.
        mFormerTag = "";
        mContentLayout.removeAllViews();
        for (BaseFragment f : mFragments) {
            FragmentTransaction mTransaction = getFragmentManager().beginTransaction();
            f.onDestroyView();
            mTransaction.remove(f);
        }
        mFragments.clear();
        mOldFragmentMaps.clear();
        DataManager.getInstance().releaseOldChannels();
        mFragments = new ArrayList<BaseFragment>();
        mOldFragmentMaps = new HashMap<String, String>();
        if (allSecondMenus == null || allSecondMenus.size() == 0) {

            // An empty type 3670 title shows the no-records image instead of a toast. The name
            // check also keeps the toast away from any title whose name equals the fixed name
            // showAllTypes gives type 3670.
            if (mCurrentTitleBean.getType() == 3670) {
                showNorecordsImg();
            } else if (!parentName.equals("\u5386\u53f2\u8bb0\u5f55")) {
                showToast(parentName + "\u83b7\u53d6\u6570\u636e\u4e3a\u7a7a...", Toast.LENGTH_SHORT);
            }
            // An empty list keeps Center and Down on the titles, and the title state skips to the
            // next title instead.
            isSecondMenuEmpty = true;
            mSecondMenuListView.setAdapter(null);
        } else {
            isSecondMenuEmpty = false;
            HomeMovieFragment hmf;
            HomeTelevisionFragment hf;
            for (HomeSecondMenuBean bean : allSecondMenus) {
                print("addSecondMenu:" + bean.getName() + " -> " + bean.getType());
                // Types 1, 4, 5, 7, 8 and any unlisted type get a movie fragment, and 2, 3 and 6
                // get a television fragment. Type 9 gets no fragment. Type 7 also registers an
                // old-channel holder keyed by its video id, and onRestart checks the last played
                // channel against these holders.
                switch (bean.getType()) {
                    case 1:
                    case 4:
                    case 5:
                    case 8:
                        hmf = new HomeMovieFragment(bean, mISecondMenuListener);
                        hmf.setBackself(this);
                        mFragments.add(hmf);
                        break;
                    case 2:
                    case 3:
                    case 6:
                        hf = new HomeTelevisionFragment(bean, mISecondMenuListener, 0);
                        hf.setBackself(this);
                        mFragments.add(hf);
                        break;
                    case 7:
                        OldChannelHolder holder = new OldChannelHolder();
                        holder.setChannelInfo(bean);
                        DataManager.getInstance().addOldChannel(String.valueOf(bean.getVideoId()), holder);
                        hmf = new HomeMovieFragment(bean, mISecondMenuListener);
                        hmf.setBackself(this);
                        mFragments.add(hmf);
                        break;
                    // Type 9 items get no fragment. The fixed 3699 entries all carry type 9, and
                    // their selection goes to JumpShortcut instead of jump2Fragment.
                    case 9:
                        break;
                    default:
                        hmf = new HomeMovieFragment(bean, mISecondMenuListener);
                        hmf.setBackself(this);
                        mFragments.add(hmf);
                        break;
                }
            }
            mSecondMenuAdapter = new SecondMenuAdapter(MainActivity.this, allSecondMenus);
            // Same ordering as in showNewChannelList: the position is restored before the adapter,
            // and focus and highlight come after it.
            if (isReset) {
                mSecondMenuListView.resetSection(mCurrentSelectedPosition);
            }
            mSecondMenuListView.setAdapter(mSecondMenuAdapter);
            if (isReset) {
                mSecondMenuListView.requestFocus();
                resetMenuColor();
            }
        }
    }

    /**
     * Cache for getInstalledPath. Once set, it is returned without checking the directory again.
     */
    private String localPath = null;

    /**
     * Reads the installed version and the first underscore-separated part of the channel meta-data
     * value, then asks for update info; for example, a value a_b yields a. If the package info is
     * missing, the value is empty, the name lookup fails or the value splits into nothing (for
     * example only underscores), the update check is skipped and getAllApks runs at once.
     */
    private void checkNewVersion() {
        PackageInfo pkgInfo = AppTools.getApkInfo(this);
        if (pkgInfo == null) {
            getAllApks();
        } else {
            String finalChannel = null;
            try {
                ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                String channelName = ai.metaData.getString("UMENG_CHANNEL");
                if (!TextUtils.isEmpty(channelName)) {
                    String channels[] = channelName.split("_");
                    if (channels != null && channels.length != 0) {
                        finalChannel = channels[0];
                    } else {
                        getAllApks();
                        return;
                    }
                } else {
                    getAllApks();
                    return;
                }

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                getAllApks();
                return;
            }
            // If the server's version code is above the installed one, the upgrade dialog opens
            // and the new version name is recorded. onFinish continues the startup chain, so the
            // dialog does not hold up the remaining requests.
            RequestManager.getUpdateInfoNew(pkgInfo.versionName, pkgInfo.versionCode, finalChannel, new ResponseListener<UpdateInfoResponse>() {

                @Override
                public void onResponse(UpdateInfoResponse result) {
                    if (result != null) {
                        int versionCode = AppTools.getVersionCode(MainActivity.this);
                        if (result.getVersionCode() > versionCode) {
                            showUpDialog(result.getRemark(), result.getDownloadURL(), result.getVersionCode(), result.getIsForce());
                            DataManager.getInstance().setNewVersion(result.getVersionName());
                        }
                    }

                }

                @Override
                public void onError(VolleyError error) {

                }

                @Override
                public void onFinish() {
                    getAllApks();
                }
            });
        }
    }

    /**
     * Fixed file name, so every download writes to, and every check reads, the same file in the
     * install directory.
     */
    private static String fileName = "shafamovie.apk";

    private static String defaultPath = "/data/data/com.tortalia.shafamovie/";

    /**
     * Chooses the directory for the update file: the external cache dir, else the parent of the
     * image loader's cache dir, else the fixed app data path. A directory that exists or can be
     * created is cached with a trailing separator. A null directory returns the fixed path without
     * caching it, so the lookup is tried again on the next call.
     */
    private String getInstalledPath() {
        if (!TextUtils.isEmpty(localPath)) {
            return localPath;
        }

        File path = this.getExternalCacheDir();
        if (path == null) {
            path = StorageUtils.getIndividualCacheDirectory(this).getParentFile();
        }

        if (path == null) {
            return defaultPath;
        } else if (path.exists()) {
            localPath = path.getAbsolutePath() + File.separator;
            return localPath;
        } else {
            if (path.mkdirs()) {
                localPath = path.getAbsolutePath() + File.separator;
                return localPath;
            } else {
                localPath = defaultPath;
                return localPath;
            }
        }
    }

    /**
     * Whether the offered upgrade is mandatory. Each dialog sets it, and the error cases of
     * mHandler read it.
     */
    private boolean mIsForce = true;

    /**
     * The dialog cannot be dismissed by Back. Cancel on a forced upgrade finishes the activity.
     * Confirm compares the version code of the file already on disk with the server's: -1 means
     * there is no readable file, so a download starts. An equal or newer file signed like this app
     * installs at once. Any other file, including a newer one with different signatures, is
     * deleted and downloaded again.
     */
    public void showUpDialog(String content, String url, int version, boolean isForce) {
        mIsForce = isForce;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.upapk_title);
        builder.setMessage(R.string.upapk_content);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        try {
                            // For example, with server version 12, a file of version 12 with
                            // matching signatures installs at once, while a file of version 11 is
                            // deleted and fetched again.
                            int versioncode = AppTools.apkInfo(getInstalledPath() + fileName, MainActivity.this);
                            if (versioncode >= version && isSameSignedPackage(new File(getInstalledPath() + fileName))) {
                                print("\u5df2\u4e0b\u8f7d\u7684 >= \u670d\u52a1\u5668,\u5b89\u88c5.");
                                AppTools.installLoadedApkFile(MainActivity.this, new File(getInstalledPath() + fileName));
                                dialog.dismiss();
                                finish();
                            } else if (versioncode == -1) {//未下载，则开始下载
                                print("\u672a\u4e0b\u8f7d,\u5219\u5f00\u59cb\u4e0b\u8f7d.");
                                // The delete also runs when the code is -1, so an unreadable file
                                // under the same name is removed before the task writes there.
                                Utils.delFile(getInstalledPath() + fileName);
                                DownloadTask downloadtask = new DownloadTask(MainActivity.this, mDownloadMgr, url, fileName, getInstalledPath(), mDownloadTaskListener);
                                mDownloadMgr.addTask(downloadtask);
                                dialog.dismiss();
                                showToast("\u540e\u53f0\u4e0b\u8f7d\u4e2d.");
                            } else {
                                print("\u5df2\u7ecf\u4e0b\u8f7d,\u4f46\u662f\u672c\u5730<\u670d\u52a1\u5668,\u5219\u5220\u9664\u540e\u91cd\u65b0\u4e0b\u8f7d.");
                                Utils.delFile(getInstalledPath() + fileName);
                                DownloadTask downloadtask = new DownloadTask(MainActivity.this, mDownloadMgr, url, fileName, getInstalledPath(), mDownloadTaskListener);
                                mDownloadMgr.addTask(downloadtask);
                                dialog.dismiss();
                                showToast("\u540e\u53f0\u4e0b\u8f7d\u4e2d.");
                            }
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                            dialog.dismiss();
                            mHandler.sendEmptyMessage(MSG_OTHER_NETWORK_ERROR);
                            return;
                        }
                        // Reached only when no MalformedURLException was thrown, so the
                        // downloading flag is set only with a task queued or an install started.
                        DataManager.getInstance().setDownloading(true);
                        // The full-screen tip appears only for a forced upgrade and covers the
                        // home screen while the work goes on.
                        if (isForce) {
                            showLoadingTips();
                        }
                    }
                });
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        if (isForce) {
                            finish();
                        } else {
                            dialog.dismiss();
                        }

                    }
                });
        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Accepts an APK only if its package name equals this app's and its signature array equals the
     * installed one element by element, in the same order. A file that cannot be parsed, has no
     * signatures or names another package returns false. Every install started in this activity
     * checks this first.
     */
    private boolean isSameSignedPackage(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return own.signatures != null && Arrays.equals(own.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static final int DOWNLOAD_FINISH = 100;
    private static final int DOWNLOAD_UPDATE = 101;
    private static final int SHOW_PROGRESS_BAR = 102;
    /**
     * These codes share mHandler with its other cases, so they must stay distinct from 1, 2, 17,
     * 99 and 102.
     */
    private static final int MSG_URL_UNREACHABLE = 14;
    private static final int MSG_NO_SPACE = 13;
    private static final int MSG_FILE_NOT_FOUND = 15;
    private static final int MSG_OTHER_NETWORK_ERROR = 16;
    private static final int MSG_NETWORK_ERROR = 12;
    static final int MSG_CONNECT_TIMEOUT = 11;
    private static final int INSTALL_DEFAULT_APP = 99;
    private DownloadManager mDownloadMgr;

    /**
     * Receives events for the update task. Progress is only logged. finishProcess and
     * finishDownload act the same way: a file signed like this app is installed and the activity
     * finishes. Otherwise the file is deleted, the downloading flag cleared and code 16 posted.
     */
    private DownloadTaskListener mDownloadTaskListener = new DownloadTaskListener() {

        @Override
        public void updateProcess(DownloadTask task) {
            Log.i("tang", "\u4e0b\u8f7d\u8fdb\u5ea6" + task.getDownloadPercent());
        }

        @Override
        public void resumedDownload(DownloadTask task) {
        }

        @Override
        public void queuedTask(DownloadTask task) {
        }

        @Override
        public void preDownload(DownloadTask task) {
        }

        @Override
        public void pausedDownload(DownloadTask task) {
        }

        // The flag is cleared before the status is mapped. Any status outside 1..7 is reported as
        // MSG_OTHER_NETWORK_ERROR.
        @Override
        public void onError(int status, String reason) {
            Log.e(TAG, "reason:" + reason);
            DataManager.getInstance().setDownloading(false);
            switch (status) {
                case 1:
                    mHandler.sendEmptyMessage(MSG_CONNECT_TIMEOUT);
                    break;
                case 2:
                    mHandler.sendEmptyMessage(MSG_NETWORK_ERROR);
                    break;
                // Status 3 leads to installing the file already on disk. INSTALL_DEFAULT_APP
                // checks its signatures again before installing.
                case 3:
                    mHandler.sendEmptyMessage(INSTALL_DEFAULT_APP);
                    break;
                case 4:
                    mHandler.sendEmptyMessage(MSG_NO_SPACE);
                    break;
                case 5:
                    mHandler.sendEmptyMessage(MSG_URL_UNREACHABLE);
                    break;
                case 6:
                    mHandler.sendEmptyMessage(MSG_FILE_NOT_FOUND);
                    break;
                case 7:
                    mHandler.sendEmptyMessage(MSG_OTHER_NETWORK_ERROR);
                    break;
                default:
                    mHandler.sendEmptyMessage(MSG_OTHER_NETWORK_ERROR);
                    break;
            }

        }

        @Override
        public void finishProcess(DownloadTask task) {
            File file = new File(task.getFilePath());
            if (isSameSignedPackage(file)) {
                AppTools.installLoadedApkFile(MainActivity.this, file);
                finish();
            } else {
                // A file that fails the check is removed, so the next confirm in showUpDialog
                // reads -1 and downloads it afresh.
                file.delete();
                DataManager.getInstance().setDownloading(false);
                mHandler.sendEmptyMessage(MSG_OTHER_NETWORK_ERROR);
            }
        }

        @Override
        public void finishDownload(DownloadTask task) {
            File file = new File(task.getFilePath());
            if (isSameSignedPackage(file)) {
                AppTools.installLoadedApkFile(MainActivity.this, file);
                finish();
            } else {
                file.delete();
                DataManager.getInstance().setDownloading(false);
                mHandler.sendEmptyMessage(MSG_OTHER_NETWORK_ERROR);
            }
        }

        @Override
        public void errorDownload(DownloadTask task, Throwable error) {
        }

        @Override
        public void deletedDownload(DownloadTask task) {
        }
    };

    /**
     * Shows a full-screen dialog that cannot be cancelled, at 0.9 alpha. The layout is set on the
     * window after show, replacing the alert's own content. No reference is kept, so this activity
     * has no way to dismiss it.
     */
    private void showLoadingTips() {
        Dialog dialog = new AlertDialog.Builder(MainActivity.this).create();
        dialog.setCancelable(false);
        View layout = LayoutInflater.from(this).inflate(R.layout.force_update_loading, null);
        dialog.show();
        dialog.getWindow().setContentView(layout);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.alpha = 0.9f; // 透明度
        dialogWindow.setAttributes(lp);
    }

    private ImageView mApkListBtn;

    /**
     * Starts true so the first Left or Right is handled. The local titles 3699 and 3670 set it
     * back right away because they need no menu request.
     */
    private boolean isMenuFinished = true;

    /**
     * True while a list loads or when it has no items. The title state reads it to decide between
     * entering the list and skipping to the next title.
     */
    private boolean isSecondMenuEmpty;

    View Norecords;

    /**
     * Asks for apps only to decide whether the apps button shows. An error or an empty result
     * hides it, which also makes Up from the titles do nothing. onFinish then loads the messages.
     */
    private void getAllApks() {

        RequestManager.getAllApps(false, 1, 50, new ResponseListener<ApkInfoResponse>() {

            @Override
            public void onResponse(ApkInfoResponse arg0) {
                if (arg0 != null && arg0.hasItems()) {
                    mApkListBtn.setVisibility(View.VISIBLE);
                } else {
                    mApkListBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {
                getMessages();
            }

            @Override
            public void onError(VolleyError arg0) {
                mApkListBtn.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Loads the marquee messages and shows the first one. An error keeps any earlier list.
     * onFinish loads the titles, the last step of the startup chain.
     */
    private void getMessages() {
        RequestManager.getHomeMessages(new ResponseListener<HomeMessageResponse>() {
            @Override
            public void onResponse(HomeMessageResponse arg0) {
                if (arg0 != null) {
                    mHomeMessages = arg0.getHomeMessages();
                    showMessage();
                }
            }

            @Override
            public void onFinish() {
                getAllTitles();
            }

            @Override
            public void onError(VolleyError arg0) {
            }
        });
    }

    private void getAllTitles() {
        RequestManager.getHomeMenuList(new ResponseListener<HomeMenuListResponse>() {
            @Override
            public void onResponse(HomeMenuListResponse response) {
                // A null response and an error both reach showAllTypes with null, which shows a
                // toast and leaves the state machine unset.
                if (response != null) {
                    System.out.println("title" + response.toString());
                    showAllTypes(response.getTitleBeans());
                } else {
                    print("no values.");
                    showAllTypes(null);
                }
            }

            @Override
            public void onFinish() {
                print("getHomeTypes request finished");
            }

            @Override
            public void onError(VolleyError arg0) {
                print("getHomeTypes error.");
                showAllTypes(null);
            }
        });
    }

    /**
     * When isResetPosition is false the saved list position restarts at 0. isSecondMenuEmpty stays
     * true and the list stays empty until the response arrives, so the title state will not move
     * into an empty list.
     */
    private void getSecondMenuData(final HomeMenuBean bean, final boolean isResetPosition) {
        print("yqq " + bean.getType() + "----" + bean.getName());
        if (!isResetPosition) {
            mCurrentSelectedPosition = 0;
        }
        isSecondMenuEmpty = true;
        mCurrentTitleBean = bean;
        // The list and the content frame are cleared at once, so items of the previous title never
        // show under the new one.
        mSecondMenuListView.setAdapter(null);
        mContentLayout.removeAllViews();
        // Four paths: new-live channels, the fixed type 3699 entries, the type 3670 history, or
        // the server's list for the title type.
        if (bean.isNewLiveTelecast()) {
            DataManager.getInstance().setPlayingNewChannel(null);
            RequestManager.getNewChannels(new ResponseListener<NewChannelsResponse>() {

                @Override
                public void onResponse(NewChannelsResponse result) {
                    if (result != null) {
                        mNewChannels = result.getAllChannels();
                        showNewChannelList(bean.getName(), result.getAllChannels(), isResetPosition);
                    } else {
                        showNewChannelList(bean.getName(), null, isResetPosition);
                    }
                }

                @Override
                public void onFinish() {
                    // isMenuFinished is reset only when the request finishes. TitleListStatus
                    // clears it before each left or right move, so moves are ignored while a menu
                    // is still loading.
                    isMenuFinished = true;
                }

                @Override
                public void onError(VolleyError error) {
                    showNewChannelList(bean.getName(), null, isResetPosition);
                }
            });
        } else if (bean.getType() == 3699) {
            isMenuFinished = true;
            List<HomeSecondMenuBean> allSecondMenus23 = new ArrayList<HomeSecondMenuBean>();

                {
                    HomeSecondMenuBean hsmb = new HomeSecondMenuBean();
                    hsmb.setType("9");
                    hsmb.setName("\u641c\u7d22");
                    allSecondMenus23.add(hsmb);
                }

            {
                HomeSecondMenuBean hsmb = new HomeSecondMenuBean();
                hsmb.setType("9");
                hsmb.setName("\u8d26\u6237\u4fe1\u606f");
                allSecondMenus23.add(hsmb);
            }

            {
                HomeSecondMenuBean hsmb = new HomeSecondMenuBean();
                hsmb.setType("9");
                hsmb.setName("\u64ad\u653e\u4e0e\u663e\u793a");
                allSecondMenus23.add(hsmb);
            }

            {
                HomeSecondMenuBean hsmb = new HomeSecondMenuBean();
                hsmb.setType("9");
                hsmb.setName("\u610f\u89c1\u53cd\u9988");
                allSecondMenus23.add(hsmb);
            }

            {
                HomeSecondMenuBean hsmb = new HomeSecondMenuBean();
                hsmb.setType("9");
                hsmb.setName("\u5173\u4e8e\u6211\u4eec");
                allSecondMenus23.add(hsmb);
            }

            showSecondMenu(bean.getName(), allSecondMenus23, isResetPosition);
        } else if (bean.getType() == 3670) {
            // Set here because getPlayHistory's onFinish does nothing, so it would otherwise stay
            // cleared after a move onto this title.
            isMenuFinished = true;
            getPlayHistory(bean.getName(), isResetPosition);
        } else {
            // Clears the remembered old channel before the server's list for this title is
            // requested.
            DataManager.getInstance().setOldPlayingChannel(null);
            RequestManager.getSecondMenuList(bean.getType(), 1, 50, new ResponseListener<HomeSecondMenuListResponse>() {
                @Override
                public void onResponse(HomeSecondMenuListResponse response) {
                    if (response != null) {
                        mAllSecondMenus = response.getAllSecondMenus();
                        showSecondMenu(bean.getName(), response.getAllSecondMenus(), isResetPosition);
                    } else {
                        showSecondMenu(bean.getName(), null, isResetPosition);
                    }
                }

                @Override
                public void onFinish() {
                    isMenuFinished = true;
                }

                @Override
                public void onError(VolleyError arg0) {
                    showSecondMenu(bean.getName(), null, isResetPosition);
                }
            });
        }
    }

    /**
     * Only the first 25 records are asked for. On error nothing is shown, and isSecondMenuEmpty stays
     * true as set in getSecondMenuData.
     */
    private void getPlayHistory(final String typeName, final boolean isResetPosition) {
        RequestManager.getPlayedRecord(1, 25, new ResponseListener<GetPlayedRecordResponse>() {
            @Override
            public void onResponse(GetPlayedRecordResponse result) {
                if (result != null) {
                    List<HomeSecondMenuBean> allSeconddata = new ArrayList<HomeSecondMenuBean>();
                    // Each record becomes a list item with its name, numeric video id, type as
                    // text and series, and it is marked as history. A video id that is not a
                    // number makes Integer.valueOf throw NumberFormatException.
                    for (int i = 0; i < result.getRecords().size(); i++) {
                        HomeSecondMenuBean hs = new HomeSecondMenuBean();
                        hs.setName(result.getRecords().get(i).getVideoName());
                        hs.setVideoId(Integer.valueOf(result.getRecords().get(i).getVideoId()));
                        hs.setType("" + result.getRecords().get(i).getType());
                        hs.setHistory(result.getRecords().get(i).getSeries());
                        hs.setHistory(true);
                        allSeconddata.add(hs);
                    }
                    showSecondMenu(typeName, allSeconddata, isResetPosition);
                } else {
                    showSecondMenu(typeName, null, isResetPosition);
                }


            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * Reapplies the highlight after a list rebuild. In the title state the title row is lit; in
     * the content state the adapter is lit, but only while the list holds focus. It compares
     * against the simple class names that each state's getStateName returns, and it does nothing
     * before the state machine exists.
     */
    private void resetMenuColor() {
        if (mTransformer != null) {
            System.out.println("--->currentStatues:" + mTransformer.getCurrentStatues());
            String currentState = mTransformer.getCurrentStatues();
            if (mContentLayout != null && TitleListStatus.class.getSimpleName().equals(currentState)) {
                print("--->\u4e00\u7ea7\u6807\u9898\u680f\u9ad8\u4eae.");
                if (mTypeContainerLayout != null) {
                    mTypeContainerLayout.onFocusChanged(true);
                }
            } else if (mSecondMenuListView != null && ContentStatus.class.getSimpleName().equals(currentState)) {
                if (mSecondMenuListView.isFocused() && mSecondMenuAdapter != null) {
                    print("--->\u4e8c\u7ea7\u83dc\u5355\u9ad8\u4eae.");
                    mSecondMenuAdapter.onFocusChanged(true);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the idle counter and refreshes the clock at once, instead of waiting for the next
        // minute tick.
        idletime = 0;
        isNeedChange = false;
        if (mCurrentTitleBean != null) {
            if (mCurrentTitleBean.getType() == 8 || mCurrentTitleBean.getType() == 3699) {
                idletime = 0;
                isNeedChange = false;
            }
        }
        resetTimes();
    }

    /**
     * Back from the old live player, the preview follows the channel chosen there, while the list
     * still holds that channel.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        OldChannelHolder channel = DataManager.getInstance().getOldPlayingChannel();
        // mCurrentFragment is set only after a title has loaded, so mCurrentTitleBean is not null
        // here. New-live titles are skipped because their preview is driven by NewChannelBean
        // instead.
        if (mCurrentFragment != null && !mCurrentTitleBean.isNewLiveTelecast()
                && DataManager.getInstance().getOldChannels().contains(channel)) {
            mCurrentFragment.onFragmentReseted(channel);
        }
    }

    /**
     * Sets the text and restarts the scroll. When the scroll ends, the listener posts code 2 and
     * the cycle continues.
     */
    private void resetMessages(String msg) {
        newMessages.setText(msg);
        newMessages.startMarquee();
    }

    @Override
    public void onPause() {
        idletime = 0;
        isNeedChange = false;
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        // Set first, so fragment switches still pending see it before the process goes away.
        isDestroy = true;
        if (mTimeReceiver != null) {
            unregisterReceiver(mTimeReceiver);
        }
        // Clears the shared movie id before the process is ended.
        DataManager.getInstance().setMovieID(null);
        // kill the whole process and exit
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
        super.onDestroy();
    }

    /**
     * ACTION_TIME_TICK is sent once a minute and can only be received by a receiver registered in
     * code.
     */
    private void regDateTimeReceiver() {
        mTimeReceiver = new TimeReceiver(mHandler);
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        registerReceiver(mTimeReceiver, filter);
    }

    /**
     * The button's background is expected to be an AnimationDrawable. The cast is inside a try, so
     * another drawable only logs.
     */
    private void registListeners() {
        mApkListBtn = (ImageView) findViewById(R.id.apk_list);
        mApkListBtn.setOnClickListener(onClickListener);
        mApkListBtn.setOnFocusChangeListener(onApkListFocusedListener);
        try {
            mApkListBtn.bringToFront();
            ((AnimationDrawable) mApkListBtn.getBackground()).start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * When focused, the button swaps its animation for a still image. When focus leaves, it gets
     * the animated drawable back, is brought to the front and restarts, so it animates only while
     * not selected.
     */
    private View.OnFocusChangeListener onApkListFocusedListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                try {
                    ((AnimationDrawable) mApkListBtn.getBackground()).stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mApkListBtn.setBackgroundResource(R.drawable.apklist_home_all);
            } else {
                try {
                    mApkListBtn.bringToFront();
                    mApkListBtn.setBackgroundResource(R.drawable.apklist_home_animation);
                    ((AnimationDrawable) mApkListBtn.getBackground()).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private boolean isQuickLinkPressed = false;
    /**
     * Only the apps button uses this listener, and it opens the app list screen.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.apk_list:
                    Intent intent4 = new Intent(MainActivity.this, ApkListActivity.class);
                    startActivity(intent4);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Runs on Right or a click on a list item. For a new-live title, the tag of the list's child
     * view at index 0 is passed to the live fragment as the channel, and the catch drops a missing
     * view. For type 3699, focus moves into the shortcut page. Otherwise focus moves only if the
     * current fragment accepts the click.
     */
    private void clickSecondMenuItem(int position) {
        if (mCurrentTitleBean != null && mCurrentTitleBean.isNewLiveTelecast()) {
            if (mNewLiveCastFragment != null && mNewChannels != null) {
                try {
                    View mSelectdView = mSecondMenuListView.getChildAt(0);
                    Object obj = mSelectdView.getTag();
                    if (obj instanceof NewChannelBean) {
                        mNewLiveCastFragment.onFragmentClicked((NewChannelBean) obj);
                    }
                } catch (Exception e) {
                }
            }
        } else {
            if (mCurrentTitleBean.getType() == 3699) {
                //快捷菜单各项：
                mContentLayout.requestFocus();

            } else if (mCurrentFragment != null && mCurrentFragment.onFragmentClicked()) {
                mContentLayout.requestFocus();
            }
        }
    }

    /**
     * Gaining focus highlights the adapter and lets the current fragment extend. Losing focus only
     * removes the highlight.
     */
    private View.OnFocusChangeListener onSecondMenuFocusChangedListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            print("secondMenuFocused:" + hasFocus);
            if (hasFocus) {
                if (mSecondMenuAdapter != null) {
                    mSecondMenuAdapter.onFocusChanged(true);
                }
                if (mCurrentFragment != null) {
                    mCurrentFragment.onFragmentExtended();
                }
            } else {
                if (mSecondMenuAdapter != null) {
                    mSecondMenuAdapter.onFocusChanged(false);
                }
            }
        }
    };


    /**
     * Handles arrow keys on the list itself and consumes them, so while the list has focus they
     * never reach onKeyDown and the state machine. Left returns to the titles and Right passes
     * into the content. Up moves up, or to the titles from the top row. Down wraps; for example,
     * with 5 items and item 4 selected, Down selects 0.
     */
    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                int pos = mSecondMenuListView.getSelectedItemPosition();
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        Log.i(TAG, "onKey keyCode : \u5de6" + keyCode);
                        mTypeContainerLayout.requestFocus();
                        idletime = 0;
                        return true;

                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        Log.i(TAG, "onKey keyCode : \u53f3" + keyCode);
                        clickSecondMenuItem(pos);
                        return true;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        Log.i(TAG, "onKey keyCode : \u4e0a" + keyCode);
                        // From the top row, Up gives focus to the titles, and their focus listener
                        // switches the state machine to the title state.
                        if (pos == 0) {
                            mTypeContainerLayout.requestFocus();
                        } else {
                            mSecondMenuListView.setSelection(pos - 1);
                        }
                        idletime = 0;
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        Log.i(TAG, "onKey keyCode : \u4e0b" + keyCode + " pos ; " + pos);
                        if (pos >= mSecondMenuAdapter.getDatasize() - 1) {
                            mSecondMenuListView.setSelection(0);
                        } else {
                            mSecondMenuListView.setSelection(pos + 1);
                        }
                        idletime = 0;

                        return true;
                }
            }
            return false;
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            clickSecondMenuItem(position);
        }
    };

    /**
     * Formats the current time in 24-hour form, for example 21:45, and the date as month/day,
     * using the default locale and time zone. The weekday text comes from Utils.
     */
    private void resetTimes() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm");
        String date = sDateFormat.format(new java.util.Date());
        mTimeTxt.setText(date);
        SimpleDateFormat sDateFormat1 = new SimpleDateFormat("MM/dd");
        mDateTxt.setText(sDateFormat1.format(new Date()));
        mWeekTxt.setText(Utils.getWeekStr());
    }

    /**
     * Each selection first remembers its position, then swaps the content. New-live titles show
     * the single live fragment and pass it the channel at that position. Type 3699 opens a
     * shortcut page, and other titles go through jump2Fragment once fragments exist.
     */
    private AdapterView.OnItemSelectedListener onSecondMenuItemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> arg0, View view, int position, long arg3) {
            mCurrentSelectedPosition = position;
            if (mCurrentTitleBean != null && mCurrentTitleBean.isNewLiveTelecast()) {
                if (mNewLiveCastFragment != null) {
                    FragmentTransaction mTransaction = getFragmentManager().beginTransaction();
                    // The fragment shown last is hidden and paused in the same transaction that
                    // shows the live fragment.
                    BaseFragment temp = (BaseFragment) getFragmentManager().findFragmentByTag(mFormerTag);
                    if (temp != null) {
                        print("hide:" + mFormerTag);
                        temp.onUnselected();
                        // isDestroy is checked after onUnselected and before each commit, so no
                        // transaction is committed once destruction has begun.
                        if (isDestroy) {
                            return;
                        }
                        mTransaction.hide(temp);
                        temp.onPause();
                    }
                    mFormerTag = mLiveCastTag;
                    // The live fragment is added once under its tag and shown afterwards, so
                    // repeated selections reuse the same instance.
                    if (mNewFragmentMaps.get(mFormerTag) != null) {
                        if (isDestroy) {
                            return;
                        }
                        print("show:" + mNewLiveCastFragment.getFragmentTag());
                        mTransaction.show(mNewLiveCastFragment).commit();
                    } else {
                        if (isDestroy) {
                            return;
                        }
                        print("show:" + mNewLiveCastFragment.getFragmentTag());
                        mTransaction.add(R.id.content_frame, mNewLiveCastFragment, mNewLiveCastFragment.getFragmentTag()).commit();
                        mNewFragmentMaps.put(mFormerTag, mFormerTag);
                    }
                    // The size check skips the channel hand-off when the position lies beyond the
                    // stored channels.
                    if (mNewChannels != null && mNewChannels.size() > position) {
                        mNewLiveCastFragment.onFragmentSelected(mNewChannels.get(position));
                    }
                }
            } else {
                if (mCurrentTitleBean.getType() == 3699) {
                    //判断快捷菜单显示
                    print("\u663e\u793a\u5feb\u6377\u83dc\u5355");
                    JumpShortcut(position);
                } else {
                    if (mFragments != null && mFragments.size() > 0) {
                        print("SecondStage.onSelected:" + position);
                        jump2Fragment(position);
                    }

                }


            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
            print("onNothingSelected." + arg0.getClass().getSimpleName());
        }
    };

    /**
     * Hides the previous fragment found by tag, then shows the fragment at the list position:
     * shown again if its tag was added before, otherwise added under its tag and recorded.
     * Position 0 counts as the first selection, and a focused list also lets the fragment extend.
     * Errors are only logged; for example, with fragments for items 0 to 2, position 3 throws
     * before the commit.
     */
    private void jump2Fragment(int position) {
        try {
            FragmentTransaction mTransaction = getFragmentManager().beginTransaction();
            BaseFragment temp = (BaseFragment) getFragmentManager().findFragmentByTag(mFormerTag);
            if (temp != null) {
                print("hide:" + mFormerTag);
                temp.onUnselected();
                if (isDestroy) {
                    return;
                }
                mTransaction.hide(temp);
                temp.onPause();
            }
            mCurrentFragment = mFragments.get(position);
            mFormerTag = mCurrentFragment.getFragmentTag();
            if (mOldFragmentMaps.get(mFormerTag) != null) {
                if (isDestroy) {
                    return;
                }
                print("show:" + mCurrentFragment.getFragmentTag());
                mTransaction.show(mCurrentFragment).commit();
            } else {
                if (isDestroy) {
                    return;
                }
                print("show:" + mCurrentFragment.getFragmentTag());
                mTransaction.add(R.id.content_frame, mCurrentFragment, mCurrentFragment.getFragmentTag()).commit();
                mOldFragmentMaps.put(mFormerTag, mFormerTag);
            }
            if (position == 0) {
                mCurrentFragment.onFragmentSelected(true);
            } else {
                mCurrentFragment.onFragmentSelected(false);
            }
            if (mSecondMenuListView.isFocused()) {
                mCurrentFragment.onFragmentExtended();
            }
        } catch (Exception e) {
            e.printStackTrace();
            print("ERROR...");
        }
    }

    /**
     * Back from the list returns to the titles. Anywhere else it asks through a dialog whether to
     * leave, and confirming finishes the activity, whose onDestroy then ends the process.
     */
    @Override
    public void onBackPressed() {
        idletime = 0;
        if (mSecondMenuListView.isFocused()) {
            mTypeContainerLayout.requestFocus();
        } else {
            final OutLoginDialog dialog = new OutLoginDialog(this);
            dialog.setOnOutLoginDialogListener(new OutLoginDialog.OnOutLoginDialogListener() {
                @Override
                public void click(boolean isConfirm) {
                    if (isConfirm) {
                        finish();
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Left moves to the previous title, Right to the next, Up to the apps button when it shows.
     * Center and Down enter the list when it has data, otherwise they skip to the next title.
     */
    private class TitleListStatus implements IState {

        /**
         * Returns true for each arrow and Center it handles, even when the lock makes it do
         * nothing, so those keys are consumed. Enter passes the filter in onKeyDown but reaches
         * the default case here, so only Center or Down enters the list.
         */
        @Override
        public boolean processMessage(Message msg) {
            print("yqqzyn" + msg.what + " msg.arg1" + msg.arg1);
            if (msg.what == WHAT_KEYEVENT) {
                switch (msg.arg1) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // Left and Right take the lock before moving. The title selection that
                        // follows reloads a menu, and that request gives the lock back.
                        if (isMenuFinished) {
                            isMenuFinished = false;
                            mTypeContainerLayout.onLeft();
                            print("yqqzyn\u8d701");
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (isMenuFinished) {
                            isMenuFinished = false;
                            mTypeContainerLayout.onRight();
                            print("yqqzyn\u8d702");
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        if (isMenuFinished && !isSecondMenuEmpty) {
                            mTransformer.transformTo(contentStatus);
                        } else if (isMenuFinished && isSecondMenuEmpty) {
                            isMenuFinished = false;
                            mTypeContainerLayout.onRight();
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (isMenuFinished && !isSecondMenuEmpty) {
                            mTransformer.transformTo(contentStatus);
                        } else if (isMenuFinished && isSecondMenuEmpty) {
                            isMenuFinished = false;
                            mTypeContainerLayout.onRight();
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // Up changes state only when the apps button takes focus. While the button
                        // is gone, Up is consumed and nothing changes.
                        if (mApkListBtn.requestFocus()) {
                            mTransformer.transformTo(quickLinkStatus);
                        }
                        break;
                    default:
                        return false;
                }

                return true;
            }
            return false;
        }

        /**
         * Leaving the title state removes the title highlight. Entering it gives the titles focus
         * and highlight again.
         */
        @Override
        public void exit() {
            print("stateMachine.Exit:" + getClass().getSimpleName());
            mTypeContainerLayout.onFocusChanged(false);
        }

        @Override
        public void enter() {
            mTypeContainerLayout.requestFocus();
            print("stateMachine.Enter:" + getClass().getSimpleName());
            mTypeContainerLayout.onFocusChanged(true);
        }

        @Override
        public String getStateName() {
            return TitleListStatus.class.getSimpleName();
        }
    }


    /**
     * Only Up is handled here, and it returns to the title state. Other keys return false, so the
     * focused view handles them. Entering the state gives the list focus.
     */
    private class ContentStatus implements IState {

        @Override
        public boolean processMessage(Message msg) {
            if (msg.what == WHAT_KEYEVENT) {
                switch (msg.arg1) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        mTransformer.transformTo(titleListStatus);
                        return true;
                }
            }
            return false;
        }

        @Override
        public void exit() {
            print("stateMachine.Exit:" + getClass().getSimpleName());
        }

        @Override
        public void enter() {
            print("stateMachine.Enter:" + getClass().getSimpleName());
            print("\u5de6\u4fa7\u7b2c\u4e00\u680f\u83dc\u5355\u83b7\u53d6\u7126\u70b9");
            mSecondMenuListView.requestFocus();
        }

        @Override
        public String getStateName() {
            return ContentStatus.class.getSimpleName();
        }

    }

    /**
     * State while the apps button has focus. Down returns focus to the titles and the title state,
     * and every other key falls through to the button.
     */
    private class QuickLinkStatus implements IState {

        @Override
        public boolean processMessage(Message msg) {

            if (msg.what == WHAT_KEYEVENT) {
                switch (msg.arg1) {
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        mTypeContainerLayout.requestFocus();
                        mTransformer.transformTo(titleListStatus);
                        return true;
                }
            }
            return false;
        }

        @Override
        public void exit() {
            print("stateMachine.Exit:" + getClass().getSimpleName());
            setQuickLinkFocusable(false);
        }

        @Override
        public void enter() {
            print("stateMachine.Enter:" + getClass().getSimpleName());
            setQuickLinkFocusable(true);
        }

        @Override
        public String getStateName() {
            return QuickLinkStatus.class.getSimpleName();
        }

        private void setQuickLinkFocusable(boolean isFocus) {
        }
    }

    /**
     * Sends the four arrows, Center and Enter to the current state as WHAT_KEYEVENT messages, and
     * the state's return value decides whether the key is consumed. Before the titles arrive, and
     * for all other keys including Back, the default handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
                keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ||
                keyCode == KeyEvent.KEYCODE_DPAD_UP ||
                keyCode == KeyEvent.KEYCODE_DPAD_DOWN ||
                keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
                keyCode == KeyEvent.KEYCODE_ENTER) {
            print("onKeyDown----->:" + keyCode);
            Message msg = new Message();
            msg.what = WHAT_KEYEVENT;
            msg.arg1 = keyCode;
            if (mTransformer != null) {
                return mTransformer.processMessage(msg);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    //自动循环的设置参数
    private int idletime = 0;//无操作的秒数
    /**
     * Read from the list just before each automatic advance.
     */
    private int currentselectitem = 0;//当前选中的第几项，用于自动循环
    /**
     * Automatic-advance period in ticks. With 15, handler moves the selection whenever idletime is
     * a multiple of 15.
     */
    private int interval = 15;//每隔几秒切换一项
    private int currentManualselect = 0;//手动first selected

    /**
     * Receives the timer's tick on the main thread. Auto-advance needs isNeedChange and at least
     * 1000 idle ticks, then moves one item down every interval ticks. For example, at idletime
     * 1005 with item 2 selected, 1005 % 15 is 0, so item 3 is selected.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == WHAT_KEYEVENT && isNeedChange) {
                if (idletime >= 1000) { // 是否在点击后1000s后自动切换
                    currentselectitem = mSecondMenuListView.getSelectedItemPosition();
                    if (idletime % interval == 0) {
                        mSecondMenuListView.setSelection(currentselectitem + 1);
                    }
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Runs each second on the timer's own thread. It only adds to the counter and posts a message,
     * and handler does the view work on the main thread.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            idletime = idletime + 1;
            Message message = new Message();
            message.what = WHAT_KEYEVENT;
            handler.sendMessage(message);
        }
    };

    @Override
    public void showBackground() {
        super.showBackground();
    }

    /**
     * Fragment callbacks: the back callbacks return focus to the list, and the key callbacks
     * restart the idle count.
     */
    @Override
    public void goBack() {
        mSecondMenuListView.requestFocus();
    }

    @Override
    public void onKeyDownbyMovie() {
        idletime = 0;
    }

    @Override
    public void onKeyDownbyTV() {
        idletime = 0;
    }

    @Override
    public void onkeyback() {
        mSecondMenuListView.requestFocus();
    }

    /**
     * One field per shortcut page. Each selection creates a new instance and replaces the frame
     * content, so each field holds the latest instance of its page.
     */
    private AccountFragment mAccountFragment;
    private CPlayFragment mPlayFragment;
    private DAboutUsFragment mAboutUsFragment;
    private ETipsFragment mTipsFragment;
    private SearchFragment mSearchFragment;
    /****************************************
     *快捷菜单二级界面
     ****************************************/
    private void JumpShortcut(int s){
        FragmentTransaction mTransaction = getFragmentManager().beginTransaction();
        if (s == 0){
            hideShortcutFragment(mTransaction);
            mSearchFragment = new SearchFragment("search");
            mSearchFragment.setOnBackListener(this);
            mTransaction.replace(R.id.content_frame,mSearchFragment);
        }else if (s == 1){
            hideShortcutFragment(mTransaction);
            mAccountFragment = new AccountFragment("account");
            mAccountFragment.setOnBackListener(this);
            mTransaction.replace(R.id.content_frame,mAccountFragment);
        }else if (s ==2){
            hideShortcutFragment(mTransaction);
            mPlayFragment = new CPlayFragment("play");
            mPlayFragment.setOnKeyDownBack(this);
            mTransaction.replace(R.id.content_frame,mPlayFragment);
        }else if (s == 3){
            hideShortcutFragment(mTransaction);
            mTipsFragment = new ETipsFragment("tips");
            mTransaction.replace(R.id.content_frame,mTipsFragment);
        }else if (s==4){
            hideShortcutFragment(mTransaction);
            mAboutUsFragment = new DAboutUsFragment("aboutus");
            mAboutUsFragment.setOnBackListener(this);
            mTransaction.replace(R.id.content_frame,mAboutUsFragment);
        }
        mTransaction.commit();
    }

    /**
     * Queues hides for every shortcut page created so far into the caller's transaction, which
     * commits them together with the replace.
     */
    private void hideShortcutFragment(FragmentTransaction f){
        if (mAccountFragment != null)f.hide(mAccountFragment);
        if (mPlayFragment != null) f.hide(mPlayFragment);
        if (mAboutUsFragment != null) f.hide(mAboutUsFragment);
        if (mTipsFragment != null) f.hide(mTipsFragment);
        if (mSearchFragment != null) f.hide(mSearchFragment);
    }

    /**
     * Called back from the search, account and about pages, and returns focus to the list.
     */
    @Override
    public void OnBack() {
        mSecondMenuListView.requestFocus();
    }
}
