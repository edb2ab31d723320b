/*
 * Builds a modal settings window over the main pane and moves options between its controls and the
 * shared Game object G. The constructor lays out every control once, and setup() must run before
 * each showing to place the window and reload the controls from G. Mouse presses, mouse releases
 * and action events all go through three handlers that pick their work from node ids. A language
 * switch takes effect at once through T and is reverted on Cancel or close, while OK writes the
 * remaining options into G and passes a changed language to B.
 */
package application;

import java.awt.Dimension;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Slider;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

// This class collects all the different defaults/settings for the program.
// All settings are stored in the Game-object

public class DialogSettings extends Stage {

	static final long serialVersionUID = 42L;
	MainPane M;
	Game G;
	BoardPane B;
	/**
	 * Text source read by number; setLang changes which language get returns.
	 */
	Texts T;
	/**
	 * Refers to this stage so the anonymous handlers can hide it.
	 */
	Stage stage;
	Pane pane = new Pane();
	/**
	 * Fixed scene size; init also makes the window non-resizable.
	 */
	Dimension wSize = new Dimension(450, 355);
	
	// Controls for the general options panel
	Pane optionPane = new Pane();
	Text oTxt, txt1;
	RadioButton radioe = new RadioButton("english");
	RadioButton radios = new RadioButton("svenska");
	/**
	 * Keeps exactly one language button selected; setup selects english for lang 0 and svenska for
	 * any other value.
	 */
	ToggleGroup tg = new ToggleGroup();
	CheckBox check1 = new CheckBox("  Show completed bars");
	
	// Controls for help function
	Text txt2;
	final Spinner<Integer> spinner = new Spinner<>();
    /**
     * Shuffle limit ranges from 0 to 10 and starts at 5; init and setup overwrite it with
     * G.maxShuffles.
     */
    SpinnerValueFactory<Integer> valueFactory =  new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 10, 5);
	
    // Controls for aux move function
	Text txt3;
	RadioButton radio1 = new RadioButton("never");
	RadioButton radio2 = new RadioButton("3 times");
	RadioButton radio3 = new RadioButton("10 times");
	RadioButton radio4 = new RadioButton("all the time");
	/**
	 * The four blink choices become G.maxBlinks values 0, 6, 20 and 1000 in the OK case, and setup
	 * maps them back.
	 */
	ToggleGroup tgb = new ToggleGroup();
	
	// Controls for sounds/volume
	Pane soundPane = new Pane();
	Text sTxt;
	CheckBox soundCheck = new CheckBox("  Activate");
	Slider slider = new Slider();
	Button testBtn = new Button("Test");
	
	// Controls for deck/back
	Pane deckPane = new Pane();
	Text dTxt;
	ImageView deckImg = new ImageView();
	ImageView backImg = new ImageView();
	
	// Controls for background
	Pane bgPane = new Pane();
	Text bTxt;
	ImageView bgImg;
	
	Button OKBtn = new Button("OK");
	Button cancelBtn = new Button();
	
    /**
     * Chooser dialogs are created on first use and kept, so langPressed relabels only those that
     * already exist.
     */
    BgChooser bgDlg = null;
	DeckChooser deckDlg = null;
	BackChooser backDlg = null;
	
    Card card;
	
	Font comic9 = Font.font("Comic Sans MS", FontWeight.NORMAL, 9);
	Font comic11 = Font.font("Comic Sans MS", FontWeight.NORMAL, 11);
	Font comic13b = Font.font("Comic Sans MS", FontWeight.BOLD, 13);
	
	Cursor hand = Cursor.HAND;
	
	String[] dlist;
	String tipText = "Click to choose";

	/**
	 * volume is the slider's percentage of linear gain, gain is that percentage as a fraction, and
	 * dB is the decibel value that G.volume holds.
	 */
	double volume;
	double gain;
	float dB;
	
	/**
	 * lang tracks the language shown right now and slang the language stored when setup ran; they
	 * differ only while an unconfirmed switch is pending.
	 */
	int lang;
	int slang;
	

	/**
	 * Copies the game, board and text references before init, which reads all three; an exception
	 * in init is printed and leaves the dialog only partly built.
	 */
	public DialogSettings (MainPane m) {
		super(StageStyle.UTILITY);
		M = m;
	    G = M.G;
	    B = M.B;
        T = M.T;
		
	    stage = this;
	    
	    try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void init() throws Exception {	
		
		setTitle(T.get(3));
		Scene scene = new Scene(pane, wSize.width, wSize.height);
		// The stylesheet supplies the setupPane class that the section panes use; if the file is
		// missing, getResource returns null and this call throws, which ends init here.
		scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());

		pane.setStyle("-fx-background-color: #008080");
		setScene(scene);
		setResizable(false);

		// Set this dialog to block other MainPane windows, but not other Windows in the Window System
		initModality(Modality.APPLICATION_MODAL);
		// Closing the window undoes the language as Cancel does.
		setOnCloseRequest(e -> {
			// lang has only two values, so a second langPressed flips back to the stored language.
			if (lang != slang)
				langPressed();
		});
		
		optionPane.setPrefSize(235, 195);
    	optionPane.relocate(14, 18);
    	optionPane.getStyleClass().add("setupPane");
    	pane.getChildren().add(optionPane); 			

    	// Language english/swedish section
        oTxt = new Text(T.get(26));
        oTxt.relocate(8, 3);
        oTxt.setFont(comic13b);
    	optionPane.getChildren().add(oTxt); 
        txt1 = new Text(T.get(27));
        txt1.relocate(12, 29);
        txt1.setFont(comic11);
    	optionPane.getChildren().add(txt1); 
    	radioe.relocate(80, 29);
    	radioe.setFont(comic11);
    	radioe.setCursor(Cursor.HAND);
    	radioe.setToggleGroup(tg);
        radioe.setId("LANG");
 	    // A radio button in a group fires ACTION only when it becomes selected, so every event
 	    // here is a real switch and langPressed can simply flip lang.
 	    radioe.addEventFilter(ActionEvent.ACTION, actionHandler);
    	optionPane.getChildren().add(radioe); 
    	radios.relocate(145, 29);
    	radios.setFont(comic11);
    	radios.setCursor(Cursor.HAND);
    	radios.setToggleGroup(tg);
        radios.setId("LANG");
 	    radios.addEventFilter(ActionEvent.ACTION, actionHandler);
    	optionPane.getChildren().add(radios); 
    	
    	// Check box for auto show completed bars
        check1 = new CheckBox(T.get(28));
        check1.relocate(10, 56);
        check1.setFont(comic11);
        check1.setSelected(G.showBars);
        check1.setCursor(hand);
        optionPane.getChildren().add(check1);  
   
    	// Help, Number of times the board may be shuffled
        txt2 = new Text(T.get(29));
        txt2.relocate(13, 91);
        txt2.setFont(comic11);
    	optionPane.getChildren().add(txt2); 
        
        valueFactory.setValue(G.maxShuffles);
		
        spinner.setValueFactory(valueFactory);
		spinner.relocate(125, 87);
		spinner.setPrefWidth(65);
		optionPane.getChildren().add(spinner); 
        
        // Aux Moves, how many times the color blinks
        txt3 = new Text(T.get(30));
        txt3.relocate(13, 120);
        txt3.setFont(comic11);
        optionPane.getChildren().add(txt3); 
        
        radio1.relocate(23, 140);
    	radio1.setFont(comic11);
    	radio1.setCursor(hand);
    	radio1.setToggleGroup(tgb);
        optionPane.getChildren().add(radio1);		
        radio2.relocate(103, 140);
    	radio2.setFont(comic11);
    	radio2.setCursor(hand);
    	radio2.setToggleGroup(tgb);
        optionPane.getChildren().add(radio2);		
        radio3.relocate(23, 160);
    	radio3.setFont(comic11);
    	radio3.setCursor(hand);
    	radio3.setToggleGroup(tgb);
        optionPane.getChildren().add(radio3);		
        radio4.relocate(103, 160);
    	radio4.setFont(comic11);
    	radio4.setCursor(hand);
    	radio4.setToggleGroup(tgb);
        optionPane.getChildren().add(radio4);		
        
		// Sound activate section
    	soundPane.setPrefSize(235, 105);
    	soundPane.relocate(14, 230);
    	soundPane.getStyleClass().add("setupPane");
    	pane.getChildren().add(soundPane); 
        
    	sTxt = new Text(T.get(31));
        sTxt.relocate(8, 3);
        sTxt.setFont(comic13b);
    	soundPane.getChildren().add(sTxt); 
        soundCheck = new CheckBox(T.get(32));
        soundCheck.relocate(10, 34);
        soundCheck.setFont(comic11);
        // Unlike the other options, the sound switch is also written to G immediately by
        // actionHandler, not only by OK.
        soundCheck.setSelected(G.soundsw);
        soundCheck.setCursor(M.hand);
		soundCheck.setId("SOUND");
	    soundCheck.addEventFilter(ActionEvent.ACTION, actionHandler);
        soundPane.getChildren().add(soundCheck); 
        
        testBtn.setPrefWidth(50);
        testBtn.relocate(150, 31);
        testBtn.setCursor(hand);
        testBtn.setFont(comic11);
    	testBtn.setId("TEST");
    	// Buttons and images in this dialog react to a mouse press, which pressedHandler sorts by
    	// id.
    	testBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
        soundPane.getChildren().add(testBtn); 
        
        slider.relocate(10, 70);
        slider.setPrefWidth(210);
        slider.setShowTickMarks(true);
        slider.setMajorTickUnit(25f);
        slider.setMinorTickCount(5);
        // Volume is written only when the mouse is released on the slider, and it goes straight to
        // G.volume, so Cancel does not undo it.
        slider.addEventFilter(MouseEvent.MOUSE_RELEASED, releasedHandler);
        slider.setId("VOL");
        slider.setCursor(M.hand);
        soundPane.getChildren().add(slider); 
        
        // Converts stored decibels to a linear percentage: gain = 10^(dB/20), computed as
        // exp(dB/20 * ln 10); for example, -6 dB gives a gain of about 0.501 and a slider value of
        // about 50, and 0 dB gives 100.
        dB = G.volume;
        dB = (float) (dB / 20.0);
        dB = (float) (dB * Math.log(10.0));        
        gain = Math.exp(dB);
        volume = gain * 100.0;
        slider.setValue(volume);

        // The slider and test button work only while sound is on; actionHandler keeps them in step
        // with the check box.
        slider.setDisable(!soundCheck.isSelected());    
        testBtn.setDisable(!soundCheck.isSelected());
        
        // Deck section
    	deckPane.setMinSize(170, 130);
    	deckPane.relocate(264, 18);
    	deckPane.getStyleClass().add("setupPane");
    	pane.getChildren().add(deckPane); 
        
    	dTxt = new Text(T.get(33));
        dTxt.relocate(8, 3);
        dTxt.setFont(comic13b);
    	deckPane.getChildren().add(dTxt); 
    	
    	deckImg.relocate(20, 35);
		deckImg.setPreserveRatio(true);
		deckImg.setFitHeight(82);
		deckImg.setId("DECK");
		deckImg.setCursor(hand);
		deckImg.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		deckPane.getChildren().add(deckImg);
    	
    	backImg.relocate(95, 35);
    	backImg.setPreserveRatio(true);
    	backImg.setFitHeight(82);
		backImg.setId("BACK");
		backImg.setCursor(hand);
		backImg.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		deckPane.getChildren().add(backImg);
		
		// Fills both images now, before the dialog is first shown.
		getDeckInUse();
        
 		// Background section
    	bgPane.setMinSize(170, 135);
    	bgPane.relocate(264, 165);
    	bgPane.getStyleClass().add("setupPane");
    	pane.getChildren().add(bgPane);   
        
 		bTxt = new Text(T.get(34));
        bTxt.setFont(comic13b);
        bTxt.relocate(8, 3);
    	bgPane.getChildren().add(bTxt); 
    	
    	// Shows entry G.bgnr of M.bgList, so that number must be a valid index into the list.
    	bgImg = new ImageView(M.bgList.get(G.bgnr));
    	bgImg.relocate(20, 30);
    	bgImg.setCursor(hand);
    	Tooltip.install(bgImg, new Tooltip(T.get(39)));
		bgImg.setId("BG");
		bgImg.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
    	bgPane.getChildren().add(bgImg);   
   	
		OKBtn.setPrefWidth(45);
		OKBtn.relocate(285, 320);
        OKBtn.setCursor(hand);
        OKBtn.setFont(comic11);
		OKBtn.setId("OK");
    	OKBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
    	pane.getChildren().add(OKBtn); 
    	
		cancelBtn.setText(T.get(19));
		cancelBtn.setPrefWidth(60);
		cancelBtn.relocate(350, 320);
        cancelBtn.setCursor(hand);
        cancelBtn.setFont(comic11);
		cancelBtn.setId("CANCEL");
    	cancelBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
    	pane.getChildren().add(cancelBtn); 
	}
	
	// Setup dialog position and language settings
	
	public void setup() {
		// Places the dialog at a fixed offset from the main window each time it opens.
		setX(M.stage.getX() + 390);
		setY(M.stage.getY() + 250);
	    lang = G.lang;
	    // Saves the language at opening so that Cancel, close and OK can tell whether it changed.
	    slang = lang;
	    if (lang == 0)
	    	radioe.setSelected(true);
	    else
	    	radios.setSelected(true);
	    // The options that only OK stores are shown as stored, so edits left by Cancel are gone.
	    check1.setSelected(G.showBars);
	    valueFactory.setValue(G.maxShuffles);
        // Maps the stored blink count back to a radio button; any value other than 0, 6 or 20
        // selects the last one.
        switch(G.maxBlinks) {
        case 0:
        	radio1.setSelected(true); 
        	break;
        case 6:
        	radio2.setSelected(true); 
        	break;
        case 20:
        	radio3.setSelected(true); 
        	break;
        default:
        	radio4.setSelected(true); 
        } 
	}
	
	// Get deck in use
	
	public void getDeckInUse() {
		// Uses the card at index 24 of G.origdeck as the deck sample, so the list must hold at
		// least 25 cards; this local variable shadows the card field.
		Card card = G.origdeck.get(24);
		deckImg.setImage(card.icon);
		backImg.setImage(G.backside);
 	}
	
	// Methods to call choosers for deck, back and background
	
	public void chooseDeck() {
		// Creates the chooser once and reuses it; setup refreshes it and showAndWait blocks until
		// it closes.
		if (deckDlg == null) {
			deckDlg = new DeckChooser(this);
		}
		deckDlg.setup();	
		deckDlg.showAndWait();	
	}

	public void chooseBack() {
		if (backDlg == null) {
			backDlg = new BackChooser(this);
		}
		backDlg.setup();	
		backDlg.showAndWait();	
	}
	
	public void chooseBg() {
		if (bgDlg == null) {
			bgDlg = new BgChooser(this);
		}
		bgDlg.setup();	
		bgDlg.showAndWait();	
		}
	
	public void setVolume() {
		volume = slider.getValue();
	    // Reverses the conversion in init with dB = 20 * log10(gain); a slider value of 50 gives a
	    // gain of 0.5 and about -6.02 dB, and 100 gives 0 dB.
	    gain = volume / 100.0f;
		dB = (float)(Math.log(gain) / Math.log(10.0) * 20.0f);
		G.volume = dB;
	}
	
	public void langPressed() {
		// Flips between 0 and 1, then relabels every visible text at once, including any chooser
		// dialogs already created.
		if (lang == 0)
			lang = 1;
		else
			lang = 0;
		T.setLang(lang);
		setTitle(T.get(3));
		oTxt.setText(T.get(26));
		txt1.setText(T.get(27));
		check1.setText(T.get(28));
		txt2.setText(T.get(29));
		txt3.setText(T.get(30));
		sTxt.setText(T.get(31));
		soundCheck.setText(T.get(32));
		dTxt.setText(T.get(33));
		bTxt.setText(T.get(34));
		// A new tooltip replaces the old one so its text follows the language.
		Tooltip.install(bgImg, new Tooltip(T.get(39)));
		cancelBtn.setText(T.get(19));
		if (deckDlg != null) {
			deckDlg.setTitle(T.get(33));
			deckDlg.header.setText(T.get(35));
			deckDlg.cancelBtn.setText(T.get(19));
		}	
		if (backDlg != null) {
			backDlg.setTitle(T.get(36));
			backDlg.header.setText(T.get(37));
			backDlg.cancelBtn.setText(T.get(19));
		}	
		if (bgDlg != null) {
			bgDlg.setTitle(T.get(34));
			bgDlg.header.setText(T.get(38));
			bgDlg.txt1.setText(T.get(39));
			bgDlg.closeButton.setText(T.get(40));
		}	
	}
	
	// ************************** Action handlers ********************************** 
	
	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {
	    @Override
	    public void handle(MouseEvent e) {
			// Each source got its id in init, and the switch picks the action from that id.
			Node source = (Node)e.getSource();
	        String id = source.getId();
	        switch(id) {
	        
	        case "CANCEL":
	        	// Reverts a pending language switch; other edits stay in the controls until setup
	        	// reloads them.
	        	if (lang != slang)
					langPressed();
	       		stage.hide();
	       		break;
	        	
	        case "DECK":
				chooseDeck();
				break;
				
	        case "BACK":
				chooseBack();
					break;
					
	        case "BG":
				chooseBg();
					break;
					
	        case "TEST":
				G.playSound(Game.S_TEST, false); // Test sound	
				break;
					
	        case "OK": 
				// OK is the only place that stores the bars, shuffle and blink options.
				G.showBars = check1.isSelected();
				G.soundsw = soundCheck.isSelected();
		        G.maxShuffles = spinner.getValue();
		        
		        if (radio1.isSelected()) 
		        	G.maxBlinks = 0;
		        else if (radio2.isSelected()) 
		        	G.maxBlinks = 6;
		        else if (radio3.isSelected()) 
		        	G.maxBlinks = 20;
		        else 
		        	G.maxBlinks = 1000;
		        
				// Refreshes the shuffle text because maxShuffles may have just changed.
				G.setShuffleTxt();
	        	// The board changes language only on OK, and only when the choice differs from the
	        	// language stored at opening.
	        	if (lang != slang)
				    B.changeLang(lang);			
				stage.hide();
				break;	
	        }	
	    }
	};	  
	
	EventHandler<MouseEvent> releasedHandler = new EventHandler<MouseEvent>() {
	    @Override
	    public void handle(MouseEvent e) {
			Node source = (Node)e.getSource();
	        // Only the slider carries the VOL id, so only it leads to setVolume.
	        String id = source.getId();
	        switch(id) {
	        
	        case "VOL":
		        setVolume();
	            break;
	         
	        }
	    }    
	};

	EventHandler<ActionEvent> actionHandler = new EventHandler<ActionEvent>() {
	    @Override
	    public void handle(ActionEvent e) {
			Node source = (Node)e.getSource();
	        String id = source.getId();
	        switch(id) {	      
        
	        case "LANG":
	        	langPressed();
	            break;
	        	        	
	        case "SOUND":
	        	// Enables the slider and test button only while sound is on, and stores the switch
	        	// in G immediately.
	        	slider.setDisable(!soundCheck.isSelected());   
			    testBtn.setDisable(!soundCheck.isSelected());
				G.soundsw = soundCheck.isSelected();
	      	    break;
	        }		 
	    }
	};
}
