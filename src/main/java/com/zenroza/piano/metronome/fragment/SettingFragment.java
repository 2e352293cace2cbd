/*
 * Shows the personal-center screen: ButterKnife binds the top bar, banner container and
 * recommendation toggle, then initView sets the title and shows the toggle in its stored state.
 * The toggle is visible only when the channel string resource equals one channel value. Clicks on
 * the feedback, agreement and policy rows open other screens; a click on the toggle flips the
 * stored flag in SettingStore.
 */
package com.zenroza.piano.metronome.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenroza.piano.metronome.activity.FeedbackActivity;
import com.zenroza.piano.metronome.activity.PrivacyActivity;
import com.zenroza.piano.metronome.ad.BaseFragment;
import com.zenroza.piano.metronome.ad.SettingStore;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.wooden.fish.addone.R;

public class SettingFragment extends BaseFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.bannerView)
    FrameLayout bannerView;
    @BindView(R.id.qib_user_notice)
    ImageView qib_user_notice;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting_ui;
    }

    @Override
    protected void initView() {
        topBar.setTitle("个人中心");
        // The first image comes from the stored flag, so the first click flips the toggle from a
        // picture that matches the stored state.
        qib_user_notice.setImageResource(SettingStore.isAdOpen() ? R.mipmap.icon_set_notice_open : R.mipmap.icon_set_notice_close);
        // 只有vivo才会显示 个性化推荐
        qib_user_notice.setVisibility(getString(R.string.channel).equals("vivo") ? View.VISIBLE : View.GONE);
    }

    /**
     * Handles the three rows and the recommendation toggle.
     */
    @OnClick({R.id.feedback, R.id.layoutPrivacy, R.id.policy, R.id.qib_user_notice})
    public void viewClick(View v) {
        // Clicks are routed by view id, and ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.feedback:
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;
            case R.id.layoutPrivacy:
                // 拉起用户协议和隐私政策界面
                PrivacyActivity.start(getContext(), 0);
                break;
            case R.id.policy:
                // 拉起用户协议和隐私政策界面
                PrivacyActivity.start(getContext(), 1);
                break;
            case R.id.qib_user_notice://个性化推荐
                // The image, the stored flag and the toast change together, so the icon and the
                // setting stay in step.
                if (SettingStore.isAdOpen()) {//是否开启个性化推荐
                    qib_user_notice.setImageResource(R.mipmap.icon_set_notice_close);
                    SettingStore.setAdOpen(false);
                    Toast.makeText(getActivity(), "个性化推荐已关闭", Toast.LENGTH_SHORT).show();
                } else {
                    qib_user_notice.setImageResource(R.mipmap.icon_set_notice_open);
                    SettingStore.setAdOpen(true);
                    Toast.makeText(getActivity(), "个性化推荐已开启", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
