package com.brineria.punchmemo;

/**
 * Callback that receives the result of an account setup.
 */
public interface AccountStatusCallback {

	/**
	 * Receives the account setup result.
	 * @param accountUpdated indicator to tell if account has been updated
	 * @param noActiveAccount indicator to tell if there is no active account
	 * @param noCalendarAccount indicator to tell if there is no calendar account
	 */
	public void onAccountResult(boolean accountUpdated, 
			boolean noActiveAccount, 
			boolean noCalendarAccount);
}
