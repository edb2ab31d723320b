package application;

import javafx.scene.control.Button;
import javafx.scene.text.Text;

// Lets the user pick a background among the thumbnails in M.bgList; it stays open until Close.

public class BgChooser extends ImageChooser {

	Text txt1;
	Button closeButton;

	public BgChooser(DialogSettings d) {
		super(d, 34, 38);
		txt1 = new Text(T.get(39));
		txt1.relocate(15, 28);
		txt1.setFont(comic11);
		pane.getChildren().add(txt1);
		for (int i=0; i<M.bgList.size(); i++)
			addPicture(M.bgList.get(i), Integer.toString(i));
		closeButton = addButton(40);
	}

	/**
	 * It never hides, so several backgrounds can be tried in turn until Close.
	 */
	void choose(String nr) {
		// The number goes through G.newbgnr and M.setBgImage, and the thumbnail is then taken from
		// G.bgnr.
		G.newbgnr = Integer.parseInt(nr);
		M.setBgImage();
		ds.bgImg.setImage(M.bgList.get(G.bgnr));
	}
}
