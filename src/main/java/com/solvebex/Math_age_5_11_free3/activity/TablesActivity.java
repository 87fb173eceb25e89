package com.solvebex.Math_age_5_11_free3.activity;

import android.content.Intent;
import android.os.Bundle;

import com.solvebex.Math_age_5_11_free3.adapter.LearningAdapter;
import com.solvebex.Math_age_5_11_free3.model.LearningModel;
import com.solvebex.Math_age_5_11_free3.utility.Utils;

/**
 * Lists tables 1 to 20 to practise, the way LearningTableDashobordActivity lists its levels.
 * Tapping a table opens LearningDetailsActivity with that number in the "number" extra.
 */
public class TablesActivity extends LearningTableDashobordActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        learningAdapter = new LearningAdapter(activity, learningModels) {
            @Override
            public void onItemClicked(LearningModel datum, Integer position) {
                super.onItemClicked(datum, position);
                Utils.playSound(activity, Utils.MENU_CLICK);
                startActivity(new Intent(activity, LearningDetailsActivity.class).putExtra("number", Integer.parseInt(datum.getNumber())));
            }
        };
        recyclerView.setAdapter(learningAdapter);
    }
}
