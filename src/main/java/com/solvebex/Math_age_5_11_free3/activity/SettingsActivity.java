/*
 * The settings screen loads the stored timer value and sound flag into its views, then sends each
 * icon tap through a short animation to that icon's action. A tap goes from onClick to
 * iconAnimation, whose animation-end callback runs the action for the icon's id; the back arrow
 * skips the animation. Settings live in SharedPreference under "key_timer" (a seconds string,
 * default "20") and "key_press" ("t" for sound on, "f" for off). onCreate must run getIds before
 * clickEvent. Background music is checked on resume and stopped when the user leaves.
 */
package com.solvebex.Math_age_5_11_free3.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.solvebex.Math_age_5_11_free3.R;
import com.solvebex.Math_age_5_11_free3.database.SharedPreference;
import com.solvebex.Math_age_5_11_free3.utility.TimerCheckView;
import com.solvebex.Math_age_5_11_free3.utility.TitleTextView;
import com.solvebex.Math_age_5_11_free3.utility.Utils;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * getIds binds these; each stays null until then, and clickEvent relies on them being set.
     */
    AppCompatImageView ivPrivacyPolicy, iv_back_setting, more_setting_icon, sound_setting_icon, timer_setting_icon, share_setting_icon, feedback_setting_icon;
    /**
     * Shows the stored timer seconds; the timer dialog refreshes it after every choice.
     */
    TitleTextView timer_setting_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Must come before clickEvent, because listeners are attached to the fields getIds fills.
        // In the reverse order the first null reference throws inside clickEvent's try, and no
        // icon would respond.
        getIds();
        clickEvent();
    }

    // Get ids for text view and Button
    public void getIds() {
        try {
            iv_back_setting = findViewById(R.id.iv_back_setting);
            more_setting_icon = findViewById(R.id.more_setting_icon);
            sound_setting_icon = findViewById(R.id.sound_setting_icon);
            timer_setting_icon = findViewById(R.id.timer_setting_icon);
            share_setting_icon = findViewById(R.id.share_setting_icon);
            feedback_setting_icon = findViewById(R.id.feedback_setting_icon);
            // The layout id is spelled ivPrivecyPolicy; onClick and iconAnimation match that same
            // id.
            ivPrivacyPolicy = findViewById(R.id.ivPrivecyPolicy);
            timer_setting_tv = findViewById(R.id.timer_setting_tv);

            // These defaults match the dialog's: with nothing stored, the label reads "20" and
            // sound counts as on ("t").
            timer_setting_tv.setText(SharedPreference.getPreference(this, "key_timer", "20"));
            // Any stored value other than "t" is treated as sound off.
            if (SharedPreference.getPreference(this, "key_press", "t").equals("t")) {
                sound_setting_icon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.sound_settings));
            } else {
                sound_setting_icon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.soundoff_settings));
            }


        } catch (Exception e) {
            // A missing view or a failed preference read is only logged, which leaves the screen
            // partly set up.
            e.printStackTrace();
        }
    }

    // Click event for buttons
    public void clickEvent() {
        try {
            iv_back_setting.setOnClickListener(this);
            more_setting_icon.setOnClickListener(this);
            share_setting_icon.setOnClickListener(this);
            sound_setting_icon.setOnClickListener(this);
            timer_setting_icon.setOnClickListener(this);
            feedback_setting_icon.setOnClickListener(this);
            ivPrivacyPolicy.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Button Click handler
    @Override
    public void onClick(View view) {
        try {
            // The click sound plays before the id dispatch, so it plays for the back arrow too.
            Utils.playSound(this, Utils.MENU_CLICK);

            switch (view.getId()) {
                case R.id.iv_back_setting:
                    // Back is the only icon that acts at once, without an animation.
                    onBackPressed();
                    break;
                // The remaining cases only animate; the real action runs in iconAnimation's end
                // callback, which is keyed by the same view id.
                case R.id.timer_setting_icon:
                    iconAnimation((AppCompatImageView) view);
                    break;
                case R.id.feedback_setting_icon:
                    iconAnimation((AppCompatImageView) view);
                    break;
                case R.id.share_setting_icon:
                    iconAnimation((AppCompatImageView) view);
                    break;
                case R.id.more_setting_icon:
                    iconAnimation((AppCompatImageView) view);

                    break;
                case R.id.sound_setting_icon:
                    iconAnimation((AppCompatImageView) view);
                    break;

                case R.id.ivPrivecyPolicy:
                    iconAnimation((AppCompatImageView) view);
                    break;


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Timer dialog
    public void getTimerDialog() {
        try {
            // A new dialog is built on each call, so every tap on the timer icon opens a fresh
            // dialog bound to this activity.
            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.raw_timer_setting);

            TimerCheckView timer_10 = dialog.findViewById(R.id.rv_10_seconds);
            TimerCheckView timer_15 = dialog.findViewById(R.id.rv_15_seconds);
            TimerCheckView timer_20 = dialog.findViewById(R.id.rv_20_seconds);
            TimerCheckView timer_0 = dialog.findViewById(R.id.rv_0_seconds);

            // Preselects the stored value; a stored string other than "10", "15", "20" or "0"
            // leaves all four unchecked.
            switch (SharedPreference.getPreference(this, "key_timer", "20")) {
                case "10":
                    timer_10.setChecked(true);
                    break;

                case "15":
                    timer_15.setChecked(true);
                    break;

                case "20":
                    timer_20.setChecked(true);
                    break;

                case "0":
                    timer_0.setChecked(true);
                    break;

            }

            // Listeners are added only after the preselection above, so that setChecked call does
            // not save, dismiss or relabel. Each listener acts only when its option becomes
            // checked (b true): it stores its seconds string, closes the dialog and rereads the
            // preference into the label. For example, choosing 15 stores "15" and the label shows
            // "15".
            timer_10.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        SharedPreference.setPreference(SettingsActivity.this, "key_timer", "10");
                        dialog.dismiss();
                        timer_setting_tv.setText(SharedPreference.getPreference(SettingsActivity.this, "key_timer", "20"));
                    }
                }
            });

            timer_15.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        SharedPreference.setPreference(SettingsActivity.this, "key_timer", "15");
                        dialog.dismiss();
                        timer_setting_tv.setText(SharedPreference.getPreference(SettingsActivity.this, "key_timer", "20"));
                    }
                }
            });

            timer_20.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        SharedPreference.setPreference(SettingsActivity.this, "key_timer", "20");
                        dialog.dismiss();
                        timer_setting_tv.setText(SharedPreference.getPreference(SettingsActivity.this, "key_timer", "20"));
                    }
                }
            });

            timer_0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        SharedPreference.setPreference(SettingsActivity.this, "key_timer", "0");
                        dialog.dismiss();
                        timer_setting_tv.setText(SharedPreference.getPreference(SettingsActivity.this, "key_timer", "20"));
                    }
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Button animation, then the action for the tapped icon
    public void iconAnimation(final AppCompatImageView imageView) {
        try {
            // A new animation is loaded from setting_anim on each tap. The listener below waits
            // for it to end before any action runs, so the icon's animation plays before a dialog
            // or new screen appears.
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.setting_anim);
            imageView.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Dispatches on the tapped view's id, using the same ids that onClick sent
                    // here.
                    switch (imageView.getId()) {

                        // For Setting --> Time Picker
                        case R.id.timer_setting_icon:
                            getTimerDialog();
                            break;

                        // For Setting --> Feedback
                        case R.id.feedback_setting_icon:
                            Intent intent = new Intent(SettingsActivity.this, BrowserActivity.class);
                            // The app name string is appended as the id query value of the
                            // feedback page, which BrowserActivity shows.
                            intent.putExtra("url",
                                    "https://feedback.example/feedback?id=" + getResources().getString(R.string.app_name)
                            );
                            intent.putExtra("title", "Feedback");
                            startActivity(intent);
                            break;

                        // For Setting --> Share
                        case R.id.share_setting_icon:
                            // A plain-text ACTION_SEND is wrapped in a chooser so the user picks
                            // the target app. The subject is the app name, and the text carries
                            // the store listing link for this package.
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("text/plain");
                            share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                            share.putExtra(Intent.EXTRA_TEXT, "\nLet me recommend you this application\n\n" + "https://play.google.com/store/apps/details?id=com.solvebex.Math_age_5_11_free3 \n\n");
                            startActivity(Intent.createChooser(share, "Select Application"));
                            break;

                        // For Setting --> More
                        case R.id.more_setting_icon:
                            Intent intent2 = new Intent(SettingsActivity.this, BrowserActivity.class);
                            intent2.putExtra("url",
                                    "https://apps.example/other_app.html"
                            );
                            intent2.putExtra("title", "More Apps");
                            startActivity(intent2);
                            break;

                        // For Setting --> Silent Mode
                        case R.id.sound_setting_icon:
                            // Flips "key_press" between "t" and "f" and swaps the icon to match.
                            // Utils.getVolume runs only after the new flag is saved.
                            if (SharedPreference.getPreference(SettingsActivity.this, "key_press", "t").equals("t")) {
                                SharedPreference.setPreference(SettingsActivity.this, "key_press", "f");
                                sound_setting_icon.setImageDrawable(ContextCompat.getDrawable(SettingsActivity.this, R.drawable.soundoff_settings));

                            } else {
                                SharedPreference.setPreference(SettingsActivity.this, "key_press", "t");
                                sound_setting_icon.setImageDrawable(ContextCompat.getDrawable(SettingsActivity.this, R.drawable.sound_settings));
                            }
                            Utils.getVolume(SettingsActivity.this);

                            break;


                        case R.id.ivPrivecyPolicy:
                            // The privacy policy opens in its own browser activity instead of
                            // BrowserActivity, with the same "url" and "title" extras.
                            Intent privecyPolicy = new Intent(SettingsActivity.this, BrowserActivityPrivecyPolicy.class);
                            privecyPolicy.putExtra("url",
                                    "http://apps.example/app-privacypolicy/Mathsage5-11-free.html"
                            );
                            privecyPolicy.putExtra("title", "Privacy Policy");
                            startActivity(privecyPolicy);
                            break;

                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On every return to this screen, background music is rechecked and the screen is reported
        // under its simple class name, "SettingsActivity".
        Utils.checkBackMusic(this);
        Utils.firebaseAnalysis(this, getClass().getSimpleName());

    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // onUserLeaveHint fires when the user chooses to leave, such as by pressing Home, but not
        // on back or when a dialog appears, so music stops only in that case.
        Utils.stopBackMusic(this);
    }
}
