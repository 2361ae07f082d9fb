/*
 * Keeps a fixed, ordered list of notification topics and turns the user's choices for them into
 * subscription ids, topic pairs and Android notification channels. The constructor builds the
 * topic list and, on Android O and later, registers one channel per id from getChannels. At that
 * point no preferences have been loaded, so every topic still has its defaults. loadAll and
 * saveAll pass the shared context to each topic's own preference file. getViewType maps a list
 * position to a row layout number.
 */
package ir.elnolin.travel.android.notification.object;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Pair;

import ir.elnolin.travel.android.blackswan.R;

import java.util.ArrayList;
import java.util.Locale;

public class NotificationChannels
{
    /**
     * Order is set by the constructor and is the position order used by getViewType; TOUR exists
     * as a TopicType but is not added here.
     */
    private ArrayList<TopicInfo> topics;
    private Context context;

    public NotificationChannels(Context context)
    {
        this.context = context;

        topics = new ArrayList<>();
        // Second argument is alwaysOn (only SYSTEM sets it) and third is expandable (flight,
        // hotel, train, bus and insurance topics), which allows sub-topic filters.
        topics.add(new TopicInfo(TopicInfo.TopicType.GENERAL, false, false));
        topics.add(new TopicInfo(TopicInfo.TopicType.SYSTEM, true, false));
        topics.add(new TopicInfo(TopicInfo.TopicType.PACKAGE_LOCAL, false, false));
        topics.add(new TopicInfo(TopicInfo.TopicType.PACKAGE_INT, false, false));
        topics.add(new TopicInfo(TopicInfo.TopicType.FLIGHT_LOCAL, false, true));
        topics.add(new TopicInfo(TopicInfo.TopicType.FLIGHT_INT, false, true));
        topics.add(new TopicInfo(TopicInfo.TopicType.HOTEL_LOCAL, false, true));
        topics.add(new TopicInfo(TopicInfo.TopicType.HOTEL_INT, false, true));
        topics.add(new TopicInfo(TopicInfo.TopicType.TRAIN_LOCAL, false, true));
        topics.add(new TopicInfo(TopicInfo.TopicType.BUS_LOCAL, false, true));
        topics.add(new TopicInfo(TopicInfo.TopicType.INSURANCE_INT, false, true));

        // Notification channels exist only from Android O, so on older versions no channel is
        // created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Each topic is at its constructor defaults here (enabled, all sub-topics), so each
            // yields exactly one channel id equal to its topic name.
            ArrayList<Pair<String, String>> channels = getChannels();

            for (Pair<String, String> channel : channels) {
                // The channel id is the lowercased topic id and the visible name is the topic's
                // localized label; every channel uses high importance, lights, vibration and
                // private lock-screen visibility.
                NotificationChannel notificationChannel = new NotificationChannel(channel.first, channel.second, NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableLights(true);
                notificationChannel.enableVibration(true);
                notificationChannel.setLightColor(Color.GREEN);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    public void loadAll()
    {
        for (int i = 0; i < topics.size(); i++)
            topics.get(i).loadPreferences(context);
    }

    public void saveAll()
    {
        for (int i = 0; i < topics.size(); i++)
            topics.get(i).savePreferences(context);
    }

    public ArrayList<TopicInfo> getTopics()
    {
        return topics;
    }

    public int getTopicCount()
    {
        return topics.size();
    }

    /**
     * Out-of-range or always-on gives 0, and disabled or non-expandable gives 1. All sub-topics
     * gives 2, and otherwise 3 plus the sub-topic count, e.g. an enabled flight topic with 2
     * sub-topics gives 2 + 2 + 1 = 5.
     */
    public int getViewType(int position)
    {
        if (position < 0 || position >= topics.size())
            return 0;

        TopicInfo topic = topics.get(position);

        if (topic.isAlwaysOn())
            return 0;
        else if (!topic.isEnabled() || !topic.isExpandable())
            return 1;
        else if (topic.isAllSubTopics())
            return 2;
        else
            return 2 + topic.getSubTopics().size() + 1;
    }

    /**
     * Each id becomes provider code, "android" and the lowercased topic id joined by literal
     * percent signs ("%%" in the format), e.g. "local_flight%thr" becomes "<provider
     * code>%android%local_flight%thr".
     */
    public ArrayList<String> getTopicIds()
    {
        ArrayList<String> result = new ArrayList<>();

        for (int i = 0; i < topics.size(); i++)
        {
            ArrayList<String> topicIds = topics.get(i).getTopicIds();

            for (String topicId : topicIds) {
                result.add(String.format(Locale.ENGLISH, "%s%%%s%%%s",
                        context.getString(R.string.provider_code), "android", topicId.toLowerCase(Locale.ENGLISH)));
            }
        }

        return result;
    }

    /**
     * Concatenates the (topic, sub-topic) pairs of all topics in list order; disabled topics
     * contribute nothing.
     */
    public ArrayList<Pair<String, String>> getTopicPairs()
    {
        ArrayList<Pair<String, String>> result = new ArrayList<>();

        for (int i = 0; i < topics.size(); i++)
        {
            ArrayList<Pair<String, String>> topicPairs = topics.get(i).getTopicPairs();

            for (Pair<String, String> topicPair : topicPairs)
                result.add(topicPair);
        }

        return result;
    }

    /**
     * Sub-topic ids share their parent's localized label, so two flight filters produce two
     * channels with the same visible name but different ids.
     */
    public ArrayList<Pair<String, String>> getChannels()
    {
        ArrayList<Pair<String, String>> result = new ArrayList<>();

        for (int i = 0; i < topics.size(); i++)
        {
            ArrayList<String> topicIds = topics.get(i).getTopicIds();

            for (String topicId : topicIds) {
                result.add(Pair.create(topicId.toLowerCase(), topics.get(i).getTopicType().getLocalizedString(context)));
            }
        }

        return result;
    }
}
