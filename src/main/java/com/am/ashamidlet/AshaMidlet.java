/*
 * Base MIDlet that turns the platform lifecycle calls into four abstract hooks and, on the first
 * start only, sets up in-app payments and the blocker. That first startApp loads "key|value"
 * product pairs from a bundled resource into a static table, builds the payment class named by
 * Settings through reflection, registers each product with it, creates the BlockerView, and then
 * calls onCreate followed by initInApp. Every start, the first included, ends in onResume.
 * getPayManager returns a fresh EmptyPaymentManager whenever no manager has been set.
 */
package com.am.ashamidlet;

import com.am.asha_inapp.Payment;
import com.am.asha_inapp.PaymentStat;
import com.am.blockapplib.main.BlockerView;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * Must be overridden for all applications creation!
 * 
 */
public abstract class AshaMidlet extends MIDlet {

	
	/**
	 * Set on every startApp, so getInstance returns null until the first start.
	 */
	private static AshaMidlet self;
	public BlockerView blocker;
	Payment paymentManager;

	/**
	 * Guards the one-time setup, so a startApp that follows pauseApp only reaches onResume.
	 */
	private boolean isInit = false;
	public PaymentStat stat;

	private static final String SEPARATOR = "|";
	private static final String IN_APP_PRODUCT_IDS = "/productIDs.txt";
	/**
	 * Static, so once a read has succeeded the resource is not parsed again, even for another
	 * instance.
	 */
	private static boolean productIdsInit = false;
	private static Hashtable productIds = new Hashtable();

	public static AshaMidlet getInstance() {
		return self;
	}

	protected final void destroyApp(boolean unconditional) {
		onDestroy();
	}

	public final void destroyApp() {
		destroyApp(true);
	}

	protected final void pauseApp() {
		onPause();
	}

	protected final void startApp() {
		self = this;
		if (!isInit) {
			stat = new Stat();
			// A failure while reading product ids is only printed, and any pairs stored before it
			// stay registered.
			try {
				readFileProductIDs(IN_APP_PRODUCT_IDS);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			String className = Settings.getInAppClass();
			// Each reflection failure becomes an IllegalStateException with no message, which
			// aborts startApp before isInit is set.
			try {
				Class clazz = Class.forName(className);
				paymentManager = (Payment) clazz.newInstance();
			}
			catch (ClassNotFoundException cnfe) {
				throw new IllegalStateException();
			}
			catch (InstantiationException ie) {
				throw new IllegalStateException();
			}
			catch (IllegalAccessException ise) {
				throw new IllegalStateException();
			}
			for (Enumeration enumeration = productIds.keys(); enumeration
					.hasMoreElements();) {
				String key = new String((String) enumeration
						.nextElement());
				getPayManager().setNewProduct(key,
						(String) productIds.get(key));
			}
			// Products are registered before the BlockerView exists, because its constructor
			// already calls isPaid.
			blocker = new BlockerView(this, getPayManager());
			onCreate();
			getPayManager().initInApp(this,stat);
			isInit = true;
		}
		onResume();
	}

	public abstract void onPause();
	public abstract void onCreate();
	public abstract void onResume();
	public abstract void onDestroy();
	
	public Payment getPayManager() {
		if (paymentManager != null)
			return paymentManager;
		else {
			System.err
					.println("**********************************************************************");
			System.err
					.println("ERROR!!! inApp not initialized on Aplication Descriptor - User Defined");
			System.err
					.println("**********************************************************************");
		}
		// Each call made without a manager prints the banner again and returns a new
		// EmptyPaymentManager.
		return new EmptyPaymentManager();
	}

	/**
	 * Read productIDs from file (SEPARATOR - "|" )
	 * 
	 * @param filename
	 * @return
	 * @throws UnsupportedEncodingException
	 * @throws IOException
	 */
	private boolean readFileProductIDs(String filename)
			throws UnsupportedEncodingException, IOException {
		InputStream is = this.getClass().getResourceAsStream(filename);
		// Returns false when the resource is missing, and returns true without reading once an
		// earlier call has succeeded.
		if ((is != null) && (productIdsInit == false)) {
			Reader reader = new InputStreamReader(is, "UTF-8");
			String line = null;

			try {
				while ((line = readLine(reader)) != null) {
					String[] result = split(line, SEPARATOR);
					// "a|b" stores key a with value b, and in "a|b|c" the c is ignored. A line
					// with no separator, blank lines included, gives a one-element array, so
					// result[1] throws. A repeated key keeps its last value.
					productIds.put(result[0], result[1]);
				}
				productIdsInit = true;
			}
			catch (IOException e) {
				throw (e);
			}
			finally {
				if (reader != null) {
					reader.close();
				}
				if (is != null) {
					is.close();
				}
			}
		}
		return productIdsInit;
	}

	/**
	 * Reads everything up to the end of line end returns it as a String.
	 * 
	 * @param reader
	 * @return String
	 * @throws IOException
	 */
	private String readLine(Reader reader) throws IOException {
		// Null only at end of stream. Each '\r' is dropped so CRLF files parse, and an empty line
		// yields "".
		int readChar = reader.read();
		if (readChar == -1) {
			return null;
		}

		StringBuffer string = new StringBuffer("");
		while (readChar != -1 && readChar != '\n') {
			if (readChar != '\r') {
				string.append((char) readChar);
			}

			readChar = reader.read();
		}

		return string.toString();
	}

	/**
	 * Splits string on separator
	 * 
	 * @param original
	 * @param separator
	 * @return string[]
	 */
	private String[] split(String original, String separator) {
		Vector nodes = new Vector();

		// Parse nodes into vector
		int index = original.indexOf(separator);
		// Example: "a|b|" yields "a", "b" and a trailing "".
		while (index >= 0) {
			nodes.addElement(new String(original.substring(0, index)));
			original = original.substring(index + separator.length());
			index = original.indexOf(separator);
		}
		// Get the last node
		nodes.addElement(original);

		// Create split string array
		String[] result = new String[nodes.size()];
		// Always true, since the last node is added unconditionally.
		if (nodes.size() > 0) {
			for (int loop = 0; loop < nodes.size(); loop++) {
				result[loop] = (String) nodes.elementAt(loop);
			}
		}
		return result;
	}
	
}
