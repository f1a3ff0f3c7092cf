/*
 * Keeps a copied list of cards and an index to the one on top, and builds a view for only that
 * card at a time. Touches, the two buttons and the open-profile dialog all lead to vanish().
 * vanish() advances the index, rebuilds the top view and tells the CardSwitchListener. The buttons
 * and the profile check act only once the host has passed them in through setLeftBtn0,
 * setRightBtn0 and setLetsMeetFrameLayoutView. fillData then shows the cards, and the flags change
 * how drags, buttons and likes behave.
 */
package com.norrovel.dating.spark.view.card;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.view.LetsMeetFrameLayoutView;

import java.util.ArrayList;
import java.util.List;

/**
 * The Spark deck: shows the cards one at a time, from index 0. The top card is dragged and let go
 * past a quarter of the width, or sent by the left (pass) and right (like) buttons; a tap opens it.
 * The listener hears each card leave (orientation 0 left, 1 right) and each next card shown.
 */
public class CardSlidePanel extends FrameLayout {

    /**
     * For each card leaving, onCardVanish comes with its index, then onShow with the next index if
     * a card remains.
     */
    public interface CardSwitchListener {
        void onShow(int index);

        void onCardVanish(int index, int orientation);

        void onItemClick(View cardView, int index);
    }

    /**
     * The panel's own copy of the deck; cards are never removed, only passed over by current.
     */
    private final List<LetsMeetGameBean> cards = new ArrayList<>();
    /**
     * Index of the top card; it equals cards.size() once every card is gone.
     */
    private int current;
    /**
     * The only child view while a card remains, and null once the deck is empty; touch handling
     * depends on it.
     */
    private View topCard;
    private CardSwitchListener cardSwitchListener;
    private LetsMeetFrameLayoutView letsMeetFrameLayoutView;
    private ImageView leftBtn;
    private ImageView rightBtn;
    private ViewGroup bottomLayout;
    /**
     * Kept so that dismissDialog can close it later.
     */
    private CustomAlertDialog openProfileDialog;
    private boolean newComer;
    /** Whether the buttons act; off for a card that only opens something. */
    private boolean trueAction = true;
    /**
     * Stops dragging and the swipe on release; taps still open the card.
     */
    private boolean canNotSlide;
    private boolean needOpenProfile = true;
    private boolean centerImgVisible = true;
    private boolean dragEffect = true;
    /**
     * When false, a dragged card moves only sideways.
     */
    private boolean canSlideVertical;
    /**
     * Where the last ACTION_DOWN landed; drag distances are measured from it.
     */
    private float downX;
    private float downY;

    public CardSlidePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLetsMeetFrameLayoutView(LetsMeetFrameLayoutView view) {
        letsMeetFrameLayoutView = view;
    }

    public void setLeftBtn0(ImageView button) {
        leftBtn = button;
        button.setOnClickListener(v -> vanishOnBtnClick(0));
    }

    public void setRightBtn0(ImageView button) {
        rightBtn = button;
        button.setOnClickListener(v -> vanishOnBtnClick(1));
    }

    public void setBottomLayout(ViewGroup layout) {
        bottomLayout = layout;
    }

    public void setCardSwitchListener(CardSwitchListener listener) {
        cardSwitchListener = listener;
    }

    /**
     * Replaces the deck and starts again from the first card. The list is copied, so later changes
     * to data do not reach the panel. No onShow is sent for the first card.
     */
    public void fillData(List<LetsMeetGameBean> data) {
        cards.clear();
        cards.addAll(data);
        current = 0;
        showTopCard();
    }

    /** In newcomer mode the first pass also tells the game that the first pass is done. */
    public void setNewComer(Boolean newComer) {
        // A null argument counts as false.
        this.newComer = Boolean.TRUE.equals(newComer);
    }

    public void setTrueAction(boolean trueAction) {
        this.trueAction = trueAction;
    }

    public void setCanNotSlide(boolean canNotSlide) {
        this.canNotSlide = canNotSlide;
    }

    /** false once the user's profile is known to be open, so likes no longer check it. */
    public void setNeedOpenProfile(boolean needOpenProfile) {
        this.needOpenProfile = needOpenProfile;
    }

    public void setRightBtnVisible() {
        if (rightBtn != null) {
            rightBtn.setVisibility(VISIBLE);
        }
    }

    public void setBottomViewVisible(boolean visible) {
        if (bottomLayout != null) {
            bottomLayout.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /** Shows or hides the photo in the middle of the cards. */
    public void setCardCenterImgVisible(boolean visible) {
        centerImgVisible = visible;
        // Rebuilds the top card so that the change shows at once.
        showTopCard();
    }

    /** Whether a dragged card tilts with the drag. */
    public void setCardDragEffect(boolean dragEffect) {
        this.dragEffect = dragEffect;
    }

    public void setCardCanSlideVertical(boolean canSlideVertical) {
        this.canSlideVertical = canSlideVertical;
    }

    public void setButtonVisiable(boolean visible) {
        if (leftBtn != null) {
            leftBtn.setVisibility(visible ? VISIBLE : GONE);
        }
        if (rightBtn != null) {
            rightBtn.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /** The cards not yet sent away, the top one included. */
    public int getViewListSize() {
        // For example, 10 cards with 7 sent away gives 3; it is 0 once all are gone.
        return cards.size() - current;
    }

    public LetsMeetGameBean getCurrentCardUserProfileItemBean() {
        // Returns null once all cards are gone.
        return current < cards.size() ? cards.get(current) : null;
    }

    /** Sends the top card left (0, pass) or right (1, like), as its buttons do. */
    public void vanishOnBtnClick(int orientation) {
        // Only the buttons check trueAction; a drag released past the threshold calls vanish
        // directly.
        if (trueAction) {
            vanish(orientation);
        }
    }

    public void dismissDialog() {
        if (openProfileDialog != null) {
            openProfileDialog.dismiss();
            openProfileDialog = null;
        }
    }

    /** Puts the top card back in its place. */
    public void resetCardStatus() {
        if (topCard != null) {
            topCard.setTranslationX(0);
            topCard.setTranslationY(0);
            topCard.setRotation(0);
        }
    }

    /**
     * A like while the user's profile is hidden first asks to open it; the like goes on once it is.
     */
    private void vanish(final int orientation) {
        // Does nothing on an empty or finished deck.
        if (current >= cards.size()) {
            return;
        }
        // The card snaps back, and the dialog's action re-runs vanish, so every check here is made
        // again once the user answers.
        if (orientation == 1 && needOpenProfile && letsMeetFrameLayoutView != null && letsMeetFrameLayoutView.isNeedOpenProfile()) {
            resetCardStatus();
            openProfileDialog = CustomAlertDialogUtil.getOpenProfileDialog(getContext(), new Runnable() {
                @Override
                public void run() {
                    vanish(orientation);
                }
            }).setMsg(getContext().getString(R.string.unhidden_profile_use_feature));
            openProfileDialog.show();
            return;
        }
        // Only the first pass in newcomer mode calls setNoDailog; the flag is cleared so later
        // passes skip it.
        if (orientation == 0 && newComer) {
            newComer = false;
            if (letsMeetFrameLayoutView != null) {
                letsMeetFrameLayoutView.setNoDailog();
            }
        }
        // The index of the leaving card; current now points at the next one, which showTopCard
        // builds before the listener is told.
        int index = current++;
        showTopCard();
        if (cardSwitchListener != null) {
            cardSwitchListener.onCardVanish(index, orientation);
            // With 3 cards, sending index 2 leaves current at 3, so the last card gets only
            // onCardVanish.
            if (current < cards.size()) {
                cardSwitchListener.onShow(current);
            }
        }
    }

    private void showTopCard() {
        // Drops the previous card view, so the panel never holds more than one child.
        removeAllViews();
        topCard = null;
        if (current >= cards.size()) {
            return;
        }
        LetsMeetGameBean bean = cards.get(current);
        FrameLayout card = new FrameLayout(getContext());
        card.setBackgroundColor(Color.LTGRAY);
        SimpleDraweeView photo = new SimpleDraweeView(getContext());
        PhotoLoader.setUserAvatar(photo, bean.getGender(), bean.getPicture(), true);
        photo.setVisibility(centerImgVisible ? VISIBLE : GONE);
        card.addView(photo, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView name = new TextView(getContext());
        name.setTextColor(Color.BLACK);
        name.setTextSize(20);
        name.setPadding(24, 24, 24, 24);
        // A usr_id of "-1" marks a card that shows the upload-photo tip instead of a name.
        if ("-1".equals(bean.getUsr_id())) {
            name.setText(R.string.letsmeet_upload_photo_tip);
        } else {
            // Shows the name alone when age is null or empty, otherwise username followed by ",
            // 25" for age 25.
            name.setText(bean.getAge() == null || bean.getAge().isEmpty() ? bean.getUsername() : bean.getUsername() + ", " + bean.getAge());
        }
        card.addView(name, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        topCard = card;
        addView(card, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Takes every gesture away from the card's children while a card shows, so the whole panel
        // acts as one touch target.
        return topCard != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (topCard == null) {
            return false;
        }
        // Worked out before the switch; for ACTION_DOWN these values are stale but unused.
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!canNotSlide) {
                    topCard.setTranslationX(dx);
                    topCard.setTranslationY(canSlideVertical ? dy : 0);
                    // The tilt grows with the drag: on a 1080 px panel a 540 px drag gives 7.5
                    // degrees.
                    topCard.setRotation(dragEffect ? dx / getWidth() * 15 : 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Movement under the touch slop in both directions counts as a tap.
                if (Math.abs(dx) < slop && Math.abs(dy) < slop) {
                    resetCardStatus();
                    if (cardSwitchListener != null) {
                        cardSwitchListener.onItemClick(topCard, current);
                    }
                } else if (!canNotSlide && Math.abs(dx) > getWidth() / 4f) {
                    // Past a quarter of the width (270 px on a 1080 px panel) the card leaves: to
                    // the right as a like, to the left as a pass.
                    vanish(dx > 0 ? 1 : 0);
                } else {
                    resetCardStatus();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture puts the card back with no click and no vanish.
                resetCardStatus();
                return true;
            default:
                return true;
        }
    }
}
