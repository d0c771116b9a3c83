/*
 * Runs a nation-choice screen: on creation it reads the launch extras, fetches the army list on a
 * background thread, and fills each nation's incentive texts and recruiting tag when the list
 * comes back. Tapping a nation records its army id and opens a confirmation. Confirming either
 * returns the choice to the caller or sends a join request on a worker thread and reports the
 * server's answer. Worker results reach the main thread through Handlers. While the screen is
 * paused or stopped, a result is parked in pendingUIRun and reposted from onResume. Shared game
 * state lives in CoreConstants (GANG_INFO, Armies, nationsHashList); this screen reads it and
 * replaces the gang's army after a successful join.
 */
package com.zenlenix.nationsatwar.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melviren.roleplayinggame.bl.ConnectionManager;
import com.melviren.roleplayinggame.bl.XMLResponseParser;
import com.melviren.roleplayinggame.bo.ArmyIncentives;
import com.melviren.roleplayinggame.bo.UnderWorldArmy;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.util.HashMap;
import java.util.List;

/**
 * Lets the player pick one of four nations, with army ids 1 to 4 mapped to rbGermany, rbUK,
 * rbUSA and rbChina. The list comes from getArmies.aspx. When the "offer" extra is
 * "yes", the choice is handed back to the caller as a result; otherwise it is sent to
 * joinArmy.aspx.
 */
public class JoinCountry extends RPGParentActivity implements View.OnClickListener {

	/**
	 * Set in onPause and cleared in onResume. Together with isStopped it decides whether a posted
	 * result runs now or waits in pendingUIRun.
	 */
	private boolean isPaused =false;
	private boolean isStopped =false;
	/**
	 * Set only when the back key leaves a screen that already has an army; both worker threads
	 * check it before posting, so a result that finishes after that is dropped.
	 */
	private boolean avoidUIUpdation=false;
	
	/**
	 * After the list loads, each button's tag is "Active" or "inActive"; onClick reads the tag to
	 * show a not-recruiting notice instead of the join confirmation.
	 */
	RadioButton rbGermany;
	RadioButton rbUK;
	RadioButton rbUSA;
	RadioButton rbChina;

	TextView txtUSA;
	TextView txtGermany;
	TextView txtChina;
	TextView txtUK;
	private ImageButton btnCross;

	/**
	 * Both handlers are built during field initialisation on the main thread, so their runnables
	 * run there; a parked runnable is always reposted through amryListHandler, whichever handler
	 * first posted it.
	 */
	private final Handler amryListHandler = new Handler();
	private final Handler joinHandler = new Handler();
	private ProgressDialog waitDialog;
	/**
	 * Written by the worker thread in ArmyCall and read on the main thread in UpdateUIAfterCall;
	 * exactly "success" means joined, and "" means no usable reply.
	 */
	private String responseMsg = ""; // Response Message
	/**
	 * 0 means nothing chosen yet; the confirmation dialog is only built for a nonzero id.
	 */
	private int selectedArmyId = 0;
	private Context ctx;
	private int requiredRP = 0;
	/**
	 * Set by JoinArmy from the shared list, read by ArmyCall for the id to send, and stored as the
	 * gang's army on success.
	 */
	private UnderWorldArmy myArmy;
	private boolean isUpdateAvailable = false;
	private String message = "";

	private String offer, offerId;
	/**
	 * Holds at most one parked runnable; parking a second one overwrites the first.
	 */
	private Runnable pendingUIRun;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Create the UI
		setContentView(UIManager.getUserInterface().getListArmy());
		ctx = this;
		// Initialize
		txtUSA = (TextView) findViewById(R.id.txtIncentUSA);
		txtGermany = (TextView) findViewById(R.id.txtIncentGermany);
		txtChina = (TextView) findViewById(R.id.txtIncentChina);
		txtUK = (TextView) findViewById(R.id.txtIncentUK);

		rbGermany = (RadioButton) findViewById(R.id.rdbGermany);
		rbUK = (RadioButton) findViewById(R.id.rdbBritin);
		rbUSA = (RadioButton) findViewById(R.id.rdbUSA);
		rbChina = (RadioButton) findViewById(R.id.rdbChina);

		rbGermany.setOnClickListener(this);
		rbUK.setOnClickListener(this);
		rbUSA.setOnClickListener(this);
		rbChina.setOnClickListener(this);

		btnCross = (ImageButton) findViewById(R.id.btnCross);
		btnCross.setOnClickListener(this);

		// Clearing the shared list means ListRun and JoinArmy only see this screen's fetch; if the
		// fetch yields nothing it stays null and ListRun reports the failure.
		CoreConstants.Armies = null;

		Bundle bundle = this.getIntent().getExtras();

		// All extras are read before the preselection, and any exception is swallowed, so a
		// failure here just leaves every nation enabled and unchecked.
		try {
			requiredRP = bundle.getInt("reqdRP");
			offer = bundle.getString("offer");
			offerId = bundle.getString("offerId");
			isUpdateAvailable = bundle.getBoolean("isUpdateAvailable");
			message = bundle.getString("welcomeMessage");
			// In offer mode the current army is checked and disabled; the uncheck code elsewhere
			// skips disabled buttons, so it stays marked while another nation is picked.
			if (offer.equals("yes")) {
				switch (CoreConstants.GANG_INFO.getMyArmy().getArmyId()) {
				case 1:
					rbGermany.setChecked(true);
					rbGermany.setEnabled(false);
					break;
				case 2:
					rbUK.setChecked(true);
					rbUK.setEnabled(false);
					break;
				case 3:
					rbUSA.setChecked(true);
					rbUSA.setEnabled(false);
					break;
				case 4:
					rbChina.setChecked(true);
					rbChina.setEnabled(false);
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
		}

		// The progress dialog opened here stays up until ListRun dismisses it.
		LoadArmiesList();

	}

	/**
	 * One-button notice used for inactive nations; OK clears every enabled button so the refused
	 * choice does not stay checked.
	 */
	private void showDialog(String title, String message, String ok) {
		AlertDialog.Builder errorDialog = new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						unCheckAllRB();
					}

				});
		errorDialog.show();
	}

	@Override
	public void onClick(View v) {
		// A new Intent per click, captured by the Join listener. In the close-button path with no
		// army, action 2 is put first and JoinArmy's action 0 then replaces it.
		final Intent data = new Intent();
		// Turned off for an inactive nation and when the close button finishes the screen, so no
		// confirmation appears in those cases.
		boolean showMessage=true;
		if (v.getId() == R.id.rdbGermany) {
			
			// selectedArmyId is still set for an inactive nation; only the confirmation is
			// suppressed.
			if("inActive".equals(rbGermany.getTag())) {
				showMessage =false;
				showDialog(getString(R.string.dialog_title),getString(R.string.msg_not_recruting,"Germany"),getString(R.string.txt_ok));
			}	
			// The other enabled buttons are cleared by hand; disabled ones (the current army in
			// offer mode) are left checked.
			selectedArmyId = 1;
			if (rbUK.isEnabled())
				rbUK.setChecked(false);
			if (rbUSA.isEnabled())
				rbUSA.setChecked(false);
			if (rbChina.isEnabled())
				rbChina.setChecked(false);

		} 
		else if (v.getId() == R.id.rdbBritin) {
			
			if("inActive".equals(rbUK.getTag())) {
				showMessage =false;
				showDialog(getString(R.string.dialog_title),getString(R.string.msg_not_recruting,"UK"),getString(R.string.txt_ok));
			}
			
			selectedArmyId = 2;
			if (rbGermany.isEnabled())
				rbGermany.setChecked(false);
			if (rbUSA.isEnabled())
				rbUSA.setChecked(false);
			if (rbChina.isEnabled())
				rbChina.setChecked(false);

		} 
		else if (v.getId() == R.id.rdbUSA) {
			
			if("inActive".equals(rbUSA.getTag())) {
				showMessage =false;
				showDialog(getString(R.string.dialog_title),getString(R.string.msg_not_recruting,"USA"),getString(R.string.txt_ok));
			}
			
			selectedArmyId = 3;
			if (rbUK.isEnabled())
				rbUK.setChecked(false);
			if (rbGermany.isEnabled())
				rbGermany.setChecked(false);
			if (rbChina.isEnabled())
				rbChina.setChecked(false);

		} 
		else if (v.getId() == R.id.rdbChina) {
			
			if("inActive".equals(rbChina.getTag())) {
				showMessage =false;
				showDialog(getString(R.string.dialog_title),getString(R.string.msg_not_recruting,"China"),getString(R.string.txt_ok));
			}
			
			selectedArmyId = 4;
			if (rbUK.isEnabled())
				rbUK.setChecked(false);
			if (rbUSA.isEnabled())
				rbUSA.setChecked(false);
			if (rbGermany.isEnabled())
				rbGermany.setChecked(false);

		} 
		else if (v.getId() == R.id.btnCross) {
			// In offer mode action 2 is set as the result first. A gang with no army (null or id
			// 0) may not leave: the choice becomes 1, so the Germany confirmation opens. Otherwise
			// the screen finishes without a dialog.
			try {
				if (offer.equals("yes")) {
					int action = 2;
					data.putExtra("action", action);
					setResult(RESULT_OK, data);
				}

				if (CoreConstants.GANG_INFO.getMyArmy() == null
						|| CoreConstants.GANG_INFO.getMyArmy().getArmyId() == 0) {
					selectedArmyId = 1;
				} else {
					showMessage = false;
					finish();
				}

			} catch (Exception e) {
			}
		}

		// Example: tapping USA with tag "Active" gives id 3 and showMessage true. The dialog then
		// names the gang and the entry nationsHashList.get("3").
		if (selectedArmyId != 0 && showMessage ) {
			try{
			// Building the message reads shared state, e.g. GANG_INFO. If anything throws, the
			// catch shows a generic failure instead.
			AlertDialog.Builder b = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.dialog_title_join_country))
					.setMessage(
							getString(R.string.msg_confirm_army_join_country,
									CoreConstants.GANG_INFO.getName(),
									CoreConstants.nationsHashList.get(selectedArmyId+"")))
					.setPositiveButton("Join",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									JoinArmy(data);
								}
							});
			b.setNegativeButton(getString(R.string.txt_cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cancel only clears the enabled buttons; selectedArmyId keeps its
							// value until the next tap.
							unCheckAllRB();
							return;
						}
					});
			b.show();
			}catch(Exception e)
			{
				AlertDialog.Builder dialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.dialog_title))
				.setMessage("Could not join the Army")
				.setPositiveButton(getString(R.string.txt_ok), null);
				dialog.show();
			}
		}

	}

	/**
	 * Only enabled buttons are touched, so a disabled, preselected current army stays checked.
	 */
	private void unCheckAllRB() {
		if (rbUK.isEnabled())
			rbUK.setChecked(false);
		if (rbUSA.isEnabled())
			rbUSA.setChecked(false);
		if (rbGermany.isEnabled())
			rbGermany.setChecked(false);
		if (rbChina.isEnabled())
			rbChina.setChecked(false);
	}

	/**
	 * Finds the chosen army in CoreConstants.Armies; if there is none, a failure dialog is shown
	 * and nothing else happens. In offer mode it returns "newArmy" with
	 * action 0 to the caller without a server call. Otherwise it runs ArmyCall on a background
	 * thread and posts the outcome to the main thread.
	 */
	private void JoinArmy(Intent data) {
		// Reset so an army from an earlier attempt is not reused when the id is missing from the
		// list.
		myArmy = null;
		if (CoreConstants.Armies != null)
			for (UnderWorldArmy a : CoreConstants.Armies) {
				if (a.getArmyId() == selectedArmyId) {
					myArmy = a;
					break;
				}
			}
		if (myArmy == null) {
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage("Could not join the Army")
					.setPositiveButton(getString(R.string.txt_ok), null).show();
			return;
		}
		// Offer mode needs no progress dialog or request here: the caller receives newArmy and
		// action 0, and the screen closes.
		if (offer.equals("yes")) {
			data.putExtra("newArmy", myArmy.getArmyId());
			data.putExtra("action", 0);

			setResult(RESULT_OK, data);
			finish();
		} else {
			// The field is reused; the loading dialog it held was already dismissed by ListRun.
			waitDialog = new ProgressDialog(this);
			waitDialog.setMessage("Joining ");
			waitDialog.setIndeterminate(true);
			waitDialog.show();

			Thread joinThread = new Thread() {
				@Override
				public void run() {
					ArmyCall();
					// Nothing is posted once the screen is left with the back key. A response
					// arriving while the screen is paused or stopped is held until it resumes.
					if(!avoidUIUpdation){
					// Hands the result to the main thread, where serResponse may park it until the
					// screen resumes.
					joinHandler.post(serResponse);
					}
				}
			};
			joinThread.start();
		}
	}

	

   /**
    * Blocking network call, run on the worker thread only. In offer mode it sends gangId,
    * newArmyId and offerId to availGodfatherOffer.aspx and parses with ParseChangeArmyXML.
    * Otherwise it sends gangId and armyId to joinArmy.aspx and parses with ParseJoinArmyXML.
    * Exceptions are swallowed; responseMsg keeps whatever it held.
    */
   private void ArmyCall() {
		if (offer.equals("yes")) {
			try {
				HashMap<String, String> parameters = new HashMap<String, String>();
				parameters.put("gangId", CoreConstants.GANG_INFO.getId() + "");
				parameters.put("newArmyId", Integer.toString(myArmy.getArmyId()));
				parameters.put("offerId", offerId + "");
				String response = ConnectionManager.sendRequest(
						"availGodfatherOffer.aspx", parameters);

				if (!response.equals("")) {
					responseMsg = XMLResponseParser.ParseChangeArmyXML(response);
				}
			} catch (Exception e) {
			}
		}else{
		 
		// Send the request to the server
		try {
			// Reset first so a failed or empty request leads UpdateUIAfterCall to the generic
			// failure text instead of a stale message.
			responseMsg = "";
			
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("gangId", CoreConstants.GANG_INFO.getId() + "");
			parameters.put("armyId", myArmy.getArmyId() +"");
			
			String response = ConnectionManager.sendRequest("joinArmy.aspx",
					parameters);

			if (!response.equals("")) {
				responseMsg = XMLResponseParser.ParseJoinArmyXML(response);
			}

		} catch (Exception e) {
		}
		}
	}

	/**
	 * Runs on the main thread after the join request. It dismisses the wait dialog, then treats
	 * anything other than exactly "success" as an error text to display. On success it updates the
	 * shared gang before showing the confirmation.
	 */
	private void UpdateUIAfterCall() {
		try {
			if (waitDialog != null) {
				waitDialog.dismiss();
			}
		} catch (Exception e) {
		}

		// An empty reply is replaced by a generic message; any other non-success text from the
		// parser is shown to the player as it is.
		if (!responseMsg.equals("success")) {
			if (responseMsg.equals((""))) {
				responseMsg = "Could not join army.try again";
			}

			AlertDialog.Builder failureDialog = new AlertDialog.Builder(this)
					.setTitle(R.string.dialog_title)
					.setMessage(responseMsg)
					.setPositiveButton("OK", null);
			failureDialog.show();

			return;
		}else{
			
			// Offer mode charges the cost locally: 500 respect points with reqdRP 200 leaves 300.
			// The gang's army is then replaced with myArmy in the shared GANG_INFO.
			if(offer.equals("yes")){
				CoreConstants.GANG_INFO.setRespectPoints(CoreConstants.GANG_INFO
						.getRespectPoints() - requiredRP);
			}
			
			CoreConstants.GANG_INFO
					.setMyArmy(myArmy);


		AlertDialog.Builder failureDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_title)
				.setMessage("You have successfully joined "+myArmy.getArmyName()+" Army")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Outside offer mode, OK opens NationsMap with the launch flags passed
						// along and showIntro true; finish removes this screen so back does not
						// return to it.
						if(!offer.equals("yes")){
							Intent nationsMap = new Intent(JoinCountry.this,
									NationsMap.class);
							nationsMap.putExtra("isUpdateAvailable", isUpdateAvailable);
							nationsMap.putExtra("welcomeMessage", message);
							nationsMap.putExtra("showIntro", true);	
							startActivity(nationsMap);
							finish();
						}else{
							finish();
						}
					}
				});
		failureDialog.show();
		}
	}

	/**
	 * Opens the loading dialog, then fetches on a worker thread and posts ListRun, unless the back
	 * key has already left the screen.
	 */
	private void LoadArmiesList() {
		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage("Loading Nations...");
		waitDialog.setIndeterminate(true);
		waitDialog.show();

		try {
			Thread armyThread = new Thread() {
				@Override
				public void run() {
					ArmyList();
					if(!avoidUIUpdation){
					amryListHandler.post(ListRun);
					}
				}
			};
			armyThread.start();
		} catch (Exception e) {
		}
	}

	/**
	 * On an empty response or an exception, Armies stays null (it was cleared in onCreate), which
	 * ListRun treats as a failed load; the exception message is logged.
	 */
	private void ArmyList() {
		try {
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("gangId", CoreConstants.GANG_INFO.getId() + "");
			String response = ConnectionManager.sendRequest("getArmies.aspx",
					parameters);
			if (!response.equals("")) {
				CoreConstants.Armies = XMLResponseParser.getArmiesList(response);
			}

		} catch (Exception e) {
			Log.i("ExceptionArmies", String.valueOf(e.getMessage()));
		}
	}

	/**
	 * While paused or stopped it parks itself instead of touching the UI; onResume reposts it.
	 */
	final Runnable serResponse = new Runnable() {
		public void run() {
			if (isPaused || isStopped) {
				pendingUIRun = this;
				return;
			}
			UpdateUIAfterCall();
		}
	};

	/**
	 * Fills the four nations by army id 1 to 4 and ignores any other id. A nation missing from the
	 * list keeps its layout defaults and gets no tag, so a tap on it goes straight to
	 * confirmation.
	 */
	private Runnable ListRun = new Runnable() {
		public void run() {
			if (isPaused || isStopped) {
				pendingUIRun = this;
				return;
			}
			try {
				if (waitDialog != null) {
					waitDialog.dismiss();
				}
			} catch (Exception e) {
			}

			// For each army: the incentive summary, the recruiting tag, the recruiting text if
			// present, and up to three incentives in slots 2 to 4. Further entries are ignored.
			if (CoreConstants.Armies != null)
				for (UnderWorldArmy a : CoreConstants.Armies) {
					if (a.getArmyId() == 1) {
						txtGermany.setText(a.getIncentive());
						
						if (!a.isActive()){
							rbGermany.setTag("inActive");	
						}else{
							rbGermany.setTag("Active");
						}
						
						if(a.getRecruitingText()!=null){
							((TextView) findViewById(R.id.txtIncentGermany1)).setText(a.getRecruitingText());
						}
						
						List<ArmyIncentives> incentiveList = a.getArmyIncentives();	
						
						if(incentiveList!=null){
							// An entry whose value is null or empty leaves its slot untouched.
							// Example: values "a", "", "c" fill slots 2 and 4 and leave slot 3 as
							// it was.
							for(int j=0;j<incentiveList.size();j++){
								ArmyIncentives armyIncentive =  incentiveList.get(j);
								if( armyIncentive.getValue()!=null && !armyIncentive.getValue().equals("")  && j==0){
									((TextView) findViewById(R.id.txtIncentGermany2)).setText( armyIncentive.getValue());	
									((TextView) findViewById(R.id.txtIncentGermany21)).setText( armyIncentive.getName());
								}
								if( armyIncentive.getValue()!=null && !armyIncentive.getValue().equals("")  && j==1){
									((TextView) findViewById(R.id.txtIncentGermany3)).setText( armyIncentive.getValue());	
									((TextView) findViewById(R.id.txtIncentGermany31)).setText( armyIncentive.getName());	
								}
								if( armyIncentive.getValue()!=null && !armyIncentive.getValue().equals("")  && j==2){
									((TextView) findViewById(R.id.txtIncentGermany4)).setText( armyIncentive.getValue());	
									((TextView) findViewById(R.id.txtIncentGermany41)).setText( armyIncentive.getName());	
								}
							}	
						}
						
					} else if (a.getArmyId() == 2) {
						txtUK.setText(a.getIncentive());
						
						if (!a.isActive()){
							rbUK.setTag("inActive");	
						}else{
							rbUK.setTag("Active");
						}
						
						if(a.getRecruitingText()!=null){
							((TextView) findViewById(R.id.txtIncentUK1)).setText(a.getRecruitingText());
						}
						
						List<ArmyIncentives> incentiveList = a.getArmyIncentives();
						
						if(incentiveList!=null){
							for(int j=0;j<incentiveList.size();j++){
								ArmyIncentives armyIncentive =  incentiveList.get(j);
								if( armyIncentive.getValue()!=null && !armyIncentive.getValue().equals("")  && j==0){
									((TextView) findViewById(R.id.txtIncentUK2)).setText( armyIncentive.getValue());	
									((TextView) findViewById(R.id.txtIncentUK21)).setText( armyIncentive.getName());
								}
								if( armyIncentive.getValue()!=null && !armyIncentive.getValue().equals("")  && j==1){
									((TextView) findViewById(R.id.txtIncentUK3)).setText( armyIncentive.getValue());	
									((TextView) findViewById(R.id.txtIncentUK31)).setText( armyIncentive.getName());	
								}
								if( armyIncentive.getValue()!=null && !armyIncentive.getValue().equals("")  && j==2){
									((TextView) findViewById(R.id.txtIncentUK4)).setText( armyIncentive.getValue());	
									((TextView) findViewById(R.id.txtIncentUK41)).setText( armyIncentive.getName());	
								}
							}	
						}
						
					} else if (a.getArmyId() == 3) {
						txtUSA.setText(a.getIncentive());
						
						if (!a.isActive()){
							rbUSA.setTag("inActive");	
						}else{
							rbUSA.setTag("Active");
						}
						
						if(a.getRecruitingText()!=null){
							((TextView) findViewById(R.id.txtIncentUSA1)).setText(a.getRecruitingText());
						}
						
						List<ArmyIncentives> incentiveList = a.getArmyIncentives();
						
						if(incentiveList!=null){
							for(int j=0;j<incentiveList.size();j++){
								ArmyIncentives armyIncentive =  incentiveList.get(j);
								if( armyIncentive.getValue()!=null && !armyIncentive.getValue().equals("")  && j==0){
									((TextView) findViewById(R.id.txtIncentUSA2)).setText( armyIncentive.getValue());	
									((TextView) findViewById(R.id.txtIncentUSA21)).setText( armyIncentive.getName());
								}
								if( armyIncentive.getValue()!=null && !armyIncentive.getValue().equals("")  && j==1){
									((TextView) findViewById(R.id.txtIncentUSA3)).setText( armyIncentive.getValue());	
									((TextView) findViewById(R.id.txtIncentUSA31)).setText( armyIncentive.getName());	
								}
								if( armyIncentive.getValue()!=null && !armyIncentive.getValue().equals("")  && j==2){
									((TextView) findViewById(R.id.txtIncentUSA4)).setText( armyIncentive.getValue());	
									((TextView) findViewById(R.id.txtIncentUSA41)).setText( armyIncentive.getName());	
								}
							}	
						}
						
					} else if (a.getArmyId() == 4) {
						txtChina.setText(a.getIncentive());
						
						if (!a.isActive()){
							rbChina.setTag("inActive");	
						}else{
							rbChina.setTag("Active");
						}
						
						if(a.getRecruitingText()!=null){
							((TextView) findViewById(R.id.txtIncentChina1)).setText(a.getRecruitingText());
						}
						
						List<ArmyIncentives> incentiveList = a.getArmyIncentives();
						
						if(incentiveList!=null){
							for(int j=0;j<incentiveList.size();j++){
								ArmyIncentives armyIncentive =  incentiveList.get(j);
								if( armyIncentive.getValue()!=null && !armyIncentive.getValue().equals("")  && j==0){
									((TextView) findViewById(R.id.txtIncentChina2)).setText( armyIncentive.getValue());	
									((TextView) findViewById(R.id.txtIncentChina21)).setText( armyIncentive.getName());
								}
								if( armyIncentive.getValue()!=null && !armyIncentive.getValue().equals("")  && j==1){
									((TextView) findViewById(R.id.txtIncentChina3)).setText( armyIncentive.getValue());	
									((TextView) findViewById(R.id.txtIncentChina31)).setText( armyIncentive.getName());	
								}
								if( armyIncentive.getValue()!=null && !armyIncentive.getValue().equals("")  && j==2){
									((TextView) findViewById(R.id.txtIncentChina4)).setText( armyIncentive.getValue());	
									((TextView) findViewById(R.id.txtIncentChina41)).setText( armyIncentive.getName());	
								}
							}	
						}
						
					}
				}
			else {
				// With no list nothing can be chosen, so the notice's OK closes the screen.
				AlertDialog.Builder b = new AlertDialog.Builder(
						JoinCountry.this)
						.setTitle(getString(R.string.dialog_title))
						.setMessage(getString(R.string.msg_load_List_failed))
						.setPositiveButton(getString(R.string.txt_ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										finish();
									}
								});

				b.show();
				
			}
		}
	};

	
	@Override
	public void onPause(){
		// Posted background results check this flag and wait for onResume while it is set.
		isPaused = true;
		super.onPause();		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With an army set, the flags block later background results and the screen finishes; the
		// event still goes on to super.onKeyDown. If reading GANG_INFO throws, the key also falls
		// through to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {	
				if (CoreConstants.GANG_INFO.getMyArmy() != null && CoreConstants.GANG_INFO.getMyArmy().getArmyId() != 0) {
					avoidUIUpdation = true;
					isStopped = true;
					finish();
				} else {
					// No army yet: swallow the back key
					return true;
				}
			} catch (Exception e) {
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Opens ReportErr with the given package name and closes this screen.
	 */
	private void reportErr(String packageName) {
		Intent reportErrIntent = new Intent(this, ReportErr.class);
		reportErrIntent.putExtra("packageName",packageName);		
		startActivity(reportErrIntent);
		finish();	
	}
	
	@Override
	public void onResume() {
		// The check runs only when returning from a pause: a non-empty package name from
		// Settings.checkGameChoori sends the player to ReportErr.
		if (isPaused) {
			String packageName = Settings.checkGameChoori(this);
			if (packageName != null && !packageName.equals("")) {
				reportErr(packageName);
				isStopped = false;
			}			
			isPaused=false;
		}
		// A result parked while the screen was away is posted again and runs once this resume has
		// finished.
		if (pendingUIRun != null) {
			amryListHandler.post(pendingUIRun);
			pendingUIRun = null;
		}
		super.onResume();
	}
	
	@Override
	public void onStop(){
		// From here until onRestart, posted results are parked rather than shown.
		isStopped = true;
		super.onStop();
	}
	
	@Override
	public void onStart(){
		super.onStart();
	}
	
	@Override
	public void onRestart() {
		// Clearing the flag lets background results update the screen again. avoidUIUpdation is not reset
		// here.
		if (isStopped) {
			isStopped = false;
		}
		super.onRestart();
	}
	
	@Override
	protected void onDestroy() { 
		// Drawables under the root view are unbound before the activity is torn down.
		Settings.unbindDrawables(findViewById(R.id.Root_JoinCountry));
		System.gc();
		super.onDestroy(); 
	}
	
}
