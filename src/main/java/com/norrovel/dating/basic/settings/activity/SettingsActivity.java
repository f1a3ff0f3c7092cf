package com.norrovel.dating.basic.settings.activity;

import android.os.Bundle;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.settings.fragment.SettingsFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

/**
 * Page "Settings": the settings pages, opened on the page that the extras name (extra_target_page,
 * with target_tab for the text or account page; the options page by default).
 */
@BindLayoutById(layoutId = "activity_settings")
public class SettingsActivity extends ToolbarActivity {

    private SettingsFragment mSettingsFragment;

    @Override
    protected void initUI() {
        // Without extras every default applies: page 257, no FAQ item, no tab, back stack kept,
        // and change_nav_by_option true.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        mSettingsFragment = SettingsFragment.newInstance(extras.getInt("extra_target_page", 257), extras.getString("EXTRA_FROM"),
                extras.getInt("extra_faq_item", -1), extras.getInt("target_tab", -1),
                extras.getBoolean("clear_back_stack", false), extras.getBoolean("change_nav_by_option", true));
        // replace leaves one settings fragment in the container, even when this runs again.
        getSupportFragmentManager().beginTransaction().replace(R.id.flSettingsContent, mSettingsFragment).commit();
    }

    /**
     * Back goes through the settings pages' own back stack; past its first page the screen closes.
     */
    @Override
    public void onBackPressed() {
        // back() returns true when there is no earlier settings page to go to.
        if (mSettingsFragment.back()) {
            finish();
        }
    }
}
