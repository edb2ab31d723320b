/*
 * Shows a small undo and redo bar in the icon area and moves the game through its move history on
 * clicks. It reads the Game and board from MainPane in the constructor, so those fields must
 * already be set. Button disabling tracks G.moveNr against moveList, so undo and redo turn off at
 * either end of the history.
 */
package application;

import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;

public class Navigator extends Pane {
	
	Game G;
	MainPane M;
	BoardPane B;
	
	ImageView undoBtn;
	ImageView redoBtn;
	Cursor hand = Cursor.HAND;
	Region rect = new Region();
	
	public Navigator(MainPane mainPane) { // constructor
		M = mainPane;
		G = M.G;
		B = M.B;
		init();
	}
	
	private void init() {
		
		relocate(580,27);
		
		rect.setStyle("-fx-background-color: LIGHTGRAY; -fx-border-style: solid; -fx-border-width: 1; -fx-border-color: black; -fx-min-width: 65; -fx-min-height:40; -fx-max-width:65; -fx-max-height: 40;");
		getChildren().add(rect);
		
		undoBtn = new ImageView( new Image(M.glib + "navbackward1.png"));
		undoBtn.relocate(1,4);
		undoBtn.setId("UNDO");
		Tooltip.install(undoBtn, new Tooltip(M.T.get(58)) );
		undoBtn.setCursor(hand);
		undoBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		getChildren().add(undoBtn); 
    
		redoBtn = new ImageView( new Image(M.glib + "navforward1.png"));
		redoBtn.relocate(32,4);
		redoBtn.setId("REDO");
		Tooltip.install(redoBtn, new Tooltip(M.T.get(59)) );
		redoBtn.setCursor(hand);
		redoBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		getChildren().add(redoBtn);  // right most 
	}
	
	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {
		@Override
		public void handle(MouseEvent e) {
			
			Node source = (Node)e.getSource() ;
 			String id = source.getId();
 			
 			switch( id ) {
 			
 				case "UNDO":
 					// A disabled button still receives the pressed filter, so the check stops
 					// moves past the end of the history.
 					if( undoBtn.isDisabled() )
 						return;
 					G.undoMove();
 					redoBtn.setDisable(false);
 					// moveNr -1 means no move is left to undo. After any undo a redo is possible
 					// again.
 					if( G.moveNr == -1 )
 						undoBtn.setDisable(true);
 					break;

 				case "REDO":
 					if( redoBtn.isDisabled() )
 						return;
 					G.redoMove();
 					undoBtn.setDisable(false);
 					// Redo turns off when moveNr reaches the last index; with three recorded moves
 					// that is moveNr 2.
 					if( G.moveNr == G.moveList.size()-1 ) 
 						redoBtn.setDisable(true);
 					break;
			}
		}
	}; 
}
