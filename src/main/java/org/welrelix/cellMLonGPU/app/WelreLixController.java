/*
 * JavaFX controller for the compiler window; it drives the combo boxes, output directory field,
 * generation table and log console declared in FXML. Opening an input file builds a
 * CompilerSubTask from the chosen code language and input type, queues it on a single-thread
 * executor and adds it to the table. The table shows each task's title and progress, and a double
 * click on a row calls showProgress. initialize redirects System.out and System.err into the log
 * console, sets the defaults and starts a GarudaClient, whose file callback is moved onto the
 * JavaFX thread, and the window close handler stops that client. Output goes to a temporary
 * directory until the user picks a destination.
 */
package org.welrelix.cellMLonGPU.app;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.ProgressBarTableCell;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.MouseEvent;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;
import javafx.stage.WindowEvent;

import jp.garsaza.garuda.platform.commons.Gadget;

import org.welrelix.cellMLonGPU.garuda.GarudaClient;
import org.welrelix.relMLEditor.app.EditorController;
import org.welrelix.relMLEditor.app.ParameterStudyController;

public final class WelreLixController implements Initializable {

    /**
     * Flags handed to CompilerSubTask as the code language; getCodeLanguage maps the combo box
     * text to one of them.
     */
    private static final String GENERATOR_CUDA = "cuda";
    private static final String GENERATOR_JAVA = "-J";
    private static final String GENERATOR_C = "-C";

    @FXML
    private TextArea LogConsole;

    @FXML
    private ComboBox<String> CodeLang;
    @FXML
    private ComboBox<String> InputFileType;
    @FXML
    private TextField OutputDirectoryField;
    @FXML
    private Button ExecButton;

    @FXML
    private TableView<CompilerSubTask> generationTable;
    @FXML
    private TableColumn<CompilerSubTask, String> generatedFiles;
    @FXML
    private TableColumn<CompilerSubTask, Double> progressBars;

    @FXML
    private TabPane mainTab;

    @FXML
    private Menu gadgetMenu;

    /**
     * Output directory for new subtasks: null until saveFile sets one or the first openFile
     * creates a temporary directory.
     */
    private File destination;

    /**
     * A single worker thread, so queued subtasks run one at a time in the order they were
     * submitted.
     */
    Executor executor = Executors.newSingleThreadExecutor();

    @FXML
    private EditorController relMLEditorController;
    @FXML
    private ParameterStudyController parameterStudyController;

    public void appendLogText(String message) {
        LogConsole.appendText(message);
    }

    private String getCodeLanguage() {
        if ("Java".equals(CodeLang.getValue()))
            return GENERATOR_JAVA;
        if ("C".equals(CodeLang.getValue()))
            return GENERATOR_C;
        if ("Cuda".equals(CodeLang.getValue()))
            return GENERATOR_CUDA;

        // Any other selection yields null, which is passed unchanged to CompilerSubTask.
        return null;
    }

    @FXML
    public void openFile(ActionEvent event) throws IOException {
        FileChooser fc = new FileChooser();
        fc.setTitle("Open File...");
        fc.setInitialDirectory(new File(System.getProperty("user.dir")));

        // Any input type that is a prefix of "RelML", such as "RelML" itself, selects the .relml
        // filter; anything else selects .recml.
        if ("RelML".startsWith(InputFileType.getValue()))
            fc.getExtensionFilters().add(new FileChooser.ExtensionFilter("RelML File", "*.relml"));
        else
            fc.getExtensionFilters().add(new FileChooser.ExtensionFilter("RecML File", "*.recml"));

        File importFile = fc.showOpenDialog(null);
        if (importFile != null)
            openFile(importFile);
    }

    public void openFile(File file) throws IOException {
        openFile(file, InputFileType.getValue());
    }

    // The editor tabs hand on a RelML, which is compiled as RelML whatever input type is shown.
    public void openFile(File file, String inputFileType) throws IOException {
        if (file != null) {
            try {
                // The temporary directory is created once and reused by later subtasks until
                // saveFile replaces it.
                if (destination == null)
                    destination = Files.createTempDirectory("WelreLix").toFile();

                File outputFile = new File(destination, outputFileName(file.getName(), getCodeLanguage()));

                CompilerSubTask subTask = new CompilerSubTask(
                        getCodeLanguage(), // Code language (C, Java or Cuda)
                        inputFileType, // Input file type (RelML or RecML)
                        file.getPath(), // Path to an input file
                        outputFile.getParent(), // Path to an output file
                        outputFile.getName() // Name of an output file
                );

                // The subtask is queued before it is added to the table, so it may already be
                // running when its row appears.
                executor.execute(subTask);
                generationTable.getItems().add(subTask);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The program's name: the input's name up to its first "." with the language's extension, for
     * example "fhn.relml" gives "fhn.c" in C and "fhn.java" in Java (a class named fhn).
     */
    static String outputFileName(String inputFileName, String codeLanguage) {
        return inputFileName.split("\\.")[0] + (GENERATOR_JAVA.equals(codeLanguage) ? ".java" : ".c");
    }

    @FXML
    public void saveFile(ActionEvent event) {
        DirectoryChooser dc = new DirectoryChooser();
        dc.setTitle("Change the destination...");
        dc.setInitialDirectory(new File(System.getProperty("user.dir")));

        // A cancelled chooser returns null, which saveFile(File) ignores, so the current
        // destination is kept.
        saveFile(dc.showDialog(null));
    }

    private void saveFile(File file) {
        if (file != null) {
            destination = file;
            OutputDirectoryField.setText(file.getAbsolutePath());
        }
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        relMLEditorController.setParentController(this);
        parameterStudyController.setParentController(this);

        // Redirect standard output and error into the log console; the text is appended on the
        // JavaFX application thread, whichever thread printed it
        PrintStream out = new PrintStream(new ByteArrayOutputStream() {

            @Override
            public synchronized void flush() {
                final String text = toString();
                reset();
                Platform.runLater(new Runnable() {

                    @Override
                    public void run() {
                        LogConsole.appendText(text);
                    }
                });
            }
        }, true);

        System.setErr(out);
        System.setOut(out);

        SimpleDateFormat nowf = new SimpleDateFormat("'built: ' yyyy.MM.dd 'at' HH:mm:ss z '\n'");
        LogConsole.appendText(nowf.format(new Date()));

        CodeLang.setValue("C");
        InputFileType.setValue("RelML");

        // garudaClient is declared below with a null initializer, but field initializers run when
        // the controller is constructed, before initialize, so this assignment stands.
        garudaClient = new GarudaClient(this);
        garudaClient.start();

        generatedFiles.setCellValueFactory(new PropertyValueFactory<CompilerSubTask, String>("title"));
        progressBars.setCellValueFactory(new PropertyValueFactory<CompilerSubTask, Double>("progress"));
        progressBars.setCellFactory(ProgressBarTableCell.<CompilerSubTask>forTableColumn());

        generationTable.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // A double click acts only when a row is selected, and then calls showProgress on
                // that row's task.
                if (event.getClickCount() == 2 && generationTable.getSelectionModel().getSelectedIndex() != -1) {
                    generationTable.getItems().get(generationTable.getSelectionModel().getSelectedIndex()).showProgress();
                }
            }
        });
    }
    private GarudaClient garudaClient = null;

    /**
     * Relies on initialize having already created garudaClient.
     */
    public void handleWindowCloseRequestEvent(WindowEvent windowEvent) {
        this.garudaClient.stop();
    }

    public void onConnectionEstablished() {
        garudaClient.requestForGadgets("CSV", "csv");
    }

    public void onConnectionTerminated() {
    }

    public void onReceivedFile(final File file, final Gadget fromGadget) {
        // runLater moves the load onto the JavaFX application thread, where scene-graph changes
        // must be made.
        Platform.runLater(new Runnable() {

            @Override
            public void run() {
                relMLEditorController.loadCellML(file);
            }
        });
    }

    public void onReceivedStream(InputStream stream, Gadget fromGadget) {
        // The stream is kept in a temporary file and loaded as a received file is.
        try {
            File file = File.createTempFile("WelreLix", ".cellml");
            Files.copy(stream, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            onReceivedFile(file, fromGadget);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void onReceivedCompatibleGadgets(final List<Gadget> compatibleGadgets) {
        Platform.runLater(new Runnable() {

            @Override
            public void run() {

                gadgetMenu.getItems().clear();
                for (final Gadget gadget : compatibleGadgets) {

                    System.out.println(compatibleGadgets.toString());
                    MenuItem item = new MenuItem(gadget.getName());

                    // Each menu item's action sends the CSV of the task selected in the table to the
                    // gadget captured in its own loop iteration.
                    item.setOnAction(new EventHandler<ActionEvent>() {

                        @Override
                        public void handle(ActionEvent actionEvent) {
                            CompilerSubTask task = generationTable.getSelectionModel().getSelectedItem();
                            if (task != null)
                                garudaClient.send(new File(task.getOutputDirectory(), task.getOuputFileName().replaceFirst("\\.[^.]*$", ".csv")), gadget);
                        }
                    });
                    gadgetMenu.getItems().add(item);
                }
            }
        });
    }

    /**
     * Exit program.
     *
     * @param event
     */
    @FXML
    public void quit(final ActionEvent event) {
        Platform.exit();
    }

    /**
     * Reset the current data.
     */
    private void reset() {
        generationTable.getItems().clear();
        destination = null;
        OutputDirectoryField.clear();
    }

    @FXML
    public void reset(final ActionEvent event) {
        reset();
    }

    private void update() {
    }

    public void changeTab(int index) {
        // Selects the tab at the given zero-based index in mainTab.
        mainTab.getSelectionModel().select(index);
    }
}
