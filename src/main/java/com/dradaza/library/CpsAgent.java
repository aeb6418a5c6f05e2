/*
 * Sets up the library from a singleton. init first turns on logging, then runs the report setup on
 * a shared cached thread pool. That setup hands the reporter a device id and a builder that tags
 * each report handler with the host app's version name. Last, init registers a network listener so
 * each regained connection prompts the reporter through DRP.onNetworkChanged. The same pool backs
 * execute for any other background work.
 */
package com.dradaza.library;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.dradaza.library.comm.CpsLog;
import com.dradaza.library.datareport.CpsDataReport;
import com.dradaza.library.datareport.DRP;
import com.dradaza.library.datareport.ReportHandlerBuilder;
import com.dradaza.library.guid.CpsGUID;
import com.dradaza.library.network.CpsNetworkManager;
import com.dradaza.library.network.OnNetworkListener;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class CpsAgent
{
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static CpsAgent mInstance = new CpsAgent();

    /**
     * A cached pool reuses idle threads and makes new ones on demand, so execute hands work off
     * without blocking the caller.
     */
    private static final Executor mCachedExecutor =
    		Executors.newCachedThreadPool();

    private static final String TAG = "CpsAgent";

    private CpsAgent() {}

    public static CpsAgent getInstance() {
        return mInstance;
    }

    public void init(final Context context) {
    	CpsLog.i(TAG, "init Cps Library");

    	// Runs after the first log call, so the "init" line above prints only if DEBUG was already
    	// true.
    	CpsLog.init(context);

    	// The GUID lookup and reporter setup run off the calling thread, so DRP.init may finish
    	// after init has returned.
    	getInstance().execute(new Runnable() {

    		@Override
    		public void run() {
    			DRP.init(context, CpsGUID.getGUID(context), new ReportHandlerBuilder() {
					
					@Override
					public CpsDataReport.ReportHandler onBuild(CpsDataReport.ReportHandler handler, String purpose) {
						// This value is sent as "av" when the package lookup throws; a package
						// whose versionName is null sends null instead.
						String versionName = "x.x";
						
						try {
							PackageInfo packageInfo;
							packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
							versionName = packageInfo.versionName;
						} catch (Exception e) {
							e.printStackTrace();
						}

						return handler.addParam("av", versionName);
					}
				});
    		}
    	});

    	// Only connect events do any work; switch and disconnect callbacks are left empty.
    	CpsNetworkManager.getInstance(context).registerNetworkListener(new OnNetworkListener() {

    		@Override
    		public void onNetworkSwitched(int oldType, int newType) {
    		}

    		@Override
    		public void onNetworkDisconnected(int networkType) {
    		}

    		@Override
    		public void onNetworkConnected(int networkType) {
    			DRP.onNetworkChanged(context);
    		}
    	});
    }

    public void execute(Runnable runnable) {
		// A null runnable is dropped silently.
		if (runnable != null && mCachedExecutor != null) {
			mCachedExecutor.execute(runnable);
		}
    }
}
