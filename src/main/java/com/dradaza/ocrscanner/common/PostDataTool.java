package com.dradaza.ocrscanner.common;

import android.content.Context;

import com.dradaza.library.comm.CpsLog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends user feedback to the feedback server. The server address is the system property
 * ocr.feedback.url, by default a server on this machine.
 */
public class PostDataTool {
    private static final String TAG = "PostDataTool";
    public static final String FEEDBACK_URL_PROPERTY = "ocr.feedback.url";
    public static final String DEFAULT_FEEDBACK_URL = "http://127.0.0.1:8099/feedback";

    /**
     * Posts content and email as a UTF-8 form. It blocks until the server answers, so callers run
     * it off the UI thread.
     *
     * @return true when the server answered HTTP 200
     */
    public static boolean postFeedback(Context context, String content, String email) {
        HttpURLConnection conn = null;
        try {
            String body = "content=" + URLEncoder.encode(content == null ? "" : content, "UTF-8")
                    + "&email=" + URLEncoder.encode(email == null ? "" : email, "UTF-8");
            byte[] data = body.getBytes("UTF-8");
            URL url = new URL(System.getProperty(FEEDBACK_URL_PROPERTY, DEFAULT_FEEDBACK_URL));
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(data);
                out.flush();
            } finally {
                out.close();
            }
            int code = conn.getResponseCode();
            CpsLog.i(TAG, "feedback response " + code);
            return code == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            CpsLog.e(TAG, "feedback failed: " + e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
