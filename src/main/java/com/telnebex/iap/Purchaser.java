/*
 * Runs the purchase flow for one product record on the MIDlet's display and returns to the screen
 * that was showing when the flow began. Before each step it records the screen being left, so that
 * Back, Retry and resume can go to it again. start() builds the screens. A check of the stored
 * record decides whether the flow goes straight to the success alert or loads item data first.
 * After that come language and country choice, fetching the flow texts, showing the steps and
 * verifying the entered password. The steps that use the network run as tasks behind wait screens.
 * Each wait screen reports its outcome to commandAction through FAILURE_COMMAND or
 * SUCCESS_COMMAND, and commandAction picks the next screen.
 */
package com.telnebex.iap;

import com.am.asha_inapp.PaymentStat;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.netbeans.microedition.lcdui.WaitScreen;
import org.netbeans.microedition.util.Executable;
import org.netbeans.microedition.util.SimpleCancellableTask;

/**
 * Acts as the single command listener for every screen it creates, so commandAction tells the
 * screens apart by identity, comparing the displayable that raised each command.
 */
class Purchaser implements CommandListener {

	private final MIDlet midlet;
	private final PaymentStat stat;
	private final ProductRecord info;
	/**
	 * Supplies the language and country lists; list indexes in the UI are used directly as indexes
	 * into these collections.
	 */
	private final LocaleData localeData = LocaleData.getInstance();

	/**
	 * Set by pauseApp and cleared at the end of start, so a start after a pause resumes the last
	 * screen instead of building all the screens again.
	 */
	private boolean midletPaused = false;

	/**
	 * Each with... call's result is assigned back here, so later tasks build on the language,
	 * country and password chosen so far.
	 */
	private TelneBexRequest request;
	private TelneBexResponse response;
	/**
	 * Captured in initialize before any purchase screen is shown; resumeGame switches back to it.
	 */
	private Displayable firstDisplayable;
	/**
	 * Maps each screen to the one that was current when it was last switched to; only
	 * switchDisplayable writes to it.
	 */
	private Hashtable previousDisplayables = new Hashtable();

	private Form passwordForm;
	private TextField passwordTextField;
	private Alert paymentSuccessAlert;
	private WaitScreen initWaitScreen;
	private WaitScreen passSentWaitScreen;
	private Alert networkFailAlert;
	private WaitScreen passwordWaitScreen;
	private Alert criticalFailAlert;

	private List languageList;
	private List countryList;
	private Alert passwordFailAlert;
	private WaitScreen flowWaitScreen;
	private Form flowInfo;
	private StringItem priceStringItem;
	private StringItem step1StringItem;
	private StringItem step2StringItem;
	private Form termsInfo;
	private StringItem termsStringItem;
	private WaitScreen waitScreen;
	private Command backCommand;
	private Command okCommand;
	private Command infoCommand;
	private Command cancelCommand;
	private Command retryCommand;
	private Command backToGameCommand;
	private SimpleCancellableTask initTask;
	private SimpleCancellableTask passSentTask;
	private SimpleCancellableTask passwordTask;
	private SimpleCancellableTask countryTask;
	private SimpleCancellableTask task;

	public Purchaser(MIDlet midlet, PaymentStat stat, ProductRecord info) {
		this.midlet = midlet;
		this.stat = stat;
		this.info = info;
	}

	/**
	 * Does nothing when no screen is current or none was recorded for the current one. Going back
	 * also goes through switchDisplayable, so the screen being left becomes the recorded previous
	 * of the screen being returned to.
	 */
	private void switchToPreviousDisplayable() {
		Displayable currentDisplayable = getDisplay().getCurrent();
		if (currentDisplayable != null) {
			Displayable nextDisplayable = (Displayable)previousDisplayables.get(currentDisplayable);
			if (nextDisplayable != null) {
				switchDisplayable(null, nextDisplayable);
			}
		}
	}

	/**
	 * Must run before startMIDlet, because commandAction and updateResponse use passwordForm, the
	 * lists, the forms and the alerts that are built here without lazy getters.
	 */
	private void initialize() {
		firstDisplayable = Display.getDisplay(midlet).getCurrent();
		// This method is called before this MIDlet's screens are shown.
		// Create all screens here
		{
			passwordForm = new Form("Enter password", new Item[] { getPasswordTextField() });
			passwordForm.addCommand(getOkCommand());
			passwordForm.addCommand(getInfoCommand());
			passwordForm.addCommand(getBackCommand());
			passwordForm.addCommand(getBackToGameCommand());
			passwordForm.setCommandListener(this);
		}
		// Field paymentSuccessAlert
		{
			paymentSuccessAlert = new Alert("Success", "", null, null);
			paymentSuccessAlert.addCommand(getOkCommand());
			paymentSuccessAlert.setCommandListener(this);
			paymentSuccessAlert.setTimeout(Alert.FOREVER);
		}
		{
			languageList = new List("Select language", Choice.IMPLICIT);
			languageList.addCommand(getOkCommand());
			languageList.addCommand(getBackCommand());
			languageList.setCommandListener(this);
			// Selecting an item fires okCommand, which commits the language; countryList sets no
			// select command, so its implicit selection arrives as List.SELECT_COMMAND instead.
			languageList.setSelectCommand(getOkCommand());
			languageList.setSelectedFlags(new boolean[0]);
		}
		{
			countryList = new List("Select country", Choice.IMPLICIT);
			countryList.addCommand(getOkCommand());
			countryList.addCommand(getBackCommand());
			countryList.setCommandListener(this);
		}
		{
			passwordFailAlert = new Alert("Failure");
			passwordFailAlert.addCommand(getOkCommand());
			passwordFailAlert.setCommandListener(this);
			passwordFailAlert.setTimeout(Alert.FOREVER);
		}
		{
			flowInfo = new Form("Get password", new Item[] { getPriceStringItem(), getStep1StringItem(), getStep2StringItem() });
			flowInfo.addCommand(getOkCommand());
			flowInfo.addCommand(getBackCommand());
			flowInfo.addCommand(getInfoCommand());
			flowInfo.addCommand(getBackToGameCommand());
			flowInfo.setCommandListener(this);
		}
		{
			termsInfo = new Form("Terms of Service", new Item[] { getTermsStringItem() });
			termsInfo.addCommand(getBackCommand());
			termsInfo.setCommandListener(this);
		}
		// Rewrites the password as it is typed: the text is upper-cased and only A–Z and 0–9 are
		// kept, so "ab-1 c" becomes "AB1C".
		passwordForm.setItemStateListener(new ItemStateListener() {
			public void itemStateChanged(Item item) {
				if (item == passwordTextField) {
					String in = passwordTextField.getString().toUpperCase();
					StringBuffer out = new StringBuffer(in.length());
					for (int i = 0; i < in.length(); i++) {
						char c = in.charAt(i);
						if (Purchaser.isValidCharacter(c)) {
							out.append(c);
						}
					}
					// Writing the cleaned text back replaces whatever the user typed, including
					// characters that were dropped.
					passwordTextField.setString(out.toString());
				}
			}
		});
	}

	public void startMIDlet() {
		checkPaid();
	}

	public void resumeMIDlet() {
		switchToPreviousDisplayable();
	}

	/**
	 * Both the alert and the target are shown in one call, so the alert appears first and the
	 * target appears when the alert is dismissed. The history is only updated when there is both a
	 * current screen and a non-null target.
	 */
	public void switchDisplayable(Alert alert, Displayable nextDisplayable) {
		Display display = getDisplay();
		Displayable currentDisplayable = display.getCurrent();
		if (currentDisplayable != null && nextDisplayable != null) {
			previousDisplayables.put(nextDisplayable, currentDisplayable);
		}

		if (alert == null) {
			display.setCurrent(nextDisplayable);
		} else {
			display.setCurrent(alert, nextDisplayable);
		}
	}

	/**
	 * Runs inside wait-screen tasks. If getResponse throws, response is left null, no text is
	 * changed, and the exception fails the task.
	 */
	private void updateResponse() throws IOException {
		response = null;
		response = request.getResponse();

		priceStringItem.setText(response.data.get("pricing"));
		step1StringItem.setText(response.flow.get("step_1"));
		step2StringItem.setText(response.flow.get("step_2"));
		passwordTextField.setLabel(response.flow.get("step_3"));
		passwordTextField.setString("");
		passwordFailAlert.setString(response.flow.get("step_4_error"));
		// Fills the texts for the success alert and the failure alert here, so both show the
		// server's wording when they are displayed later.
		paymentSuccessAlert.setString(response.flow.get("step_4_complete"));

		String terms = removeTags(response.flow.get("info_terms_text"));
		termsStringItem.setText(terms);

		// Hands the same response to the product record, which the price and currency reads in
		// savePurchase depend on.
		info.loadFromResponse(response);
	}

	/**
	 * Strips every complete <...> tag and turns each <br tag into a newline. For example,
	 * "a<br/>b<i>c</i>" first becomes "a\n</>b<i>c</i>" and then "a\nbc".
	 */
	private String removeTags(String source) {
		source = Strings.replace(source, "<br", "\n<");
		StringBuffer result = new StringBuffer();
		while (source.length() > 0) {
			int tagStart = source.indexOf('<');
			// A '<' with no closing '>' after it stops the stripping, and the rest of the text is
			// kept as it is, tag included.
			if (tagStart == -1) break;
			int tagEnd = source.indexOf('>', tagStart);
			if (tagEnd == -1) break;
			result.append(source.substring(0, tagStart));
			source = source.substring(tagEnd + 1, source.length());
		}
		result.append(source);
		return result.toString();
	}

	private void loadLanguages() {
		reloadList(languageList, localeData.languages, request.getLanguage());
	}

	private void loadCountries() {
		reloadList(countryList, localeData.countries, request.getCountry());
	}

	/**
	 * Clears the list and appends each item's formatted text in collection order, so a list index
	 * maps straight to a collection index. Any item equal to defaultItem is selected.
	 */
	private void reloadList(List list, Collection items, AbbreviatedItem defaultItem) {
		list.deleteAll();
		for (int i = 0; i < items.size(); i++) {
			AbbreviatedItem item = (AbbreviatedItem)items.get(i);
			list.append(item.format(), null);
			if (item.equals(defaultItem)) {
				list.setSelectedIndex(i, true);
			}
		}
	}

	public void commandAction(Command command, Displayable displayable) {
		System.out.println("Command " + command + " from " + displayable);
		if (displayable == countryList) {
			if (command == List.SELECT_COMMAND) {
				countryListAction();
			} else if (command == backCommand) {
				switchDisplayable(null, languageList);
			} else if (command == okCommand) {
				// Stores the country at the selected index in the request; updateSelectedCountry
				// then starts the flow wait screen, which fetches texts for that country.
				Country country = (Country)localeData.countries.get(countryList.getSelectedIndex());
				request = request.withCountry(country);
				updateSelectedCountry();
			}
		} else if (displayable == criticalFailAlert) {
			if (command == okCommand) {
				switchDisplayable(null, getWaitScreen());
			} else if (command == retryCommand) {
				switchToPreviousDisplayable();
			}
		} else if (displayable == flowInfo) {
			if (command == backCommand) {
				// Going back from the steps clears the autostart setting that countryTask set.
				unregisterAutostart();
				switchDisplayable(null, countryList);
			} else if (command == backToGameCommand) {
				handleCancel();
			} else if (command == infoCommand) {
				switchDisplayable(null, termsInfo);
			} else if (command == okCommand) {
				markPasswordSent();
			}
		} else if (displayable == flowWaitScreen) {
			if (command == WaitScreen.FAILURE_COMMAND) {
				// The alert is shown over countryList, so a network failure lets the user pick a
				// country again and retry.
				switchDisplayable(getNetworkFailAlert(), countryList);
			} else if (command == WaitScreen.SUCCESS_COMMAND) {
				switchDisplayable(null, flowInfo);
			} else if (command == cancelCommand) {
				switchDisplayable(null, countryList);
			}
		} else if (displayable == initWaitScreen) {
			if (command == WaitScreen.FAILURE_COMMAND) {
				showCriticalFailAlert();
			} else if (command == WaitScreen.SUCCESS_COMMAND) {
				checkPassSent();
			} else if (command == cancelCommand) {
				handleCancel();
			}
		} else if (displayable == languageList) {
			if (command == List.SELECT_COMMAND) {
				languageListAction();
			} else if (command == backCommand) {
				handleCancel();
			} else if (command == okCommand) {
				updateSelectedLanguage();
			}
		} else if (displayable == passSentWaitScreen) {
			if (command == WaitScreen.FAILURE_COMMAND) {
				showCriticalFailAlert();
			} else if (command == WaitScreen.SUCCESS_COMMAND) {
				// The password was sent earlier, so once the texts are loaded the flow goes
				// straight to password entry and skips the steps screen.
				switchDisplayable(null, passwordForm);
				registerAutostart();
			} else if (command == cancelCommand) {
				handleCancel();
			}
		} else if (displayable == passwordFailAlert) {
			if (command == okCommand) {
				switchDisplayable(null, passwordForm);
				registerAutostart();
			}
		} else if (displayable == passwordForm) {
			if (command == backCommand) {
				switchDisplayable(null, flowInfo);
			} else if (command == backToGameCommand) {
				handleCancel();
			} else if (command == infoCommand) {
				switchDisplayable(null, termsInfo);
			} else if (command == okCommand) {
				// Showing this wait screen runs passwordTask, which checks the text currently in
				// the field.
				switchDisplayable(null, getPasswordWaitScreen());
			}
		} else if (displayable == passwordWaitScreen) {
			if (command == WaitScreen.FAILURE_COMMAND) {
				switchDisplayable(getNetworkFailAlert(), passwordForm);
			} else if (command == WaitScreen.SUCCESS_COMMAND) {
				passwordAccepted();
			}
		} else if (displayable == paymentSuccessAlert) {
			if (command == okCommand) {
				switchDisplayable(null, getWaitScreen());
			}
		} else if (displayable == termsInfo) {
			if (command == backCommand) {
				switchToPreviousDisplayable();
			}
		} else if (displayable == waitScreen) {
			// Both outcomes return to the game; the task behind this screen does no work.
			if (command == WaitScreen.FAILURE_COMMAND) {
				resumeGame();
			} else if (command == WaitScreen.SUCCESS_COMMAND) {
				resumeGame();
			}
		}
	}

	public Command getBackCommand() {
		if (backCommand == null) {
			backCommand = new Command("Back", Command.BACK, 0);
		}
		return backCommand;
	}

	public Command getOkCommand() {
		if (okCommand == null) {
			okCommand = new Command("OK", Command.OK, 0);
		}
		return okCommand;
	}

	public Command getInfoCommand() {
		if (infoCommand == null) {
			infoCommand = new Command("Help", Command.SCREEN, 0);
		}
		return infoCommand;
	}

	/**
	 * Accepts at most 32 characters; SENSITIVE and NON_PREDICTIVE keep the text out of the
	 * device's word prediction and memory.
	 */
	public TextField getPasswordTextField() {
		if (passwordTextField == null) {
			passwordTextField = new TextField("", null, 32, TextField.NON_PREDICTIVE | TextField.SENSITIVE);
			passwordTextField.setInitialInputMode("IS_LATIN_DIGITS");
		}
		return passwordTextField;
	}

	private static boolean isValidCharacter(char c) {
		boolean result = (c >= 'A' && c <= 'Z' || c >= '0' && c <= '9');
		return result;
	}

	public WaitScreen getInitWaitScreen() {
		if (initWaitScreen == null) {
			initWaitScreen = new WaitScreen(getDisplay());
			initWaitScreen.setTitle("Loading...");
			initWaitScreen.addCommand(getCancelCommand());
			initWaitScreen.setCommandListener(this);
			initWaitScreen.setText("Loading item information");
			initWaitScreen.setTask(getInitTask());
		}
		return initWaitScreen;
	}

	/**
	 * Loads the item data only when it is not already loaded. Then it takes the request from the
	 * product record and fills both lists, with the request's current language and country
	 * preselected.
	 */
	public SimpleCancellableTask getInitTask() {
		if (initTask == null) {
			initTask = new SimpleCancellableTask();
			initTask.setExecutable(new Executable() {
				public void execute() throws Exception {
					System.out.println("enter inittask");
					// Throwing here fails the task, and initWaitScreen's FAILURE_COMMAND then
					// shows the critical failure alert.
					if (!info.isLoaded() && !info.tryLoadData()) {
						throw new IOException("Failed to load item data");
					}
					request = info.getRequest();
					loadLanguages();
					loadCountries();
					System.out.println("exit inittask");
				}
			});
		}
		return initTask;
	}

	public Alert getNetworkFailAlert() {
		if (networkFailAlert == null) {
			networkFailAlert = new Alert("Error", "Failed to connect to server", null, null);
			networkFailAlert.setTimeout(Alert.FOREVER);
		}
		return networkFailAlert;
	}

	public WaitScreen getPasswordWaitScreen() {
		if (passwordWaitScreen == null) {
			passwordWaitScreen = new WaitScreen(getDisplay());
			passwordWaitScreen.setTitle("Loading...");
			passwordWaitScreen.setCommandListener(this);
			passwordWaitScreen.setText("Verifying password...");
			passwordWaitScreen.setTask(getPasswordTask());
		}
		return passwordWaitScreen;
	}

	/**
	 * Adds the field's current text to the request and replaces response with the server's
	 * verdict; passwordAccepted reads it after success.
	 */
	public SimpleCancellableTask getPasswordTask() {
		if (passwordTask == null) {
			passwordTask = new SimpleCancellableTask();
			passwordTask.setExecutable(new Executable() {
				public void execute() throws Exception {
					String password = passwordTextField.getString();
					request = request.withPassword(password);
					response = request.getResponse();
				}
			});
		}
		return passwordTask;
	}

	public void languageListAction() {
		languageList.getString(languageList.getSelectedIndex());
	}

	public void countryListAction() {
		countryList.getString(countryList.getSelectedIndex());
	}

	/**
	 * A response with no status code reads as -1, so it counts as rejected and shows the failure
	 * alert.
	 */
	public void passwordAccepted() {
		System.out.println("Response status code: " + response.status.tryGet("code"));
		// status code 4 marks an accepted password
		if (response.status.getIntOrElse("code", -1) == 4) {
			savePurchase();
		} else {
			switchDisplayable(null, passwordFailAlert);
		}
	}

	public WaitScreen getFlowWaitScreen() {
		if (flowWaitScreen == null) {
			flowWaitScreen = new WaitScreen(getDisplay());
			flowWaitScreen.setTitle("Loading...");
			flowWaitScreen.addCommand(getCancelCommand());
			flowWaitScreen.setCommandListener(this);
			flowWaitScreen.setText("Starting transaction...");
			flowWaitScreen.setTask(getCountryTask());
		}
		return flowWaitScreen;
	}

	/**
	 * Fetches the flow texts for the chosen language and country, then sets autostart to this
	 * product's name.
	 */
	public SimpleCancellableTask getCountryTask() {
		if (countryTask == null) {
			countryTask = new SimpleCancellableTask();
			countryTask.setExecutable(new Executable() {
				public void execute() throws Exception {
					updateResponse();
					registerAutostart();
				}
			});
		}
		return countryTask;
	}

	public StringItem getStep1StringItem() {
		if (step1StringItem == null) {
			step1StringItem = new StringItem("", null);
		}
		return step1StringItem;
	}

	public StringItem getStep2StringItem() {
		if (step2StringItem == null) {
			step2StringItem = new StringItem("", null);
		}
		return step2StringItem;
	}

	public StringItem getTermsStringItem() {
		if (termsStringItem == null) {
			termsStringItem = new StringItem("", null, StringItem.PLAIN);
		}
		return termsStringItem;
	}

	public void handleSuccess() {
		switchDisplayable(null, paymentSuccessAlert);
	}

	public void handleCancel() {
		System.out.println("In handleCancel");
		resumeGame();
	}

	public void resumeGame() {
		System.out.println("returning to " + firstDisplayable);
		switchDisplayable(null, firstDisplayable);
	}

	/**
	 * A product already paid skips all the network steps and goes straight to the success alert,
	 * which leads back to the game.
	 */
	public void checkPaid() {
		if (info.isPaid()) {
			handleSuccess();
		} else {
			switchDisplayable(null, getInitWaitScreen());
			Display.getDisplay(midlet).getCurrent();
		}
	}

	/**
	 * Saves the chosen language code in the settings and resets the country to that language's
	 * default before showing the country list. It reads languageList's selection, so the list must
	 * already be filled.
	 */
	public void updateSelectedLanguage() {
		Language language = (Language)localeData.languages.get(languageList.getSelectedIndex());
		ProductStore.getSettings().set("language", language.getCode());
		Country country = localeData.getDefaultCountry(language);
		request = request.withLanguage(language).withCountry(country);
		
		switchDisplayable(null, countryList);
	}

	public StringItem getPriceStringItem() {
		if (priceStringItem == null) {
			priceStringItem = new StringItem("", null);
		}
		return priceStringItem;
	}

	/**
	 * Marks the product as purchased, sends a payment statistic, clears autostart and shows
	 * success.
	 */
	public void savePurchase() {
		// the store may have been made again since the purchase began: its record is the one isPaid reads
		ProductRecord stored = ProductStore.getInstance().getProductRecord(info.getName());
		if (stored != info) stored.purchase();
		info.purchase();
		String cost = info.getCost();
		String currency = info.getCurrency();
		// The statistic is only sent when both cost and currency are known from the response.
		if (cost != null && currency != null) {
			stat.sendPaymentStat(cost, currency);
		}
		unregisterAutostart();
		handleSuccess();
	}

	/**
	 * A password already sent on an earlier run means the user only needs to enter it, so the
	 * language and country steps are skipped.
	 */
	public void checkPassSent() {
		if (info.isPasswordSent()) {
			switchDisplayable(null, getPassSentWaitScreen());
		} else {
			checkLanguageSet();
		}
	}

	public void markPasswordSent() {
		info.setPasswordSent(true);
		switchDisplayable(null, passwordForm);
	}

	/**
	 * A stored language code skips the language list; without one the user must pick a language
	 * first.
	 */
	public void checkLanguageSet() {
		String language = ProductStore.getSettings().tryGet("language");
		if (language != null) {
			request = request.withLanguage(localeData.getLanguage(language));
			checkCountrySet();
		} else {
			switchDisplayable(null, languageList);
		}
	}

	/**
	 * Selects the first entry whose formatted text equals code; if none matches, the selection is
	 * left as it is.
	 */
	private void setSelectedItem(String code, Collection items, List list) {
		for (int i = 0; i < items.size(); i++) {
			AbbreviatedItem item = (AbbreviatedItem)items.get(i);
			if (item.format().equals(code)) {
				list.setSelectedIndex(i, true);
				break;
			}
		}
	}

	/**
	 * A known country starts the flow straight away with that country selected in the list.
	 * Otherwise the flow falls back to the language's default country, using the language list's
	 * current selection.
	 */
	public void checkCountrySet() {
		String country = info.getCountry();
		if (country != null) {
			request = request.withCountry(localeData.getCountry(country));
			setSelectedItem(country, localeData.countries, countryList);
			switchDisplayable(null, getFlowWaitScreen());
		} else {
			updateSelectedLanguage();
		}
	}

	public void updateSelectedCountry() {
		switchDisplayable(null, getFlowWaitScreen());
	}

	public WaitScreen getPassSentWaitScreen() {
		if (passSentWaitScreen == null) {
			passSentWaitScreen = new WaitScreen(getDisplay());
			passSentWaitScreen.setTitle("waitScreen");
			passSentWaitScreen.addCommand(getCancelCommand());
			passSentWaitScreen.setCommandListener(this);
			passSentWaitScreen.setTask(getPassSentTask());
		}
		return passSentWaitScreen;
	}

	/**
	 * Only reloads the flow texts and the success and failure messages; it does not set autostart.
	 */
	public SimpleCancellableTask getPassSentTask() {
		if (passSentTask == null) {
			passSentTask = new SimpleCancellableTask();
			passSentTask.setExecutable(new Executable() {
				public void execute() throws Exception {
					updateResponse();
				}
			});
		}
		return passSentTask;
	}

	public Command getCancelCommand() {
		if (cancelCommand == null) {
			cancelCommand = new Command("Cancel", Command.CANCEL, 0);
		}
		return cancelCommand;
	}

	public void showCriticalFailAlert() {
		switchDisplayable(null, getCriticalFailAlert());
	}

	/**
	 * Offers a choice: OK leaves the flow and Retry returns to the wait screen that failed.
	 */
	public Alert getCriticalFailAlert() {
		if (criticalFailAlert == null) {
			System.out.println("getting critical fail alert!!!");
			criticalFailAlert = new Alert("Failed to load", "Do you want to leave?", null, null);
			criticalFailAlert.addCommand(getOkCommand());
			criticalFailAlert.addCommand(getRetryCommand());
			criticalFailAlert.setCommandListener(this);
			criticalFailAlert.setTimeout(Alert.FOREVER);
		}
		return criticalFailAlert;
	}

	public Command getRetryCommand() {
		if (retryCommand == null) {
			retryCommand = new Command("Retry", Command.SCREEN, 0);
		}
		return retryCommand;
	}

	public Command getBackToGameCommand() {
		if (backToGameCommand == null) {
			backToGameCommand = new Command("Back to game", Command.CANCEL, 0);
		}
		return backToGameCommand;
	}

	public WaitScreen getWaitScreen() {
		if (waitScreen == null) {
			waitScreen = new WaitScreen(getDisplay());
			waitScreen.setTitle("waitScreen");
			waitScreen.setCommandListener(this);
			waitScreen.setTask(getTask());
		}
		return waitScreen;
	}

	/**
	 * Has no work, so the waiting screen only passes control to commandAction, which returns to
	 * the game on either outcome.
	 */
	public SimpleCancellableTask getTask() {
		if (task == null) {
			task = new SimpleCancellableTask();
			task.setExecutable(new Executable() {
				public void execute() throws Exception {
				}
			});
		}
		return task;
	}

	public Display getDisplay() {
		return Display.getDisplay(this.midlet);
	}

	/**
	 * The first call builds the screens and starts the flow; later calls after a pause only bring
	 * back the screen that was last shown.
	 */
	public void start() {
		if (midletPaused) {
			resumeMIDlet();
		} else {
			initialize();
			startMIDlet();
		}
		midletPaused = false;
	}

	public void pauseApp() {
		midletPaused = true;
	}

	public void destroyApp(boolean unconditional) {
	}

	/**
	 * Set once the flow texts have been fetched and again when password entry is shown; cleared on
	 * Back from the steps screen and when the purchase is saved.
	 */
	private void registerAutostart() {
		ProductStore.getSettings().set("autostart", info.getName());
	}

	private void unregisterAutostart() {
		ProductStore.getSettings().unset("autostart");
	}
}
