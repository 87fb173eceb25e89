/*
 * Robolectric tests for HomeActivity's menu. Tiles start invisible and without click listeners,
 * and they become visible and clickable only after their entry animations. An operation tile opens
 * a level panel; back closes that panel before it closes the screen, and a level starts
 * QuizActivity with the operator and level. The Learn Tables panel opens TablesActivity.
 */
package com.solvebex.Math_age_5_11_free3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.solvebex.Math_age_5_11_free3.activity.HomeActivity;
import com.solvebex.Math_age_5_11_free3.activity.TablesActivity;
import com.solvebex.Math_age_5_11_free3.activity.QuizActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void tilesAnimateInAndOnlyThenTakeTaps() {
        // Only create() runs here, so no entry animation has started and the tiles are still
        // hidden.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).create();
        HomeActivity home = controller.get();
        View addition = home.findViewById(R.id.parent_menu_addition);
        assertEquals(View.INVISIBLE, addition.getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.clHistory).getVisibility());
        assertFalse(addition.hasOnClickListeners());

        controller.start().resume().visible();
        // Five seconds of looper time lets every entry animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, home.findViewById(R.id.parent_menu_division).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.clHistory).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.clLearnTable).getVisibility());
        assertTrue(addition.hasOnClickListeners());
        assertTrue(home.findViewById(R.id.tv_history).hasOnClickListeners());
    }

    @Test
    public void operationTileOpensItsLevelPanelAndBackClosesItFirst() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        View panel = home.findViewById(R.id.parent_level_dialog);

        home.findViewById(R.id.parent_menu_multiplication).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Multiplication", ((TextView) home.findViewById(R.id.raw_dialog_title)).getText().toString());

        // Back with the panel open closes the panel and keeps the activity.
        home.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(home.isFinishing());

        home.findViewById(R.id.parent_menu_subtraction).performClick();
        // Level two closes the panel and starts QuizActivity with the tile's operator sign and the
        // level number: subtraction gives "-" and 2.
        home.findViewById(R.id.parent_level_two).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        Intent quiz = shadowOf(home).getNextStartedActivity();
        assertEquals(QuizActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals("-", quiz.getStringExtra("operation"));
        assertEquals(2, quiz.getIntExtra("level", 0));

        // With no panel open, back finishes the screen.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void learnTablesPanelOpensThePracticeScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        View panel = home.findViewById(R.id.parent_level_table);

        home.findViewById(R.id.tvLearnTables).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());

        // The learn tile closes the panel and opens TablesActivity.
        home.findViewById(R.id.parent_level_table_learn).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(TablesActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
