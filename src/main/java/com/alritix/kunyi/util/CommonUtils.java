package com.alritix.kunyi.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alritix.kunyi.MainActivity;
import com.alritix.kunyi.R;
import com.alritix.kunyi.bean.Order;
import com.alritix.kunyi.fragment.MomentDetailFM;
import com.alritix.kunyi.fragment.NoticeFM;
import com.alritix.kunyi.fragment.OrderDetailFM;
import com.alritix.kunyi.fragment.ProDetailFM;
import com.alritix.kunyi.fragment.ProListFM;
import com.alritix.kunyi.fragment.WebViewFM;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static helpers for dialogs, image files, relative time text, push pages and grid sizing.
 */
public class CommonUtils {

	public interface TwoButtonDialogListenner {
		void onConfirm();

		void onCancel();
	}

	/** A dialog showing title with a confirm and a cancel button. */
	public static void createTwoButtonDialog(Context context, String title, String confirmText,
			String cancelText, final TwoButtonDialogListenner listener) {
		// title becomes the dialog message, not its title bar. Dismissing with back or by tapping
		// outside calls neither listener method.
		new AlertDialog.Builder(context).setMessage(title)
				.setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onConfirm();
					}
				}).setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onCancel();
					}
				}).show();
	}

	/** Offers to dial the service phone that MainActivity stored under "servicePhone". */
	public static void createServiceDialog(final MainActivity context) {
		final String phone = context.getSharedPreferences().getString("servicePhone", "");
		final Dialog dialog = new Dialog(context, R.style.my_dialog);
		View contentView = View.inflate(context, R.layout.service_dialog, null);
		((TextView) contentView.findViewById(R.id.tv_title)).setText("客服电话");
		((TextView) contentView.findViewById(R.id.tv_number)).setText(phone);
		contentView.findViewById(R.id.btn_call).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// ACTION_DIAL only opens the dialer with the number filled in, so no call
				// permission is needed.
				context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(contentView);
		dialog.show();
	}

	/** Throws when called on the main thread: blocking network work belongs on a task thread. */
	public static void checkIfRunOnTaskThread(Context context) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("must not run on the main thread");
		}
	}

	/**
	 * Writes a smaller jpeg copy of the image (longest side at most 1280 px, quality 80) into
	 * Global.FILE_DIR and returns its path; the original path when the image cannot be read.
	 */
	public static String comPress(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// For example, 4000x3000 gives sample 4, since 4000/2 = 2000 > 1280 and 4000/4 = 1000. An
		// unreadable file leaves the sizes at -1, so the loop stops at 1 and the decode below
		// returns null.
		while (Math.max(options.outWidth, options.outHeight) / sample > 1280) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return path;
		}
		new File(Global.FILE_DIR).mkdirs();
		// The timestamp keeps repeated compressions of one source from overwriting each other. The
		// source's file name and extension are kept even though the content is jpeg.
		String outPath = Global.FILE_DIR + "compress_" + System.currentTimeMillis() + "_" + new File(path).getName();
		try {
			FileOutputStream out = new FileOutputStream(outPath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (Exception e) {
			return path;
		} finally {
			// Runs on both the success and failure paths, so the bitmap is unusable after this
			// method.
			bitmap.recycle();
		}
		return outPath;
	}

	/** "刚刚", "5分钟前", "3小时前", "2天前", or the date for a week or more ago; time in ms. */
	public static String computeTime(long time) {
		// A time in the future gives a negative diff and shows "刚刚".
		long diff = System.currentTimeMillis() - time;
		if (diff < 60 * 1000L) {
			return "刚刚";
		} else if (diff < 60 * 60 * 1000L) {
			// Integer division rounds down: 119 seconds shows "1分钟前", and 25 hours shows "1天前".
			return diff / (60 * 1000L) + "分钟前";
		} else if (diff < 24 * 60 * 60 * 1000L) {
			return diff / (60 * 60 * 1000L) + "小时前";
		} else if (diff < 7 * 24 * 60 * 60 * 1000L) {
			return diff / (24 * 60 * 60 * 1000L) + "天前";
		}
		// Seven days or more shows yyyy-MM-dd in the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	/** Deletes the files under Global.FILE_DIR (camera, crop and compressed images). */
	public static void deleteTempData() {
		// listFiles gives null when the folder is missing, so nothing is deleted. Non-empty
		// subfolders are not removed by delete.
		File[] files = new File(Global.FILE_DIR).listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	public static boolean fileIsExist(String path) {
		// A null or empty path counts as absent without touching the file system.
		return !TextUtils.isEmpty(path) && new File(path).exists();
	}

	/** The file path of the image an album pick returned. */
	public static String getAlbumPicPath(Context context, Intent data) {
		Uri uri = data.getData();
		if (uri == null) {
			return null;
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
				null, null, null);
		if (cursor == null) {
			return uri.getPath();
		}
		String path = null;
		// An empty cursor yields null. A provider without the DATA column makes
		// getColumnIndexOrThrow throw.
		if (cursor.moveToFirst()) {
			path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
		}
		cursor.close();
		return path;
	}

	/** Downloads an image (blocking; call off the main thread); null on failure. */
	public static Bitmap getImgDataFromUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Ten seconds each for connect and read. Any failure returns null, and decodeStream
			// also gives null for a body that is not an image.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			conn.disconnect();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Opens the page a push message, banner (ImageAd) or notice names. Types:
	 * "1" product detail, content = goods id (ProDetailFM);
	 * "2" web page, content = url (WebViewFM);
	 * "3" moment detail, content = moment id (MomentDetailFM);
	 * "4" order detail, content = order id (OrderDetailFM);
	 * "5" notices and messages (NoticeFM), content unused;
	 * "6" product list, content = product type id (ProListFM).
	 * Any other type (e.g. "0", a plain text notice) opens nothing.
	 */
	public static void gotoPushPage(String type, MainActivity activity, String content) {
		if (activity == null || type == null) {
			return;
		}
		// The catch covers every RuntimeException in these branches, including any thrown by
		// activity.add, not only bad numbers.
		try {
			if ("1".equals(type)) {
				// trim allows surrounding spaces. Null or non-numeric content throws here and is
				// caught below, so nothing opens.
				activity.add(new ProDetailFM(Integer.parseInt(content.trim())));
			} else if ("2".equals(type)) {
				activity.add(new WebViewFM(content));
			} else if ("3".equals(type)) {
				activity.add(new MomentDetailFM(Integer.parseInt(content.trim())));
			} else if ("4".equals(type)) {
				// Only the id is set; OrderDetailFM gets an otherwise empty Order and null as its
				// second argument.
				Order order = new Order();
				order.setId(Integer.parseInt(content.trim()));
				activity.add(new OrderDetailFM(order, null));
			} else if ("5".equals(type)) {
				activity.add(new NoticeFM());
			} else if ("6".equals(type)) {
				// content is passed as is, with no trim or number check, unlike types 1, 3 and 4.
				activity.add(new ProListFM(content));
			}
		} catch (RuntimeException e) {
			// content is not a number: nothing to open
			Log.e("gotoPushPage", "type=" + type + ", content=" + content + ": " + e);
		}
	}

	/** Whether MainActivity is up and not finishing. */
	public static boolean isActivityRunning(Context context) {
		MainActivity activity = MainActivity.getInstance();
		// A null instance counts as not running.
		return activity != null && !activity.isFinishing();
	}

	/**
	 * Sizes a grid (adapter set, at least one cell) of cells itemWidth px high with spacingDp
	 * between rows, so it shows all rows inside a scroll view; returns the height in px.
	 */
	public static int setFixedGridViewHeight(Context context, GridView gridView, int itemWidth,
			int spacingDp, int numColumns) {
		// Ceiling division: 7 cells in 3 columns gives 3 rows.
		int rows = (gridView.getAdapter().getCount() + numColumns - 1) / numColumns;
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		// For example, 3 rows of 100 px with 10 dp spacing at density 2 gives 300 + 2 * 20 = 340
		// px. With no cells, rows is 0 and the height goes negative, hence the at-least-one-cell
		// rule.
		params.height = rows * itemWidth + (rows - 1) * DisplayUtils.dip2px(context, spacingDp);
		gridView.setLayoutParams(params);
		return params.height;
	}

	/** As setFixedGridViewHeight, with the measured height of the first cell as the cell height. */
	public static void setGridViewHeight(Context context, GridView gridView, int numColumns, int spacingDp) {
		// Needs at least one cell. The first cell's height is used for every row, so taller cells
		// in later rows are cut off.
		View item = gridView.getAdapter().getView(0, null, gridView);
		// UNSPECIFIED in both directions measures the cell at its natural size, not limited by the
		// column width.
		item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		setFixedGridViewHeight(context, gridView, item.getMeasuredHeight(), spacingDp, numColumns);
	}

	/**
	 * Starts the system crop of the image at path into a square of
	 * Global.USER_IMAGE_SIZE_WIDTH x HEIGHT written to Global.TEMP_PHOTO_CROP_URI.
	 */
	public static void startCropImage(Activity activity, String path, int requestCode) {
		// The folder must exist before the crop app writes to TEMP_PHOTO_CROP_URI.
		new File(Global.FILE_DIR).mkdirs();
		// On a device with no app for this action, startActivityForResult throws
		// ActivityNotFoundException.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", Global.USER_IMAGE_SIZE_WIDTH);
		intent.putExtra("outputY", Global.USER_IMAGE_SIZE_HEIGHT);
		intent.putExtra("scale", true);
		// With return-data false, the result goes to EXTRA_OUTPUT instead of the result intent,
		// which keeps large images out of the intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Global.TEMP_PHOTO_CROP_URI);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		activity.startActivityForResult(intent, requestCode);
	}
}
