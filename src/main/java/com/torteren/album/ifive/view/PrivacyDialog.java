/*
 * Shows a consent dialog that cannot be cancelled, with tappable links to the user agreement and
 * the privacy policy. Whether it is shown depends on the boolean "first" in the "LuckyPrivacy"
 * preferences. showPrivacy shows the dialog only while that flag is true, and the positive button
 * sets it to false, so later calls return false without showing. Both buttons call the listener
 * and then dismiss the dialog. The message text is built in initView during onCreate, and built
 * again by refreshView both from onCreate and on every show().
 */
package com.torteren.album.ifive.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torteren.album.ifive.R;
import com.torteren.album.ifive.activity.PrivacyActivity;

public class PrivacyDialog extends Dialog {

    /**
     * The views are bound in initView and stay null until onCreate has run.
     */
    private ImageView negtiveBn;
    private ImageView positiveBn;
    private TextView messageTv;

    public interface OnClickBottomListener {
        /**
         * 点击确定按钮事件
         */
        void onPositiveClick();

        /**
         * 点击取消按钮事件
         */
        void onNegtiveClick();

    }

    /**
     * Button clicks call this without a null check, so it must be non-null before either button is
     * tapped.
     */
    public OnClickBottomListener onClickBottomListener;

    public PrivacyDialog(Context context, OnClickBottomListener onClickBottomListener) {
        super(context, R.style.CustomDialog);
        this.onClickBottomListener = onClickBottomListener;
    }

    /**
     * Returns whether the dialog was shown. The default of true means a fresh install, with no
     * stored flag, shows it.
     */
    public static boolean showPrivacy(Context context, OnClickBottomListener onClickBottomListener) {
        SharedPreferences sp = context.getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE);
        boolean first = sp.getBoolean("first", true);
        if (first) {
            PrivacyDialog dialog = new PrivacyDialog(context, onClickBottomListener);
            // The first show() runs onCreate, and the overridden show then calls refreshView.
            dialog.show();
        }

        return first;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);
        // Neither a touch outside the dialog nor the back key closes it, so the user has to press
        // one of the two buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Order matters: initView binds the views that refreshView and initEvent use.
        initView();
        refreshView();
        initEvent();
    }

    private void initEvent() {
        positiveBn.setOnClickListener(view -> {
            // The flag is written before the callback. The negative button does not write it, so
            // the dialog appears again on the next showPrivacy call.
            getContext().getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE).edit().putBoolean("first", false).apply();
            onClickBottomListener.onPositiveClick();
            dismiss();
        });
        negtiveBn.setOnClickListener(view -> {
            // Declining only notifies the listener and closes the dialog, leaving the stored flag
            // unchanged.
            onClickBottomListener.onNegtiveClick();
            dismiss();
        });
    }

    private void refreshView() {
        // Span offsets index this exact text: [9,13) covers 用户协议 and [16,20) covers 隐私政策, inside
        // their title marks. Editing the sentence means moving these offsets.
        final SpannableStringBuilder spb = new SpannableStringBuilder();
        spb.append("请您先阅读并了解《用户协议》和《隐私政策》我们将严格按照上述协议为您提供服务，保护您的信息安全，点击“同意”即表示您已阅读并同意全部条款，可以继续使用我们的产品和服务。");
        ClickableSpan clickableSpanNuser = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                PrivacyActivity.showRule(getContext(), PrivacyActivity.ShowUserAgreement);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // 点击事件去掉下划线
                ds.setColor(Color.parseColor("#FD7B7F"));
                // This overrides the default link look for the tappable range, giving it the
                // colour set just above, no underline and no shadow.
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }

        };

        ClickableSpan clickableSpanNprivacy = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                PrivacyActivity.showRule(getContext(), PrivacyActivity.ShowPolicy);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // 点击事件去掉下划线
                ds.setColor(Color.parseColor("#FD7B7F"));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from joining the link.
        spb.setSpan(clickableSpanNuser, 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spb.setSpan(clickableSpanNprivacy, 16, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod, taps would not reach the ClickableSpans' onClick.
        messageTv.setMovementMethod(LinkMovementMethod.getInstance());
        messageTv.setText(spb);
    }

    @Override
    public void show() {
        super.show();
        // The text is rebuilt after every show, so the first show sets it twice: once in onCreate
        // and once here.
        refreshView();
    }

    private void initView() {
        // Casts assume dialog_privacy declares these ids with these view types.
        negtiveBn = (ImageView) findViewById(R.id.negtive);
        positiveBn = (ImageView) findViewById(R.id.positive);
        messageTv = (TextView) findViewById(R.id.message);
        final SpannableStringBuilder spb = new SpannableStringBuilder();
        spb.append("请您先阅读并了解《用户协议》和《隐私政策》我们将严格按照上述协议为您提供服务，保护您的信息安全，点击“同意”即表示您已阅读并同意全部条款，可以继续使用我们的产品和服务。");
        ClickableSpan clickableSpanNuser = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                PrivacyActivity.showRule(getContext(), PrivacyActivity.ShowUserAgreement);
            }

        };

        ClickableSpan clickableSpanNprivacy = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                PrivacyActivity.showRule(getContext(), PrivacyActivity.ShowPolicy);
            }

        };
        spb.setSpan(clickableSpanNuser, 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spb.setSpan(clickableSpanNprivacy, 16, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // onCreate calls refreshView right after this method, so the text set here is replaced by
        // refreshView's text.
        messageTv.setText(spb);

        // Two separate span instances are needed, because calling setSpan again with the same
        // object moves it instead of adding a second copy.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#7A46FF"));
        spb.setSpan(new ForegroundColorSpan(Color.parseColor("#7A46FF")), 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spb.setSpan(colorSpan, 16, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        messageTv.setMovementMethod(LinkMovementMethod.getInstance());
        messageTv.setText(spb);
    }

}
