/*
 * Feedback form screen with a top bar, a back button and two text fields. Submitting requires both
 * fields to be non-empty, then reports success and closes the screen.
 */
package com.torteren.album.ifive.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.torteren.album.ifive.R;
import com.torteren.album.ifive.base.BaseActivity;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class FeedbackActivity extends BaseActivity {

    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;

    @BindView(R.id.etContent)
    EditText etContent;


    @BindView(R.id.etphonenum)
    EditText etphonenum;

    @Override
    protected void init() {
        topBar.setTitle("建议反馈").setTextColor(Color.BLACK);
        // The custom back image gets the library's left-image id; clicking it finishes the
        // activity.
        QMUIAlphaImageButton backButton = topBar.addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image);
        backButton.setOnClickListener(v -> {
            finish();
        });
    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_feedback;
    }

    @OnClick({R.id.btnSubmit})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit:
                // Empty text in either the contact field or the content field blocks submission.
                // Both the warning tip and the success tip are anchored on the content field.
                if (TextUtils.isEmpty(etphonenum.getText()) || TextUtils.isEmpty(etContent.getText())) {
                    showNormalTip(etContent, "请先填写意见或者联系方式");
                    return;
                }
                showSuccessTip(etContent, "提交成功");
                etContent.setText("");
                finish();
                break;
        }
    }
}
