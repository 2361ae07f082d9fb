/*
 * Describes one notification topic: its type, fixed flags, the user's enabled and all-sub-topics
 * choices, and optional sub-topic filters. getTopicIds and getTopicPairs turn that state into
 * subscription ids or (topic, sub-topic) pairs, following the same selection rules.
 * loadPreferences and savePreferences store the user state in a SharedPreferences file named after
 * the topic's wire name, with each sub-topic kept under index-numbered keys. Static saveToken and
 * getToken keep a single token in a separate preference file.
 */
package ir.elnolin.travel.android.notification.object;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import ir.elnolin.travel.android.blackswan.R;

import java.util.ArrayList;
import java.util.Locale;

public class TopicInfo {
    /**
     * alwaysOn and expandable are fixed at construction; enabled, allSubTopics and subTopics are
     * user state that is persisted.
     */
    private TopicType topicType;
    private boolean alwaysOn;
    private boolean expandable;
    private boolean enabled;
    private boolean allSubTopics;
    private ArrayList<SubTopic> subTopics;

    /**
     * Each constant carries a wire name that toString returns; it is used for id building, lookup
     * by name and preference file names.
     */
    public enum TopicType {
        FLIGHT_LOCAL("local_flight"),
        FLIGHT_INT("int_flight"),
        HOTEL_LOCAL("local_hotel"),
        HOTEL_INT("int_hotel"),
        TRAIN_LOCAL("local_train"),
        BUS_LOCAL("local_bus"),
        INSURANCE_INT("int_insurance"),
        TOUR("local_tour"),
        GENERAL("general"),
        PACKAGE_LOCAL("local_package"),
        PACKAGE_INT("int_package"),
        SYSTEM("system");

        private String topicName = "";

        TopicType(String topicName)
        {
            this.topicName = topicName;
        }

        /**
         * The switch has a case for every constant, so resId stays -1 and an empty label is
         * returned only for a constant added without a case.
         */
        public String getLocalizedString(Context context)
        {
            int resId = -1;

            switch (this)
            {
                case TOUR:
                    resId = R.string.notifications_tour;
                    break;
                case FLIGHT_INT:
                    resId = R.string.notifications_flight_int;
                    break;
                case FLIGHT_LOCAL:
                    resId = R.string.notifications_flight_local;
                    break;
                case HOTEL_INT:
                    resId = R.string.notifications_hotel_int;
                    break;
                case HOTEL_LOCAL:
                    resId = R.string.notifications_hotel_local;
                    break;
                case INSURANCE_INT:
                    resId = R.string.notifications_insurance_int;
                    break;
                case TRAIN_LOCAL:
                    resId = R.string.notifications_train_local;
                    break;
                case BUS_LOCAL:
                    resId = R.string.notifications_bus_local;
                    break;
                case GENERAL:
                    resId = R.string.notifications_general;
                    break;
                case PACKAGE_LOCAL:
                    resId = R.string.notifications_package_local;
                    break;
                case PACKAGE_INT:
                    resId = R.string.notifications_package_int;
                    break;
                case SYSTEM:
                    resId = R.string.notifications_system;
                    break;
            }

            if (resId == -1)
                return "";
            else
                return context.getString(resId);
        }

        /**
         * Linear, case-sensitive scan of the wire names; null input or an unknown name returns
         * null.
         */
        public static TopicType getTopicByName(String topicName)
        {
            for (TopicType value : TopicType.values()) {
                if (value.topicName.equals(topicName))
                    return value;
            }

            return null;
        }

        /**
         * Returns the wire name, not the constant name. Changing a wire name changes subscription
         * ids and leaves that topic's saved preference file unread.
         */
        @Override
        public String toString()
        {
            return topicName;
        }
    }

    /**
     * SRC_OR_DST builds a sub-topic id from srcCode alone, while PATH joins srcCode and dstCode
     * with "_". Types are persisted by ordinal, so reordering constants changes what saved entries
     * load as.
     */
    public enum SubTopicType
    {
        SRC_OR_DST,
        PATH
    }

    /**
     * Only the codes feed into ids; the names are stored and persisted alongside them.
     */
    public static class SubTopic
    {
        private SubTopicType type;
        private String srcCode;
        private String srcName;
        private String dstCode;
        private String dstName;

        /**
         * Codes start empty, so a sub-topic added without codes yields ids such as "local_flight%"
         * for SRC_OR_DST.
         */
        public SubTopic(SubTopicType type)
        {
            this.type = type;
            srcCode = "";
            dstCode = "";
            srcName = "";
            dstName = "";
        }

        public SubTopicType getType()
        {
            return type;
        }

        public String getSrcCode() {
            return srcCode;
        }

        public void setSrcCode(String srcCode) {
            this.srcCode = srcCode;
        }

        public String getSrcName() {
            return srcName;
        }

        public void setSrcName(String srcName) {
            this.srcName = srcName;
        }

        public String getDstCode() {
            return dstCode;
        }

        public void setDstCode(String dstCode) {
            this.dstCode = dstCode;
        }

        public String getDstName() {
            return dstName;
        }

        public void setDstName(String dstName) {
            this.dstName = dstName;
        }
    }

    /**
     * Token keys use PREFERENCE_NAME. Per-topic files use TOPICS_PREFERENCE_FORMAT, e.g.
     * "topicsPreference--local_flight". Sub-topic keys insert the list index, e.g.
     * "subTopicSrcCode--0".
     */
    public static String PREFERENCE_NAME = "firTokenPreference";
    public static String TOKEN_KEY = "token";
    public static String TOPICS_PREFERENCE_FORMAT = "topicsPreference--%s";
    public static String ENABLED_KEY = "enabled";
    public static String ALL_SUB_TOPICS_KEY = "allSubTopics";
    public static String SUB_TOPICS_COUNT_KEY = "subTopicsCount";
    public static String SUB_TOPIC_TYPE_FORMAT = "subTopicType--%d";
    public static String SUB_TOPIC_SRC_CODE_FORMAT = "subTopicSrcCode--%d";
    public static String SUB_TOPIC_SRC_NAME_FORMAT = "subTopicSrcName--%d";
    public static String SUB_TOPIC_DST_CODE_FORMAT = "subTopicDstCode--%d";
    public static String SUB_TOPIC_DST_NAME_FORMAT = "subTopicDstName--%d";

    /**
     * enabled and allSubTopics start true with no sub-topics, matching the defaults
     * loadPreferences uses when keys are absent.
     */
    public TopicInfo(TopicType topicType, boolean alwaysOn, boolean expandable)
    {
        this.topicType = topicType;
        this.alwaysOn = alwaysOn;
        this.expandable = expandable;

        enabled = true;
        allSubTopics = true;
        subTopics = new ArrayList<>();
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk asynchronously.
     */
    public static void saveToken(Context context, String token)
    {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(TOKEN_KEY, token);
        editor.apply();
    }

    /**
     * Returns "" when no token has been saved.
     */
    public static String getToken(Context context)
    {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getString(TOKEN_KEY, "");
    }

    public boolean isAlwaysOn() {
        return alwaysOn;
    }

    public boolean isExpandable() {
        return expandable;
    }

    public TopicType getTopicType() {
        return topicType;
    }

    /**
     * Empty when neither alwaysOn nor enabled holds. If the topic is not expandable or covers all
     * sub-topics, the list is the single topic name. Otherwise each sub-topic adds "name%sub",
     * e.g. FLIGHT_LOCAL with a PATH sub-topic THR to MHD gives "local_flight%THR_MHD". With
     * allSubTopics false and no sub-topics, an enabled expandable topic yields an empty list. Case
     * is kept here; callers lowercase.
     */
    public ArrayList<String> getTopicIds()
    {
        ArrayList<String> topicIds = new ArrayList<>();

        if (alwaysOn || enabled)
        {
            String topicId = topicType.toString();

            if (expandable && !allSubTopics)
            {
                for (int i = 0; i < subTopics.size(); i++)
                {
                    SubTopic subTopic = subTopics.get(i);

                    String subTopicId;
                    if (subTopic.type == SubTopicType.SRC_OR_DST)
                        subTopicId = subTopic.srcCode;
                    else
                        subTopicId = String.format(Locale.ENGLISH, "%s_%s", subTopic.srcCode,
                                subTopic.dstCode);

                    topicIds.add(String.format(Locale.ENGLISH, "%s%%%s", topicId, subTopicId));
                }
            }
            else
                topicIds.add(topicId);
        }

        return topicIds;
    }

    /**
     * Follows the same selection as getTopicIds but returns lowercased (topic, sub-topic) pairs,
     * with "" as the second value when the whole topic is chosen.
     */
    public ArrayList<Pair<String, String>> getTopicPairs()
    {
        ArrayList<Pair<String, String>> topicPairs = new ArrayList<>();

        if (alwaysOn || enabled)
        {
            String topicId = topicType.toString().toLowerCase();

            if (expandable && !allSubTopics)
            {
                for (int i = 0; i < subTopics.size(); i++)
                {
                    SubTopic subTopic = subTopics.get(i);

                    String subTopicId;
                    if (subTopic.type == SubTopicType.SRC_OR_DST)
                        subTopicId = subTopic.srcCode;
                    else
                        subTopicId = String.format(Locale.ENGLISH, "%s_%s", subTopic.srcCode,
                                        subTopic.dstCode);

                    subTopicId = subTopicId.toLowerCase(Locale.ENGLISH);

                    topicPairs.add(Pair.create(topicId, subTopicId));
                }
            }
            else
                topicPairs.add(Pair.create(topicId, ""));
        }

        return topicPairs;
    }

    /**
     * Returns the live list, so callers' edits change the generated ids and the count getViewType
     * uses.
     */
    public ArrayList<SubTopic> getSubTopics() {
        return subTopics;
    }

    /**
     * Replaces subTopics with a new list, so a list obtained earlier from getSubTopics no longer
     * reflects this topic. Only indices below the stored count are read; missing keys fall back to
     * empty strings and SRC_OR_DST. The stored type ordinal must lie within SubTopicType.values().
     */
    public void loadPreferences(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences(String.format(Locale.ENGLISH, TopicInfo.TOPICS_PREFERENCE_FORMAT, topicType.toString()), Context.MODE_PRIVATE);
        enabled = preferences.getBoolean(ENABLED_KEY, true);
        allSubTopics = preferences.getBoolean(ALL_SUB_TOPICS_KEY, true);

        subTopics = new ArrayList<>();
        int subTopicsCount = preferences.getInt(SUB_TOPICS_COUNT_KEY, 0);
        for (int i = 0; i < subTopicsCount; i++)
        {
            SubTopicType type = SubTopicType.values()[preferences.getInt(String.format(Locale.ENGLISH, SUB_TOPIC_TYPE_FORMAT, i), SubTopicType.SRC_OR_DST.ordinal())];
            String subTopicSrcCode = preferences.getString(String.format(Locale.ENGLISH, SUB_TOPIC_SRC_CODE_FORMAT, i), "");
            String subTopicSrcName = preferences.getString(String.format(Locale.ENGLISH, SUB_TOPIC_SRC_NAME_FORMAT, i), "");
            String subTopicDstCode = preferences.getString(String.format(Locale.ENGLISH, SUB_TOPIC_DST_CODE_FORMAT, i), "");
            String subTopicDstName = preferences.getString(String.format(Locale.ENGLISH, SUB_TOPIC_DST_NAME_FORMAT, i), "");

            SubTopic subTopic = new SubTopic(type);
            subTopic.setSrcCode(subTopicSrcCode);
            subTopic.setSrcName(subTopicSrcName);
            subTopic.setDstCode(subTopicDstCode);
            subTopic.setDstName(subTopicDstName);

            subTopics.add(subTopic);
        }
    }

    /**
     * Writes the count and indices 0 to n-1 only. Keys left from an earlier, longer save stay in
     * the file but are never read, because loading stops at the stored count.
     */
    public void savePreferences(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences(String.format(Locale.ENGLISH, TopicInfo.TOPICS_PREFERENCE_FORMAT, topicType.toString()), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(ENABLED_KEY, enabled);
        editor.putBoolean(ALL_SUB_TOPICS_KEY, allSubTopics);

        editor.putInt(SUB_TOPICS_COUNT_KEY, subTopics.size());
        for (int i = 0; i < subTopics.size(); i++)
        {
            SubTopic subTopic = subTopics.get(i);
            editor.putInt(String.format(Locale.ENGLISH, SUB_TOPIC_TYPE_FORMAT, i), subTopic.type.ordinal());

            editor.putString(String.format(Locale.ENGLISH, SUB_TOPIC_SRC_CODE_FORMAT, i), subTopic.srcCode);
            editor.putString(String.format(Locale.ENGLISH, SUB_TOPIC_SRC_NAME_FORMAT, i), subTopic.srcName);
            editor.putString(String.format(Locale.ENGLISH, SUB_TOPIC_DST_CODE_FORMAT, i), subTopic.dstCode);
            editor.putString(String.format(Locale.ENGLISH, SUB_TOPIC_DST_NAME_FORMAT, i), subTopic.dstName);
        }

        editor.apply();
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public boolean isAllSubTopics()
    {
        return allSubTopics;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public void setAllSubTopics(boolean allSubTopics)
    {
        this.allSubTopics = allSubTopics;
    }

    /**
     * Changes to sub-topics reach storage only on the next savePreferences.
     */
    public void addSubTopic(SubTopic subTopic)
    {
        subTopics.add(subTopic);
    }

    /**
     * An out-of-range index is ignored rather than throwing.
     */
    public void removeSubTopic(int i)
    {
        if (i >= 0 && i < subTopics.size())
            subTopics.remove(i);
    }
}
