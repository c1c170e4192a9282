/*
 * Abstract base for fragments hosted in MainActivity. In onActivityCreated it sets TAG, takes the
 * activity as mContext if none was attached, fills @SView fields by reflection from the view given
 * to setContentView, then runs initViews, initEvents and exec in that order. A subclass must
 * therefore call setContentView in onCreateView. The class also drives the title bar shared
 * through MainActivity's main page, navigates through MainActivity's add and backward methods, and
 * shows a share popup. A Handler reacts to Alipay results, a delayed payment-success message and
 * WeChat share requests.
 */
package com.alritix.kunyi.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.alritix.kunyi.MainActivity;
import com.alritix.kunyi.R;
import com.alritix.kunyi.bean.Address;
import com.alritix.kunyi.bean.PayResult;
import com.alritix.kunyi.util.Log;
import com.alritix.kunyi.util.PayTools;
import com.alritix.kunyi.util.SView;
import com.alritix.kunyi.util.ToastUtils;
import com.alritix.kunyi.view.MyLoading;
import com.alritix.kunyi.view.TitleLayout;

import java.lang.reflect.Field;

public abstract class BaseFragment extends Fragment {

	/**
	 * Message codes for mHandler. PAYCHANNEL_ALI, PAYCH_SUCCESS and SHARE have branches in
	 * handleMessage; PAYCHANNEL_WECHAT has none.
	 */
	protected final int PAYCHANNEL_ALI = 1;
	protected final int PAYCHANNEL_WECHAT = 2;
	protected final int PAYCH_SUCCESS = 3;
	protected final int SHARE = 23;

	/**
	 * Created with no Looper argument, so it binds to the Looper of the thread that constructs the
	 * fragment.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == PAYCHANNEL_ALI) {
				// msg.obj must be the raw Alipay result string; PayResult splits it into status
				// and info.
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					ToastUtils.show(mContext, "支付成功");
					// Success reaches onLocalPaySuccess only through this second message, posted
					// 300 ms later. Status "8000" and every other status only show a toast.
					mHandler.sendEmptyMessageDelayed(PAYCH_SUCCESS, 300);
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						ToastUtils.show(mContext, "支付结果确认中");

					} else {
						// 其他值就可以判断为支付失败
						ToastUtils.show(mContext, "支付失败:" + resultInfo);

					}
				}
			} else if (msg.what == PAYCH_SUCCESS) {
				onLocalPaySuccess();
			} else if (msg.what == SHARE) {
				// Shares only when the object is a WeChat request; the loading dialog is dismissed
				// in every case.
				if (msg.obj instanceof SendMessageToWX.Req) {
					PayTools.getInstance().share2Wx(mContext, (SendMessageToWX.Req) msg.obj);
				}
				MyLoading.getLoadingDialog(mContext).dismiss();
			}
		}

	};

	/**
	 * No-op hook that PAYCH_SUCCESS calls; subclasses override it to react to a completed payment.
	 */
	public void onLocalPaySuccess() {
	}

	public boolean onBackward() {
		return false;
	}

	protected String TAG;

	public MainActivity mContext;

	private View mContentView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		TAG = getClass().getCanonicalName();
		// mContext may already be set through attechActivity or setmContext; getActivity is used
		// only when it is still null.
		if (null == mContext) {
			mContext = (MainActivity) getActivity();
		}
		// Needs mContentView, so setContentView must have run before this point, or every
		// annotated field is logged as null.
		parseAnnotations();

		initViews();
		initEvents();

		exec();

		super.onActivityCreated(savedInstanceState);
	}

	void setContentView(int resourceID) {
		// Inflated with a null parent, so the root's layout params are not resolved against a
		// container. Making the root clickable makes it consume touches, so they don't fall
		// through to views beneath it.
		mContentView = LayoutInflater.from(getActivity()).inflate(resourceID, null);
		mContentView.setClickable(true);
	}

	private TitleLayout rl_title;
	private View rl_title_search;

	public void initTitle(Boolean isShowBcak, String titleName,
			Boolean isShowRight) {
		// The title bar belongs to MainActivity's main page and is shared by all fragments. Each
		// call rewrites its text, icons, visibility and click listeners. rl_title is assigned only
		// here, so the set/get helpers below need initTitle to have run first.
		rl_title = (TitleLayout)mContext.getMainPage().findViewById(R.id.rl_title);
		if (rl_title != null) {
			rl_title.iv_title_mid.setImageDrawable(null);
			rl_title.tv_title_mid.setText(titleName);
			rl_title.tv_title_mid.setBackgroundDrawable(null);
			rl_title.tv_title_left.setImageResource(R.drawable.title_back);
			// INVISIBLE rather than GONE keeps the button's space in the title bar layout.
			rl_title.tv_title_left.setVisibility(isShowBcak.booleanValue() ? View.VISIBLE
					: View.INVISIBLE);
			rl_title.fl_right.setVisibility(isShowRight.booleanValue() ? View.VISIBLE
					: View.INVISIBLE);

			// The listeners forward to onTitleLeftClick and onTitleRrightClick, so subclasses
			// change behavior by overriding those methods, not by replacing listeners.
			rl_title.tv_title_left.setOnClickListener(mLeftOnClick);
			rl_title.fl_right.setOnClickListener(mRightOnClick);
		}
	}

	protected void setLeftImg(int id) {
		rl_title.tv_title_left.setImageDrawable(mContext.getResources().getDrawable(id));
	}

	protected void setRightText(String rightTitle) {
		rl_title.fl_right.setVisibility(View.VISIBLE);
		rl_title.tv_title_right.setText(rightTitle);
		rl_title.iv_title_right.setImageDrawable(null);
	}

	protected void setRightTextColor(int color) {
		rl_title.tv_title_right.setTextColor(color);
	}

	protected void setRightImg(int id) {
		rl_title.fl_right.setVisibility(View.VISIBLE);
		rl_title.tv_title_right.setText("");
		rl_title.iv_title_right.setImageResource(id);
	}

	protected TextView getRightText() {
		return rl_title.tv_title_right;
	}

	protected void setMiddleBackground(int re) {
		rl_title.iv_title_mid.setImageResource(re);
		rl_title.tv_title_mid.setText("");
	}

	private View.OnClickListener mLeftOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			onTitleLeftClick();
		}
	};

	protected void onTitleLeftClick() {
		backward();
	}

	private View.OnClickListener mRightOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			onTitleRrightClick();
		}
	};

	protected void onTitleRrightClick() {
	}

	/**
	 * Subclasses report whether they are a root screen and whether the bottom and title bars show;
	 * exec runs last in onActivityCreated.
	 */
	public abstract boolean isRoot();

	public abstract boolean showBottomBar();

	public abstract boolean showTitleBar();

	public abstract void exec();

	public View getContentView() {
		return mContentView;
	}

	public void attechActivity(MainActivity activity) {
		this.mContext = activity;
	}

	abstract void initViews();

	abstract void initEvents();

	/**
	 * View is now "resumed", which means the fragment is now visible in the UI.
	 */
	public abstract void onFragmentResume();

	/**
	 * Returns null before setContentView runs; parseAnnotations relies on this to log missing
	 * views.
	 */
	View findViewById(int id) {
		return (mContentView == null) ? null : mContentView.findViewById(id);
	}

	/**
	 * Navigation goes through MainActivity.add; without an attached activity the call only logs.
	 */
	public void jumpTo(BaseFragment targetFragment) {
		if (mContext != null) {
			mContext.add(targetFragment);

		} else {
			Log.e(TAG, "must attech the main activity first!");
		}
	}

	public void backward() {
		if (mContext != null) {
			mContext.backward();
		} else {
			Log.e(TAG, "must attech the main activity first!");
		}
	}

	public void popFragment(BaseFragment fragment) {
		// Pops entries up to and including the one named by the fragment's simple class name. This
		// works only if the entry was added under that name.
		mContext.getSupportFragmentManager().popBackStack(fragment.getClass().getSimpleName(),
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	public MainActivity getMainActivity() {
		return mContext;
	}

	public void setmContext(MainActivity mContext) {
		this.mContext = mContext;
	}

	/**
	 * 解析注解信息
	 */
	private void parseAnnotations() {

		// getDeclaredFields returns only this concrete class's own fields, so @SView fields
		// declared in an intermediate superclass are not bound.
		Field[] fields = getClass().getDeclaredFields();
		for (Field feild : fields) {
			if (feild.isAnnotationPresent(SView.class)) {
				SView sview = feild.getAnnotation(SView.class);
				int rid = sview.id();
				feild.setAccessible(true);
				try {
					View view = findViewById(rid);
					if (view == null) {
						Log.e(TAG, feild.getName() + "view null");
					} else
						feild.set(this, view);
				} catch (Exception e) {
					// Errors such as a field type that doesn't match the view are only logged at
					// verbose level, and the field keeps its old value.
					Log.v(TAG, "ANNO Exception occured");
				}
			}
		}
	}
	
	/**
	 * Same binding as parseAnnotations, but it searches pView, so it can bind views that are not
	 * inside the content view.
	 */
	public void parseAnnotationsForView(View pView) {

		Field[] fields = getClass().getDeclaredFields();
		for (Field feild : fields) {
			if (feild.isAnnotationPresent(SView.class)) {
				SView sview = feild.getAnnotation(SView.class);
				int rid = sview.id();
				feild.setAccessible(true);
				try {
					View view = pView.findViewById(rid);
					if (view == null) {
						Log.e(TAG, feild.getName() + "view null");
					} else
						feild.set(this, view);
				} catch (Exception e) {
					Log.v(TAG, "ANNO Exception occured");
				}
			}
		}
	}

	/**
	 * Example: with minLength 4, "abcd" passes, while "abc" shows errorInfo and returns false.
	 */
	protected boolean inputOK(String input, int minLength, String errorInfo) {
		// An empty or null input always fails and shows errorInfo.
		if (!TextUtils.isEmpty(input) && input.length() >= minLength) {
			return true;
		} else {
			ToastUtils.show(mContext, errorInfo);
			return false;
		}
	}

	@Override
	public void onPause() {
		Log.d(TAG, getTag() + "--onPause");
		super.onPause();
	}

	/**
	 * Empty hook; AddressListFM.chooseAddress calls it on the fragment that opened the list.
	 */
	public void updateAddress(Address address) {
	}

	/**
	 * Empty hook called from the share popup with a WeChat scene constant: session for chat,
	 * timeline for friends.
	 */
	public void share(int channal) {
	}

	protected PopupWindow popupWindow;

	public void popShareWindow() {
		// Each call builds a new popup and stores it in popupWindow, which the button listeners
		// dismiss after they act.
		View view = View.inflate(mContext, R.layout.layout_pop_share, null);
		view.findViewById(R.id.share_cancle).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});

		view.findViewById(R.id.share_chat).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				share(SendMessageToWX.Req.WXSceneSession);
				popupWindow.dismiss();
			}
		});

		view.findViewById(R.id.share_friend).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				share(SendMessageToWX.Req.WXSceneTimeline);
				popupWindow.dismiss();
			}
		});
		// The fourth argument makes the window focusable. Together with the background drawable
		// set below, this lets a touch outside the window dismiss it.
		popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);

		popupWindow.setTouchable(true);

		// Returning false does not consume touches, so they reach the popup's own views normally.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.pop_bg));
		// Shown full width at the bottom of MainActivity's main page.
		popupWindow.showAtLocation(mContext.getMainPage(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
}
