/*
 * Base dialog that defaults to a translucent, full-screen theme without a title bar, keeps the
 * creating context and can link to a parent dialog; dismiss requests garbage collection before
 * closing.
 */
package com.zenlenix.nationsatwar.UI.Views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class RPGDialog extends Dialog {
	protected RPGDialog mParentDialog;
	protected Context activityContext;

	public RPGDialog(Context p_Context) {
		super(p_Context,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.activityContext = p_Context;
	}
	
	public RPGDialog(final Context p_Context, final RPGDialog p_ParentDialog) {
		super(p_Context,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.activityContext = p_Context;
		this.mParentDialog = p_ParentDialog;
	}
	
	public RPGDialog(Context context, int theme) {
		super(context, theme);
		this.activityContext = context;
	}

	public void setContentView(final View p_View) {
		super.setContentView(p_View);
	}

	/**
	 * Closes this dialog, then each ancestor in turn; a dialog without a parent closes only
	 * itself.
	 */
	public void dismissAll() {
		this.dismiss();
		if (this.mParentDialog != null) {
			this.mParentDialog.dismissAll();
		}
	}
	
	public void dismiss(){
		
		System.gc();
		super.dismiss();
		
	}
}
