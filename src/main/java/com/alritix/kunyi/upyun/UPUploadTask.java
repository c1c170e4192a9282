package com.alritix.kunyi.upyun;

import android.content.Context;
import android.os.AsyncTask;

import com.alritix.kunyi.http.HTTPConnector;
import com.alritix.kunyi.http.KeyValuePair;
import com.alritix.kunyi.http.ServerUrl;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.HashMap;

/**
 * Uploads a local file to the file store: a multipart POST to UPLOAD with the file in the field
 * user_icon and the form field path = savePath (e.g. "avatar/42/1700000000000.jpg"). The stored
 * file is then served at URL_PRE + savePath.
 */
public class UPUploadTask extends AsyncTask<Void, Void, KeyValuePair<Integer, String>> {
	/**
	 * Public and non-final, so reassigning these changes every later upload.
	 */
	public static String UPLOAD = ServerUrl.SERVER_IP + "upyun/upload.html";
	public static String URL_PRE = ServerUrl.SERVER_IP + "upyun/files/";

	private String path;
	private String savePath;
	private CompleteListener listener;
	private Context context;

	/** context may be null (then the network check is skipped). */
	public UPUploadTask(String path, String savePath, CompleteListener listener, Context context) {
		this.path = path;
		this.savePath = savePath;
		// listener must not be null, because onPostExecute calls it without a check.
		this.listener = listener;
		this.context = context;
	}

	@Override
	protected KeyValuePair<Integer, String> doInBackground(Void... voids) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("path", savePath);
		return HTTPConnector.transfer(context, UPLOAD, "POST", params, null, null, new File(path), null, 1, false);
	}

	@Override
	protected void onPostExecute(KeyValuePair<Integer, String> result) {
		// Only HTTP 200 counts as success. Any other code, including other 2xx codes, hands the
		// body over as the error.
		boolean ok = result.getKey() == HttpURLConnection.HTTP_OK;
		// onPostExecute runs on the main thread, so the listener may touch views.
		listener.result(ok, ok ? result.getValue() : null, ok ? null : result.getValue());
	}
}
