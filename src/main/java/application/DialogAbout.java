/*
 * An undecorated, modal About window with a logo, fixed labels, a localized label, Help and OK
 * buttons, and a framed panel in which three card images bounce. The constructor builds the
 * controls and gives the cards random start points and speeds. setup places the window relative to
 * the main stage and starts a new 25 ms timeline that calls moveCards on each tick. Both buttons
 * stop that timeline and hide the window; Help then opens the help view through the main pane.
 */
package application;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Random;

import javafx.animation.Animation;
import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Duration;

public class DialogAbout extends Stage {
	
	MainPane mainPane;
	Texts texts;

	Stage stage;
	Pane pane = new Pane();
	/**
	 * Fixed scene size in pixels; the window is not resizable.
	 */
	Dimension wSize = new Dimension(277, 440);
	
	Pane cardPanel = new Pane();
	
	Pane cPanel = new Pane();
	ImageView logo;
	Label label2 = new Label();
	Label label3 = new Label("Programmer: J. Doe");
	Label label4 = new Label("Version " + Game.VERSION);
	Label label5 = new Label(Game.DATE);
	Button helpBtn = new Button();
	Button OKBtn = new Button("OK");
	
	Font comic11 = Font.font("Comic Sans MS", FontWeight.NORMAL, 11);
	Font comic12 = Font.font("Comic Sans MS", FontWeight.NORMAL, 12);
	Font comic15b = Font.font("Comic Sans MS",  FontWeight.BOLD, 15);
	Cursor hand = Cursor.HAND;
	Color bgcolor = Color.web("#B0C0E8");
	
	Timeline cardLine;
	Image icon;
	ImageView[] cards = new ImageView[3];
	/**
	 * Seeded from the clock, so each run gives different start positions and speeds.
	 */
	Random generator = new Random(System.currentTimeMillis());
	Point[] p = new Point[3];
	String[] cardnames = {"MC05","MH01","MS12"};
	int[] dx = new int[3];
	int[] dy = new int[3];
	/**
	 * Upper limits for a card's top-left corner inside the card panel.
	 */
	int maxx,maxy;
		
	public DialogAbout(MainPane m) {
		super(StageStyle.UNDECORATED);
		mainPane=m;
		texts=mainPane.T;
		stage = this;
		try {
			init();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void init() throws Exception {
		
		pane.setStyle("-fx-border-color: black");
		Scene scene = new Scene(pane, wSize.width, wSize.height);
		scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());
		setScene(scene);
		setResizable(false);
		// Application modal: other windows of the application get no input while this one is open.
		initModality(Modality.APPLICATION_MODAL);
			
		logo = new ImageView(new Image(mainPane.glib+"name.png"));
		logo.relocate(15,15);
		pane.getChildren().add(logo);
		label2.setText(texts.get(41));
		label2.relocate(95,106);
		label2.setFont(comic12);
		pane.getChildren().add(label2);
		label3.relocate(65,340);
		label3.setFont(comic12);
		pane.getChildren().add(label3);
		label4.relocate(65,360);
		label4.setFont(comic12);
		pane.getChildren().add(label4);
		label5.relocate(160,360);
		label5.setFont(comic12);
		pane.getChildren().add(label5);
		helpBtn.setText(texts.get(43));
		helpBtn.setPrefWidth(61);
		helpBtn.relocate(72, 400);
		helpBtn.setCursor(hand);
		helpBtn.setFont(comic11);
		helpBtn.setId("HELP");
		helpBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		pane.getChildren().add(helpBtn);
		OKBtn.setPrefWidth(50);
		OKBtn.relocate(152, 400);
		OKBtn.setCursor(hand);
		OKBtn.setFont(comic11);
		OKBtn.setId("OK");
		OKBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		pane.getChildren().add(OKBtn);
		
		cardPanel.setPrefSize(250, 200);
		cardPanel.relocate(13,130);
		cardPanel.setStyle("-fx-border-color: black; -fx-background-color: #B0C0E8");
		pane.getChildren().add(cardPanel);
		
		for(int i=0; i<3; i++) {
			icon = new Image(mainPane.glib+cardnames[i]+".jpg");
			cards[i] = new ImageView(icon);
			cardPanel.getChildren().add(cards[i]);
			// Start points are 0 to 149 on each axis, inside both limits.
			p[i] = new Point(generator.nextInt(150),generator.nextInt(150));
			cards[i].relocate(p[i].x,p[i].y);
			// Speeds are -2 to 2 px per tick; zero is replaced, so each card keeps moving on both
			// axes.
			dx[i] = generator.nextInt(5)-2;
			if(dx[i]==0) dx[i]=1;
			dy[i] = generator.nextInt(5)-2;
			if(dy[i]==0) dy[i]=-1;
		}
		maxx = 214;
		maxy = 152;
	}
	
	/**
	 * Each call makes and plays a new timeline, and the button handler stops it, so call this once
	 * per showing.
	 */
	public void setup() {
		// adjust position relative to mainPane
		setX(mainPane.stage.getX()+485);
		setY(mainPane.stage.getY()+235);
		
		cardLine = new Timeline(new KeyFrame(Duration.millis(25), cardHandler));
		cardLine.setCycleCount(Animation.INDEFINITE);
		cardLine.play();
		
	}
	
	public void moveCards() {
		for(int i=0; i<3; i++) {
			p[i].x+=dx[i];
			// On passing the left edge the card is put back at x 1, gets a speed of 1 or 2 to the
			// right, and with a one-in-four chance its vertical direction flips.
			if(p[i].x<0) {
				p[i].x=1;
				dx[i] = generator.nextInt(2)+1;
				if(generator.nextInt(4)<1) dy[i]*=-1;
			} else if(p[i].x>maxx) {
				p[i].x=maxx-1;
				dx[i] = generator.nextInt(2)-2;
			}
			p[i].y+=dy[i];
			// The top and bottom edges follow the same rules, and a top bounce may flip the
			// horizontal direction.
			if(p[i].y<0 ) {
				p[i].y=1;
				dy[i] = generator.nextInt(2)+1;
				if(generator.nextInt(4)<1) dx[i]*=-1;
			} else if(p[i].y>maxy) {
				p[i].y=maxy-1;
				dy[i] = generator.nextInt(2)-2;
			}
			cards[i].relocate(p[i].x,p[i].y);
		}
	}
	
	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {
		public void handle(MouseEvent e) {
			// The handler is installed only on the two buttons, and their ids pick the branch.
			Node source = (Node)e.getSource();
			String id = source.getId();
			switch(id) {
				case "OK":
					cardLine.stop();
					stage.hide();
					break;
				case "HELP":
					cardLine.stop();
					stage.hide();
					mainPane.showHelp();
					break;
			}
		}
	};
	
	EventHandler<ActionEvent> cardHandler = new EventHandler<ActionEvent>() {
		public void handle(ActionEvent e) {
			moveCards(); 	
		}
	};
}
