/*
 * Vertical panel listing the members of CoreConstants.GANG_MEMBERS, two to a row. The constructor
 * walks the list with the gangIndex counter: full rows come first, then one row for an odd
 * leftover member, then an optional More button when CoreConstants.HAS_MORE_MEMBERS is set. Each
 * member panel gets a name, a level and an action button. Its clicks, like the More button's, go
 * to the context, which must implement View.OnClickListener.
 */
package com.zenlenix.nationsatwar.UI.Views;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.bo.GangInfo;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.R;

public class MyGangView extends LinearLayout {
    /**
     * Index into GANG_MEMBERS shared by both row loops; even values fill the left panel and odd
     * values the right one.
     */
    private int gangIndex = 0;


    public MyGangView(Context context) throws Resources.NotFoundException, ClassNotFoundException {
        super(context);
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        // With no member list the view stays empty.
        if (CoreConstants.GANG_MEMBERS != null) {


            LinearLayout gangMembersRow;
            // Integer division gives the number of full rows. For example, 5 members give 2 rows
            // holding indexes 0 to 3, and the block below places index 4.
            for (int noOfRow = 0; noOfRow < CoreConstants.GANG_MEMBERS.size() / 2; noOfRow++) {
                // Each row is a fresh inflation of watchlist_row_layout, which provides the
                // leftPenal and rightPenal panels.
                gangMembersRow = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.watchlist_row_layout, null);

                for (int rowIndex = 0; rowIndex < 2; rowIndex++) {

                    if (gangIndex % 2 == 0) {
                        RelativeLayout gangMemberViewLP = (RelativeLayout) gangMembersRow.findViewById(R.id.leftPenal);
                        createGangMemberView(context, CoreConstants.GANG_MEMBERS.get(gangIndex), gangMemberViewLP);

                    } else {
                        RelativeLayout gangMemberViewRP = (RelativeLayout) gangMembersRow.findViewById(R.id.rightPenal);
                        createGangMemberView(context, CoreConstants.GANG_MEMBERS.get(gangIndex), gangMemberViewRP);
                    }

                    gangIndex++;
                }
                LinearLayout.LayoutParams gangMembersRowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Margins are in pixels: 5 above and 5 below each row.
                gangMembersRowParams.setMargins(0, 5, 0, 5);
                this.addView(gangMembersRow, gangMembersRowParams);
            }
            // For an odd count the last member goes in the left panel and the right panel is made
            // INVISIBLE. This keeps its space, so the single box stays aligned with the columns
            // above.
            if (CoreConstants.GANG_MEMBERS.size() % 2 > 0) {
                gangMembersRow = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.watchlist_row_layout, null);

                for (int noOfBoxes = 0; noOfBoxes < CoreConstants.GANG_MEMBERS.size() % 2; noOfBoxes++) {
                    if (gangIndex % 2 == 0) {
                        RelativeLayout gangMemberViewLP = (RelativeLayout) gangMembersRow.findViewById(R.id.leftPenal);
                        createGangMemberView(context, CoreConstants.GANG_MEMBERS.get(gangIndex), gangMemberViewLP);

                        RelativeLayout gangMemberViewRP = (RelativeLayout) gangMembersRow.findViewById(R.id.rightPenal);
                        gangMemberViewRP.setVisibility(View.INVISIBLE);
                    }
                    gangIndex++;
                }
                LinearLayout.LayoutParams weaponRowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                weaponRowParams.setMargins(0, 5, 0, 5);
                this.addView(gangMembersRow, weaponRowParams);
            }

            if (CoreConstants.HAS_MORE_MEMBERS) {
                LinearLayout morePannel = new LinearLayout(context);
                LinearLayout.LayoutParams moreRowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                Button btnMore = new Button(context);
                btnMore.setBackgroundResource(R.drawable.more_button);
                // Id 2003 lets the context's click handler recognise the More button.
                btnMore.setId(2003);
                btnMore.setOnClickListener((View.OnClickListener) context);
                LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                buttonParam.setMargins(0, 10, 0, 0);
                morePannel.addView(btnMore, buttonParam);
                this.addView(morePannel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }


    /**
     * Fills one member panel. The panel gets id 22000 and its action button gets id 14010 for
     * every member. The handler therefore tells members apart by the GangInfo stored in the
     * button's tag, not by id.
     */
    private void createGangMemberView(Context context, GangInfo gang, RelativeLayout gangMemberView) {
        gangMemberView.setId(22000);

        Button btnActions = (Button) gangMemberView.findViewById(R.id.btnAction);
        btnActions.setId(14010);
        btnActions.setTag(gang);
        btnActions.setOnClickListener((OnClickListener) context);

        TextView txtGangName = (TextView) gangMemberView.findViewById(R.id.txtName);
        txtGangName.setText(gang.getName());
        txtGangName.setMaxLines(1);
        // Long names are cut to one line ending in an ellipsis.
        txtGangName.setEllipsize(TextUtils.TruncateAt.END);
        TextView txtLevel = (TextView) gangMemberView.findViewById(R.id.txtLevel);
        // Shows "Level " followed by the number, e.g. "Level 12".
        txtLevel.setText("Level " + gang.getLevel());

    }

}
