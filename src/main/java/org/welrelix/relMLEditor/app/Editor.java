/*
 * Launches the JavaFX editor window. start loads editor.fxml from the same classpath package as
 * this class and shows it in a 960 by 540 scene titled RelML Editor.
 */
package org.welrelix.relMLEditor.app;

import java.io.IOException;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

public class Editor extends Application {
    @Override
    public void start(Stage primaryStage) throws IOException {
        FXMLLoader loader = new FXMLLoader(getClass().getResource("editor.fxml"));
        Parent root = loader.load();
        Scene scene = new Scene(root, 960, 540);

        primaryStage.setTitle("RelML Editor");
        primaryStage.setScene(scene);
        primaryStage.show();
    }

    public static void main(String[] args) {
        launch(args);
    }
}
