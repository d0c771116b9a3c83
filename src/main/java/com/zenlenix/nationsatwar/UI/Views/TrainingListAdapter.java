/*
 * Builds the rows of a training list whose rows cannot be selected; each row shows a training's
 * name and image and then either its level, energy cost and progress, or a coming-soon panel.
 * getView inflates the row layout only when no recycled view is given and caches its widgets in a
 * TrainingRowViewHolder stored as the row's tag, then rebinds every widget from the TrainingInfo
 * at that position. Clicks on the training and help buttons go to the hosting Context, which must
 * implement View.OnClickListener. Which buttons get that listener depends on the shared gang's
 * merc-training state and the Settings attack and defense flags.
 */
package com.zenlenix.nationsatwar.UI.Views;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.bo.TrainingInfo;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.Settings;
import com.zenlenix.nationsatwar.preferences.UrlImageLoader;

import java.util.List;

public class TrainingListAdapter extends ArrayAdapter<TrainingInfo>
{
	private LayoutInflater infalInflater;
	private int resource;
	private Context context;
	private UrlImageLoader imageLoader;

	/**
	 * The resource id given here is the row layout that getView inflates, and the image loader is
	 * built on the application context.
	 */
	public TrainingListAdapter(Context context, int resource, List<TrainingInfo> items)
	{
		super(context, resource, items);
		try
		{
			this.resource = resource;
			infalInflater = LayoutInflater.from(context);
			this.context = context;
			imageLoader = new UrlImageLoader(context.getApplicationContext());
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View rowView = convertView;
		try
		{
			Log.w("dalvikvm", "TrainingListAdapter.java getView" + position);
			System.gc();
			TrainingInfo trainingInfo = getItem(position);
			TrainingRowViewHolder holder = new TrainingRowViewHolder();
			// A null convertView means there is no recycled row, so the layout is inflated and
			// each widget is looked up once; later calls take the cached holder from the row's tag
			// instead.
			if (convertView == null)
			{
				Log.w("dalvikvm", "jobRowView = null");
				rowView = infalInflater.inflate(resource, null);
				holder.trainingName = (TextView) rowView.findViewById(R.id.trainingName);
				holder.trainingImage = (ImageView) rowView.findViewById(R.id.trainingImage);
				holder.RLData = (RelativeLayout) rowView.findViewById(R.id.RLData);
				holder.imgEnergy = (ImageView) rowView.findViewById(R.id.imgEnergy);
				holder.txtLevel = (TextView) rowView.findViewById(R.id.txtLevel);
				holder.trainingMessage = (TextView) rowView.findViewById(R.id.trainingMessage);
				holder.energyValue = (TextView) rowView.findViewById(R.id.energyValue);
				holder.trainingPercent = (TextView) rowView.findViewById(R.id.trainingPercent);
				holder.trainingProgressbar = (ProgressBar) rowView.findViewById(R.id.trainingProgressbar);
				holder.ArrowDoTraining = (ImageView) rowView.findViewById(R.id.ArrowDoTraining);
				holder.btnTraining = (Button) rowView.findViewById(R.id.btnTraining);
				holder.btnTrainingHelp = (Button) rowView.findViewById(R.id.btnTrainingHelp);
                                 holder.RLComingSoon = (RelativeLayout) rowView.findViewById(R.id.RLComingSoon);
                                 holder.txtComingSoon = (TextView) rowView.findViewById(R.id.txtComingSoon);
				rowView.setTag(holder);

			}
			else
			{
				Log.w("dalvikvm", "TrainingRowViewHolder != null");
				holder = (TrainingRowViewHolder) convertView.getTag();

			}
			holder.trainingName.setText(trainingInfo.getName());

			try
			{
				// Clearing the bitmap first keeps a recycled row from showing the previous item's
				// image until the loader sets the new one.
				holder.trainingImage.setImageBitmap(null);
			}
			catch (Exception ex)
			{

			}
			if (trainingInfo.getUrl() != null)
			{
				holder.trainingImage.setVisibility(View.VISIBLE);
				imageLoader.DisplayImage(trainingInfo.getUrl(), holder.trainingImage);
			}
			else
			{
				holder.trainingImage.setVisibility(View.INVISIBLE);
			}
			// The button carries its TrainingInfo as a tag for the click handler, and its id is
			// the training id plus 1000, so training 2 gets id 1002.
			holder.btnTraining.setTag(trainingInfo);
			holder.btnTraining.setId(trainingInfo.getId() + 1000);
			holder.btnTrainingHelp.setTag(trainingInfo.getHelp());
			// Because rows are recycled, the arrow animation and both listeners are reset here so
			// nothing from an earlier item carries over; the branches below set them again where
			// they apply.
			hideView(holder.ArrowDoTraining);
			holder.btnTraining.setOnClickListener(null);
			holder.btnTrainingHelp.setOnClickListener(null);
                                 // A help text equal to Constants.COMINGSOON marks a placeholder
                                 // training, for which only the message is shown, in the
                                 // coming-soon panel.
                                 if (trainingInfo.getHelp().equals(Constants.COMINGSOON))
                                 {
                                      holder.RLComingSoon.setVisibility(View.VISIBLE);
                                      holder.RLData.setVisibility(View.INVISIBLE);
                                      holder.txtComingSoon.setText(trainingInfo.getMessage());
                                 }
                                 else
                                 {
				holder.RLComingSoon.setVisibility(View.INVISIBLE);
				holder.RLData.setVisibility(View.VISIBLE);
				holder.txtLevel.setText("Level: " + trainingInfo.getTrainingLevel());
				holder.trainingMessage.setText(trainingInfo.getMessage());
				holder.energyValue.setText("x -" + trainingInfo.getEnergyRequiredTotal());
				holder.trainingPercent.setText(trainingInfo.getTrainingLevelProgress() + "% Training");
				// Progress is treated as a percentage, so the bar maximum is fixed at 100; a
				// progress of 40 fills 40% of the bar and reads "40% Training".
				holder.trainingProgressbar.setMax(100);
				holder.trainingProgressbar.setProgress(trainingInfo.getTrainingLevelProgress());

                     if (CoreConstants.GANG_INFO.isMercTrainingComplete())
				{
					// training already finished, make data available to user.
					// enable all buttons
					holder.btnTraining.setOnClickListener((View.OnClickListener) context);
					holder.btnTrainingHelp.setOnClickListener((View.OnClickListener) context);
				}
				else
				{
					// While the two flags are not both set, only one training is clickable at a
					// time: attack (id 1) until its flag is set, then defense (id 2) once attack
					// is done, and the help button gets no listener. If both flags are set but
					// merc training is not complete, no listener is attached.
					if (!(Settings.TRAINING_ATTACK_DON && Settings.TRAINING_DEFENSE_DON))
					{

						if (trainingInfo.getId() == 1)
						{
							// This is training for ATK
							if (!Settings.TRAINING_ATTACK_DON)
							{
								annimateView(holder.ArrowDoTraining);
								holder.btnTraining.setOnClickListener((View.OnClickListener) context);
							}
						}
						else if (trainingInfo.getId() == 2)
						{
							// this is training for DEF
							if (!Settings.TRAINING_DEFENSE_DON && Settings.TRAINING_ATTACK_DON)
							{
								annimateView(holder.ArrowDoTraining);
								holder.btnTraining.setOnClickListener((View.OnClickListener) context);
							}
						}

					}
				
				}
			}
		}
		catch (Exception ex)
		{

		}
		return rowView;
	}

	@Override
	public boolean areAllItemsEnabled()
	{

		return false;
	}

	/**
	 * Returning false for every position makes rows unselectable, so users act only through the
	 * row buttons.
	 */
	@Override
	public boolean isEnabled(int position)
	{

		return false;
	}

	/**
	 * Stops the shake animation and removes the arrow from the layout; each step has its own guard
	 * so that a failure in the first does not skip the second.
	 */
	private void hideView(ImageView img_arrow)
	{
		try
		{
			img_arrow.clearAnimation();
		}
		catch (Exception ex)
		{

		}
		try
		{
			img_arrow.setVisibility(View.GONE);
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * Shows the arrow at Constants.ARROW_ALPHA and runs the shake_right_left animation at 10
	 * seconds per cycle, repeating without end until hideView clears it.
	 */
	private void annimateView(ImageView img_Arrow)
	{
		Animation shake;
		shake = AnimationUtils.loadAnimation(context, R.anim.shake_right_left);
		shake.setDuration(10000);
		shake.setRepeatCount(Animation.INFINITE);
		img_Arrow.setVisibility(View.VISIBLE);
		img_Arrow.setAlpha(Constants.ARROW_ALPHA);
		img_Arrow.startAnimation(shake);
	}

}
