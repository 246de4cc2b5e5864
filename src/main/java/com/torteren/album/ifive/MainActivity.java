/*
 * Main screen: a two-page pager holding a home fragment and a settings fragment, switched only
 * through two tab icons, with ads requested on entry. init sets a fade transition, publishes the
 * activity to MagicParams, builds the pages and then requests ads. The tab click handler depends
 * on the page order fixed in initPages.
 */
package com.torteren.album.ifive;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.OnClick;

import com.torteren.album.ifive.ad.AdActivity;
import com.torteren.album.ifive.ad.AdConfig;
import com.torteren.album.ifive.ad.AdManager;
import com.torteren.album.ifive.base.BaseFragment;
import com.torteren.album.ifive.fragment.HomeFragment;
import com.torteren.album.ifive.fragment.SettingFragment;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.zero.magicshow.common.utils.MagicParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends AdActivity {

    @BindView(R.id.pager)
    QMUIViewPager viewPager;

    @BindView(R.id.bannerView)
    FrameLayout bannerView;


    @BindView(R.id.tab1)
    ImageView tab1;

    @BindView(R.id.tab5)
    ImageView tab5;

    private ArrayList<BaseFragment> mPages;

    @Override
    protected void init() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // Stores this activity in the static MagicParams.context field, so code that reads that
        // field gets the current activity.
        MagicParams.context = this;

        initPages();

        showDialogAd();
    }


    private Map<String, Boolean> dialogMap = new HashMap<>();


    private void showDialogAd() {
        // With ads disabled, neither the video ad nor the banners are requested.
        if (AdConfig.adDisable) {
            return;
        }
        // The full-screen video ad is loaded only when vacation is VACATION_HOLIDAY; the banner
        // below is shown for any other value.
        if (AdConfig.vacation == AdConfig.VACATION_HOLIDAY) {
            AdManager.getInstance()
                    .setActivity(this)
                    .loadFullVideoAd(false);
        }
        // Every entry that is not ad-disabled passes both the banner frame and this container to
        // the AdActivity helper.
        ViewGroup unifiedContainer = findViewById(R.id.unifiedContainer);
        showSecondPageAd_TwoBanner(bannerView, unifiedContainer);
    }


    private void initPages() {
        HomeFragment homeFragment = new HomeFragment();
        SettingFragment settingFragment = new SettingFragment();

        mPages = new ArrayList<>();
        // List order sets the page indexes: home is 0 and settings is 1, matching the
        // setCurrentItem calls in onClick.
        mPages.add(homeFragment);
        mPages.add(settingFragment);

        viewPager.setAdapter(new PageAdapter(getSupportFragmentManager(), mPages));
        // Swiping is off, so pages change only through the tab clicks.
        viewPager.setSwipeable(false);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main;
    }

    @OnClick({R.id.tab1, R.id.tab5})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab1:
                // Each branch sets one icon to its selected image and the other to its normal
                // image, then jumps to the page without a scroll animation.
                tab1.setImageResource(R.mipmap.tab1_sel);
                tab5.setImageResource(R.mipmap.tab5_nor);
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.tab5:

                tab1.setImageResource(R.mipmap.tab1_nor);
                tab5.setImageResource(R.mipmap.tab5_sel);
                viewPager.setCurrentItem(1, false);
                break;
        }
    }

    /**
     * Returns the prebuilt fragment instances from the list instead of creating new ones;
     * FragmentPagerAdapter calls getItem only when the manager has no fragment yet for that
     * position.
     */
    private class PageAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> list;

        public PageAdapter(FragmentManager fm, List<BaseFragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }
}
