/*
 * Shows the privacy text from a bundled HTML asset in a WebView under a titled toolbar; the
 * toolbar icon closes the screen.
 */
package com.dradaza.ocrscanner.main.setting;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradaza.ocrscanner.R;
import com.dradaza.ocrscanner.common.StatusBarUtil;

public class PrivacyActivity extends AppCompatActivity {
    @Bind(R.id.toolbar_text)
    TextView mToolbarText;
    @Bind(R.id.privacy_web)
    WebView privacyWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        ButterKnife.bind(this);
        StatusBarUtil.setStatusBar(this);
        mToolbarText.setText(getString(R.string.privacy_title));
        privacyWeb.setVerticalScrollBarEnabled(false);
        privacyWeb.loadUrl("file:///android_asset/privacy.htm");

    }

    @OnClick(R.id.toolbar_icon)
    public void turnBack() {
        // Closes with no custom transition, matching turnToPrivacy, which also opens this screen
        // without one.
        finish();
    }
}
