package com.norrovel.dating.spark.activity;

import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.fragment.MatchesFragment;

/**
 * Page "LetsmeetMatch": the user's Spark matches. It is opened with the int extra
 * "Lets_meet_match_activity_lABEL" naming the list asked for; matches are the one list it has.
 */
@BindLayoutById(layoutId = "activity_letsmeet_match")
public class LetsmeetMatchActivity extends ToolbarActivity {

    @Override
    protected void initUI() {
        setCenterTitle(R.string.letsmeet_matches_title);
        // The fragment is added only when the container is empty. After a restore, the recreated
        // fragment is kept and no second one is stacked.
        if (getSupportFragmentManager().findFragmentById(R.id.flLetsmeetMatchContent) == null) {
            // commitNow runs the add before initUI returns.
            getSupportFragmentManager().beginTransaction().add(R.id.flLetsmeetMatchContent, new MatchesFragment()).commitNow();
        }
    }
}
