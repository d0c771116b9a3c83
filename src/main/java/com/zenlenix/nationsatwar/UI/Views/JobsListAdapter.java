/*
 * Binds each job in the list to one row of a jobs screen. A row shows the job's payout,
 * experience, name, reward item, energy, gang size, up to three required weapons and a mastery bar
 * with stars. getView inflates a row only when no recycled view is offered, and caches the row's
 * child views in a JobRowViewHolder stored as the view's tag. On every call it then re-applies
 * this job's values, so a recycled row does not keep another job's data. Tutorial mode and the
 * first entry of CoreConstants.EVENT_INFOLIST, both global state, decide what is clickable and
 * which numbers are highlighted.
 */
package com.zenlenix.nationsatwar.UI.Views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.bo.JobInfo;
import com.melviren.roleplayinggame.bo.WeaponInfo;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.melviren.roleplayinggame.utils.Methods;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.UrlImageLoader;

import java.util.List;

public class JobsListAdapter extends ArrayAdapter<JobInfo> {

    /**
     * Built once from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater infalInflater;
    /**
     * Row layout resource passed in as textViewResourceId; getView inflates this whole layout, not
     * a single text view.
     */
    private int resource;

    /**
     * One loader serves all rows for remote weapon images; it is given the application context
     * rather than the activity.
     */
    private UrlImageLoader imageLoader = null;

    /**
     * Also cast to View.OnClickListener whenever a row button or weapon slot gets a listener, so
     * it must be the handling activity or the cast throws ClassCastException.
     */
    private Context context;

    public JobsListAdapter(Context context, int textViewResourceId, List<JobInfo> objects) {
        super(context, textViewResourceId, objects);
        resource = textViewResourceId;
        infalInflater = LayoutInflater.from(context);
        this.context = context;
        imageLoader = new UrlImageLoader(context.getApplicationContext());
    }

    @Override
    public View getView(int position, View jobRowView, ViewGroup parent) {
        Log.w("dalvikvm", "JobsListAdapter.java getView" + position);
        System.gc();
        JobInfo job = getItem(position);
        JobRowViewHolder jobRowViewHolder = new JobRowViewHolder();
        if (jobRowView == null) {
            Log.w("dalvikvm", "jobRowView = null");
            jobRowView = infalInflater.inflate(resource, null);

            jobRowViewHolder.btnDoJob = (Button) jobRowView.findViewById(R.id.btnPerformJob);
            jobRowViewHolder.ArrowDoJob = (ImageView) jobRowView.findViewById(R.id.ArrowDoJob);
            jobRowViewHolder.txtJobPayout = (TextView) jobRowView.findViewById(R.id.txtJobPayout);
            jobRowViewHolder.txtExperience = (TextView) jobRowView.findViewById(R.id.txtExperience);
            jobRowViewHolder.lblExperience = (TextView) jobRowView.findViewById(R.id.lblExperience);
            jobRowViewHolder.txtJobName = (TextView) jobRowView.findViewById(R.id.txtJobName);
            jobRowViewHolder.specialItems = (LinearLayout) jobRowView.findViewById(R.id.specialItems);
            jobRowViewHolder.txtProbability = (TextView) jobRowView.findViewById(R.id.txtProbability);
            jobRowViewHolder.txtRequiredEnergy = (TextView) jobRowView.findViewById(R.id.txtRequiredEnergy);
            jobRowViewHolder.requiredGangsters = (TextView) jobRowView.findViewById(R.id.requiredGangsters);

            jobRowViewHolder.imgWeapon1 = (ImageView) jobRowView.findViewById(R.id.imgWeapon1);
            jobRowViewHolder.imgWeapon2 = (ImageView) jobRowView.findViewById(R.id.imgWeapon2);
            jobRowViewHolder.imgWeapon3 = (ImageView) jobRowView.findViewById(R.id.imgWeapon3);

            jobRowViewHolder.requiredWeapon1 = (RelativeLayout) jobRowView.findViewById(R.id.requiredWeapon1);
            jobRowViewHolder.requiredWeapon2 = (RelativeLayout) jobRowView.findViewById(R.id.requiredWeapon2);
            jobRowViewHolder.requiredWeapon3 = (RelativeLayout) jobRowView.findViewById(R.id.requiredWeapon3);

            jobRowViewHolder.txtWeaponCount1 = (TextView) jobRowView.findViewById(R.id.txtWeaponCount1);
            jobRowViewHolder.txtWeaponCount2 = (TextView) jobRowView.findViewById(R.id.txtWeaponCount2);
            jobRowViewHolder.txtWeaponCount3 = (TextView) jobRowView.findViewById(R.id.txtWeaponCount3);

            jobRowViewHolder.jobMasteryProgress = (ProgressBar) jobRowView.findViewById(R.id.jobMasteryProgress);

            jobRowViewHolder.starImage1 = (ImageView) jobRowView.findViewById(R.id.starImage1);
            jobRowViewHolder.starImage2 = (ImageView) jobRowView.findViewById(R.id.starImage2);
            jobRowViewHolder.starImage3 = (ImageView) jobRowView.findViewById(R.id.starImage3);
            // Storing the holder as the tag lets the else branch recover these lookups on reuse
            // without calling findViewById again.
            jobRowView.setTag(jobRowViewHolder);

        } else {
            Log.w("dalvikvm", "jobRowView != null");
            jobRowViewHolder = (JobRowViewHolder) jobRowView.getTag();
        }

        // The button carries the JobInfo itself, so the shared click handler can read the chosen
        // job from the view's tag.
        jobRowViewHolder.btnDoJob.setTag(job);
        // Ids are offset by 1000 from the job id, e.g. job 7 gets id 1007. The id is reassigned on
        // every bind because a recycled button moves between jobs.
        jobRowViewHolder.btnDoJob.setId(1000 + (int) job.getId());

/***The following code is for Tutorial mode of the game**/

        try {
            // Clears any arrow animation, button animation and click listener left from a previous
            // bind before the tutorial branch decides which to re-apply. Exceptions here are
            // swallowed so binding continues.
            jobRowViewHolder.ArrowDoJob.clearAnimation();
            jobRowViewHolder.ArrowDoJob.setVisibility(View.GONE);
            jobRowViewHolder.btnDoJob.setOnClickListener(null);
            jobRowViewHolder.btnDoJob.clearAnimation();
        } catch (Exception e) {
        }

        // In tutorial mode only one row is live: the first job of CoreConstants.JOBS (compared by
        // reference) while the gang has completed zero jobs. That row gets the listener, a shaking
        // arrow and a pulsing button. Every other row, and the first row once a job is done, has
        // no listener.
        if (Constants.TUTORIAL_MODE) {
            if (CoreConstants.JOBS.get(0) == job) {
                if (CoreConstants.GANG_INFO.getNumberOfJobs() == 0) {

                    jobRowViewHolder.btnDoJob.setOnClickListener((View.OnClickListener) context);
                    Animation an = AnimationUtils.loadAnimation(context, R.anim.shake_right_left);
                    // The duration is in milliseconds, so one cycle of the shake lasts ten seconds
                    // and repeats until the row is rebound.
                    an.setDuration(10000);
                    an.setRepeatCount(Animation.INFINITE);
                    jobRowViewHolder.ArrowDoJob.setVisibility(View.VISIBLE);
                    jobRowViewHolder.ArrowDoJob.setAlpha(Constants.ARROW_ALPHA);
                    jobRowViewHolder.ArrowDoJob.startAnimation(an);

                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.tutorial_scapupdown);
                    jobRowViewHolder.btnDoJob.startAnimation(animation);
                } else {
                    jobRowViewHolder.ArrowDoJob.clearAnimation();
                    jobRowViewHolder.ArrowDoJob.setVisibility(View.GONE);
                    jobRowViewHolder.btnDoJob.setOnClickListener(null);

                }
            } else {
                jobRowViewHolder.ArrowDoJob.clearAnimation();
                jobRowViewHolder.ArrowDoJob.setVisibility(View.GONE);
                jobRowViewHolder.btnDoJob.setOnClickListener(null);

            }
        } else {
            // Outside tutorial mode every row's button reports to the context.
            jobRowViewHolder.btnDoJob.setOnClickListener((View.OnClickListener) context);
        }


/** End of Tutorial mode code **/
		
		/*
         * Set Job Payout Text
         */
        String text = Methods.getFormattedCash(Methods.getPayout(job));
        // Shows the formatted payout without its first character.
        jobRowViewHolder.txtJobPayout.setText(text.substring(1));
        jobRowViewHolder.txtJobPayout.setTypeface(CoreConstants.Typefaces.REGULAR);

        /*
         * Set Job Experience Gained
         */
        jobRowViewHolder.txtExperience.setText(job.getExperienceGained() + "");
        // Writes the same number again and restyles it during an experience event.
        setExperienceText(context, job, jobRowViewHolder);

        /*
         * Set Job Name
         */
        jobRowViewHolder.txtJobName.setText(job.getName());

        // The reward panel is shown only when the job grants a weapon with an image URL; without a
        // URL the panel is hidden but the chance text is still filled. With no weapon at all the
        // chance text is not touched. INVISIBLE keeps the panel's space, so rows keep one height.
        if (job.getWeaponGained() != null) {
            if (job.getWeaponGained().getImageUrl() != null) {

                jobRowViewHolder.specialItems.setVisibility(View.VISIBLE);

                // The image view is looked up inside specialItems on each bind because the holder
                // does not keep it.
                imageLoader.DisplayImage(job.getWeaponGained().getImageUrl(),
                        (ImageView) jobRowViewHolder.specialItems.findViewById(R.id.imgSpecialItem));
            } else {
                jobRowViewHolder.specialItems.setVisibility(View.INVISIBLE);
            }
            setItemChanceText(context, job, jobRowViewHolder);
        } else {
            jobRowViewHolder.specialItems.setVisibility(View.INVISIBLE);
        }

        /*
         * Set Energy required
         */
        jobRowViewHolder.txtRequiredEnergy.setText(job.getEnergyRequired() + "");
        /*
         * Set required Gangsters
         */
        setGangSizeText(context, job, jobRowViewHolder);

        /*
         * Set Weapon Required
         */

        jobRowViewHolder.imgWeapon1.setVisibility(View.INVISIBLE);
        jobRowViewHolder.imgWeapon2.setVisibility(View.INVISIBLE);
        jobRowViewHolder.imgWeapon3.setVisibility(View.INVISIBLE);

        jobRowViewHolder.requiredWeapon1.setVisibility(View.INVISIBLE);
        jobRowViewHolder.requiredWeapon2.setVisibility(View.INVISIBLE);
        jobRowViewHolder.requiredWeapon3.setVisibility(View.INVISIBLE);

        jobRowViewHolder.txtWeaponCount1.setVisibility(View.INVISIBLE);
        jobRowViewHolder.txtWeaponCount2.setVisibility(View.INVISIBLE);
        jobRowViewHolder.txtWeaponCount3.setVisibility(View.INVISIBLE);

        // Indexes 0, 1 and 2 map to the first, second and third slot; the holder has exactly
        // three.
        for (int w = 0; w < job.getWeaponsRequired().size(); w++) {
            WeaponInfo rWeapon = job.getWeaponsRequired().get(w);
            RelativeLayout requiredWeapon = null;
            TextView txtWeaponCount = null;
            ImageView imgWeapon = null;

            if (w == 0) {
                requiredWeapon = jobRowViewHolder.requiredWeapon1;
                txtWeaponCount = jobRowViewHolder.txtWeaponCount1;
                imgWeapon = jobRowViewHolder.imgWeapon1;
            } else if (w == 1) {
                requiredWeapon = jobRowViewHolder.requiredWeapon2;
                txtWeaponCount = jobRowViewHolder.txtWeaponCount2;
                imgWeapon = jobRowViewHolder.imgWeapon2;
            } else if (w == 2) {
                requiredWeapon = jobRowViewHolder.requiredWeapon3;
                txtWeaponCount = jobRowViewHolder.txtWeaponCount3;
                imgWeapon = jobRowViewHolder.imgWeapon3;
            }

            requiredWeapon.setVisibility(View.VISIBLE);
            txtWeaponCount.setVisibility(View.VISIBLE);
            imgWeapon.setVisibility(View.VISIBLE);

            // id built from weapon and job so the click handler can tell
            // which job/weapon was clicked
            requiredWeapon.setId((int) (100000L + rWeapon.getId() + job.getId() + job.getPayout()));
            requiredWeapon.setTag(job);
            // Weapon slots get a click listener only outside tutorial mode.
            if (!Constants.TUTORIAL_MODE)
                requiredWeapon.setOnClickListener((View.OnClickListener) context);

            if (rWeapon.getImageUrl() != null) {
                imgWeapon.setVisibility(View.VISIBLE);
                imageLoader.DisplayImage(rWeapon.getImageUrl(), imgWeapon);
            } else {
                imgWeapon.setVisibility(View.INVISIBLE);
            }

            // The count badge uses the normal background when the player owns at least the
            // required amount and red otherwise. For example, needing 3 and owning 2 gives red,
            // while needing 3 and owning 3 gives normal.
            if (rWeapon.getCount() <= rWeapon.getUserWeaponCount())
                txtWeaponCount.setBackgroundResource(R.drawable.weapon_count_bg);
            else
                txtWeaponCount.setBackgroundResource(R.drawable.weapon_count_red_bg);

            // Shows the required count, not the owned count.
            txtWeaponCount.setText(new StringBuilder().append(rWeapon.getCount()).toString());

            requiredWeapon.setClickable(true);
            txtWeaponCount.setTextColor(Color.rgb(46, 46, 46));
            requiredWeapon.setVisibility(View.VISIBLE);
        }

        // Mastery fills one bar per 100 points. Below 300 the bar shows the remainder within the
        // current star, so 250 shows 50 with two stars. At 300 or more the bar is full.
        jobRowViewHolder.jobMasteryProgress.setMax(100);

        if (job.getAchievedMastery() >= 300) {
            jobRowViewHolder.jobMasteryProgress.setProgress(100);
        } else {
            jobRowViewHolder.jobMasteryProgress.setProgress(job.getAchievedMastery() % 100);
        }

        // Stars: none under 100, one from 100, two from 200, three from 300. Each branch sets all
        // three stars, so recycled rows come out right.
        if (job.getAchievedMastery() >= 300) {

            jobRowViewHolder.starImage1.setVisibility(View.VISIBLE);
            jobRowViewHolder.starImage2.setVisibility(View.VISIBLE);
            jobRowViewHolder.starImage3.setVisibility(View.VISIBLE);

        } else if (job.getAchievedMastery() >= 200) {

            jobRowViewHolder.starImage1.setVisibility(View.VISIBLE);
            jobRowViewHolder.starImage2.setVisibility(View.VISIBLE);
            jobRowViewHolder.starImage3.setVisibility(View.INVISIBLE);

        } else if (job.getAchievedMastery() >= 100) {

            jobRowViewHolder.starImage1.setVisibility(View.VISIBLE);
            jobRowViewHolder.starImage2.setVisibility(View.INVISIBLE);
            jobRowViewHolder.starImage3.setVisibility(View.INVISIBLE);

        } else {

            jobRowViewHolder.starImage1.setVisibility(View.INVISIBLE);
            jobRowViewHolder.starImage2.setVisibility(View.INVISIBLE);
            jobRowViewHolder.starImage3.setVisibility(View.INVISIBLE);

        }

        return jobRowView;
    }

    /**
     * Shows the experience gained. When the first event has id 1, both the value and its label are
     * drawn bold, green and at size 16.
     */
    void setExperienceText(Context context, JobInfo job, JobRowViewHolder jobRowViewHolder) {

        jobRowViewHolder.txtExperience.setText(job.getExperienceGained() + "");
        // Only the first entry of EVENT_INFOLIST is checked. The null and size tests keep an empty
        // or missing list from throwing, and when nothing matches the current styling is left as
        // it is.
        if (CoreConstants.EVENT_INFOLIST != null && CoreConstants.EVENT_INFOLIST.size() > 0 && CoreConstants.EVENT_INFOLIST.get(0) != null)
            if (CoreConstants.EVENT_INFOLIST.get(0).getId() == 1) {
                jobRowViewHolder.txtExperience.setTextColor(Color.GREEN);
                jobRowViewHolder.lblExperience.setTextColor(Color.GREEN);

                jobRowViewHolder.txtExperience.setTypeface(null, Typeface.BOLD);
                jobRowViewHolder.lblExperience.setTypeface(null, Typeface.BOLD);

                jobRowViewHolder.txtExperience.setTextSize(16);
                jobRowViewHolder.lblExperience.setTextSize(16);
            }
    }

    /**
     * Shows the weapon reward chance by appending "%" to the gained weapon's count, e.g. a count
     * of 15 shows "15%"; event id 3 highlights it. This is only called when getWeaponGained() is
     * non-null.
     */
    void setItemChanceText(Context context, JobInfo job, JobRowViewHolder jobRowViewHolderr) {
        jobRowViewHolderr.txtProbability.setText(job.getWeaponGained().getCount() + "%");
        if (CoreConstants.EVENT_INFOLIST != null && CoreConstants.EVENT_INFOLIST.size() > 0 && CoreConstants.EVENT_INFOLIST.get(0) != null)
            if (CoreConstants.EVENT_INFOLIST.get(0).getId() == 3) {
                jobRowViewHolderr.txtProbability.setTextColor(Color.GREEN);
                jobRowViewHolderr.txtProbability.setTypeface(null, Typeface.BOLD);
                jobRowViewHolderr.txtProbability.setTextSize(16);
            }
    }

    /**
     * Shows the number of gangsters required; event id 4 highlights it bold, green and at size 16.
     */
    void setGangSizeText(Context context, JobInfo job, JobRowViewHolder jobRowViewHolder) {
        jobRowViewHolder.requiredGangsters.setText(job.getGangstersRequired() + "");
        if (CoreConstants.EVENT_INFOLIST != null && CoreConstants.EVENT_INFOLIST.size() > 0 && CoreConstants.EVENT_INFOLIST.get(0) != null)
            if (CoreConstants.EVENT_INFOLIST.get(0).getId() == 4) {
                jobRowViewHolder.requiredGangsters.setTextColor(Color.GREEN);
                jobRowViewHolder.requiredGangsters.setTypeface(null, Typeface.BOLD);
                jobRowViewHolder.requiredGangsters.setTextSize(16);
            }
    }

}
