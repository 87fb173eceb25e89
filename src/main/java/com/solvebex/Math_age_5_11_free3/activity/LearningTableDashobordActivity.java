/*
 * Lists twenty learning levels in a RecyclerView, and tapping one opens LearningActivity for that
 * number through the "number" extra. The back arrow returns to the previous screen. Music is
 * checked on resume and stopped on pause, on back and when the user leaves the app.
 */
package com.solvebex.Math_age_5_11_free3.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.solvebex.Math_age_5_11_free3.R;
import com.solvebex.Math_age_5_11_free3.adapter.LearningAdapter;
import com.solvebex.Math_age_5_11_free3.model.LearningModel;
import com.solvebex.Math_age_5_11_free3.utility.Utils;

import java.util.ArrayList;

public class LearningTableDashobordActivity extends AppCompatActivity implements View.OnClickListener {

    private String TAG = LearningTableDashobordActivity.class.getName();
    Activity activity;
    RecyclerView recyclerView;
    AppCompatImageView ivBack;
    LearningAdapter learningAdapter;

    /**
     * Filled by getList, which appends to this field rather than to a new list, so calling it
     * twice would duplicate all twenty entries.
     */
    ArrayList<LearningModel> learningModels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_table_dashobord);
        // init() must run first, because clickEvent() uses ivBack, which init() looks up.
        init();
        clickEvent();
    }

    private void clickEvent() {
        ivBack.setOnClickListener(this);
    }

    private void init() {
        activity = this;
        recyclerView = findViewById(R.id.rvLearningLevel);
        // The adapter is subclassed inline so that a tap plays the click sound and starts
        // LearningActivity with the tapped model's number, parsed from its string form.
        learningAdapter = new LearningAdapter(activity, getList()) {
            @Override
            public void onItemClicked(LearningModel datum, Integer position) {
                super.onItemClicked(datum, position);
                Utils.playSound(activity, Utils.MENU_CLICK);
                startActivity(new Intent(activity, LearningActivity.class).putExtra("number", Integer.parseInt(datum.getNumber())));
            }
        };
        recyclerView.setAdapter(learningAdapter);
        ivBack = findViewById(R.id.ivBack);
    }

    private ArrayList<LearningModel> getList() {
        // Builds levels 1 to 20. For i = 7, that gives level "Lv.7" and number "7", and every
        // level is named "Beginner".
        for (int i = 1; i < 21; i++) {
            LearningModel model = new LearningModel();
            model.setLevel("Lv." + i);
            model.setLevelName("Beginner");
            model.setNumber(String.valueOf(i));
            learningModels.add(model);
        }
        return learningModels;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.checkBackMusic(activity);
        // Reports this screen to analytics under the class's simple name.
        Utils.firebaseAnalysis(activity,getClass().getSimpleName());
    }

    @Override
    public void onClick(View view) {
        // The back arrow is the only view registered with this listener.
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Stops background music when the user sends the activity to the background.
        Utils.stopBackMusic(activity);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.stopMusic(activity);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Music is stopped after the default back handling has finished the activity.
        Utils.stopMusic(activity);
    }
}
