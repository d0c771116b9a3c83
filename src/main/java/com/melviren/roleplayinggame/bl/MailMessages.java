package com.melviren.roleplayinggame.bl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * The Class MailMessages.
 */
public class MailMessages {

	// ===========================================================
	// Constants
	// ===========================================================

	private final String SMS_TO = "smsto:";
	private final String SMS_BODY = "sms_body";
	private final String MAIL_TO = "mailto:";

	// ===========================================================
	// Fields
	// ===========================================================

	private Activity mContext;

	// ===========================================================
	// Constructors
	// ===========================================================

	/**
	 * Instantiates a new mail messages.
	 * 
	 * @param pContext
	 *            the context
	 */
	public MailMessages(final Activity pContext) {

		this.mContext = pContext;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	/**
	 * Send invitation.
	 */
	public void sendInvitation() {
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, "");

		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");

		emailIntent.setType("text/plain");

		this.mContext.startActivity(Intent.createChooser(emailIntent,
														 "Send Invitation...."));

	}

	/**
	 * *************Mail Methods***********.
	 * 
	 * @param pEmailId
	 *            the email id
	 * @param pText
	 *            the text
	 */

	public void sendEmailTo(final String pEmailId,
							final String pText) {

		final Intent lIntent = new Intent(Intent.ACTION_SENDTO,
										  Uri.parse(MAIL_TO
												  	+ pEmailId));
		lIntent.putExtra(Intent.EXTRA_TEXT, pText);
		this.mContext.startActivity(lIntent);
	}

	/**
	 * Send email.
	 * 
	 * @param pEmailId
	 *            the email id
	 * @param pSubject
	 *            the subject
	 * @param pText
	 *            the text
	 */
	public void sendEmailTo(final String pEmailId,
							final String pSubject,
							final String pText) {

		try {
			final Intent lIntent = new Intent(Intent.ACTION_SENDTO,
											  Uri.parse(MAIL_TO
													  	+ pEmailId));
			lIntent.putExtra(Intent.EXTRA_TEXT, pText);
			lIntent.putExtra(Intent.EXTRA_SUBJECT, pSubject);
			this.mContext.startActivity(lIntent);
		} catch (final Exception e) {

		}
	}

	/**
	 * Send email.
	 */
	public void sendEmail() {

		this.sendEmailTo("", "");
	}

	/**
	 * *************SMS Methods***********.
	 * 
	 * @param pRcpntPhnNo
	 *            the rcpnt phn no
	 * @param pText
	 *            the text
	 */
	public void sendSMSTo(final String pRcpntPhnNo,
						  final String pText) {

		final Intent lIntent = new Intent(Intent.ACTION_SENDTO,
										  Uri.parse(SMS_TO
												  	+ pRcpntPhnNo));
		lIntent.putExtra(SMS_BODY, pText);
		this.mContext.startActivity(lIntent);
	}

	/**
	 * Send sms.
	 */
	public void sendSMS() {

		this.sendSMSTo("", "");
	}

}
