/*
 * Swing main window where the user picks a configuration file, a Structured RecML file whose
 * variable list drives the graph setup, and a .exe or .class program whose CSV output is plotted.
 * The chosen names and the GraphPanel live in the shared configuration field. setPreProgFileName,
 * setExeFileName and setGraphPanel keep the GRAPHS, EXEC and PLOT buttons in step with that field.
 * EXEC runs the program on a ThreadRunner thread, which streams the program's output into the
 * message area. PLOT may start such a run, then schedules a GraphDataReader every second; the
 * reader feeds CSV rows to every GraphPlotter and stops through taskEnd on end, an error or a
 * timeout.
 */
package org.welrelix.cellMLGraph.app;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.welrelix.cellMLGraph.data.Configuration;
import org.welrelix.cellMLGraph.data.Graph;
import org.welrelix.cellMLGraph.data.GraphPanel;
import org.welrelix.cellMLGraph.dialog.ConfigDialog;
import org.welrelix.cellMLGraph.dialog.GraphsDialog;
import org.welrelix.cellMLGraph.dialog.ProgramDialog;
import org.welrelix.cellMLGraph.xml.StructuredRecML;
import org.xml.sax.SAXException;

public class CellGraphGUI extends JFrame{
	private static final int dialogWidth = 650;		//メイン画面の幅
	private static final int dialogHeight = 550;	//メイン画面の高さ
	private JButton configButton;					//ConfigDialog用ボタン
	private JButton progButton;						//ProgramDialog用ボタン
	private JButton graphsButton;					//GraphsDialog用ボタン
	private JButton execButton;						//実行ボタン
	private JButton plotButton;						//グラフ表示ボタン
	private JButton endButton;						//終了ボタン
	private JTextArea msgTextArea;					//メッセージ表示用
	private JScrollPane msgSP;
	private JPanel centerPanel;						//グラフ／メッセージ表示パネル
	private ConfigDialog configDialog;				//ConfigDialog
	private ProgramDialog programDialog;			//ProgramDialog
	private GraphsDialog graphsDialog;				//GraphsDialog
	/**
	 * Holds the current pre-program file name, executable name and GraphPanel; saveConfiguration
	 * writes this object and the dialogs are seeded from it.
	 */
	private Configuration configuration = new Configuration();				//各種設定情報
	/**
	 * Set by setExeFileName to the executable path with its last extension replaced by .csv, or
	 * null when no runnable program was found; plot refuses to start while it is null.
	 */
	private String dataFileName;					//プログラム実行データファイル名
	private String configFileName;					//構成ファイル名
	/**
	 * Null when no Structured RecML file is set or it failed to parse; GraphDataReader sizes each
	 * data row array by this list's size.
	 */
	private List<String> variableList;				//vxファイル中の変数リスト
	private List<GraphPlotter> graphPlotterList;	//GraphPlotterのリスト
	/**
	 * Non-null only while a GraphDataReader is scheduled; ThreadRunner checks it to decide whether
	 * to re-enable EXEC, and taskEnd cancels it and resets it to null.
	 */
	private Timer timer;							//プログラム実行データファイル読込タイマー
	
	//クラスのエントリーポイント
	public static void main(String[] args){
		CellGraphGUI cg = new CellGraphGUI(args);
		cg.setVisible(true);
	}

	//コンストラクタ
	//Parameters:
	//args ・・・ エントリーポイントのコマンドライン引数
	public CellGraphGUI(String[] args){
		super("CellGraph");
		//メイン画面についての設定
		setResizable(true);									//サイズ可変
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);	//終了時VMを終了させる
		setLayout(new BorderLayout());									//レイアウトマネージャ
		//コンポーネントの作成
		//CONFIGボタン
		configButton = new JButton("CONFIG...");
		configButton.addActionListener(new ActionListener(){					//ボタンクリックで設定画面を表示する
			@Override
			public void actionPerformed(ActionEvent e){
				showConfigDialog();
			}
		});
		//PROGRAMボタン
		progButton = new JButton("PROGRAM...");
		progButton.addActionListener(new ActionListener(){						//ボタンクリックでプログラム設定画面を表示する
			@Override
			public void actionPerformed(ActionEvent e){
				showProgramDialog();
			}
		});
		//GRAPHSボタン
		graphsButton = new JButton("GRAPHS...");
		graphsButton.setEnabled(false);					//初期状態は無効
		graphsButton.addActionListener(new ActionListener(){					//ボタンクリックでグラフ構成表示画面を表示する
			@Override
			public void actionPerformed(ActionEvent e){
				showGraphsDialog();
			}
		});
		//メッセージ表示エリア
		msgTextArea = new JTextArea("");
		msgTextArea.setEditable(false);					//編集不可
		//実行ボタン
		execButton = new JButton("EXEC");
		execButton.setEnabled(false);					//初期状態は無効
		execButton.addActionListener(new ActionListener(){						//ボタンクリックでプログラム実行する
			@Override
			public void actionPerformed(ActionEvent e){
				exec();
			}
		});
		//描画ボタン
		plotButton = new JButton("PLOT");
		plotButton.setEnabled(false);					//初期状態は無効
		plotButton.addActionListener(new ActionListener(){						//ボタンクリックでグラフ表示
			@Override
			public void actionPerformed(ActionEvent e){
				plot();
			}
		});
		//終了ボタン
		endButton = new JButton("CLOSE");
		endButton.addActionListener(new ActionListener(){						//ボタンクリックで画面終了
			@Override
			public void actionPerformed(ActionEvent e){
				// Stops CSV polling before the window goes away, so no timer task keeps running
				// against the disposed frame.
				taskEnd();
				dispose();
			}
		});
		//終了時：メイン画面を閉じるのみVMは終了させない
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setIconImage(new ImageIcon("./icons/WelreLixIcon.png").getImage());
		//ボタンの配置
		//CONFIG PROGRAM GRAPHSは画面上部に配置
		JPanel buttonPanel0 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttonPanel0.add(configButton);
		buttonPanel0.add(progButton);
		buttonPanel0.add(graphsButton);
		//メッセージ表示エリア
		msgSP = new JScrollPane(msgTextArea);
		msgSP.setBorder(new TitledBorder(new EtchedBorder(),"Messages"));
		//グラフ／メッセージ表示のための中央パネルの作成
		//最初のgraphPanel地点は空パネルとしておく
		centerPanel = new JPanel();
		centerPanel.setPreferredSize(new Dimension(dialogWidth, dialogHeight));
		centerPanel.setLayout(new GridLayout(1, 1));
		//EXEC PLOT CLOSEは画面下部に配置
		JPanel buttonPanel1 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel1.add(execButton);
		buttonPanel1.add(plotButton);
		buttonPanel1.add(endButton);
		//コンポーネントをメインウィンドウに配置
		add(buttonPanel0, BorderLayout.NORTH);
		add(centerPanel, BorderLayout.CENTER);
		add(buttonPanel1, BorderLayout.SOUTH);
		pack();
		//画面表示位置を中央へ
		setLocationRelativeTo(null);
		//エントリーポイントのコマンドライン引数の解析
		for (int i = 0; i < args.length; i++){
			//debug 
			showMessage("args[" + i + "]: " + args[i]);
			//オプション引数
			if (args[i].equals("-preProgFile")){
				//vxファイル名の設定
				if (args.length > i + 1){
					// Takes the next argument as the file name; a trailing -preProgFile with no
					// value after it is ignored.
					i++;
					setPreProgFileName(args[i]);
					//debug 
					showMessage("args[" + i + "]: " + args[i]);
				}
			}
			// Checked with the current i even right after a value was consumed; for -preProgFile
			// a.xml -exec b.exe, index 1 fails this test and -exec is found on the next pass at
			// index 2.
			if (args[i].equals("-exec")){
				//プログラムファイル名の設定
				if (args.length > i + 1){
					i++;
					setExeFileName(args[i]);
					//debug 
					showMessage("args[" + i + "]: " + args[i]);
				}
			}
		}
	}

	//ConfigDialog表示処理
	private void showConfigDialog(){
		ConfigDialog.operationMode opMode;
		if (configDialog == null){
			//ConfigDialogはインスタンスを再利用する
			configDialog = new ConfigDialog(this);							//自身をparentWindowにする
		}
		// May be null before any open or save has happened.
		configDialog.setConfigFile(configFileName);	//OPEN、SAVE用初期構成ファイル
		opMode = configDialog.showDialog();									//ConfigDialogを表示する
		//openは構成ファイルの読み込みが実施されている
		if (opMode == ConfigDialog.operationMode.OPEN_OPERATION){
			//構成ファイルの設定
			configFileName = configDialog.getConfigFile();
			// configFileName already points to the new file here even if loading fails; JAXB,
			// schema and I/O errors are only shown in an error dialog.
			try{
				openConfiguration();
			}catch (Exception e){
				JOptionPane.showMessageDialog(this, e.getMessage(), "エラー", JOptionPane.ERROR_MESSAGE);
			}
		}
		if (opMode == ConfigDialog.operationMode.SAVE_OPERATION){
			//構成ファイルの設定
			configFileName = configDialog.getConfigFile();
			try{
				saveConfiguration();
			}catch (Exception e){
				JOptionPane.showMessageDialog(this, e.getMessage(), "エラー", JOptionPane.ERROR_MESSAGE);
			}
		}
	}					

	//ProgramDialog表示処理
	private void showProgramDialog(){
		if (programDialog == null){
			//ProgramDialogはインスタンスを再利用する
			programDialog = new ProgramDialog(this);						//自身をparentWindowにする
		}
		programDialog.setPreProgFile(configuration.getPreProgFileName());
		programDialog.setExeFile(configuration.getExeFileName());
		// Names are applied only when the dialog is confirmed; setPreProgFileName re-reads the
		// variable list and may reset the graphs.
		if (programDialog.showDialog()){
			//vxファイル確定され、読み込まれている
			setPreProgFileName(programDialog.getPreProgFile());
			//実行プログラム確定
			setExeFileName(programDialog.getExeFile());
		}
	}

	//GraphsDialog表示処理
	private void showGraphsDialog(){
		if (graphsDialog == null){
			//GraphsDialogはインスタンスを再利用する
			graphsDialog = new GraphsDialog(this);
		}
		graphsDialog.setVariableList(variableList);
		// The dialog edits a clone, so cancelling leaves the configured GraphPanel untouched; only
		// a confirmed dialog installs the edited copy through setGraphPanel, which rebuilds the
		// chart area.
		graphsDialog.setGraphPanel(configuration.getGraphPanel().clone());		//コピーを渡す
		if (graphsDialog.showDialog()){
			//Saveでコピーを設定する
			setGraphPanel(graphsDialog.getGraphPanel());
		}
	}		
	
	//構成ファイルの書き込み処理
	//メソッドから例外発生した場合は処理を原因駆動させる
	private void saveConfiguration() throws JAXBException, SAXException, IOException{
		//ルートエレメントクラスを指定してコンテキストオブジェクトを生成
		JAXBContext ctx = JAXBContext.newInstance(Configuration.class);
		//XMLスキーマ（構成ファイルの検証用）を生成
		//名前空間を指定してSchemaFactoryオブジェクトを取得
		SchemaFactory schemaFactory
		= SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
		//指定したファイルからSchemaオブジェクトを生成
		Schema schema = schemaFactory.newSchema(new File("configuration.xsd"));			//TODO:    path
		//マーシャリング用Marshallerオブジェクトを生成
		Marshaller marshaller = ctx.createMarshaller();
		//Marshallerにスキーマを定する
		marshaller.setSchema(schema);
		//Marshaller.JAXB_FORMATTED_OUTPUTプロパティを整形出力ならtrue、しないなら
		//falseにする（設定しないとfalse扱いされる）
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
		//構成ファイルへのストリームを生成
		FileOutputStream wr = new FileOutputStream(configFileName);
		// The stream truncates the target file as soon as it opens, so a marshal that fails schema
		// validation can leave the file incomplete.
		try{
			//XMLファイルに出力
			marshaller.marshal(configuration, wr);
		}finally{
			//Stream解放
			wr.close();
		}
	}

	//構成ファイルの読み込み処理
	//メソッドから例外発生した場合は処理を原因駆動させる
	private void openConfiguration() throws JAXBException, SAXException, IOException{
		//ルートエレメントクラスを指定してコンテキストオブジェクトを生成
		JAXBContext ctx = JAXBContext.newInstance(Configuration.class);
		//XMLスキーマ（構成ファイルの検証用）を生成
		SchemaFactory schemaFactory
		= SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
		// configuration.xsd is resolved against the process working directory, so starting the
		// program elsewhere makes both open and save throw.
		Schema schema = schemaFactory.newSchema(new File("configuration.xsd"));			//TODO:    path
		//アンマーシャリング用Unmarshallerクラスを生成
		Unmarshaller unmarshaller = ctx.createUnmarshaller();
		//Unmarshallerにスキーマを定する
		unmarshaller.setSchema(schema);
		//構成ファイル読込用ストリームの生成
		Configuration config = null;
		// Unmarshalling validates against the schema; if it fails, nothing in the current
		// configuration has been changed yet.
		FileInputStream in = new FileInputStream(configFileName);
		try{
			//ルート要素のオブジェクトを取得
			config = (Configuration) unmarshaller.unmarshal(in);
		}finally{
			//Stream解放
			in.close();
		}
		//vxファイルのロード
		setPreProgFileName(config.getPreProgFileName());
		//実行プログラムのロード
		setExeFileName(config.getExeFileName());
		// The result depends on whether setPreProgFileName just produced a variable list. If it
		// did, the stored graphs replace any fresh GraphPanel it installed. If not, the chart area
		// falls back to the message view.
		if (variableList != null){
			//GraphPanelをロード（取得できるはず）
			setGraphPanel(config.getGraphPanel());
		}else{
			//構成ファイルにはGraphPanel情報はない
			setGraphPanel(null);
		}
	}

	//vxファイルから変数リストの生成を行う、Graph設定を更新する
	//新たなパスの場合GraphPanelを初期化する
	//Parameters: preProgFileName ・・・ vxファイル名
	//vxファイルの構成が正常ではない場合はエラー扱いとする、
	//preProgFileNameがnullの場合はnullを渡す
	public void setPreProgFileName(String preProgFileName){
		//preProgFileNameがnullの場合と読み込みエラーの場合はグラフ情報がnull
		if (preProgFileName == null){
			variableList = null;
		}else{
			//変数リストの生成
			variableList = StructuredRecML.getVariableList(preProgFileName);
			//構成が正常でないことを通知する
			if (variableList == null) JOptionPane.showMessageDialog(this, "Structured RecML File が正しくありません: " + preProgFileName, "エラー", JOptionPane.ERROR_MESSAGE);
		}
		// On success, a name different from the stored one starts an empty GraphPanel, while the
		// same name keeps the existing graphs; the comparison runs before the new name is stored.
		if (variableList != null){
			//新たな構成の場合graphPanelを再設定する
			if (!preProgFileName.equals(configuration.getPreProgFileName())){
				setGraphPanel(new GraphPanel());
			}
			//vxファイルのロード
			configuration.setPreProgFileName(preProgFileName);
			//GRAPHSボタン有効
			graphsButton.setEnabled(true);
		}else{
			//graph情報null
			setGraphPanel(null);
			// Clearing the stored name also means a later call with the same file counts as new
			// and gets an empty GraphPanel.
			configuration.setPreProgFileName(null);
			//GRAPHSボタン無効
			graphsButton.setEnabled(false);
		}
	}

	//実行プログラムファイルの設定
	//実行データファイル名の設定をする
	//EXEボタンの設定
	//プログラムファイルがnullの場合またはデータファイルが読み込めない場合はnull
	public void setExeFileName(String exeFileName){
		configuration.setExeFileName(exeFileName);					//常に登録される
		// The data file is the path with its last extension removed plus .csv. The regex strips
		// only a dot segment after the last slash or backslash: C:\run\model.exe gives
		// C:\run\model.csv, and ./dir.v1/prog gives ./dir.v1/prog.csv. The second test checks
		// whether the path without its extension is executable.
		if (exeFileName != null && new File(exeFileName).canExecute()){
			//実行プログラムが読み込めた場合に実行データファイル名を設定する
			//基底名が同じプログラムファイルの結果ファイルを対象プログラムの結果ファイルとする
			dataFileName = exeFileName.replaceFirst("\\.[^.\\\\/]*$", "") + ".csv";
			//EXECボタンの設定
			execButton.setEnabled(true);
		}else if(exeFileName != null && new File(exeFileName.replaceFirst("\\.[^.\\\\/]*$", "")).canExecute()){
			//基底名が同じjavaプログラムの結果ファイルを対象プログラムの結果ファイルとする
			dataFileName = exeFileName.replaceFirst("\\.[^.\\\\/]*$", "") + ".csv";
			//EXECボタンの設定
			execButton.setEnabled(true);
		}else{
			//exeFileNameがnullまたは存在しないファイルの場合
			dataFileName = null;
			//EXECボタンの設定
			execButton.setEnabled(false);
			//PLOTボタンの設定
			plotButton.setEnabled(false);
		}
	}

	//グラフ構成情報の設定
	//GRAPHSボタンの設定、GraphPlotterの再設定を行う、画面を再構築する
	//正常な構成以外での設定（初期化を含む）はnullを渡す
	private void setGraphPanel(GraphPanel graphPanel){
		//設定コピー
		configuration.setGraphPanel(graphPanel);
		//画面再構築
		createGraphsPanel();
		//PLOTボタンの設定
		if (graphPanel != null && graphPanel.getGraphList().size() > 0){
			//PLOTボタン有効
			plotButton.setEnabled(true);
		}else{
			//PLOTボタン無効
			plotButton.setEnabled(false);
		}
	}

	//グラフ／メッセージ表示のための中央パネルの作成
	private void createGraphsPanel(){
		//古いパネルは（一括）削除する
		remove(centerPanel);
		// A new panel replaces the old one instead of being cleared; any message view inside the
		// old panel goes with it, and showMessage re-adds it on demand.
		centerPanel = new JPanel();
		//構成があるばあいはグラフ画面
		if (configuration.getGraphPanel() != null){
			//グラフ配置用レイアウトマネージャの設定
			//列数を指定：0を指定されたら1列にする
			centerPanel.setLayout(new GridLayout(0, configuration.getGraphPanel().getPanelCols() == 0 ? 1 : configuration.getGraphPanel().getPanelCols()));
			//GraphPlotterの作成（centerPanelにカラにしたグラフを配置する）
			graphPlotterList = new ArrayList<GraphPlotter>();
			// One GraphPlotter per Graph, in list order; createPanel must run here because
			// clearData, addData and paint use the series it creates.
			for (Graph g : configuration.getGraphPanel().getGraphList()){
				GraphPlotter gp = new GraphPlotter(g);
				graphPlotterList.add(gp);
				centerPanel.add(gp.createPanel());
			}
		}else{
			//構成がない場合はメッセージ画面
			//メッセージ画面はgraphPlotterListをnullのままにしておく
			centerPanel.setLayout(new GridLayout(1, 1));
			//graphPlotterListをnullにする
			graphPlotterList = null;
		}
		// After components are swapped on a shown frame, validate and repaint are needed for the
		// new layout to appear.
		add(centerPanel, BorderLayout.CENTER);
		validate();
		repaint();
	}
	
	//プログラム実行スレッドの起動
	private void exec(){
		// The command is built from the file extension. A .exe runs directly with its own folder
		// as the working directory. A .class runs cmd.exe /C exec_java.bat with the class name and
		// folder, in the current working directory; C:\m\Model.class gives [cmd.exe, /C,
		// exec_java.bat, Model, C:\m]. Any other extension leaves the list empty.
		List<String> commandList = new ArrayList<String>();
		File file = new File(configuration.getExeFileName());
		ProcessBuilder pb = new ProcessBuilder();
		if (configuration.getExeFileName().endsWith(".exe")){
			//exe
			commandList.add(configuration.getExeFileName());
			pb.directory(file.getParentFile());
		}
		if (configuration.getExeFileName().endsWith(".class")){
			//java
			String name = file.getName();
			commandList.add("cmd.exe");
			commandList.add("/C");
			commandList.add("exec_java.bat");
			commandList.add(name.substring(0, name.lastIndexOf(".")));
			commandList.add(file.getParent());
		}
		//コードペインの内容をクリア
		clearMessage();
		pb.command(commandList);
		// A separate thread keeps the Swing event thread free while the child's output is read;
		// execButton is passed so the thread can disable and re-enable it.
		ThreadRunner threadRunner = new ThreadRunner(pb, execButton);
		threadRunner.start();
	}
	
	//グラフ表示開始処理
	private void plot(){
		//実行プログラムがない場合は実行データファイルもないので描画しない
		if (dataFileName == null){
			showErrorMessage("実行プログラムが設定されていません");
			return;
		}
		//全ボタンを無効にする＜ロード中＞
		setAllEnabled(false);
		// If EXEC is disabled, for instance while an earlier run is still going, no run is started
		// and the CSV is simply polled.
		if (execButton.isEnabled()){
			//EXECボタンが有効ってことは実行データのファイルが存在しない(false)、または実行プログラムのタイムスタンプが新しい(true)ってこと
			File dataFile = new File(dataFileName);
			//実行プログラムのタイムスタンプ
			File progFile = new File(configuration.getExeFileName());
			// A readable CSV at least as new as the executable is plotted as it is. With program
			// mtime 100 and CSV mtime 200 nothing runs; with program mtime 300, exec() first runs
			// the program again.
			if (dataFile.canRead() && progFile.lastModified() <= dataFile.lastModified()){
				//実行プログラムのタイムスタンプが古い場合、古いデータによるグラフ表示の可能性がある
				//メッセージペインをクリアして終了する
				clearMessage();
				//EXEC無効
				execButton.setEnabled(false);
			}else{
				//実行開始する、threadの終了後プロット
				exec();
			}
		}
		//GraphPlotterのクリア
		for (GraphPlotter gp : graphPlotterList){
			// Series are emptied because each new GraphDataReader reads the CSV again from its
			// header line.
			gp.clearData();
		}
		//ライン数の取得、指定時間後、指定間隔で数回読込処理を行う、最後の行のストリームのクローズを行う
		timer = new Timer();
		// A fresh GraphDataReader, with new header and retry state, first runs after one second
		// and then every second until taskEnd cancels the timer.
		timer.schedule(new GraphDataReader(), 1000, 1000);
	}
	
	//タイマ終了処理
	private void taskEnd(){
		//タイマー終了
		if (timer != null){
			timer.cancel();
			timer = null;
		}
		// EXEC is re-enabled unconditionally, and setAllEnabled(true) also enables GRAPHS and PLOT
		// whether or not a pre-program file or graphs are set.
		execButton.setEnabled(true);
		//全ボタンを有効にする＜ロード中＞
		setAllEnabled(true);
	}

	//ボタンの有効／無効設定
	//Parameters: b ・・・ true: 有効、false: 無効
	private void setAllEnabled(boolean b){
		// EXEC and CLOSE are left alone here; plot, taskEnd and ThreadRunner handle EXEC
		// separately.
		configButton.setEnabled(b);
		progButton.setEnabled(b);
		graphsButton.setEnabled(b);
		plotButton.setEnabled(b);
	}
	
	//エラーメッセージ表示
	//Parameters: msg ・・・ 表示メッセージ
	private void showErrorMessage(String msg){
		JOptionPane.showMessageDialog(this, msg, "エラー", JOptionPane.ERROR_MESSAGE);				//例外表示
	}

	//メッセージのクリア＜グラフ表示＞
	private void clearMessage(){
		//テキストエリアの内容消去
		msgTextArea.setText("");
	}

	//メッセージ表示
	private void showMessage(String msg){
		// The message view is put back on demand because createGraphsPanel discards the old center
		// panel; while graphs are shown, msgSP becomes one more grid cell beside them.
		boolean found = false;
		//グラフ／メッセージ表示のための中央パネルにTextAreaを含むScrollPaneがない場合
		for (Component c : centerPanel.getComponents()){
			if (c == msgSP){
				found = true;
				break;
			}
		}
		//TextAreaを含むScrollPaneを"Center"にセットする
		if (!found){
			centerPanel.add(msgSP);
			validate();
			repaint();
		}
		//メッセージ表示
		msgTextArea.append(msg + "\n");
	}

	//実行プログラム読込スレッド
	public class ThreadRunner extends Thread {
		//javaのスレッドとして実行する
		//実行プログラムの出力内容を表示する
		//ProcessBuilderはstart()のたびに新規作成する
		private ProcessBuilder pb;
		private JButton button;
		
		public ThreadRunner(ProcessBuilder pb, JButton button){
			//処理対象ProcessBuilder指定
			this.pb = pb;
			//スレッド終了時に更新ボタン指定
			this.button = button;
		}

		@Override
        public void run(){
			BufferedReader r = null;						//プログラム実行結果読み込みためのストリーム
			try{
				//programプログラムファイル読込中<読込み処理とメッセージの表示を同期>
				button.setEnabled(false);
				//エラー出力も標準出力で見る
				pb.redirectErrorStream(true);
				//子プロセスの起動
				Process p = pb.start();
				//プログラム実行結果はＳＪＩＳで表示する
				r = new BufferedReader(new InputStreamReader(p.getInputStream(), "SJIS"));
				String line;
				// Reading to end of stream before waitFor keeps the child from blocking on a full
				// output pipe; stderr is merged in, so both streams appear in the message area.
				while ((line = r.readLine()) != null){
					//１行ずつメッセージ表示
					showMessage(line);
				}
				p.waitFor();
			}catch (Exception e){
				//エラー表示
				showErrorMessage(e.getMessage());
			}finally{
				//読込ストリームのクローズ
				if (r != null){
					try{
						r.close();
					}catch (IOException e){
						//close失敗は無視する
					}
				}
				if (timer == null){
					//描画処理が起動されていないときのみ実行ボタンを有効にする、描画処理の終了で有効にする
					button.setEnabled(true);
				}
			}
		}
	}
	
	//スレッド定義クラス：実行プログラムの結果ファイルの読込み
	//処理系の実行を待たないように事前待ち合わせ時間および読み込みリトライを設定する
	//指定回数の読み込みリトライ後に途中で終了された場合は"end"が最終行にあるべきで、その場合は正常終了と判断する
	private class GraphDataReader extends TimerTask{
		/**
		 * True until the header row has been read; that row builds verNameMap, and every later row
		 * is data.
		 */
		private boolean isFirst = true;							//タイトル行かどうか
		private int waitCount = 0;								//読み込みリトライ回数カウンタ、正常読み込みで0にリセットされる
		private BufferedReader graphDataIn = null;				//CSVファイル読み込み用ストリーム
		/**
		 * Maps the part of each header cell before the first '[' to its column index; for the
		 * header time,V[mV] it holds time to 0 and V to 1.
		 */
		private Map<String, Integer> verNameMap;				//変数名－結果ファイル内のデータの位置のMap

		//読み込み回数が設定数を超えるか正常終了した場合タイマーを終了する
		//読み込みリトライ回数が設定数を超える場合警告のアラートを出す、実際に読み込みが行われればwaitCountが0にリセットされる
		@Override
		public void run(){
			if (waitCount != 0){
				//debug
				showMessage("read retry: " + waitCount);
			}
			//データファイルのストリームが開かれていない場合はデータファイルを開く<初回＋プログラム終了後＞
			if (graphDataIn == null){
				// The file is opened lazily because the program may not have created it yet; a
				// missing file counts as one retry, and the task waits for the next tick.
				try{
					//ファイルのクローズは読み込みreadyがfalseまたは読み込みreadyがtrueかつ読み込みデータがnullまたは最終行が"end"の場合に行う
					graphDataIn = new BufferedReader(new FileReader(dataFileName));
					waitCount = 0;						//初回＋プログラム終了後：カウンタ0リセット
				}catch (FileNotFoundException e){
					//ファイルが存在しない
					//警告処理
					//これは警告処理であり処理結果に関わらずリターンする
					if (checkTimeout()) showErrorMessage(e.getMessage());
					return;
				}
			}
			// ready() being false is treated as the program not having written more yet and counts
			// as a retry; when checkTimeout gives up, the stream is closed and the timer is
			// already cancelled.
			try{
				//ストリームオープン＜初回＋プログラム終了後＞でない場合
				if (!graphDataIn.ready()){
					//読込み可能ではない場合は指定回数"イベントの受付順番待ち"して、ダメならエラーとする
					//このエラーはプログラム異常とかの場合にありそう
					//これは警告処理であり処理結果に関わらずリターンする
					//ただし読み込みエラーによる対処が必要
					if (checkTimeout()){
						//debug
						showErrorMessage("ファイルが読めません: " + dataFileName);
						//処理中断
						//読み込みストリームのクローズ
						graphDataIn.close();
					}
					return;
				}else{
					//読み込みデータあり
					//waitCountクリア
					waitCount = 0;
					//読み込みプロセス
					//最新の理屈を追加した場合に、読み込み処理が間に合わなくて書き込みが発生したときなど、プログラム終了後のグラフ描画に第
					//例外が発生するおそれがあるがここでは対策しない
					//graphDataInが持つ行すべてを読み込む
					while(graphDataIn.ready()){
						// Each pass reads one line; end of stream or a line exactly equal to end
						// stops the timer, closes the file and leaves the loop.
						String line;
						//データをすべて読込む
						//ファイル読み込み終了
						if ((line = graphDataIn.readLine()) == null || line.equals("end")){
							//タイマーを終了する
							taskEnd();
							//読み込みストリームのクローズ
							graphDataIn.close();
							break;
						}
						//データ読み込み
						String[] datas = line.split(",");
						if (isFirst){
							//タイトル行の読み込み
							isFirst = false;
							//変数名のmap登録
							verNameMap = new HashMap<String, Integer>();
							for (int i = 0; i < datas.length; i++){
								String data = datas[i];
								String[] name = data.split("\\[");
								// Cells that share the same prefix before '[', such as V[mV] and
								// V[uV], collide here; the exception reaches the catch below,
								// which stops plotting.
								if (verNameMap.containsKey(name[0])){
									//変数名の重複エラー
									throw new Exception("変数名が重複してます: " + name[0]);
								}
								verNameMap.put(name[0], i);
							}
						}else{
							//結果データ登録
							//変数の数分の結果領域を確保する
							double[] vals = new double[variableList.size()];
							// Each value goes to its column index in an array sized by the
							// variable list, so a row with more columns than variables, or a
							// non-numeric cell, throws and ends plotting through the catch below.
							for (int i = 0; i < datas.length; i++){
								vals[i] = Double.valueOf(datas[i]);
							}
							for (GraphPlotter gp : graphPlotterList){
								gp.addData(vals, verNameMap);
							}
						}
					}
					//グラフ再描画
					for (GraphPlotter gp : graphPlotterList){
						// Points were added without change events, so one fireSeriesChanged per
						// series redraws each chart once per tick instead of once per point.
						gp.paint();
					}
				}
			}catch (Exception e){
				//読み込みでの例外
				//タイマーを終了する
				taskEnd();
				//エラー表示
				showErrorMessage(e.getMessage());
				//読み込みストリームのクローズ
				try{
					// graphDataIn is non-null here because the try block is reached only after the
					// file was opened.
					graphDataIn.close();
				}catch (IOException e1){
					//close失敗は無視する
				}
			}
		}
		
		//timerのタイムアウトチェック
		//timeoutの場合true、継続の場合false
		//timeout: timer処理の細かい設計の話だが、timer処理の１処理の処理中にtimer処理の次の起動が行われた場合において、
		//         前のtimer処理ですでにtimeoutが発生していたとしても、次のtimer処理でtimout処理(taskEnd)をもう一回
		//         行うが問題はない（戻り値としてfalseを返すだけ）
		private boolean checkTimeout(){
			// waitCount values 0 to 4 return false, so the sixth consecutive miss, about six
			// seconds at the one-second period, calls taskEnd and returns true; any successful
			// read resets the count to 0.
			if (waitCount++ < 5) return false;					//まだタイムアウトしていない
			//タイマー終了
			taskEnd();
			return true;										//処理をタイムアウトさせる
		}
	}

}
