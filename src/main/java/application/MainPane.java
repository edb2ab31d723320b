/*
 * Builds and runs the game's main window: a background image, a top icon bar, the card board, a
 * message line, a score panel and, when clip files are found, a video view. The constructor runs
 * init, which resolves the resource folders next to the running code and creates the Game object.
 * It then lays out the nodes and restores or deals the board. Every clickable node gets an id and
 * the shared pressedHandler, which dispatches on that id to new game, quit, statistics, settings,
 * about, video and exit actions. Game-end flow runs gameOver, then fadeComplete, then showVideo
 * and showStat, and the Game object's state decides what gameExit does.
 */
package application;

import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Optional;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.media.Media;
import javafx.scene.media.MediaException;
import javafx.scene.media.MediaPlayer;
import javafx.scene.media.MediaView;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Stage;

public class MainPane extends Pane {
	
    Stage stage;
    Pane root;
    
    String cDir;
    String glib;
    String bglib;
    String vlib;
    String slib;
    String hlib;
    
    Game G;
    BoardPane B;
    Texts T = new Texts();
    DialogSettings settingsDlg = null;
    DialogStat statDlg = null;
    DialogAbout aboutDlg = null;
    
    Point wPos = new Point(100,100); 	// main window start position
    Dimension pSize = new Dimension(1225,835); 	// main panel
    Dimension wSize = new Dimension(1241,874); 	// main window size
    int iconsHeight = 74;				// icons area

    Dimension scoreSize = new Dimension(250,120); // score panel area
    Pane iconPanel;
    ScorePanel scorePanel;
    Navigator navPanel;
    ImageView newBtn;
    Image quitImg[] = new Image[2];  // english / swedish
    ImageView quitBtn;
    ImageView statBtn;
    ImageView settingsBtn;
    ImageView aboutBtn;
    ImageView exitBtn;
    Label message;
    ImageView logo;
    
    Image bgi;
    ImageView bgImage = new ImageView();
    String bgThumbs[]; 
    ArrayList<Image> bgList = new ArrayList<>();
    
    Cursor hand = Cursor.HAND;
    Cursor nohand = Cursor.DEFAULT;
    Font textFont = Font.font ("Trebuchet MS", FontWeight.NORMAL, 14);
    HelpWindow help; // JavaFX window
    String loss_choice = " ";
    
    Boolean videoSw = false;
    MediaPlayer mediaPlayer;
    MediaView mediaView;
    Media video;
    String winClips[];	// mpeg4 video
    String loseClips[]; // mpeg4 video
    /**
     * vf flips on each user-started video to alternate between lose and win clips, while viv and
     * vif are the next indices into winClips and loseClips.
     */
    int vf = 0;
    int viv = 0;
    int vif = 0;
    /**
     * Progress marker for showVideo that videoError prints: 0 while the Media is being built, 1
     * while the player is set up, 2 afterwards.
     */
    int verr;
    
    boolean testSw = false;
    
    public MainPane(String arg, Stage ps) {
    	
    	// arg must not be null, since equals is called on it.
    	if( arg.equals("TEST") ) {
    		testSw = true;
    		System.out.println("arg[0]: " + arg);
    	}
    	
    	stage = ps; // Primary Stage
    	
        try {
        	// Any exception from init is only printed, so the pane can be left partly built.
        	init();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
 
    void init() throws Exception  {
    	root = this;
    	setStyle("-fx-background-color: #808080;");
    	
    	// Takes the location of the running jar or classes folder and keeps everything up to and
    	// including its last separator, so "/opt/app/game.jar" gives cDir "/opt/app/".
    	String s = new File(Main.class.
    			getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    	int li = s.lastIndexOf(File.separator);
    	cDir = s.substring(0,li+1);
    	// Only glib carries the "file:" prefix because Image takes a URL; the other folders are
    	// used as plain File paths.
    	glib = "file:" + cDir + "res/images/"; // for JavaFX Image Control
    	bglib = cDir + "res/bg/";
    	vlib = cDir + "res/video/";
    	slib = cDir + "res/sounds/";
    	hlib = cDir + "res/help/";
	
    	// The Game object must exist before the buttons are built, because the quit button picks
    	// its image from G.lang.
    	G = new Game(this); 	// create Game instance with reference to this object
    	
    	stage.setX(wPos.x); 	// should not be set to negative value (or disappear)
    	stage.setY(wPos.y); 	//
    	
		// Background
		getBackgrounds();
		
		// Background image
		bgImage = new ImageView();
		bgImage.relocate(0,0);
		bgImage.setId("BG");
		bgImage.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler); //
		setBgImage();
		// Added first, so every later child is drawn over the background.
		getChildren().add(bgImage);
		
		iconPanel = new Pane();
		iconPanel.setPrefSize(pSize.width, iconsHeight);
		iconPanel.relocate(0,0);
		getChildren().add(iconPanel);
		
		newBtn = new ImageView( new Image(glib + "btnnew.png"));
		newBtn.relocate(15,14);
		newBtn.setId("NEW");
		Tooltip.install(newBtn, new Tooltip(T.get(0)) );
		newBtn.setCursor(hand);
		newBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		newBtn.setVisible(false);
		iconPanel.getChildren().add(newBtn); 
		
		quitImg[0] = new Image(glib + "btnquitE.png"); // english choice
		quitImg[1] = new Image(glib + "btnquitS.png"); // swedish choice
		quitBtn = new ImageView(quitImg[G.lang]);
		quitBtn.relocate(90,15);
		quitBtn.setId("QUIT");
		Tooltip.install(quitBtn, new Tooltip(T.get(1)) );
		quitBtn.setCursor(hand);
		quitBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		quitBtn.setVisible(false);
		iconPanel.getChildren().add(quitBtn);
		
		statBtn = new ImageView( new Image(glib + "btnstat.png"));
		statBtn.relocate(pSize.width -350, 16);
		statBtn.setId("STAT");
		Tooltip.install(statBtn, new Tooltip(T.get(2)) );
		statBtn.setCursor(hand);
		statBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		iconPanel.getChildren().add(statBtn); 
    
		settingsBtn = new ImageView( new Image(glib + "btnsettings.png"));
		settingsBtn.relocate(pSize.width -280, 15);
		settingsBtn.setId("SETTINGS");
		Tooltip.install(settingsBtn, new Tooltip(T.get(3)) );
		settingsBtn.setCursor(hand);
		settingsBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		iconPanel.getChildren().add(settingsBtn);
		
		aboutBtn = new ImageView( new Image(glib + "btnabout.png"));
		aboutBtn.relocate(pSize.width -210, 15);
		aboutBtn.setId("ABOUT");
		Tooltip.install(aboutBtn, new Tooltip(T.get(4)) );
		aboutBtn.setCursor(hand);
		aboutBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		iconPanel.getChildren().add(aboutBtn); 
		
		exitBtn = new ImageView( new Image(glib + "btnexit.png"));
		exitBtn.relocate(pSize.width -80, 15);
		exitBtn.setId("EXIT");
		Tooltip.install(exitBtn, new Tooltip(T.get(5)) );
		exitBtn.setCursor(hand);
		exitBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		iconPanel.getChildren().add(exitBtn); 
		
		navPanel = new Navigator(this);
		navPanel.setVisible(false);
		iconPanel.getChildren().add(navPanel);
		
		logo = new ImageView(new Image(glib + "name.png"));
		logo.relocate(1015,730); 
		getChildren().add(logo);
		
		B = new BoardPane(this);
		B.relocate(0,iconsHeight);
		getChildren().add(B);
		
		message = new Label();
		message.setPrefSize(pSize.width - 240, 25);
		message.relocate(10,pSize.height - 33);
		message.setStyle("-fx-border-color: black; -fx-background-color: white");
		message.setFont(textFont);
		message.setPadding(new Insets(0, 0, 0, 10));
		getChildren().add(message);
		
		scorePanel = new ScorePanel(this);
		scorePanel.relocate(675,678); 
		scorePanel.setId("SCORE"); 
		scorePanel.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		getChildren().add(scorePanel);
		
		File f = new File(vlib); // get the list of mp4 video clips
		winClips = f.list(new WinFilter());
		loseClips = f.list(new LoseFilter());
		
		// Video is enabled only when both clip listings succeed; File.list returns null when the
		// folder cannot be read.
		if( winClips != null & loseClips != null )
			videoSw = true;
		
		if( videoSw ) {
			// The media view is created only in this case, so every use of mediaView depends on
			// videoSw being true.
			mediaView = new MediaView(); 
			mediaView.relocate(697,694);
			mediaView.setVisible(false);
			mediaView.setId("VIDEO"); 
			mediaView.setCursor(hand);
			mediaView.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
			getChildren().add(mediaView);
		}
	
		// A saved game is checked before the board is dealt, and the start message is shown only
		// when no game is being restarted.
		G.checkSaved();
		B.spreadCards(); // initial board setup
		
		if( !G.restart )
			message.setText( T.get(7) ); 
		
    } // end init() 
    
    // **************************************************    
    
    public void getBackgrounds() {
    	
    	File f = new File(bglib);
    	// Thumbnails match "tbg" plus digits plus ".jpg" and are loaded in listing order. Loading
    	// stops at the first one that fails, so bgList can be shorter than bgThumbs.
    	bgThumbs = f.list(new BgFilter());
    	for (int i=0; i<bgThumbs.length; i++) { 
    		String tbName = "file:" + bglib + bgThumbs[i];
    		Image ibgt = new Image(tbName);
    		if( ibgt.isError() )
    			break;
    		bgList.add(ibgt);
    	}
    }
    
    public void setBgImage() {
    	
    	// Nothing is reloaded when the chosen background is already shown.
    	if(G.newbgnr == G.bgnr)
    		return;
    	
    	// An out-of-range choice falls back to the first background.
    	if(G.newbgnr > bgThumbs.length-1)
    		G.newbgnr = 0;
    	
    	// The full image has the thumbnail's name without its first character, so "tbg3.jpg" loads
    	// "bg3.jpg" from the same folder.
    	String sbg = bgThumbs[G.newbgnr].substring(1); // thumbnail name without leading "t"
    	String ibg = "file:" + bglib + sbg;
    	bgi = new Image(ibg);
    	bgImage.setImage(bgi);
    	bgImage.setVisible(true);
    	G.bgnr = G.newbgnr;
    }
    
	 public void gameOver() {	
		 
		 String id = "";
		 
		 // Score and statistics are updated here, before the state is changed to GAMEOVER.
		 G.updateScore();
		 G.clearFroms();
		 
		 // LOSS is a failed game and WIN a won game; any other state leaves id empty.
		 switch( G.game_state ) {
		 case Game.LOSS: //  failed
			 id = "F"; // used to set up GUI
			 // nextInt(100)+1 gives 1 to 100, so values 1 to 80 pick the ordinary loss sound and
			 // message, about 80 percent of the time. Values 81 to 100 pick the other pair.
			 if( G.mygenerator.nextInt(100)+1 <= 80) {
				 G.playSound(Game.S_LOSS,false);
				 showMessage( T.get(9) );
			 } else {
				 G.playSound(Game.S_LOSSMORE,false);
				 showMessage( T.get(10) );
			 }

			 break; 
			// won
		 case Game.WIN:
			 id = "S"; // used to set up GUI
			 G.playSound(Game.S_WIN,false);
			 showMessage( T.get(8) );
			 break;
		 }
		 
		 G.updateStat();
		
		 // GAMEOVER marks the game as over and is not PLAYING, so gameExit exits at once without
		 // asking.
		 G.game_state = Game.GAMEOVER; // gameover.
		 navPanel.setVisible(false);
		 // Called after the state is set to GAMEOVER.
		 fadeComplete(id); // Shows video and statistics
	 }
		// *******************************************************
	 	
	 public void fadeComplete(String id) {
			 
		 	// Starts the clip and opens the statistics dialog in game-over mode; the id "F" or "S"
		 	// chooses the closing message, and any other id shows none.
		 	showVideo(id);
		 	showStat(true,id);// game over
		    
		 	switch( id ) {
		    case "F":
		    	showMessage( T.get(12) );
		    	break;
		    case "S":
		    	showMessage( T.get(11) );
		    	break;
		    }
	}
	    // **************************************************
	 
    public void showHelp() {
    	// The help window is created once and reused; setup is run on each call so it follows the
    	// current language.
    	if(help == null)
    		help = new HelpWindow(this);
    	
    	help.setup( G.lang );
    	help.show();
 	}
    
    public void showMessage(String s) {
    	
		// A leading space keeps the text clear of the label's left border.
		message.setText( " " + s);
    }
	// **************************************************
	// **************************************************
	    
	public void newGame() {
		
		// A running game shows only the quit button; the new button is hidden until a game ends.
		newBtn.setVisible(false);
		quitBtn.setVisible(true);
		G.initGame();
	}
	
	// **************************************************
	    	
	public void quitGame() {
		
		Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
		
		alert.setContentText( T.get(13) );
		
		// The dialog is placed at a fixed offset from the main window's top-left corner, so it
		// follows the window when it is moved.
		alert.setX( stage.getX() + 475 ); 
		alert.setY( stage.getY() + 335 ); 
		Optional<ButtonType> result = alert.showAndWait();
		
		// Quitting is handled like a failed game: LOSS is set and goTimer is left to call
		// gameOver.
		if (result.isPresent() && result.get() == ButtonType.OK) {	
			// The elapsed-time timer is stopped before the state is set to LOSS, so the timer does
			// not keep counting during game over.
			G.eTimer.stop();
			G.game_state = Game.LOSS;
			G.goTimer.play(); // gameOver()
		}
	}
	
	// **************************************************
	    	
	public void showStat(boolean gameOver, String id) {
			
		// Each dialog is created on first use and kept. setup is called every time so it shows
		// current data; the gameOver flag and id tell it whether it opens at game end.
		if(statDlg == null) {
			statDlg = new DialogStat(this);
		}
		statDlg.setup(gameOver, id);
		statDlg.show();
	}
	// **************************************************
	
	public void showSettings() {
		
		if(settingsDlg == null) {
			settingsDlg = new DialogSettings(this);
		}
		settingsDlg.setup();
		settingsDlg.show();
	}
    	// **************************************************
    	    	
    private void showAbout() {
    		
    		if( aboutDlg == null )
    			aboutDlg = new DialogAbout(this);
    		aboutDlg.setup();
    		aboutDlg.show();
    		
  	}
    	// **************************************************
    	
	public void gameExit() {
			
		// PLAYING is a running game; in any other state the settings are written and the program
		// exits with no prompt.
		if( G.game_state != Game.PLAYING ) { // not running
			G.writeConfig();
			System.exit(0);
		}
			
	    // try to save game...
		G.updateScore();
		
		Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
		
		alert.setHeaderText(T.get(14));
		alert.setTitle(T.get(15));
		alert.setContentText(T.get(16));
			
		alert.setX( stage.getX() + 475 ); 
		alert.setY( stage.getY() + 335 ); 
			
		ButtonType yesButton = new ButtonType(T.get(17), ButtonBar.ButtonData.YES);
		ButtonType noButton = new ButtonType(T.get(18), ButtonBar.ButtonData.NO);
		ButtonType cancelButton = new ButtonType(T.get(19), ButtonBar.ButtonData.CANCEL_CLOSE);
		alert.getButtonTypes().setAll(yesButton, noButton, cancelButton);
			
		Optional<ButtonType> result = alert.showAndWait();
		if (result.isPresent()) {
		    // Yes saves the game and the settings before exiting, No writes only the settings.
		    // Cancel, or closing the dialog with no choice, returns and leaves the game running.
		    if (result.get() == yesButton){
		    	G.eTimer.stop();
		    	G.saveGame();
		    	G.writeConfig();
		    	G.exitDone = true;
		    	System.exit(0);
		    } else if (result.get() == noButton) {
		       	G.writeConfig();
		       	G.exitDone = true;
		       	System.exit(0);	
		    }
		}
	}
		
    public class WinFilter implements FilenameFilter {
            @Override
			public boolean accept(File dir, String name) {
                // Accepts names such as "win07.mp4": "win", exactly two digits, then ".mp4".
                return ( name.matches("win[0-9]{2}.mp4"));
            }
    }
            
    public class BgFilter implements FilenameFilter {
            @Override
			public boolean accept(File dir, String name) {
                return ( name.matches("tbg[0-9]*.jpg"));
            }
    }
    	
    public class LoseFilter implements FilenameFilter {
        @Override
		public boolean accept(File dir, String name) {
            // Same pattern as WinFilter with "lose", for example "lose03.mp4".
            return ( name.matches("lose[0-9]{2}.mp4"));
        }
    }
      
	public void showVideo(String id) {
	    	
	    	int n = 0;
	    	
	    	String name = vlib;
	    	if(!videoSw)
	    		return;
	    	// A call while a clip is playing only stops it, so clicking the score panel toggles
	    	// playback off instead of starting a second clip.
	    	if( mediaPlayer != null 
	    	&& mediaPlayer.getStatus() == MediaPlayer.Status.PLAYING) {
	    		mediaPlayer.stop();
	    		return; // done
	    	}
	    	// A user-started clip alternates lists and steps through each in order. From the start
	    	// values, the first click sets vf to 1 and plays loseClips[0], the second plays
	    	// winClips[0], and each index wraps to 0 at the end of its list.
	    	if(id.equals(" ")) { // user initiated
	    		if(vf == 0)
	    			vf = 1;
	    		else 
	    			vf = 0;
	    		if(vf == 0) { // win clips
	    			name += winClips[viv];
	    			viv++;
	    			if(viv == winClips.length)
	    				viv = 0;
	    		}
	    		else {
	    			name += loseClips[vif];
	    			vif++;
	    			if(vif == loseClips.length)
	    				vif = 0;
	    		}
	    	}
	    	else if(id.equals("F"))	{ // game failure  
	    		// At game end a random clip is picked from the list that matches the result; any
	    		// id other than " " or "F" counts as a win.
	    		n = G.mygenerator.nextInt(loseClips.length);
	    		name += loseClips[n];
	    	} else { // game successful
	    		n = G.mygenerator.nextInt(winClips.length);
	    		name += winClips[n];
	    	}
	    	
	    	verr = 0;
	    	try {
	    		File videoFile = new File( name );
	    		String url = videoFile.toURI().toURL().toString();
	    		video = new Media( url );
	    		// If building the Media throws, the error is only printed and video keeps its
	    		// previous value.
	    		video.setOnError( videoError );
	    	} catch(Exception e) {
	    		System.err.println(e.toString());
	    	}
	    	verr++;
	    	mediaPlayer = new MediaPlayer(video);
	    	mediaPlayer.setOnError( videoError );
	    	mediaPlayer.setOnStopped( videoHandler );
	    	mediaPlayer.setOnEndOfMedia( videoHandler );
	    	mediaPlayer.setAutoPlay(true);
	    	// Each clip plays up to five times; videoHandler checks the same count to hide the
	    	// view.
	    	mediaPlayer.setCycleCount(5); // loops
	    	verr++;
	    	mediaView.setVisible(true);
	    	mediaView.setMediaPlayer(mediaPlayer);
	    	// Brings the view above the score panel it sits over.
	    	mediaView.toFront();	
	}
	    
   
   // ***** Runnables *******

	Runnable videoError = new Runnable() { // used as a callback  
   		@Override
		public void run() {
   			// The player's error is reported first and the Media's error is the fallback.
   			MediaException mex = mediaPlayer.getError() != null ? mediaPlayer.getError() : video.getError();
   			System.out.println(String.format("%d Video error: %s ", verr, mex.getType().toString()));         		 
   		}
   	};
   	
   	Runnable videoHandler = new Runnable() {
   		@Override
		public void run() {
   		 	// The view is hidden and the player disposed after a stop, or after the last of the
   		 	// five plays ends.
   		 	if(  mediaPlayer.getStatus() == MediaPlayer.Status.STOPPED
   			||   mediaPlayer.getCurrentCount() == 5 ) {
   		 				// Hiding the view, disposing the player and clearing the field are done
   		 				// together, so the next showVideo call builds a new player.
   		 				mediaView.setVisible(false);
   		 				mediaPlayer.dispose();
   		 				mediaPlayer = null;
   		 	}
   		 }
   	};	
   	     	
    
    // **************************************************
    
	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {
		@Override
		public void handle(MouseEvent e) {
			
			// Every node given this filter needs an id, because a switch on a null String throws
			// NullPointerException.
			Node source = (Node)e.getSource() ;
 			String id = source.getId();
 			
 			// A right-click on the background sends it behind everything else, and a right-click
 			// on the exit button brings it in front. No other right-click does anything.
 			if( e.getButton() == MouseButton.SECONDARY ) {
 				switch(id) {
 					case "BG":
 						bgImage.toBack();
 						break;
 					case "EXIT":
 						bgImage.toFront();
 				}
 				return;
 			}
 			
 			switch( id ) {
 			
 				case "NEW":
 					newGame();
 					break;
 					
 				case "QUIT":
 					quitGame();
 					break;
 					
 				case "STAT":
 					showStat(false," " );
 					break;
 					
 				case "VIDEO":
 					 // Stopping the player fires onStopped, and videoHandler then hides the view.
 					 mediaPlayer.stop();
 					 break;
 					
 				case "SCORE":
 					showVideo( " " ); // user chosen...
 					break;
 					
 				case ("SHUFFLE"):
 					// Reshuffling is asked of the Game object only while its shufflesw flag is
 					// false.
 					if( !G.shufflesw ) 
 						G.reShuffle();
 					break;
 					
 				case "SETTINGS":
 					showSettings();
 					break;
 					
 				case "ABOUT":
 					showAbout();
 					break;
 				
 				case "EXIT":	
 					gameExit();
 					break;
 			}	
		} // end handler
	};
	
	// **************************************************   
		    
	EventHandler<MouseEvent> releasedHandler = new EventHandler<MouseEvent>() {
		@Override
		public void handle(MouseEvent e) {
				 
			Node source = (Node)e.getSource() ;
			String id = source.getId();

			if( e.getButton() == MouseButton.SECONDARY ) {
			switch(id) {
				case "BG":
				    bgImage.toBack();
				    break;
			}
		}
	 } // end handle;
	}; // end releasedHandler
	  
	// ***********************************************************
    
} // end class
