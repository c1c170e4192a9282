/*
 * Customer management screen with two tab rows. A type row switches between a sales-manager pane
 * and an ordinary-member pane, and a level row inside the manager pane switches between
 * first-level and second-level managers. Each of the three lists is fetched from the same
 * customer-list endpoint when its tab is first selected and then kept in a field, so later
 * selections only toggle visibility. exec starts the chain by selecting type tab 0, which
 * reselects the remembered level tab and so triggers its fetch. The first-level response also
 * fills the points line, and the withdraw action in the title bar depends on its remaining value.
 */
package com.alritix.kunyi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.alritix.kunyi.R;
import com.alritix.kunyi.adapter.CustomerListAdapter;
import com.alritix.kunyi.bean.BaseResponse;
import com.alritix.kunyi.bean.Customer;
import com.alritix.kunyi.bean.UserInfo;
import com.alritix.kunyi.http.CommonHttpRequest;
import com.alritix.kunyi.http.MyHttpListener;
import com.alritix.kunyi.http.ServerUrl;
import com.alritix.kunyi.util.SView;
import com.alritix.kunyi.util.ToastUtils;
import com.alritix.kunyi.view.Tabs;

import java.util.HashMap;
import java.util.List;

public class CustomerManageFM extends BaseFragment {

    @SView(id = R.id.tab_type)
    Tabs tab_type;

    @SView(id = R.id.tab_level)
    Tabs tab_level;
    @SView(id = R.id.fl_manager)
    View fl_manager;
    @SView(id = R.id.fl_member)
    View fl_member;
    @SView(id = R.id.fl_manager_1)
    View fl_manager_1;
    @SView(id = R.id.fl_manager_2)
    View fl_manager_2;

    @SView(id = R.id.lv_manager_1)
    ListView lv_manager_1;

    @SView(id = R.id.lv_manager_2)
    ListView lv_manager_2;

    @SView(id = R.id.lv_member)
    ListView lv_member;


    /**
     * First-page results for each pane. null means no successful response yet, and that is the
     * only case in which the matching request method contacts the server. An empty list from the
     * server is stored as non-null, so it is not requested again.
     */
    private List<Customer> managerList_1;
    private List<Customer> managerList_2;
    private List<Customer> memberList;

    @SView(id = R.id.empty_member)
    View empty_member;
    @SView(id = R.id.empty_manager_1)
    View empty_manager_1;
    @SView(id = R.id.empty_manager_2)
    View empty_manager_2;


    @SView(id = R.id.tv_score)
    TextView tv_score;

    /**
     * Tab labels indexed by tab position. OnInit reads them by index, so the order of each array
     * must match the switch cases in its tab's selection listener.
     */
    String[] typeTitles;

    String[] levelTitles;

    /**
     * Total and remaining points taken from the first userList entry of the first-level manager
     * response. Both stay null until that response arrives, and leftExperience is the amount
     * handed to WithdrawFM.
     */
    private String experience;
    private String leftExperience;

    /**
     * Last selected level tab, kept so that switching back to the manager pane restores the same
     * level instead of always returning to first-level.
     */
    int levelIndex = 0;
    public CustomerManageFM() {
        typeTitles = new String[]{"销售经理","普通会员"};
        levelTitles = new String[]{"一级","二级"};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.fm_customer_manager);
        return getContentView();
    }



    @Override
    void initViews() {
        showTitleBar();
    }

    @Override
    void initEvents() {
        // The selected type tab gets black text and a visible bottom indicator; the unselected one
        // goes back to the hint colour and its indicator is removed.
        tab_type.setOnItemListenner(new Tabs.OnItemSwithedListenner() {
            @Override
            public void OnSwitch(View viewSelected, int index) {
                TextView tv = (TextView)viewSelected.findViewById(R.id.tv);
                tv.setTextColor(mContext.getResources().getColor(R.color.txt_black));
                viewSelected.findViewById(R.id.bottom).setVisibility(View.VISIBLE);
            }

            @Override
            public void OnUnswitch(View viewUnselected, int index) {
                TextView tv = (TextView)viewUnselected.findViewById(R.id.tv);
                tv.setTextColor(mContext.getResources().getColor(R.color.txt_hint));
                viewUnselected.findViewById(R.id.bottom).setVisibility(View.GONE);
            }

            @Override
            public void OnInit(View itemView, int index) {
                TextView tv = (TextView)itemView.findViewById(R.id.tv);
                tv.setText(typeTitles[index]);
            }
        });

        tab_type.setOnTabSelectedListenner(new Tabs.OnTabSelectedListenner() {
            @Override
            public void OnTabSelect(int tabSelected) {
                switch(tabSelected){
                    case 0:
                        fl_manager.setVisibility(View.VISIBLE);
                        fl_member.setVisibility(View.GONE);
                        // Selecting the level tab fires its own listener, which shows the matching
                        // manager pane and loads that list if it is not cached yet.
                        tab_level.select(levelIndex);

                        break;
                    case 1:
                        fl_manager.setVisibility(View.GONE);
                        fl_member.setVisibility(View.VISIBLE);
                        requestMemberList();
                        break;
                    default:
                        break;
                }
            }
        });
        tab_type.init(typeTitles,R.layout.tab_customer_type);



        // Level tabs change only their text colour, without the bottom indicator that the type
        // tabs toggle.
        tab_level.setOnItemListenner(new Tabs.OnItemSwithedListenner() {
            @Override
            public void OnSwitch(View viewSelected, int index) {
                TextView tv = (TextView)viewSelected.findViewById(R.id.tv);
                tv.setTextColor(mContext.getResources().getColor(R.color.bg_button));
            }

            @Override
            public void OnUnswitch(View viewUnselected, int index) {
                TextView tv = (TextView)viewUnselected.findViewById(R.id.tv);
                tv.setTextColor(mContext.getResources().getColor(R.color.txt_hint));
            }

            @Override
            public void OnInit(View itemView, int index) {
                TextView tv = (TextView)itemView.findViewById(R.id.tv);
                tv.setText(levelTitles[index]);
            }
        });

        tab_level.setOnTabSelectedListenner(new Tabs.OnTabSelectedListenner() {
            @Override
            public void OnTabSelect(int tabSelected) {
                levelIndex = tabSelected;
                switch(tabSelected){
                    case 0:
                        fl_manager_1.setVisibility(View.VISIBLE);
                        fl_manager_2.setVisibility(View.GONE);
                        requestManager_1_List();
                        break;
                    case 1:
                        fl_manager_1.setVisibility(View.GONE);
                        fl_manager_2.setVisibility(View.VISIBLE);
                        requestManager_2_List();
                        break;
                    default:
                        break;
                }
            }
        });
        tab_level.init(levelTitles,R.layout.tab_customer_level);
    }

    /**
     * Requests page 1 of first-level managers (userType 2, type 1) and binds an adapter that gets
     * these params and pageTotal. Besides the customer list, this response carries userList, which
     * is the only source of the points shown in tv_score.
     */
    private void requestManager_1_List(){
        if(managerList_1 == null) {
            //一级经理列表
            final HashMap<String, String> prams = new HashMap<>();
            prams.put("curPage", "1");
            prams.put("userType","2");
            prams.put("type", "1");


            CommonHttpRequest.request(ServerUrl.CUSTOMER_LIST, prams, false, new MyHttpListener() {
                @Override
                public void onSuccess(String response) {
                    JSONObject jsonObject = JSONObject.parseObject(
                            response);
                    // Assigned only on success, so after a failed request the field stays null and
                    // the next selection of this tab tries again.
                    managerList_1 = JSON.parseArray(jsonObject.getJSONArray("customerList").toJSONString(),
                            Customer.class);
                    if (managerList_1 == null || managerList_1.size() == 0) {
                        empty_manager_1.setVisibility(View.VISIBLE);
                        lv_manager_1.setVisibility(View.GONE);
                    } else {
                        empty_manager_1.setVisibility(View.GONE);
                        lv_manager_1.setVisibility(View.VISIBLE);


                        // The last argument 2 matches the userType sent in the request, just as
                        // the member list passes 1.
                        lv_manager_1.setAdapter(new CustomerListAdapter(mContext, managerList_1, prams, jsonObject.getIntValue("pageTotal"), 2));

                    }

                    List<UserInfo> userList = JSON.parseArray(jsonObject.getJSONArray("userList").toJSONString(),
                            UserInfo.class);


                    // Only the first user entry is used. With no entries, the points text and
                    // leftExperience keep their previous values, which start as null.
                    if (userList != null && userList.size() > 0) {
                        UserInfo userInfo = userList.get(0);
                        experience = userInfo.getExperience();
                        leftExperience = userInfo.getIntegral();
                        tv_score.setText("历史总积分："+experience+"     剩余积分："+leftExperience);
                    }
                }

                @Override
                public void onFail(VolleyError error) {
                }
            }, mContext, true);
        }
    }

    /**
     * Same request as the first-level list but with type 2; this response never updates the points
     * fields.
     */
    private void requestManager_2_List(){

        if(managerList_2 == null){
            final HashMap<String,String> prams = new HashMap<>();
            prams.put("curPage","1");
            prams.put("userType","2");
            prams.put("type","2");

            CommonHttpRequest.request(ServerUrl.CUSTOMER_LIST, prams, false, new MyHttpListener() {
                @Override
                public void onSuccess(String response) {
                    JSONObject jsonObject = JSONObject.parseObject(
                            response);
                    managerList_2 =  JSON.parseArray(jsonObject.getJSONArray("customerList").toJSONString(),
                            Customer.class);
                    if(managerList_2 == null || managerList_2.size() == 0){
                           empty_manager_2.setVisibility(View.VISIBLE);
                        lv_manager_2.setVisibility(View.GONE);
                    }else{
                        empty_manager_2.setVisibility(View.GONE);
                        lv_manager_2.setVisibility(View.VISIBLE);
                        lv_manager_2.setAdapter(new CustomerListAdapter(mContext, managerList_2,prams,jsonObject.getIntValue("pageTotal"),2));
                    }
                }

                @Override
                public void onFail(VolleyError error) {
                }
            }, mContext,true);
        }
    }


    /**
     * Members are requested with userType 1 and type 1, and their adapter gets 1 as its last
     * argument.
     */
    private void requestMemberList(){
        if(memberList == null){
            final HashMap<String,String> prams = new HashMap<>();
            prams.put("curPage","1");
            prams.put("userType","1");
            prams.put("type","1");

            CommonHttpRequest.request(ServerUrl.CUSTOMER_LIST, prams, false, new MyHttpListener() {
                @Override
                public void onSuccess(String response) {
                    JSONObject jsonObject = JSONObject.parseObject(
                            response);
                    memberList =  JSON.parseArray(jsonObject.getJSONArray("customerList").toJSONString(),
                            Customer.class);
                    if(memberList == null || memberList.size() == 0){
                           empty_member.setVisibility(View.VISIBLE);
                        lv_member.setVisibility(View.GONE);
                    }else{
                        empty_member.setVisibility(View.GONE);
                        lv_member.setVisibility(View.VISIBLE);

                        lv_member.setAdapter(new CustomerListAdapter(mContext, memberList,prams,jsonObject.getIntValue("pageTotal"),1));
                    }
                }

                @Override
                public void onFail(VolleyError error) {
                }
            }, mContext,true);

        }
    }





    /**
     * Selecting type tab 0 shows the manager pane and selects the level tab at levelIndex, which
     * loads that list the first time.
     */
    @Override
    public void exec() {
        tab_type.select(0);
    }




    @Override
    public void onFragmentResume() {

    }

    /**
     * Handles the right title item: a server check decides the next screen. Result 1 opens
     * WithdrawFM with the remaining points parsed as a float. Result 2 means bank card details are
     * missing, so a toast asks for them and the account screen opens. Any other result does
     * nothing.
     */
    @Override
    protected void onTitleRrightClick() {
        HashMap<String,String> params = new HashMap<>();
        CommonHttpRequest.request(ServerUrl.CASH_OUT_CHECK, params, true, new MyHttpListener() {
            @Override
            public void onSuccess(String response) {
                BaseResponse baseResponse = JSONObject.parseObject(
                        response,
                        BaseResponse.class);
                if(baseResponse.getResult() == 1){
                    try {
                        // leftExperience is null until the first-level list has loaded with a
                        // userList entry, and the server string might not be numeric. Either case
                        // is caught and only logged, so no withdraw screen opens.
                        float lf = Float.parseFloat(leftExperience);
                        jumpTo(new WithdrawFM(lf));
                    } catch (NumberFormatException | NullPointerException e) {
                        e.printStackTrace();
                    }
                }else if(baseResponse.getResult() == 2){
                    //需要完善银行卡信息
                    ToastUtils.show(mContext, "请先完善银行卡信息再提现");
                    jumpTo(new MyAccountFM());
                }
            }

            @Override
            public void onFail(VolleyError error) {

            }
        }, mContext, true);


    }



    @Override
    public boolean isRoot() {
        return false;
    }

    @Override
    public boolean showBottomBar() {
        return false;
    }

    @Override
    public boolean showTitleBar() {
        // userType is read from shared preferences with a default of 1, so a missing value is
        // treated as an ordinary member. Only other values enable the right-hand title item
        // labelled for withdrawal.
        int userType = mContext.getSharedPreferences().getInt("userType", 1);
        if(userType == 1){
            initTitle(true, "客户管理", false);
        } else {
            initTitle(true, "客户管理",true);
            this.setRightText("我要提现");
        }
        return true;
    }
}
