package org.welrelix.cellMLonGPU.app;

import java.io.IOException;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

/**
 * The main window (WelreLixController). Quit and closing the window end the program: the
 * controller's worker thread and hidden CellGraph windows would keep it running.
 */
public class WelreLix extends Application {
    private WelreLixController controller;

    @Override
    public void start(Stage primaryStage) throws IOException {
        FXMLLoader loader = new FXMLLoader(getClass().getResource("WelreLix.fxml"));
        Parent root = loader.load();
        controller = loader.getController();
        Scene scene = new Scene(root, 960, 640);

        primaryStage.setTitle("WelreLix");
        primaryStage.setScene(scene);
        primaryStage.setOnCloseRequest(controller::handleWindowCloseRequestEvent);
        primaryStage.show();
    }

    @Override
    public void stop() {
        controller.handleWindowCloseRequestEvent(null);
        System.exit(0);
    }

    public static void main(String[] args) {
        launch(args);
    }
}
