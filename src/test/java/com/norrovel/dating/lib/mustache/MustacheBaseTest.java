/*
 * Checks two mustache helpers under Robolectric. One test drives the environment picker dialog
 * through a click and then a cancel, recording each listener callback in a shared buffer. The
 * other fills a bare MustacheBase with power-of-two keys and checks how a summed value is split
 * into keys and display text.
 */
package com.norrovel.dating.lib.mustache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MustacheBaseTest {

    /**
     * Receives the listener callbacks in call order. JUnit makes a new instance for each test, so
     * it starts empty every time.
     */
    private final StringBuilder events = new StringBuilder();

    @Test
    public void environmentPickerReadsTheFileAndReportsThePick() {
        MustacheManager.MustacheEnvironment env = MustacheManager.getInstance().getEnvironment();
        // The environment data is expected to hold exactly these three entries, in this order.
        assertEquals("[1=Test, 2=Staging, 3=Production]", env.getCacheDataList().toString());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        env.showDataPickDialog(activity.getSupportFragmentManager(), R.string.label_choose_environment, false, listener());
        // The dialog is shown through the fragment manager, so the main looper must run before the
        // latest dialog exists.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The index is zero-based, so this picks the second entry, 2=Staging, and should dismiss
        // the dialog.
        shadowOf(dialog).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        env.showDataPickDialog(activity.getSupportFragmentManager(), R.string.label_choose_environment, false, listener());
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // Both rounds in order: the pick reports the chosen entry set, key 2, value Staging and
        // index 1, and the cancel then appends back.
        assertEquals("picked [2=Staging] 2 Staging 1;back;", events.toString());
    }

    @Test
    public void summedValueSplitsIntoBitKeys() {
        // The instance initializer fills the inherited map directly with keys 0, 1, 2 and 4.
        MustacheBase bits = new MustacheBase() {
            {
                mCacheDataMap.put("0", "Blank");
                mCacheDataMap.put("1", "One");
                mCacheDataMap.put("2", "Two\nlong");
                mCacheDataMap.put("4", "Four");
            }
        };
        // 5 is 1 + 4 in binary, so keys 1 and 4 are expected, comma-joined in ascending order.
        assertEquals("1,4", bits.getKeysByTotal("5", MustacheManager.MUTI_KEY_TYPE_SUM));
        assertEquals("0", bits.getKeysByTotal("0", MustacheManager.MUTI_KEY_TYPE_SUM));
        assertEquals("", bits.getKeysByTotal("5", MustacheManager.MUTI_KEY_TYPE_OTHER));
        // 6 is 2 + 4, so the full values are expected, joined by a comma and a space, with the
        // newline kept.
        assertEquals("Two\nlong, Four", bits.getMustacheData(6, ",", "none"));
        // The abbreviated form keeps each value only up to its newline.
        assertEquals("Two, Four", bits.getMustacheDataAbbr(6, ",", "none"));
        // 8 matches no key, so the given default comes back.
        assertEquals("none", bits.getMustacheData(8, ",", "none"));
        bits.setFilterNormalKey(true);
        assertEquals("", bits.getKeysByTotal("5", MustacheManager.MUTI_KEY_TYPE_SUM));
    }

    private OnMustacheDataPickedListener listener() {
        return new OnMustacheDataPickedListener() {
            @Override
            public void back() {
                events.append("back;");
            }

            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectData, String key, String value, int index) {
                events.append("picked ").append(selectData).append(' ').append(key).append(' ')
                        .append(value).append(' ').append(index).append(';');
            }
        };
    }
}
