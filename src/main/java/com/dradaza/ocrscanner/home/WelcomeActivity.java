/*
 * Entry screen that finds out whether the user already holds a subscription and, if so, forwards
 * them to MainActivity. onCreate clears the static AppConfig.IS_BUY flag, binds the buttons and
 * logs an app-open analytics event. It then registers purchase, query, setup and consume listeners
 * on the GoogleBillingUtil singleton and calls build. A successful setup triggers a subscription
 * query, and the query result either finishes this screen or keeps it open for a monthly or yearly
 * purchase or a free try. Every billing callback rewrites AppConfig.IS_BUY, and a banner ad is
 * loaded at the end of onCreate.
 */
package com.dradaza.ocrscanner.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dradaza.ocrscanner.AppConfig;
import com.dradaza.ocrscanner.R;
import com.dradaza.ocrscanner.common.DRC;
import com.dradaza.ocrscanner.common.GoogleBillingUtil;
import com.dradaza.ocrscanner.common.OCRToast;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class WelcomeActivity extends AppCompatActivity {

    /**
     * Application context set in onCreate and handed to the billing builder, so the billing helper
     * does not hold this activity.
     */
    private Context mContext;
    @Bind(R.id.month_button)
    Button monthBtn;
    @Bind(R.id.year_button)
    Button yearBtn;
    /**
     * Filled by the two-argument onQuerySuccess with one price string per SKU detail, in list
     * order; two details give a length-2 array.
     */
    String[] price;
    private GoogleBillingUtil googleBillingUtil = null;
    private String TAG = "GooglePlay_IAP";
    private AdView mAdView = null;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getApplicationContext();

        // Starts false on every launch; only the purchase-success and subscribed-query paths set
        // it true, so a failed setup or query leaves the user treated as unsubscribed.
        AppConfig.IS_BUY = false;

        setContentView(R.layout.activity_welcome);

        // Must follow setContentView, because the binder looks the buttons up in the inflated
        // layout and throws if they are missing.
        ButterKnife.bind(this);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(WelcomeActivity.this);
        Bundle bundle = new Bundle();
        bundle.putString("content", "app_open");
        mFirebaseAnalytics.logEvent(DRC.FB_APP_OPEN, bundle);

        // Ads are initialized here, before loadBannerAd requests the banner at the end of
        // onCreate.
        MobileAds.initialize(this, AppConfig.ADMOB_APP_ID);

        // Each setter returns the helper, so all four listeners are attached before
        // build(mContext) ends the chain.
        googleBillingUtil = GoogleBillingUtil.getInstance().setOnPurchaseFinishedListener(new GoogleBillingUtil.OnPurchaseFinishedListener() {
            @Override
            public void onPurchaseSuccess(List<Purchase> purchasesList) {
                Log.d(TAG, "purchase成功");
                AppConfig.IS_BUY = true;

                Bundle b = new Bundle();
                b.putString("price", "0");
                mFirebaseAnalytics.logEvent(DRC.FB_PAY_SUCCESS, b);
                Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                Log.d(TAG, purchasesList.toString());
            }

            @Override
            public void onPurchaseFail(int errorCode) {
                AppConfig.IS_BUY = false;

                Bundle b = new Bundle();
                b.putString("price", "0");
                mFirebaseAnalytics.logEvent(DRC.FB_PAY_FAILED, b);
                OCRToast.getInstance(getBaseContext()).showToast(getString(R.string.purchase_error));
                Log.d(TAG, "onPurchaseFail :" + errorCode);
            }

            @Override
            public void onPurchaseError() {
                Log.d(TAG, "purchase失败qqq");
                AppConfig.IS_BUY = false;
                OCRToast.getInstance(getBaseContext()).showToast(getString(R.string.purchase_error));
                Log.d(TAG, "onPurchaseError ");
            }
        }).setOnQueryFinishedListener(new GoogleBillingUtil.OnQueryFinishedListener() {
            @Override
            public void onQuerySuccess(List<SkuDetails> skuDetailsList) {
                Log.d(TAG, "查询成功11");
                Log.d(TAG, skuDetailsList.toString());
            }

            @Override
            public void onQuerySuccess(String itemType, List<SkuDetails> skuDetailsList) {
                Log.d(TAG, skuDetailsList.toString());
                price = new String[skuDetailsList.size()];
                for (int i = 0; i < skuDetailsList.size(); i++) {
                    price[i] = skuDetailsList.get(i).getPrice();
                    Log.d(TAG, "价格 ：" + price[i]);
                }

                Log.d(TAG, "查询成功");
                // A count above zero means at least one active subscription purchase is already
                // recorded.
                if (googleBillingUtil.getPurchasesSizeSubs() > 0) {
                    Log.d(TAG, "已经订阅");
                    AppConfig.IS_BUY = true;
                    Bundle b = new Bundle();
                    b.putString("content", "is_pay");
                    mFirebaseAnalytics.logEvent(DRC.FB_PAY_STATE_TRUE, b);
                    Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    AppConfig.IS_BUY = false;
                    Bundle b = new Bundle();
                    b.putString("content", "is_no_pay");
                    mFirebaseAnalytics.logEvent(DRC.FB_PAY_STATE_FALSE, b);

                    initView();
                }
            }

            @Override
            public void onQueryFail(int errorCode) {
                OCRToast.getInstance(getBaseContext()).showToast(getString(R.string.home_cannot_pay_error));
                Log.e(TAG, "onQueryFail:" + errorCode);
                AppConfig.IS_BUY = false;

                Bundle b = new Bundle();
                b.putString("content", "error");
                mFirebaseAnalytics.logEvent(DRC.FB_PAY_STATE_ERROR, b);
            }

            @Override
            public void onQueryError() {
                OCRToast.getInstance(getBaseContext()).showToast(getString(R.string.home_cannot_pay_error));
                AppConfig.IS_BUY = false;

                Bundle b = new Bundle();
                b.putString("content", "error");
                mFirebaseAnalytics.logEvent(DRC.FB_PAY_STATE_ERROR, b);
                Log.e(TAG, "onQueryError");
            }
        }).setOnStartSetupFinishedListener(new GoogleBillingUtil.OnStartSetupFinishedListener() {
            @Override
            public void onSetupSuccess() {
                Log.e(TAG, "onSetupSuccess");
                googleBillingUtil.queryInventorySubs();
            }

            @Override
            public void onSetupFail(int errorCode) {
                OCRToast.getInstance(getBaseContext()).showToast(getString(R.string.home_cannot_pay_error));
                Log.e(TAG, "onSetupFail");
                AppConfig.IS_BUY = false;

                Bundle b = new Bundle();
                b.putString("content", "error");

                mFirebaseAnalytics.logEvent(DRC.FB_PAY_STATE_ERROR, b);
            }

            @Override
            public void onSetupError() {
                OCRToast.getInstance(getBaseContext()).showToast(getString(R.string.home_cannot_pay_error));
                AppConfig.IS_BUY = false;

                Bundle b = new Bundle();
                b.putString("content", "error");
                mFirebaseAnalytics.logEvent(DRC.FB_PAY_STATE_ERROR, b);
                Log.e(TAG, "onSetupError");
            }
        }).setOnConsumeResponseListener(new GoogleBillingUtil.OnConsumeResponseListener() {
            @Override
            public void onConsumeSuccess(String purchaseToken) {
                Log.d(TAG, "消耗成功");
            }

            @Override
            public void onConsumeFail(int errorCode) {
                OCRToast.getInstance(getBaseContext()).showToast(getString(R.string.home_cannot_pay_error));
                AppConfig.IS_BUY = false;
            }
        }).build(mContext);
        // This runs after setContentView, because loadBannerAd looks up the ad view in the
        // inflated layout.
        loadBannerAd();
    }

    private void initView() {
    }

    /**
     * Shared handler for all three buttons; the generated binder also routes their clicks here.
     */
    @OnClick({R.id.month_button, R.id.year_button, R.id.try_button})
    public void click(View view) {

        Bundle bundle = new Bundle();

        switch (view.getId()) {
            // The price in the event is a fixed analytics value; the actual charge comes from the
            // store for the product id passed to purchaseSubs.
            case R.id.month_button:
                Log.d(TAG, "点击按月订阅");
                bundle.putString("price", "2.99");
                mFirebaseAnalytics.logEvent(DRC.FB_CLICK_MONTH_PAY, bundle);
                // The purchase outcome arrives asynchronously in the purchase listener registered
                // in onCreate.
                googleBillingUtil.purchaseSubs(this, "ocr_lite_month");
                break;
            case R.id.year_button:
                Log.d(TAG, "点击按年订阅");
                bundle.putString("price", "12.9");
                mFirebaseAnalytics.logEvent(DRC.FB_CLICK_YEAR_PAY, bundle);
                googleBillingUtil.purchaseSubs(this, "ocr_lite_year");
                break;
            // The try path skips billing and leaves IS_BUY at whatever value the callbacks last
            // set.
            case R.id.try_button:
                Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                Log.d(TAG, "试用");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Finds the bottom banner, sends a default ad request and attaches a listener that only logs
     * load success or the failure code.
     */
    private void loadBannerAd() {
        mAdView = (AdView) findViewById(R.id.adView_bottom);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.e(TAG, "Ad Banner onAdFailedToLoad:" + i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e(TAG, "Ad Banner onAdLoaded success");
            }
        });
        mAdView.loadAd(adRequest);
    }
}
