/*
 * Wraps one Graph definition as a JFreeChart XY line chart with one series per y variable.
 * createPanel must be called first, because it builds the series that clearData, addData and paint
 * use. Rows arrive in addData as a value array plus a column-name map. Points are added without
 * change events, and paint then fires one change per series to redraw.
 */
package org.welrelix.cellMLGraph.app;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import org.welrelix.cellMLGraph.data.Graph;
import org.welrelix.cellMLGraph.data.Variable;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class GraphPlotter {
	private Graph graph;
	private XYSeriesCollection chartData;
	private JFreeChart chart;
	private ChartPanel chartPanel;
	/**
	 * Kept in the same order as graph.getyVars(), so index i in addData finds the series for y
	 * variable i.
	 */
	private List<XYSeries> xyDataList;		//XYDataSetの取得のため、データ更新のためのXYSeriesコレクション

	//コンストラクタ
	public GraphPlotter(Graph graph){
		this.graph = graph;
	}
	
	//パネルの作成を行う、正常返信時以外の再描画はaddData()を読んだあとなので、ここで呼ぶメソッドはなし
	public JPanel createPanel(){
		//グラフライブラリオブジェクトの作成
		chartData = new XYSeriesCollection();
		xyDataList = new ArrayList<XYSeries>();
		//１時変数分のデータを作成
		for (Variable v : graph.getyVars()){
			XYSeries xy = new XYSeries(v.toString());
			xyDataList.add(xy);
			chartData.addSeries(xy);
		}
		chart = ChartFactory.createXYLineChart(
				graph.getTilte().length() > 0 ? graph.getTilte() : null						//グラフタイトル
				, graph.getxAxisLabel().length() > 0 ? graph.getxAxisLabel() : null			//グラフ横軸表記
				, graph.getyAxisLable().length() > 0 ? graph.getyAxisLable() : null			//グラフ縦軸表記
				, chartData															//グラフデータ
				, PlotOrientation.VERTICAL
				, true
				, true
				, false
				);
		//パネル作成
		chartPanel = new ChartPanel(chart);
		//生成したパネルを返す
		return chartPanel;								
	}
	
	//グラフのクリア、データ更新要求の前処理として呼ぶメソッド
	public void clearData(){
		for (XYSeries xy : xyDataList){
			xy.clear();
		}
	}

	//グラフのデータの追加
	//Parameters:
	//v ・・・ グラフデータ
	//map ・・・ 変数ーグラフデータの対応先のMap（グラフデータ中の格納位置とのMap）
	public void addData(double[] v, Map<String, Integer> map){
		//xVar
		if (map.containsKey(graph.getxVar())){
			//yVar
			for (int i = 0; i < graph.getyVars().size(); i++){
				Variable var = graph.getyVars().get(i);
				if (map.containsKey(var.getName())){
					// Scale is applied before offset, so a raw 2.0 with scale 10 and offset 5
					// plots 25. When the map lacks the x key nothing is added, and a missing y
					// name skips only that series.
					double y = v[map.get(var.getName())];
					if (var.getScaleFactor() != null) y *= var.getScaleFactor();
					if (var.getOffset() != null) y += var.getOffset();
					xyDataList.get(i).add(v[map.get(graph.getxVar())], y, false);					//グラフ更新はXYSeries#fireSeriesChanged()による
				}
			}
		}
	}

	//グラフ再描画
	public void paint(){
		for (XYSeries xy : xyDataList){
			xy.fireSeriesChanged();
		}
	}
}
