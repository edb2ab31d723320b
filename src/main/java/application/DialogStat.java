/*
 * Builds a fixed 300 by 440 modal window with four captioned sections: last and high score, three
 * streak figures, wins, losses and win percentage, and a trend graph. showValues fills the value
 * labels from the Game fields. setup places the window beside the main stage, records whether a
 * game has just ended and fills the values, so it is called before each showing. Reset asks for
 * confirmation and then zeroes every statistic in Game, while OK only hides the window.
 */
package application;

import java.awt.Dimension;
import java.util.Optional;

import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

// Shows the statistics kept in the Game-object, and resets them on request.

public class DialogStat extends Stage {

	MainPane M;
	Game G;
	BoardPane B;
	Texts T;
	Stage stage;
	Pane pane = new Pane();
	Dimension wSize = new Dimension(300, 440);

	// Section captions
	Label lblA = new Label();
	Label lblS = new Label();
	Label lblH = new Label();
	Label lblT = new Label();

	// Row captions, each with its value label
	Label a1Label = new Label();
	Label a2Label = new Label();
	Label s1Label = new Label();
	Label s2Label = new Label();
	Label s3Label = new Label();
	Label h1Label = new Label();
	Label h2Label = new Label();
	Label h3Label = new Label();
	/**
	 * Value labels, created by row during init and filled by showValues.
	 */
	Label a1Val, a2Val, s1Val, s2Val, s3Val, h1Val, h2Val, h3Val;

	TrendCanvas trend;
	Button resetBtn = new Button();
	Button OKBtn = new Button("OK");

	Font comic11 = Font.font("Comic Sans MS", FontWeight.NORMAL, 11);
	Font comic13b = Font.font("Comic Sans MS", FontWeight.BOLD, 13);
	Cursor hand = Cursor.HAND;

	/**
	 * Set by setup and cleared by the hidden handler, so spreadCards runs once for each ended
	 * game.
	 */
	boolean gameOver;
	String endId;

	public DialogStat(MainPane m) {
		super(StageStyle.UTILITY);
		M = m;
		G = M.G;
		B = M.B;
		T = M.T;
		stage = this;

		// Any exception from init is printed, and the constructor still returns.
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void init() throws Exception {

		setTitle(T.get(2));
		Scene scene = new Scene(pane, wSize.width, wSize.height);
		scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());
		pane.setStyle("-fx-background-color: #008080");
		setScene(scene);
		setResizable(false);
		initModality(Modality.APPLICATION_MODAL);

		// Sections stack with 10 px between them: 14 + 70 + 10 gives 94, then 194 and 294, and the
		// last ends at 384, above the buttons at 400.
		Pane scorePane = section(lblA, 44, 14, 70);
		// Rows sit at y 25, 45 and 65 inside their section, with the caption at x 20 and its value
		// at x 150.
		a1Val = row(scorePane, a1Label, 45, 25);
		a2Val = row(scorePane, a2Label, 46, 45);

		Pane rowPane = section(lblS, 47, 94, 90);
		s1Val = row(rowPane, s1Label, 48, 25);
		s2Val = row(rowPane, s2Label, 49, 45);
		s3Val = row(rowPane, s3Label, 50, 65);

		Pane totalPane = section(lblH, 51, 194, 90);
		h1Val = row(totalPane, h1Label, 52, 25);
		h2Val = row(totalPane, h2Label, 53, 45);
		h3Val = row(totalPane, h3Label, 54, 65);

		Pane trendPane = section(lblT, 55, 294, 90);
		// The canvas takes this dialog and is redrawn by showValues.
		trend = new TrendCanvas(this);
		trend.relocate(37, 28);
		trendPane.getChildren().add(trend);

		resetBtn.setText(T.get(56));
		resetBtn.setPrefWidth(80);
		resetBtn.relocate(60, 400);
		resetBtn.setCursor(hand);
		resetBtn.setFont(comic11);
		resetBtn.setId("RESET");
		resetBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		pane.getChildren().add(resetBtn);

		OKBtn.setPrefWidth(50);
		OKBtn.relocate(180, 400);
		OKBtn.setCursor(hand);
		OKBtn.setFont(comic11);
		OKBtn.setId("OK");
		OKBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		pane.getChildren().add(OKBtn);

		// However the dialog closes, a game that is over gathers its cards for the next one.
		setOnHidden(e -> {
			// The flag is cleared first, so a later hide of the same dialog does not spread the
			// cards again.
			if (gameOver) {
				gameOver = false;
				M.quitBtn.setVisible(false);
				B.spreadCards();
			}
		});
	}

	// A section pane with its caption
	private Pane section(Label caption, int text, int y, int height) {
		Pane p = new Pane();
		// A width of 272 at x 14 leaves a 14 px margin on each side of the 300 px window.
		p.setPrefSize(272, height);
		p.relocate(14, y);
		p.getStyleClass().add("setupPane");
		caption.setText(T.get(text));
		caption.relocate(8, 3);
		caption.setFont(comic13b);
		p.getChildren().add(caption);
		pane.getChildren().add(p);
		return p;
	}

	// A caption row in a section; returns the label that shows its value
	private Label row(Pane p, Label caption, int text, int y) {
		caption.setText(T.get(text));
		caption.relocate(20, y);
		caption.setFont(comic11);
		Label value = new Label();
		value.relocate(150, y);
		value.setFont(comic11);
		p.getChildren().addAll(caption, value);
		return value;
	}

	// Setup dialog position and values; id is "S" after a win, "F" after a loss
	public void setup(boolean gameOver, String id) {
		setX(M.stage.getX() + 460);
		setY(M.stage.getY() + 160);
		this.gameOver = gameOver;
		endId = id;
		showValues();
	}

	public void showValues() {
		a1Val.setText(Integer.toString(G.lastScore));
		String high = Integer.toString(G.highScore);
		// endId is compared only when gameOver is true, so a call with gameOver true needs a
		// non-null id. The marker from T.get(57) is added only after a win that set newHigh.
		if (gameOver && endId.equals("S") && G.newHigh)
			high += T.get(57);
		a2Val.setText(high);
		s1Val.setText(Integer.toString(G.winStreak));
		s2Val.setText(Integer.toString(G.lossStreak));
		s3Val.setText(Integer.toString(G.currStreak));
		h1Val.setText(Integer.toString(G.wins));
		h2Val.setText(Integer.toString(G.losses));
		int games = G.wins + G.losses;
		// Integer division truncates: 2 wins and 1 loss give 200 / 3 = 66%. With no games the
		// percentage is 0 rather than a division by zero.
		h3Val.setText(String.format("%d%%", games == 0 ? 0 : G.wins * 100 / games));
		trend.drawGraph();
	}

	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {
		@Override
		public void handle(MouseEvent e) {
			Node source = (Node)e.getSource();
			String id = source.getId();
			// Only the two buttons set up in init register this filter, so id is "RESET" or "OK".
			switch(id) {

			case "RESET":
				Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
				alert.setContentText(T.get(68));
				alert.initOwner(stage);
				Optional<ButtonType> result = alert.showAndWait();
				// Only the OK button of the alert confirms, so Cancel or closing the alert leaves
				// every figure as it was.
				if (result.isPresent() && result.get() == ButtonType.OK) {
					G.lastScore = 0;
					G.highScore = 0;
					G.wins = 0;
					G.losses = 0;
					G.winStreak = 0;
					G.lossStreak = 0;
					G.currStreak = 0;
					G.wlTrend = "";
					// Clearing newHigh also removes the record marker at the next showValues.
					G.newHigh = false;
					// The labels and graph refresh while the dialog stays open.
					showValues();
				}
				break;

			case "OK":
				// Hiding fires the handler set in init, so an ended game still gets its cards
				// spread.
				stage.hide();
				break;
			}
		}
	};
}
