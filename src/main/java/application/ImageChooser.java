package application;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

// The window the deck, back and background choosers share: a header over a row of pictures to
// click, and a button that closes it. The window takes the size of what it holds.

public abstract class ImageChooser extends Stage {

	DialogSettings ds;
	MainPane M;
	Game G;
	BoardPane B;
	Texts T;
	Pane pane = new Pane();
	Text header;
	int picX = 15;

	Font comic11 = Font.font("Comic Sans MS", FontWeight.NORMAL, 11);
	Font comic13b = Font.font("Comic Sans MS", FontWeight.BOLD, 13);
	Cursor hand = Cursor.HAND;

	public ImageChooser(DialogSettings d, int title, int head) {
		super(StageStyle.UTILITY);
		ds = d;
		M = ds.M;
		G = ds.G;
		B = ds.B;
		T = ds.T;

		setTitle(T.get(title));
		// The scene has no set size, so it fits the pane. The padding (top 0, right 15, bottom 15,
		// left 0) leaves a margin right of the last picture and under the button.
		Scene scene = new Scene(pane);
		scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());
		pane.setStyle("-fx-background-color: #008080");
		pane.setPadding(new Insets(0, 15, 15, 0));
		setScene(scene);
		setResizable(false);
		initModality(Modality.APPLICATION_MODAL);

		header = new Text(T.get(head));
		header.relocate(15, 8);
		header.setFont(comic13b);
		pane.getChildren().add(header);
	}

	// Adds a picture to the row; a click on it calls choose with its id
	void addPicture(Image img, String id) {
		ImageView pic = new ImageView(img);
		pic.setPreserveRatio(true);
		pic.setFitHeight(82);
		pic.relocate(picX, 50);
		pic.setCursor(hand);
		pic.setId(id);
		pic.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		pane.getChildren().add(pic);
		// The next picture starts 10 px after this one's scaled width: a 120x164 image shown 82
		// high is 60 wide, so the next one starts at 15+60+10=85.
		picX += pic.getLayoutBounds().getWidth() + 10;
	}

	// The button under the pictures, which closes the window
	Button addButton(int text) {
		Button btn = new Button(T.get(text));
		btn.relocate(15, 147);
		btn.setCursor(hand);
		btn.setFont(comic11);
		// The handler tells this button from the pictures by the id CLOSE, so no picture may carry
		// that id.
		btn.setId("CLOSE");
		btn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		pane.getChildren().add(btn);
		return btn;
	}

	// The window is placed by the settings dialog each time it is shown.
	public void setup() {
		// It opens 40 px right of and below the settings dialog, wherever that dialog stands now.
		setX(ds.getX() + 40);
		setY(ds.getY() + 40);
	}

	abstract void choose(String id);

	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {
		@Override
		public void handle(MouseEvent e) {
			String id = ((Node)e.getSource()).getId();
			// Close hides without calling choose, so cancelling changes nothing.
			if (id.equals("CLOSE"))
				hide();
			else
				choose(id);
		}
	};
}
