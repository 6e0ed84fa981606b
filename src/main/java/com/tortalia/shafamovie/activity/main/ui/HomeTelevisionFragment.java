/*
 * Shows one second-level menu entry as a drill-down TV-series browser. Types 2 and 3 of
 * mSecondMenuBean load an episode list straight into the third list. Type 6 loads third-level
 * submenus; selecting one loads its episodes into a fourth-level list beside it. Fragment
 * notifications are posted through mHandler and replayed from onResume if the views did not exist
 * yet. Episode lists go through mCaches, keyed by movie id, into showTelevisionDetails. A details
 * panel is filled from brief beans cached on the menu beans or fetched on demand. Clicking an
 * episode opens the player or the payment screen.
 */
package com.tortalia.shafamovie.activity.main.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Tools;
import com.android.volley.VolleyError;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.activity.main.adapter.TelevisionStageAdapter;
import com.tortalia.shafamovie.activity.main.adapter.ThirdMenuAdapter;
import com.tortalia.shafamovie.activity.payment.PaymentActivity;
import com.tortalia.shafamovie.activity.player.PlayerActivity;
import com.tortalia.shafamovie.activity.search.MyListView;
import com.tortalia.shafamovie.data.DataManager;
import com.tortalia.shafamovie.request.RequestManager;
import com.tortalia.shafamovie.request.bean.HomeSecondMenuBean;
import com.tortalia.shafamovie.request.bean.HomeThirdMenuBean;
import com.tortalia.shafamovie.request.bean.HomeVideoBrifBean;
import com.tortalia.shafamovie.request.bean.MenuBaseBean;
import com.tortalia.shafamovie.request.bean.PlayerRecordBean;
import com.tortalia.shafamovie.request.bean.TelevisionBrifBean;
import com.tortalia.shafamovie.request.response.HomeThirdMenuResponse;
import com.tortalia.shafamovie.request.response.HomeVideoListResponse;
import com.tortalia.shafamovie.request.response.PlayerRecordResponse;
import com.tortalia.shafamovie.request.response.SeriesInfoResponse;
import com.tortalia.shafamovie.utils.ImageLoaderUtil;
import com.tortalia.shafamovie.utils.SharedPrefHelper;
import com.tortalia.shafamovie.utils.Utils;
import com.request.base.api.json.ResponseListener;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A fragment bound to one HomeSecondMenuBean and an ISecondMenuListener. It tells the listener
 * when its third-level menu becomes visible or gone, and passes the id of the view focus should
 * move to.
 */
@SuppressLint("ValidFragment")
public class HomeTelevisionFragment extends BaseFragment {

	private static final String TAG = HomeTelevisionFragment.class.getSimpleName();

	/**
	 * Handler message codes. MSG_EXTENDED_NEXT_MENU also serves as the type argument of
	 * getTelevisionLists; showTelevisionDetails checks it to decide whether to fill the
	 * fourth-level list.
	 */
	private static final int MSG_HIDE_THIRD_MENU = 2;
	private static final int MSG_HIDE_DETAILS_MENU = 3;
	private static final int MSG_FRAGMENT_SELECTED = 4;
	private static final int MSG_FRAGMENT_EXTENDED = 5;
	private static final int MSG_EXTENDED_NEXT_MENU = 6;

	/**
	 * With this constructor mSecondMenuBean stays null, so getDatas takes its null branch; the
	 * analytics calls in onResume and onPause sit in try blocks.
	 */
	public HomeTelevisionFragment() {
	}

	// /三级菜单栏
	private RelativeLayout mThirdRootLayout;
	private TextView mThirdStageDescribeTxt;
	private LinearLayout mThirdStageLayout;
	/**
	 * Page dots for the third list. They are driven only while mThirdMenuFlipManager is non-null,
	 * that is, while the list holds episodes rather than submenus.
	 */
	private IndexPageControl mThirdStageIndicator;
	private MyListView mThirdMenuListView;
	private RelativeLayout mTelevisionDetailLayout;// 同级子列表
	private MyListView mTelevisionDetailsListView;
	private LinearLayout mTeleSerialLayout;
	private TextView mSerialDescribeTxt;
	private IndexPageControl mTeleSerialIndicator;// 同级、四级 选集指示器

	private ThirdMenuAdapter mThirdAdapter;// 三级菜单适配器
	private TelevisionStageAdapter mTelevisionAdapter;// 同级/四级 适配器

	/**
	 * Set only by the constructors. Its type picks the loading path, and getTelevisionInfos stores
	 * fetched brief info on it.
	 */
	private HomeSecondMenuBean mSecondMenuBean; // 二级菜单数据
	/**
	 * The last non-empty or empty list passed to showTelevisionDetails. Both adapters are built
	 * from it, so the third list (series case) and the fourth list share it.
	 */
	private List<HomeVideoBrifBean> mTelevisionLists;// 剧集列表 同级/四级
	/**
	 * Last brief fetched by getTelevisionInfos. refreshTelevisionBrif checks this field, not its
	 * argument, to decide whether the details panel is shown.
	 */
	private TelevisionBrifBean mTelevisonBrifInfo;// 剧集补充信息

	// 剧集详情信息 begin
	private RelativeLayout mVideoTypeLayout;// 类型布局
	private ImageView mVideoType;// 类型标签
	private TextView mVideoTypeTxt;// 类型标签txt
	private ImageView mPostImg;
	private TextView mScoreItxt;// 评分1或收视指数
	private TextView mScoreIItxt;// 评分2或热度指数
	private TextView mIsVipTxt;// 是否是VIP
	private TextView mSerDetailsTxt;// 集数信息
	private TextView mActorsTxt;// 主演|分类
	private TextView mTypeTxt;// 类型
	// 剧集详情信息 end

	// 历史~~
	private LinearLayout mDetailsLayout2;

	private int mOffsetY;

	/**
	 * Each manager is non-null only while its list is in paged mode. The key listeners choose
	 * paged navigation by this null check, and showTelevisionDetails resets both to null before
	 * rebuilding.
	 */
	private FlipManager mDetailsFlipManager;
	private FlipManager mThirdMenuFlipManager;

	// 历史==
	private int history = 0;
	private TextView mDetailsTime;
	private TextView mDetailsDate;
	private LinearLayout mDetailsLayout;

	/**
	 * Episode lists keyed by the movie id string. A hit lets getTelevisionLists skip the request.
	 * getDatas replaces the map for type 6, and onFragmentCollapsed clears it.
	 */
	private Map<String, List<HomeVideoBrifBean>> mCaches = new HashMap<String, List<HomeVideoBrifBean>>();
	/**
	 * Notification work is posted here so it runs on the main looper after the current call
	 * returns. This lets selected and extended find out whether the views exist yet.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// selected sets mSelectedPending and returns if the views are not built; onResume
			// reposts it later.
			case MSG_FRAGMENT_SELECTED:
				selected();
				break;
			case MSG_FRAGMENT_EXTENDED:
				extended();
				break;
			// Hides only the fourth-level list; the third menu stays open.
			case MSG_HIDE_DETAILS_MENU: {
				mTelevisionDetailLayout.setVisibility(View.GONE);
				break;
			}

			// Full reset of the open menu. After the listener is told the menu is gone,
			// onFragmentSelected(true) re-runs selection. Because mThirdRootLayout is now GONE,
			// showTelevisionBackground no longer returns early and redraws the poster.
			case MSG_HIDE_THIRD_MENU: {
				mPostImg.setImageResource(R.drawable.transparent_img);
				mThirdRootLayout.setVisibility(View.GONE);
				mDetailsLayout.setVisibility(View.GONE);
				showVideoType(null);
				mTelevisionDetailLayout.setVisibility(View.GONE);
				if (mISecondMenuListener != null) {
					mISecondMenuListener.onSecondMenuGone();
				}
				onFragmentSelected(true);
				break;
			}
			// arg1 carries the third-menu video id put there by onThirdItemSelectedListener.
			case MSG_EXTENDED_NEXT_MENU: {
				getTelevisionLists(String.valueOf(msg.arg1), MSG_EXTENDED_NEXT_MENU);
				break;
			}
			}
		}
	};

	/**
	 * The row view's tag decides the case. A HomeVideoBrifBean means the third list holds episodes
	 * (series types); a HomeThirdMenuBean means it holds submenus.
	 */
	private AdapterView.OnItemSelectedListener onThirdItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			if (view != null) {
				Object obj = view.getTag();
				if (obj != null) {

					if (obj instanceof HomeVideoBrifBean) {
						Tools.logD(TAG, "--->2. onThirdMenu.Selected...");

						// For series, the details always describe the second-menu entry, whatever
						// episode is selected. After the first fetch the brief is cached on the
						// bean, so later selections skip the request.
						if (mSecondMenuBean.isTelevisionSeries()) {
							// 根据二级菜单信息刷新剧集详情
							if (mSecondMenuBean.getTelevisonBrifInfo() != null) {
								refreshTelevisionBrif(mSecondMenuBean.getTelevisonBrifInfo(), true);
							} else {
								getTelevisionInfos(mSecondMenuBean, true);
							}
						}
					} else if (obj instanceof HomeThirdMenuBean) {
						Tools.logD(TAG, "--->. onThirdMenu.Selected.HomeThirdMenuBean");

						// Hides the previous submenu's episode list and details while the new one
						// loads. INVISIBLE keeps their layout space.
						mTelevisionDetailLayout.setVisibility(View.INVISIBLE);
						hideDetails();
						HomeThirdMenuBean thirdMenuBean = (HomeThirdMenuBean) obj;

						// With an empty background URL the default poster is shown; otherwise the
						// old poster stays until refreshTelevisionBrif loads the small URL.
						if (TextUtils.isEmpty(thirdMenuBean.getBackgroundurl()))
							mPostImg.setImageResource(R.drawable.default_horizonal_little);

						if (thirdMenuBean.getTelevisonBrifInfo() != null) {
							refreshTelevisionBrif(thirdMenuBean.getTelevisonBrifInfo(), true);
						} else {
							getTelevisionInfos(thirdMenuBean, true);
						}

						// Debounce that runs only while the list has focus. Each selection
						// replaces the pending load, so scrolling through rows 1, 2 and 3 within
						// 150 ms each requests only row 3's episodes.
						if (mThirdMenuListView.isFocused()) {
							mHandler.removeMessages(MSG_EXTENDED_NEXT_MENU);
							Message msg = mHandler.obtainMessage(MSG_EXTENDED_NEXT_MENU, thirdMenuBean.getVideoId(), 0);
							
							mHandler.sendMessageDelayed(msg, 150);
						}
					}
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * Selecting an episode in the fourth list shows that episode's badge, VIP flag and poster.
	 */
	private AdapterView.OnItemSelectedListener onTeleDetailsSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		if (view != null) {
				Object obj = view.getTag();
				if (obj != null) {
					if (obj instanceof HomeVideoBrifBean) {
						showTelevisionBrif((HomeVideoBrifBean) obj);
					}
				}
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
	
	 private boolean needChangeFocus = false;
	 /**
	  * Shared by the third list and its root layout. The adapter highlight prefers mThirdAdapter
	  * when it is non-null, else mTelevisionAdapter.
	  */
	 private View.OnFocusChangeListener onThirdRootFocusedListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {

			if (hasFocus) {
				if (mThirdAdapter != null) {
					mThirdAdapter.onFocusChanged(true);
				} else if (mTelevisionAdapter != null) {
					mTelevisionAdapter.onFocusChanged(true);
				}
				 
				 // When the list regains focus with no fourth list showing, the selected submenu's
				 // episodes are loaded at once, without the 150 ms delay. A cache hit avoids a
				 // request.
				 if(mThirdMenuListView.isFocused()&&mTelevisionDetailLayout.getVisibility()!=View.VISIBLE){
					    Object obj=mThirdMenuListView.getSelectedItem();
					    if(obj!=null&&obj instanceof HomeThirdMenuBean){
					    	HomeThirdMenuBean temp=(HomeThirdMenuBean) obj;
					    	Tools.logD(TAG, "-->>"+temp.getName());
					    	 getTelevisionLists(String.valueOf(temp.getVideoId()), MSG_EXTENDED_NEXT_MENU);
					    }
				 }
				
			} else {
				if (mThirdAdapter != null) {
					mThirdAdapter.onFocusChanged(false);
				} else if (mTelevisionAdapter != null) {
					mTelevisionAdapter.onFocusChanged(false);
				}
				
			}

		}
	};

	/**
	 * Only toggles the episode adapter's focused look for the fourth list.
	 */
	private View.OnFocusChangeListener onDetailsFocusListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {

			if (hasFocus) {
				if (mTelevisionAdapter != null) {
					mTelevisionAdapter.onFocusChanged(true);
				}
			} else {
				if (mTelevisionAdapter != null) {
					mTelevisionAdapter.onFocusChanged(false);
				}
			}
		}
	};

	/**
	 * An episode row opens the player or payment screen. A submenu row loads its episodes
	 * immediately, but only while the list is focused.
	 */
	private AdapterView.OnItemClickListener onThirdItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			Object obj = view.getTag();
			if (obj != null) {
				if (obj instanceof HomeVideoBrifBean) {
					jump2Player((HomeVideoBrifBean) obj);
				} else if (obj instanceof HomeThirdMenuBean) {
					if (mThirdMenuListView.isFocused()) {
						getTelevisionLists(String.valueOf(((HomeThirdMenuBean) obj).getVideoId()), MSG_EXTENDED_NEXT_MENU);
					}
				}
			}

		}
	};

	/**
	 * goBack runs when BACK is released on the third list. onKeyDownbyTV runs for every key event
	 * that list receives, before it is handled.
	 */
	public interface onBackself {
		void goBack();

		void onKeyDownbyTV();
	}

	public void setBackself(onBackself onbackself) {
		this.onbackself = onbackself;
	}

	private onBackself onbackself;
	/**
	 * Paged mode applies when mThirdMenuFlipManager exists: rows come from mTelevisionAdapter,
	 * seven per page, and the indicator follows the row. Otherwise submenu mode uses
	 * mThirdAdapter. Returning true consumes the key so the list's own movement does not also run.
	 */
	private View.OnKeyListener onThirdListKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			
			// Called for down and up events of any key, even the ones ignored below.
			if(onbackself!=null){
				onbackself.onKeyDownbyTV();
			}
			

			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (mThirdMenuFlipManager != null) { // 使用翻页方式
					
					int position=mThirdMenuListView.getSelectedItemPosition();
					
					switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_UP:// 向上
						// Up on row 0 wraps to the last row and the last page.
						if (position == 0) {
							mThirdStageIndicator.setCurrentPage(mThirdMenuFlipManager.getRealTotalPageNum() - 1);
							mThirdMenuListView.setSelection(mTelevisionAdapter.getDataSize() - 1);
							
							return true;
						} else {
							// Moving up from the first row of a page selects the previous page.
							// For example, row 7 gives 7/7-1 = page 0, and row 14 gives page 1.
							if (position % 7 == 0) {
								int curentPage = position / 7 - 1;
								mThirdStageIndicator.setCurrentPage(curentPage);
							}
							
							mThirdMenuListView.setSelection(position - 1);
							return true;
						}
						
					case KeyEvent.KEYCODE_DPAD_DOWN:// 向下
						if (position == mTelevisionAdapter.getDataSize() - 1) {
							mThirdStageIndicator.setCurrentPage(0);
							mThirdMenuListView.setSelection(0);
							return true;
						} else {
							// Moving down onto the first row of the next page advances the dots.
							// For example, row 6 gives (6+1)/7 = page 1.
							if ((position + 1) % 7 == 0) {
								int curentPage = (position + 1) / 7;
								mThirdStageIndicator.setCurrentPage(curentPage);
							}
							mThirdMenuListView.setSelection(position + 1);
							return true;
						}

				case KeyEvent.KEYCODE_DPAD_LEFT:// 向左 上一页

						// Left on row 0 is not consumed, so focus can leave the list. Rows 1 to 6
						// step back one row; later rows jump back seven. For example, row 16 goes
						// to row 9, and 9/7 gives page 1.
						if (position == 0) {
							return false;
						} else {
							if (position < 7) {
								mThirdMenuListView.setSelection(position - 1);
								return true;
							} else {
								int newposition = position - 7;
								mThirdMenuListView.setSelection(newposition);

								int page;
								if (newposition % 7 == 0) {
									page = newposition / 7;
								} else {
									page = newposition / 7;
								}
								mThirdStageIndicator.setCurrentPage(page);
								return true;
							}
						}

					case KeyEvent.KEYCODE_DPAD_RIGHT:// 向右 下一页

						// Right jumps forward 7 rows and wraps to row 0 when fewer than 7 remain.
						// With 20 rows, row 12 wraps (12 >= 13 is false, but 12 + 7 exceeds the
						// list), row 5 goes to row 12 on page 1, and row 6 goes to row 13, also on
						// page 1.
						if (position >= mTelevisionAdapter.getDataSize() - 7) {
							mThirdStageIndicator.setCurrentPage(0);
							mThirdMenuListView.setSelection(0);
							return true;
						}else{
						int newposition = position + 7;
						mThirdMenuListView.setSelection(newposition);
						
						int page;
						if (newposition % 7== 0) {
							page = newposition / 7;
						} else {
							page = newposition / 7;
						}
						
						if (newposition >= mTelevisionAdapter.getDataSize() - 7) {
							mThirdStageIndicator.setCurrentPage(page);
							return true;
						} else {
							mThirdStageIndicator.setCurrentPage(page);
							return true;
						}
						}
					default:
						break;

					}
					// Keys other than the four D-pad directions are not consumed in paged mode.
					return false;
				} else { // 使用src指示器方式
					// Submenu mode. Up and down wrap at the ends, and left steps back or releases
					// focus at row 0.
					switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_UP:// 向上
						try {
							int currentSelectedPosition = mThirdMenuListView.getSelectedItemPosition();
							if (currentSelectedPosition == 0) {
								mThirdMenuListView.setSelection(mThirdAdapter.getDataSize() - 1);
								return true;// 拦截事件
							} else {
								mThirdMenuListView.setSelection(currentSelectedPosition - 1);
								return true;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return false;
					// Down at the last row wraps to row 0 and is consumed. Otherwise the selection
					// is set here and false is returned, so the list's default handling also sees
					// the key.
					case KeyEvent.KEYCODE_DPAD_DOWN:// 向下
						try {
							int currentSelectedPosition = mThirdMenuListView.getSelectedItemPosition();
							if (currentSelectedPosition == mThirdAdapter.getDataSize() - 1) {
								mThirdMenuListView.setSelection(0);
								return true;
							} else {
								mThirdMenuListView.setSelection(currentSelectedPosition + 1);
								return false;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return false;
					case KeyEvent.KEYCODE_DPAD_LEFT:// 向左
						try {
							int currentSelectedPosition = mThirdMenuListView.getSelectedItemPosition();

							if (currentSelectedPosition == 0) {
								return false;
							} else {
								mThirdMenuListView.setSelection(currentSelectedPosition - 1);
								return true;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return false;
					// Right passes through only while the fourth list is visible, so focus can
					// move into it. Otherwise it is consumed and focus stays in the third list.
					case KeyEvent.KEYCODE_DPAD_RIGHT:// 向右
						try {
							if(mTelevisionDetailLayout!=null&&mTelevisionDetailLayout.getVisibility()==View.VISIBLE){
								return false;
							}
							return true;
						} catch (Exception e) {
							e.printStackTrace();
						}
						return false;
					default:
						break;
					}
					return false;
				}
			}else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				if (onbackself != null) {
					onbackself.goBack();
				}
				return true;
			}
			
			return false;
		}

	};

	/**
	 * Same paged navigation for the fourth-level list, driven by mDetailsFlipManager and
	 * mTeleSerialIndicator with seven rows per page.
	 */
	private View.OnKeyListener onTeleDetailsKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {

			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (mDetailsFlipManager != null) {// 使用翻页方式
					int position=mTelevisionDetailsListView.getSelectedItemPosition();
					
					switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:// 向上
						if (position == 0) {
							mTeleSerialIndicator.setCurrentPage(mDetailsFlipManager.getRealTotalPageNum() - 1);
							mTelevisionDetailsListView.setSelection(mTelevisionAdapter.getDataSize() - 1);
							
							return true;
						} else {
							if (position% 7 == 0) {
								int curentPage = position/7  - 1;
								mTeleSerialIndicator.setCurrentPage(curentPage);
							}
							mTelevisionDetailsListView.setSelection(position-1);
							return true;
						}
						
						
					case KeyEvent.KEYCODE_DPAD_DOWN:// 向下
						if (position == mTelevisionAdapter.getDataSize() - 1) {
							mTeleSerialIndicator.setCurrentPage(0);
							mTelevisionDetailsListView.setSelection(0);
							return true;
						} else {
							if ((position+ 1)% 7 == 0) {
								int curentPage = (position+1)/7;
								mTeleSerialIndicator.setCurrentPage(curentPage);
							}
							mTelevisionDetailsListView.setSelection(position+1);
							return true;
						}
						
						
                    case KeyEvent.KEYCODE_DPAD_LEFT:// 向左 上一页

						// Left on row 0 is not consumed, so focus returns to the third list
						// through the next-focus-left id set in showTelevisionDetails.
						if (position == 0) {
							return false;
						} else {
							if (position < 7) {
								mTelevisionDetailsListView.setSelection(position - 1);
								return true;
							} else {
								int newposition = position - 7;
								mTelevisionDetailsListView.setSelection(newposition);

								int page;
								if (newposition % 7 == 0) {
									page = newposition / 7;
								} else {
									page = newposition / 7;
								}
								mTeleSerialIndicator.setCurrentPage(page);
								return true;
							}
						}

					case KeyEvent.KEYCODE_DPAD_RIGHT:// 向右 下一页

						if (position >= mTelevisionAdapter.getDataSize() - 7) {
							mTeleSerialIndicator.setCurrentPage(0);
							mTelevisionDetailsListView.setSelection(0);
							return true;
						}else{
						int newposition = position + 7;
						mTelevisionDetailsListView.setSelection(newposition);
						
						int page;
						if (newposition % 7== 0) {
							page = newposition / 7;
						} else {
							page = newposition / 7;
						}
						
						if (newposition >= mTelevisionAdapter.getDataSize() - 7) {
							mTeleSerialIndicator.setCurrentPage(page);
							return true;
						} else {
							mTeleSerialIndicator.setCurrentPage(page);
							return true;
						}
						}
						
					default:
						break;

					}
					return false;
				} else {
					// Unpaged mode consumes only Up on row 0, which keeps focus from leaving
					// upward. Up on any other row falls into default and returns false.
					switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_UP:
						int currentSelectedPosition = mTelevisionDetailsListView.getSelectedItemPosition();
						if (currentSelectedPosition == 0) {
							return true;
						}
					default:
						break;
					}
					return false;
				}
			}
			return false;
		}
	};

	/**
	 * Clicking an episode in the fourth list opens it through jump2Player.
	 */
	private AdapterView.OnItemClickListener onTeleDetailsClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			Object obj = view.getTag();
			if (obj != null) {
				if (obj instanceof HomeVideoBrifBean) {
					jump2Player((HomeVideoBrifBean) obj);
				}
			}
		}
	};

	/**
	 * tagName, which is not declared in this class, is the MD5 of the video id concatenated with
	 * the name. For example, id 12 and name "abc" hash "12abc".
	 */
	public HomeTelevisionFragment(HomeSecondMenuBean secondMenuBean, ISecondMenuListener listener) {
		mSecondMenuBean = secondMenuBean;
		tagName = Tools.calcMD5(secondMenuBean.getVideoId() + secondMenuBean.getName());
		mISecondMenuListener = listener;
	}

	/**
	 * Same as the two-argument constructor, and also stores history.
	 */
	public HomeTelevisionFragment(HomeSecondMenuBean secondMenuBean, ISecondMenuListener listener, int history) {
		mSecondMenuBean = secondMenuBean;
		tagName = Tools.calcMD5(secondMenuBean.getVideoId() + secondMenuBean.getName());
		mISecondMenuListener = listener;
		this.history = history;
	}

	/**
	 * Fetches the playback record for the second-menu id. The response shows the history panel
	 * with the viewing date, last episode and offset. The offset is multiplied by 1000 for
	 * timeFormat and saved under the key "<videoId>_<history>". Errors are ignored.
	 */
	private void getHistory() {
		RequestManager.getPlayerRecord(String.valueOf(mSecondMenuBean.getVideoId()),
				new ResponseListener<PlayerRecordResponse>() {

					@Override
					public void onError(VolleyError error) {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onResponse(PlayerRecordResponse result) {
						if (result == null) return;
						PlayerRecordBean bean = result.getBean();
						mDetailsLayout2.setVisibility(View.VISIBLE);
						if (bean.getCreateTime() != null)
							mDetailsDate.setText("观影时间: " + getStringDate(bean.getCreateTime()));
						mDetailsTime.setText("上次看到: 第" + bean.getEpisodesId() + "集  "
								+ timeFormat(bean.getOffsetTime() * 1000));
						if (getActivity() != null)
							SharedPrefHelper.getInstance(getActivity())
									.saveMovieLog(
											mSecondMenuBean.getVideoId() + "_" + mSecondMenuBean.getHistory(),
											bean.getOffsetTime() * 1000);
					}
				});
	}

	/**
	 * Reparses a "yyyy-MM-dd HH:mm:ss" string to its date part. It returns "" when the string
	 * cannot be parsed.
	 */
	private String getStringDate(String date) {
		SimpleDateFormat sdf;
		String s = "";
		try {
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date currentTime = sdf.parse(date);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			s = formatter.format(currentTime);
		} catch (ParseException e) {

		}
		return s;
	}

	/**
	 * Turns milliseconds into hh:mm:ss, dropping the hours when zero. For example, 3725000 ms
	 * gives hours 1, minutes 62%60 = 2 and seconds 5, so "01:02:05". 65000 ms gives "01:05".
	 */
	private String timeFormat(long time) {
		long hours = time / 60 / 60 / 1000;
		long minutes = time / 1000 / 60 % 60;
		long seconds = time / 1000 % 60;
		String hh = String.valueOf(hours);
		String mm = String.valueOf(minutes);
		String ss = String.valueOf(seconds);
		if (hours < 10)
			hh = "0" + hh;
		if (minutes < 10)
			mm = "0" + mm;
		if (seconds < 10)
			ss = "0" + ss;
		return hours == 0 ? mm + ":" + ss : hh + ":" + mm + ":" + ss;
	}

	/**
	 * Set in onAttach, which Android calls before onCreate; onCreate and the resource lookups
	 * depend on it.
	 */
	private Activity mActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to 240 pixels when the dimension resolves to zero.
		mOffsetY = mActivity.getResources().getDimensionPixelOffset(R.dimen.px306);
		if (mOffsetY == 0) {
			mOffsetY = 240;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.home_television_layout, null);

		// 三级菜单
		mThirdRootLayout = (RelativeLayout) view.findViewById(R.id.tele_third_stage_root_layout);
		mThirdStageLayout = (LinearLayout) view.findViewById(R.id.tele_third_stage_serial_layout);
		mThirdStageDescribeTxt = (TextView) view.findViewById(R.id.tele_third_stage_serial_page);
		mThirdStageIndicator = (IndexPageControl) view.findViewById(R.id.tele_third_stage_page_controlller);
		mThirdMenuListView = (MyListView) view.findViewById(R.id.tele_third_list);
		// Gives the list a fresh generated id. getIdOfNextRight hands this id to the listener.
		mThirdMenuListView.setId(View.generateViewId());
		mThirdMenuListView.setOnItemSelectedListener(onThirdItemSelectedListener);
		mThirdMenuListView.setOnItemClickListener(onThirdItemClickListener);
		mThirdMenuListView.setOnFocusChangeListener(onThirdRootFocusedListener);
		mThirdMenuListView.setOnKeyListener(onThirdListKeyListener);
		// The root layout uses the same focus listener as the list, so the highlight follows
		// either view.
		mThirdRootLayout.setOnFocusChangeListener(onThirdRootFocusedListener);

		// 同级剧集菜单
		mTeleSerialLayout = (LinearLayout) view.findViewById(R.id.tele_serial_layout);
		mSerialDescribeTxt = (TextView) view.findViewById(R.id.tele_serial_page);
		mTeleSerialIndicator = (IndexPageControl) view.findViewById(R.id.tele_index_page_controlller);
		mTelevisionDetailLayout = (RelativeLayout) view.findViewById(R.id.tele_details_layout);
		mTelevisionDetailsListView = (MyListView) view.findViewById(R.id.tele_details_list);
		mTelevisionDetailsListView.setOnItemSelectedListener(onTeleDetailsSelectedListener);
		mTelevisionDetailsListView.setOnItemClickListener(onTeleDetailsClickListener);
		mTelevisionDetailsListView.setOnKeyListener(onTeleDetailsKeyListener);
		mTelevisionDetailsListView.setOnFocusChangeListener(onDetailsFocusListener);
		mDetailsLayout = (LinearLayout) view.findViewById(R.id.tele_movie_details_layout);

		mVideoTypeLayout = (RelativeLayout) view.findViewById(R.id.tele_details_type_layout);
		mVideoType = (ImageView) view.findViewById(R.id.tele_home_details_video_type);
		mVideoTypeTxt = (TextView) view.findViewById(R.id.tele_details_type_txt);

		mPostImg = (ImageView) view.findViewById(R.id.tele_movie_details_img);
		mScoreItxt = (TextView) view.findViewById(R.id.tele_movie_details_score_1);
		mScoreIItxt = (TextView) view.findViewById(R.id.tele_movie_details_score_2);
		mIsVipTxt = (TextView) view.findViewById(R.id.tele_movie_details_isvip);
		mSerDetailsTxt = (TextView) view.findViewById(R.id.tele_movie_details_serial);
		mActorsTxt = (TextView) view.findViewById(R.id.tele_movie_details_main_actors);
		mTypeTxt = (TextView) view.findViewById(R.id.tele_movie_details_type);

		mDetailsLayout2 = (LinearLayout) view.findViewById(R.id.tele_movie_details_layout2);
		mDetailsDate = (TextView) view.findViewById(R.id.tele_movie_details_date);
		mDetailsTime = (TextView) view.findViewById(R.id.tele_movie_details_time);
		// A poster URL that showTelevisionBackground stored before mPostImg existed is shown here
		// once the view is built.
		if (!TextUtils.isEmpty(tempUrl))
			ImageLoaderUtil.displayImage(tempUrl, mPostImg);
		return view;
	}

	// 设置标签名称
	private void showVideoType(String tag) {

		// An empty tag or the literal text "null" hides the badge. Any other tag gets the badge
		// resource from Utils.getTagBadgeRes.
		if (TextUtils.isEmpty(tag) || "null".equalsIgnoreCase(tag)) {
			mVideoType.setBackgroundResource(R.drawable.transparent_img);
			mVideoTypeTxt.setText("");
			mVideoTypeLayout.setVisibility(View.GONE);
			return;
		}
		mVideoTypeLayout.setVisibility(View.VISIBLE);
		mVideoType.setBackgroundResource(Utils.getTagBadgeRes(tag));
		mVideoTypeTxt.setText(tag);
	}

	/**
	 * Types 2 and 3 load the second menu's episodes into the third list, and type 6 loads
	 * submenus. Any other type does nothing, and a null bean makes the listener get
	 * onSecondMenuGone.
	 */
	private void getDatas() {
		if (mSecondMenuBean == null) {
			Tools.logD(TAG, "getThirdMenuList null.");
			showThirdMenus(null);
			if (mISecondMenuListener != null) {
				mISecondMenuListener.onSecondMenuGone(); // 直接使二级菜单退出
			}
			return;
		}

		switch (mSecondMenuBean.getType()) {
		case 2:
			getTelevisionLists(String.valueOf(mSecondMenuBean.getVideoId()), 2);
			break;
		case 3:
			getTelevisionLists(String.valueOf(mSecondMenuBean.getVideoId()), 3);
			break;
		case 6:
			// Type 6 starts with an empty cache map before fetching submenus.
			if(!mCaches.isEmpty()){
				mCaches.clear();
			}
			mCaches = new HashMap<String, List<HomeVideoBrifBean>>();
			Tools.logD(TAG, "init cache.");
			getThirdMenuList(mSecondMenuBean.getVideoId());
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a new adapter over mTelevisionLists for the fourth list. An empty list leaves the
	 * previous adapter in place.
	 */
	private void refreshDetailsOfForthStage(int currentPage, boolean isFocused) {

		if (mTelevisionLists == null || mTelevisionLists.size() == 0) {
			return;
		}

		mTelevisionAdapter = new TelevisionStageAdapter(getActivity(), mTelevisionLists, isFocused);

		mTelevisionDetailsListView.setAdapter(mTelevisionAdapter);

	}

	/**
	 * Builds the third list's episode adapter. An empty list makes the listener get
	 * onSecondMenuGone, and a detached fragment does nothing.
	 */
	protected void refreshDetailsOfThirdStage(int currentPage, boolean isFocused) {
		if (getActivity() != null) {
			if (mTelevisionLists == null || mTelevisionLists.size() == 0) {
				if (mISecondMenuListener != null) {
					mISecondMenuListener.onSecondMenuGone(); // 直接使二级菜单退出
				}
				return;
			}

			mTelevisionAdapter = new TelevisionStageAdapter(getActivity(), mTelevisionLists, isFocused);
			mThirdMenuListView.setAdapter(mTelevisionAdapter);
		}
	}

	// 显示菜单
	protected void showThirdMenus(List<HomeThirdMenuBean> allThirdMenus) {

		// A null or empty result toasts and tells the listener the menu is gone. Otherwise the
		// root is shown, the listener gets the list id, and a new adapter with no preselected
		// entry is set after setDefaultSelection.
		if (allThirdMenus == null || allThirdMenus.size() == 0) {
			showToast("第三级菜单获取失败.", Toast.LENGTH_SHORT);
			if (mISecondMenuListener != null) {
				mISecondMenuListener.onSecondMenuGone(); // 直接使二级菜单退出
			}
			return;
		} else {
			mPostImg.setImageResource(R.drawable.default_horizonal_little);
			mThirdRootLayout.setVisibility(View.VISIBLE);
			if (mISecondMenuListener != null) {
				mISecondMenuListener.onSecondMenuVisiable(getIdOfNextRight());
			}
		}

		mThirdAdapter = new ThirdMenuAdapter(getActivity(), allThirdMenus, (HomeThirdMenuBean) null);
		mThirdMenuListView.setDefaultSelection();
		mThirdMenuListView.setAdapter(mThirdAdapter);
	}

	protected void showTelevisionDetails(String movieId, List<HomeVideoBrifBean> televisionLists, int type) {
		// Every episode list, from the cache or the network, ends here. Both flip managers are
		// cleared first, so the key listeners use unpaged mode until a new manager is built.
		Tools.logD(TAG, "--->1. showTelevisionDetails.");

		mTelevisionLists = televisionLists;
		mThirdMenuFlipManager = null;
		mDetailsFlipManager = null;

		// An empty list is not cached, so the next selection of that id asks the server again. The
		// series case clears the third list; the fourth-level case clears and hides the fourth
		// list.
		if (mTelevisionLists == null || mTelevisionLists.size() == 0) {
			if (mSecondMenuBean.isTelevisionSeries()) {
				mThirdMenuListView.setAdapter(null);
				if (mISecondMenuListener != null) {
					mISecondMenuListener.onSecondMenuGone(); // 一级二级获取的同级菜单
				}
			} else if (type == MSG_EXTENDED_NEXT_MENU) {
				mTelevisionDetailsListView.setAdapter(null);
				mTelevisionDetailLayout.setVisibility(View.INVISIBLE);
			}
			hideDetails();
			showToast("剧集详情获取失败.", Toast.LENGTH_SHORT);
			return;
		} 
			// Cached before the stale check below, so a late response is still stored for the next
			// selection.
			mCaches.put(movieId, mTelevisionLists);
			
		
		mThirdRootLayout.setVisibility(View.VISIBLE);
		if (mISecondMenuListener != null) {
			mISecondMenuListener.onSecondMenuVisiable(getIdOfNextRight());
		}
		// Series case: the third list goes into paged mode. For example, 20 episodes give
		// FlipManager(20, 7), and the indicator's page count comes from getRealTotalPageNum.
		if (mSecondMenuBean.isTelevisionSeries()) {// 对于一级二级的同级菜单 海报切换为小横版
			mPostImg.setImageResource(R.drawable.default_horizonal_little);
			mThirdStageLayout.setVisibility(View.VISIBLE);

			mThirdMenuFlipManager = new FlipManager(mTelevisionLists.size(), 7);
			refreshDetailsOfThirdStage(mThirdMenuFlipManager.getCurrentPageNum(), false);
			mThirdStageIndicator.setPageCount(mThirdMenuFlipManager.getRealTotalPageNum());
			mThirdStageIndicator.setInactiveDrawable(mActivity.getResources().getDrawable(
					R.drawable.index_page_indicator_unfocused));
			mThirdStageIndicator.setActiveDrawable(mActivity.getResources().getDrawable(
					R.drawable.index_page_indicator_focused));
			mThirdStageIndicator.setCurrentPage(0);
		} else {
			// Submenu case: only MSG_EXTENDED_NEXT_MENU requests fill the fourth list; other types
			// stop after showing the root.
			if (type == MSG_EXTENDED_NEXT_MENU) {
				Object obj = mThirdMenuListView.getSelectedItem();
				// 当前选中的三级菜单已不是该剧集时不显示
				if(obj!=null&&obj instanceof HomeThirdMenuBean&&!(movieId.equals(""+((HomeThirdMenuBean) obj).getVideoId()))){
					return;
				}
				// Left from the fourth list returns to the third list through its generated id.
				mTelevisionDetailsListView.setNextFocusLeftId(mThirdMenuListView.getId());
				mTeleSerialLayout.setVisibility(View.VISIBLE);
				mTelevisionDetailLayout.setVisibility(View.VISIBLE);
				mDetailsFlipManager = new FlipManager(mTelevisionLists.size(), 7);
				refreshDetailsOfForthStage(mDetailsFlipManager.getCurrentPageNum(), false);
				mTeleSerialIndicator.setPageCount(mDetailsFlipManager.getRealTotalPageNum());
				mTeleSerialIndicator.setInactiveDrawable(mActivity.getResources().getDrawable(
						R.drawable.index_page_indicator_unfocused));
				mTeleSerialIndicator.setActiveDrawable(mActivity.getResources().getDrawable(
						R.drawable.index_page_indicator_focused));
				mTeleSerialIndicator.setCurrentPage(0);
			}
		}
	}

	/**
	 * Per-episode details: badge, VIP flag and small horizontal poster; the history panel is
	 * hidden.
	 */
	protected void showTelevisionBrif(HomeVideoBrifBean brif) {
		showVideoType(brif.getTag());
		mDetailsLayout2.setVisibility(View.INVISIBLE); // >...........剧集显示历史界面false

		mDetailsLayout.setVisibility(View.VISIBLE);
		if (brif.isVipExclusive()) {
			mIsVipTxt.setVisibility(View.VISIBLE);
		} else {
			mIsVipTxt.setVisibility(View.GONE);
		}
		ImageLoaderUtil.displayImage(brif.getBkgroundHorizonalSmall(), mPostImg);
	}

	/**
	 * Clears the details panel, badge and poster together before new data arrives.
	 */
	private void hideDetails() {
		mDetailsLayout.setVisibility(View.INVISIBLE);
		showVideoType(null);
		mPostImg.setImageResource(R.drawable.default_horizonal_little);
	}

	private void getThirdMenuList(int id) {
		// Requests the third-level entries for the second menu's video id. An error or a null
		// response goes to showThirdMenus(null), which toasts and closes the menu.
		RequestManager.getThirdMenuList(mSecondMenuBean.getVideoId(), 1, 60, new ResponseListener<HomeThirdMenuResponse>() {

			@Override
			public void onError(VolleyError error) {
				showThirdMenus(null);
			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onResponse(HomeThirdMenuResponse result) {
				if (result != null) {
					showThirdMenus(result.getAllThirdMenus());
				} else {
					showThirdMenus(null);
				}
			}
		});
	}

	/**
	 * A cache hit calls showTelevisionDetails synchronously inside the caller. Otherwise the
	 * request's response or error calls it later with the same movieId and type.
	 */
	private void getTelevisionLists(final String movieId, final int type) {
		final List<HomeVideoBrifBean> temp=  mCaches.get(movieId);
		if(temp!=null){
			showTelevisionDetails(movieId, temp,type);
		}else{
		RequestManager.getSeriesVideos(movieId, 1, 60, new ResponseListener<HomeVideoListResponse>() {

			@Override
			public void onError(VolleyError error) {
				showTelevisionDetails(movieId, null, type);
			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onResponse(HomeVideoListResponse result) {
				if (result != null) {
					showTelevisionDetails(movieId, result.getAllVideos(), type);
				} else {
					showTelevisionDetails(movieId, null, type);
				}
			}
		});
		}
	}

	/**
	 * Stores the fetched brief in mTelevisonBrifInfo and on the bean, so later selections of that
	 * bean reuse it without a request. Errors leave the panel unchanged.
	 */
	private void getTelevisionInfos(final MenuBaseBean bean, final boolean isSmall) {

		RequestManager.getSeriesInfos(String.valueOf(bean.getVideoId()), new ResponseListener<SeriesInfoResponse>() {

			@Override
			public void onError(VolleyError error) {
			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onResponse(SeriesInfoResponse result) {
				if (result != null) {
					mTelevisonBrifInfo = result.getTelevisionBean();
					if (bean != null) {
						bean.setTelevisonBrifInfo(mTelevisonBrifInfo);
					}
					refreshTelevisionBrif(mTelevisonBrifInfo, isSmall);
				}
			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Replays a selection or extension that arrived before the views existed. Analytics page names
	 * take the form "<type>.<name>".
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (mSelectedPending) {
			mSelectedPending = false;
			mHandler.sendEmptyMessage(MSG_FRAGMENT_SELECTED);
		}
		if (mExtendedPending) {
			mExtendedPending = false;
			mHandler.sendEmptyMessage(MSG_FRAGMENT_EXTENDED);
		}
		try {
			MobclickAgent.onPageStart(mSecondMenuBean.getType()+"."+mSecondMenuBean.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page started in onResume, using the same name.
		try {
		    MobclickAgent.onPageEnd(mSecondMenuBean.getType()+"."+mSecondMenuBean.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * True only when the third root is VISIBLE. INVISIBLE, GONE, or no view yet all give false.
	 */
	@Override
	public boolean isMenuVisiable() {
		if (mThirdRootLayout != null && mThirdRootLayout.getVisibility() == View.VISIBLE) {
			return true;
		}
		return false;
	}

	/**
	 * mIsFirst gates the type-6 poster in showTelevisionBackground. The pending flags record work
	 * deferred until the views exist.
	 */
	private boolean mIsFirst = false;
	private boolean mSelectedPending = false;
	private boolean mExtendedPending = false;

	/**
	 * Posts instead of running directly, so a call made before onCreateView is deferred rather
	 * than touching null views.
	 */
	@Override
	public void onFragmentSelected(boolean isFirst) {
		super.onFragmentSelected(isFirst);
		mIsFirst = isFirst;
		mHandler.sendEmptyMessage(MSG_FRAGMENT_SELECTED);
	}

	private void selected() {
		if (mThirdRootLayout == null || mThirdMenuListView == null) {
			Tools.logD(TAG, "playNewChannel wait ...");
			mSelectedPending = true;
			return;
		}
		

		// -1 is View.NO_ID. A missing id is replaced so the listener always receives a usable
		// focus target.
		if (mThirdMenuListView != null && (getIdOfNextRight() == -1 || getIdOfNextRight() == 0)) {
			mThirdMenuListView.setId(View.generateViewId());
		}

		if (mThirdRootLayout != null && mThirdRootLayout.getVisibility() == View.VISIBLE) {
			if (mISecondMenuListener != null) {
				mISecondMenuListener.onSecondMenuVisiable(getIdOfNextRight());
			}
		} else {
			if (mISecondMenuListener != null) {
				mISecondMenuListener.onSecondMenuGone(); // 一级二级获取的其他菜单
			}
		}
		showTelevisionBackground();
	}

	@Override
	public void onFragmentExtended() {
		mHandler.sendEmptyMessage(MSG_FRAGMENT_EXTENDED);
	}

	/**
	 * Returns 0 while no view has been built.
	 */
	private int getIdOfNextRight() {
		return mThirdMenuListView != null ? mThirdMenuListView.getId() : 0;
	}

	private void extended() {
		if (mThirdMenuListView == null || mThirdRootLayout == null) {
			Tools.logD(TAG, "playNewChannel wait ...");
			mExtendedPending = true;
			return;
		}
		// Data loads only when the menu is not already open, so extending again does not refetch.
		// The fourth list is hidden 50 ms later either way.
		if (mThirdRootLayout.getVisibility() != View.VISIBLE) {
			getDatas();	
		}

		mHandler.sendEmptyMessageDelayed(MSG_HIDE_DETAILS_MENU, 50);
	}

	@Override
	public void onFragmentCollapsed() {
		super.onFragmentCollapsed();
		mHandler.sendEmptyMessageDelayed(MSG_HIDE_THIRD_MENU, 50);
		mCaches.clear();
		Tools.logD(TAG, "release cache.");
	}

	private String tempUrl;

	// 展示焦点切换背景
	private void showTelevisionBackground() {

		// While the third menu is open its own poster is kept and not overwritten.
		if (mThirdRootLayout != null && mThirdRootLayout.getVisibility() == View.VISIBLE) { // 第三梯队展开
			return;
		}

		// Types 2 and 3 show the series brief of the second-menu entry, cached on the bean or
		// fetched.
		if (mSecondMenuBean.getType() == 2 || mSecondMenuBean.getType() == 3) { // 第三梯队收起-一级二级 电视剧

			if (mSecondMenuBean.getTelevisonBrifInfo() != null) {
				refreshTelevisionBrif(mSecondMenuBean.getTelevisonBrifInfo(), false);
			} else {
				getTelevisionInfos(mSecondMenuBean, false);
			}

		} else if (mSecondMenuBean.getType() == 6) { // 第三梯队收起-其他菜单

			// Type 6 sets the poster only when selected as first; MSG_HIDE_THIRD_MENU passes true.
			if (mIsFirst) {
				if (mSecondMenuBean != null && !TextUtils.isEmpty(mSecondMenuBean.getBackgroundurl())) {
					if(mPostImg!=null){
						ImageLoaderUtil.displayImage(mSecondMenuBean.getBackgroundurl(), mPostImg);
					}else{
						tempUrl = mSecondMenuBean.getBackgroundurl();
					}
				} else {
					if(mPostImg!=null){
					    mPostImg.setImageResource(R.drawable.default_horizonal_big);
					}
				}
			}
		}
	}

	@Override
	public boolean onFragmentClicked() {
		if (mThirdMenuListView != null && (getIdOfNextRight() == -1 || getIdOfNextRight() == 0)) {
			mThirdMenuListView.setId(View.generateViewId());
		}
		return true;
	}

	@Override
	public void onUnselected() {
		super.onUnselected();
	}

	/**
	 * An episode plays if its bean is authorized or checkAuth accepts its id against DataManager's
	 * movie id list; otherwise the payment screen opens with payType 3. Either way the bean is
	 * handed over through DataManager, not the intent.
	 */
	private void jump2Player(HomeVideoBrifBean videoBean) {
		if (videoBean != null) {
			List<String> movieid = DataManager.getInstance().getMovieID();
			if (videoBean.isAuth() || checkAuth(movieid, videoBean.getVideoId())) {
				Intent intent = new Intent(getActivity(), PlayerActivity.class);
				intent.putExtra("tag", -1);
				DataManager.getInstance().setVideoBaseBean(videoBean);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(), PaymentActivity.class);
				intent.putExtra("payType", 3);
				DataManager.getInstance().setVideoBaseBean(videoBean);
				startActivity(intent);
			}
		}
	}

	/**
	 * With the third menu open, the small poster and the history-or-details panel are shown;
	 * otherwise the big poster and details. The details panel is shown only when
	 * mTelevisonBrifInfo was set by an earlier fetch, even if brifInfo came from a bean.
	 */
	private void refreshTelevisionBrif(TelevisionBrifBean brifInfo, boolean isSmall) {

		
		if (mThirdRootLayout != null && mThirdRootLayout.getVisibility() == View.VISIBLE) {
			int pos = mThirdMenuListView.getSelectedItemPosition() + 1;
			Log.i("tang", "更新详情区域 ; TelevisionBrifBean ; " + brifInfo.toString() + "\n mSecondMenuBean ; "
					+ mSecondMenuBean.toString() + "\n pos  ; " + pos);
			// The selected row is compared one-based. For example, history 3 with row index 2
			// gives pos 3, so getHistory fills the history panel instead of the details.
			if (mSecondMenuBean.getHistory() == pos) {
				getHistory();
				mDetailsLayout.setVisibility(View.INVISIBLE);
			} else {
				mDetailsLayout2.setVisibility(View.INVISIBLE); // >...........剧集显示历史界面false
				if (mTelevisonBrifInfo == null) {
					mDetailsLayout.setVisibility(View.INVISIBLE);
					showVideoType(null);
					return;
				} else {
					mDetailsLayout.setVisibility(View.VISIBLE);
				}

				showVideoType(brifInfo.getTag());

				// The scores are written only when the first score is non-empty; otherwise the
				// previous text stays.
				if (!TextUtils.isEmpty(brifInfo.getScoreI())) {
					mScoreItxt.setText(brifInfo.getScoreI());
					mScoreIItxt.setText(String.format(mActivity.getResources().getString(R.string.score_with_flag),
							brifInfo.getScoreII()));
				}
				if (brifInfo.isVipExclusive()) {
					mIsVipTxt.setVisibility(View.VISIBLE);
				} else {
					mIsVipTxt.setVisibility(View.GONE);
				}

				mSerDetailsTxt.setText(String.format(
						mActivity.getResources().getString(R.string.television_serial_info), brifInfo.getUpdseries(),
						brifInfo.getTotalCount()));
				mSerDetailsTxt.setVisibility(View.VISIBLE);

				// Cartoons show their info and description text as is; other series go through the
				// actors and type string formats.
				if (brifInfo.isCartoon()) {
					mActorsTxt.setText(brifInfo.getInfos());
					mTypeTxt.setText(brifInfo.getDesc());
				} else {
					mActorsTxt.setText(String
							.format(mActivity.getResources().getString(R.string.home_tele_actors), brifInfo
									.getActors()));

					mTypeTxt.setText(String.format(mActivity.getResources().getString(R.string.home_tele_type),
							brifInfo.getMovieType()));
				}
			}
			// The small poster loads on both the history and details paths when its URL is
			// non-empty.
			if(!TextUtils.isEmpty(brifInfo.getLittleUrl())){
				ImageLoaderUtil.displayImage(brifInfo.getLittleUrl(), mPostImg);
				Tools.logD(TAG, "--->3" + brifInfo.getLittleUrl());
			}
		} else {
			// Collapsed menu: the big poster replaces the small one when its URL is non-empty.
			if (!TextUtils.isEmpty(brifInfo.getBitUrl())) {
				ImageLoaderUtil.displayImage(brifInfo.getBitUrl(), mPostImg);
				Tools.logD(TAG, "--->4" + brifInfo.getBitUrl());
			}

			mDetailsLayout2.setVisibility(View.INVISIBLE); // >...........剧集显示历史界面false

			if (mTelevisonBrifInfo == null) {
				mDetailsLayout.setVisibility(View.INVISIBLE);
				showVideoType(null);
			} else {
				mDetailsLayout.setVisibility(View.VISIBLE);

				showVideoType(brifInfo.getTag());

				if (!TextUtils.isEmpty(brifInfo.getScoreI())) {
					mScoreItxt.setText(brifInfo.getScoreI());
					mScoreIItxt.setText(String.format(mActivity.getResources().getString(R.string.score_with_flag),
							brifInfo.getScoreII()));
				}
				if (brifInfo.isVipExclusive()) {
					mIsVipTxt.setVisibility(View.VISIBLE);
				} else {
					mIsVipTxt.setVisibility(View.GONE);
				}
				mSerDetailsTxt.setText(String.format(
						mActivity.getResources().getString(R.string.television_serial_info), brifInfo.getUpdseries(),
						brifInfo.getTotalCount()));
				mSerDetailsTxt.setVisibility(View.VISIBLE);
				if (brifInfo.isCartoon()) {
					mActorsTxt.setText(brifInfo.getInfos());
					mTypeTxt.setText(brifInfo.getDesc());
				} else {
					mActorsTxt.setText(String
							.format(mActivity.getResources().getString(R.string.home_tele_actors), brifInfo
									.getActors()));

					mTypeTxt.setText(String.format(mActivity.getResources().getString(R.string.home_tele_type),
							brifInfo.getMovieType()));
				}
			}

		}
	}

}
