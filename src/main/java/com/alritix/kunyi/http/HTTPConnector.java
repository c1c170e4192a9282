/*
 * Performs a blocking HttpURLConnection exchange and either streams the body to a file or returns
 * it as text together with the status code. transfer checks connectivity, has prepareConnection
 * build and send the request (a query string for GET, a form or multipart body for POST), then
 * reads the reply and reports download progress to a DownloadListener. Any exception closes the
 * open streams. While retries remain, it waits half a second and calls transfer again with one
 * fewer retry; once they run out, the exception message becomes the result text.
 */
package com.alritix.kunyi.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.alritix.kunyi.util.CommonUtils;
import com.alritix.kunyi.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HTTPConnector {
    /**
     * transfer matches this message to detect a missing network after the last attempt.
     */
    private static final String EXCEPTION_NETWORK_DISABLE = "Network Disabled";
    /**
     * Thrown after a non-200 body has been read, so that case also goes through the retry logic.
     */
    private static final String EXCEPTION_SERVER_ERROR = "Server System Error";

    /**
     * Used for both the connect and the read timeout, in milliseconds (10 seconds).
     */
    private static final int TIMEOUT = 10000;

    /**
     * Returns null after a finished download, and otherwise a pair of the status code (-1 if none
     * was received) and text: the UTF-8 body, or the exception message after the final failure.
     * retryTime counts extra attempts, so 2 allows up to three tries.
     */
    public static KeyValuePair<Integer, String> transfer(Context context, String urlString, String method, Map<String, String> parameters, Map<String, String> properties, String downloadPath, File fileUpload, DownloadListener downloadListener, int retryTime, boolean isDownload) {
        Log.e("HTTP_TRACK", urlString);
        if (context != null) CommonUtils.checkIfRunOnTaskThread(context);
        String resultData = null;
        OutputStream fileOutput = null;
        InputStream dataInput = null;
        long totalBytes = 0;
        long currentBytes = 0;
        int responseCode = -1;
        try {
            // With a null context the connectivity check is skipped and the request is attempted
            // directly.
            if (context != null && !isNetworkConnected(context))
                throw new Exception(EXCEPTION_NETWORK_DISABLE);
            HttpURLConnection urlConnection = prepareConnection(urlString, method, parameters, properties, fileUpload);
            responseCode = urlConnection.getResponseCode();
            // Only a 200 with isDownload writes to downloadPath; a download that gets any other
            // status goes to the text branch and ends as a failed attempt.
            if (responseCode == HttpURLConnection.HTTP_OK && isDownload) {
                String contentLen = urlConnection.getHeaderField("content-length");
                // A missing content-length gives 0, which the listener receives as the total; a
                // value too large for int fails to parse and counts as a failed attempt.
                totalBytes = contentLen == null ? 0 : Integer.parseInt(contentLen);
                if (downloadListener != null)
                    downloadListener.onDownloadStart(totalBytes);
                currentBytes = 0;
                File fileDownload = new File(downloadPath);
                fileOutput = new FileOutputStream(fileDownload);
                dataInput = urlConnection.getInputStream();
                // The buffer is 1 KB, and onDownloading gets the running total after each chunk; a
                // 2500-byte body might report 1024, 2048 and then 2500.
                byte[] data = new byte[1024];
                int byteRead = -1;
                while ((byteRead = dataInput.read(data)) != -1) {
                    currentBytes += byteRead;
                    fileOutput.write(data, 0, byteRead);
                    if (downloadListener != null)
                        downloadListener.onDownloading(totalBytes, currentBytes);
                }
                fileOutput.close();
                dataInput.close();
                if (downloadListener != null)
                    downloadListener.onDownloadComplete();
                return null;
            } else {
                String contentLen = urlConnection.getHeaderField("content-length");
                totalBytes = contentLen == null ? 0 : Integer.parseInt(contentLen);
                dataInput = urlConnection.getInputStream();
                List<Byte> bytes = new ArrayList<Byte>();
                int byteRead = -1;
                // The body is read one byte at a time into a list and then copied to an array for
                // UTF-8 decoding; an empty body leaves resultData null.
                while ((byteRead = dataInput.read()) != -1) {
                    bytes.add((byte) byteRead);
                }
                dataInput.close();
                if(bytes.size()>0){
                    byte[] data=new byte[bytes.size()];
                    for (int i=0;i<bytes.size();i++){
                        data[i]=(byte)bytes.get(i);
                    }
                    resultData =new String(data,"utf8");
                }
                // The body of a non-200 reply is read first, but the catch block then replaces it
                // with this exception's message.
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    throw new Exception(EXCEPTION_SERVER_ERROR);
                }
            }

        } catch (Exception e) {
            // This overwrites any body already read, so a failed attempt reports the message and
            // not the server text.
            resultData = e.getMessage();
            if (fileOutput != null) {
                try {
                    fileOutput.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (dataInput != null) {
                try {
                    dataInput.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            e.printStackTrace();
            // retryTime <= 0 means this was the last attempt.
            if (retryTime <= 0) {
                String errorMsg = e.getMessage();
                // When the network was off, the message is replaced by a fixed text.
                if (!TextUtils.isEmpty(errorMsg)&&EXCEPTION_NETWORK_DISABLE.equals(errorMsg)) {
                    resultData = "\u662f\u01f0\u4eca\u5929\ufffd\ucce3\u4eca\u5929\ufffd\u98e1";
                }
                if (parameters != null && !parameters.containsValue("receive_client_error")) {
                }
                // A download listener hears onError only after the final attempt, with the byte
                // counts from that attempt.
                if (downloadListener != null)
                    downloadListener.onError(totalBytes, currentBytes);
            } else {
                retryTime--;
                try {
                    // Runs on the calling thread, so a call with retries can block for the
                    // timeouts plus 500 ms per retry.
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                // The result of the retry is returned unchanged, including null for a download
                // that succeeds on a later attempt.
                return transfer(context, urlString, method, parameters, properties, downloadPath, fileUpload, downloadListener, retryTime, isDownload);
            }
        }
        return new KeyValuePair<Integer, String>(responseCode, resultData);
    }

    /**
     * Callbacks run on the thread that called transfer: onDownloadStart, then onDownloading for
     * each chunk, then onDownloadComplete, or onError after the last failed attempt.
     */
    public interface DownloadListener {
        public void onDownloadStart(long totalBytes);

        public void onDownloading(long totalBytes, long currentBytes);

        public void onDownloadComplete();

        public void onError(long totalBytes, long currentBytes);
    }

    /**
     * By the time this returns, any POST body has been fully written, so transfer only has to read
     * the reply.
     */
    private static HttpURLConnection prepareConnection(String location, String method, Map<String, String> parameters, Map<String, String> properties, File file) throws Exception {
        // GET example: {a=1, b=x y} adds ?a=1&b=x+y to the location, and null or empty values
        // become a=. Pairs follow the map's iteration order.
        if (method.equalsIgnoreCase("GET") && parameters != null) {
            StringBuffer param = new StringBuffer();
            int i = 0;
            for (String key : parameters.keySet()) {
                if (i == 0)
                    param.append("?");
                else
                    param.append("&");
                // Only values are URL-encoded; keys are appended as given.
                param.append(key).append("=").append(TextUtils.isEmpty(parameters.get(key)) ? "" : URLEncoder.encode(parameters.get(key), "utf8"));
                i++;
            }
            location += param;
        }
        Log.d("TAG", location + "");
        HttpURLConnection urlConnection = (HttpURLConnection) new URL(location).openConnection();
        if (properties != null) {
            for (String key : properties.keySet())
                urlConnection.addRequestProperty(key, properties.get(key));
        }
        urlConnection.setRequestMethod(method);
        urlConnection.setDoInput(true);
        urlConnection.setUseCaches(true);
        urlConnection.setReadTimeout(TIMEOUT);
        urlConnection.setConnectTimeout(TIMEOUT);
        OutputStream httpOutputStream = null;
        if (method.equalsIgnoreCase("POST")) {
            urlConnection.setDoOutput(true);
            // With a file, the body is multipart: one text part per parameter, then the file as
            // part user_icon named user.jpg, then the closing boundary line.
            if (file != null) {
                String BOUNDARY = "-----------------------------UPDATEIMAGE";
                urlConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                StringBuilder textEntity = new StringBuilder();
                if (parameters != null) {
                    for (String key : parameters.keySet()) {
                        textEntity.append("--");
                        textEntity.append(BOUNDARY);
                        textEntity.append("\r\n");
                        textEntity.append("Content-Disposition: form-data; name=\"" + key + "\"\r\n");
                        textEntity.append("Content-Type: text/plain\r\n");
                        // Values are URL-encoded here as well, so the server receives them in
                        // encoded form.
                        textEntity.append("\r\n" + (TextUtils.isEmpty(parameters.get(key)) ? "" : URLEncoder.encode(parameters.get(key), "utf8")) + "\r\n");
                    }
                }
                // This "--" and the BOUNDARY at the start of fileEntity together form the
                // delimiter line of the file part.
                textEntity.append("--");
                StringBuilder fileEntity = new StringBuilder();
                fileEntity.append(BOUNDARY);
                fileEntity.append("\r\n");
                fileEntity.append("Content-Disposition: form-data;name=\"user_icon\";filename=\"user.jpg\"\r\n");
                fileEntity.append("Content-Type: image/jpeg\r\n");
                fileEntity.append("Content-Transfer-Encoding: binary\r\n\r\n");
                int num = -1;
                int size = (int) file.length();
                byte[] data = new byte[1024];
                // The declared length adds the byte lengths of the text parts, the file header and
                // the closing line to the file size, so it must match exactly what the writes
                // below send.
                urlConnection.setRequestProperty("Content-Length", String.valueOf(textEntity.toString().getBytes().length + fileEntity.toString().getBytes().length + "\r\n-------------------------------UPDATEIMAGE--\r\n".getBytes().length + size));
                // Both streams are closed also when a write fails.
                try (FileInputStream fis = new FileInputStream(file); OutputStream out = urlConnection.getOutputStream()) {
                    out.write(textEntity.toString().getBytes());
                    out.write(fileEntity.toString().getBytes());
                    while ((num = fis.read(data)) != -1) {
                        out.write(data, 0, num);
                    }
                    out.write("\r\n-------------------------------UPDATEIMAGE--\r\n".getBytes());
                    out.flush();
                }
            } else {
                // Without a file the parameters become a form body such as a=1&b=2; the trailing &
                // is removed, and a null or empty map sends an empty body.
                StringBuffer param = new StringBuffer();
                if (parameters != null) {
                    for (String key : parameters.keySet()) {
                        param.append(key).append("=").append(TextUtils.isEmpty(parameters.get(key)) ? "" : URLEncoder.encode(parameters.get(key), "utf8"));
                        param.append("&");
                    }
                    if (param.length() > 0)
                        param.deleteCharAt(param.length() - 1);
                }
                Log.d("TAG", param.toString());
                httpOutputStream = urlConnection.getOutputStream();
                httpOutputStream.write(param.toString().getBytes());
            }
            // Only the plain-form branch sets this stream; the multipart branch closes its streams
            // through try-with-resources.
            if (httpOutputStream != null) {
                httpOutputStream.close();
            }
        }
        urlConnection.connect();
        return urlConnection;
    }

    /**
     * A null context counts as connected; otherwise the device counts as connected only if there
     * is an active network that reports itself available.
     */
    private static boolean isNetworkConnected(Context context) {
        boolean isConnect = false;
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                isConnect = mNetworkInfo.isAvailable();
            }
        } else {
            isConnect = true;
        }
        return isConnect;
    }
}
