package application;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javafx.scene.Scene;
import javafx.scene.control.TextArea;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Stage;

// Shows the help text of the chosen language, read from a text file in M.hlib.

public class HelpWindow extends Stage {

	MainPane M;
	Texts T;
	TextArea text = new TextArea();

	public HelpWindow(MainPane m) {
		M = m;
		T = M.T;
		text.setEditable(false);
		text.setWrapText(true);
		text.setFont(Font.font("Trebuchet MS", FontWeight.NORMAL, 13));
		setScene(new Scene(text, 520, 480));
	}

	// Only 0 is English, as in Texts.setLang; every other value is Swedish.
	public void setup(int lang) {
		// The title is set on every setup so that it follows a change of language.
		setTitle(T.get(43));
		setX(M.stage.getX() + 350);
		setY(M.stage.getY() + 150);
		// M.hlib is joined as plain text, so it must end with a path separator.
		Path file = Path.of(M.hlib + (lang == 0 ? "help_en.txt" : "help_sv.txt"));
		try {
			text.setText(Files.readString(file, StandardCharsets.UTF_8));
		} catch (IOException e) {
			text.setText("Cannot read " + file);
		}
	}
}
