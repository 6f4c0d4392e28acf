package com.am.blockapplib.main;

import java.util.TimerTask;

import javax.microedition.lcdui.Display;

/**
 * Block timer task: shows the blocker form unless the product is purchased.
 */
public class BlockerViewClosure extends TimerTask {
	private final BlockerView view;

	public BlockerViewClosure(BlockerView view) {
		this.view = view;
	}

	public void run() {
		if (view.isPurchased())
			return;
		if (!view.initialized)
			view.initForm();
		Display display = Display.getDisplay(view.appMidlet);
		view.oldDisplay = display.getCurrent();
		if (view.listener != null)
			view.listener.onBlockerShow();
		display.setCurrent(view.blockForm);
		// Cancel arms it again
		view.timer.cancel();
	}
}
