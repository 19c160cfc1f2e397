/*
 * Runs the model-to-program pipeline as a JavaFX background task by launching batch files as child
 * processes. `call` first runs `bat/parser.bat` with the five constructor values. If the expected
 * output file does not exist afterwards, it stops with progress at 1 of 1. Otherwise it runs
 * `bat/comp_vc.bat` and opens a `CellGraphGUI` window for the result. Child output is printed to
 * the console through `Platform.runLater`. The window is kept in `graph` so `showProgress` can
 * show it again.
 */
package org.welrelix.cellMLonGPU.app;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.WindowConstants;

import javafx.application.Platform;
import javafx.concurrent.Task;

import org.welrelix.cellMLGraph.app.CellGraphGUI;

/**
 *  バッチファイルを実行するためのスレッド
 *
 */
public final class CompilerSubTask extends Task<Void> {
	
	private final String		programType;
	private final String		inputFileType;
	private final String		inputFilePath;
	private final String		outputDirectory;
	private final String		outputFileName;
	/**
	 * Stays null until `plot` runs, so `showProgress` does nothing for a task that stopped after
	 * generation.
	 */
	private CellGraphGUI 		graph = null;

	/**
	 * コンストラクタ
	 * @param programType 生成するプログラムの種類
	 * @param inputFileType 入力ファイル形式
	 * @param inputFilePath 入力ファイルパス
	 * @param outputDirectory 出力ディレクトリ
	 * @param outputFileName 出力ファイル名
	 */
	public CompilerSubTask(final String programType, final String inputFileType, final String inputFilePath, final String outputDirectory, final String outputFileName) {
		this.programType		= programType;
		this.inputFileType		= inputFileType;
		this.inputFilePath		= inputFilePath;
		this.outputDirectory	= outputDirectory;
		this.outputFileName		= outputFileName;
		
		// The task's title property carries the output file name, set once when the task is built.
		updateTitle(this.outputFileName);
	}
	
	public String getOutputDirectory() {
		return outputDirectory;
	}
	
	public String getOuputFileName() {
		return outputFileName;
	}

	/**
	 * スレッド実行処理
	 *  コード生成, コンパイル実行を行う
	 */
	@Override
	public Void call() {
		
		//生成スレッドの実行
		generateSimulationCode();
		
		// 出力ファイルが生成されていればコンパイル実行
		if (!(new File(outputDirectory, outputFileName).exists())) {
			// A missing output file is taken as a failed generation, so progress jumps to complete
			// and compiling and plotting are skipped.
			updateProgress(1, 1);
			return null;
		}
		Platform.runLater(new Runnable() {
			
			@Override
			public void run() {
				System.out.println(outputFileName + " was succeeded to generate.");
				
			}

		});
		// Compile must finish before `plot` because the graph is given the executable name that
		// the compile step produces.
		compileAndexecuteCode();
		plot();
		
		return null;
	}

	/**
	 * コード生成バッチファイルの生成プロセス
	 */
	private synchronized void generateSimulationCode() {
		final ArrayList<String>	commandList;
		
		// 生成スレッドのプロセス開始
		commandList = new ArrayList<String>();
		// Argument order is program type, input type, input path, output directory, output name.
		commandList.add("bat/parser.bat");
		commandList.add(programType);
		commandList.add(inputFileType);
		commandList.add(this.inputFilePath);
		commandList.add(this.outputDirectory);
		commandList.add(this.outputFileName);
		this.runSubProcess(commandList);

		// Progress is reported in two halves: 1 of 2 after generation and 2 of 2 after compiling.
		updateProgress(1, 2);
	}

	protected synchronized void compileAndexecuteCode() {
		final ArrayList<String>	commandList;
		
		// コンパイル・実行プロセス開始
		commandList = new ArrayList<String>();
			
		// This script takes the file name before the directory, the reverse of the parser script's
		// order.
		commandList.add("bat/comp_vc.bat");
		commandList.add(this.outputFileName);
		commandList.add(this.outputDirectory);
		
		this.runSubProcess(commandList);
		updateProgress(2, 2);
	}
	
	protected synchronized void plot() {
		String strRecFilename = null;
		String strExecutename = null;
	
		// StructuredRecML の入力はそのまま使われ, STRUCTUREDRECML_ のファイルは書かれない
		strRecFilename = "StructuredRecML".equals(this.inputFileType) ? this.inputFilePath
				: this.outputDirectory + File.separator+"STRUCTUREDRECML_" + this.outputFileName + ".recml";
		// fhn.c → fhn.exe, fhn.java → fhn.class (末尾の拡張子だけを置き換える)
		strExecutename = this.outputDirectory + File.separator + this.outputFileName.replaceFirst("\\.c$", ".exe").replaceFirst("\\.java$", ".class");
		
		// The recording file and the executable are passed as command-line style options to the
		// graph window.
		graph = new CellGraphGUI(new String[] { "-preProgFile", strRecFilename, "-exec", strExecutename });
		// Hiding instead of disposing on close keeps the window usable by `showProgress`.
		graph.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		graph.setVisible(true);
			
	}
	
	/**
	 * サブプロセス実行
	 * @param commandList 引数リスト
	 */
	protected synchronized void runSubProcess(final List<String> commandList)
	{
		// Errors are printed and swallowed, so the caller carries on; `call` relies on the output
		// file check to detect a failed generation.
		try {
			//サブプロセス生成
			final ProcessBuilder pb = new ProcessBuilder(commandList);						
			// Merging stderr into stdout lets one read collect all messages without a second
			// stream blocking the child.
			pb.redirectErrorStream(true);
			pb.redirectOutput(ProcessBuilder.Redirect.PIPE);
			final Process p = pb.start();
			
			//サブプロセスの出力読み込み (終了待ちの前に読む: 出力が多いと子プロセスが止まる)
			final String output = new String(p.getInputStream().readAllBytes());
			
			//サブプロセスの終了待ち
			p.waitFor();
			
			// The whole collected output is printed in one go after the child exits, so nothing is
			// shown while it runs.
			Platform.runLater(new Runnable() {
				
				@Override
				public void run() {
					System.out.print(output);
				}
			});

		} catch (final IOException e) {
			e.printStackTrace();
		} catch (final InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Re-shows the graph window after the user has hidden it.
	 */
	public void showProgress() {
		if (graph != null) {
			graph.setVisible(true);
		}
	}
}
