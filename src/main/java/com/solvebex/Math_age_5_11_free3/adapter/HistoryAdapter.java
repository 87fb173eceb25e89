/*
 * Shows saved history entries as a scrolling list, one row per HistoryModel, with date, level,
 * correct answers, best time and operator in five text views of the raw_history layout. The
 * adapter keeps the list it was given rather than a copy, so row count and contents follow that
 * list object. Row clicks go through the ViewHolder to one optional ItemClickListener, which gets
 * the clicked view and the row's adapter position.
 */
package com.solvebex.Math_age_5_11_free3.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solvebex.Math_age_5_11_free3.R;
import com.solvebex.Math_age_5_11_free3.model.HistoryModel;
import com.solvebex.Math_age_5_11_free3.utility.TitleTextView;

import java.util.ArrayList;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private ArrayList<HistoryModel> list;

    public HistoryAdapter(Context context, ArrayList<HistoryModel> list) {
        this.context = context;
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row's layout parameters apply, while
        // RecyclerView itself adds the view.
        View view = mInflater.inflate(R.layout.raw_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // This local named list holds a single entry and hides the list field inside this method.
        HistoryModel list = getItem(position);

        holder.raw_history_date.setText(list.getHistory_date());
        holder.raw_history_level.setText(list.getLevel());
        holder.raw_history_result.setText(list.getCorrect_ans());
        holder.raw_history_time.setText(list.getBest_time());
        holder.raw_history_operator.setText(list.getOperator());

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TitleTextView raw_history_date,raw_history_level,raw_history_result,raw_history_time,raw_history_operator;

        public ViewHolder(View itemView) {
            super(itemView);
            raw_history_date = itemView.findViewById(R.id.raw_history_date);
            raw_history_level = itemView.findViewById(R.id.raw_history_level);
            raw_history_result = itemView.findViewById(R.id.raw_history_result);
            raw_history_time = itemView.findViewById(R.id.raw_history_time);
            raw_history_operator = itemView.findViewById(R.id.raw_history_operator);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Clicks made before a listener is set are ignored; the position can be
            // RecyclerView.NO_POSITION (-1) while the row is being removed.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    public HistoryModel getItem(int id) {
        // Takes an adapter position; a value outside 0 to size-1 makes ArrayList throw
        // IndexOutOfBoundsException.
        return list.get(id);
    }


    public void setClickListener(ItemClickListener itemClickListener) {
        // Only one listener is kept, so a later call replaces the earlier one and null turns click
        // reporting off.
        this.mClickListener = itemClickListener;

    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
