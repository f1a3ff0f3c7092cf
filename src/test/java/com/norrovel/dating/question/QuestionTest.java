/*
 * Tests the question screens under Robolectric against the backend's question store: answering
 * from the unanswered pane, answering again or skipping through the overlay on the main question
 * page, and comparing another user's answers from their profile. Each test seeds QuestionState
 * with three two-option questions and some stored answers. It opens activities through open so
 * teardown can destroy them and reads views through helpers for fragments, question text, options
 * and row texts. Answer changes are also checked through the OnQuestionAnswerChangeEvent posts
 * collected by this test.
 */
package com.norrovel.dating.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.norrovel.dating.TestBackend;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.event.OnQuestionAnswerChangeEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.question.activity.ProfileQuestionActivity;
import com.norrovel.dating.question.activity.QuestionActivity;
import com.norrovel.dating.question.fragment.AnsweredFragment;
import com.norrovel.dating.question.fragment.UnansweredFragment;
import com.norrovel.dating.question.widget.QuestionView;
import com.norrovel.dating.server.QuestionState;
import com.norrovel.dating.server.Store;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class QuestionTest {

    /**
     * Filled by onEvent while the test is registered on the bus, which lasts from setUp until
     * tearDown.
     */
    private final List<OnQuestionAnswerChangeEvent> events = new ArrayList<>();
    /**
     * Every opened activity is paused, stopped and destroyed in tearDown, so none outlives its
     * test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private Store.User ann;
    private QuestionState state;
    private QuestionState.Question q1, q2, q3;

    @Subscribe
    public void onEvent(OnQuestionAnswerChangeEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        ann = TestBackend.signIn("ann");
        state = TestBackend.store().state(QuestionState.class);
        // Stored answers are the option's one-based number: "1" is the first option and "2" the
        // second, as the row texts below confirm.
        q1 = state.add("Coffee or tea?", "Coffee", "Tea");
        q2 = state.add("Cats or dogs?", "Cats", "Dogs");
        q3 = state.add("Sea or mountains?", "Sea", "Mountains");
        EventUtils.registerEventBus(this);
    }

    @After
    public void tearDown() {
        EventUtils.unregisterEventBus(this);
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
    }

    /**
     * Points the intent at the class before building, so callers can pass a bare Intent carrying
     * only extras.
     */
    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup();
        controllers.add(c);
        return c.get();
    }

    /**
     * Returns the first attached fragment of the class, or fails the test with an AssertionError
     * that names the class.
     */
    private static <F extends Fragment> F fragment(Activity activity, Class<F> cls) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError(cls);
    }

    private static String questionText(QuestionView view) {
        return ((TextView) view.getChildAt(0)).getText().toString();
    }

    /**
     * A QuestionView holds its text as child 0 and a RadioGroup of options as child 1. The index
     * here is zero-based, so choosing index 1 stores answer "2".
     */
    private static void choose(QuestionView view, int index) {
        ((RadioGroup) view.getChildAt(1)).getChildAt(index).performClick();
    }

    /** Row texts of a list: each TextView's text, joined by "|". */
    private static String row(ListAdapter adapter, int position, ListView parent) {
        // A fresh row view is built with no convertView. For example, a row showing a question and
        // one answer gives "Sea or mountains?|Mountains|", trailing bar included.
        ViewGroup row = (ViewGroup) adapter.getView(position, null, parent);
        StringBuilder text = new StringBuilder();
        collect(row, text);
        return text.toString();
    }

    /**
     * Walks depth-first in child order, so texts come out in layout order; views that are neither
     * TextView nor ViewGroup add nothing.
     */
    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    @Test
    public void answeringAnUnansweredQuestionMovesItToAnswered() {
        // q3 is answered with its second option before the page opens, so the answered list starts
        // with one row and the unanswered pane shows q1 first.
        state.answersOf(ann.usr_id).put(q3.id, "2");
        Activity activity = open(QuestionActivity.class, new Intent());
        View unanswered = fragment(activity, UnansweredFragment.class).getView();
        ListView answered = fragment(activity, AnsweredFragment.class).getView().findViewById(R.id.lvAnswered);
        QuestionView question = (QuestionView) ((ViewGroup) unanswered.findViewById(R.id.lnlUnanswered)).getChildAt(0);
        TestBackend.waitFor(() -> answered.getCount() == 1 && questionText(question).equals("Coffee or tea?"));
        assertEquals("Sea or mountains?|Mountains|", row(answered.getAdapter(), 0, answered));

        // Submitting with nothing chosen only shows a toast and leaves the lists as they are.
        TestBackend.tap(unanswered.findViewById(R.id.btnAnswerQuestion));
        assertEquals("Please choose an answer first.", ShadowToast.getTextOfLatestToast());
        choose(question, 1);
        TestBackend.tap(unanswered.findViewById(R.id.btnAnswerQuestion));
        // Answering q1 with its second option stores "2", moves the pane on to q2 and puts q1 at
        // the top of the answered list, above q3.
        TestBackend.waitFor(() -> answered.getCount() == 2);
        assertEquals("2", state.answersOf(ann.usr_id).get(q1.id));
        assertEquals("Cats or dogs?", questionText(question));
        assertEquals("Coffee or tea?|Tea|", row(answered.getAdapter(), 0, answered));
        // Exactly one change event is posted; it is marked answered and carries q1's id.
        assertEquals(1, events.size());
        assertTrue(events.get(0).isAnswered);
        assertEquals(q1.id, events.get(0).getmQuestionResBean().question_id);
    }

    @Test
    public void answerAgainAndSkipThroughTheOverlay() {
        Map<String, String> mine = state.answersOf(ann.usr_id);
        mine.put(q1.id, "1");
        mine.put(q2.id, "1");
        // With q1 and q2 answered, q3 is the only unanswered question, and the extra marks that
        // some answers exist.
        Activity activity = open(QuestionActivity.class, new Intent().putExtra("is_some_question_answered", true));
        ListView answered = fragment(activity, AnsweredFragment.class).getView().findViewById(R.id.lvAnswered);
        View unanswered = fragment(activity, UnansweredFragment.class).getView();
        QuestionView firstUnanswered = (QuestionView) ((ViewGroup) unanswered.findViewById(R.id.lnlUnanswered)).getChildAt(0);
        TestBackend.waitFor(() -> answered.getCount() == 2 && questionText(firstUnanswered).equals("Sea or mountains?"));
        View overlay = activity.findViewById(R.id.svQuestionView);
        QuestionView again = (QuestionView) ((ViewGroup) activity.findViewById(R.id.lnlQuestionView)).getChildAt(1);

        // Clicking answered row 0 opens the overlay on q1; child 1 of lnlQuestionView is the
        // QuestionView that the overlay fills.
        answered.performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("Coffee or tea?", questionText(again));
        choose(again, 1);
        TestBackend.tap(activity.findViewById(R.id.btnAnswer));
        TestBackend.waitFor(() -> overlay.getVisibility() == View.GONE);
        assertEquals("2", mine.get(q1.id));
        assertEquals("Coffee or tea?|Tea|", row(answered.getAdapter(), 0, answered));

        // Skipping q2 from the overlay deletes its stored answer, drops it from the answered list
        // and brings it back as the first unanswered question.
        answered.performItemClick(null, 1, 1);
        TestBackend.tap(activity.findViewById(R.id.btnSkip));
        TestBackend.waitFor(() -> overlay.getVisibility() == View.GONE && questionText(firstUnanswered).equals("Cats or dogs?"));
        assertFalse(mine.containsKey(q2.id));
        assertEquals(1, answered.getCount());
        // The first collected event reports the skip as not answered.
        assertFalse(events.get(0).isAnswered);
    }

    @Test
    public void comparesAnotherUsersQuestionsAndOpensOwnQuestions() {
        // The other user answered q1 and q2, and the viewer answered q1 and q3. So q1 shows both
        // answers, while q2 shows the viewer's "Not answered yet".
        Store.User bob = TestBackend.store().createUser("bob", "bob@example.com", "secret");
        state.answersOf(bob.usr_id).put(q1.id, "1");
        state.answersOf(bob.usr_id).put(q2.id, "2");
        state.answersOf(ann.usr_id).put(q1.id, "2");
        state.answersOf(ann.usr_id).put(q3.id, "1");
        App.getCurrentUser().setComplete_profile_info(new UserProfileBean());
        Activity activity = open(ProfileQuestionActivity.class, new Intent().putExtra("user_profile_id", bob.usr_id));
        ListView list = activity.findViewById(R.id.lvQuestion);
        // ListView.getCount includes header views, so rows are read from the wrapped adapter,
        // where position 0 is the first question.
        TestBackend.waitFor(() -> list.getCount() == 3);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals("Coffee or tea?|Coffee|Tea|", row(rows, 0, list));
        assertEquals("Cats or dogs?|Dogs|Not answered yet|", row(rows, 1, list));

        // Tapping the first view of the header-wrapped list opens the viewer's own question page,
        // flagged as having answered questions.
        TestBackend.tap(list.getAdapter().getView(0, null, list));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("is_some_question_answered", false));
    }
}
