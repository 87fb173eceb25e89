/*
 * Opens SettingsActivity and taps its icons, checking what each one saves, shows or starts. The
 * timer dialog writes "key_timer" and updates the label. The sound icon flips "key_press" between
 * "t" and "f" and changes its drawable and the background music along with it. Share, feedback,
 * more apps and privacy each start their own intent. The helpers tap() and started() read the
 * field that open() sets, so open() must run first in each test.
 */
package com.solvebex.Math_age_5_11_free3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solvebex.Math_age_5_11_free3.activity.BrowserActivity;
import com.solvebex.Math_age_5_11_free3.activity.BrowserActivityPrivecyPolicy;
import com.solvebex.Math_age_5_11_free3.activity.SettingsActivity;
import com.solvebex.Math_age_5_11_free3.database.SharedPreference;
import com.solvebex.Math_age_5_11_free3.utility.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The screen under test, set by open() and read by the tap and started helpers.
     */
    private SettingsActivity settings;

    private SettingsActivity open() {
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        return settings;
    }

    // Taps an icon and lets its tap animation end, which runs the icon's action.
    private void tap(int id) {
        settings.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent started() {
        // Each call removes the intent it returns, so successive calls yield the started
        // activities in order, and null once none are left.
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void timerDialogSavesTheChoice() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The stored value is "10", so the dialog should open with the 10-second option checked.
        SharedPreference.setPreference(ctx, "key_timer", "10");
        open();
        tap(R.id.timer_setting_icon);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((RadioButton) dialog.findViewById(R.id.rv_10_seconds)).isChecked());
        // A single click saves "15", closes the dialog and updates the label, with no confirm
        // step.
        dialog.findViewById(R.id.rv_15_seconds).performClick();
        // The fallback "20" differs from the expected value, so a missing key cannot pass the
        // check.
        assertEquals("15", SharedPreference.getPreference(ctx, "key_timer", "20"));
        assertFalse(dialog.isShowing());
        assertEquals("15", ((TextView) settings.findViewById(R.id.timer_setting_tv)).getText().toString());
    }

    @Test
    public void soundToggles() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Gives every source a 1000 ms duration and instant preparation, so the music player can
        // start without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        open();
        ImageView icon = settings.findViewById(R.id.sound_setting_icon);
        // The first tap starts from the default "t" and turns sound off; the second tap turns it
        // back on.
        tap(R.id.sound_setting_icon);
        assertEquals("f", SharedPreference.getPreference(ctx, "key_press", "t"));
        // The icon's drawable is compared by the resource it was built from.
        assertEquals(R.drawable.soundoff_settings, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertFalse(Utils.mp.isPlaying());
        tap(R.id.sound_setting_icon);
        assertEquals("t", SharedPreference.getPreference(ctx, "key_press", "t"));
        assertEquals(R.drawable.sound_settings, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertTrue(Utils.mp.isPlaying());
    }

    @Test
    public void shareFeedbackMoreAndPrivacyOpenTheirPages() {
        open();
        tap(R.id.share_setting_icon);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text must carry the store link for this package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.solvebex.Math_age_5_11_free3"));

        // Each started() call takes only the newest intent, so every tap is checked on its own.
        tap(R.id.feedback_setting_icon);
        Intent feedback = started();
        assertEquals(BrowserActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals("Feedback", feedback.getStringExtra("title"));
        // Only the presence of the url extra is checked, not its value.
        assertTrue(feedback.hasExtra("url"));

        tap(R.id.more_setting_icon);
        Intent more = started();
        assertEquals(BrowserActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("More Apps", more.getStringExtra("title"));

        tap(R.id.ivPrivecyPolicy);
        Intent privacy = started();
        // The privacy page opens in its own activity class, not in BrowserActivity.
        assertEquals(BrowserActivityPrivecyPolicy.class.getName(), privacy.getComponent().getClassName());
        assertEquals("Privacy Policy", privacy.getStringExtra("title"));
    }
}
