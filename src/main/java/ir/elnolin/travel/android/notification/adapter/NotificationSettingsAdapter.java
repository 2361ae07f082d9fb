/*
 * Presents editable notification settings as one flat RecyclerView list built from a
 * NotificationChannels store loaded once in the constructor. Each topic, or category, contributes
 * a header row followed by rowCounts[category] further rows. resolvePosition maps a flat position
 * back to a category and row, and getItemViewType turns that into one of five row kinds: header,
 * on/off switch, one-city filter, two-city path filter, or add-filter buttons. Row callbacks edit
 * the in-memory store and call refreshAfterChange to recount and redraw. City choices start
 * through NotificationSettingsActivity.startSearch, updateCityFilter writes a chosen city into a
 * filter, and prunedStore drops unfinished filters and saves.
 */
package ir.elnolin.travel.android.notification.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.flight.object.City;
import ir.elnolin.travel.android.notification.NotificationSettingsActivity;
import ir.elnolin.travel.android.notification.object.NotificationChannels;
import ir.elnolin.travel.android.notification.object.TopicInfo;
import ir.elnolin.travel.android.ui.UiUtils;

public class NotificationSettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Loaded once; every row callback mutates it in place, and nothing reaches storage until
     * prunedStore calls saveAll.
     */
    private NotificationChannels topicStore;
    private NotificationSettingsActivity activity;
    private Context context;

    /**
     * Cached by rebuildRowCounts: rowCounts[i] is the number of non-header rows of category i, and
     * itemCount the total including one header per category. Both must be rebuilt whenever the
     * store changes shape.
     */
    private int itemCount;
    private int[] rowCounts;

    public NotificationSettingsAdapter(NotificationSettingsActivity activity) {
        this.context = activity;
        this.activity = activity;
        topicStore = new NotificationChannels(context);
        topicStore.loadAll();
        rebuildRowCounts();
    }

    // Returned Pair:
    // - Boolean: true for header, false otherwise.
    // - Pair<Integer, Integer>
    //    - First Integer: Category
    //    - Second Integer: Row index within category, starting from 0.
    //                      This will be -1 for headers.
    private Pair<Boolean, Pair<Integer, Integer>> resolvePosition(int position) {
        // runningIndex is the flat position of category i's header. With rowCounts {3,2}, headers
        // sit at 0 and 4. Position 2 first falls below runningIndex at i=1, where it is 4, giving
        // category 0, row 3-(4-2)=1.
        int runningIndex = 0;
        for (int i = 0; i < rowCounts.length; i++) {
            if (position == runningIndex)
                return Pair.create(true, Pair.create(i, -1));
            else if (position < runningIndex)
                return Pair.create(false, Pair.create(i - 1, rowCounts[i - 1] - (runningIndex - position)));
            runningIndex += rowCounts[i] + 1;
        }
        // Positions past the last header leave the loop and belong to the last category, counted
        // back from the end. Position 6 ends the loop with runningIndex 7, giving category 1, row
        // 2-(7-6)=1.
        return Pair.create(false, Pair.create(rowCounts.length - 1,
                rowCounts[rowCounts.length - 1] - (runningIndex - position)));
    }

    private void rebuildRowCounts() {
        itemCount = 0;

        rowCounts = new int[topicStore.getTopicCount()];
        for (int i = 0; i < rowCounts.length; i++) {
            // Each category's row count is taken from getViewType(i), and the category adds one
            // more for its header.
            rowCounts[i] = topicStore.getViewType(i);
            itemCount += rowCounts[i] + 1;
        }
    }

    private void refreshAfterChange() {
        rebuildRowCounts();
        // The notification is posted to the calling thread's looper instead of being made
        // directly, so it runs after the current click or check callback returns. itemCount is
        // updated at once, so getItemCount already reports the new size before the redraw.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        Pair<Boolean, Pair<Integer, Integer>> loc = resolvePosition(position);
        boolean header = loc.first;
        int category = loc.second.first;
        int subCategory = loc.second.second;

        if (header)
            return 0;
        else {
            // Regular rows
            TopicInfo topic = topicStore.getTopics().get(category);
            // Rows 0 and 1 are the two switches, and rows from 2 map to subTopics[row-2]. A row
            // past the last subtopic, or a subtopic of another type, becomes an add-filter row
            // (4). For a topic with two subtopics, rows 2 and 3 are filters and row 4 is
            // add-filter.
            if (subCategory < 2)
                return 1;
            else if (subCategory < topic.getSubTopics().size() + 2) {
                TopicInfo.SubTopic filter = topic.getSubTopics().get(subCategory - 2);
                switch (filter.getType()) {
                    case SRC_OR_DST:
                        return 2;
                    case PATH:
                        return 3;
                }
            }

            return 4;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // An unknown view type falls back to the add-filter layout.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notifications_settings_header, parent, false);
                return new HeaderViewHolder(view);
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notifications_settings_on_off, parent, false);
                return new OnOffViewHolder(view);
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notifications_settings_one_button, parent, false);
                return new OneButtonViewHolder(view);
            case 3:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notifications_settings_two_buttons, parent, false);
                return new TwoButtonsViewHolder(view);
            case 4:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notifications_settings_add_filter, parent, false);
                return new AddFilterViewHolder(view);
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notifications_settings_add_filter, parent, false);
                return new AddFilterViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Pair<Boolean, Pair<Integer, Integer>> loc = resolvePosition(position);
        int category = loc.second.first;
        int subCategory = loc.second.second;
        final TopicInfo topic = topicStore.getTopics().get(category);
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder _holder = (HeaderViewHolder) holder;
            _holder.titleView.setText(topicStore.getTopics().get(category).getTopicType().getLocalizedString(context));
            // Headers of always-on topics hide their title.
            _holder.titleView.setVisibility(topic.isAlwaysOn() ? View.GONE : View.VISIBLE);
        } else if (holder instanceof OnOffViewHolder) {
            OnOffViewHolder _holder = (OnOffViewHolder) holder;
            // The listener is removed before setChecked, which fires it when the state changes;
            // otherwise binding would run the handler and trigger a refresh.
            _holder.switchView.setOnCheckedChangeListener(null);
            // Category and row are read back from the view's tags inside the listener, so they
            // follow the view when the holder is recycled.
            _holder.switchView.setTag(R.id.category, category);
            _holder.switchView.setTag(R.id.subCategory, subCategory);
            // Row 0 toggles whether the topic is enabled; row 1 toggles whether it receives all
            // subtopics.
            if (subCategory == 0) {
                _holder.titleView.setText(context.getString(R.string.notifications_enabled));
                _holder.switchView.setChecked(topic.isEnabled());
            } else {
                _holder.titleView.setText(context.getString(R.string.notifications_receive_all));
                _holder.switchView.setChecked(topic.isAllSubTopics());
            }
            _holder.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int category = (int) buttonView.getTag(R.id.category);
                    int subCategory = (int) buttonView.getTag(R.id.subCategory);
                    TopicInfo _topic = topicStore.getTopics().get(category);
                    if (subCategory == 0)
                        _topic.setEnabled(isChecked);
                    else
                        _topic.setAllSubTopics(isChecked);
                    refreshAfterChange();
                }
            });
        } else if (holder instanceof OneButtonViewHolder) {
            OneButtonViewHolder _holder = (OneButtonViewHolder) holder;
            _holder.button.setOnClickListener(null);
            _holder.removeButton.setOnClickListener(null);

            _holder.button.setTag(R.id.category, category);
            // The tags hold the index into getSubTopics(), which is the row minus the two switch
            // rows.
            _holder.button.setTag(R.id.subCategory, subCategory - 2);
            _holder.removeButton.setTag(R.id.category, category);
            _holder.removeButton.setTag(R.id.subCategory, subCategory - 2);

            TopicInfo.SubTopic subTopic = topic.getSubTopics().get(subCategory - 2);
            String code = subTopic.getSrcName();
            String name = code;
            // getIdentifier returns 0 when no string resource has that name, in which case the
            // stored name is shown as is. An empty name shows the "select" prompt instead.
            int id = context.getResources().getIdentifier(subTopic.getSrcName(), "string", context.getPackageName());
            if (id > 0)
                name = context.getString(id);

            _holder.button.setText(name);
            if (_holder.button.getText().equals(""))
                _holder.button.setText(context.getString(R.string.notifications_select));
            _holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int category = (int) v.getTag(R.id.category);
                    int subCategory = (int) v.getTag(R.id.subCategory);

                    // true marks the source side; updateCityFilter takes the same category,
                    // subtopic index and side flag.
                    activity.startSearch(topic.getTopicType(), category, subCategory, true);
                }
            });
            _holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int category = (int) v.getTag(R.id.category);
                    int subCategory = (int) v.getTag(R.id.subCategory);
                    // Removing a subtopic shifts later ones down by one; the refresh rebinds every
                    // row, so the tags pick up the new indexes.
                    topicStore.getTopics().get(category).removeSubTopic(subCategory);
                    refreshAfterChange();
                }
            });
        } else if (holder instanceof TwoButtonsViewHolder) {
            TwoButtonsViewHolder _holder = (TwoButtonsViewHolder) holder;
            _holder.firstButton.setOnClickListener(null);
            _holder.secondButton.setOnClickListener(null);
            _holder.removeButton.setOnClickListener(null);

            // Tag 1 marks the source button and tag 2 the destination; the click handler passes
            // tag == 1 as the source flag.
            _holder.firstButton.setTag(R.id.tag, 1);
            _holder.firstButton.setTag(R.id.category, category);
            _holder.firstButton.setTag(R.id.subCategory, subCategory - 2);
            _holder.secondButton.setTag(R.id.tag, 2);
            _holder.secondButton.setTag(R.id.category, category);
            _holder.secondButton.setTag(R.id.subCategory, subCategory - 2);
            _holder.removeButton.setTag(R.id.category, category);
            _holder.removeButton.setTag(R.id.subCategory, subCategory - 2);

            TopicInfo.SubTopic subTopic = topic.getSubTopics().get(subCategory - 2);
            String srcCode = subTopic.getSrcName();
            String srcName = srcCode;
            int id = context.getResources().getIdentifier(srcCode, "string", context.getPackageName());
            if (id > 0)
                srcName = context.getString(id);

            String dstCode = subTopic.getDstName();
            String dstName = dstCode;
            id = context.getResources().getIdentifier(dstCode, "string", context.getPackageName());
            if (id > 0)
                dstName = context.getString(id);

            _holder.firstButton.setText(srcName);
            _holder.secondButton.setText(dstName);

            if (_holder.firstButton.getText().equals(""))
                _holder.firstButton.setText(context.getString(R.string.notifications_select));

            if (_holder.secondButton.getText().equals(""))
                _holder.secondButton.setText(context.getString(R.string.notifications_select));

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = (int) v.getTag(R.id.tag);
                    int category = (int) v.getTag(R.id.category);
                    int subCategory = (int) v.getTag(R.id.subCategory);

                    activity.startSearch(topic.getTopicType(), category, subCategory, tag == 1);
                }
            };
            _holder.firstButton.setOnClickListener(onClickListener);
            _holder.secondButton.setOnClickListener(onClickListener);
            _holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int category = (int) v.getTag(R.id.category);
                    int subCategory = (int) v.getTag(R.id.subCategory);
                    topicStore.getTopics().get(category).removeSubTopic(subCategory);
                    refreshAfterChange();
                }
            });

        } else if (holder instanceof AddFilterViewHolder) {
            AddFilterViewHolder _holder = (AddFilterViewHolder) holder;
            _holder.srcDstButton.setOnClickListener(null);
            _holder.pathButton.setOnClickListener(null);

            // Tag 1 adds a SRC_OR_DST filter, tag 2 a PATH filter.
            _holder.srcDstButton.setTag(R.id.tag, 1);
            _holder.srcDstButton.setTag(R.id.category, category);
            _holder.pathButton.setTag(R.id.tag, 2);
            _holder.pathButton.setTag(R.id.category, category);

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int category = (int) v.getTag(R.id.category);
                    int tag = (int) v.getTag(R.id.tag);
                    TopicInfo.SubTopic subTopic =
                            tag == 1 ?
                                    new TopicInfo.SubTopic(TopicInfo.SubTopicType.SRC_OR_DST) :
                                    new TopicInfo.SubTopic(TopicInfo.SubTopicType.PATH);
                    // The new filter is appended to the end of the topic's subtopics, then rows
                    // are recounted and redrawn.
                    topicStore.getTopics().get(category).addSubTopic(subTopic);
                    refreshAfterChange();
                }
            };
            _holder.srcDstButton.setOnClickListener(onClickListener);
            _holder.pathButton.setOnClickListener(onClickListener);
        }
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    /**
     * Writes the city's id as the code and its title as the name, on the source or destination
     * side. subCategory here is the subtopic index, as in the button tags, not the flat row.
     */
    public void updateCityFilter(int category, int subCategory, boolean src, City city) {
        TopicInfo topic = topicStore.getTopics().get(category);
        TopicInfo.SubTopic filter = topic.getSubTopics().get(subCategory);
        String code = city.getId();
        if (src) {
            filter.setSrcCode(code);
            filter.setSrcName(city.getTitle());
        } else {
            filter.setDstCode(code);
            filter.setDstName(city.getTitle());
        }
        refreshAfterChange();
    }

    /**
     * Only topics that are neither always-on nor receiving all subtopics are checked. A SRC_OR_DST
     * filter is dropped when its source code is empty. A PATH filter is dropped when either code
     * is empty or both are equal, so X to X is removed.
     */
    public NotificationChannels prunedStore() {
        // Remove incomplete filters
        for (int i = 0; i < topicStore.getTopicCount(); i++) {
            TopicInfo topic = topicStore.getTopics().get(i);
            if (!topic.isAlwaysOn() && !topic.isAllSubTopics()) {
                // Walks backwards so removing index j does not shift the filters not yet visited.
                for (int j = topic.getSubTopics().size() - 1; j >= 0; j--) {
                    TopicInfo.SubTopic filter = topic.getSubTopics().get(j);
                    if (filter.getType() == TopicInfo.SubTopicType.SRC_OR_DST && filter.getSrcCode().isEmpty())
                        topic.removeSubTopic(j);

                    if (filter.getType() == TopicInfo.SubTopicType.PATH
                            && (filter.getSrcCode().isEmpty() || filter.getDstCode().isEmpty() || filter.getSrcCode().equals(filter.getDstCode())))
                        topic.removeSubTopic(j);
                }
            }
        }
        // This is the only place in the class where the edited store is persisted.
        topicStore.saveAll();
        return topicStore;
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.title);
        }
    }

    public class OnOffViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private Switch switchView;

        public OnOffViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.title);
            switchView = (Switch) itemView.findViewById(R.id.on_off);
        }
    }

    public class OneButtonViewHolder extends RecyclerView.ViewHolder {
        private Button button;
        private View removeButton;

        public OneButtonViewHolder(View itemView) {
            super(itemView);

            TextView titleView = (TextView) itemView.findViewById(R.id.title);
            button = (Button) itemView.findViewById(R.id.button1);
            removeButton = itemView.findViewById(R.id.remove);
            // The remove icon is tinted black once, when the holder is created, not on every bind.
            ImageView removeImage = (ImageView) removeButton.findViewById(R.id.remove_icon);
            removeImage.setImageDrawable(UiUtils.tintDrawable(removeImage.getDrawable(), Color.BLACK));
        }
    }

    public class TwoButtonsViewHolder extends RecyclerView.ViewHolder {
        private Button firstButton;
        private Button secondButton;
        private View removeButton;

        public TwoButtonsViewHolder(View itemView) {
            super(itemView);

            TextView titleView = (TextView) itemView.findViewById(R.id.title);
            firstButton = (Button) itemView.findViewById(R.id.button1);
            secondButton = (Button) itemView.findViewById(R.id.button2);
            removeButton = itemView.findViewById(R.id.remove);
            ImageView removeImage = (ImageView) removeButton.findViewById(R.id.remove_icon);
            removeImage.setImageDrawable(UiUtils.tintDrawable(removeImage.getDrawable(), Color.BLACK));
        }
    }

    public class AddFilterViewHolder extends RecyclerView.ViewHolder {
        private Button srcDstButton;
        private Button pathButton;

        public AddFilterViewHolder(View itemView) {
            super(itemView);

            TextView titleView = (TextView) itemView.findViewById(R.id.title);
            srcDstButton = (Button) itemView.findViewById(R.id.src_dst);
            pathButton = (Button) itemView.findViewById(R.id.path);
        }
    }
}
