/*
 * Runs OCR over a batch of image rows. Rows already marked recognized are only counted, and the
 * others are sent to OCRAgent. Each success appends a formatted block to mRecText and stores its
 * text through DetailDeal.saveRecResult. RecListener.onEnd fires once successes plus failures
 * equal the batch size. saveOCRResultText writes such text to a file.
 */
package com.dradaza.ocrscanner.detail;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.dradaza.library.comm.CpsLog;
import com.dradaza.library.network.CpsNetworkManager;
import com.dradaza.ocrscanner.R;
import com.dradaza.ocrscanner.ocr.OCRAgent;
import com.dradaza.ocrscanner.ocr.OCRCommListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.List;

public class RecImageTool {

    /**
     * These counters are static and reset by each recMulImage call, so two batches running
     * together share them.
     */
    public static int mCount;
    public static int mFailed;
    public static String mRecText;
    private static final String TAG = "RecImageTool";

    /**
     * 批处理图像识别任务 结束调用
     *
     * @param count  已识别的数量
     * @param result 识别结果文本
     */
    interface RecListener {
        /**
         * count includes items recognized before this batch. Failures are not in it.
         */
        void onEnd(int count, String result);
    }

    public static boolean recMulImage(final Context context, final List<HashMap<String, Object>> ReqImageMap, final RecListener listener) {
        mRecText = "";
        mCount = 0;
        mFailed = 0;
        // A null list passes this test and throws at the loop. An empty list ends at once with
        // count 0.
        if (ReqImageMap != null && ReqImageMap.size() == 0) {
            listener.onEnd(mCount, mRecText);
            return false;
        }
        final CpsNetworkManager mNetworkManager = CpsNetworkManager.getInstance(context);
        // Without a network connection no request is sent, and onEnd reports 0 and empty text.
        if (!mNetworkManager.isNetworkConnected()) {
            listener.onEnd(mCount, mRecText);
            return false;
        }
        for (HashMap<String, Object> item : ReqImageMap) {
            // Each map needs an int "id", a "title", a "path" and a boolean "recognize". A missing
            // "recognize" throws on unboxing.
            final int id = (int) item.get("id");
            final String title = (String) item.get("title");
            final String imagePath = (String) item.get("path");
            boolean recognize = (boolean) item.get("recognize");
            // if picture has been recognized
            if (recognize) {
                CpsLog.i(TAG, "已识别"
                        + "id=" + id + " path=" + imagePath);
                // The item is counted as done, but no text is appended for it.
                ++mCount;
                continue;
            }
            // if not recognized then start
            OCRAgent.getInstance().recAccurateBasic(imagePath, new OCRCommListener() {
                @Override
                public boolean onSuccess(String line) {
                    //append result to global variable
                    mRecText += " ---------------------------------------------\n";
                    mRecText += (context.getResources().getString(R.string.rec_title) + title + "\n");
                    mRecText += (context.getResources().getString(R.string.rec_path) + imagePath + "\n");
                    mRecText += (context.getResources().getString(R.string.rec_result) + "\n");
                    mRecText = mRecText + line;
                    //save result to sqlite
                    ++mCount;
                    DetailDeal.saveRecResult(context, id, line);
                    //notify all task is done
                    if (mCount + mFailed == ReqImageMap.size()) {
                        listener.onEnd(mCount, mRecText);
                    }
                    return false;
                }

                @Override
                public boolean onFailed(String msg) {
                    // Once every item has answered, a failure reports whatever count and text
                    // were gathered.
                    if (mCount + ++mFailed == ReqImageMap.size()) {
                        listener.onEnd(mCount, mRecText);
                    }
                    return true;
                }
            });
        }
        // A batch whose items were all recognized already issues no request and ends here.
        if (mCount == ReqImageMap.size()) {
            listener.onEnd(mCount, mRecText);
            return false;
        }
        // true means at least one request was sent, and onEnd will come from its callbacks.
        return true;
    }

    /**
     * 保存识别结果到文件
     *
     * @param value     识别内容
     * @param directory 保存到本地路径
     * @param name      保存到本地文件名
     * @return 返回保存路径
     */
    public static String saveOCRResultText(String value, String directory, String name) {
        File txtDir = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator + directory);
        Log.i("textSave", txtDir.toString());

        if (!txtDir.exists()) {
            txtDir.mkdir();
        }
        File file = new File(txtDir, name);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // Text is encoded as GB2312. An existing file with the same name is replaced.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fos, "gb2312");
            outputStreamWriter.write(value + "\n");
            outputStreamWriter.flush();
            outputStreamWriter.close();
            fos.close();
            // Returns the folder joined with the name. Any write error returns null.
            return txtDir.toString() + "/" + name;
        } catch (Exception e) {
            Log.e("textSave", "file write error");
        }
        return null;
    }

}
