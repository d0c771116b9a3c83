/*
 * Shows one game item and returns a buy, sell or close choice to the parent activity. The
 * constructor parses a string map into fields. onCreate picks one of two layouts from page. "jobs"
 * shows a fixed count and its total cost. Other pages show a count spinner that restores the last
 * saved position, with buy and sell disabled by isActive and typeId. onClick reads the count,
 * saves the spinner position, logs analytics events, and sends an Intent with count, action,
 * itemId and typeId to the parent's onDialogResult before dismissing. A static isInitialized flag
 * is shared across instances.
 */
package com.zenlenix.nationsatwar.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.melviren.roleplayinggame.dao.UserData;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.UI.Views.RPGDialog;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.util.HashMap;

public class ItemDialog extends RPGDialog implements View.OnClickListener {

    /**
     * onCreate calls dismiss if this is already true, then sets it true again. Clicks that send a
     * result and the back key clear it.
     */
    public static boolean isInitialized = false;
    private String name;
    /**
     * Taken from "reqCount". It is used only on the jobs page, both for the cost shown and as the
     * count sent back.
     */
    private int count;
    private long itemId;
    private int typeId;
    private String builtOn;
    private String upkeep;
    private String page;
    /**
     * Unit price from "BuyingAmount". The total is truncated to an int: a count of 3 at 12.5 gives
     * 37.5, which is shown as "$37".
     */
    private double amount;
    private TextView txtcount, txtcost;
    /**
     * isActive stays false when the key is missing, which disables buy. tutorial stays false when
     * the four-argument constructor is used.
     */
    private boolean isActive, tutorial;
    /**
     * Never set in this class, so it stays false and onClick takes its first result branch for
     * each handled button.
     */
    private boolean showMessage;
    private int requestCode;

    /**
     * The tutorial flag makes the spinner unclickable, attaches only the buy listener, and starts
     * the tutorial animations on the weapons and properties pages.
     */
    public ItemDialog(Context context, RPGDialog pParentDialog,
                      HashMap<String, String> data, int requestCode, boolean tutorial) {
        super(context, pParentDialog);
        fillReceivedData(data);
        this.requestCode = requestCode;
        this.tutorial = tutorial;
    }

    public ItemDialog(Context context, RPGDialog pParentDialog,
                      HashMap<String, String> data, int requestCode) {
        super(context, pParentDialog);
        fillReceivedData(data);
        this.requestCode = requestCode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            if (isInitialized)
                dismiss();


            isInitialized = true;

            setContentView(UIManager.getUserInterface()
                    .getItemDialogScreen());
            // page stays null if the map had no "page" key. In that case this call throws, the
            // outer catch handles it, and the failure message is shown.
            if (page.equals("jobs")) {
                ((RelativeLayout) findViewById(R.id.LinearLayout01)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.ForJobLayout)).setVisibility(View.VISIBLE);

                // txtcount is set to this integer because onClick parses it back on the jobs page.
                int total = (int) (count * amount);

                txtcount = (TextView) findViewById(R.id.txtcount);
                txtcost = (TextView) findViewById(R.id.txtCost);

                txtcount.setText(count + "");
                txtcost.setText("$" + total);
            } else {

                try {
                    ((RelativeLayout) findViewById(R.id.LinearLayout01)).setVisibility(View.VISIBLE);
                    ((LinearLayout) findViewById(R.id.ForJobLayout)).setVisibility(View.GONE);

                    // The weapons spinner is filled from the shared weaponCount list. The saved
                    // position is restored only when it lies inside that list; otherwise position
                    // 0 is used.
                    if (page.equals("weapons") && CoreConstants.weaponCount != null && CoreConstants.weaponCount.size() > 0) {
                        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(activityContext, android.R.layout.simple_spinner_item, CoreConstants.weaponCount);
                        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        Spinner spinner = (Spinner) findViewById(R.id.spnItemsCount);
                        spinner.setAdapter(arrayAdapter);

                        int lastSelectedPosition = UserData.getLastSelectedWeaponsCount(activityContext, "md_userdata");
                        if (lastSelectedPosition >= 0 && lastSelectedPosition < CoreConstants.weaponCount.size()) {
                            try {

                                ((Spinner) findViewById(R.id.spnItemsCount)).setSelection(lastSelectedPosition);
                            } catch (Exception e) {
                                ((Spinner) findViewById(R.id.spnItemsCount)).setSelection(0);
                            }
                        } else
                            ((Spinner) findViewById(R.id.spnItemsCount)).setSelection(0);
                    } else if (page.equals("properties")) {

                        // The saved position for properties is applied without a bounds check. Any
                        // exception falls back to position 0.
                        try {
                            int lastSelectedPosition = UserData.getLastSelectedCount(activityContext, "md_userdata");

                            ((Spinner) findViewById(R.id.spnItemsCount)).setSelection(lastSelectedPosition);
                        } catch (Exception e) {
                            ((Spinner) findViewById(R.id.spnItemsCount)).setSelection(0);
                        }
                    }
                    if (tutorial) {
                        ((Spinner) findViewById(R.id.spnItemsCount)).setClickable(false);
                    }

                    // setAlpha(int) takes a value from 0 to 255, so 100 leaves the button partly
                    // faded.
                    if (!isActive) {
                        ((ImageView) findViewById(R.id.btnBuy)).setEnabled(false);
                        ((ImageView) findViewById(R.id.btnBuy)).setAlpha(100);
                    }
                    // For typeId 11 or 12, the sell button is disabled and faded in the same way.
                    if (typeId == 11 || typeId == 12) {
                        ((ImageView) findViewById(R.id.btnSell)).setEnabled(false);
                        ((ImageView) findViewById(R.id.btnSell)).setAlpha(100);
                    }
                    // startAnimationArrow does something only in tutorial mode.
                    if (page.equals("properties") || page.equals("weapons") ) {
                        startAnimationArrow();
                    }

                } catch (Exception e) {
                // Returning here skips the name, the image and all click listeners, so the dialog
                // stays up but none of its buttons respond.
                Settings.showDialog(activityContext,activityContext.getString(R.string.msg_action_failure));
                return;
                }
            }
            TextView txtWeaponName = (TextView) findViewById(R.id.txtWeaponName);
            txtWeaponName.setTypeface(CoreConstants.Typefaces.BOLD);
            txtWeaponName.setTextSize(16.67F);
            txtWeaponName.setText(name);
            // The image is handed over through a static field and cleared once it is used, so a
            // later dialog will not show it again.
            Drawable image = Constants.ITEM_IMAGE;
            ((ImageView) findViewById(R.id.imgWeapon)).setBackgroundDrawable(image);
            Constants.ITEM_IMAGE = null;

            TextView lblBuiltOn = (TextView) findViewById(R.id.lblBuiltOn);
            lblBuiltOn.setTypeface(CoreConstants.Typefaces.REGULAR);
            TextView txtBuiltOn = (TextView) findViewById(R.id.txtBuiltOn);
            txtBuiltOn.setTypeface(CoreConstants.Typefaces.REGULAR);

            // A built-on date takes priority over upkeep. When both are null or empty, the
            // extra-info row is hidden.
            if (builtOn != null && !builtOn.equals("")) {
                lblBuiltOn
                        .setText(activityContext.getString(R.string.txt_built_on) + ":");
                txtBuiltOn.setText(builtOn);
                findViewById(R.id.ExtraInfo).setVisibility(View.VISIBLE);
            } else if (upkeep != null && !upkeep.equals("")) {
                lblBuiltOn
                        .setText(activityContext.getString(R.string.txt_upkeep) + ":");
                txtBuiltOn.setText(upkeep);
                findViewById(R.id.ExtraInfo).setVisibility(View.VISIBLE);
            } else
                findViewById(R.id.ExtraInfo).setVisibility(View.GONE);

            // In tutorial mode only the buy button gets a listener, so it is the only button that
            // responds.
            findViewById(R.id.btnBuy).setOnClickListener(this);
            if (!tutorial) {
                findViewById(R.id.btnSell).setOnClickListener(this);
                findViewById(R.id.btnClose).setOnClickListener(this);
                findViewById(R.id.btnBuyFromJob).setOnClickListener(this);
            }
        } catch (Exception e) {
            Log.e(activityContext.getString(R.string.tag_exception_oncreate),
                    "ERROR IN ItemDialog: " + e.toString());
            Settings.showDialog(activityContext,activityContext.getString(R.string.msg_action_failure));
        }
    }

    /**
     * Parsing stops at the first bad value, and fields already read keep their values. For
     * example, a non-numeric "itemId" leaves typeId, builtOn, upkeep, page, count, amount and
     * isActive at their defaults.
     */
    private void fillReceivedData(HashMap<String, String> data) {
        if (data != null) {
            try {
                if (data.containsKey("itemName"))
                    name = data.get("itemName");
                if (data.containsKey("itemId"))
                    itemId = Long.parseLong(data.get("itemId"));
                if (data.containsKey("typeId"))
                    typeId = Integer.parseInt(data.get("typeId"));
                if (data.containsKey("builtOn"))
                    builtOn = data.get("builtOn");
                if (data.containsKey("upkeep"))
                    upkeep = data.get("upkeep");
                if (data.containsKey("page"))
                    page = data.get("page");
                if (data.containsKey("reqCount"))
                    count = Integer.parseInt(data.get("reqCount"));
                if (data.containsKey("BuyingAmount"))
                    amount = Double.parseDouble(data.get("BuyingAmount"));

                if (data.containsKey("isActive"))
                    isActive = Boolean.parseBoolean(data.get("isActive"));
            } catch (Exception e) {
            }
        }
    }

    /**
     * In tutorial mode, the buy button gets a scale animation, and the arrow is made visible and
     * shaken over a 10-second cycle that repeats without end.
     */
    private void startAnimationArrow() {
        if (tutorial) {
            Animation anim = AnimationUtils.loadAnimation(activityContext, R.anim.tutorial_scapupdown);
            ((ImageView) findViewById(R.id.btnBuy)).startAnimation(anim);

            Animation animation = AnimationUtils.loadAnimation(activityContext, R.anim.shake_right_left);
            animation.setDuration(10000L);
            animation.setRepeatCount(Animation.INFINITE);
            final ImageView animateImage = (ImageView) findViewById(R.id.ArrowBuy);
            animateImage.setVisibility(View.VISIBLE);
            animateImage.setAlpha(Constants.ARROW_ALPHA);
            animateImage.startAnimation(animation);


        }
    }

    /**
     * Shadows the count field. On non-jobs pages the value comes from the spinner instead.
     */
    public void onClick(View v) {
        Intent data = new Intent();
        int count = 0;


        // Parses the text that onCreate put into txtcount.
        if (page.equals("jobs"))
            count = Integer.parseInt(txtcount.getText().toString());
        else {
            try {
                // The selected spinner item must be an integer string. A NumberFormatException
                // shows the failure message and returns without sending a result. Any other
                // exception shows the message and goes on with count at 0.
                count = Integer.parseInt(((Spinner) findViewById(R.id.spnItemsCount)).getSelectedItem()
                        .toString());
                int selectedPosition = ((Spinner) findViewById(R.id.spnItemsCount)).getSelectedItemPosition();
                // The position is saved so that the next dialog for the same page restores it in
                // onCreate.
                if (page.equals("weapons")) {
                    UserData.saveLastSelectedWeaponsCount(activityContext, "md_userdata", selectedPosition);
                } else if (page.equals("properties")) {
                    UserData.saveLastSelectedCount(activityContext, "md_userdata", selectedPosition);
                }

                if (page.equals("weapons")) {
                    HashMap<String, String> parameters = new HashMap<String, String>();
                    parameters.put("Weapon name", String.valueOf(this.name));
                    parameters.put("Weapon count", String.valueOf(count));
                } else if (page.equals("properties")) {
                    HashMap<String, String> parameters = new HashMap<String, String>();
                    parameters.put("Property name", String.valueOf(this.name));
                    parameters.put("Property count", String.valueOf(count));

                }
            } catch (NumberFormatException e) {
                Settings.showDialog(activityContext, activityContext.getString(R.string.msg_action_failure));
                return;
            } catch (Exception e) {
                Settings.showDialog(activityContext, activityContext.getString(R.string.msg_action_failure));
            }
        }

        // action: 0 = close, 1 = buy, 2 = sell
        switch (v.getId()) {
            // Close still carries the count. The action codes are 0 for close, 1 for buy and 2 for
            // sell.
            case R.id.btnClose:
                data.putExtra("count", count);
                data.putExtra("action", 0);
                break;
            case R.id.btnBuy:
                // A tutorial buy logs only the step event for its page. A normal buy logs a buy
                // event with name and count plus a purchase event, then hides the arrow.
                if (tutorial) {
                    if (page.equals("weapons")) {
                        Settings.logEvent(CoreConstants.FlurryEvents.TUTORIALSTEP2_BUY);
                    } else if (page.equals("properties")) {
                        Settings.logEvent(CoreConstants.FlurryEvents.TUTORIALSTEP3_BUY);
                    }
                } else {
                    if (page.equals("weapons")) {
                        HashMap<String, String> parameters = new HashMap<String, String>();
                        parameters.put("Name", String.valueOf(this.name));
                        parameters.put("Count", String.valueOf(count));

                        Settings.logEvent(CoreConstants.FlurryEvents.WEAPON_BUY, parameters);
                        HashMap<String, String> parameter = new HashMap<String, String>();
                        parameter.put(CoreConstants.FlurryEvents.ITEM_CATEGORY, "Weapon");
                        parameter.put(CoreConstants.FlurryEvents.ITEM_ID, String.valueOf(this.name));
                        Settings.logEvent(CoreConstants.FlurryEvents.PURCHASE_ITEM, parameter);

                    } else if (page.equals("properties")) {
                        HashMap<String, String> parameters = new HashMap<String, String>();
                        parameters.put("Name", String.valueOf(this.name));
                        parameters.put("Count", String.valueOf(count));
                        Settings.logEvent(CoreConstants.FlurryEvents.PROPERTY_BUY, parameters);

                        HashMap<String, String> parameter = new HashMap<String, String>();
                        parameter.put(CoreConstants.FlurryEvents.ITEM_CATEGORY, "Property");
                        parameter.put(CoreConstants.FlurryEvents.ITEM_ID, String.valueOf(this.name));
                        Settings.logEvent(CoreConstants.FlurryEvents.PURCHASE_ITEM, parameter);

                    }
                    findViewById(R.id.ArrowBuy).clearAnimation();
                    findViewById(R.id.ArrowBuy).setVisibility(View.GONE);

                }

                data.putExtra("count", count);
                data.putExtra("action", 1);
                break;
            case R.id.btnSell:

                if (page.equals("weapons")) {

                    HashMap<String, String> parameters = new HashMap<String, String>();
                    parameters.put("Name", String.valueOf(this.name));
                    parameters.put("Count", String.valueOf(count));
                    Settings.logEvent(CoreConstants.FlurryEvents.WEAPON_SELL, parameters);
                } else if (page.equals("properties")) {
                    HashMap<String, String> parameters = new HashMap<String, String>();
                    parameters.put("Name", String.valueOf(this.name));
                    parameters.put("Count", String.valueOf(count));
                    Settings.logEvent(CoreConstants.FlurryEvents.PROPERTY_SELL, parameters);
                }
                data.putExtra("count", count);
                data.putExtra("action", 2);
                break;
            // Logged as a "Weapon" purchase whatever the page, and reported with action 1, the
            // same as a normal buy.
            case R.id.btnBuyFromJob:
                HashMap<String, String> parameter = new HashMap<String, String>();
                parameter.put(CoreConstants.FlurryEvents.ITEM_CATEGORY, "Weapon");
                parameter.put(CoreConstants.FlurryEvents.ITEM_ID, String.valueOf(this.name));
                Settings.logEvent(CoreConstants.FlurryEvents.PURCHASE_ITEM, parameter);

                data.putExtra("count", count);
                data.putExtra("action", 1);
                break;
        }
        // The result code -1 has the same value as Activity.RESULT_OK. The flag is cleared before
        // dismiss because dismiss is not overridden here.
        if (!showMessage) {
            data.putExtra("itemId", itemId);
            data.putExtra("typeId", typeId);
            ((RPGParentActivity) activityContext).onDialogResult(
                    requestCode, -1, data);
            isInitialized = false;
            dismiss();
        } else if (v.getId() == R.id.btnClose) {
            data.putExtra("count", count);
            data.putExtra("action", 0);
            data.putExtra("itemId", itemId);
            data.putExtra("typeId", typeId);
            ((RPGParentActivity) activityContext).onDialogResult(
                    requestCode, -1, data);
            isInitialized = false;
            dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Clears the flag and closes the dialog without sending a result to the parent, then
        // passes the key event to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isInitialized = false;
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }


}
