package com.am.blockapplib.main;

import java.util.TimerTask;

/**
 * Cancel timer task: puts the Cancel button on the shown blocker form.
 */
public class BlockerViewClosure2 extends TimerTask {
	private final BlockerView view;

	public BlockerViewClosure2(BlockerView view) {
		this.view = view;
	}

	public void run() {
		if (view.blockForm != null && view.blockForm.isShown()
				&& view.blockForm.size() < 3)
			view.blockForm.append(view.cancelBtn);
	}
}
