package com.am.blockapplib.main;

/**
 * Told when the blocker shows, hides, or finds the application unlocked.
 */
public interface BlockerListener {

	public void onAppUnlock();

	public void onBlockerHide();

	public void onBlockerShow();
}
