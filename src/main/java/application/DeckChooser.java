package application;

import java.io.File;
import java.util.Arrays;

import javafx.scene.control.Button;
import javafx.scene.image.Image;

// Lets the user pick one of the card decks in res/ (folders deck_NN).

public class DeckChooser extends ImageChooser {

	Button cancelBtn;

	public DeckChooser(DialogSettings d) {
		super(d, 33, 35);
		// Only names of deck_ and exactly two digits count, and sorting puts them in number order.
		String[] decks = new File(M.cDir + "res/").list((dir, name) -> name.matches("deck_[0-9]{2}"));
		Arrays.sort(decks);
		// Each deck is shown by its queen of spades, the card the settings dialog shows.
		for (String deck : decks)
			addPicture(new Image("file:" + M.cDir + "res/" + deck + "/S12.png"), deck);
		cancelBtn = addButton(19);
	}

	void choose(String deck) {
		B.changeDeck(deck);
		ds.getDeckInUse();
		hide();
	}
}
