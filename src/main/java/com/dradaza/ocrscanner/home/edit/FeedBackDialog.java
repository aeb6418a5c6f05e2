/*
 * Bottom sheet dialog for sending feedback text with a contact email. A TextWatcher on the
 * feedback field updates a length counter and turns the send button on or off. The close and send
 * buttons both report to the click listener given to the three-argument constructor, and that
 * caller decides when to call sendFeedBack. sendFeedBack checks the email and then hands the text
 * to PostDataTool on the CpsAgent runner. Views exist only after onCreate, so the send methods and
 * setSendBtnStatus must not run before the dialog is created.
 */
package com.dradaza.ocrscanner.home.edit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaza.library.CpsAgent;
import com.dradaza.ocrscanner.R;
import com.dradaza.ocrscanner.common.OCRToast;
import com.dradaza.ocrscanner.common.PostDataTool;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedBackDialog extends Dialog {

    private ImageView closeBtn;
    private TextView sendBtn;
    private EditText emailEdt, feedBackEdt;
    private TextView mFeedbackNum;
    private OnCloseListener listener;
    private Context context;
    private String content;
    private String email;
    /**
     * Shared handler for the close and send buttons. The one- and two-argument constructors leave
     * it null, so with them neither button reacts to clicks.
     */
    private View.OnClickListener mClickListener;


    public FeedBackDialog(Context context) {
        super(context);
        this.context = context;
    }

    public FeedBackDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public FeedBackDialog(Context context, int themeResId, View.OnClickListener listener) {
        super(context, themeResId);
        this.context = context;
        this.mClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back_dialog);
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        closeBtn = (ImageView) findViewById(R.id.close_btn);
        emailEdt = (EditText) findViewById(R.id.feedback_email);
        feedBackEdt = (EditText) findViewById(R.id.feedback_text);
        sendBtn = (TextView) findViewById(R.id.send_btn);
        mFeedbackNum = (TextView) findViewById(R.id.feedback_text_num);
        // One listener serves both buttons, so the caller has to tell close from send by the
        // clicked view's id.
        closeBtn.setOnClickListener(mClickListener);
        sendBtn.setOnClickListener(mClickListener);
        // setOnClickListener makes a view clickable, so turning clicks off has to come after it;
        // send stays off until feedback text appears.
        sendBtn.setClickable(false);
        // The counter and send state follow the feedback text only.
        feedBackEdt.addTextChangedListener(mTextWatcher);
    }

    /**
     * 设置Hint字体大小
     */
    public void setHintSize(EditText editText, int id) {
        //创建一个 SpannableString对象
        SpannableString ss = new SpannableString(String.valueOf(id));
        //设置hint大小,true表示单位是sp
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
        // The size span covers the whole hint text, from index 0 to its length, at 12 sp.
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannableString(ss));
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            int wordNum = s.length();//获取当前文本的长度
            // The counter shows the length followed by a slash, capped at 200; a 250-character
            // text still shows "200/".
            if (wordNum <= 200) {
                mFeedbackNum.setText(String.valueOf(wordNum) + "" + "/");
            } else {
                mFeedbackNum.setText(200 + "" + "/");
            }
            // Any feedback text enables send, even while the email is empty.
            if (wordNum <= 0) {
                setSendBtnStatus(false);
            } else {
                setSendBtnStatus(true);
            }
        }
    };

    /**
     * 点击发送
     */
    public void sendFeedBack() {
        // An empty field leaves email as an empty string, which isEmail rejects, so a blank email
        // always produces the toast.
        String email = "";
        if (!TextUtils.isEmpty(emailEdt.getText())) {
            email = emailEdt.getText().toString();
        }

        // On a rejected email the feedback text is kept and focus moves to the email field so it
        // can be corrected.
        if (!isEmail(email)) {
            OCRToast.getInstance(context).showToast(context.getResources().getString(R.string.feedback_email_toast));
            emailEdt.requestFocus();
        } else {
            sendSeedBack(feedBackEdt.getText().toString(), email);
        }
    }

    /**
     * 发送反馈
     */
    public void sendSeedBack(final String msg, final String email) {
        // The post runs on the CpsAgent runner instead of the UI thread; the success toast and
        // dismiss below do not wait for its result.
        CpsAgent.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                PostDataTool.postFeedback(context, msg, email);
            }
        });

        // Success is shown as soon as the post is queued, whatever the network outcome.
        OCRToast.getInstance(context).showToast(context.getResources().getString(R.string.feedback_success));
        dismiss();

    }

    /**
     * 验证email是否合法
     */
    public static boolean isEmail(String email) {
        // Null or empty input is rejected before the regex runs.
        if (email == null || "".equals(email)) {
            return false;
        }
        Pattern pattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");//复杂匹配
        Matcher m = pattern.matcher(email);
        return m.matches();
    }

    /**
     * 设置确定按钮
     */
    public void setSendBtnStatus(boolean status) {
        if (status) {
            sendBtn.setBackgroundResource(R.drawable.dialog_bg_ok_press);
            sendBtn.setTextColor(0xFFFFFFFF);
            sendBtn.setClickable(true);
        } else {
            sendBtn.setBackgroundResource(R.drawable.feedback_send_default);
            sendBtn.setClickable(false);
        }
    }

    public interface OnCloseListener {
        public void onClick(Dialog dialog, String content);
    }


    @Override
    public void show() {
        super.show();
        // Attributes are changed after super.show so they apply to the window that now exists;
        // gravity, full width and zero decor padding make the dialog sit flush along the bottom
        // edge.
        WindowManager.LayoutParams layoutParams = this.getWindow()
                .getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;  // 此处可以设置dialog显示的位置
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        this.getWindow().setAttributes(layoutParams);
    }
}
