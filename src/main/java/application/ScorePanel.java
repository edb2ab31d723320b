/*
 * Builds a status pane from a background image plus four caption and value label rows for cards
 * done, score, elapsed time and game number. Captions come from the text table at indices 64 to
 * 67. The set methods pull the values from the Game object, so the owner calls them whenever that
 * state changes.
 */
package application;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

public class ScorePanel extends Pane {

	MainPane mainPane;
	/**
	 * Read from mainPane.G once, at construction, so if that Game object is later replaced, this
	 * pane still reads the old one.
	 */
	Game game;
	ImageView panel;		// The panel background image
	
	Label txt1 = new Label();	// Texts on the panel
	Label comp = new Label("0");

	Label txt2 = new Label();	
	Label score = new Label("0");

	Label txt3 = new Label();
	Label etime = new Label("0:00");

	Label txt4 = new Label();
	Label gamenr = new Label(" ");

	Font font10 = Font.font("Comic Sans MS",FontWeight.NORMAL, 10);
	Font font14 = Font.font("Comic Sans MS",FontWeight.NORMAL, 14);
	
	Color colTxt = Color.web("#404040");
	Color colVal = Color.BLUE;

	
	public ScorePanel(MainPane mainPane)
	{
		this.mainPane = mainPane;
		this.game = this.mainPane.G;
	
		// Any failure while loading the image or the texts is only printed, which can leave the
		// pane partly built.
		try {
			init();

		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		
	}
	
	private void init() throws Exception
	{
		panel = new ImageView(new Image( mainPane.glib+"scorepanel.png"));
		getChildren().add(panel);
		
		txt1.setText(mainPane.T.get(64));
		// Captions sit right-aligned in a 100 px column running from x 30 to 130, and values start
		// at x 140; rows are 20 px apart.
		txt1.relocate(30, 20);
		txt1.setPrefWidth(100);
		txt1.setAlignment(Pos.CENTER_RIGHT);
		txt1.setFont(font14);
		txt1.setTextFill(colTxt);
		getChildren().add(txt1);

		comp.setFont(font14);
		comp.setTextFill(colVal);
		comp.relocate(140,20);
		getChildren().add(comp);
		
		txt2.setText(mainPane.T.get(65));
		txt2.relocate(30, 40);
		txt2.setPrefWidth(100);
		txt2.setAlignment(Pos.CENTER_RIGHT);
		txt2.setFont(font14);
		txt2.setTextFill(colTxt);
		getChildren().add(txt2);

		score.setFont(font14);
		score.setTextFill(colVal);
		score.relocate(140,40);
		getChildren().add(score);

		txt3.setText(mainPane.T.get(66));
		txt3.relocate(30, 60);
		txt3.setPrefWidth(100);
		txt3.setAlignment(Pos.CENTER_RIGHT);
		txt3.setFont(font14);
		txt3.setTextFill(colTxt);
		getChildren().add(txt3);
		
		etime.setFont(font14);
		etime.setTextFill(colVal);
		etime.relocate(140,60);
		getChildren().add(etime);

		
		txt4.setText(mainPane.T.get(67));
		txt4.relocate(30, 80);
		txt4.setPrefWidth(100);
		txt4.setAlignment(Pos.CENTER_RIGHT);
		txt4.setFont(font10);
		txt4.setTextFill(colTxt);
		getChildren().add(txt4);
		
		gamenr.setFont(font10);
		gamenr.setTextFill(colVal);
		gamenr.relocate(140,82);
		getChildren().add(gamenr);

		
		
	}
	
	/**
	 * Sets empty strings rather than zeros, so the value column shows blank.
	 */
	public void clearAll()
	{
		comp.setText("");
		score.setText("");
		etime.setText("");
		gamenr.setText("");
	}
	public void setAll()
	{
		setCdone();
		setScore();
		setTime();
		gamenr.setText(Integer.toString(game.gamenr));
	}
	
	/**
	 * Also refreshes the completed count, so setCdone is only needed when the score itself has not
	 * changed.
	 */
	public void setScore()
	{
	    score.setText(Integer.toString( game.score));
	    comp.setText(Integer.toString( game.completed));
	}
	public void setCdone()
	{
		comp.setText(Integer.toString(game.completed));
	}
	public void setTime()
	{
		// Splits total seconds into minutes and zero-padded seconds: 307 becomes 5:07, and 59
		// becomes 0:59.
		int secs = game.elapsedTime;
		int mins = secs / 60;
		secs %= 60;
		etime.setText(String.format("%d:%02d", mins, secs));		// Format 5:07
	}
	
}
