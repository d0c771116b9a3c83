/*
 * Shows one factory's producible items, fetched from the server by property id, and lets the
 * player order a batch of one item, watch its countdown, collect it, raise the batch size for
 * respect points, or buy missing tools to level the factory. Each server call runs on a plain
 * background Thread, which then posts a Runnable to a main-thread Handler to update the screen.
 * Most of those runnables check isPaused/isStopped and set a pending flag instead, which onResume
 * replays. Game state is shared through static CoreConstants fields (gang info, item list, batch
 * count, SYNCDATA), while errorMsg carries each worker's outcome to the UI step that follows it.
 * weaponStatus holds the highest item status (0 available, 1 producing, 2 ready to collect) and
 * decides what every click may do.
 */
package com.zenlenix.nationsatwar.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melviren.roleplayinggame.bl.ConnectionManager;
import com.melviren.roleplayinggame.bl.Sync;
import com.melviren.roleplayinggame.bl.XMLResponseParser;
import com.melviren.roleplayinggame.bo.FactoryToolsInfo;
import com.melviren.roleplayinggame.bo.SyncInfo;
import com.melviren.roleplayinggame.bo.SyncWeaponInfo;
import com.melviren.roleplayinggame.bo.WeaponInfo;
import com.melviren.roleplayinggame.dao.UserData;
import com.melviren.roleplayinggame.exception.GWException;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.melviren.roleplayinggame.utils.Methods;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.UI.Views.WeaponsProduceView;
import com.zenlenix.nationsatwar.bl.DataReaderWriter;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click listener for the close and upgrade buttons and for item tiles, whose tag
 * is the WeaponInfo they show.
 */
public class WeaponsProduce extends RPGParentActivity implements View.OnClickListener {

	private WeaponsProduceView weaponsUI;
	private ProgressDialog waitDialog;
	/**
	 * Empty means the last worker call succeeded; workers write it on their thread, and the UI
	 * runnables read it and reset it when an error dialog is dismissed.
	 */
	private String errorMsg = "";
	/**
	 * Set between onPause and the next onResume; while it or isStopped is true, results are parked
	 * in the pending flags below.
	 */
	private boolean isPaused = false;
	private boolean isStopped = false;
	/**
	 * Set by the back key so that workers still running skip posting their results to a finishing
	 * screen.
	 */
	private boolean avoidUIUpdation = false;
	/**
	 * Each pending flag matches one deferred runnable and is cleared when onResume re-posts it.
	 */
	private boolean isDisplayPending = false;
	private boolean isCollectPending = false;
	private boolean isCountPending = false;
	private boolean isResultDialogPending = false;
	private boolean isStatsPending = false;
	private boolean isInprocess = false;
	private Thread myRefreshThread = null;
	/**
	 * Null whenever no countdown runs; StartWeaponProduceTimmerThread creates a thread only in
	 * that state.
	 */
	private Thread myWeaponProduceTimmer = null;
	/**
	 * Handlers built with no looper bind to the thread constructing the activity, the main thread,
	 * so everything posted to them runs where views may be touched.
	 */
	private final Handler weaponsHandler = new Handler();
	private final Handler weaponProduceTimeHandler = new Handler();
	private final Handler updateWeaponCountHandler = new Handler();
	
	/**
	 * Time of the last accepted click, used to drop clicks that come within 600 ms of it.
	 */
	private long clickedTime = 0;
	/**
	 * Seconds left in the current production, decremented once per countdown tick on the main
	 * thread.
	 */
	private int seconds = 0;
	private TextView txtWeaponProduceTime ;
	/**
	 * Item handed from a collect or produce worker to the runnable that updates its tile.
	 */
	private WeaponInfo weaponInfoForUIUpdation;
	/**
	 * Highest produce status among the loaded items: 0 lets an order be placed, 1 blocks new
	 * orders, and 2 allows only collecting.
	 */
	private int weaponStatus = 0;
	private boolean isFirst = false;
	private String name;
	private long itemId;
	private boolean isSyncing = false;
	
	private String status = "";
	/**
	 * Batch count at the last refresh, compared after an upgrade to confirm that the server raised
	 * it.
	 */
	private int beforeUpdateWeaponsCount;
	private String factoryName = "";
	private String factoryItems = "";
	private String firstVisit = "firstVisit";
	
	/**
	 * Kept so the click can be finished in onClickAfterSync after an asynchronous sync returns.
	 */
	private View clickedView;
	private boolean isPurchased = false;
	/**
	 * Deferral pattern shared by most result runnables: do nothing if finishing, park the result
	 * if paused or stopped, otherwise update the screen.
	 */
	final Runnable displayUI = new Runnable() {
		public void run() {
			if(isFinishing())
				return;
			if(isPaused || isStopped){
				isDisplayPending = true;
				return;
			}
			updateUIWithResults();
		}
	};
	final Runnable updateUIAfterCollect = new Runnable() {
		public void run() {
			if(isFinishing())
				return;
			if(isPaused || isStopped){
				isCollectPending = true;
				return;
			}
			updateUIAfterCollectWeapons(weaponInfoForUIUpdation);
		}
	};
	
	final Runnable updateUIAfterCount = new Runnable() {
		public void run() {
			if(isFinishing())
				return;
			if(isPaused || isStopped){
				isCountPending = true;
				return;
			}
			updateUIAfterWeaponsCount();
		}
	};
	/**
	 * These two runnables have no finishing, pause or stop check and run as soon as they are
	 * posted.
	 */
	final Runnable updateUIAftersync = new Runnable() {
		public void run() {
			updateUIAfterWeaponsSync();
		}
	};
	final Runnable updateUIStats = new Runnable() {
		public void run() {
			updateAfterWeaponProduceUI(weaponInfoForUIUpdation);
		}
	};
	/**
	 * Posted once a second by WeaponProduceCountDown to refresh the remaining-time label.
	 */
	final Runnable updateWeaponProduceTimers = new Runnable() {
		public void run() {
			updateWeaponProduceCounters();
		}
	};
	
	public void StopUiThread(){
		if(myRefreshThread!=null){
		myRefreshThread.interrupt();
		myRefreshThread = null;
		}
	}
	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) 
	{
		// Reads itemName and itemId from the intent extras; a missing bundle or itemName throws,
		// and the catch below then shows the load-failed dialog.
		Log.i("dalvikvm", "Weapons.java");
		System.gc();
		try{
			super.onCreate(savedInstanceState);
			setContentView(UIManager.getUserInterface().getWeaponsProduceScreen());
			// Static pointer to the live screen; onDestroy clears it only if it still points here.
			Constants.WEAPONS_PRODUCE=this;
			findViewById(R.id.imageViewClose).setOnClickListener(this);
			findViewById(R.id.btnUpgrade).setOnClickListener(this);
			Bundle b = null;
			b = getIntent().getExtras();
			name = b.getString("itemName");
			itemId = b.getLong("itemId");
			// Only these five exact names pick labels; any other name leaves factoryName and
			// factoryItems empty in every message.
			if(name.equals("Amour Factory")){
				factoryName = this.getString(R.string.msg_armour_factory);
				factoryItems = this.getString(R.string.msg_armours);
			}else if(name.equals("Mafia Zoo")){
				factoryName = this.getString(R.string.msg_private_zoo);
				factoryItems = this.getString(R.string.msg_animals);
			}else if(name.equals("Car Factory")){
				factoryName = this.getString(R.string.msg_car_factory);
				factoryItems = this.getString(R.string.msg_vehicles);
			}else if(name.equals("Weapon Depot")){
				factoryName = this.getString(R.string.msg_weapons_depot);
				factoryItems = this.getString(R.string.msg_weapons);
			}else if(name.equals("Weapons Factory 2")){
				factoryName = this.getString(R.string.msg_factoryupkeepweapon);
				factoryItems = this.getString(R.string.msg_weapons);
			}
			txtWeaponProduceTime = (TextView)findViewById(R.id.timeLeft);
			
			// Without gang data nothing here can load, so the game is restarted from StartGame
			// instead.
			if(CoreConstants.GANG_INFO==null){
				restartGame();
			}else{
				loadWeaponsFromServer();
			}
		}
		catch (Exception e) {
				Log.e(this.getString(R.string.tag_exception_oncreate), "ERROR IN Weapons: " + e.toString());
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				e.printStackTrace(pw);
				Settings.showDialog(this, this.getString(R.string.msg_load_weapons_failed));
			}
	}

	/**
	 * Opens StartGame and finishes this screen, the properties screen and the dashboard; a failure
	 * to finish the other two, such as a null reference, is ignored.
	 */
	private void restartGame() {
		Intent restart = new Intent(this, StartGame.class);
		startActivity(restart);
		finish();
		try{
			Constants.PROPERTIES.finish();
			Constants.dashBoard.finish();
		}catch (Exception e) {}
	}
	
	/**
	 * The progress dialog is reused when it exists; this method also reloads the list after a
	 * tools purchase or a finished upgrade result.
	 */
	private void loadWeaponsFromServer(){
		if(waitDialog==null){
			waitDialog = new ProgressDialog(this);
		}
		waitDialog.setMessage(getString(R.string.msg_load_produce_weapons, factoryItems));
		waitDialog.setIndeterminate(true);
		waitDialog.show();
		Thread t = new Thread() {
			   public void run() {
				   loadWeapons();
					if (!avoidUIUpdation) {
						weaponsHandler.post(displayUI);
					}
			   }
			};
			t.start();
	}
	
	/**
	 * Runs on a worker thread; the parser returns error text, or an empty string on success.
	 */
	private void loadWeapons(){
		String response= "";
		try 
		{
			HashMap<String,String> params = new HashMap<String,String>();
			params.put("gangId", CoreConstants.GANG_INFO.getId()+"");
			params.put("propertyid", itemId+"");
			response = ConnectionManager.sendRequest("getFactoryWepons.aspx", params);
		} 
		catch (Exception e) {
			// A network exception leaves response empty, so the branch below replaces this text
			// with the unreachable-server message.
			errorMsg = this.getString(R.string.msg_load_producing_weapons_unable, factoryItems);
		}
		if(!response.equals("")){
			try{
				errorMsg = XMLResponseParser.getWeaponsProduceList(response);
			} catch(GWException e){
				errorMsg = this.getString(R.string.msg_load_producing_weapons_unable, factoryItems);
			}
		}else if(response.equals("")) {
			errorMsg = this.getString(R.string.msg_unreachable_server);
		}
		
	}
	
	/**
	 * Runs on the main thread after loadWeapons; it fills the header labels, derives weaponStatus,
	 * starts any countdown and rebuilds the item list.
	 */
	private void updateUIWithResults(){
		try{
			if(waitDialog != null){
				waitDialog.dismiss();
			}}catch (Exception e) {};
		beforeUpdateWeaponsCount = CoreConstants.WEAPON_COUNT;
		TextView txtTimeString = (TextView) findViewById(R.id.textView2);
		txtTimeString.setText(this.getString(R.string.txt_no_of_weapons_and_time, CoreConstants.WEAPON_COUNT, factoryItems, CoreConstants.TOTAL_WEAPON_PRODUCED_TIME));
		TextView textViewLevel = (TextView)findViewById(R.id.textView1);
		textViewLevel.setText(this.getString(R.string.txt_factory_level, factoryName, CoreConstants.FACTORY_LEVEL));
		if(CoreConstants.WEAPONS_PRODUCE!=null){
			List<WeaponInfo> weaponsList = CoreConstants.WEAPONS_PRODUCE;
			// Takes the highest status across the list, e.g. item statuses [0, 1, 0] give
			// weaponStatus 1.
			for(int rowIndex=0;rowIndex<weaponsList.size();rowIndex++){
				int status = weaponsList.get(rowIndex).getProduceWeaponStatus();
				if(status > weaponStatus){
					weaponStatus =status;
				}
			}
		}
		// A production time of -1 or 0 means nothing is running, so no countdown is started.
		if(CoreConstants.WEAPONS_PRODUCE_TIME==-1 || CoreConstants.WEAPONS_PRODUCE_TIME==0){
			//Do Nothing
		}else {
			StartWeaponProduceTimmerThread();
		}
		
		if(errorMsg.equals("")){
			
			// Any Throwable while building the list view, errors included, restarts the game
			// rather than leaving a half-built screen.
			try{
				((LinearLayout) findViewById(R.id.weapons_list)).removeAllViews();
				weaponsUI = new WeaponsProduceView(this);
				((LinearLayout) findViewById(R.id.weapons_list)).addView(weaponsUI, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			}catch (Throwable e) {
				restartGame();
				return;
			}
			// The flag is saved and read back, so the tools info dialog opens only on the first
			// successful visit.
			if(!Settings.FIRST_VISIT){
				
				UserData.saveFacotryStatus(this,"FactoryTools",true);
				Settings.FIRST_VISIT = UserData.getFacotryStatus(this,"FactoryTools");
				Intent customDialog = new Intent(this, CustomAlertDialog.class);
				customDialog.putExtra("msg", getString(R.string.msg_tools_info));
				customDialog.putExtra("title", getString(R.string.msg_factories_h));
				customDialog.putExtra("isFactories", true);
				startActivity(customDialog);
			}
		}else{
			// On failure the dialog shows a generic unable text, not errorMsg, and OK closes the
			// screen.
			AlertDialog.Builder b = new AlertDialog.Builder(this)   
			.setTitle(this.getString(R.string.dialog_title))
			.setMessage(this.getString(R.string.msg_load_producing_weapons_unable, factoryItems))
			.setPositiveButton(this.getString(R.string.txt_ok),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					finish();
				}
			});
			b.show();
		}
	}
	
	/**
	 * Debounce: after a click accepted at 1000 ms, one at 1400 ms is dropped and one at 1700 ms is
	 * accepted.
	 */
	public void onClick(View v){
		long cr = System.currentTimeMillis();
		if(cr<clickedTime+600){
				return;
			}
			clickedTime=System.currentTimeMillis();
		this.clickedView = v;
		// Unsynced game changes are uploaded before the click is acted on; the click continues
		// only if that sync succeeds, and clicks during a sync are dropped.
		if(CoreConstants.SYNCDATA.getIsChanged()){
			if(isSyncing == false){
				waitDialog = new ProgressDialog(this);
				waitDialog.setMessage(this.getString(R.string.msg_syncing_stats) + "...");
				waitDialog.setIndeterminate(true);
				waitDialog.show();
				Thread t = new Thread() {
					   public void run() {
						   syncToServer();
						   // Posted and run even after back, pause or stop, unlike the other
						   // background tasks.
						   updateWeaponCountHandler.post(updateUIAftersync);
					   }
					};
					t.start();
			}
		}else{
			if(isSyncing == false){
				onClickAfterSync();
			}
		}
		
	}
	
	/**
	 * Finishes a click on the main thread, either directly or after a successful sync, choosing
	 * the action from clickedView's id and weaponStatus.
	 */
	public void onClickAfterSync(){
		try{
		if(waitDialog != null){
			waitDialog.dismiss();
		}}catch (Exception e) {};
		if(clickedView.getId()== R.id.imageViewClose){
			finish();
		} else if(clickedView.getId() == R.id.btnUpgrade){
			// The confirm text shows the next tier's batch size and its respect-point price, both
			// from findNext.
			if(weaponStatus == 0){//Available
				new AlertDialog.Builder(WeaponsProduce.this)
				.setTitle(this.getString(R.string.dialog_title))
				.setMessage(this.getString(R.string.txt_upgrade_weapons_count, factoryItems, findNext("count"), findNext("rp")))
				.setPositiveButton(this.getString(R.string.txt_yes),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						verifyAndUpgradeCount();	
					}
				})
				.setNegativeButton(this.getString(R.string.txt_no), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();				
			}else if(weaponStatus == 1){//inprogress, show dialog
				Settings.showDialogFinish(this, this.getString(R.string.msg_load_update_count_progress_unable, factoryItems, factoryItems));
			}else if(weaponStatus == 2){//Collect, show dialog
				Settings.showDialogFinish(this, "You can not update weapon count, until you collect it");
			}
		}else{
			// Item tile: its WeaponInfo tag gives the id, which is looked up in WEAPONS_PRODUCE so
			// that status changes land on the shared list entry; if no entry matches, weapon stays
			// null and the catch only logs.
			try{
				final List<WeaponInfo> weaponsList = CoreConstants.WEAPONS_PRODUCE;
				final long weaponId = ((WeaponInfo)clickedView.getTag()).getId();
				if(weaponId!=-1){
					WeaponInfo weapon = null;
					for(int i=0; i< weaponsList.size();i++){
						if(weaponsList.get(i).getId()==weaponId){
							weapon = weaponsList.get(i);
							break;
						}
					}
					final WeaponInfo tempWeapon = weapon;
					if(weaponStatus == 0){//Available
						HashMap<String, String> parameters = new HashMap<String, String>();
				        parameters.put("WeasponName", tempWeapon.getName()+"");
				        String cashMessage= "";
				        // Cost is shown only for items with upkeep: batch count 20 at a buying
				        // amount of 150 reads "for 3000 cash".
				        if(tempWeapon.getUpkeepAmount() >0) {
				    		   double totalCost = CoreConstants.WEAPON_COUNT * (weapon.getBuyingAmount());
				    		   double totalUpkeep = weapon.getUpkeepAmount();
				    		   cashMessage = "for " +(long)totalCost+" cash";
				    	   }
				        String txtYes, txtNo;
				        txtYes = "Yes, Place Order";
				    	txtNo = "No, Not Now";
						new AlertDialog.Builder(WeaponsProduce.this)
						.setTitle(this.getString(R.string.dialog_title))
						.setMessage(this.getString(R.string.msg_weapons_produce, cashMessage))
						.setPositiveButton(txtYes,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								verifyWeaponTrade(tempWeapon);
							}
						}).setNegativeButton(txtNo, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
					}else if(weaponStatus == 1){//inprogress
						// While something is producing, the same item gets the already-building
						// message and any other item the one-at-a-time message.
						if(weapon.getProduceWeaponStatus()==1){
							Settings.showDialogFinish(this, this.getString(R.string.msg_load_already_build));
						}else{
							Settings.showDialogFinish(this, this.getString(R.string.msg_load_producing_one_item));
						}
					}else if(weaponStatus == 2){//Collect
						// Only the item whose own status is 2 can be collected.
						if(weapon.getProduceWeaponStatus()==2){
							HashMap<String, String> parameters = new HashMap<String, String>();
					        parameters.put("WeasponName", weapon.getName()+"");
							prepareAndCollectWeapons(weapon);
						}else{
							Settings.showDialogFinish(this, this.getString(R.string.msg_load_collect_item));
						}
					}
				
				}else{
					// Id -1 marks the factory-upgrade tile, which opens the tools purchase only
					// when nothing is producing or waiting to be collected.
					if(weaponStatus == 0){//Available
						loadFactoryUpgradeFromServer();
					}else if(weaponStatus == 1){//inprogress, show dialog
						Settings.showDialogFinish(this, this.getString(R.string.msg_load_upgrade_factory_progress_unable, factoryName, factoryItems));
					}else if(weaponStatus == 2){//Collect, show dialog
						Settings.showDialogFinish(this,this.getString(R.string.msg_load_update_count_collect_unable, factoryItems, factoryItems));
					}
				}
				
			}catch (Exception e) {
				Log.d("Loc1", "ClickEvent");
			}
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1801) {
			try{
			 boolean finish = data.getExtras().getBoolean("finish");
				if(finish){
					TextView textViewLevel = (TextView)findViewById(R.id.textView1);
					textViewLevel.setText(this.getString(R.string.txt_factory_level, factoryName, CoreConstants.FACTORY_LEVEL));
					loadWeaponsFromServer();
				}
			}catch (Exception e) {
				
			}
		}
	}
	/**
	 * Collecting makes no network call: collectWeapon only records the collection in SYNCDATA,
	 * which the next click's sync uploads.
	 */
	private void prepareAndCollectWeapons(WeaponInfo weapon){
		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage(this.getString(R.string.msg_load_collecting, factoryItems));
		waitDialog.setIndeterminate(true);
		waitDialog.show();
		weaponInfoForUIUpdation = weapon;
		Thread t = new Thread() {
			   public void run() {
				   collectWeapon(weapon);
					if (!avoidUIUpdation) {
						weaponsHandler.post(updateUIAfterCollect);
					}
			   }
			};
			t.start();
	}
	
	/**
	 * Marks SYNCDATA changed and records the factory collect, the item id, the batch size and the
	 * property, plus a snapshot of income, energy, stamina and health.
	 */
	private void collectWeapon(WeaponInfo weapon){
		CoreConstants.SYNCDATA.setIsChanged(true);
		CoreConstants.SYNCDATA.setIsFactoryCollect(1);
		CoreConstants.SYNCDATA.setFactoryWeaponId(weapon.getId());
		CoreConstants.SYNCDATA.setFactoryWeaponCount(CoreConstants.WEAPON_COUNT);
		CoreConstants.SYNCDATA.setFactorPropertyId(itemId);

		SyncWeaponInfo collectWeapon = new SyncWeaponInfo();
		collectWeapon.setId(weapon.getId());
		collectWeapon.setCount(CoreConstants.WEAPON_COUNT);
		CoreConstants.SYNCDATA.setWeaponGained(collectWeapon);
		
		CoreConstants.SYNCDATA.setIncome(CoreConstants.GANG_INFO.getIncome());
		CoreConstants.SYNCDATA.setCurrentEnergy(CoreConstants.GANG_INFO.getCurrentEnergy());
		CoreConstants.SYNCDATA.setCurrentStamina(CoreConstants.GANG_INFO.getCurrentStamina());
		CoreConstants.SYNCDATA.setCurrentHealth(CoreConstants.GANG_INFO.getCurrentHealth());
		
		boolean weaponExist = false;
		List<WeaponInfo> weaponsList = CoreConstants.GANG_INFO.getWeaponsList();
		// With a null or empty gang weapon list (not loaded: Weapons fetches it from the
		// server) the collected weapon is not added anywhere.
		if(weaponsList==null || weaponsList.size()==0){
		}else{
			// An owned entry with the same id gets the batch added through addToCount; otherwise
			// the WeaponInfo object from the factory list itself is appended to the gang list.
			for(int i=0; i< weaponsList.size();i++){
				if(weaponsList.get(i).getId() == weapon.getId()){
					weaponsList.get(i).addToCount(CoreConstants.WEAPON_COUNT);;
					weaponExist = true;
					break;
				}
			}
			if(weaponExist==false){
				weaponsList.add(weapon);
			}
		}
	}
	
	/**
	 * Resets the collected item and weaponStatus to 0 and shows its available button again.
	 */
	private void updateUIAfterCollectWeapons(WeaponInfo weapon){
		try {
			if(waitDialog != null){
				waitDialog.dismiss();
			}} catch (Exception e) {}
		// Tiles are found by view id 1000 plus the item id, e.g. item 7 is view 1007; if no such
		// view exists, weaponBox is null and the next line throws.
		int id = 1000;
		id = id + (int)weapon.getId();
		weapon.setProduceWeaponStatus(0);
		weaponStatus =0;
		RelativeLayout weaponBox = (RelativeLayout)findViewById(id);
		Button btnAvilable = (Button) weaponBox.findViewById(R.id.btnAvilable);
		Button btnInProcess = (Button) weaponBox.findViewById(R.id.btnInProcess);
		Button btnCollect = (Button) weaponBox.findViewById(R.id.btnCollect);
		btnAvilable.setVisibility(View.VISIBLE);//shown
		btnInProcess.setVisibility(View.GONE);
		btnCollect.setVisibility(View.GONE);//hide
		Settings.showDialogFinish(this, this.getString(R.string.msg_success_collecting, factoryItems));
	}
	
	/**
	 * Returns the batch size of the next tier when given "count" and its respect points for any
	 * other argument; an empty WEAPONS_COUNT_LIST throws on the first get.
	 */
	private int findNext(String countOrRp){
		int index =0;
		do{
			int presentCount = CoreConstants.WEAPON_COUNT;
			// Post-increment leaves index one past the matching entry, so this returns the next
			// tier: counts [5, 10, 20] with WEAPON_COUNT 10 give 20. At the last tier, or with no
			// match, the last tier is returned.
			int countInList = CoreConstants.WEAPONS_COUNT_LIST.get(index++).getWeaponsCount(); 
			if(presentCount == countInList)
				break;
		}while(index < CoreConstants.WEAPONS_COUNT_LIST.size());
		if(index == CoreConstants.WEAPONS_COUNT_LIST.size())
			index--;
		if(countOrRp.equals("count"))
			return CoreConstants.WEAPONS_COUNT_LIST.get(index).getWeaponsCount();
		else
			return CoreConstants.WEAPONS_COUNT_LIST.get(index).getRespectPoints();
	}
	/**
	 * Returns the tier matching the current batch count, e.g. counts [5, 10, 20] with WEAPON_COUNT
	 * 10 give 10; with no match, index reaches the list size and get throws.
	 */
	private int findPresent(String countOrRp){
		int index =0;
		while(index < CoreConstants.WEAPONS_COUNT_LIST.size()
				&& CoreConstants.WEAPON_COUNT != CoreConstants.WEAPONS_COUNT_LIST.get(index).getWeaponsCount()){
			index++;
		}
		if(countOrRp.equals("count"))
			return CoreConstants.WEAPONS_COUNT_LIST.get(index).getWeaponsCount();
		else
			return CoreConstants.WEAPONS_COUNT_LIST.get(index).getRespectPoints();
	
	}
	/**
	 * Checks the gang's respect points against the next tier's price, e.g. 40 points against a
	 * price of 50 fails; either failure shows the buy-points offer, which opens InAppProducts on
	 * yes.
	 */
	private void verifyAndUpgradeCount(){
		int myPoints = CoreConstants.GANG_INFO.getRespectPoints();
		final int reqPoints = findNext("rp");
		String problem = "";
		if(myPoints==0){
			problem = this.getString(R.string.msg_no_respectpoint);
		}else if(myPoints<reqPoints){
			problem = this.getString(R.string.msg_insufficient_respectpoints);
		}
		if (!problem.equalsIgnoreCase("")) {
			final String[] dialogAnswers = {"Interested","Later"};
			AlertDialog.Builder b = new AlertDialog.Builder(this)   
			.setTitle(this.getString(R.string.dialog_title))
			.setMessage(this.getString(R.string.msg_buy_respectpoints))
			.setPositiveButton(this.getString(R.string.txt_yes),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
						HashMap<String,String> prop = new HashMap<String,String>();
						prop.put("UserInputs", " "+dialogAnswers[0]);
						Intent intent = new Intent(WeaponsProduce.this, InAppProducts.class);
						intent.putExtra("inAppFrom", "WeaponsProduce");
						startActivity(intent);
					}
					}).setNegativeButton(this.getString(R.string.txt_no),new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							HashMap<String,String> prop = new HashMap<String,String>();
							prop.put("UserInputs", " "+dialogAnswers[1]);
						}
					});
			b.show();
		}else{
			upgradeWeaponsCount();
		}
	}
	/**
	 * Shows progress while updateCount runs on a worker, then posts updateUIAfterCount unless the
	 * screen was backed out of.
	 */
	private void upgradeWeaponsCount(){
		
		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage(this.getString(R.string.msg_count_updating, factoryItems));
		waitDialog.setIndeterminate(true);
		waitDialog.show();
		Thread t = new Thread() {
			   public void run() {
				   updateCount();
					if (!avoidUIUpdation) {
						updateWeaponCountHandler.post(updateUIAfterCount);
					}
			   }
			};
			t.start();
	}
	/**
	 * Requests the next tier at the current factory level; a parse exception leaves errorMsg as it
	 * was.
	 */
	private void updateCount(){
		String response= "";
		try 
		{
			HashMap<String,String> params = new HashMap<String,String>();
			params.put("gangId", CoreConstants.GANG_INFO.getId()+"");
			params.put("propertyid", itemId+"");
			params.put("level", CoreConstants.FACTORY_LEVEL+"");
			params.put("weaponcount", findNext("count")+"");
			params.put("respectpoint", findNext("rp")+"");
			response = ConnectionManager.sendRequest("updateFactoryWeaponCount.aspx", params);
		} 
		catch (Exception e) {
			errorMsg = this.getString(R.string.msg_load_weapons_unable);
		}
		if(!response.equals("")){
			try{
				errorMsg = XMLResponseParser.updateWeaponsCountResponse(response);
			} catch(GWException e){}
		}else if(response.equals("")) {
			errorMsg = this.getString(R.string.msg_unreachable_server);
		}
	}
	
	/**
	 * Resumes the stored click only if the sync did not fail; otherwise it shows the
	 * unreachable-server dialog and the click is dropped.
	 */
	private void updateUIAfterWeaponsSync(){
		try {
			if(waitDialog != null){
				waitDialog.dismiss();
			}
		}
		catch (Exception e) {}
		
		if(CoreConstants.IS_SYNC_FAIL ==false ){
			onClickAfterSync();
		}else{
			AlertDialog.Builder b = new AlertDialog.Builder(WeaponsProduce.this)   
			.setTitle(this.getString(R.string.dialog_title))
			.setMessage(this.getString(R.string.msg_unreachable_server))
			.setPositiveButton(this.getString(R.string.txt_ok),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
						errorMsg = "";
					}
					});
					b.show();
		}
	}
	
	/**
	 * Succeeds only if the sync did not fail and the parsed count exceeds the earlier one, e.g. 10
	 * before and 20 now.
	 */
	private void updateUIAfterWeaponsCount(){
		try {
			if(waitDialog != null){
				waitDialog.dismiss();
			}}catch (Exception e) {}
		
		if(CoreConstants.IS_SYNC_FAIL ==false && beforeUpdateWeaponsCount<findPresent("count")){
			updateWeaponCountAndRP();
			// clickedView is still the upgrade button, so this reopens the confirm dialog for the
			// tier after the new one.
			onClickAfterSync();
		}else{
			if(errorMsg.equals("")){
				errorMsg =this.getString(R.string.msg_unreachable_server);
			}
			AlertDialog.Builder b = new AlertDialog.Builder(WeaponsProduce.this)   
			.setTitle(this.getString(R.string.dialog_title))
			.setMessage(errorMsg)
			.setPositiveButton(this.getString(R.string.txt_ok),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
						errorMsg = "";
					}
					});
					b.show();
		}
	}
	/**
	 * Updates the header only when a real count existed before and it grew, then stores the new
	 * count as the baseline.
	 */
	private void updateWeaponCountAndRP(){
		if(beforeUpdateWeaponsCount==0||beforeUpdateWeaponsCount>=findPresent("count")){
			return;
		}
		TextView txtTimeString = (TextView) findViewById(R.id.textView2);
		txtTimeString.setText(this.getString(R.string.txt_no_of_weapons_and_time, CoreConstants.WEAPON_COUNT, factoryItems, CoreConstants.TOTAL_WEAPON_PRODUCED_TIME));
		beforeUpdateWeaponsCount = CoreConstants.WEAPON_COUNT;
	}
	
	/**
	 * Stores the item for updateUIStats and runs produceWeapon on a worker thread.
	 */
	private void prepareAndProduceWeapons(WeaponInfo weapon){
		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage(this.getString(R.string.msg_producing, factoryItems));
		waitDialog.setIndeterminate(true);
		waitDialog.show();
		weaponInfoForUIUpdation = weapon;
		Thread t = new Thread() {
				public void run() {
					produceWeapon(weapon);
					// Posted and run without checking the back, pause and stop flags, unlike
					// the other background tasks.
					weaponsHandler.post(updateUIStats);
				}
		};
			t.start();
	}
	
	/**
	 * Checks cash against count times buying amount, and income against current upkeep plus count
	 * times item upkeep: income 1000, upkeep 700, item upkeep 20 and count 20 give 1100 upkeep,
	 * which fails.
	 */
	private void verifyWeaponTrade(WeaponInfo weapon){
		   // While isInprocess is true the back key is swallowed; it is cleared here when the order
		   // fails the checks, else when the order's reply arrives.
		   isInprocess = true;
		   boolean success = true;
		   int weaponCount = CoreConstants.WEAPON_COUNT;
		   try {
			String problem = "";
			  
			   double totalCost = weaponCount * (weapon.getBuyingAmount());
			   double totalUpkeep = CoreConstants.GANG_INFO.getUpkeep()+(weapon.getUpkeepAmount()*weaponCount);
			   if(CoreConstants.GANG_INFO.getCashInHand()< totalCost){
				   problem = this.getString(R.string.msg_insufficient_cash_weapons);
			   }else if((CoreConstants.GANG_INFO.getIncome() - totalUpkeep)<0){
				   problem = this.getString(R.string.msg_insufficient_income, Methods.getFormattedCash(weapon.getUpkeepAmount()*weaponCount));
			   }
			if (!problem.equals("")){
				success = false;
				isInprocess = false;
				AlertDialog.Builder dialog = new AlertDialog.Builder(this)   
				.setTitle(this.getString(R.string.dialog_title))
				.setMessage(problem)
				.setPositiveButton(this.getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
						}
								});
							dialog.show();
						}
			
			if(success) {
				prepareAndProduceWeapons(weapon);
			}
		} catch (Exception e) {
			Log.d("Loc2", "verifyWeaponTrade");
		}
	}
	
	/**
	 * Sends the gang, property, item, factory level and batch count; a network exception is
	 * replaced by the unreachable-server text because response stays empty.
	 */
	private void produceWeapon(WeaponInfo weapon){
		String response= "";
		try 
		{
			HashMap<String,String> params = new HashMap<String,String>();
			params.put("gangId", CoreConstants.GANG_INFO.getId()+"");
			params.put("propertyid", itemId+"");
			params.put("itemid", weapon.getId()+"");
			params.put("level", CoreConstants.FACTORY_LEVEL+ "");
			params.put("wepon_count", CoreConstants.WEAPON_COUNT+"");
			response = ConnectionManager.sendRequest("producerfactoryWeapon.aspx", params);
		} 
		catch (Exception e) {
			errorMsg = this.getString(R.string.msg_load_weapons_unable);
		}
		if(!response.equals("")){
			try{
				errorMsg = XMLResponseParser.produceWeaponsResponse(response);
			} catch(GWException e){
				errorMsg = this.getString(R.string.msg_load_weapons_unable);
			}
		}else if(response.equals("")) {
			errorMsg = this.getString(R.string.msg_unreachable_server);
		}
	}
	
	/**
	 * On success marks the item as producing and swaps its buttons; the countdown restarts with
	 * seconds read from CoreConstants.WEAPONS_PRODUCE_TIME.
	 */
	private void updateAfterWeaponProduceUI(WeaponInfo weapon){
		try {
			if(waitDialog != null){
				waitDialog.dismiss();
			} }catch (Exception e) {};
			isInprocess = false;
			if(errorMsg.equals("")){
				weapon.setProduceWeaponStatus(1);
				weaponStatus = 1;
				int id = 1000;
				id = id + (int)weapon.getId();
				RelativeLayout weaponBox = (RelativeLayout)findViewById(id);
				Button btnAvilable = (Button) weaponBox.findViewById(R.id.btnAvilable);
				Button btnInProcess = (Button) weaponBox.findViewById(R.id.btnInProcess);
				Button btnCollect = (Button) weaponBox.findViewById(R.id.btnCollect);
				btnCollect.setVisibility(View.GONE);//hide
				btnAvilable.setVisibility(View.GONE);//hide
				btnInProcess.setVisibility(View.VISIBLE);//shown
				// Start does nothing while a timer thread exists, so any old one is stopped first.
				if(myWeaponProduceTimmer!= null)
					StopWeaponProduceTimmerThread();
				StartWeaponProduceTimmerThread();
			}else{
				AlertDialog.Builder b = new AlertDialog.Builder(WeaponsProduce.this)   
				.setTitle(this.getString(R.string.dialog_title))
				.setMessage(errorMsg)
				.setPositiveButton(this.getString(R.string.txt_ok),
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
							errorMsg = "";
						}
						});
						b.show();
					}
			
		}
	
	
		/**
		 * Back is swallowed while an order is being placed; otherwise it marks the screen stopped
		 * and blocks posts from running workers before finishing.
		 */
		public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(isInprocess){
				return true;
			}
			isStopped = true;
			avoidUIUpdation = true;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPause(){
		// isPaused makes background results wait for onResume while the screen is hidden.
		StopUiThread();
		isPaused = true;
		super.onPause();
	}

	/**
	 * Opens ReportErr with the package name returned by Settings.checkGameChoori, then closes this
	 * screen.
	 */
	private void reportErr(String packageName){
		Intent reportErrIntent = new Intent(this,ReportErr.class);
		reportErrIntent.putExtra("packageName", packageName);
		startActivity(reportErrIntent);
		finish();
	}
	
	/**
	 * Stopping the countdown here ends its once-a-second posts to a destroyed screen.
	 */
	@Override
	protected void onDestroy() {
		StopWeaponProduceTimmerThread();
		if(Constants.WEAPONS_PRODUCE==this){
			Constants.WEAPONS_PRODUCE=null;
		}
		System.gc();
		Settings.unbindDrawables(findViewById(R.id.Root_WeaponProduce));
		System.gc();
		super.onDestroy();
		
	}
	
	@Override
	public void onResume() {
		if(isPaused){
			String packageName = Settings.checkGameChoori(this);
			if(packageName != null && !packageName.equals("")){
				reportErr(packageName);
				isStopped=false;
			}else{
				if(isDisplayPending){
					isDisplayPending = false;
					weaponsHandler.post(displayUI);
				}
				if(isCollectPending){
					isCollectPending = false;
					weaponsHandler.post(updateUIAfterCollect);
				}
				if(isCountPending){
					isCountPending = false;
					updateWeaponCountHandler.post(updateUIAfterCount);
				}
				if(isResultDialogPending){
					isResultDialogPending = false;
					propertiesHandler.post(updateResultDialog);
				}
				if(isStatsPending){
					isStatsPending = false;
					propertiesHandler.post(updateStats);
				}
			}
			isPaused = false;		}		
		super.onResume();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		isStopped=true;
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onRestart() {
		// onRestart runs before onResume, so clearing isStopped here lets the replayed runnables
		// update the screen instead of parking again.
		if(isStopped){
			isStopped = false;
		}
		super.onRestart();
	}
	
	//**********************************************************************************************Weapon produce timmer***********************************
	public void StartWeaponProduceTimmerThread(){
			if (myWeaponProduceTimmer == null) {
				try{
					seconds = CoreConstants.WEAPONS_PRODUCE_TIME;
					}catch (NumberFormatException e) {
					seconds = 60*60*24;
					e.printStackTrace();
				}
					catch (Exception e) {
						seconds = 60*60*24;
						e.printStackTrace();
				}
				myWeaponProduceTimmer  = new Thread(new WeaponProduceCountDown());
				myWeaponProduceTimmer.start();
			}
		}
		
	/**
	 * Posts one tick about every second until interrupted; an interrupt during sleep sets the flag
	 * again so the loop ends.
	 */
	class WeaponProduceCountDown implements Runnable {
			    public void run(){
			    	while (!Thread.currentThread().isInterrupted()) {
			    		weaponProduceTimeHandler.post(updateWeaponProduceTimers);
			    		try{
			    			Thread.sleep(1000);
			    		}catch (InterruptedException ie) {
			    			Thread.currentThread().interrupt();
			    		}
			    	} 
			    }
		}
		
	private void updateWeaponProduceCounters(){
		try{
			txtWeaponProduceTime.setText(countDownTime());
		}catch (Exception e) {}
	}
		
		/**
		 * Decrements before showing, so starting at 2 the label reads 1, 0 and then -1; the next
		 * tick finds seconds negative, stops the timer, turns the item to collect and returns an
		 * empty label.
		 */
		public String countDownTime() {
			String time = "";
			if (seconds >= 0) {
				--seconds;
				time = "Time Left: " + Methods.getFormattedTime(seconds);
			} else {	
				StopWeaponProduceTimmerThread();
				changeInProcessToCollect();
			}
			return time;
	}
		
		/**
		 * Moves the first producing item to status 2 and shows its collect button; an id of 0
		 * means no producing item was found.
		 */
		private void changeInProcessToCollect(){
			final List<WeaponInfo> weaponsList = CoreConstants.WEAPONS_PRODUCE;
			long weaponId=0;
			for(int rowIndex=0;rowIndex<weaponsList.size();rowIndex++){
				if(weaponsList.get(rowIndex).getProduceWeaponStatus() == 1){
					weaponStatus =2;
					weaponsList.get(rowIndex).setProduceWeaponStatus(2);
					weaponId = weaponsList.get(rowIndex).getId();
					break;
					}
			}
			if(weaponId!=0){
				int id = 1000;
				id = id + (int)weaponId;
				RelativeLayout weaponBox = (RelativeLayout)findViewById(id);
				Button btnAvilable = (Button) weaponBox.findViewById(R.id.btnAvilable);
				Button btnInProcess = (Button) weaponBox.findViewById(R.id.btnInProcess);
				Button btnCollect = (Button) weaponBox.findViewById(R.id.btnCollect);
				btnAvilable.setVisibility(View.GONE);
				btnInProcess.setVisibility(View.GONE);
				btnCollect.setVisibility(View.VISIBLE);
			}
		}
		
		public void StopWeaponProduceTimmerThread(){
			if (myWeaponProduceTimmer != null) {
				myWeaponProduceTimmer.interrupt();
				myWeaponProduceTimmer = null;
			}
		}
		
		/**
		 * Synchronized on the activity; it copies the current gang stats into SYNCDATA and uploads
		 * it, and a successful upload replaces SYNCDATA with a fresh object.
		 */
		private synchronized void syncToServer(){
			boolean isChanged = CoreConstants.SYNCDATA.getIsChanged();
			if(isChanged){
				isSyncing = true;
				CoreConstants.SYNCDATA.setCurrentEnergy(CoreConstants.GANG_INFO.getCurrentEnergy());
				CoreConstants.SYNCDATA.setCurrentStamina(CoreConstants.GANG_INFO.getCurrentStamina());
				CoreConstants.SYNCDATA.setUpkeep(CoreConstants.GANG_INFO.getUpkeep());
				CoreConstants.SYNCDATA.setIncome(CoreConstants.GANG_INFO.getIncome());
				CoreConstants.SYNCDATA.setCurrentHealth(CoreConstants.GANG_INFO.getCurrentHealth());
				String url = "gw_syncRequest.aspx";
				if(Sync.syncDataToServer(url, Constants.DEVICE_IDENTIFIER)){
					status = "success";
					Log.d("Status", status);
					//reset sync data object
					CoreConstants.SYNCDATA  = new SyncInfo();
				}
				// A restart request discards the pending changes, writes the empty delta to file,
				// closes the dashboard and starts StartGame; isSyncing then stays true.
				if(CoreConstants.restart){
					CoreConstants.SYNCDATA = new SyncInfo();
					DataReaderWriter.writeDeltaInFile(this, CoreConstants.SYNCDATA);
					try{
						Constants.dashBoard.finish();
					}catch (Exception e) {
						
					}
					Constants.dashBoard=null;
					Intent intent = new Intent(getApplicationContext(),StartGame.class);
					startActivity(intent);
					finish();
				}else{
				isSyncing = false;
				}
			}
		}
		
		//Tools upgrade functionality
		private int reqRP = 0;
		private final Handler propertiesHandler = new Handler();
		
		/**
		 * Both tools runnables follow the same finishing, pause and stop deferral as displayUI.
		 */
		final Runnable updateResultDialog = new Runnable() {
			public void run() {
				if(isFinishing())
					return;
				if(isPaused || isStopped){
					isResultDialogPending = true;
					return;
				}
				openResultDialog();
			}
		};
		
		final Runnable updateStats = new Runnable() {
			public void run() {
				if(isFinishing())
					return;
				if(isPaused || isStopped){
					isStatsPending = true;
					return;
				}
				updateToolsStats();
			}
		};
		
		/**
		 * The worker loads the tools list and builds the price text before posting
		 * updateResultDialog.
		 */
		private void loadFactoryUpgradeFromServer(){
			waitDialog = new ProgressDialog(this);
			waitDialog.setMessage(this.getString(R.string.msg_load_tools, name) + "...");
			waitDialog.setIndeterminate(true);
			waitDialog.show();
			Thread t = new Thread() {
				   public void run() {
					  loadFactoryUpgrade();
					  remaingPoints = calculatePrice();
					  if (!avoidUIUpdation) {
							propertiesHandler.post(updateResultDialog);
						}
				   }
				};
				t.start();
		}
		
		/**
		 * Clears errorMsg first so only this load's outcome counts; an exception keeps the
		 * tools-failed text, while an empty reply without an exception gives the
		 * unreachable-server text.
		 */
		private void loadFactoryUpgrade(){
			errorMsg = "";
			String response= "";
			try 
			{
				HashMap<String,String> params = new HashMap<String,String>();
				params.put("gangId", CoreConstants.GANG_INFO.getId()+"");
				params.put("propertyid", itemId+"");
				response = ConnectionManager.sendRequest("getUpgradeFactoryTools.aspx", params);
			} 
			catch (Exception e) {
				errorMsg = this.getString(R.string.msg_load_tools_failed, name);
			}
			if(!response.equals("")){
					try{
						errorMsg = XMLResponseParser.getUpgradeFactoryToolList(response);
					}catch (GWException e) {
						errorMsg = this.getString(R.string.msg_load_tools_failed, name);
						Log.e("errorMsgFactory", e.getMessage());
					}
			}else if(errorMsg.equals("")){
				errorMsg = this.getString(R.string.msg_unreachable_server);
			}
		}
		String remaingPoints;
		
		/**
		 * On error it shows errorMsg; otherwise it asks to buy the remaining parts, and yes goes
		 * on to verifyAndAddTools.
		 */
		private void openResultDialog(){
			if(!errorMsg.equals("")){
				if(waitDialog != null && waitDialog.isShowing())
					waitDialog.dismiss();
				new AlertDialog.Builder(this)
				.setTitle(this.getString(R.string.dialog_title))
				.setMessage(errorMsg)
				.setPositiveButton(this.getString(R.string.txt_ok),
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
							errorMsg = "";
						}
						}).show();
				return;
			}
			AlertDialog.Builder b = new AlertDialog.Builder(this)   
			.setTitle(this.getString(R.string.dialog_title))
			.setMessage(remaingPoints)
			.setPositiveButton(this.getString(R.string.txt_yes),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
						List<FactoryToolsInfo> toolList = CoreConstants.UPGRADE_FACTORY_TOOLS;
						verifyAndAddTools(toolList);
					}
					}).setNegativeButton(this.getString(R.string.txt_no),new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							
							}
						});
						b.show();
			if(waitDialog != null && waitDialog.isShowing())
				waitDialog.dismiss();
		}
		
		/**
		 * Sums the respect points of tools whose count is 0, e.g. counts [0, 3, 0] needing [10, 5,
		 * 20] give 30; an exception keeps the sum reached so far.
		 */
		private String calculatePrice(){
			int val=0;
			try{
				List<FactoryToolsInfo> toolList = CoreConstants.UPGRADE_FACTORY_TOOLS;
				for(int i =0; i< toolList.size(); i ++){
					if(toolList.get(i).getCurrentCount() == 0){
						val+=toolList.get(i).getRequiredRP();
					}
				}
			}catch (Exception e) {
				
			}
			return this.getString(R.string.txt_buy_remaing_parts, val);
		}
		
		
		/**
		 * Sends every tool, owned or not, but charges only for missing ones; when no tool is
		 * missing, nothing is shown or sent.
		 */
		private void verifyAndAddTools(List<FactoryToolsInfo> toolList) { 
			int i=0;
			boolean checkCount = false;
			String problem = "";
			reqRP =0;
			final ArrayList<FactoryToolsInfo> allItems = new ArrayList<FactoryToolsInfo>();
			for(i =0; i< toolList.size(); i ++){
				if(toolList.get(i).getCurrentCount() == 0){
					checkCount = true;
				}
			}
			
			if(checkCount){
				for(i =0; i< toolList.size(); i ++){
					if(toolList.get(i).getCurrentCount() == 0){
						allItems.add(toolList.get(i));
						reqRP += toolList.get(i).getRequiredRP();
					}else{
						allItems.add(toolList.get(i));
					}
				}
				if(CoreConstants.GANG_INFO.getRespectPoints()==0){
					problem = this.getString(R.string.msg_no_respectpoint);
				}else if((CoreConstants.GANG_INFO.getRespectPoints() < reqRP)){
					problem = this.getString(R.string.msg_insufficient_respectpoints);
				}
			}
			if (!problem.equals("")){	
				AlertDialog.Builder b = new AlertDialog.Builder(this)   
				.setTitle(this.getString(R.string.dialog_title))
				.setMessage(this.getString(R.string.msg_buy_respectpoints))
				.setPositiveButton(this.getString(R.string.txt_yes),
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
							HashMap<String,String> prop = new HashMap<String,String>();
							prop.put("UserInputs", " Interested");
							Intent intent = new Intent(WeaponsProduce.this, InAppProducts.class);
							intent.putExtra("inAppFrom", "FactoryUpgrade");
							startActivity(intent);
						}
						}).setNegativeButton(this.getString(R.string.txt_no),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
							}
						});
			b.show();
			}else if(checkCount){
				waitDialog = new ProgressDialog(this);
				waitDialog.setMessage(this.getString(R.string.msg_action_perform) + "...");
				waitDialog.setIndeterminate(true);
				waitDialog.show();
				Thread t = new Thread() {
					   public void run() {
						   tradeTools(allItems, null);
							if (!avoidUIUpdation) {
								propertiesHandler.post(updateStats);
							}
					   }
					};
					t.start();
			}
		}
		
		private String responseMsg;
		/**
		 * Sends one "<code>count" entry per tool holding its max count, plus the total points;
		 * responseMsg starts as unreachable-server text and becomes the parser's result when a
		 * reply arrives.
		 */
		private void tradeTools(ArrayList<FactoryToolsInfo> allItems, FactoryToolsInfo temp){
			String response= "";
			responseMsg = this.getString(R.string.msg_unreachable_server);
			try{
				HashMap<String,String> params = new HashMap<String,String>();
				for(int i=0; i<allItems.size();i++){
					params.put(allItems.get(i).getCode()+"count", allItems.get(i).getMaxCount()+"");
				}
				params.put("respectpoint", reqRP+"");
				params.put("gangId", CoreConstants.GANG_INFO.getId()+"");
				params.put("propertyid", itemId+"");
				response = ConnectionManager.sendRequest("BuyWeaponsFactorytools.aspx", params);
			}catch (GWException e) {
			}
				if(!response.equals("")){
					try{
						responseMsg = XMLResponseParser.buyTools(response);
					}catch (GWException e) {		
					}
				}
		}
		
		/**
		 * A "success" reply refreshes the level label and reloads the items; any other text is
		 * shown as a toast.
		 */
		private void updateToolsStats(){
			try{
				if(waitDialog!=null)
					waitDialog.dismiss();
				if(responseMsg.equals("success")){
					TextView textViewLevel = (TextView)findViewById(R.id.textView1);
					textViewLevel.setText(this.getString(R.string.txt_factory_level, factoryName, CoreConstants.FACTORY_LEVEL));
					loadWeaponsFromServer();
				}else{
					Toast.makeText(this, responseMsg, Toast.LENGTH_LONG).show();
				}
			}catch (Exception e) {		
			}
		}
}
