/*
 * Walks a first start under Robolectric. The consent dialog on the start screen is accepted, and
 * the launcher screen is followed until it finishes. The main screen must then hold two pager
 * pages with a HomeFragment first, and show a SettingFragment once the second tab is tapped.
 * Screenshots are taken at each of the three stages.
 */
package com.torteren.album.ifive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.fragment.app.Fragment;

import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.torteren.album.ifive.activity.LauncherActivity;
import com.torteren.album.ifive.activity.StartActivity;
import com.torteren.album.ifive.fragment.HomeFragment;
import com.torteren.album.ifive.fragment.SettingFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class StartFlowTest extends AppTestBase {

    @Test
    public void firstStartAsksConsentThenOpensMainWithItsTabs() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        shot(consent.getWindow(), "1-consent");

        consent.findViewById(R.id.positive).performClick();
        assertTrue(start.isFinishing());
        LauncherActivity launcher = next(start, LauncherActivity.class);
        waitFor(launcher::isFinishing);
        MainActivity main = next(launcher, MainActivity.class);
        QMUIViewPager pager = main.findViewById(R.id.pager);
        // The test waits until at least one fragment is attached before reading the fragment list.
        waitFor(() -> main.getSupportFragmentManager().getFragments().size() > 0);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(firstFragment(main) instanceof HomeFragment);
        shot(main, "2-home");

        main.findViewById(R.id.tab5).performClick();
        // tab5 moves the pager to page 1, the second of the two pages counted above.
        waitFor(() -> pager.getCurrentItem() == 1);
        assertNotNull(findFragment(main, SettingFragment.class));
        shot(main, "3-settings");
    }

    /**
     * Takes index 0 of the fragment manager's list, so it depends on the home page being added
     * first.
     */
    private static Fragment firstFragment(MainActivity main) {
        return main.getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * Linear scan that returns the first fragment of the given type, or null when none matches.
     */
    private static Fragment findFragment(MainActivity main, Class<?> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        return null;
    }
}
