/*
 * Lists cancellation rules for one flight class in a RecyclerView. The adapter receives a list of
 * CancellationRulesFlight entries, but getItemCount and onBindViewHolder read only entry 0. The
 * row count is the size of that entry's class list, and each row shows the entry's class code with
 * the rule value and title at the row's position. The list must therefore hold at least one entry
 * before RecyclerView asks for the count.
 */
package ir.elnolin.travel.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.flight.object.CancellationRulesFlight;
import ir.elnolin.travel.android.flight.object.CancellationRulesFlightList;

import java.util.ArrayList;
import java.util.List;

public class CancellationAdapter extends RecyclerView.Adapter<CancellationAdapter.RulesViewHolder>
{
    ArrayList<CancellationRulesFlight> rules = new ArrayList<>();
    ArrayList<CancellationRulesFlightList> rulesInn = new ArrayList<>();

    public CancellationAdapter(ArrayList<CancellationRulesFlight> rules)
    {
        this.rules = rules;
    }

    @Override
    public void onBindViewHolder(RulesViewHolder holder, int position) {

        // Only the first flight's classes are shown
        CancellationRulesFlight items = rules.get(0);
        List<CancellationRulesFlightList> itemsInn = rules.get(0).getClasses();
        // Every row repeats the same class code, because it comes from entry 0 and not from the
        // row's position.
        holder.classTitleView.setText(items.getClassCode());
        holder.ruleValueView.setText(itemsInn.get(position).getRuleValue());
        // A title equal to the four-character text "null" is replaced by a fixed note string,
        // while the rule value is still shown as given.
        if (itemsInn.get(position).getRuleTitle().equals("null"))
            holder.ruleTitleView.setText(R.string.flight_local_rules_note);
        else
            holder.ruleTitleView.setText(itemsInn.get(position).getRuleTitle());

    }


    @Override
    public RulesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_flight_list_cancelation_details_recycler_content,
                        parent, false);
        return new RulesViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // For example, if entry 0 has three classes, three rows are bound with positions 0, 1 and
        // 2. An empty outer list makes get(0) throw.
        return rules.get(0).getClasses().size();
    }

    public class RulesViewHolder extends RecyclerView.ViewHolder
    {

        private TextView classTitleView;
        private TextView ruleValueView;
        private TextView ruleTitleView;

        public RulesViewHolder(View itemView) {
            super(itemView);

            classTitleView = (TextView) itemView.findViewById(
                    R.id.activity_flight_list_recycler_class_title);

            ruleValueView = (TextView) itemView.findViewById(
                    R.id.activity_flight_list_recycler_rule_value);

            ruleTitleView = (TextView) itemView.findViewById(
                    R.id.activity_flight_list_recycler_rule_title);

        }

    }

}
