/*
 * Unlike TalkingData's SDK, which reports account data to its service, these calls only write the
 * log.
 */
package com.tendcloud.tenddata;

import android.util.Log;

/**
 * Stand-in for the TalkingData game analytics account: account data goes to the log only.
 */
public class TDGAAccount {

	public enum AccountType {
		ANONYMOUS
	}

	private final String accountId;

	private TDGAAccount(String accountId) {
		this.accountId = accountId;
	}

	public static TDGAAccount setAccount(String accountId) {
		Log.i("TDGAAccount", "account " + accountId);
		return new TDGAAccount(accountId);
	}

	public void setAccountType(AccountType type) {
		Log.i("TDGAAccount", accountId + " type " + type);
	}

	public void setLevel(int level) {
		Log.i("TDGAAccount", accountId + " level " + level);
	}

	public void setAccountName(String name) {
		Log.i("TDGAAccount", accountId + " name " + name);
	}

	public void setGameServer(String server) {
		Log.i("TDGAAccount", accountId + " server " + server);
	}
}
