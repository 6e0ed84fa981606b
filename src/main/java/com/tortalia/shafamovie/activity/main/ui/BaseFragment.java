/*
 * A base class for the main screen's fragments. It holds a tag name, a second-menu listener and
 * the toast it last showed, and offers selection, focus, extend and collapse hooks that only log
 * or return defaults, for subclasses to override or overload. showToast keeps at most one toast
 * from this fragment on screen, and onPause cancels it so it does not stay up after the fragment
 * pauses. checkAuth is a plain membership test over a list of ids.
 */
package com.tortalia.shafamovie.activity.main.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.activity.main.epg.OldChannelHolder;

import java.util.List;

@SuppressLint("ValidFragment")
public class BaseFragment extends Fragment{
    private final static String TAG = BaseFragment.class.getSimpleName();
	protected String tagName;
	protected ISecondMenuListener mISecondMenuListener;
	protected Toast mToastTips;
	private Activity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Stored here so getmActivity can hand back the host activity that was passed to onAttach.
		mActivity = activity;
	}

	public Activity getmActivity() {
		return mActivity;
	}
	public BaseFragment(){
		
	}
	public BaseFragment(String tag){
		tagName = tag;
	}
	public void onPause() {
		super.onPause();
		if(mToastTips != null)
		{
			mToastTips.cancel();		
		}
	}
	
	/**
	 * Returns true when beanMovieid equals any entry in movieid and false for an empty list; the
	 * loop keeps scanning after a match, so the result is the same whatever the position of the
	 * match.
	 */
	public boolean checkAuth(List<String> movieid,String beanMovieid){
		boolean check = false;
		for(String string:movieid){
			if(beanMovieid.equals(string)){
				check = true;
			}
		}
		return check;
	}
	
	public String getFragmentTag() {
		return tagName;
	}
	public void onFragmentSelected(boolean isFirst){
		Log.i("MainActivity",getClass().getSimpleName()+ "->"+tagName + ".onSelected.");
	}
	public void onUnselected(){
		Log.i("MainActivity",getClass().getSimpleName()+ "->"+tagName + ".unSelected.");	
	}
	public void tst(){
		
	}
	public boolean onFragmentClicked(){
		return false;
	}
	public void onFragmentFocused(boolean hasFocus){
		Log.i("MainActivity",getClass().getSimpleName() + "->" + tagName + ".onFragmentFocused:" + hasFocus);
	}
	public void onFragmentExtended(){
		Log.i("MainActivity",getClass().getSimpleName()+"->"+tagName + ".onFragmentExtended.");
	}
	public void onFragmentCollapsed(){
		Log.i("MainActivity",getClass().getSimpleName()+"->"+tagName + ".onFragmentCollapsed.");
	}

	public void onFragmentReseted(OldChannelHolder channel)
	{

	}
	
	/**
	 * Lets a fragment tell its host that a second menu with the given id has appeared, or that it
	 * has gone.
	 */
	public interface ISecondMenuListener{
		public void onSecondMenuVisiable(int menu);
		public void onSecondMenuGone();
	}
/**
 * Cancels the previous toast first, so a new message replaces the old one at once instead of
 * queueing behind it.
 */
public void showToast(String tips, int length){
		
		if(mToastTips != null)
		{
			mToastTips.cancel();		
		}
		
		TextView TextToast = new TextView(getActivity());
		TextToast.setText(tips);
		float fontSize = getResources().getDimension(R.dimen.px40);
		// The unit is raw pixels because getDimension already returns pixels; the default sp unit
		// would scale the px40 value a second time.
		TextToast.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize);
		mToastTips = Toast.makeText(getActivity(),tips, length);
		// The toast sits at the bottom, horizontally unshifted and raised by the px80 dimension in
		// whole pixels.
		mToastTips.setGravity(Gravity.BOTTOM,
				0, getResources().getDimensionPixelOffset(R.dimen.px80));
		// The custom TextView replaces the default toast view, so the px40 text size applies.
		mToastTips.setView(TextToast);
		mToastTips.show();
	}

	/**
	 * Default for fragments without a second menu; subclasses that have one can return its real
	 * state.
	 */
	public boolean isMenuVisiable() {
		return false;
	}

	public void setmISecondMenuListener(ISecondMenuListener mISecondMenuListener) {
		this.mISecondMenuListener = mISecondMenuListener;
	}
}
