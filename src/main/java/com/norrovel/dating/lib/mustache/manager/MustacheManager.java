/*
 * Keeps one shared registry of option sets, each one an inner MustacheBase subclass that the
 * annotation binds to a .mustache data file, plus a few public display flags. Callers get the
 * registry from getInstance and call init with a Context before using the per-category getters.
 * Each getter builds its option set on the first call, passes the stored Context to that object's
 * init, and returns the same cached object after that. Many subclasses add checks that compare a
 * string key with fixed values, and a few override text lookups to turn a multi-selection into a
 * count or a single line. setNull drops the registry, so the next getInstance starts over with
 * empty caches.
 */
package com.norrovel.dating.lib.mustache.manager;

import android.content.Context;
import android.text.TextUtils;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.mustache.MustacheBase;
import com.norrovel.dating.lib.mustache.MustacheCountry;
import com.norrovel.dating.lib.mustache.MustachePositiveSince;
import com.norrovel.dating.lib.mustache.annotation.BindMustacheByName;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MustacheManager {

    /**
     * Allowed values for saveButtonGravity. These two constants are the only placements the class
     * defines, and the field defaults to the first one.
     */
    public static final int SAVE_BUTTON_GRAVITY_TOP_RIGHT = 1;
    public static final int SAVE_BUTTON_GRAVITY_BOTTOM = 2;

    public static final String MUTEX_KEY_ONE_TO_ALL = "one_to_all";

    // 多选 key 的取值方式
    // 类型是求和
    public static final int MUTI_KEY_TYPE_SUM = 1;
    // 类型是其他情况
    public static final int MUTI_KEY_TYPE_OTHER = 2;

    /**
     * volatile is needed for the double-checked locking in getInstance. Without it, a thread could
     * see a non-null reference to a manager that is not fully constructed.
     */
    private volatile static MustacheManager mInstance;

    /**
     * Each field below caches one option set. It stays null until its getter first runs, and no
     * method in this class clears it again. Discarding the whole manager through setNull is the
     * only way to start from empty caches.
     */
    private MustacheActivityPickCategory activityPickCategory;
    private MustacheActivityUploadType activityUploadType;
    private MustacheBeenPositiveFor beenPositiveFor;
    private MustachePositiveSince positiveSince;
    private MustacheBikeType bikeType;
    private MustacheRidingHabits ridingHabits;
    private MustacheBodyType bodyType;
    private MustacheFilterBodyType filterBodyType;
    private MustacheFilterReligion mFilterReligion;
    private MustacheFilterRole mFilterRole;
    private MustacheFilterPersonality mFilterPersonality;
    private MustacheCarBrand carBrand;
    private MustacheMyHobbies hobbies;
    private MustacheAstrologicalSign astrologicalSign;
    private MustacheCountry country;
    private MustacheDisability disability;
    private MustacheDisableAccount disableAccount;
    private MustacheEnvironment environment;
    private MustacheFilterDisability filterDisability;
    private MustacheDistance distance;
    private MustacheDistanceFilter distanceFilter;
    private MustacheDistanceFilterWithoutAnyDistance distanceFilterWithoutAnyDistance;
    private MustacheDrinking drinking;
    private MustacheEducation education;
    private MustacheEthnicity ethnicity;
    private MustacheFilterEthnicity mFilterEthnicity;
    private MustacheFilterBikeType filterBikeType;
    private MustacheEyeColor eyeColor;
    private MustacheTransgender transgender;
    private MustacheMyRole myRole;
    private MustacheGender gender;
    private MustacheMatchGender matchGender;
    private MustacheMomentsFilterSortBy momentsFilterSortBy;
    private MustacheHairColor hairColor;
    private MustacheHaveChildren haveChildren;
    private MustacheMusic music;
    private MustacheHeight height;
    private MustacheHeightFilter heightFilter;
    private MustacheIncome income;
    private MustacheFilterIncome filterIncome;
    private MustacheLanguage language;
    private MustacheLookingFor lookingFor;
    private MustacheNetWorth netWorth;
    private MustacheHavePets havePets;
    private MustacheOccupation occupation;
    private MustacheOnOffline onOffline;
    private MustachePersonality personality;
    private MustachePolitical political;
    private MustacheRelationshipStatus relationshipStatus;
    private MustacheReligion religion;
    private MustacheSmoking smoking;
    private MustacheFilterSmoking filterSmoking;
    private MustacheWantChildren wantChildren;
    private MustacheWeight weight;
    private MustacheSortby sortby;
    private MustacheWink wink;
    private MustacheWinkSpecial winkSpecial;
    private MustacheLastOnline lastOnline;
    private MustacheFeedbackOption feedbackOption;

    /**
     * The getters pass this Context to each option set they create. If a getter runs before init,
     * that option set is initialised with null and then cached, so later init calls do not reach
     * it.
     */
    private Context mContext;
    /**
     * 有个别时间需要使用自己定义的样式。那么如果看到 hasCustomerStyle 是 true，
     * 就不再使用默认的样式了。
     */
    private boolean hasCustomerStyle = false;

    /**
     * 是否使用自定义的头部布局
     */
    public boolean hasCustomHeadLayout = true;

    /**
     * 保存按钮的位置
     * SAVE_BUTTON_GRAVITY_TOP_RIGHT
     * MustacheManager.SAVE_BUTTON_GRAVITY_BOTTOM
     */
    public int saveButtonGravity = SAVE_BUTTON_GRAVITY_TOP_RIGHT;

    /**
     * Private, so getInstance is the only way to obtain a manager, and it hands out one shared
     * instance.
     */
    private MustacheManager() {
    }

    public static MustacheManager getInstance() {
        // The first check skips the lock once the manager exists. The second check inside the lock
        // stops two threads that both saw null from each building a manager.
        if (null == mInstance) {
            synchronized (MustacheManager.class) {
                if (mInstance == null) {
                    mInstance = new MustacheManager();
                }
            }
        }
        return mInstance;
    }

    public static void setNull() {
        // Any code still holding the old manager keeps it along with its cached option sets. Only
        // lookups made through getInstance after this point see a new one.
        mInstance = null;
        // Runs after the clear, so any getInstance call made inside it builds the replacement
        // manager instead of returning the dropped one.
        App.getInstance().initMustacheManager();
    }

    public void setHasCustomerStyle(boolean hasCustomerStyle) {
        // The flag is only stored here. It changes behaviour only in code that reads it back
        // through getHasCustomerStyle.
        this.hasCustomerStyle = hasCustomerStyle;
    }

    public boolean getHasCustomerStyle() {
        return this.hasCustomerStyle;
    }

    public void init(Context context) {
        // Replaces the context but leaves already cached option sets alone. Those keep the context
        // they were given when they were created.
        this.mContext = context;
    }


    @BindMustacheByName(dataPath = "activity_pick_category.mustache")
    public class MustacheActivityPickCategory extends MustacheBase{
        /**
         * Key used as the preselected choice for this option set.
         */
        public static final String DEFAULT = "2";
    }

    public MustacheActivityPickCategory getActivityPickCategory(){
        // Every lazy getter in this class follows this pattern: on the first call it creates the
        // object, calls init with the current mContext, then caches it. Later calls return the
        // cached object and never re-run init.
        if (activityPickCategory == null){
            activityPickCategory = new MustacheActivityPickCategory();
            activityPickCategory.init(mContext);
        }
        return activityPickCategory;
    }


    @BindMustacheByName(dataPath = "activity_upload_type.mustache")
    public class MustacheActivityUploadType extends MustacheBase{ }

    public MustacheActivityUploadType getActivityUploadType(){
        if (activityUploadType == null){
            activityUploadType = new MustacheActivityUploadType();
            activityUploadType.init(mContext);
        }
        return activityUploadType;
    }

    @BindMustacheByName(dataPath = "been_positive_for.mustache")
    public class MustacheBeenPositiveFor extends MustacheBase {
        public boolean isExactYears(String value){
            // Null and empty input give false, because TextUtils.isEmpty covers both.
            if (TextUtils.isEmpty(value)){
                return false;
            }

            // None of the three comparisons changes the result, so every non-empty value returns
            // true. For example, "-2", "5" and "abc" all give true.
            if ("-3".equals(value)){
            } else if ("-2".equals(value)){
            } else if ("-1".equals(value)){
            }
            return true;
        }

        /**
         * 是否是空白，比如在搜索或者search 里面是不需要的
         * @param value
         */
        public boolean isBlank(String value){
            // The blank key here is "0". The constant is on the left of equals, so a null value
            // gives false instead of throwing.
            if ("0".equals(value)){
                return true;
            }
            return false;
        }
    }

    public MustacheBeenPositiveFor getBeenPositiveFor(){
        if (beenPositiveFor == null){
            beenPositiveFor = new MustacheBeenPositiveFor();
            beenPositiveFor.init(mContext);
        }
        return beenPositiveFor;
    }

    /**
     * Unlike every other getter here, this one does not call init. The object it returns never
     * receives mContext from this class.
     */
    public MustachePositiveSince getPositiveSince(){
        if (positiveSince == null){
            positiveSince = new MustachePositiveSince();
        }
        return positiveSince;
    }

    @BindMustacheByName(dataPath = "bike_moto_type.mustache")
    public class MustacheBikeType extends MustacheBase{ }

    public MustacheBikeType getBikeType(){
        if (bikeType == null){
            bikeType = new MustacheBikeType();
            bikeType.init(mContext);
        }
        return bikeType;
    }

    @BindMustacheByName(dataPath = "riding_habits.mustache")
    public class MustacheRidingHabits extends MustacheBase{ }

    public MustacheRidingHabits getRidingHabits(){
        if (ridingHabits == null){
            ridingHabits = new MustacheRidingHabits();
            ridingHabits.init(mContext);
        }
        return ridingHabits;
    }

    @BindMustacheByName(dataPath = "body_type.mustache")
    public class MustacheBodyType extends MustacheBase {

        public boolean isAverage(String key) {
            // Only the exact string "2" counts. Padded or differently formatted keys such as " 2"
            // or "02" give false.
            if ("2".equals(key)) {
                return true;
            }
            return false;
        }

        /**
         * 是否是空白，比如在搜索或者search 里面是不需要的
         * @param value
         * @return
         */
        public boolean isBlank(String value){
            // Here the blank key is "32", not the "0" used by several other option sets. Each set
            // keeps its own blank key.
            if ("32".equals(value)){
                return true;
            }
            return false;
        }
    }

    public MustacheBodyType getBodyType() {
        if (bodyType == null) {
            bodyType = new MustacheBodyType();
            bodyType.init(mContext);
        }
        return bodyType;
    }

    @BindMustacheByName(dataPath = "body_type_filter.mustache")
    public class MustacheFilterBodyType extends MustacheBase {
    }

    public MustacheFilterBodyType getFilterBodyType() {
        if (filterBodyType == null) {
            filterBodyType = new MustacheFilterBodyType();
            filterBodyType.init(mContext);
            // Runs after init and before the object is cached, so even the first caller gets the
            // flag already set. Each filter getter with this call passes false, while the two
            // height getters pass true.
            filterBodyType.setFilterNormalKey(false);
        }
        return filterBodyType;
    }

    @BindMustacheByName(dataPath = "religion_filter.mustache")
    public class MustacheFilterReligion extends MustacheBase {
    }

    public MustacheFilterReligion getFilterReligion() {
        if (mFilterReligion == null) {
            mFilterReligion = new MustacheFilterReligion();
            mFilterReligion.init(mContext);
            // The same init-then-flag order as in getFilterBodyType.
            mFilterReligion.setFilterNormalKey(false);
        }
        return mFilterReligion;
    }

    @BindMustacheByName(dataPath = "role_filter.mustache")
    public class MustacheFilterRole extends MustacheBase {
    }

    public MustacheFilterRole getFilterRole() {
        if (mFilterRole == null) {
            mFilterRole = new MustacheFilterRole();
            mFilterRole.init(mContext);
            // The same init-then-flag order as in getFilterBodyType.
            mFilterRole.setFilterNormalKey(false);
        }
        return mFilterRole;
    }

    @BindMustacheByName(dataPath = "personality_filter.mustache")
    public class MustacheFilterPersonality extends MustacheBase {
    }

    public MustacheFilterPersonality getFilterPersonality() {
        if (mFilterPersonality == null) {
            mFilterPersonality = new MustacheFilterPersonality();
            mFilterPersonality.init(mContext);
            // The same init-then-flag order as in getFilterBodyType.
            mFilterPersonality.setFilterNormalKey(false);
        }
        return mFilterPersonality;
    }

    @BindMustacheByName(dataPath = "car_brand.mustache")
    public class MustacheCarBrand extends MustacheBase {

        public boolean isOther(String value) {
            // Compares with the same number that isOther(int) computes as 1 << 20 and that
            // getOtherKey returns. All three must change together.
            return "1048576".equals(value);
        }

        public boolean isBlank(String value) {
            // The blank key is "0", checked with an exact string match, so null gives false.
            return "0".equals(value);
        }

        public String getOtherKey(){
            return "1048576";
        }

        public boolean isOther(int key){
            // 1 << 20 equals 1048576, so isOther(1048576) and isOther("1048576") agree. This is an
            // equality test, not a bit test, so a combined value such as 1048577 gives false.
            return (key == (1 << 20));
        }
    }

    public MustacheCarBrand getCarBrand() {
        if (carBrand == null) {
            carBrand = new MustacheCarBrand();
            carBrand.init(mContext);
        }
        return carBrand;
    }

    @BindMustacheByName(dataPath = "my_hobbies.mustache")
    public class MustacheMyHobbies extends MustacheBase {

        public boolean isOther(String value) {
            // "16777216" is the string form of 1 << 24, the value isOther(int) tests for and
            // getOtherKey returns.
            return "16777216".equals(value);
        }

        public boolean isBlank(String value) {
            return "0".equals(value);
        }

        @Override
        public String getMustacheData(Integer integer, String delims, String rightString) {
            // Starts from the base class text, then replaces it with a count when that text holds
            // more than one item.
            String mustacheDataAll = super.getMustacheData(integer, delims, rightString);
            String returnString;
            if (!TextUtils.isEmpty(mustacheDataAll)) {
                // String.split treats delims as a regular expression, so a delimiter such as "|"
                // or "." splits differently from its literal form.
                int leng = mustacheDataAll.split(delims).length;
                if (leng > 1) {
                    // With more than one piece, only the count and a trailing space come back. For
                    // example, three pieces give "3 ". One piece returns the text unchanged, and
                    // null or empty text is returned as it is.
                    returnString = leng + " ";
                } else {
                    returnString = mustacheDataAll;
                }
            } else {
                returnString = mustacheDataAll;
            }
            return returnString;
        }

        public String getAllMustacheDataSingleLine(Integer key, String row, String defaultValue) {
            String dataStr = defaultValue;
            if (key == null) {
                // A null key returns defaultValue without any lookup.
                return dataStr;
            }

            // Calls the base class method on purpose, so the count override above does not apply
            // and the full list of labels comes back.
            dataStr = super.getMustacheData(key, row, defaultValue);

            if (!TextUtils.isEmpty(dataStr)) {
                // Removes every line break so the labels run together on one line.
                dataStr = dataStr.replace("" + "\n", "");
                // Every occurrence of row becomes a comma, so row acts as the item separator in
                // the base text.
                dataStr = dataStr.replace(row + "", ",");

                if (dataStr.endsWith(",")) {
                    // A trailing comma leads to the last two characters being dropped, which
                    // removes the comma and the character just before it.
                    int last = dataStr.length() - 2;
                    dataStr = dataStr.substring(0, last);
                }

            }
            return dataStr;
        }

        public String getOtherKey(){
            return "16777216";
        }

        public boolean isOther(int key){
            // 1 << 24 equals 16777216, the same number as the string overload and getOtherKey.
            // Only an exact match counts.
            return (key == (1 << 24));
        }

    }

    public MustacheMyHobbies getMyHobbies() {
        if (hobbies == null) {
            hobbies = new MustacheMyHobbies();
            hobbies.init(mContext);
        }
        return hobbies;
    }

    @BindMustacheByName(dataPath = "astrological_sign.mustache")
    public class MustacheAstrologicalSign extends MustacheBase {

        /**
         * 是否是空白，比如在搜索或者search 里面是不需要的
         * @param value
         * @return
         */
        public boolean isBlank(String value){
            // For this option set the blank key is "1".
            if ("1".equals(value)){
                return true;
            }
            return false;
        }

    }

    public MustacheAstrologicalSign getAstrologicalSign() {
        if (astrologicalSign == null) {
            astrologicalSign = new MustacheAstrologicalSign();
            astrologicalSign.init(mContext);
        }
        return astrologicalSign;
    }

    @BindMustacheByName(dataPath = "sortby.mustache")
    public class MustacheSortby extends MustacheBase {
    }

    public MustacheSortby getSortby() {
        if (sortby == null) {
            sortby = new MustacheSortby();
            sortby.init(mContext);
        }
        return sortby;
    }

    /**
     * MustacheCountry is declared outside this class, but this getter treats it like the others:
     * it creates the object once, calls init, then caches it.
     */
    public MustacheCountry getCountry() {
        if (country == null) {
            country = new MustacheCountry();
            country.init(mContext);
        }
        return country;
    }

    @BindMustacheByName(dataPath = "disability.mustache")
    public class MustacheDisability extends MustacheBase {


        /**
         * A fixed key that callers can compare against. No method in this class reads it.
         */
        public static final String DISABILITY = "1003";//残障的key


            //比如这个是 多选情况
            //当选择的多个选择的时候，显示多少个
            //当选择一个的时候 返回字符串
            @Override
            public String getMustacheData(Integer key, String separator, String noDataText) {
                String value = "";
                // getKeysByTotal, from MustacheBase, is called with the key turned into text. Its
                // result is read as a comma-separated list, and the number of pieces decides what
                // is returned.
                String keys = this.getKeysByTotal("" + key, 1);
                int count = 0;
                // An empty or null key list counts as zero, so the method returns "" and never
                // uses noDataText.
                if (TextUtils.isEmpty(keys)){
                    count = 0;
                }else {
                    count = keys.split(",").length;
                }
                if (count > 1) {
                    // With two or more keys, the result is the count, a space and the STDs string
                    // resource. For example, two selected keys give "2 " followed by that label.
                    // The label comes from the App resources, not from mContext.
                    value = count + " " + App.getInstance().getResources().getString(R.string.STDs);
                } else  if (count == 1){
                    // With exactly one key, the base text is used, cut at its first line break so
                    // only the first line shows.
                    String valueStr = super.getMustacheData(key,separator,noDataText);
                    if (!TextUtils.isEmpty(valueStr)){
                        int i = valueStr.indexOf("\n");
                        if (i>-1){
                            value = valueStr.substring(0,i);
                        }else {
                            value = valueStr;
                        }
                    }
                }
                return value;
            }

        @Override
        protected String getMustacheDataAbbr(Integer key, String value, String noDataText) {
            // Builds a short label for a key from mCacheDataMap, keeping only the first line of
            // each matching entry.
            String result = "";

            // A direct hit is a key that is itself one entry in the cache, rather than a
            // combination of entries.
            if (mCacheDataMap.containsKey(key + "")) {


                //分别判断是16，还是32768



                if(key==16){
                    if (mCacheDataMap.get(key + "").indexOf("\n") != -1) {
                        result = mCacheDataMap.get(key + "").substring(0, mCacheDataMap.get(key + "").indexOf("\n")) + "";
                    } else {

                        result = mCacheDataMap.get(key + "");
                    }
                }else if (key==32768){
                    if (mCacheDataMap.get(key + "").indexOf("\n") != -1) {
                        result = mCacheDataMap.get(key + "").substring(0, mCacheDataMap.get(key + "").indexOf("\n")) + "";
                    } else {
                        result = mCacheDataMap.get(key + "");
                    }
                }
                else {
                    if (mCacheDataMap.get(key + "").indexOf("\n") != -1) {
                        result = mCacheDataMap.get(key + "").substring(0, mCacheDataMap.get(key + "").indexOf("\n")) + "";
                    } else {
                        result = mCacheDataMap.get(key + "") ;
                    }
                }



            } else {
                // Without a direct hit, every cache key is scanned. Blank keys are skipped, and
                // any other key must be numeric, or Integer.parseInt throws NumberFormatException.
                for (String key1 : mCacheDataMap.keySet()) {

                    if (TextUtils.isEmpty(key1.trim())) {
                        continue;
                    }
                    Integer s = Integer.parseInt(key1 + "");
                    // MustacheBase.isContains decides whether cache key s is part of the requested
                    // key. Parts are joined in the order mCacheDataMap's key set iterates.
                    if (super.isContains(key, s)){
                        String content = "";
                        if (mCacheDataMap.get(key1 + "").indexOf("\n") != -1) {
                            content = mCacheDataMap.get(key1 + "").substring(0, mCacheDataMap.get(key1 + "").indexOf("\n")) + "";
                        } else {
                            content = mCacheDataMap.get(key1 + "") + "";
                        }

                        if (!TextUtils.isEmpty(content)) {
                            // Each matching part is trimmed and followed by the separator and a
                            // space. Parts with empty text are left out.
                            result = result + content.trim() + value + " ";
                        }
                    }
                }
                if (!TextUtils.isEmpty(result)) {
                    //结果最后，是多余的分隔符，需要去掉，否则看起来会不好看
                    if (result.endsWith(value + " ")) {
                        // Removes the last two characters, which equals the trailing separator
                        // plus its space only when the separator is one character long. For
                        // example, with value "," and parts "A" and "B", "A, B, " becomes "A, B".
                        result = result.substring(0, result.length() - 2);
                    }
                } else {
                    // If nothing matched, or every match had empty text, the result is noDataText.
                    result = noDataText;
                }
            }
            return result;
    }

        //多选的选项，获得合集的点击方法
        public String getMustacheDataAllAbbr(Integer key, String row, String defaultString) {
            // A null key returns defaultString straight away. Otherwise the short label from
            // getMustacheDataAbbr has its line breaks turned into spaces.
            String dataStr = defaultString;
            if (key == null) {
                return dataStr;
            }

            dataStr = getMustacheDataAbbr(key,row,defaultString);

            if (!TextUtils.isEmpty(dataStr)){
                dataStr = dataStr.replace("\n", " ");
            }

            // An empty label also falls back to defaultString, so this method never returns an
            // empty string when defaultString is non-empty.
            if (!TextUtils.isEmpty(dataStr)){
                return dataStr;
            }else {
                return defaultString ;
            }
        }

    //多选的选项，获得合集的点击方法
    public String getMustacheDataAll(Integer key, String row, String defaultString) {
        // A null key returns defaultString without any lookup.
        String dataStr = defaultString;
        if (key == null) {
            return dataStr;
        }

        // Calls the base class method, so the count-or-first-line override above does not apply
        // and the full text is used.
        dataStr = super.getMustacheData(key,row,defaultString);

        if (!TextUtils.isEmpty(dataStr)){
            // First removes all existing line breaks. Then each separator followed by a space
            // becomes a new line. For example, with row ",", "A, B" becomes "A" and "B" on
            // separate lines.
            dataStr = dataStr.replace("\n", "");
            dataStr = dataStr.replace(row+" ", "\n");
        }

        return dataStr;
    }

    public String getAllMustacheDataSingleLine(Integer key, String row, String defaultValue) {
        // Works the same way as the hobbies version. A null key returns defaultValue, and
        // otherwise line breaks are removed and separators become commas.
        String dataStr = defaultValue;
        if (key == null) {
            return dataStr;
        }

        // Goes to the base class so the result is not collapsed into a count.
        dataStr = super.getMustacheData(key, row, defaultValue);

        if (!TextUtils.isEmpty(dataStr)) {
            dataStr = dataStr.replace("" + "\n", "");
            dataStr = dataStr.replace(row + "", ",");

            if (dataStr.endsWith(",")) {
                // A trailing comma leads to the last two characters being dropped.
                int last = dataStr.length() - 2;
                dataStr = dataStr.substring(0, last);
            }

        }
        return dataStr;
    }
    }

    public MustacheDisability getDisability() {
        if (disability == null) {
            disability = new MustacheDisability();
            disability.init(mContext);
        }
        return disability;
    }

    @BindMustacheByName(dataPath = "disable_account.mustache")
    public class MustacheDisableAccount extends MustacheBase {
        /**
         * Keys for the two account actions: "0" is the disable key and "1" is the delete key.
         */
        public static final String KEY_DISABLE = "0";
        public static final String KEY_DELETE = "1";

        public boolean isDelete(String key){
            // Null and empty keys give false. Only the exact key "1" counts as delete.
            if(!TextUtils.isEmpty(key) && key.equals(KEY_DELETE)){
                return true;
            }
            return false;
        }

    }

    public MustacheDisableAccount getDisableAccount() {
        if (disableAccount == null) {
            disableAccount = new MustacheDisableAccount();
            disableAccount.init(mContext);
        }
        return disableAccount;
    }

    @BindMustacheByName(dataPath = "environment.mustache")
    public class MustacheEnvironment extends MustacheBase {

        /**
         * Keys for the three environments the data file offers.
         */
        public static final String ENV_MT = "1";//ENV_MT
        public static final String ENV_MS = "2";//ENV_MS
        public static final String ENV_PR = "3";//ENV_PR
    }

    public MustacheEnvironment getEnvironment() {
        if (environment == null) {
            environment = new MustacheEnvironment();
            environment.init(mContext);
        }
        return environment;
    }

    @BindMustacheByName(dataPath = "disability_filter.mustache")
    public class MustacheFilterDisability extends MustacheBase {
        @Override
        protected String getMustacheData(Integer key, String delims, String rightString) {
            // Ignores the caller's rightString and always passes "Other" as the fallback text for
            // this option set.
            return super.getMustacheData(key, delims, "Other");
        }

        public String getAllMustacheDataSingleLine(Integer key, String row, String defaultValue) {
            String dataStr = defaultValue;
            if (key == null) {
                return dataStr;
            }

            // Calls the base class method directly, so the "Other" substitution above is skipped
            // and the caller's defaultValue is kept.
            dataStr = super.getMustacheData(key, row, defaultValue);

            if (!TextUtils.isEmpty(dataStr)) {
                dataStr = dataStr.replace("" + "\n", "");
                dataStr = dataStr.replace(row + "", ",");

                if (dataStr.endsWith(",")) {
                    // A trailing comma leads to the last two characters being dropped, as in the
                    // other single-line helpers.
                    int last = dataStr.length() - 2;
                    dataStr = dataStr.substring(0, last);
                }
            }
            return dataStr;
        }
    }

    public MustacheFilterDisability getFilterDisability() {
        if (filterDisability == null) {
            filterDisability = new MustacheFilterDisability();
            filterDisability.init(mContext);
            filterDisability.setFilterNormalKey(false);
        }
        return filterDisability;
    }

    @BindMustacheByName(dataPath = "distance.mustache")
    public class MustacheDistance extends MustacheBase {


        /**
         * Key for the no-limit distance choice.
         */
        public static final String ANY_DISTANCE = "-1";

        public boolean isAnyDistance(String key){
            // Null and empty keys give false. Only the exact key "-1" matches.
            if(!TextUtils.isEmpty(key) && key.equals(ANY_DISTANCE)){
                return true;
            }
            return false;
        }

        public List<String> milesGoldKeys(){
            // Builds a new list on every call, so callers can change the returned list without
            // affecting later calls. The list holds "-7" and "-10".
            List<String> keys = new ArrayList<>();
            keys.add("-7");
            keys.add("-10");
            return keys;
        }
    }

    public MustacheDistance getDistance() {
        if (distance == null) {
            distance = new MustacheDistance();
            distance.init(mContext);
        }
        return distance;
    }


    @BindMustacheByName(dataPath = "distance_filter.mustache")
    public class MustacheDistanceFilter extends MustacheDistance {


        /**
         * Has the same value as the parent's ANY_DISTANCE and hides it, so both names give "-1".
         */
        public static final String ANY_DISTANCE = "-1";
        /**
         * Named keys from distance_filter.mustache. Keys are negative strings, not numbers in size
         * order; for example, 200 miles is "-8" while 1000 miles is "-4".
         */
        public static final String KEY_DISTANCE_100MILES = "-2";
        public static final String KEY_DISTANCE_1000MILES = "-4";
        public static final String KEY_DISTANCE_200MILES = "-8";
        public static final String KEY_DISTANCE_120MILES = "-11";

        @Override
        public boolean isAnyDistance(String key){
            if(!TextUtils.isEmpty(key) && key.equals(ANY_DISTANCE)){
                return true;
            }
            return false;
        }

        @Override
        public List<String> milesGoldKeys(){
            List<String> keys = new ArrayList<>();
            keys.add("-7");
            keys.add("-10");
            return keys;
        }

    }

    public MustacheDistanceFilter getDistanceFilter() {
        if (distanceFilter == null) {
            distanceFilter = new MustacheDistanceFilter();
            distanceFilter.init(mContext);
        }
        return distanceFilter;
    }

    /**
     * Reads the same data file as MustacheDistanceFilter. The difference is that the list it hands
     * out leaves out the "-1" entry.
     */
    @BindMustacheByName(dataPath = "distance_filter.mustache")
    public class MustacheDistanceFilterWithoutAnyDistance extends MustacheDistance {

        /**
         * Has the same value as the parent's constant and hides it.
         */
        public static final String ANY_DISTANCE = "-1";

        @Override
        public boolean isAnyDistance(String key){
            if(!TextUtils.isEmpty(key) && key.equals(ANY_DISTANCE)){
                return true;
            }
            return false;
        }

        @Override
        public List<String> milesGoldKeys(){
            List<String> keys = new ArrayList<>();
            keys.add("-7");
            keys.add("-10");
            return keys;
        }

        @Override
        public List<Map.Entry<String, String>> getCacheDataList() {
            // The removal acts on whatever list the base class returns. Whether that list is
            // shared or a copy is up to getCacheDataList in MustacheBase.
            List<Map.Entry<String, String>> entries = super.getCacheDataList();
            for (Map.Entry<String, String> entry : entries) {
                // Appending "" turns a null key into "null", so a null key never matches and is
                // kept.
                if (ANY_DISTANCE.equals(entry.getKey() + "")) {
                    entries.remove(entry);
                    // Stops right after the first removal. Removing from a standard list during a
                    // for-each and then continuing would throw ConcurrentModificationException,
                    // and it also means at most one "-1" entry is removed.
                    break;
                }
            }
            return entries;
        }
    }

    public MustacheDistanceFilterWithoutAnyDistance getDistanceFilterWithoutAnyDistance() {
        if (distanceFilterWithoutAnyDistance == null) {
            distanceFilterWithoutAnyDistance = new MustacheDistanceFilterWithoutAnyDistance();
            distanceFilterWithoutAnyDistance.init(mContext);
        }
        return distanceFilterWithoutAnyDistance;
    }

    @BindMustacheByName(dataPath = "drinking.mustache")
    public class MustacheDrinking extends MustacheBase {

        public boolean isTryToQuit(String key){
            // The drinking keys are "1", "2", "4" and "16" for the four states, and "8" for blank.
            // Each check is an exact string match, so null gives false.
            if ("16".equals(key)){
                return true;
            }
            return  false;
        }


        public boolean isDontDrink(String key){
            if ("1".equals(key)){
                return true;
            }
            return  false;
        }

        public boolean isDrinkSocially(String key){
            if ("2".equals(key)){
                return true;
            }
            return  false;
        }

        public boolean isDrinkRegularly(String key){
            if ("4".equals(key)){
                return true;
            }
            return  false;
        }

        public boolean isBlank(String value){
            // For drinking, the blank key is "8".
            if ("8".equals(value)){
                return true;
            }
            return false;
        }

    }

    public MustacheDrinking getDrinking() {
        if (drinking == null) {
            drinking = new MustacheDrinking();
            drinking.init(mContext);
        }
        return drinking;
    }

    @BindMustacheByName(dataPath = "education.mustache")
    public class MustacheEducation extends MustacheBase {

        public boolean isOther(String value){

            // For education, "64" marks Other and "128" marks blank.
            if ("64".equals(value)){
                return true;
            }
            return false;
        }

        public boolean isBlank(String value){
            if ("128".equals(value)){
                return true;
            }
            return false;
        }

    }

    public MustacheEducation getEducation() {
        if (education == null) {
            education = new MustacheEducation();
            education.init(mContext);
        }
        return education;
    }

    @BindMustacheByName(dataPath = "ethnicity.mustache")
    public class MustacheEthnicity extends MustacheBase {

        /**
         * KEY_ETHNICITY_OTHER has the same value as the literal that isOther compares with. The
         * other two keys get labels from string resources instead of from the data file.
         */
        private static final String KEY_ETHNICITY_OTHER = "32";
        private static final String KEY_ETHNICITY_EAST_INDIAN = "2048";
        private static final String KEY_ETHNICITY_CARIBBEAN = "4096";

        @Override
        public String getData() {
            // selected comes from MustacheBase and must not be null here, because equals is called
            // on it. Caribbean and East Indian get fixed resource labels, and every other key
            // falls back to the base class lookup.
            if (selected.equals(KEY_ETHNICITY_CARIBBEAN)) {
                return ViewUtils.getString(R.string.label_ethnicity_Caribbean);
            } else if (selected.equals(KEY_ETHNICITY_EAST_INDIAN)) {
                return ViewUtils.getString(R.string.label_ethnicity_EastIndian);
            }
            return super.getData();
        }

        @Override
        public String getData(String key) {
            // Here key must not be null, since equals is called on it. Keys other than the two
            // special ones use the base class text.
            if (key.equals(KEY_ETHNICITY_CARIBBEAN)) {
                return ViewUtils.getString(R.string.label_ethnicity_Caribbean);
            } else if (key.equals(KEY_ETHNICITY_EAST_INDIAN)) {
                return ViewUtils.getString(R.string.label_ethnicity_EastIndian);
            }
            return super.getData(key);
        }

        public boolean isOther(String value){
            if ("32".equals(value)){
                return true;
            }
            return false;
        }

        public boolean isBlank(String value){
            if ("64".equals(value)){
                return true;
            }
            return false;
        }
    }

    public MustacheEthnicity getEthnicity() {
        if (ethnicity == null) {
            ethnicity = new MustacheEthnicity();
            ethnicity.init(mContext);
        }
        return ethnicity;
    }

    @BindMustacheByName(dataPath = "ethnicity_filter.mustache")
    public class MustacheFilterEthnicity extends MustacheBase {
    }

    public MustacheFilterEthnicity getFilterEthnicity() {
        if (mFilterEthnicity == null) {
            mFilterEthnicity = new MustacheFilterEthnicity();
            mFilterEthnicity.init(mContext);
            // The same init-then-flag order as the other filter getters.
            mFilterEthnicity.setFilterNormalKey(false);
        }
        return mFilterEthnicity;
    }
    @BindMustacheByName(dataPath = "bike_moto_type_filter.mustache")
    public class MustacheFilterBikeType extends MustacheBase {
        /**
         * A public mutable field, 0 by default. getFilterBikeType does not call
         * setFilterNormalKey, unlike most other filter getters.
         */
        public int keyNoPreference = 0;
    }

    public MustacheFilterBikeType getFilterBikeType() {
        if (filterBikeType == null) {
            filterBikeType = new MustacheFilterBikeType();
            filterBikeType.init(mContext);
        }
        return filterBikeType;
    }

    @BindMustacheByName(dataPath = "eye_color.mustache")
    public class MustacheEyeColor extends MustacheBase {
        public boolean isOther(String value){

            // For eye colour, "128" marks Other and "64" marks blank.
            if ("128".equals(value)){
                return true;
            }
            return false;
        }

        public boolean isBlank(String value){
            if ("64".equals(value)){
                return true;
            }
            return false;
        }
    }

    public MustacheEyeColor getEyeColor() {
        if (eyeColor == null) {
            eyeColor = new MustacheEyeColor();
            eyeColor.init(mContext);
        }
        return eyeColor;
    }

    @BindMustacheByName(dataPath = "transgender.mustache")
    public class MustacheTransgender extends MustacheBase {
    }

    public MustacheTransgender getTransgender() {
        if (transgender == null) {
            transgender = new MustacheTransgender();
            transgender.init(mContext);
        }
        return transgender;
    }

    @BindMustacheByName(dataPath = "my_role.mustache")
    public class MustacheMyRole extends MustacheBase {
    }

    public MustacheMyRole getMyRole() {
        if (myRole == null) {
            myRole = new MustacheMyRole();
            myRole.init(mContext);
        }
        return myRole;
    }

    @BindMustacheByName(dataPath = "gender.mustache")
    public class MustacheGender extends MustacheBase {

        /**
         * FEMALE and MALE are 1 and 2. ANY is a separate -10000.
         */
        public static final int FEMALE = 1;
        public static final int MALE = 2;
        public static final int ANY = -10000;

        /**
         * Public and mutable, so any code can change these defaults on the shared instance. By
         * default the first is FEMALE and the second is MALE.
         */
        public int matchGenderForMaleFromFB = FEMALE;
        public int matchGenderForFemaleFromFB = MALE;

        /**
         * Comma-separated key lists used by isMale, isFemale and isCouple. They are public
         * strings, so editing one changes how those checks classify keys.
         */
        public String keysOfMale = "2,8,32,128";
        public String keysOfFemale = "1,4,256,512";
        public String keysOfCouple = "16,64";

        public boolean isMale(String key) {
            // Commas are added on both sides of the list and of the key, so only whole keys match.
            // For example, "2" finds ",2," in ",2,8,32,128," and gives true, while "12" looks for
            // ",12," and gives false even though "128" contains it.
            String role = "," + keysOfMale + ",";
            String targetRole = "," + key + ",";
            if (role.contains(targetRole)) {
                return true;
            }
            return false;
        }

        public boolean isFemale(String key) {
            // Uses the same whole-key comma match against the female list. For example, "4" gives
            // true and "25" gives false.
            String role = "," + keysOfFemale + ",";
            String targetRole = "," + key + ",";
            if (role.contains(targetRole)) {
                return true;
            }
            return false;
        }

        public boolean isCouple(String key) {
            // Uses the same whole-key comma match against the couple list, "16,64".
            String role = "," + keysOfCouple + ",";
            String targetRole = "," + key + ",";
            if (role.contains(targetRole)) {
                return true;
            }
            return false;
        }

        private String handleResult(String result){
            // If the gender_need_abbr bool resource is false, or the text is null or empty, the
            // text comes back unchanged.
            if(!ViewUtils.getBoolean(R.bool.gender_need_abbr)
                || TextUtils.isEmpty(result)){
                return result;
            }

            // contains is case-sensitive and the checks run in order. "Woman" does not contain
            // "Man", and "Female" does not contain "Male", so they reach the W and F branches.
            // Text holding both "Man" and "Woman" gives "M". Text that matches nothing is returned
            // unchanged.
            if(result.contains("Man")
                || result.contains("Men")
                || result.contains("Male")){
                return "M";
            }else if(result.contains("Woman")
                || result.contains("Women")){
                return "W";
            }else if(result.contains("Couple")){
                return "C";
            }else if(result.contains("Female")){
                return "F";
            }

            return result;
        }

        public String getSourceData(String key, String emptyDefaultStr){
            // Skips handleResult, so callers always get the full label even when abbreviation is
            // switched on.
            return super.getData(key,emptyDefaultStr);
        }

        @Override
        public String getData(String key, String emptyDefaultStr) {
            // Every two-argument getData call on the gender set goes through the abbreviation
            // step, so the label can shrink to a single letter.
            return handleResult(super.getData(key,emptyDefaultStr));
        }
    }

    public MustacheGender getGender() {
        if (gender == null) {
            gender = new MustacheGender();
            gender.init(mContext);
        }
        return gender;
    }

    @BindMustacheByName(dataPath = "match_gender.mustache")
    public class MustacheMatchGender extends MustacheBase {
    }

    public MustacheMatchGender getMatchGender() {
        if (matchGender == null) {
            matchGender = new MustacheMatchGender();
            matchGender.init(mContext);
        }
        return matchGender;
    }

    @BindMustacheByName(dataPath = "moments_filter_sort_by.mustache")
    public class MustacheMomentsFilterSortBy extends MustacheBase {
        /**
         * Key preselected for this sort option.
         */
        public static final String DEFAULT_SELECTED = "0";
    }

    public MustacheMomentsFilterSortBy getMomentsFilterSortBy() {
        if (momentsFilterSortBy == null) {
            momentsFilterSortBy = new MustacheMomentsFilterSortBy();
            momentsFilterSortBy.init(mContext);
        }
        return momentsFilterSortBy;
    }

    @BindMustacheByName(dataPath = "hair_color.mustache")
    public class MustacheHairColor extends MustacheBase {
        public boolean isOther(String value){

            // For hair colour, "256" marks Other and "4096" marks blank.
            if ("256".equals(value)){
                return true;
            }
            return false;
        }

        public boolean isBlank(String value){
            if ("4096".equals(value)){
                return true;
            }
            return false;
        }
    }

    public MustacheHairColor getHairColor() {
        if (hairColor == null) {
            hairColor = new MustacheHairColor();
            hairColor.init(mContext);
        }
        return hairColor;
    }

    @BindMustacheByName(dataPath = "have_children.mustache")
    public class MustacheHaveChildren extends MustacheBase {
        public boolean isYesLiveAtHome(String key){
            // Child-status keys are exact matches: "1" no, "2", "4" and "8" for the at-home and
            // away states, "64" blank, "128", "256", "512" and "1024" for the rest.
            if ("2".equals(key)){
                return true;
            }
            return  false;
        }

        public boolean isNo(String key){
            if ("1".equals(key)){
                return true;
            }
            return  false;
        }

        public boolean isYesLiveAwayHome(String key){
            if ("8".equals(key)){
                return true;
            }
            return  false;
        }
        public boolean isYesLiveAtHomeSomeTimes(String key){
            if ("4".equals(key)){
                return true;
            }
            return  false;
        }
        public boolean isBlank(String value){
            if ("64".equals(value)){
                return true;
            }
            return false;
        }
        public boolean isWantMore(String key){
            if ("256".equals(key)){
                return true;
            }
            return  false;
        }
        public boolean isHaveAdult(String key){
            if ("128".equals(key)){
                return true;
            }
            return  false;
        }
        public boolean isHaveOne(String key){
            if ("512".equals(key)){
                return true;
            }
            return  false;
        }
        public boolean isNoButPartenerHave(String key){
            if ("1024".equals(key)){
                return true;
            }
            return  false;
        }


    }

    public MustacheHaveChildren getHaveChildren() {
        if (haveChildren == null) {
            haveChildren = new MustacheHaveChildren();
            haveChildren.init(mContext);
        }
        return haveChildren;
    }

    @BindMustacheByName(dataPath = "music.mustache")
    public class MustacheMusic extends MustacheBase {

        @Override
        public String getMustacheData(Integer integer, String delims, String rightString) {
            // Collapses a multi-item selection into a count, unlike the hobbies and language
            // overrides.
            String mustacheDataAll = super.getMustacheData(integer, delims, rightString);
            String returnString;
            if (!TextUtils.isEmpty(mustacheDataAll)) {
                // Always splits on ",", whatever delims is. Two or more pieces give the count plus
                // the literal " Music type". For example, three pieces give "3 Music type".
                int leng = mustacheDataAll.split(",").length;
                if (leng > 1) {
                    returnString = leng + " Music type";
                } else {
                    returnString = mustacheDataAll;
                }
            } else {
                returnString = mustacheDataAll;
            }
            return returnString;
        }

        /**
         * 是否是空白，比如在搜索或者search 里面是不需要的
         * @param value
         * @return
         */
        public boolean isBlank(String value){
            // For music, the blank key is "0".
            if ("0".equals(value)){
                return true;
            }
            return false;
        }

        public String getAllMustacheDataSingleLine(Integer key, String row, String defaultValue) {
            // Works like the hobbies single-line helper: a null key returns defaultValue, line
            // breaks are removed, separators become commas, and the last two characters go when
            // the result ends with a comma.
            String dataStr = defaultValue;
            if (key == null) {
                return dataStr;
            }

            // Goes to the base class so the count override is skipped.
            dataStr = super.getMustacheData(key, row, defaultValue);

            if (!TextUtils.isEmpty(dataStr)) {
                dataStr = dataStr.replace("" + "\n", "");
                dataStr = dataStr.replace(row + "", ",");

                if (dataStr.endsWith(",")) {
                    int last = dataStr.length() - 2;
                    dataStr = dataStr.substring(0, last);
                }

            }
            return dataStr;
        }

        public String getMustacheDataStrAll(Integer key, String row, String defaultString) {
            // Returns the full base class text, skipping the count override, for callers that need
            // every label.
            return super.getMustacheData(key,row,defaultString);
        }

    }

    public MustacheMusic getMusic() {
        if (music == null) {
            music = new MustacheMusic();
            music.init(mContext);
        }
        return music;
    }

    @BindMustacheByName(dataPath = "height.mustache")
    public class MustacheHeight extends MustacheBase {


        /**
         * 是否是空白，比如在搜索或者search 里面是不需要的
         * @param value
         * @return
         */
        public boolean isBlank(String value){
            // Height has two blank keys, "0" and "-47". Either one gives true.
            if ("0".equals(value) || "-47".equals(value)){
                return true;
            }
            return false;
        }

    }

    public MustacheHeight getHeight() {
        if (height == null) {
            height = new MustacheHeight();
            height.init(mContext);
            // Both height getters pass true here, while most filter getters pass false. The flag
            // is set right after init.
            height.setFilterNormalKey(true);
        }
        return height;
    }

    @BindMustacheByName(dataPath = "height_filter.mustache")
    public class MustacheHeightFilter extends MustacheBase {
    }

    public MustacheHeightFilter getHeightFilter() {
        if (heightFilter == null) {
            heightFilter = new MustacheHeightFilter();
            heightFilter.init(mContext);
            // The same true setting and init-then-flag order as getHeight.
            heightFilter.setFilterNormalKey(true);
        }
        return heightFilter;
    }

    @BindMustacheByName(dataPath = "income.mustache")
    public class MustacheIncome extends MustacheBase {

        /**
         * Income keys are not in numeric order. For example, "14" sits between "3" and "4", and
         * "15" sits between "4" and "5".
         */
        public static final String INCOME_LESS_THAN_200000 = "-4";
        public static final String INCOME_250000_200000= "2";
        public static final String INCOME_250000_350000= "3";
        public static final String INCOME_350000_500000= "14";
        public static final String INCOME_500000_750000= "4";
        public static final String INCOME_750000_1MILLION= "15";
        public static final String INCOME_1MILLION_5MILLION= "5";
        public static final String INCOME_5MILLION_10MILLION= "6";
        public static final String INCOME_10MILLION_50MILLION= "7";
        public static final String INCOME_50MILLION_100MILLION= "8";
        public static final String INCOME_OVER_100MILLION= "9";
        public static final String INCOME_PREFER_NOT_TO_DISCLOSE= "11";
        public static final String INCOME_AN_HEIR_TO_A_LARGE_FORTUNE= "12";
        public static final String INCOME_NET_ASSETS_ARE_1_MILLION= "13";

        public boolean isAverage(String value){
            // Null and empty values give false before any comparison.
            if (TextUtils.isEmpty(value)){
                return false;
            }

            // "10" is the average key. No named constant here holds it.
            if ("10".equals(value)){
                return true;
            }
            return false;
        }

        public boolean isNotToDisclose(String value){
            if (TextUtils.isEmpty(value)){
                return false;
            }

            // This literal has the same value as INCOME_PREFER_NOT_TO_DISCLOSE.
            if ("11".equals(value)){
                return true;
            }
            return false;
        }

        public boolean isAnHeir(String value){
            if (TextUtils.isEmpty(value)){
                return false;
            }

            // This literal has the same value as INCOME_AN_HEIR_TO_A_LARGE_FORTUNE.
            if ("12".equals(value)){
                return true;
            }
            return false;
        }

        public boolean isNetAssests(String value){
            if (TextUtils.isEmpty(value)){
                return false;
            }

            // This literal has the same value as INCOME_NET_ASSETS_ARE_1_MILLION.
            if ("13".equals(value)){
                return true;
            }
            return false;
        }
    }

    public MustacheIncome getIncome() {
        if (income == null) {
            income = new MustacheIncome();
            income.init(mContext);
        }
        return income;
    }

    @BindMustacheByName(dataPath = "filter_income.mustache")
    public class MustacheFilterIncome extends MustacheBase {
    }

    public MustacheFilterIncome getFilterIncome() {
        if (filterIncome == null) {
            filterIncome = new MustacheFilterIncome();
            filterIncome.init(mContext);
            // The same init-then-flag order as the other filter getters, with false.
            filterIncome.setFilterNormalKey(false);
        }
        return filterIncome;
    }

    @BindMustacheByName(dataPath = "language.mustache")
    public class MustacheLanguage extends MustacheBase {


            /**
             * The string is read from App resources once, when the object is built. Because the
             * manager caches this object, later resource changes do not reach it.
             */
            private String languagesUnit = App.getInstance().getApplicationContext().getResources().getString(R.string.label_languages);

            @Override public String getMustacheData(Integer integer, String delims, String rightString) {
                // Collapses a multi-language selection into a count.
                String mustacheDataAll = super.getMustacheData(integer, delims, rightString);
                String returnString;
                if (!TextUtils.isEmpty(mustacheDataAll)) {
                    // Splits on delims as a regular expression. Two or more pieces give the count,
                    // a space and the unit label. For example, two pieces give "2 " followed by
                    // languagesUnit.
                    int leng = mustacheDataAll.split(delims).length;
                    if (leng > 1) {
                        returnString = leng + " " + languagesUnit;
                    } else {
                        returnString = mustacheDataAll;
                    }
                } else {
                    returnString = mustacheDataAll;
                }
                return returnString;
            }


        public String getAllMustacheDataSingleLine(Integer key, String row, String defaultValue) {
            // Works like the other single-line helpers: a null key returns defaultValue, line
            // breaks are removed, separators become commas, and the last two characters go when
            // the result ends with a comma.
            String dataStr = defaultValue;
            if (key == null) {
                return dataStr;
            }

            // Goes to the base class so the count override does not apply.
            dataStr = super.getMustacheData(key, row, defaultValue);

            if (!TextUtils.isEmpty(dataStr)) {
                dataStr = dataStr.replace("" + "\n", "");
                dataStr = dataStr.replace(row + "", ",");

                if (dataStr.endsWith(",")) {
                    int last = dataStr.length() - 2;
                    dataStr = dataStr.substring(0, last);
                }

            }
            return dataStr;
        }

        public String getMustacheDataStrAll(Integer key, String row, String defaultString) {
            // Returns the full base class text, skipping the count override.
            return super.getMustacheData(key,row,defaultString);
        }


        public boolean isBlank(String value){
            // For language, the blank key is "0".
            if ("0".equals(value)){
                return true;
            }
            return false;
        }

    }

    public MustacheLanguage getLanguage() {
        if (language == null) {
            language = new MustacheLanguage();
            language.init(mContext);
        }
        return language;
    }

    @BindMustacheByName(dataPath = "looking_for.mustache")
    public class MustacheLookingFor extends MustacheBase {
    }

    public MustacheLookingFor getLookingFor() {
        if (lookingFor == null) {
            lookingFor = new MustacheLookingFor();
            lookingFor.init(mContext);
        }
        return lookingFor;
    }

    @BindMustacheByName(dataPath = "net_worth.mustache")
    public class MustacheNetWorth extends MustacheBase {

        public boolean isPreferNotToDisclose(String key){
            // The empty check and the exact match on "1" both keep null from throwing, and null
            // gives false.
            if(!TextUtils.isEmpty(key) && "1".equals(key)){
                return true;
            }
            return false;
        }
    }

    public MustacheNetWorth getNetWorth() {
        if (netWorth == null) {
            netWorth = new MustacheNetWorth();
            netWorth.init(mContext);
        }
        return netWorth;
    }

    @BindMustacheByName(dataPath = "have_pets.mustache")
    public class MustacheHavePets extends MustacheBase {
        public boolean isNo(String key){
            // Pet-status keys: "1", "4", "8", "16", "32", "64" and "128", each checked for
            // non-empty input and then matched exactly.
            if(!TextUtils.isEmpty(key) && "1".equals(key)){
                return true;
            }
            return false;
        }

        public boolean isNoButWant(String key){
            if(!TextUtils.isEmpty(key) && "4".equals(key)){
                return true;
            }
            return false;
        }

        public boolean isNoAndDontWant(String key){
            if(!TextUtils.isEmpty(key) && "8".equals(key)){
                return true;
            }
            return false;
        }

        public boolean isNoAllergic(String key){
            if(!TextUtils.isEmpty(key) && "16".equals(key)){
                return true;
            }
            return false;
        }

        public boolean isHaveOne(String key){
            if(!TextUtils.isEmpty(key) && "32".equals(key)){
                return true;
            }
            return false;
        }

        public boolean isHaveFew(String key){
            if(!TextUtils.isEmpty(key) && "64".equals(key)){
                return true;
            }
            return false;
        }

        public boolean isYesWantMore(String key){
            if(!TextUtils.isEmpty(key) && "128".equals(key)){
                return true;
            }
            return false;
        }
        public boolean isBlank(String key){
            // The blank key is "256". This check has no empty test, but a null key still gives
            // false because the constant is on the left of equals.
            if("256".equals(key)){
                return true;
            }
            return false;
        }
    }

    public MustacheHavePets getHavePets() {
        if (havePets == null) {
            havePets = new MustacheHavePets();
            havePets.init(mContext);
        }
        return havePets;
    }

    @BindMustacheByName(dataPath = "occupation.mustache")
    public class MustacheOccupation extends MustacheBase {
        public boolean isOther(String value){

            // Occupation keys are exact matches: Other is "16384", student "4", model "8388608",
            // retired "1024", self-employed "65536", teacher "32" and blank "1048576".
            if ("16384".equals(value)){
                return true;
            }
            return false;
        }

        public boolean isStudent(String value){
            if ("4".equals(value)){
                return true;
            }
            return false;
        }

        public boolean isModel(String value){
            if ("8388608".equals(value)){
                return true;
            }
            return false;
        }

        public boolean isRetired(String value){
            if ("1024".equals(value)){
                return true;
            }
            return false;
        }

        public boolean isSelfEmployed(String value){
            if ("65536".equals(value)){
                return true;
            }
            return false;
        }

        public boolean isTeacher(String value){
            if ("32".equals(value)){
                return true;
            }
            return false;
        }

        public boolean isBlank(String value){
            if ("1048576".equals(value)){
                return true;
            }
            return false;
        }
    }

    public MustacheOccupation getOccupation() {
        if (occupation == null) {
            occupation = new MustacheOccupation();
            occupation.init(mContext);
        }
        return occupation;
    }

    @BindMustacheByName(dataPath = "on_offline.mustache")
    public class MustacheOnOffline extends MustacheBase {
        /**
         * Keys for the two presence states: "1" online and "2" offline.
         */
        public static final String ONLINE = "1";
        public static final String OFFLINE = "2";
    }

    public MustacheOnOffline getOnOffline() {
        if (onOffline == null) {
            onOffline = new MustacheOnOffline();
            onOffline.init(mContext);
        }
        return onOffline;
    }

    @BindMustacheByName(dataPath = "personality.mustache")
    public class MustachePersonality extends MustacheBase {

        public boolean isBlank(String value){
            // For personality, the blank key is "0".
            if ("0".equals(value)){
                return true;
            }
            return false;
        }
    }

    public MustachePersonality getPersonality() {
        if (personality == null) {
            personality = new MustachePersonality();
            personality.init(mContext);
        }
        return personality;
    }

    @BindMustacheByName(dataPath = "political.mustache")
    public class MustachePolitical extends MustacheBase {
        public boolean isOther(String value){

            // For political views, Other is "32" and blank is "0".
            if ("32".equals(value)){
                return true;
            }
            return false;
        }

        /**
         * 是否是空白，比如在搜索或者search 里面是不需要的
         * @param value
         * @return
         */
        public boolean isBlank(String value){
            if ("0".equals(value)){
                return true;
            }
            return false;
        }
    }

    public MustachePolitical getPolitical() {
        if (political == null) {
            political = new MustachePolitical();
            political.init(mContext);
        }
        return political;
    }

    @BindMustacheByName(dataPath = "relationship_status.mustache")
    public class MustacheRelationshipStatus extends MustacheBase {

        /**
         * 是否是空白，比如在搜索或者search 里面是不需要的
         * @param value
         * @return
         */
        public boolean isBlank(String value){
            // For relationship status, the blank key is "64".
            if ("64".equals(value)){
                return true;
            }
            return false;
        }

    }

    public MustacheRelationshipStatus getRelationshipStatus() {
        if (relationshipStatus == null) {
            relationshipStatus = new MustacheRelationshipStatus();
            relationshipStatus.init(mContext);
        }
        return relationshipStatus;
    }

    @BindMustacheByName(dataPath = "religion.mustache")
    public class MustacheReligion extends MustacheBase {
        public boolean isOther(String value){
            // For religion, Other is "512" and blank is "16384".
            if ("512".equals(value)){
                return true;
            }
            return false;
        }

        /**
         * 是否是空白，比如在搜索或者search 里面是不需要的
         * @param value
         * @return
         */
        public boolean isBlank(String value){
            if ("16384".equals(value)){
                return true;
            }
            return false;
        }
    }

    public MustacheReligion getReligion() {
        if (religion == null) {
            religion = new MustacheReligion();
            religion.init(mContext);
        }
        return religion;
    }

    @BindMustacheByName(dataPath = "smoking.mustache")
    public class MustacheSmoking extends MustacheBase {
        public boolean isTryToQuit(String key){
            // The smoking keys are "1", "2", "4" and "16" for the four states, and "64" for blank.
            // Each check is an exact string match.
            if ("16".equals(key)){
                return true;
            }
            return  false;
        }


        public boolean isDontSmoke(String key){
            if ("1".equals(key)){
                return true;
            }
            return  false;
        }

        public boolean isSmokeSocially(String key){
            if ("2".equals(key)){
                return true;
            }
            return  false;
        }

        public boolean isSmokeRegularly(String key){
            if ("4".equals(key)){
                return true;
            }
            return  false;
        }

        public boolean isBlank(String key){
            if ("64".equals(key)){
                return true;
            }
            return  false;
        }
    }

    public MustacheSmoking getSmoking() {
        if (smoking == null) {
            smoking = new MustacheSmoking();
            smoking.init(mContext);
        }
        return smoking;
    }

    @BindMustacheByName(dataPath = "smoking_filter.mustache")
    public class MustacheFilterSmoking extends MustacheBase {
    }

    public MustacheFilterSmoking getFilterSmoking() {
        if (filterSmoking == null) {
            filterSmoking = new MustacheFilterSmoking();
            filterSmoking.init(mContext);
            // The same init-then-flag order as the other filter getters, with false.
            filterSmoking.setFilterNormalKey(false);
        }
        return filterSmoking;
    }

    @BindMustacheByName(dataPath = "want_children.mustache")
    public class MustacheWantChildren extends MustacheBase {

        public boolean isUndecided(String key){
            // Keys for wanting children: "1" undecided, "2" yes, "4" no, "16" for the partner case
            // and "8" blank.
            if ("1".equals(key)){
                return true;
            }
            return  false;
        }

        public boolean isYes(String key){
            if ("2".equals(key)){
                return true;
            }
            return  false;
        }


        public boolean isNo(String key){
            if ("4".equals(key)){
                return true;
            }
            return  false;
        }

        public boolean isNoButParerHave(String key){
            if ("16".equals(key)){
                return true;
            }
            return  false;
        }

        public boolean isBlank(String key){
            if ("8".equals(key)){
                return true;
            }
            return  false;
        }

    }

    public MustacheWantChildren getWantChildren() {
        if (wantChildren == null) {
            wantChildren = new MustacheWantChildren();
            wantChildren.init(mContext);
        }
        return wantChildren;
    }

    @BindMustacheByName(dataPath = "weight.mustache")
    public class MustacheWeight extends MustacheBase {
    }

    public MustacheWeight getWeight() {
        if (weight == null) {
            weight = new MustacheWeight();
            weight.init(mContext);
        }
        return weight;
    }

    @BindMustacheByName(dataPath = "wink.mustache")
    public class MustacheWink extends MustacheBase {
    }

    public MustacheWink getWink() {
        if (wink == null) {
            wink = new MustacheWink();
            wink.init(mContext);
        }
        return wink;
    }

    @BindMustacheByName(dataPath = "wink_special.mustache")
    public class MustacheWinkSpecial extends MustacheBase {
        /**
         * Fixed wink message keys for the photo, question and income cases.
         */
        public static final String WINK_MSG_FOR_PHOTO_VERIFY = "105";
        public static final String WINK_MSG_FOR_QUESTION = "108";
        public static final String WINK_MSG_FOR_INCOME_VERIFY = "109";
    }

    public MustacheWinkSpecial getWinkSpecial() {
        if (winkSpecial == null) {
            winkSpecial = new MustacheWinkSpecial();
            winkSpecial.init(mContext);
        }
        return winkSpecial;
    }

    @BindMustacheByName(dataPath = "last_online.mustache")
    public class MustacheLastOnline extends MustacheBase {
    }

    public MustacheLastOnline getLastOnline() {
        if (lastOnline == null) {
            lastOnline = new MustacheLastOnline();
            lastOnline.init(mContext);
        }
        return lastOnline;
    }

    @BindMustacheByName(dataPath = "feedback_option.mustache")
    public class MustacheFeedbackOption extends MustacheBase {
    }

    public MustacheFeedbackOption getFeedbackOption() {
        if (feedbackOption == null) {
            feedbackOption = new MustacheFeedbackOption();
            feedbackOption.init(mContext);
        }
        return feedbackOption;
    }
}
