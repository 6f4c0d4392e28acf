/*
 * Runs one screen of a picture-guessing game: a randomly chosen dots image is shown, and the
 * player scrolls a pair of character buttons with the arrow buttons and taps the one matching it.
 * A correct tap raises the shared static score and shows Go On and Menu buttons; a wrong tap
 * raises game over at once. Go On picks a new clue, or raises event 8 once score passes 10 without
 * a purchase. initResources must run before startGame, which touches the buttons and life sprite.
 * The high score is kept in the "HighScore" record store whenever the game is paused or left.
 */
package com.am.game.base;

import com.am.activity.components.NewButton;
import com.am.activity.interfaces.ActivityInterface;
import com.am.activity.interfaces.ActivityListener;
import com.am.activity.main.Activity;
import com.am.activity.tools.ImageHelper;
import com.am.activity.tools.L10n;
import com.am.activity.tools.SystemProperties;
import com.am.ashamidlet.AshaMidlet;
import com.am.main.base.ActivityCanvas;
import com.am.view.base.MainMenu;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class Game extends Activity implements ActivityInterface {

	private ActivityListener listener;

	/**
	 * Stays true until startGame runs.
	 */
	public boolean pause = true;
	
	public static final int numberOfChars = 10;
	
	/**
	 * These statics are shared by every Game instance; startGame resets advices but not lives.
	 */
	public static int lives = 2;
	public static int advices = 3;
	
	/**
	 * The two indices always differ by one (right = left + 1), with left kept within 0..8 so that
	 * right stays within 0..9.
	 */
	private int imageIndexLeft = 0;
	private int imageIndexRight = 1;
	
	/**
	 * Index into dots, characters and advicePictures, drawn from 0..numberOfChars-1 by
	 * refreshResources.
	 */
	private int indexOfCorrectImage = 0;
	public boolean choiceWasCorrect = false;
	
	public static int score = 0;
	
	public boolean adviceAsked = false;
	private boolean adviceGiven = false;
	
	private Random rnd = new Random(System.currentTimeMillis());
	
	private NewButton buttonRight, buttonLeft, charFromRight, charFromLeft, buttonGoOn, buttonMenu, buttonAdvice, buttonPause;
	/**
	 * The three arrays are aligned by index: dots[i] is the clue, advicePictures[i] its hint and
	 * characters[i] the matching answer.
	 */
	private Image[] characters = new Image[numberOfChars];
	private Image[] dots = new Image[numberOfChars];
	private Image[] advicePictures = new Image[numberOfChars];
	
	public Image lifeFull, lifeHalf, lifeEmpty;
	
	private Sprite imageToGuess = null;
	public Sprite lifePic = null;
	

	public Game(ActivityListener l, int width, int height) {
		super(width, height);
		this.listener = l;
	}

	
	/* (non-Javadoc)
	 * @see com.am.activity.interfaces.ActivityInterface#initResources()
	 */
	public void initResources() {

		//create buttons and images
		buttonRight = NewButton.createButtonWithImage(this, ImageHelper.loadCached(R.ARROW_RIGHT));
		buttonLeft = NewButton.createButtonWithImage(this, ImageHelper.loadCached(R.ARROW_LEFT));
		
		for(int i = 0; i < numberOfChars; i++) {
			// With numberOfChars at 10, i stays one digit, so the names run char_00 to char_09.
			characters[i] = ImageHelper.loadCached("/pics/char_0" + i + ".png");
			dots[i] = ImageHelper.loadCached("/pics/dots_0" + i + ".png");
			advicePictures[i] = ImageHelper.loadCached("/pics/advice_0" + i + ".png");
		}
		
		//images to guess
		imageToGuess = new Sprite (dots[0]);
		
		//life pictures
		lifeFull = ImageHelper.loadCached(R.LIFE_FULL_PIC);
		lifeHalf = ImageHelper.loadCached(R.LIFE_HALF_PIC);
		lifeEmpty = ImageHelper.loadCached(R.LIFE_EMPTY_PIC);
		lifePic = new Sprite(lifeFull);
		
		//advice button
		buttonAdvice = NewButton.createButtonWithImage(this, ImageHelper.loadCached(R.ASK_PIC));
			
		//characters
		charFromLeft = NewButton.createButtonWithImage(this, characters[1]);
		// charFromLeft displays characters[imageIndexRight] and charFromRight displays
		// characters[imageIndexLeft]; the answer checks in buttonIsReleased rely on this crossing.
		imageIndexLeft = 0;
		charFromRight = NewButton.createButtonWithImage(this, characters[0]);
		imageIndexRight = 1;
		
		//buttons
		buttonPause = NewButton.createButtonWithImage(this, ImageHelper.loadCached(R.PAUSE_PIC));
		buttonGoOn = NewButton.createButtonWithImage(this, ImageHelper.loadCached(R.PLAY_PIC));
		buttonMenu = NewButton.createButtonWithImage(this, ImageHelper.loadCached(R.MENU_PIC));
		
		//set positions
		imageToGuess.setPosition(activityWidth/2 - imageToGuess.getWidth()/2, 40);
		imageToGuess.setVisible(true);
		
		// Both arrows sit 40 px above the bottom edge, 5 px from the sides, and the character
		// buttons are placed 5 px inside them.
		buttonRight.setPosition(activityWidth - buttonRight.getWidth() - 5, activityHeight - buttonRight.getHeight() - 40);
		buttonLeft.setPosition(5, activityHeight - buttonRight.getHeight() - 40);
		
		charFromLeft.setPosition(buttonLeft.getX() + buttonLeft.getWidth() + 5, buttonLeft.getY());
		charFromRight.setPosition(buttonRight.getX() - charFromRight.getWidth() - 5, buttonRight.getY());
		
		
		lifePic.setPosition(2, 2);
		lifePic.setVisible(true);
		
		buttonAdvice.setPosition(2, 8 + lifePic.getWidth());
		buttonAdvice.setVisible(false);
		
		buttonPause.setPosition(activityWidth - buttonPause.getWidth() - 2, 2);
		
		// Menu and Go On sit side by side around the centre, 10 px each side of it.
		buttonMenu.setPosition(activityWidth/2 - buttonGoOn.getWidth() - 10, activityHeight/2 - 40);
		buttonMenu.setVisible(false);
		
		buttonGoOn.setPosition(activityWidth/2 + 10, activityHeight/2 - 40);
		buttonGoOn.setVisible(false);
		
		// Off S40 the pause button is hidden, and buttonIsReleased ignores pause releases while it
		// is hidden.
		if(!SystemProperties.isS40()) {
			buttonPause.setVisible(false);
		}
		
	}

	/* (non-Javadoc)
	 * @see com.am.activity.interfaces.ActivityInterface#paint(javax.microedition.lcdui.Graphics, int, int)
	 */
	public void paint(Graphics g, int offsetX, int offsetY){
		
		//background
		g.setColor(0xffffff);
		g.drawImage(MainMenu.back, activityWidth/2, 0, Graphics.TOP | Graphics.HCENTER);
		
		// The advice button's visibility is set on every frame here, so it follows
		// choiceWasCorrect without other code having to update it.
		if(!choiceWasCorrect) {
			imageToGuess.paint(g);		
			buttonAdvice.setVisible(true);
			lifePic.paint(g);
		}else{
			g.drawString(L10n.get("CONGRAT"), activityWidth/2, 30, Graphics.TOP | Graphics.HCENTER);
			buttonAdvice.setVisible(false);
		}
		
		// Called last so whatever the base class draws lands on top of the background and clue.
		super.paint(g, offsetX, offsetY);
	}


	/* (non-Javadoc)
	 * @see com.am.activity.interfaces.ActivityInterface#refreshResources()
	 */
	public void refreshResources() {
		//set new random image
		indexOfCorrectImage = rnd.nextInt(numberOfChars);
		// Passing the full image size makes the sprite a single frame of the new picture.
		imageToGuess.setImage(dots[indexOfCorrectImage], dots[indexOfCorrectImage].getWidth(), dots[indexOfCorrectImage].getHeight());
	}

	/* (non-Javadoc)
	 * @see com.am.activity.interfaces.ActivityInterface#updateGame()
	 */
	public void updateGame() {
		// Fires on every update while lives is zero or below, not just once.
		if(lives <= 0) {
			listener.handleEvent(ActivityCanvas.EVENT_GAME_OVER);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.am.activity.interfaces.ActivityInterface#startGame()
	 */
	public void startGame() {
		pause = false;
		score = 0;
		choiceWasCorrect = false;
		adviceAsked = false;
		advices = 3;
		
		buttonGoOn.setVisible(false);
		buttonMenu.setVisible(false);
		
		// Must follow initResources, which creates lifePic, lifeFull and the buttons.
		lifePic.setImage(lifeFull, lifeFull.getWidth(), lifeFull.getHeight());
		refreshResources();
		
	}

	/* (non-Javadoc)
	 * @see com.am.activity.interfaces.ActivityInterface#pauseGame()
	 */
	public void pauseGame() {
		pause = true;
		// Any score that beats the stored high score is saved on every pause.
		writeScoreToMemory();
	}

	/* (non-Javadoc)
	 * @see com.am.activity.interfaces.ActivityInterface#resumeGame()
	 */
	public void resumeGame() {
		pause = false;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.am.activity.interfaces.ActivityInterface#buttonIsDragged(int, int, int)
	 */
	public void buttonIsDragged(int id, int x, int y) {
	}
	

	/*
	 * (non-Javadoc)
	 * @see com.am.activity.interfaces.ActivityInterface#buttonIsPressed(int)
	 */
	public void buttonIsPressed(int id) {
	}

	/* (non-Javadoc)
	 * @see com.am.activity.interfaces.ActivityInterface#buttonIsReleased(int)
	 */
	public void buttonIsReleased(int id) {
		if(id == buttonLeft.getID()) {
			// Left arrow moves the pair up by one; for example at left 8 / right 9 it stops, and
			// the images are simply set again.
			if(imageIndexLeft < numberOfChars - 2) {
				imageIndexLeft++;
				imageIndexRight++;
			}
			
			charFromLeft.setImage(characters[imageIndexRight], characters[imageIndexRight].getWidth(), characters[imageIndexRight].getHeight());
			charFromRight.setImage(characters[imageIndexLeft], characters[imageIndexLeft].getWidth(), characters[imageIndexLeft].getHeight());
		}
		
		if(id == buttonRight.getID()) {			
			// Right arrow moves the pair down by one, stopping at left 0 / right 1.
			if(imageIndexRight > 1) {
				imageIndexLeft--;
				imageIndexRight--;
			}			
			
			charFromLeft.setImage(characters[imageIndexRight], characters[imageIndexRight].getWidth(), characters[imageIndexRight].getHeight());
			charFromRight.setImage(characters[imageIndexLeft], characters[imageIndexLeft].getWidth(), characters[imageIndexLeft].getHeight());
	    }
		
		
		if(id == buttonPause.getID()) {
			if (buttonPause.isVisible()) {
				listener.handleEvent(ActivityCanvas.EVENT_PAUSE_GAME);
				writeScoreToMemory();
			}
		}
		
		// imageIndexRight is checked because charFromLeft shows characters[imageIndexRight]; the
		// !choiceWasCorrect guard stops repeated taps from scoring twice before Go On.
		if(id == charFromLeft.getID() && !choiceWasCorrect) {
			if(imageIndexRight == indexOfCorrectImage) {
				choiceWasCorrect = true;
				score++;
				
				buttonGoOn.setVisible(true);
				buttonMenu.setVisible(true);
			}else{
				// A single wrong choice ends the game.
				listener.handleEvent(ActivityCanvas.EVENT_GAME_OVER);
			}
		}
		
		if(id == charFromRight.getID() && !choiceWasCorrect) {
			if(imageIndexLeft == indexOfCorrectImage) {
				choiceWasCorrect = true;
				score++;
				
				buttonGoOn.setVisible(true);
				buttonMenu.setVisible(true);
			}else{
				listener.handleEvent(ActivityCanvas.EVENT_GAME_OVER);
			}
		}
		
		if(id == buttonGoOn.getID()) {
			// For example at score 11 without a purchase, event 8 is raised and the round is not
			// refreshed, so choiceWasCorrect stays true.
			if(score > 10 && !AshaMidlet.getInstance().blocker.isPurchased())
				listener.handleEvent(8);
			else{
				refreshResources();
				
				choiceWasCorrect = false;
				buttonGoOn.setVisible(false);
				buttonMenu.setVisible(false);
			}
		}
		
		if(id == buttonMenu.getID()) {
			pauseGame();
			listener.handleEvent(ActivityCanvas.EVENT_SHOW_MENU);
			// pauseGame has already saved and raised MainMenu.highScore to score, so this second
			// call writes nothing.
			writeScoreToMemory();
		}
		
		if(id == buttonAdvice.getID()) {
			// No lower limit is applied to advices in this method.
			advices--;
			adviceAsked = true;
			System.out.println(advices);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.am.activity.interfaces.ActivityInterface#returnState(int, int)
	 */
	public void returnState(int id, int stateNumber) {
	}

	public void writeScoreToMemory(){
		
		// Only a score that beats the cached high score reaches the record store.
		if(score > MainMenu.highScore){
		
			RecordStore rStore = null;
	        ByteArrayOutputStream b = null;
			DataOutputStream d = null;
			
			try {

				rStore = RecordStore.openRecordStore("HighScore", true);
				b = new ByteArrayOutputStream();
				d = new DataOutputStream(b);

				d.writeInt(score);
				
				// The cache is raised before the record is written, so a failed addRecord or
				// setRecord still leaves the in-memory value at the new score.
				MainMenu.highScore = score;
				
				byte[] data = b.toByteArray();

				// The store holds one record; in a new MIDP record store the first added record
				// gets ID 1, which setRecord then overwrites.
				if(rStore.getNumRecords() == 0){
					//add new value to record store
					rStore.addRecord(data, 0, data.length);
				}else{
					//change value in record store
					rStore.setRecord(1, data, 0, data.length);
				}
			} catch (RecordStoreException rse) {
				System.out.println("problem occured when opening record store");
			} catch (IOException ioe) {
				System.out.println("problems with writing data into record store");
			} finally {
				// close dos
				if (d != null) {
					// Each close is wrapped on its own, so one failure does not skip closing the
					// others.
					try {
						d.close();
					} catch (Exception e) {
						System.out.println("failed closing d");
					}
	            }

				// close baos
				if (b != null) {
					try {
						b.close();
					} catch (Exception e) {
						System.out.println("failed closing b");
					}
	            }

				// close record store
				if (rStore != null) {
					try {
						rStore.closeRecordStore();
					} catch (Exception e) {
						System.out.println("failed closing record store");
					}
	            }
				
			}
		}
	}
	
	public void giveAdvice() {
		// Each call toggles between the hint picture and the clue for the current index; the first
		// call shows the hint.
		if(adviceGiven) {
			imageToGuess.setImage(dots[indexOfCorrectImage], dots[indexOfCorrectImage].getWidth(), dots[indexOfCorrectImage].getHeight());
			adviceGiven = false;
		}else{
			imageToGuess.setImage(advicePictures[indexOfCorrectImage], advicePictures[indexOfCorrectImage].getWidth(), advicePictures[indexOfCorrectImage].getHeight());
			adviceGiven = true;
		}
	}

}
