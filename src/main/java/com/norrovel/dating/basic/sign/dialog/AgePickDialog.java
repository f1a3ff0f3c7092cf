/*
 * Bottom-anchored dialog that lets the user pick an age from a wheel whose indexes run from zero
 * up to the maximum age minus the minimum. On setup it takes a starting age from the birthday in
 * FacebookBean, clamped to the range and written back to RegisterBean, or else from RegisterBean,
 * or else from a default resource. The picker reports index changes through onValueChange. Back or
 * previous, and done or next, dismiss the dialog and report ages to the listener after adding the
 * minimum age back to both indexes. Create it through getInstance, because onCreate reads the
 * arguments that method sets.
 */
package com.norrovel.dating.basic.sign.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.view.NumberPickerView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

public class AgePickDialog extends DialogFragment implements NumberPickerView.OnValueChangeListener {

    private Context mContext;
    /**
     * True only after back or previous is tapped; setup and every wheel change set it to false. It
     * is passed to the listener as the third argument.
     */
    private boolean showOldVal = true;
    @BindViewById
    private NumberPickerView mNumberPicker;
    /**
     * These hold wheel indexes, meaning age minus the minimum age, not ages. oldVal stays 0 until
     * the picker reports its first change.
     */
    private int oldVal, newVal;
    private int defaultMiniAge;
    /**
     * The starting age shown when the dialog opens. Back and previous report it as the old age.
     */
    private Integer cachedAge;
    private OnDataPickedListener mListener;
    @BindViewById
    private LinearLayout lnlContent;
    @BindViewById
    private TextView tvTitle;
    @BindViewById
    private ImageView ivPrevious;
    @BindViewById
    private ImageView ivNext;
    @BindViewById
    private TextView ibBack;
    @BindViewById
    private TextView ibDone;


    public void setListener(OnDataPickedListener listener) {
        mListener = listener;
    }

    private Boolean hasPrevious = false;
    private Boolean hasNext = false;

    /**
     * @param hasPrevious 为true 时table的上一步生效，否则取消
     * @param hasNext     为true 时table的下一步生效，否则取消
     */
    public static AgePickDialog getInstance(Boolean hasPrevious, Boolean hasNext) {
        // The two flags go into the arguments bundle, so they are still available when the
        // fragment is recreated. onCreate reads them back.
        AgePickDialog dialog = new AgePickDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasPrevious", hasPrevious);
        bundle.putBoolean("hasNext", hasNext);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_MustacheDialog);
        Bundle args = getArguments();
        // getArguments() is dereferenced without a check, so an instance that was not built by
        // getInstance fails here.
        hasPrevious = args.getBoolean("hasPrevious", false);
        hasNext = args.getBoolean("hasNext", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View rootView = inflater.inflate(R.layout.dialog_age_number_picker, container);
        MasonViewUtils.getInstance(mContext).inject(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        tvTitle.setText(R.string.label_my_age);
        setHasPrevious(hasPrevious);
        setHasNext(hasNext);
        initNumberPicker();
    }

    private void initNumberPicker() {
        mNumberPicker.getLayoutParams()
                .height = ScreenUtils.getScreenHeight(getContext()) / 2 - getResources().getDimensionPixelSize(R.dimen.toolbar_min_height);
        mNumberPicker.setOnValueChangedListener(this);
        // 设置年龄选择对话框
        defaultMiniAge = getResources().getInteger(R.integer.age_picker_min_age);
        int maxAge = getResources().getInteger(R.integer.age_picker_max_age);
        // Both ends are included: a minimum of 18 and a maximum of 20 would give 3 labels, "18",
        // "19" and "20", at indexes 0 to 2.
        int len = maxAge - defaultMiniAge + 1;
        String[] displayedValues = new String[len];
        for (int i = 0; i < displayedValues.length; i++) {
            displayedValues[i] = defaultMiniAge + i + "";
        }
        String birthdayString = FacebookBean.getInstance().getBirthday();
        if (!TextUtils.isEmpty(birthdayString)) {
            try {
                // Expects the day in the first two characters, the month in the two characters just
                // before "-YYYY"-style last four, and the year in the last four. A different shape
                // throws here and leaves the age unset.
                int birthdayDay = Integer.parseInt(birthdayString.substring(0, 2));
                int birthdayYear = Integer.parseInt(birthdayString.substring(birthdayString.length() - 4, birthdayString.length()));
                int birthdayMonth = Integer.parseInt(birthdayString.substring(birthdayString.length() - 7, birthdayString.length() - 5));
                cachedAge = Utils.calculateAge(birthdayYear, birthdayDay, birthdayMonth);
                // Clamping keeps the index inside the wheel. A computed age below the minimum
                // becomes the minimum, so its index is 0.
                if (cachedAge < defaultMiniAge) {
                    cachedAge = defaultMiniAge;
                } else if (cachedAge > maxAge) {
                    cachedAge = maxAge;
                }
                // Only a birthday that was read successfully overwrites the stored age.
                RegisterBean.getInstance().setAge(cachedAge);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // An age taken from RegisterBean is not clamped here. The newVal check below is what
            // stops a value under the minimum from being applied.
            cachedAge = RegisterBean.getInstance().getAge();
        }
        // The value is still null only when there is no birthday and no stored age, or when the
        // birthday could not be read.
        if (cachedAge == null) {
            cachedAge = getResources().getInteger(R.integer.age_picker_default_age);
        }
        showOldVal = false;
        // Starting from the opening age, the index is that age minus the minimum, so with a
        // minimum of 18 an age of 25 gives index 7.
        newVal = cachedAge - defaultMiniAge;
        mNumberPicker.setDisplayedValues(displayedValues);
        mNumberPicker.setMinValue(0);
        mNumberPicker.setMaxValue(maxAge - defaultMiniAge);
        // A negative index, which only an unclamped stored age below the minimum can produce, is
        // skipped, and the wheel keeps its own initial value.
        if (newVal >= 0) {
            mNumberPicker.setValue(newVal);
        }
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ScreenUtils.getScreenWidth(getContext());
            int height = ScreenUtils.getScreenHeight(getContext()) / 2;
            //测量内容布局以获取其高度
            lnlContent.measure(0, 0);
            //获取布局的高度
            int parentViewHeight = lnlContent.getMeasuredHeight();
            // The window is as tall as its content, but never taller than half the screen.
            if (parentViewHeight < height) {
                height = parentViewHeight;
            }
            if (dialog.getWindow() != null) {
                dialog.getWindow().setGravity(Gravity.BOTTOM);
            }
            if (getDialog().getWindow() != null) {
                getDialog().getWindow()
                        .setLayout(width, height);
            }
        }
    }

    /**
     * btnSave has no bound field in this class; it is handled only if the layout has a view with
     * that id.
     */
    @OnClickEvent(ids = {"ibBack", "ibDone", "ivPrevious", "ivNext","btnSave"})
    public void onClickEvent(View view) {
        int id = view.getId();
        if (id == R.id.ibBack || id == R.id.ivPrevious) {
            showOldVal = true;
            clearSelected();
            // Back or previous reports the opening age as the old value with showOldVal true, so
            // the listener can keep the earlier choice.
            dealValueChange(cachedAge - defaultMiniAge, newVal);
        } else if (id == R.id.ibDone || id == R.id.ivNext || id == R.id.btnSave) {
            showOldVal = false;
            clearSelected();
            // Done or next reports the last pair passed to onValueChange. If the wheel was never
            // moved, both the old and new ages equal the minimum age.
            dealValueChange(oldVal, newVal);
        }
    }

    private void clearSelected() {
        this.dismiss();
    }

    @Override
    public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
        // These are the picker's index arguments, and the fields store them without converting
        // them to ages.
        this.oldVal = oldVal;
        this.newVal = newVal;
        showOldVal = false;
    }

    private void dealValueChange(int oldVal, int newVal) {
        if (mListener != null) {
            int min = getResources().getInteger(R.integer.age_picker_min_age);
            // Converts indexes back to ages. With a minimum of 18, index 7 is reported as 25.
            oldVal = oldVal + min;
            newVal = newVal + min;
            mListener.onDataPicked(oldVal, newVal, showOldVal);
        }
    }

    public void setHasPrevious(Boolean hasPrevious) {
        // True shows the previous arrow in place of the back button; false does the reverse, so
        // exactly one of the two is visible.
        if (hasPrevious) {
            ibBack.setVisibility(View.GONE);
            ivPrevious.setVisibility(View.VISIBLE);
        } else {
            ibBack.setVisibility(View.VISIBLE);
            ivPrevious.setVisibility(View.GONE);
        }
    }

    public void setHasNext(Boolean hasNext) {
        // True shows the next arrow in place of the done button; false does the reverse.
        if (hasNext) {
            ibDone.setVisibility(View.GONE);
            ivNext.setVisibility(View.VISIBLE);
        } else {
            ibDone.setVisibility(View.VISIBLE);
            ivNext.setVisibility(View.GONE);
        }
    }


    public interface OnDataPickedListener {
        /**
         * The third parameter carries the showOldVal flag, not an age. When it is true, the call
         * came from back or previous.
         */
        void onDataPicked(int oldAge, int newAge, boolean oldVal);
    }
}
