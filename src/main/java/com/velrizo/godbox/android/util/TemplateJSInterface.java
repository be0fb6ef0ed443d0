/*
 * Receives click events from page JavaScript through onClickListener and acts on them on the
 * thread that built this object. Each call is posted to mHandler, then branched on the type
 * string. Some types pass the id to MainActivity's device-page methods or to
 * GPhoneApplication.sendCmd. The jump type splits an ampersand-separated id on a new thread, saves
 * its fourth field as the data version and starts a download. Failures are ignored, printed, or
 * reported through StateService.
 */
package com.velrizo.godbox.android.util;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.velrizo.godbox.android.GPhoneApplication;
import com.velrizo.godbox.android.MainActivity;
import com.velrizo.godbox.android.state.StatType;
import com.velrizo.godbox.android.state.StateService;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

/**
 *  定义HTML暴露的方法
 *   onClickListener(String type,String id):页面点击事件
 */

public class TemplateJSInterface {
    private static final Logger logger = LoggerFactory.getLogger(TemplateJSInterface.class);
    String path;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the object must be
     * built on a thread with a Looper, such as the UI thread, for posted work to run there.
     */
    private Handler mHandler = new Handler();

    public TemplateJSInterface(String path) {
        this.path = path;
    }

    public void downloadfm(final String url, final String pictures) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                new Thread() {
                    @Override
                    public void run() {
                    }
                }.start();
            }
        });
    }

    static final private String CLICK_REFERENCE = "reference";
    static final private String CLICK_EDIT = "edit";
    static final private String CLICK_JUMP = "jump";
    static final private String CLEAR_TIME = "notTimeOut";
    static final private String OPEN_FILE = "openFile";
    static final private String CLICK_BACK = "backbutton";
    static final private String CLICK_SEND = "send";
    static final private String CLICK_SET = "set";
    static final private String CLICK_LONG = "long";
    static final private String OPEN_JK_FILE = "openjiankongFile";

    static final private String LOAD_WIFI_INFO = "loadWifiInfo";

    /**
     * WebView calls bridge methods off the UI thread, so nothing runs inline here. A type matching
     * no branch, or an empty branch, does nothing.
     */
    @JavascriptInterface
    public void onClickListener(final String type, final String id) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (CLICK_EDIT.equals(type)) {
                } else if ("ezvizAdd".equals(type)) {
                    // The id is read as "first&second", for example "A1&B2" becomes "A1" and "B2".
                    // An id with no '&' makes index 1 throw, and that exception is caught and
                    // ignored.
                    String[] serialAndCode = id.split("[&]");
                    try {
                        MainActivity.getInstance().gotoAddDevicePage(serialAndCode[0], serialAndCode[1]);
                    } catch (Exception e) {
                    }
                } else if ("ezvizDel".equals(type)) {

                    try {
                        // Both delete types pass the whole id unchanged to the same method.
                        MainActivity.getInstance().gotoDelDevicePage(id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("ezvizDelAll".equals(type)) {
                    try {
                        MainActivity.getInstance().gotoDelDevicePage(id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (OPEN_FILE.equals(type)) {
                } else if (OPEN_JK_FILE.equals(type)) {
                } else if (CLICK_SEND.equals(type)) {
                } else if (CLICK_REFERENCE.equals(type)) {
                } else if (CLICK_LONG.equals(type)) {
                } else if (CLICK_BACK.equals(type)) {

                } else if (CLEAR_TIME.equals(type)) {


                } else if (CLICK_SET.equals(type)) {
                    // The id is forwarded verbatim as the command, and logged only when debug
                    // logging is on.
                    GPhoneApplication.getInstance().sendCmd(id);
                    if (logger.isDebugEnabled()) {
                        logger.debug(id);
                    }
                } else if (CLICK_JUMP.equals(type)) {
                    CommonUtil.setEdit(false);
                    // The parse and download run on a fresh thread so they do not block the
                    // handler's thread.
                    new Thread() {
                        @Override
                        public void run() {
                            String[] info = id.split("[&]");
                            // Exactly four fields are required, so "a&b&c&7" sets version "7".
                            // Because split drops trailing empty strings, "a&b&c&" yields three
                            // fields and is skipped.
                            if (info.length == 4) {
                                CommonUtil.setDataVer(GPhoneApplication.getInstance(), info[3]);
                                try {
                                    MainActivity.getInstance().downLoadData();
                                } catch (Exception e) {
                                    // A download failure is recorded as an EXCEPTION event
                                    // carrying its message.
                                    StateService.onEvent(GPhoneApplication.getInstance(), StatType.EXCEPTION, e.getMessage());
                                }
                            }
                        }
                    }.start();
                }
            }
        });
    }
}
