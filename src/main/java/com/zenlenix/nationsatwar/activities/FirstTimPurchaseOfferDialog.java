/*
 * Shows a modal offer of up to six packs taken from the first category of a GFOfferCategory, with
 * wording chosen by whether it was opened from the in-app purchase flow. The constructor stores
 * the data and prepares the slide-in and slide-out animations. onCreate inflates the layout, plays
 * the slide-in, fills the offer slots through populateData and updateOfferView, and wires the two
 * buttons. The get-free button, the close button (after its slide-out) and the back key all end in
 * returnResult, which clears the shared first-time bundle, dismisses the dialogs and reports
 * RESULT_OK with the stored request code to the owning RPGParentActivity.
 */
package com.zenlenix.nationsatwar.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.bl.ImageLoader;
import com.melviren.roleplayinggame.bo.CategoryOffer;
import com.melviren.roleplayinggame.bo.GFOfferCategory;
import com.melviren.roleplayinggame.bo.WeaponInfo;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.UI.Views.RPGDialog;

public class FirstTimPurchaseOfferDialog extends RPGDialog implements View.OnClickListener {
    /**
     * Passed back unchanged to RPGParentActivity.onDialogResult so the host can tell which dialog
     * finished.
     */
    private int requestCode;
    private GFOfferCategory data;
    Context context;
    /**
     * True selects the "make your first purchase" wording; false selects the congratulation
     * wording.
     */
    boolean fromInApp;

    public FirstTimPurchaseOfferDialog(Context p_ActivityContext, RPGDialog pParentDialog,
            GFOfferCategory data, int pRequestCode, boolean pfromInApp) {

        super(p_ActivityContext, pParentDialog);
        this.requestCode = pRequestCode;
        this.data = data;
        this.context = p_ActivityContext;
        this.fromInApp = pfromInApp;
        // Both animations are set to 500 ms whatever the resource files say; exitAnim waits only
        // 350 ms before closing, so the dialog closes before the slide-out ends.
        animationIN = AnimationUtils.loadAnimation(context, R.anim.push_up_in);
        animationIN.setDuration(500);
        animationOUT = AnimationUtils.loadAnimation(context, R.anim.push_up_out);
        animationOUT.setDuration(500);

    }

    /**
     * Initialize widget elements
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("dalvikvm", "FightResult.java");
        System.gc();
        // A failure while inflating or wiring the buttons dismisses the dialog instead of leaving
        // it half built; a failure of the slide-in alone is swallowed so the dialog still shows
        // without it.
        try {
            super.onCreate(savedInstanceState);
            setContentView(UIManager.getUserInterface().getFirstTimePurchaseOffer());
            try {
                RelativeLayout rl = (RelativeLayout) findViewById(R.id.mainUi);
                rl.startAnimation(animationIN);
            } catch (Exception e) {
            }

            // Must run after setContentView because it looks up every offer view by id.
            populateData();

            findViewById(R.id.btn_close).setOnClickListener(this);
            findViewById(R.id.btn_getfree).setOnClickListener(this);

        } catch (Exception u) {
            this.dismiss();
        }
    }

    private void populateData() {
        try {
            if (fromInApp) {
                ((TextView) findViewById(R.id.offer_desc)).setText("Make your first purchase and get this value Pack for FREE"
                        .toUpperCase());
                ((Button) findViewById(R.id.btn_getfree)).setText("LETS DO IT");
            } else {
                ((TextView) findViewById(R.id.offer_desc)).setText("Congratulations on your first purchase. The Godfather Offered you free packs to start your crime life");
                ((Button) findViewById(R.id.btn_getfree)).setText("GET FREE");
            }

            // Offers are read by position from the first category only: slot 1 takes index 0,
            // through slot 6 with index 5. If the list holds fewer than six entries, get throws
            // and the catch below prints it, so later slots keep their layout defaults; with four
            // offers, slots 5 and 6 stay untouched.
            CategoryOffer data1 = data.getCategoryOffers().get(0).getCategoryOffer().get(0);
            updateOfferView((RelativeLayout) findViewById(R.id.offer1), (ImageView) findViewById(R.id.img_off1), (TextView) findViewById(R.id.txt_off1), (TextView) findViewById(R.id.price_off1), data1);

            CategoryOffer data2 = data.getCategoryOffers().get(0).getCategoryOffer().get(1);
            updateOfferView((RelativeLayout) findViewById(R.id.offer2), (ImageView) findViewById(R.id.img_off2), (TextView) findViewById(R.id.txt_off2), (TextView) findViewById(R.id.price_off2), data2);

            CategoryOffer data3 = data.getCategoryOffers().get(0).getCategoryOffer().get(2);
            updateOfferView((RelativeLayout) findViewById(R.id.offer3), (ImageView) findViewById(R.id.img_off3), (TextView) findViewById(R.id.txt_off3), (TextView) findViewById(R.id.price_off3), data3);

            CategoryOffer data4 = data.getCategoryOffers().get(0).getCategoryOffer().get(3);
            updateOfferView((RelativeLayout) findViewById(R.id.offer4), (ImageView) findViewById(R.id.img_off4), (TextView) findViewById(R.id.txt_off4), (TextView) findViewById(R.id.price_off4), data4);

            CategoryOffer data5 = data.getCategoryOffers().get(0).getCategoryOffer().get(4);
            updateOfferView((RelativeLayout) findViewById(R.id.offer5), (ImageView) findViewById(R.id.img_off5), (TextView) findViewById(R.id.txt_off5), (TextView) findViewById(R.id.price_off5), data5);

            CategoryOffer data6 = data.getCategoryOffers().get(0).getCategoryOffer().get(5);
            updateOfferView((RelativeLayout) findViewById(R.id.offer6), (ImageView) findViewById(R.id.img_off6), (TextView) findViewById(R.id.txt_off6), (TextView) findViewById(R.id.price_off6), data6);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills one offer slot. A null offer hides the whole slot. An offer with weapon info shows its
     * image, loaded only when the URL is non-blank, and its name. An offer without weapon info
     * hides the image and shows the offer description instead. The price reads as respect points
     * with an " RP" suffix, so 250 becomes "250 RP".
     */
    private void updateOfferView(RelativeLayout rl, ImageView image, TextView name, TextView price, CategoryOffer data) {
        try {
            if (data != null) {
                WeaponInfo info = data.getWeaponInfo();
                if (info != null) {
                    if (info.getImageUrl() != null && !info.getImageUrl().trim().equals("")) {
                        Drawable d = ImageLoader.load(info.getImageUrl());
                        image.setBackgroundDrawable(d);
                        rl.refreshDrawableState();
                    }
                    // The "" + concatenation shows the text "null" rather than throwing when the
                    // name is null.
                    name.setText("" + info.getName());
                } else {
                    image.setVisibility(View.INVISIBLE);
                    name.setText("" + data.getOfferDescription());
                }
                price.setText(data.getRespectPointsRequired() + " RP");
                // Offer id 5000 is handled on its own: the name is replaced by the amount, such as
                // "250 RespectPoints", and the price line is hidden, overriding what the branches
                // above set.
                if (data.getOfferID() == 5000) {
                    name.setText("" + data.getRespectPointsRequired() + " RespectPoints");
                    price.setVisibility(View.INVISIBLE);
                }
            } else {
                rl.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
        }
    }

    Animation animationIN;
    Animation animationOUT;

    @Override
    public void onClick(View v) {
        try {
            // Both buttons close with the same RESULT_OK; only close plays the slide-out first.
            if (v.getId() == R.id.btn_getfree) {
                returnResult(false);
            }
            if (v.getId() == R.id.btn_close) {
                exitAnim();
            }
        } catch (Exception u) {
        }

    }

    /**
     * Clears CoreConstants.FIRST_TIME_PURCHASED_BUNDLE, closes this dialog and its parent dialogs
     * through dismissAll, then calls the host with the stored request code, RESULT_OK and no
     * Intent. activityContext must be an RPGParentActivity or the cast throws.
     */
    private void returnResult(boolean isAgain) {
        CoreConstants.FIRST_TIME_PURCHASED_BUNDLE = null;
        this.dismiss();
        this.dismissAll();
        Intent i = null;
        ((RPGParentActivity) this.activityContext).onDialogResult(requestCode, Activity.RESULT_OK, i);
    }

    /**
     * Starts the slide-out on the root layout. A separate thread then sleeps 350 ms and closes
     * through returnResult. An interrupt during the sleep skips the close.
     */
    private void exitAnim() {
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.mainUi);
        rl.startAnimation(animationOUT);

        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(350);
                    returnResult(false);
                } catch (InterruptedException e) {
                }
            }
        });
        t.start();
    }

    /**
     * Back closes through returnResult and still passes the key event on to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnResult(false);
        }
        return super.onKeyDown(keyCode, event);
    }
}
