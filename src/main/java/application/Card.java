/*
 * A single playing card shown as an image view that displays either its front image or the shared
 * back image. The constructor works out the suit index and numeric value, picks the front image
 * from the game's list and installs three mouse filters. The filters act only while the game is in
 * its PLAYING state and only for cards with a target. A press records the start point or, on a
 * double click, hands the card to the game's move timer. A drag moves the card with the pointer,
 * and a release after a drag asks the game to drop it.
 */
package application;

import java.awt.Point;

import javafx.event.EventHandler;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;

public class Card extends ImageView {
	
	Image icon;
	
	MainPane mainPane;
	Game game;
	BoardPane board;
	
	/**
	 * Lets the anonymous handlers reach this card without writing Card.this.
	 */
	Card card = this;
	
	int nr;						// deck number
	char suit;
	/**
	 * Index of the first entry in the game's suit array that matches suit.
	 */
	int si; 					// suit index in suit array
	int value;
	String cval;
	int row;
	int col;
	
	Point target;
	int trow,tcol;
	
	/**
	 * True while the front image is shown.
	 */
	boolean turned;
	boolean moveable = true;
	
	Point pcc = new Point();	// current
	Point pcs = new Point();	// start
	Point pmo = new Point();	// moved
	Point pto = new Point();	// target point
	
	boolean dragging = false;
	
	public Card(BoardPane b, int nr, char cardSuit, String cardValue) {
		
		board = b;
		game = board.game;
		mainPane = board.mainPane;
		
		this.nr = nr;
		
		// set values	
		suit = cardSuit;
		for(si=0; si<4; si++) {
			if(suit==game.cardsuit[si]) break;
		}
		// The value string is parsed as a number, so a value such as "05" gives 5.
		value = Integer.parseInt(cardValue);
		cval = cardSuit + cardValue;
		
		setFront();
		
		addEventFilter(MouseEvent.MOUSE_PRESSED,pressedHandler);
		addEventFilter(MouseEvent.MOUSE_DRAGGED,draggedHandler);
		addEventFilter(MouseEvent.MOUSE_RELEASED,releasedHandler);
	}
	
	// pick the front image for this suit and value
	public void setFront() {
		// Fronts are stored 13 per suit, so value must be 1 to 13; suit index 2 with value 12
		// picks entry 2*13+11=37.
		icon = game.fronts.get(si*13+value-1);
	}
	
	public void turn(boolean up, boolean always) {
		// With always=false a call that asks for the state the card is already in changes nothing.
		if(up == turned && !always) return; // no change
		if(up) {
			setImage(icon);
			turned = true;
		} else {
			setImage(game.backside);
			turned = false;
		}
	}
	
	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {
		public void handle(MouseEvent e) {
			
			// Input is only handled while the game is PLAYING and only for cards with a target.
			// Other cards ignore the mouse.
			if(game.game_state != Game.PLAYING) return;
			
			if(card.target == null) return;
			
			game.mCard = card;
			
			// The consumed check stops a double click that has already been handled from starting
			// the move twice.
			if(e.getClickCount()==2 && !e.isConsumed()) {
				e.consume();
				// stop blinking
				game.blinkTimer.stop();
				game.moveCounter = 5;
				game.mTimer.play();
			} else {
				// remember start position for dragging
				card.pcc.x = (int)card.getLayoutX();
				card.pcc.y = (int)card.getLayoutY();
				// The start point is copied, so later drag updates to pcc do not change it.
				card.pcs = new Point(card.pcc);
				// The offset is in the card's local coordinates, the point where the pointer
				// grabbed the card.
				card.pmo.x = (int)e.getX();
				card.pmo.y = (int)e.getY();
				card.toFront();
				game.showTo();
			}
		}
	};
	
	EventHandler<MouseEvent> draggedHandler = new EventHandler<MouseEvent>() {
		public void handle(MouseEvent e) {
			
			if(game.game_state != Game.PLAYING) return;
			
			if(card.target == null) return;
			
			// The first drag event starts the drag state and removes any highlight.
			if(!card.dragging) {
				game.blinkTimer.stop();
				game.clearFroms();
				card.dragging = true;
			}
			
			// The card moves by the pointer's drift from the grab offset. Grabbed at local x 30, a
			// pointer at local x 35 moves the card 5 px right, which puts the grab point back
			// under the pointer.
			card.pcc.x += e.getX() - card.pmo.x;  // recalculate position
			card.pcc.y += e.getY() - card.pmo.y;
			card.relocate(card.pcc.x,card.pcc.y);
		}	
	};
	
	EventHandler<MouseEvent> releasedHandler = new EventHandler<MouseEvent>() {
		public void handle(MouseEvent e) {
			
			if(game.game_state != Game.PLAYING) return;
			
			if(card.target == null) return;
			
			game.clearTo();
			// A press and release with no drag only clears the highlight and does not drop the
			// card.
			if(card.dragging) {
				card.dragging = false;
				game.dropCard(false);
			}
		}		
	};

}
