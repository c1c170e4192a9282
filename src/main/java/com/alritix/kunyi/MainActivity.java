/*
 * Hosts the app's screens as fragments stacked in one container under a four-tab bottom bar, and
 * other classes reach it through a static instance. Every page opens through addWithTag, which
 * commits a back-stack transaction, records the fragment in myFMList and calls adjustPage to set
 * bar visibility. backward undoes the top entry of both stacks together, so the list and the
 * manager's back stack must stay in step. onCreate starts a splash timer, loads the service phone
 * and registers the push token. onResume and onActivityResult deliver payment outcomes and photo
 * pick, capture and crop results to the top fragment.
 */
package com.alritix.kunyi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;
import com.alritix.kunyi.fragment.BaseFragment;
import com.alritix.kunyi.fragment.CartFM;
import com.alritix.kunyi.fragment.HomeFM;
import com.alritix.kunyi.fragment.LoginFM;
import com.alritix.kunyi.fragment.MomentFM;
import com.alritix.kunyi.fragment.MyAccountFM;
import com.alritix.kunyi.fragment.MyFM;
import com.alritix.kunyi.fragment.MyFragmentsManager;
import com.alritix.kunyi.fragment.OrderDetailFM;
import com.alritix.kunyi.fragment.SettleOrderFM;
import com.alritix.kunyi.http.BitmapCache;
import com.alritix.kunyi.http.CommonHttpRequest;
import com.alritix.kunyi.http.MyHttpListener;
import com.alritix.kunyi.http.ServerUrl;
import com.alritix.kunyi.util.CommonUtils;
import com.alritix.kunyi.util.Global;
import com.alritix.kunyi.util.Log;
import com.alritix.kunyi.util.ToastUtils;
import com.alritix.kunyi.view.Tabs;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends FragmentActivity{

    /**
     * Set at the start of onCreate and returned by getInstance, so it holds the most recently
     * created instance of this activity.
     */
    public static MainActivity mainActivity;
    public static MainActivity getInstance(){
        return mainActivity;
    }
    /**
     * Starts at -1 so the first select(0) differs from it and opens the home page. A tap on the
     * tab that is already current adds nothing.
     */
    protected int currentTab=-1;
    private Tabs mBottomBar;
    private View mTitleBar;
    public RequestQueue mQueue;//请求队列
    public ImageLoader imageLoader;  //图片队列
    private SharedPreferences sp;
    /**
     * Read once in onCreate; getUserId reads the preferences again instead of using this field.
     */
    private int userId;
    //主页
    private HomeFM fm_home;
    //动态
    private MomentFM fm_moment;
    //购物车
    private CartFM fm_cart;
    //我的
    private MyFM fm_my;
    private FragmentManager fMmanager;
    /**
     * Mirrors, in order, the fragments added through addWithTag. backward, onResume and
     * onActivityResult treat its last element as the page on screen.
     */
    private List<BaseFragment> myFMList;
    private String[] tabNames = { "首页",
            "动态", "购物车","我"};
    /**
     * Indexed by tab position in the same order as tabNames, so tabNames, tabImgOn and tabImgOff
     * each need one entry per tab.
     */
    private int[] tabImgOn = {R.drawable.bot_home_on,
            R.drawable.bot_dongtai_on, R.drawable.bot_cart_on,R.drawable.bot_me_on};
    private int[] tabImgOff = {R.drawable.bot_home_off,
            R.drawable.bot_dongtai_off, R.drawable.bot_cart_off,R.drawable.bot_me_off};
    /**
     * True until the first onResume. That resume skips onFragmentResume because adjustPage already
     * called it for the page added during onCreate.
     */
    private boolean mFirstStart=true;
    private  View main_page;
    /**
     * Time of the previous exit press, compared in doubleClickFinish.
     */
    private long lastMilli;
    private View splash;
    private boolean mIsOnBack;// 后退标记
    private boolean mIsOnAdd;// 添加标记

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned first so that getInstance returns this activity during the rest of setup,
        // including fragment code reached from initEvents.
        mainActivity=this;
       super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
        userId=getSharedPreferences().getInt("userId",0);
        fMmanager = getSupportFragmentManager();
        myFMList=new ArrayList<>();
        setContentView(R.layout.activity_main);
        main_page=findViewById(R.id.main_page);
        splash=findViewById(R.id.splash);
        // Message 3 is handled by handler, which hides the splash view three seconds after
        // creation.
        handler.sendEmptyMessageDelayed(3,3000);
        mBottomBar=(Tabs) findViewById(R.id.main_bottom_bar);
        mTitleBar=findViewById(R.id.rl_title);
        // The queue must exist before initEvents runs, because initEvents builds imageLoader on
        // it.
        mQueue = Volley.newRequestQueue(this);
        prepareSystemInfo();
        initEvents();
        updateDeviceToken();
    }



    /**
     * 检测推送信息
     */
    private void checkPushIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle b = intent.getExtras();
            if (b != null) {
                String type = b.getString("type", "");
                CommonUtils.gotoPushPage(type, this, b.getString("content"));
            }
        }
    }
    /**
     * Wires all three bottom-bar callbacks before init and select(0), so the first selection
     * already goes through the tab listener. The push intent is checked last, after the initial
     * tab has been selected.
     */
    private void initEvents(){
        imageLoader=new ImageLoader(mQueue, new BitmapCache());
        mBottomBar.setOnTabSelectedListenner(new Tabs.OnTabSelectedListenner() {
            @Override
            public void OnTabSelect(int tabSelected) {
                if (currentTab != tabSelected) {
                    currentTab = tabSelected;
                    switch (tabSelected) {
                        case 0:
                            // Each tab's fragment is created on its first selection, and the same
                            // instance is re-added on later selections.
                            if (fm_home == null) {
                                fm_home = new HomeFM();
                            }
                            add(fm_home);
                            break;
                        case 1:
                            if (fm_moment == null) {
                                fm_moment=new MomentFM();
                            }
                            add(fm_moment);
                            break;
                        case 2:
                            if (fm_cart == null) {
                                fm_cart= new CartFM();
                            }
                            add(fm_cart);
                            break;
                        case 3:
                            if (fm_my== null) {
                                fm_my= new MyFM();
                            }
                            add(fm_my);
                            break;
                    }
                }
            }
        });
        mBottomBar.setOnItemListenner(new Tabs.OnItemSwithedListenner() {
            @Override
            public void OnUnswitch(View viewUnselected, int position) {
                ((TextView) viewUnselected.findViewById(R.id.tab_tv)).setTextColor(getResources().getColor(R.color.txt_money_before));
                ((ImageView) viewUnselected.findViewById(R.id.tab_iv))
                        .setImageResource(tabImgOff[position]);
            }
            @Override
            public void OnSwitch(View viewSelected, int position) {
                ((TextView) viewSelected.findViewById(R.id.tab_tv)).setTextColor(getResources().getColor(R.color.txt_money));
                ((ImageView) viewSelected.findViewById(R.id.tab_iv))
                        .setImageResource(tabImgOn[position]);
            }

            @Override
            public void OnInit(View itemView, int index) {
                ((ImageView)itemView.findViewById(R.id.tab_iv)).setImageResource(tabImgOff[index]);
                ((TextView)itemView.findViewById(R.id.tab_tv)).setText(tabNames[index]);

            }
        });
        mBottomBar.setCheckAvailableListenner(new Tabs.CheckAvailableListenner() {
            @Override
            public boolean checkCanClick(View viewSelected, int position) {
                boolean result=false;
                // Positions 2 and 3 need a logged-in user. Without one, the login page is pushed
                // and false is returned to the tab bar.
                if(position>=2){//如果点了购物车or个人中心
                    boolean isLogin=getSharedPreferences().getBoolean("isLogin",false);
                    if(!isLogin){
                        add(new LoginFM());
                    }else{
                        result=true;
                    }
                }else{
                    result=true;
                }
                return result;
            }
        });
        mBottomBar.init(tabNames, R.layout.tabs_fm_main);
        mBottomBar.select(0);
        checkPushIntent();
    }
    /**
     * The fragment's simple class name serves as both its transaction tag and its back-stack name,
     * so two instances of one class share a tag.
     */
    public void add(BaseFragment fragment) {
        String tag = fragment.getClass().getSimpleName();
        addWithTag(fragment, tag);
    }

    // 添加页面
    public void addWithTag(BaseFragment targetFM, String targetTag) {
        // Guards against an add that starts while another is running, such as one made from
        // onFragmentResume inside adjustPage. Such a nested call is dropped, not queued.
        if (!mIsOnAdd) {
            mIsOnAdd = true;
            targetFM.attechActivity(this);
            // 生成事务
            FragmentTransaction transactionAdd = fMmanager.beginTransaction();
            // 如果是root 则移除之前所有fragment
            if (targetFM.isRoot()) {
                // A root page replaces everything: each back-stack entry is popped at once, before
                // the new transaction is committed, and root pages get no custom animation.
                while (fMmanager.getBackStackEntryCount() > 0) {
                    fMmanager.popBackStackImmediate();
                }
            }else {
                // 设置动画
                transactionAdd.setCustomAnimations(R.anim.fragment_left_enter,
                        R.anim.fragment_left_exit, R.anim.fragment_pop_left_enter,
                        R.anim.fragment_pop_left_exit);
            }
            //切换fragment
            transactionAdd.add(R.id.fragment_container, targetFM, targetTag);
            // 在回退栈里面添加记录
            transactionAdd.addToBackStack(targetTag);
            // 提交
            transactionAdd.commitAllowingStateLoss();
            //在我这里添加
            MyFragmentsManager.put(targetTag, targetFM);
            // Bar visibility follows the new page right away, even though commitAllowingStateLoss
            // only schedules the transaction.
            adjustPage(targetFM);
            myFMList.add(targetFM);
            mIsOnAdd = false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BaseFragment fragmentCurrent = (BaseFragment)
                    getSupportFragmentManager()
                            .findFragmentById(R.id.fragment_container);
            // The current fragment gets the back key first. Only when it returns false, or no
            // fragment is shown, does the activity step back. The back key is always consumed.
            if (fragmentCurrent == null || !fragmentCurrent.onBackward()) {
                // 后退
                backward();
            }
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Pops one page when more than one page is tracked and the top one is not a root. For example,
     * with [HomeFM, LoginFM] it removes LoginFM from both stacks and re-adjusts the bars for
     * HomeFM. Otherwise the press counts toward the double-press exit. mIsOnBack drops a nested
     * call made while this one runs.
     */
    public void backward() {
        if (mIsOnBack) {
            Log.d("backward()","mIsOnBack="+mIsOnBack);
            return;
        }
        mIsOnBack = true;

        // The keyboard is hidden before the focused page goes away.
        hideKeyboard();
        //获取最后一个startedFragment
        BaseFragment fragmentRetrieve = myFMList.get(myFMList.size() - 1);
        Log.d("backward()","fragmentRetrieve="+fragmentRetrieve.getClass().getSimpleName());
        Log.d("backward()","sysFmSize="+fMmanager.getFragments().size());
            if (myFMList.size() > 1 && !fragmentRetrieve.isRoot()) {
                //弹栈
                fMmanager.popBackStackImmediate();
                //移除fragment
                myFMList.remove(myFMList.size() - 1);
                BaseFragment adjustPageFM = myFMList.get(myFMList.size() - 1);
                Log.d("backward()","adjustPageFM="+adjustPageFM.getClass().getSimpleName());
                // 调整页面
                if (adjustPageFM != null) {
                    adjustPage(adjustPageFM);
                }
            } else {
                doubleClickFinish();
            }
        mIsOnBack = false;
    }

    /**
     * Two presses less than 2000 ms apart finish the activity: a press at 0 ms shows the toast and
     * one at 1500 ms exits. lastMilli is updated on every press, so presses at 0 and 2500 ms both
     * only show the toast.
     */
    private void doubleClickFinish() {
        // 双击finish
        if (System.currentTimeMillis() - lastMilli < 2000) {
            finish();
        } else {
            ToastUtils.show(getApplicationContext(),
                    "再按一次退出");
        }
        lastMilli = System.currentTimeMillis();
    }


    /**
     * Called whenever a page comes to the top, whether it was just added or uncovered by backward,
     * so the bars and onFragmentResume follow the top page.
     */
    private void adjustPage(BaseFragment targetFM) {

        // 调整是否显示底bar
        if (targetFM.showBottomBar()) {
            showBottomBar();
        } else {
            hideBottomBar();
        }

        // 调整是否显示标题栏
        if (targetFM.showTitleBar()) {
            showTitleBar();
        } else {
            hideTitleBar();
        }

        targetFM.onFragmentResume();
    }

    /**
     * Only message 3, sent from onCreate, is acted on; any other code just reaches the default
     * handling.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 3:
                    splash.setVisibility(View.GONE);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 获取服务电话
     */
    private void prepareSystemInfo(){
        HashMap<String,String>params=new HashMap<>();
        CommonHttpRequest.request(ServerUrl.SERVICE_PHONE, params, false, new MyHttpListener() {

            @Override
            public void onSuccess(String response) {
                // Expects a JSON object body with a phone field. The value is stored under
                // servicePhone, and a failure leaves any stored value unchanged.
                String phone= JSONObject.parseObject(response).getString("phone");
                getSharedPreferences().edit().putString("servicePhone",phone).commit();
            }

            @Override
            public void onFail(VolleyError error) {
            }
        },this,false);
    }

    public SharedPreferences getSharedPreferences(){
        // The preferences file "Alritix" is opened lazily and cached in sp. All login and user keys
        // come from it.
        if(sp==null){
            sp=getSharedPreferences("Alritix",Activity.MODE_PRIVATE);
        }
        return sp;
    }

    /**
     * Returns 0 when no userId has been stored.
     */
    public int getUserId() {
        return getSharedPreferences().getInt("userId",0);
    }

    public boolean isLogin() {
        return getSharedPreferences().getBoolean("isLogin",false);
    }

    public void showKeyboard() {
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View viewFocus = getCurrentFocus();
        // Both keyboard methods do nothing when no view has focus.
        if(viewFocus!=null){
            im.showSoftInput(viewFocus, InputMethodManager.SHOW_FORCED);
        }

    }

    public void hideKeyboard() {
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View viewFocus = getCurrentFocus();
        if(viewFocus!=null){
            im.hideSoftInputFromWindow(viewFocus.getWindowToken(),0);
        }
    }

    public Tabs getBottomTabs() {
        return mBottomBar;
    }

    public View getMainPage() {
        return main_page;
    }


    public void showBottomBar() {
        mBottomBar.setVisibility(View.VISIBLE);
    }

    public void hideBottomBar() {
        mBottomBar.setVisibility(View.GONE);
    }

    public void showTitleBar() {
        mTitleBar.setVisibility(View.VISIBLE);
    }

    public void hideTitleBar() {
        mTitleBar.setVisibility(View.GONE);
    }

    public View getTitleBar(){
        return mTitleBar;
    }

    @Override
    protected void onResume() {
        BaseFragment fragmentCurrent = (BaseFragment)
                fMmanager
                        .findFragmentById(R.id.fragment_container);

        // The first resume skips onFragmentResume because adjustPage already called it when the
        // first page was added.
        if (!mFirstStart && fragmentCurrent != null) {
            fragmentCurrent.onFragmentResume();
        } else {
            mFirstStart = false;
        }
        super.onResume();
        MobclickAgent.onResume(this);
        BaseFragment currentFragment= myFMList.get(myFMList.size() - 1);
        // The pay result code in Global.wexinpaycode is reported only when the top page is a
        // settle-order or order-detail page, and it is reset to WEXIN_PAY_CODE_NOTHING only then.
        // Otherwise it stays for a later resume that finds such a page. Code 0 calls
        // onLocalPaySuccess; -1 and -2 only show a toast.
        if(Global.wexinpaycode!=Global.WEXIN_PAY_CODE_NOTHING&&currentFragment!=null){
            if(currentFragment instanceof SettleOrderFM||currentFragment instanceof OrderDetailFM){
                if (Global.wexinpaycode== 0) {//支付成功
                    ToastUtils.show(MainActivity.this, "支付成功");
                    currentFragment.onLocalPaySuccess();
                } else if (Global.wexinpaycode== -1) {//程序错误
                    ToastUtils.show(MainActivity.this, "程序错误");
                } else if (Global.wexinpaycode == -2) {//支付取消
                    ToastUtils.show(MainActivity.this, "支付取消");
                }
                Global.wexinpaycode = Global.WEXIN_PAY_CODE_NOTHING;
            }
        }
        UmengUpdateAgent.update(MainActivity.this);
    }

    public int getWindowWidth() {
        return getWindowManager().getDefaultDisplay().getWidth();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera results are handled even with null data because the camera branch reads its photo
        // from Global.TEMP_PHOTO_CAMERA_PATH, not from the intent. Album and crop results need
        // data.
        if (data != null || requestCode == MyAccountFM.request_camera) {
            String tempImgPath;
            switch (requestCode){
                // The album and camera branches both lead into a crop. The crop result is uploaded
                // only if MyAccountFM is still the top page.
                case MyAccountFM.request_album://相册
                    tempImgPath=CommonUtils.getAlbumPicPath(this,data);
                    if (CommonUtils.fileIsExist(tempImgPath)) {
                        // The crop is started with request_crop, so its result comes back to the
                        // request_crop branch below.
                        CommonUtils.startCropImage(this,tempImgPath,MyAccountFM.request_crop);
                    }
                    break;
                case MyAccountFM.request_camera://拍照
                    tempImgPath =Global.TEMP_PHOTO_CAMERA_PATH;
                    if (resultCode == RESULT_OK && CommonUtils.fileIsExist(tempImgPath)) {
                        CommonUtils.startCropImage(this,tempImgPath,MyAccountFM.request_crop);
                    }
                    break;
                case MyAccountFM.request_crop://裁剪完成
                    BaseFragment currentFragment= myFMList.get(myFMList.size() - 1);
                    if(currentFragment instanceof MyAccountFM){
                        ((MyAccountFM)currentFragment).uploadImg(Global.TEMP_PHOTO_CROP_URI.getPath());
                    }
                    break;
            }
        }
    }

    /**
     * Creates Global.FILE_DIR together with any missing parent directories; the result of mkdirs
     * is not checked.
     */
    public void prepareDir(){
        File dir=new File(Global.FILE_DIR);
        if(!dir.exists()){
            dir.mkdirs();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Sends the push registration id to the server until one request succeeds. The
     * updateDeviceToken flag is set only on success, so a failed request or an empty id means
     * another try on the next onCreate. The userId sent is 0 if none is stored.
     */
    private void updateDeviceToken(){
        boolean updated=getSharedPreferences().getBoolean("updateDeviceToken", false);
        if(!updated){
            if(!TextUtils.isEmpty(PushAgent.getInstance(this).getRegistrationId())) {
                HashMap<String,String>params=new HashMap<>();
                params.put("os", "Android");
                params.put("userId", String.valueOf(getUserId()));
                params.put("deviceToken", PushAgent.getInstance(this).getRegistrationId());
                CommonHttpRequest.request(ServerUrl.UPDATE_DEVICE_TOKEN, params, false, new MyHttpListener() {
                    @Override
                    public void onFail(VolleyError error) {

                    }

                    @Override
                    public void onSuccess(String response) {
                        getSharedPreferences().edit().putBoolean("updateDeviceToken", true).commit();
                    }
                }, this, false);
            }
        }
    }

    /**
     * Returns an empty string when no nickName is stored.
     */
    public String getUserName() {
        return getSharedPreferences().getString("nickName","");
    }
}
