/*
 * Loads, edits and saves the user's profile. `exec` fills the views from `GET_MY_PROFILE` and
 * keeps the avatar URL and `uuid`. Tapping the title's "保存" validates the fields, posts them to
 * `UPDATE_MY_PROFILE`, and in the same tap may also send an inviter phone to `SET_INVITER`. The
 * avatar is chosen through an album or camera intent. `uploadImg` then uploads a local file and
 * swaps in its remote URL. `userType` 2 unlocks the real-name and bank fields. `singleInvitePage`
 * moves inviter entry to a separate page shown after a successful save.
 */
package com.alritix.kunyi.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alritix.kunyi.R;
import com.alritix.kunyi.bean.BankCard;
import com.alritix.kunyi.bean.BaseResponse;
import com.alritix.kunyi.bean.UserInfo;
import com.alritix.kunyi.http.CommonHttpRequest;
import com.alritix.kunyi.http.MyHttpListener;
import com.alritix.kunyi.http.ServerUrl;
import com.alritix.kunyi.huanxin.HuanxinHelper;
import com.alritix.kunyi.upyun.CompleteListener;
import com.alritix.kunyi.upyun.UPUploadTask;
import com.alritix.kunyi.util.CommonUtils;
import com.alritix.kunyi.util.Global;
import com.alritix.kunyi.util.SView;
import com.alritix.kunyi.util.ToastUtils;

import java.util.HashMap;
import java.util.List;

/**我的帐号
 */
public class MyAccountFM extends BaseFragment{
	@SView(id=R.id.ll_img)
	View ll_img;
	@SView(id=R.id.iv)
	SimpleDraweeView iv;
	@SView(id=R.id.tv_nickname)
	TextView tv_nickname;
	@SView(id=R.id.ll_city)
	View ll_city;
	@SView(id=R.id.tv_city)
	TextView tv_city;
	@SView(id=R.id.layout_manager)
	View layout_manager;
	
	@SView(id=R.id.tv_kunyi_id)
	TextView tv_kunyi_id;
	@SView(id=R.id.tv_true_name)
	TextView tv_true_name;
	@SView(id=R.id.tv_id)
	TextView tv_id;
	@SView(id=R.id.tv_bank_card)
	TextView tv_bank_card;
	@SView(id=R.id.tv_bank)
	TextView tv_bank;
	@SView(id=R.id.tv_bank_name)
	TextView tv_bank_name;
	
	@SView(id=R.id.ll_kunyi_id)
	View ll_kunyi_id;
	
	@SView(id=R.id.ll_modify_psw)
	View ll_modify_psw;
	@SView(id=R.id.ll_inviter)
	View ll_inviter;
	@SView(id=R.id.et_inviter)
	EditText et_inviter;
	
	/**
	 * Read from preferences in `initViews`. The value 2 shows `layout_manager` and adds the name,
	 * ID and bank fields to the save request.
	 */
	private int userType;
	/**
	 * Any value above 0 means an inviter is already set. That locks `et_inviter` and skips the
	 * `SET_INVITER` call on save.
	 */
	private int inviteUserId;
	/**
	 * When true, the inviter row is hidden and `SetInviterPhoneFM` opens after a successful save
	 * instead.
	 */
	private boolean singleInvitePage;
	/**
	 * Avatar URL, taken from the profile or from a finished upload. Saving is refused while it is
	 * empty.
	 */
	String up_img;
	/**
	 * Only set once `exec` has received a non-empty `userList`. Until then it stays null and is
	 * sent as null to `SET_INVITER` and `SetInviterPhoneFM`.
	 */
	private String uuid;
	
	public MyAccountFM() {
	}
	
	public MyAccountFM(boolean singleInvitePage) {
		this.singleInvitePage=singleInvitePage;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		setContentView(R.layout.fm_my_account);
		return getContentView();
	}
	
	@Override
	void initViews() {
		showTitleBar();
		// Missing keys default to type 1 and to 0, meaning no inviter.
		userType = mContext.getSharedPreferences().getInt("userType", 1);
		inviteUserId = mContext.getSharedPreferences().getInt("inviteUserId", 0);
		if(inviteUserId>0){
			et_inviter.setEnabled(false);
		}else{
			et_inviter.setEnabled(true);
		}
		if(userType==2){
			layout_manager.setVisibility(View.VISIBLE);
		}else{
			layout_manager.setVisibility(View.GONE);
		}
		if(singleInvitePage){
			ll_inviter.setVisibility(View.GONE);
		}else{
			ll_inviter.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	void initEvents() {
		ll_modify_psw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpTo(new FindPswFM(true));
			}
		});
		
		ll_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirm button ("选相册") opens the album and the cancel button ("拍照") opens
				// the camera.
				CommonUtils.createTwoButtonDialog(mContext,"更换头像", "选相册",  "拍照",new CommonUtils.TwoButtonDialogListenner() {
					@Override
					public void onConfirm() {
						startPicturePickActivity(mContext, request_album);
					}
					@Override
					public void onCancel() {
						startCameraActivity(mContext, request_camera);
					}
				});
			}
		});
		
		ll_city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.hideKeyboard();
				jumpTo(new ChoooseCityFM(tv_city));
			}
		});
	}
	
	@Override
	public void exec() {//获取我的资料
		HashMap<String,String> params=new HashMap<String, String>();
		CommonHttpRequest.request(ServerUrl.GET_MY_PROFILE,params, true,new MyHttpListener() {
			@Override
			public void onSuccess(String response) {
				JSONObject jsonObject = JSONObject.parseObject(response);
				// Only the first bank card is shown. A null or empty array leaves the bank views
				// unchanged.
				JSONArray bankCardList = jsonObject.getJSONArray("bankCardList");//银行卡信息
				if(bankCardList!=null&&bankCardList.size()>0){
					List<BankCard> list = JSON.parseArray(bankCardList.toJSONString(), BankCard.class);
					BankCard bankCard = list.get(0);
					tv_bank_card.setText(bankCard.getBankCardNo());
					tv_bank.setText(bankCard.getBankCardDetail());
					tv_bank_name.setText(bankCard.getBankCardUserName());
				}
				
				JSONArray userList = jsonObject.getJSONArray("userList");//用户信息
				if(userList!=null&&userList.size()>0){
					ll_kunyi_id.setVisibility(View.VISIBLE);
					List<UserInfo> users = JSON.parseArray(userList.toJSONString(), UserInfo.class);
					UserInfo user = users.get(0);
					up_img=user.getHeadPic();
					uuid=user.getUuid();//用户唯一编码
					if(up_img!=null){
						iv.setImageURI(Uri.parse(up_img));
					}
					tv_nickname.setText(user.getNickName());
					tv_kunyi_id.setText(user.getIdentityId());
					tv_city.setText(user.getCityName());
					// The city id is kept as the view's tag. Saving reads it from there, not from
					// the displayed city name.
					tv_city.setTag(String.valueOf(user.getCityId()));
					tv_true_name.setText(user.getName());
					tv_id.setText(user.getIdNumber());
					et_inviter.setText(user.getInvitePhone());
					// The server's invite phone overrides the enabled state that `initViews`
					// derived from preferences.
					if(!TextUtils.isEmpty(user.getInvitePhone())){
						et_inviter.setEnabled(false);//如果已经设置了邀请人,便不可再编辑
					}else{
						et_inviter.setEnabled(true);
					}
					
				}
			}
			
			@Override
			public void onFail(VolleyError error) {
			}
		}, mContext,false);
	}
	
	@Override
	public void onFragmentResume() {
		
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
		initTitle(true, "我的账户",true);
		setRightText("保存");
		return true;
	}
	
	@Override
    protected void onTitleRrightClick() {
		// Checks run in the order avatar, nickname, city. The first failure shows a toast and
		// returns before any request is made.
		if(TextUtils.isEmpty(up_img)){
			ToastUtils.show(mContext, "请选择头像");
			return;
		}
		final String up_nickname = tv_nickname.getText().toString().trim();
		if(TextUtils.isEmpty(up_nickname)){
			ToastUtils.show(mContext, "请输入昵称");
			return;
		}
		Object cityTag = tv_city.getTag();
		// A missing tag becomes "", so it fails the emptiness check below.
		final String up_city = cityTag == null ? "" : cityTag.toString();
		if(TextUtils.isEmpty(up_city)){
			ToastUtils.show(mContext, "请选择城市");
			return;
		}
		
		String up_true_name=null;
		String up_id=null;
		String up_bank_card=null;
		String up_bank=null;
		String up_bank_name=null;
		// Other user types send none of these five keys.
		if(userType==2){
			up_true_name = tv_true_name.getText().toString().trim();
			up_id = tv_id.getText().toString().trim();
			up_bank_card = tv_bank_card.getText().toString().trim();
			up_bank = tv_bank.getText().toString().trim();
			up_bank_name = tv_bank_name.getText().toString().trim();
		}
		
		HashMap<String,String> params=new HashMap<String, String>();
		params.put("nickName",up_nickname);
		params.put("headPic",up_img);
		params.put("cityId",up_city);
		if(userType==2){
			params.put("name",up_true_name);
			params.put("idNumber",up_id);
			params.put("bankCardNo",up_bank_card);
			params.put("bankCardDetail",up_bank);
			params.put("bankCardUserName",up_bank_name);
		}
		
		CommonHttpRequest.request(ServerUrl.UPDATE_MY_PROFILE, params, true,new MyHttpListener() {
			@Override
			public void onSuccess(String response) {
				int result=JSONObject.parseObject(response).getIntValue("result");
				// Only `result` 1 counts as success. Any other value, and `onFail`, leave the page
				// silently as it is.
				if(result==1){
					ToastUtils.show(mContext, "个人资料更新成功");
					// Preferences are written before leaving the page, using values captured before
					// the request, so they match what was sent and the page below rereads them.
					mContext.getSharedPreferences().edit()
					.putString("nickName", up_nickname)
					.putString("userCity", tv_city.getText().toString())
					.putString("headPic", up_img)
					.commit();
					backward();
					
					// Runs after `backward()`, so the chat avatar refresh and the jump to the
					// inviter page follow the return to the previous page.
					HuanxinHelper.getInstance().updateHeadImg(mContext);//更新环信头像
					if(singleInvitePage){
						jumpTo(new SetInviterPhoneFM(uuid));//设置邀请人
					}
				}
			}
			
			@Override
			public void onFail(VolleyError error) {
			}
		}, mContext,false);
		
		// This request is sent right after the profile update, without waiting for its result. It
		// goes out even if that update later fails.
		if(inviteUserId<=0&&singleInvitePage==false){//没有设置邀请人的，可设置邀请人
			String inviterPhone = et_inviter.getText().toString().trim();
			// The request is sent only if `inputOK` accepts the phone, checked against a length of
			// 11.
			if(inputOK(inviterPhone, 11, "推荐人手机号不正确")){
				final HashMap<String,String> params_inv=new HashMap<String, String>();
				params_inv.put("phone", inviterPhone);
				params_inv.put("uuid", uuid);
				CommonHttpRequest.request(ServerUrl.SET_INVITER, params_inv, true,new MyHttpListener() {
					@Override
					public void onSuccess(String response) {
						BaseResponse baseResponse = JSON.parseObject(response, BaseResponse.class);
						if(baseResponse.getResult()==1){
							ToastUtils.show(mContext, "推荐人设置成功");
							// Any positive value marks the inviter as set. It is persisted so that
							// `initViews` locks the field the next time the page opens.
							inviteUserId=100;//这里不关心值是多少
							mContext.getSharedPreferences().edit().putInt("inviteUserId", inviteUserId).commit();
						}
					}
					
					@Override
					public void onFail(VolleyError error) {
					}
				}, mContext,false);
			}
		}
    }
	
	private void startCameraActivity(Activity activity, int requestCode){
		mContext.prepareDir();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		// The camera writes the full photo to `Global.TEMP_PHOTO_CAMERA_URI`, not only into the
		// returned data.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Global.TEMP_PHOTO_CAMERA_URI);
		activity.startActivityForResult(intent, requestCode);
	}
	private void startPicturePickActivity(Activity activity, int requestCode){
		mContext.prepareDir();
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Request codes passed to `startActivityForResult`: 1 for the album and 2 for the camera.
	 */
	public static final int request_album = 1;
	public static final int request_camera = 2;
	public static final int request_crop = 3;
	
	public void uploadImg(String path) {
		// For user 42 this gives "avatar/42/<millis>.jpg". Each upload gets a new name unless two
		// start within the same millisecond.
		final String saveurlPath="avatar/"+mContext.getUserId()+"/"+System.currentTimeMillis()+".jpg";
		UPUploadTask fileUploadTask = new UPUploadTask(path,saveurlPath, new CompleteListener() {
			@Override
			public void result(boolean isComplete, String result,String error) {
				// up_img takes the remote URL only when the upload finished; a failed one keeps the
				// picture before it.
				if(isComplete){
					// The remote URL is `URL_PRE` followed by the same relative path that was
					// uploaded.
					up_img=UPUploadTask.URL_PRE+saveurlPath;
					iv.setImageURI(Uri.parse(up_img));
				}
			}
		}, null);
		fileUploadTask.execute();
	}
}
