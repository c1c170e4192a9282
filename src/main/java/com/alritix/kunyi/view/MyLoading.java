package com.alritix.kunyi.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.alritix.kunyi.MainActivity;
import com.alritix.kunyi.R;

public class MyLoading {
	private static Dialog myDialog;
	private static MyLoading instance = new MyLoading();
	private MyLoading() {
	}

	/**
	 * Climbs to the top parent activity so the dialog is attached to the outermost window.
	 */
	public static MyLoading getLoadingDialog(MainActivity context) {
		// One dialog is shared by every caller until it is dismissed, cancelled or cleared; later
		// context arguments are ignored while it exists.
		if (myDialog == null) {
			Activity activity = context;
			while(activity.getParent() != null){
				activity = activity.getParent();
			}
			myDialog = new Dialog(activity, R.style.my_dialog);
			View view = View.inflate(activity, R.layout.my_loading_dialog, null);
			myDialog.setContentView(view);
			myDialog.setCancelable(true);
			myDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// A cancelled dialog is dropped too (unless shown again meanwhile), so it is not
					// kept for a later activity.
					if (dialog == myDialog && !myDialog.isShowing()) {
						clearDialog();
					}
				}
			});
		}
		return instance;
	}
	
	public static void clearDialog(){
		myDialog = null;
	}
	
	public void show() {
		if (null != myDialog && !myDialog.isShowing()) {
			myDialog.show();
		}
	}

	public void dismiss() {
		if (null != myDialog) {
			if(myDialog.isShowing()){
				myDialog.dismiss();
			}
			// After dismissing, the shared dialog is dropped, so the next getLoadingDialog builds
			// a new one.
			clearDialog();
		}
	}
}
