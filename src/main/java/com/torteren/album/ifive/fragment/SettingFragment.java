/*
 * Builds the settings screen, whose views must be bound before init titles the top bar and sets up
 * the notice toggle. Clicks on four bound views reach viewClick: three open other screens, and the
 * toggle flips the state kept by TTAdManagerHolder. The toggle's icon is set from that state at
 * start and changed with it on each tap, so the two stay in step.
 */
package com.torteren.album.ifive.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.torteren.album.ifive.R;
import com.torteren.album.ifive.activity.FeedbackActivity;
import com.torteren.album.ifive.activity.PrivacyActivity;
import com.torteren.album.ifive.ad.TTAdManagerHolder;
import com.torteren.album.ifive.base.BaseFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class SettingFragment extends BaseFragment {
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    @BindView(R.id.qib_user_notice)
    ImageView qib_user_notice;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting_ui;
    }

    @Override
    protected void init() {

        topBar.setTitle("我的").setTextColor(Color.BLACK);

        // The icon mirrors the state read at start, so the open icon means getNoticeState returned
        // true.
        if (TTAdManagerHolder.getNoticeState()) {
            qib_user_notice.setImageResource(R.mipmap.icon_set_notice_open);
        } else {
            qib_user_notice.setImageResource(R.mipmap.icon_set_notice_close);
        }

        // The toggle shows only when the channel string resource equals this literal; for any
        // other channel it is set to GONE, so it also takes no layout space.
        if ("vivo".equals(getString(R.string.channel))){
            qib_user_notice.setVisibility(View.VISIBLE);
        }else {
            qib_user_notice.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.policy, R.id.layoutPrivacy, R.id.feedback, R.id.qib_user_notice})
    public void viewClick(View view) {
        // Each case is keyed by the id of the view that was clicked, so a bound view with no case
        // here would do nothing.
        switch (view.getId()) {
            case R.id.policy:
                // The policy row opens the user agreement; ShowPolicy is the privacy policy.
                PrivacyActivity.showRule(getContext(), PrivacyActivity.ShowUserAgreement);
                break;
            case R.id.layoutPrivacy:
                PrivacyActivity.showRule(getContext(), PrivacyActivity.ShowPolicy);
                break;
            case R.id.feedback:
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;
            case R.id.qib_user_notice:
                // The state is read again here rather than from the icon, then flipped, and the
                // icon and toast follow the new value; for example, true becomes false and shows
                // the close icon and the "turned off" toast.
                if (TTAdManagerHolder.getNoticeState()) {
                    qib_user_notice.setImageResource(R.mipmap.icon_set_notice_close);
                    TTAdManagerHolder.updateNotice(false);
                    Toast.makeText(getActivity(), "个性化推荐已关闭", Toast.LENGTH_SHORT).show();
                } else {
                    qib_user_notice.setImageResource(R.mipmap.icon_set_notice_open);
                    TTAdManagerHolder.updateNotice(true);
                    Toast.makeText(getActivity(), "个性化推荐已开启", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
