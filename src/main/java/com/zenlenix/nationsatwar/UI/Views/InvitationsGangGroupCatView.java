/*
 * Builds the invitations screen from the shared CoreConstants.GANGGROUP, with a join-invitation
 * section and a war-invitation section. Each section appears only when its list is non-null and
 * non-empty. For each section, a category header is inflated and added first. Then an
 * InvitationsGangGroupRowView is built for that one list and added below the header, with the same
 * click listener.
 */
package com.zenlenix.nationsatwar.UI.Views;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.bo.GangGroup;
import com.melviren.roleplayinggame.bo.GangInfo;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.R;

import java.util.List;

public class InvitationsGangGroupCatView extends LinearLayout{
	Context context;
	public InvitationsGangGroupCatView(final Context context,
			OnClickListener onClickListener) throws ClassNotFoundException,
			Resources.NotFoundException {
		super(context);
		this.context=context;
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		// Sections are built once, here, so the view shows GANGGROUP as it was at construction
		// time, and GANGGROUP must be non-null by then.
		ParentView(context,onClickListener);
	}
	
	private void ParentView(Context context, OnClickListener onClickListener) throws ClassNotFoundException,
			Resources.NotFoundException
	{
		List<GangInfo> giList=CoreConstants.GANGGROUP.getInvitationsGw1();

        List<GangGroup> gglist=CoreConstants.GANGGROUP.getFightInvitations();
		

        if(giList !=null && giList.size()>0){
        	createItemLayout(context, onClickListener, "Join Agency Invitations");
        	// Any exception while building the rows is dropped; the header already added above
        	// stays, with nothing under it.
        	try{
                // Passing null as the war list makes the row view build only the join section.
                InvitationsGangGroupRowView invitationsGangGroupRowView=new  InvitationsGangGroupRowView(this.context, onClickListener,giList,null);
                LinearLayout.LayoutParams itemLayoutOffer =
  					new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
  							LayoutParams.WRAP_CONTENT);
      			addView(invitationsGangGroupRowView, itemLayoutOffer);
			}catch(Exception e){
			    
			}
      }
     
      if(gglist !=null && gglist.size()>0){
    	  createItemLayout(context, onClickListener, "WAR Invitations");
    	  try{
              InvitationsGangGroupRowView invitationsGangGroupRowView=new  InvitationsGangGroupRowView(this.context, onClickListener,null,gglist);
              LinearLayout.LayoutParams itemLayoutOffer =
					new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT);
        	addView(invitationsGangGroupRowView, itemLayoutOffer);
			}catch(Exception e){
			    
			}
      }
      
	}
	
    private void createItemLayout(Context context,
			OnClickListener onClickListener, String title) throws ClassNotFoundException,
			Resources.NotFoundException {
		RelativeLayout itemLayout = null;

		itemLayout = (RelativeLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.catagory, null);
		// The title is stored as the tag, so the shared listener can tell the two headers apart
		// when one is clicked.
		itemLayout.setTag(title);
		itemLayout.setOnClickListener(onClickListener);
	
			
		TextView heading = (TextView) itemLayout
				.findViewById(R.id.heading);
	

	
			heading.setText("" + title.toUpperCase());
		
		addView(itemLayout);
	}

}
