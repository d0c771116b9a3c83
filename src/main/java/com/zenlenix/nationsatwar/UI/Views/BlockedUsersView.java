/*
 * Builds a vertical list of blocked users by inflating one block_users_row layout per GangInfo in
 * CoreConstants.BLOCKED_USERS. Each row's button is wired to the Context as its click listener. A
 * null list leaves the view empty, and a row that throws while being built is left out without
 * stopping the others.
 */
package com.zenlenix.nationsatwar.UI.Views;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.bo.GangInfo;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.util.List;

public class BlockedUsersView extends LinearLayout {


    /**
     * The Context must implement View.OnClickListener. Otherwise the cast in createBlockedUserRow
     * throws, the catch in addCategory swallows the error, and every row is left out.
     */
    public BlockedUsersView(Context context) throws Throwable {
        super(context);

        this.setOrientation(LinearLayout.VERTICAL);

        if (CoreConstants.BLOCKED_USERS != null) {
            addCategory(context, CoreConstants.BLOCKED_USERS);
        }
    }

    private void addCategory(Context context, List<GangInfo> blockUsersList) throws ClassNotFoundException,
            Resources.NotFoundException {

        // iterator to run on blocked users list
        for (int noOfRow = 0; noOfRow < blockUsersList.size(); noOfRow++) {


            try {

                RelativeLayout blockUserRow = createBlockedUserRow(context,
                        blockUsersList.get(noOfRow));


                LayoutParams weaponsRowParams = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // Margins go through Settings.dpToPx, unlike the raw pixel sizes used in
                // ArmyShoutOutView.
                weaponsRowParams.setMargins(
                        Settings.dpToPx(10, context), Settings.dpToPx(5, context), Settings.dpToPx(10, context),
                        Settings.dpToPx(10, context));
                addView(blockUserRow, weaponsRowParams);

            } catch (Throwable e) {
                // a row that fails to build is skipped
            }
        }

    }

    private RelativeLayout createBlockedUserRow(Context context, GangInfo gangInfo)
            throws Throwable {
        // Inflating with a null parent drops the root's XML layout params, so the params built in
        // addCategory decide the row's size and margins.
        RelativeLayout blockedUserRow = (RelativeLayout) ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.block_users_row, null);

        final TextView txtTitle = (TextView) blockedUserRow.findViewById(R.id.txtTitle);

        txtTitle.setText(gangInfo.getName());

        final Button btnUnblockUser = (Button) blockedUserRow.findViewById(R.id.btnUnblockUser);

        // CoreConstants.GANG_INFO must be set. When its block-user offer has not been availed the
        // button reads Block; otherwise it keeps the text from the layout XML.
        if (!(CoreConstants.GANG_INFO.isBlockUserOfferAvailed())) {
            btnUnblockUser.setText("Block");
        }

        btnUnblockUser.setTypeface(CoreConstants.Typefaces.BOLD);
        // Id 6060 is also the id of the shout-out message buttons. A listener handling 6060
        // therefore receives a String tag from this view and the getSenderId value from
        // ArmyShoutOutView.
        btnUnblockUser.setId(6060);
        btnUnblockUser.setTag("" + gangInfo.getId());
        btnUnblockUser.setOnClickListener((View.OnClickListener) context);

        return blockedUserRow;
    }
}
