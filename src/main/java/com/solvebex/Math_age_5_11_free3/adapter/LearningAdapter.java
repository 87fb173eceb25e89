/*
 * Shows LearningModel entries as rows of the raw_learning_dashboard layout, each with its level
 * and number text. A click on a row is passed to onItemClicked with the model and position that
 * row was last bound to. onItemClicked has no body here, so a click does nothing unless a subclass
 * overrides it.
 */
package com.solvebex.Math_age_5_11_free3.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvebex.Math_age_5_11_free3.R;
import com.solvebex.Math_age_5_11_free3.model.LearningModel;

import java.util.ArrayList;

public class LearningAdapter extends RecyclerView.Adapter<LearningAdapter.ViewHolder> {
    private final Context context;
    private final LayoutInflater mInflater;
    private final ArrayList<LearningModel> learningmodels;

    public LearningAdapter(Context context, ArrayList<LearningModel> imagesModels) {
        this.context = context;
        this.learningmodels = imagesModels;
        // Gets the same inflater service that LayoutInflater.from would return for this context.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public LearningAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = mInflater.inflate(R.layout.raw_learning_dashboard, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final LearningAdapter.ViewHolder holder, final int position) {
        // Runs again each time a recycled row is reused, so the texts and click target are rebuilt
        // for the new position.
        holder.bindData(learningmodels.get(position), position);
    }

    @Override
    public int getItemCount() {
        return learningmodels.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvLevelName,tvNumber,tvLevel;

        public ViewHolder(final View itemView) {
            super(itemView);

            tvLevel = itemView.findViewById(R.id.tvLevel);
            tvNumber = itemView.findViewById(R.id.tvNumber);

        }

        public void bindData(final LearningModel learningModel, final int position) {
            tvLevel.setText(learningModel.getLevel());
            tvNumber.setText(learningModel.getNumber());

            // A new listener is set on every bind, so a reused row reports the model it now shows;
            // the position is the one captured at bind time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    onItemClicked(learningModel,position);
                }
            });
        }
    }

    /**
     * Click hook to override; position arrives boxed as an Integer.
     */
    public void onItemClicked(LearningModel learningModel, Integer position) {
    }

}
