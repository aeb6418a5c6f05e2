/*
 * Collects count, state and repeat statistics from any thread and sends them as messages to a
 * single looper thread, which groups them by purpose string into ReportHandler objects and posts
 * each group to a report server as an encoded JSON body. Callers must call init once with a
 * context: it fills static device and app fields, starts this thread, blocks until the thread's
 * Handler exists, queues a unique-user state item and schedules a replay of saved reports. The
 * static add methods and report do nothing while innerHandler is null, so calls made before init
 * are dropped. When the network is down or a POST fails, the serialized handler is written to a
 * private file, and reportOfflineData later reads such files back and reports them again. Network
 * work runs on a pool of ten threads, while handlerList is used only from the looper thread.
 */
package com.dradaza.library.datareport;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs as the looper thread itself; the thread is started only by init, never by the constructor.
 */
public class CpsDataReport extends Thread {

    /**
     * Saved report files are named with this prefix, and deSerializeParam finds them by it, so
     * changing it leaves existing files unread.
     */
    public final static String mPrefix = "L-";
    public static final String TAG = "CpsDataReport";

    /**
     * Created eagerly at class load; every static add method returns this same instance for
     * chaining.
     */
    private static CpsDataReport ourInstance = new CpsDataReport();
    /**
     * Starts at class-load time, so onNetworkChanged ignores network changes within the first 30
     * seconds after load.
     */
    public static long mLastNetworkChangedTime = System.currentTimeMillis();
    private static Context mContext = null;
    /**
     * Becomes part of saved file names and of the replay filter; while empty, getMagicString falls
     * back to SDKNameValue.
     */
    private static String mMagicString = "";
    private static final String SDKName = "SDKName";
    private static String SDKNameValue = "mbt";
    /**
     * Bundle keys that carry the purpose and the parameter name and value inside messages to
     * innerHandler.
     */
    private static String MsgBundleName = "purpose";
    private static String MsgParamName = "MsgParamName";
    private static String MsgParamValue = "MsgParamValue";
    private static final String DefaultPurpose = "generic";
    private static boolean CLOUD_DEBUG = false;
    private static boolean LOG_DEBUG = false;
    /**
     * Message codes dispatched by fHandleMessage.
     */
    private static final int MSG_REPORT = 66;
    private static final int MSG_ADDITEM = 88;
    private static final int MSG_ADDPARAM = 99;
    /**
     * Item types stored in ReportItem.nType and sent as its "t" field; addItem ignores any other
     * value.
     */
    public static final int DT_COUNT = 1;
    public static final int DT_STATE = 2;
    public static final int DT_REPEAT = 3;

    /**
     * Delay before a scheduled MSG_REPORT runs, so all items added within this window go out in
     * one batch.
     */
    private static int mReportDelaySeconds = 10;

    /**
     * Device and app values filled once by initData and copied into each new ReportHandler's
     * paramMap by its constructor.
     */
    private static String Guid = "", License = "", ProName = "", Cha = "";
    private static String HostPacket = "", Ver = "", Country = "", Language = "";
    private static String OsVersion = "", SDKVersion = "", PaySDKVersion = "";
    private static String Brand = "", Model = "", Screen = "", Ram = "", Mccmmc = "", Cpu = "", IMEI = "";
    private static String Tm = "";

    private static final String ReportURLTest = "http://test.report.example:8888/cgi-bin-py/ad_sdk.cgi";
    private static final String ReportURLOnline = "http://sync.report.example/cgi-bin-py/ad_sdk.cgi";

    /**
     * Query suffixes chosen by getReportURL: the first for unique-user reports, the second for all
     * others.
     */
    private static final String uuPostfix = "?ty=uu&enc=2&bt=1";
    private static final String actPostfix = "?ty=act&enc=2&bt=1";

    /**
     * Set by init; lets the caller add its own parameters to each newly created handler in
     * getHandleWithDetailParam.
     */
    private ReportHandlerBuilder innerBuilder = null;

    private CpsDataReport() {

    }

    /**
     * One handler per purpose string, created on demand by findHandler; it is read and written
     * only on the looper thread, so it needs no lock.
     */
    private HashMap<String, ReportHandler> handlerList = new HashMap<String, ReportHandler>();

    /**
     * Shared by HTTP posting and by the delayed offline replay, so at most ten of these jobs run
     * at once.
     */
    private static Executor pe = Executors.newFixedThreadPool(10);

    public static CpsDataReport getInstance() {
        return ourInstance;
    }

    static {
        // Marker files on the SD card switch on the test server and debug logging
        String strDir = CpsReportKit.getSDPath();
        // Checked once at class load, so adding or removing a marker file takes effect only after
        // the process restarts.
        CLOUD_DEBUG = new File(strDir + File.separator + "55555555").exists();
        LOG_DEBUG = new File(strDir + File.separator + "00000000").exists();
    }

    /**
     * Gated by LOG_DEBUG; init and waitThreadStart call Log.d directly and log regardless.
     */
    private static void log(String tag, String info) {
        if (LOG_DEBUG) {
            Log.d(tag, info);
        }
    }


    /**
     * Created inside run on this thread's looper; it stays null until the thread has started,
     * which is how the static methods tell that init has not run.
     */
    private static Handler innerHandler = null;
    /**
     * Atomic because it can be set from any thread; it gates addCount, addState, addRepeat and
     * addRepeatEx but not addParam or report.
     */
    public static AtomicBoolean bEnable = new AtomicBoolean(true);
    /**
     * Seeded from the clock; used only for the random part of saved file names.
     */
    public static Random ran = new Random(System.currentTimeMillis());

    private static String getMagicString() {
        String usedStr = CpsDataReport.mMagicString;
        if (TextUtils.isEmpty(usedStr)) {
            return getSDKNameValue();
        } else {
            return usedStr;
        }
    }

    /**
     * Empty input is ignored, so a value once set cannot be cleared; files saved under one value
     * are not found by a replay that runs under another.
     */
    public static void setMagicString(String str) {
        if (!TextUtils.isEmpty(str)) {
            CpsDataReport.mMagicString = str;
        }
    }

    public static void setEnable(boolean isEnable) {
        bEnable.set(isEnable);
    }

    private static String getSDKNameValue() {
        return SDKNameValue;
    }

    private static boolean getEnable() {
        return bEnable.get();
    }

    /**
     * Looper.prepare must run before the Handler is created so the Handler binds to this thread.
     * The notifyAll block cannot enter until init's waitThreadStart calls wait and releases the
     * monitor init holds, so the wake-up cannot be sent before anyone waits for it.
     */
    public void run() {
        Looper.prepare();
        innerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                fHandleMessage(msg);
            }
        };
        synchronized (this) {
            notifyAll();
        }
        Looper.loop();
    }

    /**
     * Runs on the looper thread, so messages are handled one at a time in the order sent.
     */
    private void fHandleMessage(Message msg) {
        switch (msg.what) {
            case MSG_ADDITEM:
                fHandleAddItem(msg);
                break;
            case MSG_REPORT:
                fHandleReport(msg);
                break;
            case MSG_ADDPARAM:
                fHandleAddParam(msg);
                break;
            default:
                break;
        }
    }

    /**
     * A null or empty purpose maps to the default handler in findHandler, and a handler for a new
     * purpose is created here if needed.
     */
    private void fHandleAddParam(Message msg) {
        if (msg != null) {
            String purpose = msg.getData().getString(MsgBundleName);
            String paramName = msg.getData().getString(MsgParamName);
            String paramValue = msg.getData().getString(MsgParamValue);
            ReportHandler iHandler = findHandler(purpose);
            iHandler.addParam(paramName, paramValue);
        }
    }

    /**
     * Flushes every purpose's handler; each handler skips itself when it has no items, and all
     * stay in the map so their parameters are kept.
     */
    private void fHandleReport(Message msg) {
        if (msg != null) {
            Set<Entry<String, ReportHandler>> set = handlerList.entrySet();
            Iterator<Entry<String, ReportHandler>> iterator = set.iterator();
            log(TAG, "handlerList size = " + handlerList.size());
            while (iterator.hasNext()) {
                Entry<String, ReportHandler> entry = iterator.next();
                ReportHandler handler = entry.getValue();
                handler.report();
            }

        }
    }

    /**
     * Adding an item schedules a flush only if none is pending, so the batch window starts at the
     * first item; items added at 0, 3 and 8 seconds all go out at about 10 seconds.
     */
    private void fHandleAddItem(Message msg) {
        if (msg != null) {
            String purpose = msg.getData().getString(MsgBundleName);
            ReportHandler iHandler = findHandler(purpose);
            iHandler.addItem((ReportItem) msg.obj);
            doAutoPost();
        }
    }

    private void doAutoPost() {
        if (innerHandler != null && !innerHandler.hasMessages(MSG_REPORT)) {
            report();
        }
    }


    /**
     * Does nothing while a MSG_REPORT is already queued, so repeated calls do not push the flush
     * back; with 10 seconds the delay is 10000 ms.
     */
    public static void report() {
        if (innerHandler != null && !innerHandler.hasMessages(MSG_REPORT)) {
            innerHandler.sendMessageDelayed(innerHandler.obtainMessage(MSG_REPORT), mReportDelaySeconds * 1000);
        }
    }

    /**
     * Serializable because the whole handler, with its parameters and pending items, is what gets
     * written to disk when delivery fails. Items are keyed "T" plus their id, so each id has one
     * entry per handler.
     */
    public static class ReportHandler implements Serializable {
        private HashMap<String, String> paramMap = new HashMap<String, String>(20);
        /**
         * The item id that addStateItem sends on its own with the unique-user URL; being static,
         * it is not serialized.
         */
        private static int MBJ_ID_UU = 10000;
        /**
         * True only during the nested report in addStateItem; it is serialized with the handler,
         * so a saved unique-user report replays to the same URL.
         */
        private boolean bUU = false;
        private HashMap<String, ReportItem> rpItems = new HashMap<String, ReportItem>();
        private String mPurpose = DefaultPurpose;

        /**
         * Copies the static values as they are when the handler is built; later changes to those
         * statics do not reach existing handlers, but addParam can overwrite any key.
         */
        public ReportHandler(String purpose) {
            setPurpose(purpose);
            //设置系统参数
            paramMap.put("GUID", Guid);
            paramMap.put("License", License);
            paramMap.put("ProName", ProName);
            paramMap.put("Cha", Cha);
            paramMap.put("HostPacket", HostPacket);
            paramMap.put("Ver", Ver);
            paramMap.put("Country", Country);
            paramMap.put("Language", Language);
            paramMap.put("OsVersion", OsVersion);
            paramMap.put("OsSDKVersion", SDKVersion);
            paramMap.put("Brand", Brand);
            paramMap.put("Model", Model);
            paramMap.put("Screen", Screen);
            paramMap.put("Ram", Ram);
            paramMap.put("Mccmmc", Mccmmc);
            paramMap.put("Cpu", Cpu);
            paramMap.put("strIMEI", IMEI);
        }


        private String getCurrentTime() {
            SimpleDateFormat curTime = new SimpleDateFormat("yyyy MM dd HH:mm:ss");
            String tmStr = curTime.format(new Date(System.currentTimeMillis()));
            return tmStr;
        }

        /**
         * With the magic string "mbt" this gives "L-mbt-" plus the time in milliseconds, a dash, a
         * random number and ".log", which matches the prefix and suffix checked by
         * deSerializeParam.
         */
        private String getReportFileName() {
            String strName = mPrefix + CpsDataReport.getMagicString() + "-" + System.currentTimeMillis() + "-" + Math.abs(CpsDataReport.ran.nextInt()) + ".log";
            return strName;
        }

        /**
         * Empty input keeps the current purpose, which starts as DefaultPurpose.
         */
        public ReportHandler setPurpose(String purpose) {
            if (!TextUtils.isEmpty(purpose)) {
                mPurpose = purpose;
            }
            return this;
        }

        /**
         * Items are cleared whatever reportImpl's outcome, because reportImpl has already taken a
         * serialized copy that is saved if delivery fails.
         */
        public ReportHandler report() {
            if (rpItems.size() > 0) {
                reportImpl();
                rpItems.clear();
            }
            return this;
        }

        private void reportImpl() {
            // Serialized before report clears the items, so the saved copy still holds them.
            final ByteArrayOutputStream baos = serializeToOutputStream();
            final String strJson = getRawJsonStr();

            if (!TextUtils.isEmpty(strJson)) {
                log(TAG, "will report : " + strJson);
                // Copied into a local because addStateItem resets the field right after report
                // returns, while the post runs later on the pool.
                final boolean buu = bUU;
                final byte[] buffData = CpsReportKit.getEncReportData(strJson);
                // With no connection the data is saved straight away and no request is tried.
                if (CpsReportKit.isNetworkConnected(mContext)) {
                    pe.execute(new Runnable() {
                        @Override
                        public void run() {
                            postdata(baos, buffData, buu);
                        }
                    });
                } else {
                    try {
                        saveStreamData(baos);
                    } catch (IOException e) {
                        e.printStackTrace();
                        log(TAG, "saveStreamData failed");
                    }
                }
            } else {
                // An empty string comes from getRawJsonStr when HostPacket is missing or JSON
                // building fails; nothing is sent or saved, and report still clears the items.
                log(TAG, "report failed, strJson is empty");
            }
        }

        /**
         * Tries up to three POSTs and counts only HTTP 200 as success; any exception stops the
         * retries, and the finally block saves the serialized handler whenever no attempt
         * succeeded.
         */
        private void postdata(ByteArrayOutputStream baos, byte[] buffData, boolean isbUU) {
            boolean postSuccess = false;
            DataOutputStream outStream = null;
            try {
                if (buffData == null) {
                    log(TAG, "reportImpl data is null");
                } else {
                    log(TAG, "buu = " + isbUU);
                    String strReportUrl = getReportURL(isbUU);
                    int tryTimes = 3;
                    while (true) {
                        // Post-decrement: the counter is checked at 3, 2 and 1 and logged as 2, 1
                        // and 0; the fourth check sees 0 and stops.
                        if (tryTimes-- <= 0) {
                            break;
                        }
                        log(TAG, "send data tryTimes = " + tryTimes);
                        URL url = new URL(strReportUrl);
                        HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
                        // Each attempt can take up to about ten seconds, five to connect and five
                        // to read.
                        urlConn.setConnectTimeout(5000);
                        urlConn.setReadTimeout(5000);
                        urlConn.setDoInput(true);
                        urlConn.setDoOutput(true);
                        urlConn.setUseCaches(false);
                        urlConn.setRequestMethod("POST");
                        urlConn.setRequestProperty("encoding", "UTF-8");

                        outStream = new DataOutputStream(urlConn.getOutputStream());
                        outStream.write(buffData, 0, buffData.length);
                        outStream.flush();
                        // Reading the response code completes the request and waits for the
                        // server's reply before the stream is closed.
                        int nCode = urlConn.getResponseCode();
                        outStream.close();
                        urlConn.disconnect();
                        if (nCode == HttpURLConnection.HTTP_OK) {
                            log(TAG, "post data success");
                            postSuccess = true;
                            break;
                        }
                    }
                }
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (outStream != null) {
                        outStream.close();
                    }
                    // Also reached when buffData is null, so those reports are saved as well.
                    if (!postSuccess) {
                        saveStreamData(baos);
                        log(TAG, "post data failed");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    log(TAG, "finally exception");
                }
            }
        }

        /**
         * Writes the buffer to a new app-private file named by getReportFileName and then closes
         * the buffer; errors inside are printed and not rethrown.
         */
        private void saveStreamData(ByteArrayOutputStream baos) throws IOException {
            if (baos != null) {
                try {
                    String strFileName = getReportFileName();
                    FileOutputStream fiop = mContext.openFileOutput(strFileName, Context.MODE_PRIVATE);
                    if (fiop != null) {
                        try {
                            baos.writeTo(fiop);
                        } finally {
                            fiop.close();
                        }
                    }
                    baos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Uses Java serialization of this whole handler; the 8 KB initial size grows as needed,
         * and on an IOException the buffer is returned as far as it was written.
         */
        private ByteArrayOutputStream serializeToOutputStream() {
            ByteArrayOutputStream baos = new ByteArrayOutputStream(1024 * 8);
            ObjectOutputStream objectos;
            try {
                objectos = new ObjectOutputStream(baos);
                objectos.writeObject(this);
                objectos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return baos;
        }

        /**
         * Counts for the same id are summed: adding 2 and then 3 for id 5 leaves "T5" with value
         * "5". A stored value that does not parse as an integer is left unchanged.
         */
        public void addCountItem(int id, int countValue) {
            String key = "T" + id;
            if (rpItems.containsKey(key)) {
                ReportItem item = rpItems.get(key);
                try {
                    item.strValue = "" + (Integer.parseInt(item.strValue) + countValue);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    log(TAG, "addCountItem exception");
                }
            } else {
                rpItems.put("T" + id, new ReportItem(id, "" + countValue, DT_COUNT));
            }
        }

        /**
         * For the unique-user id, pending items are first flushed on the normal URL, then the
         * unique-user item is reported alone with bUU set. For any other id, a new state replaces
         * the earlier one for that id.
         */
        public void addStateItem(int id, String stateValue) {
            if (id == MBJ_ID_UU) {
                //先把缓存起来的记录先给上报
                report();
                bUU = true;
                //上报uu
                rpItems.put("T" + id, new ReportItem(id, stateValue, DT_STATE));
                report();
                bUU = false;
            } else {
                rpItems.put("T" + id, new ReportItem(id, stateValue, DT_STATE));
            }
        }

        /**
         * Values for one id accumulate joined by "^": adding "a" then "b" stores "a^b", which
         * toJsonObject sends as ["a","b"]; a value that itself contains "^" splits into extra
         * elements.
         */
        public void addRepeatItem(int id, String stateValue) {
            String key = "T" + id;
            if (rpItems.containsKey(key)) {
                ReportItem item = rpItems.get(key);
                if (item != null) {
                    item.addRepeatItemData(stateValue);
                }
                rpItems.put("T" + id, item);
            } else {
                rpItems.put("T" + id, new ReportItem(id, stateValue, DT_REPEAT));
            }
        }

        /**
         * Locks on the class so that replays inside the process read the files one at a time. Each
         * file that holds a ReportHandler is loaded and deleted; files that fail with a stream or
         * I/O error are deleted too. Returns an empty array when nothing was loaded.
         */
        private static ReportHandler[] deSerializeParam(Context context) {
            ReportHandler[] list = new ReportHandler[0];
            synchronized (ReportHandler.class) {
                File file = new File(context.getFilesDir().getAbsolutePath());
                String[] arrFiles = file.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        if (filename.startsWith(mPrefix + getMagicString()) && filename.endsWith("log")) {
                            return true;
                        }
                        return false;
                    }
                });

                ArrayList<ReportHandler> listHandler = new ArrayList<ReportHandler>();

                for (String fileName : arrFiles) {
                    ObjectInputStream objectInput = null;
                    FileInputStream fileInput = null;
                    try {
                        fileInput = context.openFileInput(fileName);
                        objectInput = new ObjectInputStream(fileInput);
                        Object storedObject = objectInput.readObject();
                        boolean bDelete = false;
                        // Only ReportHandler objects are returned and deleted; a file holding
                        // another type stays in place.
                        if (storedObject instanceof ReportHandler) {
                            ReportHandler iHandler = (ReportHandler) storedObject;
                            listHandler.add(iHandler);
                            bDelete = true;
                        }
                        if (objectInput != null) {
                            try {
                                objectInput.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // Deleted once loaded; if the caller's report then fails again, the
                        // handler is saved under a new file name.
                        if (bDelete) {
                            String strPath = context.getFilesDir().getAbsolutePath() + File.separator + fileName;
                            File file2Delete = new File(strPath);
                            file2Delete.delete();
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (OptionalDataException e) {
                        e.printStackTrace();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (StreamCorruptedException e) {
                        e.printStackTrace();
                        // An unreadable report is dropped instead of failing at every load.
                        context.deleteFile(fileName);
                    } catch (IOException e) {
                        e.printStackTrace();
                        context.deleteFile(fileName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Closing the object stream also closes the file stream under it, so only
                        // one of the two needs closing.
                        if (objectInput != null) {
                            try {
                                objectInput.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else if (fileInput != null) {
                            try {
                                fileInput.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                if (listHandler.size() > 0) {
                    list = new ReportHandler[listHandler.size()];
                    listHandler.toArray(list);
                }
            }
            return list;
        }

        /**
         * Builds one JSON object: each parameter as a key, the purpose under "rpt_pps", and each
         * item under its "T" key as {"t": type, "v": value}, e.g. a count of 5 for id 7 becomes
         * "T7":{"t":1,"v":"5"}.
         */
        private String getRawJsonStr() {
            String strResult = "";
            JSONObject container = new JSONObject();
            try {
                boolean exist = paramMap.keySet().contains("HostPacket") && !TextUtils.isEmpty(paramMap.get("HostPacket"));
        			/**
        			 * 基本参数的判断，必须要有packet
        			 */
                if (!exist) {
                    // Caught by the generic handler below, so the method returns an empty string
                    // and reportImpl skips the send.
                    throw new Exception("HostPacket must be contained in report param list");
                }
                //收集参数
                Set<Entry<String, String>> paramEntries = paramMap.entrySet();
                for (Entry<String, String> entry : paramEntries) {
                    container.put(entry.getKey(), entry.getValue());
                }
                if (!TextUtils.isEmpty(mPurpose)) {
                    // Added after the parameters, so it replaces any parameter that uses the same
                    // key.
                    container.put("rpt_pps", mPurpose);
                }

                //收集统计量
                Set<Entry<String, ReportItem>> itemEntries = rpItems.entrySet();
                for (Entry<String, ReportItem> entry : itemEntries) {
                    ReportItem iItem = entry.getValue();
                    String strLocation = entry.getKey();
                    JSONObject obj = iItem.toJsonObject();
                    container.put(strLocation, obj);
                    log("DPK_QA", strLocation + " : " + obj.toString());
                }

                strResult = container.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                log(TAG, e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return strResult;
        }

        public ReportHandler addParam(String strKey, String strValue) {
            paramMap.put(strKey, strValue);
            return this;
        }

        public ReportHandler addParam(String strKey, int nValue) {
            paramMap.put(strKey, "" + nValue);
            return this;
        }

        /**
         * Count items reach here as decimal strings from addCount, so parsing them back to int
         * succeeds for those.
         */
        public void addItem(ReportItem iItem) {
            switch (iItem.nType) {
                case DT_COUNT:
                    addCountItem(iItem.nID, Integer.parseInt(iItem.strValue));
                    break;
                case DT_STATE:
                    addStateItem(iItem.nID, iItem.strValue);
                    break;
                case DT_REPEAT:
                    addRepeatItem(iItem.nID, iItem.strValue);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Holds the value as a string for all three types; count values are summed by parsing and
     * repeat values are joined with REPEAT_SEP.
     */
    public static class ReportItem implements Serializable {
        private static final String REPEAT_SEP = "^";
        /**
         * Escaped because "^" is an anchor in the regular expression that String.split takes.
         */
        private static final String REG_REPEAT_SEP = "\\^";
        private int nID;
        private String strValue;
        private int nType;

        ReportItem(int id, String value, int type) {
            nID = id;
            strValue = value;
            nType = type;
        }

        /**
         * Repeat items are split back into a JSON array; other types send the string as is. The
         * type is always written before the value.
         */
        public JSONObject toJsonObject() {
            JSONObject js = null;
            try {
                js = new JSONObject();
                js.put("t", nType);
                if (nType == DT_REPEAT) {
                    String[] arr = strValue.split(REG_REPEAT_SEP);
                    JSONArray jsArr = new JSONArray();
                    for (int i = 0; i < arr.length; i++) {
                        jsArr.put(i, arr[i]);
                    }
                    js.put("v", jsArr);
                } else {
                    js.put("v", strValue);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return js;
        }

        public void addRepeatItemData(String data) {
            strValue += REPEAT_SEP + data;
        }

        public void addStateItemData(String data) {
            strValue = data;
        }
    }

    /**
     * Works only on the first call with a non-null context, since mContext is then set; this also
     * keeps start from being called twice. The thread must be running and innerHandler set before
     * reportUU, or its addState would be dropped.
     */
    public synchronized void init(Context context, String strGuid, ReportHandlerBuilder Builder, String strSDKNameValue) {
        Log.d(TAG, "enter init");
        if (CpsDataReport.mContext == null && context != null) {
            Log.d(TAG, "==do init==");
            CpsDataReport.mContext = context.getApplicationContext();
            SDKNameValue = strSDKNameValue;
            this.innerBuilder = Builder;
            initData(strGuid);
            start();
            waitThreadStart();
            reportUU();
            reportOfflineData(context);
        }
    }

    /**
     * wait releases the monitor that init holds, which lets run's synchronized block send
     * notifyAll; an interrupt makes it return early.
     */
    private synchronized void waitThreadStart() {
        try {
            wait();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Log.d("devlog", "waitThreadStart : " + System.currentTimeMillis());
    }

    /**
     * Fills only fields that are still empty; if the version lookup fails, Ver becomes "unknown".
     */
    private void initData(String strGuid) {
        //-------基本参数收集-------//

        //收集guid
        if (TextUtils.isEmpty(Guid)) {
            Guid = strGuid;
        }

        //收集HostPacket
        if (TextUtils.isEmpty(HostPacket)) {
            HostPacket = mContext.getPackageName();
        }

        try {
            PackageManager pm = mContext.getPackageManager();
            pm.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        //收集applicationVersion
        if (TextUtils.isEmpty(Ver)) {
            try {
                PackageManager pm = mContext.getPackageManager();
                int packageVersion = pm.getPackageInfo(mContext.getPackageName(), 0).versionCode;
                Ver = "" + packageVersion;
            } catch (NameNotFoundException e) {
                e.printStackTrace();
                Ver = "unknown";
            }
        }

        //收集国家ISO
        if (TextUtils.isEmpty(Country)) {
            Country = CpsReportKit.getsCountryISO(mContext);
        }

        //收集国家语言
        if (TextUtils.isEmpty(Language)) {
            Language = CpsReportKit.getCountryLang(mContext);
        }

        //收集系统版本号
        if (TextUtils.isEmpty(OsVersion)) {
            OsVersion = android.os.Build.VERSION.RELEASE;
        }
        //收集android版本号
        if (TextUtils.isEmpty(SDKVersion)) {
            SDKVersion = android.os.Build.VERSION.SDK;
        }
        //收集手机品牌
        if (TextUtils.isEmpty(Brand)) {
            Brand = android.os.Build.BRAND;
        }
        //收集手机型号
        if (TextUtils.isEmpty(Model)) {
            Model = android.os.Build.MODEL;
        }
        //收集分辨率
        if (TextUtils.isEmpty(Screen)) {
            Screen = CpsReportKit.getResolusion(mContext);
        }

        //收集RAM内存大小
        if (TextUtils.isEmpty(Ram)) {
            Ram = CpsReportKit.getTotalMemorySize(mContext);
        }
        //收集mcc,mnc
        if (TextUtils.isEmpty(Mccmmc)) {
            Mccmmc = CpsReportKit.getMccmmc(mContext);
        }
        //收集cpu型号
        if (TextUtils.isEmpty(Cpu)) {
            Cpu = CpsReportKit.getCpuName();
        }
        //IMEI
        if (TextUtils.isEmpty(IMEI)) {
            IMEI = CpsReportKit.getIMEI(mContext);
        }
    }

    /**
     * Uses an empty purpose, so the item lands in the default handler, where addStateItem sends it
     * alone on the unique-user URL; the report call then schedules a flush of anything else
     * queued.
     */
    private void reportUU() {
        addState(ReportHandler.MBJ_ID_UU, "uu", "");
        report();
    }

    /**
     * Replays saved reports at most once per 30 seconds: a change 40 seconds after the last
     * accepted one triggers a replay, one 10 seconds after does not.
     */
    public void onNetworkChanged(Context context) {
        if (System.currentTimeMillis() - mLastNetworkChangedTime > 30 * 1000) {
            mLastNetworkChangedTime = System.currentTimeMillis();
            reportOfflineData(context);
        }
    }

    /**
     * The marker-file flag chooses the test or online host, and the flag passed in chooses the
     * query suffix.
     */
    private static String getReportURL(boolean buu) {
        String strURL = (CLOUD_DEBUG ? ReportURLTest : ReportURLOnline);
        strURL += buu ? uuPostfix : actPostfix;
        return strURL;
    }

    /**
     * A pool thread waits 15 seconds, then, if connected, loads the saved handlers and reports
     * each one; they use their own stored parameters and are not added to handlerList.
     */
    private static void reportOfflineData(final Context context) {
        log(TAG, "enter report offline data");
        try {
            pe.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000 * 15);
                        if (CpsReportKit.isNetworkConnected(context)) {
                            ReportHandler[] list = ReportHandler.deSerializeParam(context);
                            log(TAG, "offline report count = " + list.length);
                            if (list != null && list.length > 0) {
                                for (ReportHandler handler : list) {
                                    handler.report();
                                }
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Conditional forms of addCount; addCountExIf adds 1 to the default purpose.
     */
    public static CpsDataReport addCountIf(boolean condition, int id, int count, String purpose) {
        if (condition) {
            addCount(id, count, purpose);
        }
        return ourInstance;
    }

    public static CpsDataReport addCountExIf(boolean condition, int id) {
        if (condition) {
            addCount(id, 1, DefaultPurpose);
        }
        return ourInstance;
    }

    /**
     * The item travels as the message's obj and the purpose in its Bundle; nothing is sent when
     * reporting is disabled or init has not run.
     */
    public static CpsDataReport addCount(int id, int count, String purpose) {
        if (getEnable() && innerHandler != null) {
            Message msg = innerHandler.obtainMessage(MSG_ADDITEM, new ReportItem(id, "" + count, DT_COUNT));
            setMsgData(msg, purpose);
        }
        return ourInstance;
    }

    public static CpsDataReport addCountEx(int id) {
        addCount(id, 1, DefaultPurpose);
        return ourInstance;
    }

    public static CpsDataReport addCountEx(int id, String purpose) {
        addCount(id, 1, purpose);
        return ourInstance;
    }

    /**
     * Empty names or values are ignored; unlike the item methods, this is not gated by bEnable.
     */
    public static CpsDataReport addParam(String name, String value, String purpose) {
        if (innerHandler != null && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
            Message msg = innerHandler.obtainMessage(MSG_ADDPARAM);
            Bundle data = new Bundle();
            data.putString(MsgBundleName, purpose);
            data.putString(MsgParamName, name);
            data.putString(MsgParamValue, value);
            msg.setData(data);
            innerHandler.sendMessage(msg);
        }
        return ourInstance;
    }

    /**
     * Empty values are dropped here, before any message is sent.
     */
    public static CpsDataReport addState(int id, String value, String purpose) {
        if (getEnable() && innerHandler != null && !TextUtils.isEmpty(value)) {
            Message msg = innerHandler.obtainMessage(MSG_ADDITEM, new ReportItem(id, value, DT_STATE));
            setMsgData(msg, purpose);
        }
        return ourInstance;
    }

    public static CpsDataReport addStateEx(int id, String value) {
        return addState(id, value, DefaultPurpose);
    }

    /**
     * Unlike addRepeatEx, an empty value is accepted and becomes an empty element in the array
     * sent.
     */
    public static CpsDataReport addRepeat(int id, String value, String purpose) {
        if (getEnable() && innerHandler != null) {
            Message msg = innerHandler.obtainMessage(MSG_ADDITEM, new ReportItem(id, value, DT_REPEAT));
            setMsgData(msg, purpose);
        }
        return ourInstance;
    }

    public static CpsDataReport addRepeatEx(int id, String value) {
        if (getEnable() && innerHandler != null && !TextUtils.isEmpty(value)) {
            Message msg = innerHandler.obtainMessage(MSG_ADDITEM, new ReportItem(id, value, DT_REPEAT));
            setMsgData(msg, DefaultPurpose);
        }
        return ourInstance;
    }

    /**
     * Sends at once; a null or empty purpose is resolved to the default on the looper thread.
     */
    private static void setMsgData(Message msg, String purpose) {
        Bundle data = new Bundle();
        data.putString(MsgBundleName, purpose);
        msg.setData(data);
        innerHandler.sendMessage(msg);
    }

    /**
     * Creates a handler on first use of a purpose and reuses it afterwards, so parameters added
     * for a purpose persist between reports.
     */
    private ReportHandler findHandler(String purpose) {
        if (TextUtils.isEmpty(purpose)) {
            purpose = DefaultPurpose;
        }
        ReportHandler iHandler = null;
        if (handlerList.containsKey(purpose)) {
            iHandler = handlerList.get(purpose);
        } else if (handlerList.containsKey(purpose)) {
            iHandler = handlerList.get(purpose);
        } else {
            iHandler = getHandleWithDetailParam(purpose);
            handlerList.put(purpose, iHandler);
        }
        return iHandler;
    }


    /**
     * SDKName is set after the builder callback, so a builder cannot change it; with no builder,
     * SDKName is not added.
     */
    private ReportHandler getHandleWithDetailParam(String purpose) {
        ReportHandler iHandler = new ReportHandler(purpose);
        if (innerBuilder != null) {
            innerBuilder.onBuild(iHandler, purpose);
            iHandler.addParam(SDKName, SDKNameValue);
        }
        return iHandler;
    }

}
