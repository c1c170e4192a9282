/*
 * A short-lived screen that gets the user into Easemob chat and then hands off to ChatActivity.
 * With an existing session it loads conversations on a worker thread and opens the chat. Otherwise
 * it registers an account derived from stored user data, logs in, and treats an already-existing
 * account as ready for login. One progress dialog is shared by every step. The progressShow flag,
 * cleared when the user cancels that dialog, stops a late login result from opening the chat.
 */
package com.alritix.kunyi.huanxin;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.alritix.kunyi.util.Log;

public class LoginHuanxin extends BaseActivity{

	/**
	 * Created lazily by getProgressDialog and reused, so the registration and login steps show and
	 * dismiss the same dialog.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Set in onCreate from the launching intent and forwarded untouched to ChatActivity.
	 */
	private int messageToIndex = Constant.MESSAGE_TO_DEFAULT;

	/**
	 * True while a login is in flight and the dialog has not been cancelled; the login callbacks
	 * act only while it is set.
	 */
	private boolean progressShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageToIndex = getIntent().getIntExtra(Constant.MESSAGE_TO_INTENT_EXTRA, Constant.MESSAGE_TO_DEFAULT);

        if(EMChat.getInstance().isLoggedIn()){
            Log.d("LoginHuanxin", "isLoggedIn");
            progressDialog = getProgressDialog();
            progressDialog.setMessage("正在联系客服，请稍等...");
            progressDialog.show();
            // Conversations load off the UI thread, and a failure there is only logged, so the
            // chat still opens.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        EMChatManager.getInstance().loadAllConversations();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    toChatActivity();
                }
            }).start();
        } else {
            createRandomAccountAndLoginChatServer();
        }
    }
    /**
     * Registers the account on a worker thread, then logs in on the UI thread once registration
     * succeeds or reports that the account already exists; any other error toasts and finishes.
     */
    private void createRandomAccountAndLoginChatServer() {
        SharedPreferences sp = getSharedPreferences("Alritix", MODE_PRIVATE);
        // Joins the stored user id and nickname with an underscore: userId 42 and nickName Ann
        // give 42_Ann, and with nothing stored the name is 0_. The result is stable per user, so
        // repeat visits hit the already-exists branch.
        final String randomAccount = sp.getInt("userId", 0)+"_"+sp.getString("nickName", "");
        progressDialog = getProgressDialog();
        progressDialog.setMessage("系统正在自动为您注册聊天账户...");
        progressDialog.show();
        createAccountToServer(randomAccount,Constant.DEFAULT_ACCOUNT_PWD , new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("LoginHuanxin","createRandom-onSuccess="+randomAccount);
                        loginHuanxinServer(randomAccount, Constant.DEFAULT_ACCOUNT_PWD);
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(final int errorCode, final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("LoginHuanxin","createRandom-onError="+errorCode+","+message);
                        if(!isFinishing()){
                            progressDialog.dismiss();
                        }
                        if(errorCode == -1001){
                            Toast.makeText(getApplicationContext(), "网络不可用", Toast.LENGTH_SHORT).show();
                        }else if(errorCode == -1015){
                            // 账号已存在，直接登录
                            loginHuanxinServer(randomAccount, Constant.DEFAULT_ACCOUNT_PWD);
                            // Returning skips finish, so the screen stays up for the login
                            // attempt, which shows the just-dismissed dialog again.
                            return;
                        }else if(errorCode == -1021){
                            Toast.makeText(getApplicationContext(), "无开放注册权限", Toast.LENGTH_SHORT).show();
                        }else if(errorCode == -1025){
                            Toast.makeText(getApplicationContext(), "用户名非法", Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(getApplicationContext(), "注册失败："+message, Toast.LENGTH_SHORT).show();
                        }
                        LoginHuanxin.this.finish();
                    }
                });
            }
        });
    }
	
	
	/**
	 * Runs the blocking registration on its own thread and reports the outcome there, through
	 * onSuccess or onError with the exception's code; a null callback drops the result.
	 */
	private void createAccountToServer(final String uname, final String pwd, final EMCallBack callback) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					EMChatManager.getInstance().createAccountOnServer(uname, pwd);
					if(callback != null)
						callback.onSuccess();
				} catch (EaseMobException e) {	
					if(callback != null)
						callback.onError(e.getErrorCode(), e.getMessage());
				}			
			}
		});
		thread.start();
	}
	private ProgressDialog getProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			// Touching outside does not cancel the dialog, but a back press still can, which
			// clears progressShow so that pending login results are ignored.
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					progressShow = false;			
				}
			});			
		}
		return progressDialog;
	}
	

	public void loginHuanxinServer(final String uname, final String upwd) {
		progressShow = true;	
		progressDialog = getProgressDialog();
		progressDialog.setMessage("正在联系客服，请稍等...");
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
		EMChatManager.getInstance().login(uname, upwd, new EMCallBack() {	
			@Override
			public void onSuccess() {
				Log.d("LoginHuanxin","login-onSuccess="+uname);
				if(progressShow){
				    //存储用户登录信息
					HuanxinHelper.getInstance().setCurrentUserName(uname);
					HuanxinHelper.getInstance().setCurrentPassword(upwd);
					try {
						// 加载所有本地会话
	                    EMChatManager.getInstance().loadAllConversations();
					} catch (Exception e) {
						e.printStackTrace();
						// Unlike the path in onCreate, a failure here stops before opening the
						// chat and leaves the screen showing its dialog.
						return ;
					}
					//跳转到聊天窗口
					toChatActivity();	
				}
			}
			
			@Override
			public void onProgress(int progress, String status) {				
			}
			
			@Override
			public void onError(int code, final String message) {
				Log.d("LoginHuanxin","login-onError="+message);
				// When the dialog was cancelled, an error produces no toast and no finish.
				if (progressShow) {
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							Toast.makeText(LoginHuanxin.this, "联系客服失败:" + message, Toast.LENGTH_SHORT).show();
							LoginHuanxin.this.finish();
						}
					});		
				}		
			}
		});
	}

    /**
     * Posts to the UI thread because its callers run on worker threads, and finishes this screen
     * after starting ChatActivity, so going back skips it.
     */
    private void toChatActivity(){
        Log.d("LoginHuanxin","toChatActivity");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!isFinishing()){
                    progressDialog.dismiss();
                }
                startActivity(new Intent(LoginHuanxin.this, ChatActivity.class).
                        putExtra(Constant.MESSAGE_TO_INTENT_EXTRA,messageToIndex));
                finish();
            }
        });
    }
}
