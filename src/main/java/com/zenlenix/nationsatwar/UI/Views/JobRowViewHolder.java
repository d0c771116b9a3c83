/*
 * Plain holder of public references to a job row's views: the action button, text labels, three
 * weapon slots with images and counts, three star images, a mastery progress bar and a
 * special-items container. It has no behavior, so the code that fills it must assign every field
 * it later reads.
 */
package com.zenlenix.nationsatwar.UI.Views;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class JobRowViewHolder {
	public Button btnDoJob;
	public TextView lblExperience, txtExperience, txtJobName, txtProbability,
			txtRequiredEnergy,requiredGangsters, txtJobPayout, txtWeaponCount1, txtWeaponCount2, txtWeaponCount3;
	public ImageView imgWeapon1, imgWeapon2, imgWeapon3, ArrowDoJob,starImage1,starImage2,starImage3;
	public ProgressBar jobMasteryProgress;
	public RelativeLayout requiredWeapon1, requiredWeapon2, requiredWeapon3;
	public LinearLayout specialItems;
}
