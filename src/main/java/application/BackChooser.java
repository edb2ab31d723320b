/*
 * Shows each .png in res/backs/, sorted by name, with the file name minus .png as its id; a pick
 * goes to B.changeBack, refreshes the settings dialog and closes the window.
 */
package application;

import java.io.File;
import java.util.Arrays;

import javafx.scene.control.Button;
import javafx.scene.image.Image;

// Lets the user pick one of the card backs in res/backs/.

public class BackChooser extends ImageChooser {

	Button cancelBtn;

	public BackChooser(DialogSettings d) {
		super(d, 36, 37);
		String[] backs = new File(M.cDir + "res/backs/").list((dir, name) -> name.endsWith(".png"));
		Arrays.sort(backs);
		for (String back : backs)
			addPicture(new Image("file:" + M.cDir + "res/backs/" + back), back.replace(".png", ""));
		cancelBtn = addButton(19);
	}

	void choose(String back) {
		B.changeBack(back);
		ds.getDeckInUse();
		hide();
	}
}
