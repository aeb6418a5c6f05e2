/*
 * Collects free-text feedback and an optional email, hands them to a background task, and closes
 * the screen. onCreate binds the views, installs mTextWatcher, shrinks both hints and starts with
 * send unclickable. As the comment text changes, mTextWatcher updates the character counter and
 * turns the send button on or off through setSendBtnStatus. A send tap goes through sendFeedBack
 * into sendSeedBack. The views must be bound before any text change, since the watcher touches
 * mFeedbackNum and the send views.
 */
package com.dradaza.ocrscanner.main.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradaza.library.CpsAgent;
import com.dradaza.ocrscanner.R;
import com.dradaza.ocrscanner.common.OCRToast;
import com.dradaza.ocrscanner.common.PostDataTool;
import com.dradaza.ocrscanner.common.StatusBarUtil;

public class FeedbackActivity extends AppCompatActivity {
    @Bind(R.id.toolbar_text)
    TextView mToolbarText;
    @Bind(R.id.feedback_text)
    EditText mFeedbackText;
    @Bind(R.id.feedback_text_num)
    TextView mFeedbackNum;
    @Bind(R.id.send_btn)
    TextView mSendBtn;
    @Bind(R.id.send_bg)
    View sendBg;
    @Bind(R.id.feedback_email)
    EditText mFeedbackEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        StatusBarUtil.setStatusBar(this);
        // The @Bind fields stay null until this call, so it must come before any line below that
        // uses them.
        ButterKnife.bind(this);
        mToolbarText.setText(getString(R.string.setting_feedback));
        mFeedbackText.addTextChangedListener(mTextWatcher);
        setHintSize(mFeedbackText, R.string.feedback_comment_hint);
        setHintSize(mFeedbackEmail, R.string.feedback_email_hint);
        // Send starts unclickable because the comment box is empty; the watcher makes it clickable
        // once text is typed.
        mSendBtn.setClickable(false);
    }

    /**
     * Covers the whole hint string with a 12 dip AbsoluteSizeSpan (true means device-independent
     * pixels), so the hint draws smaller without changing the size of typed text.
     */
    public void setHintSize(EditText editText, int resId) {
        SpannableString spannableString = new SpannableString(getString(resId));
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(12, true);
        spannableString.setSpan(absoluteSizeSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannableString(spannableString));
    }

    @OnClick(R.id.send_btn)
    public void sendFeedBack() {
        // The email defaults to an empty string, so sendSeedBack gets a non-null value when the
        // field is blank.
        String email = "";
        if (!TextUtils.isEmpty(mFeedbackEmail.getText())) {
            email = mFeedbackEmail.getText().toString();
        }
        sendSeedBack(mFeedbackText.getText().toString(), email);
    }

    /**
     * Runs on every edit to the comment box; only afterTextChanged does any work.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int length = s.length();
            // The limit is a string resource parsed as an integer on each edit. The counter shows
            // the current length followed by "/", capped at the limit: a length of 5 shows "5/",
            // and any length above the limit shows the limit instead.
            if (length <= Integer.valueOf(getString(R.string.feedback_max_num))) {
                mFeedbackNum.setText(String.valueOf(length) + "/");
            } else {
                mFeedbackNum.setText(getString(R.string.feedback_max_num) + "/");
            }
            // Any non-empty text, even whitespace alone, enables send, and clearing the box
            // disables it again.
            if (length <= 0) {
                setSendBtnStatus(false);
            } else {
                setSendBtnStatus(true);
            }
        }
    };

    /**
     * Wraps PostDataTool.postFeedback in a Runnable and passes it to CpsAgent.execute, so the post
     * is not made inline in this method.
     */
    public void sendSeedBack(final String feedBackData, final String email) {
        CpsAgent.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                PostDataTool.postFeedback(
                        getApplicationContext(), feedBackData, email
                );
            }
        });
        // The toast and finish run as soon as the Runnable is handed over; they do not wait for
        // the post to complete.
        OCRToast.getInstance(getApplicationContext()).showToast(getResources().getString(R.string.feedback_success));
        finish();
    }

    /**
     * Switches the strip behind the button and the button itself between the active and idle
     * looks, and sets clickability to match so the idle button ignores taps.
     */
    public void setSendBtnStatus(boolean isUse) {
        if (isUse) {
            sendBg.setBackgroundResource(R.drawable.bottom_bg);
            mSendBtn.setBackgroundResource(R.drawable.dialog_bg_ok_press);
            mSendBtn.setTextColor(Color.WHITE);
            mSendBtn.setClickable(true);
        } else {
            sendBg.setBackgroundColor(Color.WHITE);
            mSendBtn.setBackgroundResource(R.drawable.feedback_send_default);
            mSendBtn.setTextColor(getResources().getColor(R.color.minorText));
            mSendBtn.setClickable(false);
        }
    }

    /**
     * The left-to-right slide reverses the right-to-left slide SettingActivity plays when it opens
     * this screen.
     */
    @OnClick(R.id.toolbar_icon)
    public void turnBack() {
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    /**
     * Plays the same exit slide for the system back key as for the toolbar icon.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
}
