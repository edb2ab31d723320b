/*
 * Builds and drives the game board pane, a fixed-layout pane on which every card, frame,
 * completion bar and shuffle control is placed by absolute coordinates. The constructor takes the
 * game and text objects from the main pane and registers itself on the game before init creates
 * all 52 cards face down at the spread position, adding each to the game's original deck.
 * spreadCards does not move cards directly: it gives each card a target point, queues it on the
 * game and starts the game's move timer, which then animates the moves. The other methods reload
 * images or text across cards, main-pane controls and any dialogs already created.
 */
package application;

import java.awt.Point;

import javafx.scene.Cursor;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.util.Duration;

/**
 * The pane holds no game rules; it builds the widgets and passes its state to the game object.
 */
public class BoardPane extends Pane {
	
	MainPane mainPane;
	
	Game game;
	Texts texts;
	
	/**
	 * Minimum pane height; the width comes from the main pane.
	 */
	int bHeight = 575;
	ImageView placers;
	ImageView shuffleBtn;
	Label shuffleTxt = new Label();
	
	/**
	 * The card and row spacing values are used here only to place the completion bars.
	 */
	int cardX = 97;
	int cardY = 46;
	int dX = 80;
	int dY = 129;
	/**
	 * Deck corner where every card starts and from which spreadCards fans them out.
	 */
	Point spreadPos = new Point(100,610);
	
	/**
	 * One bar per suit row, placed just under that row; width 0 means nothing is shown.
	 */
	Rectangle[] compBar = new Rectangle[4];
	
	/**
	 * Highlight frames, all created hidden; the game object moves them and shows them.
	 */
	ImageView[] from = new ImageView[7];
	ImageView to;
	
	Color barColor = Color.web("#14EBD2");
	Font btnFont = Font.font("Trebuchet MS", FontWeight.BOLD, 14);
	
	public BoardPane(MainPane m) {
		
		mainPane = m;
		// The game must already exist on the main pane, because init fills its deck.
		game = mainPane.G;
		// The back-reference lets the game reach this pane's frames, bars and shuffle controls.
		game.B = this;
		texts = mainPane.T;
		
		// Any failure while loading images is only printed, so the pane can be left only partly
		// built.
		try {
			init();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private void init() throws Exception {
		
		setMinSize(mainPane.pSize.width,bHeight);
		
		placers = new ImageView(new Image(mainPane.glib+"placers2.png"));
		placers.relocate(95,14);
		getChildren().add(placers);
		
		// frame images
		Image fromFrame = new Image(mainPane.glib+"frame_b.png");
		for(int i=0; i<7; i++) {
			from[i] = new ImageView(fromFrame);
			from[i].relocate(0,0);
			from[i].setVisible(false); // not shown at beginning
			getChildren().add(from[i]);
		}
		
		Image toFrame = new Image(mainPane.glib+"frame_g.png");
		to = new ImageView(toFrame);
		to.relocate(0,0);
		to.setVisible(false);	// not shown at beginning
		getChildren().add(to);
		
		// completion bars
		for(int i=0; i<4; i++) {
			// The bar has height 4; its width is set later to show progress.
			compBar[i] = new Rectangle(0,4,barColor);
			// With cardY 46 and dY 129 the bars sit at y 160, 289, 418 and 547.
			compBar[i].relocate(cardX,cardY+114+i*dY);
			getChildren().add(compBar[i]);
		}
		
		shuffleBtn = new ImageView(new Image(mainPane.glib+"btnshuffle.png"));
		shuffleBtn.relocate(475, 595);
		shuffleBtn.setId("SHUFFLE");
		Tooltip.install(shuffleBtn,new Tooltip(texts.get(93)));
		shuffleBtn.setCursor(Cursor.HAND);
		shuffleBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, mainPane.pressedHandler);
		// The button is disabled at start.
		shuffleBtn.setDisable(true);
		getChildren().add(shuffleBtn);
		
		game.setShuffleTxt();
		// The label shows the next shuffle number out of the maximum, so shuffles counts from
		// zero.
		shuffleTxt.setText(String.format("%s %d/%d",texts.get(94),game.shuffles+1,game.maxShuffles));
		shuffleTxt.relocate(500,605);
		shuffleTxt.setFont(btnFont);
		shuffleTxt.setCursor(Cursor.HAND);
		shuffleTxt.setId("SHUFFLE");
		Tooltip.install(shuffleTxt,new Tooltip(texts.get(93)));
		shuffleTxt.addEventFilter(MouseEvent.MOUSE_PRESSED, mainPane.pressedHandler);
		shuffleTxt.setDisable(true);
		getChildren().add(shuffleTxt);
		
		Card card;
		int nr = 0;
		for(int i=0; i<4; i++) {
			for(int j=0; j<13; j++) {
				// nr runs 0 to 51 in suit-major order, so card nr equals i*13+j.
				card = new Card(this,nr,game.cardsuit[i],game.cardvalue[j]);
				game.origdeck.add(card);
				// always=true forces the back image even though a new card is already face down.
				card.turn(false, true);	// put card up side down
				// put card in deck startposition
				card.pcc.x = spreadPos.x;
				card.pcc.y = spreadPos.y;
				card.relocate(card.pcc.x, card.pcc.y);
				getChildren().add(card);
				nr++;
			}
		}
	}
	
	// fan the deck out from the spread position
	public void spreadCards() {
		
		// A full deck of 52 cards is assumed in origdeck.
		for(int i=0; i<52; i++) {
			Card card = game.origdeck.get(i);
			card.turn(false, false);
			int x = spreadPos.x+i*5;
			int y;
			// Each card is 5 px right of the one before. The y values form a peak: i=0 gives y
			// 610, i=25 gives 585, i=26 gives 610-52+26=584 and i=51 gives 609.
			if(i<26) {
				y = spreadPos.y-i; 
			} else {
				y = spreadPos.y-52+i;
			}
			card.pto.x = x;
			card.pto.y = y;
			// Bringing each card to the front in deck order keeps later cards on top of earlier
			// ones.
			card.toFront();
			game.cardsToMove.add(card);
		}
		
		// Clearing every completion bar here matches a deck being dealt again.
		for(int i=0; i<4; i++) compBar[i].setWidth(0);
		game.mCard = null;
		game.mCount = 20;
		game.spreadSw = true;
		// The move timer plays at a 70 ms delay for this spread animation.
		game.moveTimer.setDelay(Duration.millis(70));
		game.moveTimer.play();
	}
	
	public void changeDeck(String newDeck) {
		game.deckName = newDeck;
		game.loadCardImages();
		for(int i=0; i<52; i++) {
			Card card = game.origdeck.get(i);
			// Only the front image field is updated, so a face-down card keeps its back until it
			// is turned up.
			card.setFront();
			// Cards that are face up are redrawn at once with the new front.
			if(card.turned) card.turn(true, true);
		}
	}
	
	public void changeBack(String newBack) {
		game.backName = newBack;
		game.loadBackImage();
		for(int i=0; i<52; i++) {
			Card card = game.origdeck.get(i);
			// The back image is forced onto face-down cards only. turn(false, true) redraws even
			// when the card is already face down.
			if(!card.turned) card.turn(false, true);
		}
	}
	
	public void changeLang(int l) {
		texts.setLang(l);
		game.lang = l;
		// Each language index picks its own image for the quit button.
		mainPane.quitBtn.setImage(mainPane.quitImg[l]);
		Tooltip.install(mainPane.newBtn, new Tooltip(texts.get(0)));
		Tooltip.install(mainPane.quitBtn, new Tooltip(texts.get(1)));
		Tooltip.install(mainPane.statBtn, new Tooltip(texts.get(2)));
		Tooltip.install(mainPane.settingsBtn, new Tooltip(texts.get(3)));
		Tooltip.install(mainPane.aboutBtn, new Tooltip(texts.get(4)));
		Tooltip.install(mainPane.exitBtn, new Tooltip(texts.get(5)));
		Tooltip.install(mainPane.navPanel.undoBtn,new Tooltip(texts.get(58)));
		Tooltip.install(mainPane.navPanel.redoBtn,new Tooltip(texts.get(59)));
		mainPane.scorePanel.txt1.setText(mainPane.T.get(64));
		mainPane.scorePanel.txt2.setText(mainPane.T.get(65));
		mainPane.scorePanel.txt3.setText(mainPane.T.get(66));
		mainPane.scorePanel.txt4.setText(mainPane.T.get(67));
		Tooltip.install(shuffleBtn,new Tooltip(texts.get(93)));
		Tooltip.install(shuffleTxt, new Tooltip(texts.get(93)));
		game.setShuffleTxt();
		// Dialogs are created lazily, so only those that already exist are relabelled; the rest
		// pick up the new texts when built.
		if(mainPane.statDlg!=null) {
			mainPane.statDlg.setTitle(texts.get(2));
			mainPane.statDlg.lblA.setText(texts.get(44));
			mainPane.statDlg.lblS.setText(texts.get(47));
			mainPane.statDlg.lblH.setText(texts.get(51));
			mainPane.statDlg.lblT.setText(texts.get(55));
			mainPane.statDlg.a1Label.setText(texts.get(45));
			mainPane.statDlg.a2Label.setText(texts.get(46));
			mainPane.statDlg.s1Label.setText(texts.get(48));
			mainPane.statDlg.s2Label.setText(texts.get(49));
			mainPane.statDlg.s3Label.setText(texts.get(50));
			mainPane.statDlg.h1Label.setText(texts.get(52));
			mainPane.statDlg.h2Label.setText(texts.get(53));
			mainPane.statDlg.h3Label.setText(texts.get(54));
			mainPane.statDlg.resetBtn.setText(texts.get(56));	
		}
		if(mainPane.aboutDlg!=null) {
			mainPane.aboutDlg.label2.setText(texts.get(41));
			mainPane.aboutDlg.helpBtn.setText(texts.get(43));
		}
		if(mainPane.help!=null) {
			mainPane.help.setTitle("YukonFX "+texts.get(43));
		}
	}
}
