/*
 * Blocking screen that keeps coming back until the "BLOCKER" product is paid. When BlockerSettings
 * enables it and the product is unpaid, the constructor sets a repeating block period and starts
 * one repeating timer for BlockerViewClosure and another for BlockerViewClosure2. initForm builds
 * a Form with a buy button and a cancel button that is not yet attached. commandAction handles buy
 * by restoring the previous screen, starting the purchase and attaching cancel. It handles cancel
 * by removing that button, restoring the screen and restarting the block timer.
 */
package com.am.blockapplib.main;

import com.am.asha_inapp.Payment;
import com.am.blockapplib.utils.BlTime;
import com.am.blockapplib.utils.BlockerSettings;
import com.am.blockapplib.utils.UiSettings;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

public class BlockerView implements ItemCommandListener {
	MIDlet appMidlet;
	Form blockForm;
	Displayable oldDisplay;
	Payment paymentMgr;

	private Command buyCommand;
	private Command cancelCommand;

	private StringItem buyBtn;
	StringItem cancelBtn;

	Timer timer;
	Timer timerShowCancel;

	private long blockTime;

	private TimerTask blockTask;
	private TimerTask showCancelTask;

	private int showCancelPeriod;
	boolean initialized;
	BlockerListener listener;
	private long oldBlockTime;

	private boolean enabled = true;

	private static final String PRODUCT_NAME = "BLOCKER";

	/**
	 * @param midlet
	 *            - aplication
	 * @param payMgr
	 *            - payment Manager Payment
	 */
	public BlockerView(MIDlet midlet, Payment payMgr) {
		appMidlet = midlet;
		paymentMgr = payMgr;
		// Any value other than "true", ignoring case, disables the blocker, which then starts no
		// timers and counts as purchased in isPurchased.
		enabled = BlockerSettings.getString("BLOCKER_ENABLED")
				.toUpperCase().equals("TRUE");
		if (!enabled)
			return;

		if (!paymentMgr.isPaid(PRODUCT_NAME)) {

			initialized = false;
			BlTime entab = BlockerSettings.getTime("BLOCK_TIME");
			// A zero period falls back to 40 seconds. setBlockTime must run first because
			// recreateBlockTimer reads the stored milliseconds, here 40000.
			if (entab.toSeconds() == 0)
				entab = new BlTime("0:0:40");
			setBlockTime(entab.toSeconds());
			recreateBlockTimer();
			BlTime showCancelBtnTime = BlockerSettings
					.getTime("CLOSE_BTN_ENABLE_PERIOD");
			// A zero seconds value falls back to 5, giving a period of 5000 ms.
			int showCancelBtn = showCancelBtnTime.getSeconds() == 0 ? 5
					: showCancelBtnTime.getSeconds();
			setShowCancelPeriod(showCancelBtn * 1000);
		}
		else {
			if (listener != null)
				listener.onAppUnlock();

		}
	}

	public boolean isPurchased() {
		if (!enabled) {
			return true;
		}
		return paymentMgr.isPaid(PRODUCT_NAME);

	}

	/**
	 * Creating form relative to UiSetting's values
	 */
	public void initForm() {
		// Must run before commandAction, which uses blockForm and both commands.
		blockForm = new Form(UiSettings.getString("BLOCKER_TITLE"));
		String message = UiSettings.getString("BLOCKER_MESSAGE");
		blockForm.append(message + "\n");

		buyBtn = new StringItem("", UiSettings
				.getString("BLOCKER_BUY_BTN_TEXT"), Item.BUTTON);
		buyBtn.setFont(UiSettings.getFont("BLOCKER_BUY_BTN_FONT"));
		buyCommand = new Command("Buy command", Command.ITEM, 1);
		buyBtn.setDefaultCommand(buyCommand);
		buyBtn.setItemCommandListener(this);
		// Form items are now the message at index 0 and the buy button at 1. The cancel button is
		// appended only after a buy attempt, becoming index 2.
		blockForm.append(buyBtn);

		cancelBtn = new StringItem("", UiSettings
				.getString("BLOCKER_CANCEL_BTN_TEXT"), Item.BUTTON);
		cancelBtn.setFont(UiSettings.getFont("BLOCKER_CANCEL_BTN_FONT"));
		cancelCommand = new Command("Cancel Command", Command.ITEM, 1);
		cancelBtn.setDefaultCommand(cancelCommand);
		cancelBtn.setItemCommandListener(this);
		initialized = true;
	}

	public void recreateBlockTimer() {
		timer = new Timer();
		// The first run comes after blockTime ms and then repeats at that interval, here every
		// 40000 ms with the default.
		timer.schedule(new BlockerViewClosure(this), getBlockTime(), getBlockTime());

	}

	public void recreateCancelTimer() {
		timerShowCancel = new Timer();
		timerShowCancel.schedule(new BlockerViewClosure2(this),
				getShowCancelPeriod(), getShowCancelPeriod());
	}

	public void setBlockerListener(BlockerListener l) {
		listener = l;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * javax.microedition.lcdui.ItemCommandListener#commandAction(javax.microedition
	 * .lcdui.Command, javax.microedition.lcdui.Item)
	 */
	public void commandAction(Command cmd, Item item) {
		if (cmd == buyCommand) {
			if (listener != null)
				listener.onBlockerHide();
			Display.getDisplay(appMidlet).setCurrent(oldDisplay);
			paymentMgr.purchaseProduct(PRODUCT_NAME);
			// The size check stops the cancel button from being appended again on repeated buys.
			if (blockForm.size() < 3)
				blockForm.append(cancelBtn);
		}
		else if (cmd == cancelCommand) {
			// Index 2 is the cancel button, since this command can only come from it once it has
			// been appended.
			blockForm.delete(2);
			if (listener != null)
				listener.onBlockerHide();
			Display.getDisplay(appMidlet).setCurrent(oldDisplay);
			recreateBlockTimer();

		}

	}

	/*
	 * TIMER STUFF
	 */
	/*
	 * Timers Getters/Setters
	 */
	public long getBlockTime() {
		return blockTime;
	}

	public void setBlockTime(long blockTime) {
		// The argument is in seconds and is stored in milliseconds: 40 becomes 40000.
		this.blockTime = blockTime * 1000;
		if ((timer != null) && (blockTask != null))
			recreateBlockTimer();

	}

	public int getShowCancelPeriod() {
		return showCancelPeriod;
	}

	public void setShowCancelPeriod(int showCancelPeriod) {
		this.showCancelPeriod = showCancelPeriod;
		// Each change starts a new cancel timer, using the new period as both its delay and its
		// interval.
		recreateCancelTimer();
	}

}
