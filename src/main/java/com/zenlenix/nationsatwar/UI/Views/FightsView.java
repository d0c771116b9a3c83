/*
 * Builds a vertical list with one inflated row per GangInfo, showing flag, name, level and gang
 * size, plus add-to-hit-list and fight buttons. Button clicks go to the context, which must
 * implement OnClickListener. In tutorial mode, the first row's fight button is animated and marked
 * with an arrow, and the hit-list buttons are left without a listener.
 */
package com.zenlenix.nationsatwar.UI.Views;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.bo.GangInfo;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.util.List;

public class FightsView extends LinearLayout {

	/**
	 * Per-instance flag that is cleared after the first row is built in tutorial mode, so later
	 * rows get no arrow.
	 */
	private boolean shakeFlag=true;
	public FightsView(Context context, List<GangInfo> fightersList) throws ClassNotFoundException, Resources.NotFoundException {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		for (int i = 0; i < fightersList.size(); i++) {
			RelativeLayout fightRow = createFightRow(context, fightersList.get(i));
			LayoutParams fightRowParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);			
			fightRowParams.setMargins(0, 5, 0, 0);
			addView(fightRow, fightRowParams);	
		}
	}

	private RelativeLayout createFightRow(Context context, GangInfo fighter) throws ClassNotFoundException, Resources.NotFoundException {
		RelativeLayout fighterRow = (RelativeLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.fighter_row, null);
		
		ImageView imgFlag = (ImageView) fighterRow.findViewById(R.id.imgFlag);
		int targetArmyId=fighter.getMyArmy().getArmyId();
		// The flag image is chosen from the fighter's army id.
		Settings.setFlageBackground(imgFlag, targetArmyId);
		

		TextView txtGangName = (TextView) fighterRow.findViewById(R.id.txtFighterName);
		txtGangName.setText(fighter.getName());
		txtGangName.setMaxLines(1);
		txtGangName.setEllipsize(TextUtils.TruncateAt.END);
		
		TextView txtLevel = (TextView) fighterRow.findViewById(R.id.txtFighterLevel);
		txtLevel.setText("Level " + fighter.getLevel());
		TextView txtGangCount=(TextView)fighterRow.findViewById(R.id.gangCount);
		
		// The gang size is converted to text by concatenation, since an int passed to setText
		// would be taken as a resource id.
		txtGangCount.setText(fighter.getGangSize()+"");
		
		Button btnAddToHitButton = (Button) fighterRow.findViewById(R.id.btnAddHitlist);
		// Every row's buttons share the ids 1010 and 1030. The shared click handler tells the
		// action from the id and the fighter from the tag.
		btnAddToHitButton.setId(1010);
		btnAddToHitButton.setTag(fighter);
		btnAddToHitButton.setOnClickListener((OnClickListener) context);
		
		Button btnFight=(Button)fighterRow.findViewById(R.id.btnFight);
		btnFight.setId(1030);
		btnFight.setTag(fighter);
		btnFight.setOnClickListener((OnClickListener) context);
		
		if(Constants.TUTORIAL_MODE) {
			// The listener set above is removed, so in tutorial mode the hit-list button responds
			// to no click.
			btnAddToHitButton.setOnClickListener(null);
			// only the first row gets the tutorial arrow and animation
			if(shakeFlag){
				Animation animation=AnimationUtils.loadAnimation(context, R.anim.shake_right_left);
				// These settings replace the timing in the loaded resource: one sway takes 10
				// seconds, and the animation repeats forever.
				animation.setDuration(10000);
			    animation.setRepeatCount(Animation.INFINITE); 
			    ImageView animateImage=(ImageView)fighterRow.findViewById(R.id.ArrowDoFight);
			    animateImage.setVisibility(View.VISIBLE);
			    animateImage.setAlpha(Constants.ARROW_ALPHA);
			    animateImage.startAnimation(animation);
			    Animation anim = AnimationUtils.loadAnimation(context, R.anim.tutorial_scapupdown);
			    btnFight.startAnimation(anim);
			    // Sets the global Constants.fight to true whenever a tutorial row with the arrow
			    // is built.
			    Constants.fight=true;
			}
			shakeFlag=false;
		}
		

		return fighterRow;
	}
}
