/*
 * Works as a settings hub in which each row opens another screen or the store page. Feedback and
 * language open with a slide in from the right, and their own turnBack and onBackPressed play the
 * matching slide back. Privacy opens with no custom transition. Views are bound in onCreate before
 * mToolbarText is set.
 */
package com.dradaza.ocrscanner.main.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradaza.library.comm.CommUtil;
import com.dradaza.ocrscanner.R;
import com.dradaza.ocrscanner.common.StatusBarUtil;

public class SettingActivity extends AppCompatActivity {
    @Bind(R.id.toolbar_text)
    TextView mToolbarText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        StatusBarUtil.setStatusBar(this);
        ButterKnife.bind(this);
        mToolbarText.setText(getString(R.string.setting_text));
    }

    @OnClick(R.id.feedback_tab)
    public void turnToFeedback(View view) {
        // The application context is the intent's source, but startActivity is called on this
        // activity, so the new screen opens from it.
        Intent intent = new Intent(getApplication(), FeedbackActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    @OnClick(R.id.score_tab)
    public void turnToScore(View view) {
        // Passes this app's own package name, so the store page shown is this app's listing.
        CommUtil.redirect2PlayStore(this, getPackageName());
    }

    @OnClick(R.id.lang_tab)
    public void turnToLang(View view) {
        Intent intent = new Intent(getApplication(), LanguageActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    @OnClick(R.id.privacy_tab)
    public void turnToPrivacy(View view) {
        Intent intent = new Intent(getApplication(), PrivacyActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.toolbar_icon)
    public void turnBack() {
        finish();
        // overridePendingTransition must follow finish (or startActivity) to replace the default
        // animation for that transition.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
}
