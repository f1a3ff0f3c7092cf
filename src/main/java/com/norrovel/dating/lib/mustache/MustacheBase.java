package com.norrovel.dating.lib.mustache;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.mustache.annotation.BindMustacheByName;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An option list ("mustache"): key to label pairs, in display order, read by {@link #init} from the
 * asset file that the subclass names with {@link BindMustacheByName}.
 * <p>
 * File format: src/main/assets/&lt;dataPath&gt;, UTF-8, one option a line, {@code key=label}.
 * <ul>
 * <li>The key is the text before the first '=', trimmed; it may be empty or negative ("-7").</li>
 * <li>The label is the rest of the line. A {@code \n} in it is a line break; the first line is the
 * label's short form.</li>
 * <li>Lines without '=' (blank lines) and lines starting with '#' are skipped.</li>
 * </ul>
 * Multi-choice lists use bit keys ("1", "2", "4", "8"...): a stored value is the sum of the picked
 * keys ({@link MustacheManager#MUTI_KEY_TYPE_SUM}), so "5" stands for "1" and "4". A value that is a
 * key of the list is always taken whole; any other value is split into the keys whose bits it
 * holds, unless {@link #setFilterNormalKey} says that the keys are plain values (heights).
 */
public class MustacheBase {

    private static final String TAG = "MustacheBase";

    /**
     * The options, key to label, in file order.
     */
    protected Map<String, String> mCacheDataMap = new LinkedHashMap<>();

    /**
     * The current value (a key, or a sum of keys); the picker checks it.
     */
    public String selected = "";

    /**
     * False by default, so a summed value that is not a key is split into bit keys.
     */
    private boolean filterNormalKey = false;

    /**
     * Without the annotation the map is left as it is, not cleared, for subclasses that fill it
     * some other way. If the file cannot be read, the map stays empty.
     */
    public void init(Context context) {
        BindMustacheByName bind = getClass().getAnnotation(BindMustacheByName.class);
        if (bind == null) {
            return;
        }
        mCacheDataMap.clear();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(bind.dataPath()), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int eq = line.indexOf('=');
                // A '#' after leading spaces does not count, so such a line is read as an option.
                if (eq < 0 || line.startsWith("#")) {
                    continue;
                }
                // Only the key is trimmed: "a = b" gives key "a" and label " b". A duplicate key
                // takes the later label but keeps its first position in the order.
                mCacheDataMap.put(line.substring(0, eq).trim(), line.substring(eq + 1).replace("\\n", "\n"));
            }
        } catch (IOException e) {
            Log.w(TAG, "option list " + bind.dataPath() + " not readable", e);
        }
    }

    /**
     * @param filterNormalKey true when the keys are plain values that are never split as sums
     */
    public void setFilterNormalKey(boolean filterNormalKey) {
        this.filterNormalKey = filterNormalKey;
    }

    /**
     * A copy of the options, in order; changing the list leaves the options as they are.
     */
    public List<Map.Entry<String, String>> getCacheDataList() {
        return new ArrayList<>(mCacheDataMap.entrySet());
    }

    public String getData() {
        return getData(selected);
    }

    public String getData(String key) {
        return getData(key, ViewUtils.getString(R.string.mustache_data_default_value));
    }

    /**
     * The label of the key, or emptyDefaultStr when the list has no such key.
     */
    public String getData(String key, String emptyDefaultStr) {
        // Without a sum, only an exact key gives a label.
        return labels(key, false, ",", emptyDefaultStr, false);
    }

    /**
     * The label of {@link #selected}; with {@link MustacheManager#MUTI_KEY_TYPE_SUM} a sum gives
     * the labels of its keys, joined with ", ".
     */
    public String getData(int type) {
        return labels(selected, type == MustacheManager.MUTI_KEY_TYPE_SUM, ",",
                ViewUtils.getString(R.string.mustache_data_default_value), false);
    }

    /**
     * The keys of the list that the value stands for, joined with ",": the bit keys of a sum with
     * {@link MustacheManager#MUTI_KEY_TYPE_SUM}, else the value itself if it is a key.
     */
    public String getKeysByTotal(String total, int type) {
        return TextUtils.join(",", keysOf(total, type == MustacheManager.MUTI_KEY_TYPE_SUM));
    }

    /**
     * The labels of the keys of a summed value, joined with delims and a space, or noDataText.
     */
    protected String getMustacheData(Integer key, String delims, String noDataText) {
        return labels(key == null ? null : key.toString(), true, delims, noDataText, false);
    }

    /**
     * As {@link #getMustacheData}, with the first line of each label.
     */
    protected String getMustacheDataAbbr(Integer key, String delims, String noDataText) {
        return labels(key == null ? null : key.toString(), true, delims, noDataText, true);
    }

    /**
     * Whether the sum total holds the bit key.
     */
    protected boolean isContains(Integer total, Integer key) {
        // Total 5 holds key 4 (5 & 4 = 4) but not key 2 (5 & 2 = 0). A zero or negative total or
        // key never matches.
        return total != null && key != null && total > 0 && key > 0 && (total & key) == key;
    }

    private List<String> keysOf(String value, boolean sum) {
        List<String> keys = new ArrayList<>();
        if (value == null) {
            return keys;
        }
        // An exact key wins over splitting. If the list has a key "3", the value "3" gives only
        // that key, not "1" and "2".
        if (mCacheDataMap.containsKey(value)) {
            keys.add(value);
        } else if (sum && !filterNormalKey) {
            try {
                // The value is trimmed only here, so " 5" is not a key but is split as 5.
                // Non-numbers, empty text and values out of int range give no keys.
                int total = Integer.parseInt(value.trim());
                for (String key : mCacheDataMap.keySet()) {
                    // Only digit keys can come out of a sum, so "-7" and empty keys never do. Key
                    // "0" never does either, because isContains needs a key above 0. Keys come in
                    // file order.
                    if (key.matches("\\d+") && isContains(total, Integer.valueOf(key))) {
                        keys.add(key);
                    }
                }
            } catch (NumberFormatException e) {
                // not a number: no key
            }
        }
        return keys;
    }

    private String labels(String value, boolean sum, String delims, String noDataText, boolean firstLine) {
        List<String> labels = new ArrayList<>();
        for (String key : keysOf(value, sum)) {
            String label = mCacheDataMap.get(key);
            // firstLine keeps the text before the first line break. A label without one is kept
            // whole.
            labels.add(firstLine && label.contains("\n") ? label.substring(0, label.indexOf('\n')) : label);
        }
        // A space follows delims: labels "A" and "B" with "," give "A, B". No keys gives
        // noDataText.
        return labels.isEmpty() ? noDataText : TextUtils.join(delims + " ", labels);
    }

    public void showDataPickDialog(FragmentManager fragmentManager, int titleRes, boolean hasPrevious,
                                   OnMustacheDataPickedListener listener) {
        showDataPickDialog(fragmentManager, titleRes, hasPrevious, listener, false, true);
    }

    /**
     * Opens a single-choice list of the options titled titleRes, with {@link #selected} checked.
     * A pick calls onMustacheDataPicked; cancelling calls back().
     *
     * @param hasPrevious  and hasNext: the step arrows of a sign-up flow; this picker draws none
     *                     (cancelling is the way back, a pick the way on)
     * @param autoDismiss  whether a pick closes the picker
     */
    public void showDataPickDialog(FragmentManager fragmentManager, int titleRes, boolean hasPrevious,
                                   OnMustacheDataPickedListener listener, boolean hasNext, boolean autoDismiss) {
        PickDialog dialog = new PickDialog();
        dialog.data = this;
        dialog.titleRes = titleRes;
        dialog.listener = listener;
        dialog.autoDismiss = autoDismiss;
        dialog.show(fragmentManager, "mustache_pick");
    }

    /**
     * The picker of {@link #showDataPickDialog}.
     */
    public static class PickDialog extends DialogFragment {
        MustacheBase data;
        int titleRes;
        OnMustacheDataPickedListener listener;
        boolean autoDismiss;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The options are copied once, when the dialog is made.
            final List<Map.Entry<String, String>> entries = data.getCacheDataList();
            String[] labels = new String[entries.size()];
            int checked = -1;
            for (int i = 0; i < labels.length; i++) {
                labels[i] = entries.get(i).getValue();
                // An exact key match only, so a summed value ticks nothing and checked stays -1.
                if (entries.get(i).getKey().equals(data.selected)) {
                    checked = i;
                }
            }
            return new AlertDialog.Builder(requireContext())
                    .setTitle(titleRes)
                    .setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The picker closes before the listener runs. The listener always gets
                            // a one-entry set.
                            if (autoDismiss) {
                                dismiss();
                            }
                            Map.Entry<String, String> entry = entries.get(which);
                            listener.onMustacheDataPicked(Collections.singleton(entry), entry.getKey(), entry.getValue(), which);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A button dismisses rather than cancels, so onCancel does not call
                            // back() a second time.
                            listener.back();
                        }
                    })
                    .create();
        }

        @Override
        public void onCancel(@NonNull DialogInterface dialog) {
            super.onCancel(dialog);
            // Back press and touching outside land here.
            listener.back();
        }
    }
}
