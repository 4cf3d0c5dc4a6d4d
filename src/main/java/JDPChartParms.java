/*
 * Holds the chart settings and data arrays that JDPChart receives, as public fields the caller
 * sets directly; the constructor leaves all of them at Java defaults.
 */
import java.awt.Color;

public class JDPChartParms {
	public int chartType;
	public String chartTitle;
	public String[] elementLegend;
	public Color[] elementBorderColor;
	public Color[] elementColor;
	public String elementLegendFont;
	public String xaxisTitle;
	public String yaxisTitle;
	public String[] xaxisLabel;
	public String[] yaxisLabel;
	public String chartTitleFont;
	public String xaxisTitleFont;
	public String xaxisLabelFont;
	public String yaxisLabelFont;
	public Color chartTitleColor;
	public Color xaxisTitleColor;
	public Color yaxisTitleColor;
	public Color xaxisLabelColor;
	public Color yaxisLabelColor;
	public Color chartFrameColor;
	/**
	 * Sum of JDPChart grid flag constants; zero means no grid lines.
	 */
	public int gridLineSetting;
	public Color gridColor;
	public int chartSubType;
	public boolean autoscale;
	public boolean autozoom;
	public float maxPlotValue;
	public float minPlotValue;
	/**
	 * Indexed [series or value column][point] as JDPChartLayout fills it; Gantt values are day
	 * numbers.
	 */
	public float[][] chartData;
	public int pieLabelType;
	public String[] pieLabel;
	public Color pieLabelColor;
	public boolean[] pieSplitSegment;
	public float[] piechartData;
	
	public JDPChartParms() {
    
	}
}
