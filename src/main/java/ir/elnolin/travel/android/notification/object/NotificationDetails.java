/*
 * Holds one received notification: its id, read flag, texts, topic name and Unix timestamp, and
 * implements Serializable. getOfficialTopicType maps the stored topic name back to a TopicType
 * label, and getDate formats the timestamp as a Persian-calendar date through a supplied
 * MBDateTool.
 */
package ir.elnolin.travel.android.notification.object;

import android.content.Context;

import ir.elnolin.travel.android.ui.component.date.MBDateTool;

import java.io.Serializable;

public class NotificationDetails implements Serializable {
    private boolean mIsRead;
    private String mId;
    private String mTitle;
    private String mSubtitle;
    private String mBody;
    private String mTopic;
    private long mDateTimeStamp;

    /**
     * Text fields start as empty strings rather than null, so getters return "" until a setter
     * runs, and the timestamp starts at 0.
     */
    public NotificationDetails(String id)
    {
        mId = id;
        mTitle = "";
        mDateTimeStamp = 0;
        mSubtitle = "";
        mBody = "";
        mTopic = "";
        mIsRead = false;
    }

    public boolean isRead()
    {
        return mIsRead;
    }

    public String getSubtitle()
    {
        return mSubtitle;
    }

    public String getBody()
    {
        return mBody;
    }

    public String getTitle()
    {
        return mTitle;
    }

    public long getDateTimeStamp() {
        return mDateTimeStamp;
    }

    public String getTopic()
    {
        return mTopic;
    }

    /**
     * The stored topic must equal a TopicType wire name exactly, such as "local_flight"; an
     * unknown or null topic makes getTopicByName return null, which becomes "".
     */
    public String getOfficialTopicType(Context context)
    {
        TopicInfo.TopicType topicType = TopicInfo.TopicType.getTopicByName(mTopic);

        if (topicType == null)
            return "";

        return topicType.getLocalizedString(context);
    }

    /**
     * Passes the stored timestamp to fromUnixTime with the Persian calendar and formats it with
     * fixed getFullDate flags.
     */
    public String getDate(MBDateTool dateTool)
    {
        return dateTool.fromUnixTime(mDateTimeStamp, MBDateTool.EDateCalendar.PERSIAN, true).getFullDate(dateTool, false, true, true, true, false);
    }

    public String getId()
    {
        return mId;
    }

    public void setRead(boolean read)
    {
        mIsRead = read;
    }

    public void setBody(String body)
    {
        mBody = body;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setDateTimeStamp(long dateTimeStamp) {
        mDateTimeStamp = dateTimeStamp;
    }

    public void setTopic(String topic)
    {
        mTopic = topic;
    }

    public void setSubtitle(String subtitle)
    {
        mSubtitle = subtitle;
    }

    public void setTitle(String title)
    {
        mTitle = title;
    }
}
