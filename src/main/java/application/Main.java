package application;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.stage.Stage;

public class Main extends Application {

	@Override
	public void start(Stage stage) {
		// The first command-line argument, or "", goes to MainPane, which looks for "TEST".
		String arg = getParameters().getRaw().isEmpty() ? "" : getParameters().getRaw().get(0);
		MainPane mainPane = new MainPane(arg, stage);
		// The window opens at MainPane's pSize.
		stage.setScene(new Scene(mainPane, mainPane.pSize.width, mainPane.pSize.height));
		stage.show();
	}

	public static void main(String[] args) {
		launch(args);
	}
}
