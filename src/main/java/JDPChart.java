/*
 * Draws a pie, column, bar, line, area or Gantt chart from a JDPChartParms object onto an AWT
 * Panel, painting into an offscreen image that is then copied to the screen. The constructor
 * stores the parameters and calls calculateScaling, which sets the value range, the top and left
 * margins, the grid flags and the series counts. On each paint, update clears the buffer and hands
 * it to plotRegularChart or plotPieChart. These compute the plot rectangle (minx..maxx,
 * miny..maxy) and the scale factors into shared fields, then call drawChartTitle, drawLegend,
 * drawYaxisScale and drawXaxisLabels, which read those fields, so the helpers only work after the
 * plot methods have set them.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.util.Date;

///////////////////////////////////////////////////////////////////////////////
//
//	A simple charting panel handling pie, line, bar, column, area
//	and Gantt charts.
//
//	To use:
//	1. Instantiate a JDPChart component - the first argument is a reference
//		to the JDPUser, the second is a reference to a JDPChartParms object
//		holding the chart data and options.
//	2. Add the component to the container where the chart should appear.
//
/////////////////////////////////////////////////////////////////////////////

public class JDPChart extends Panel{
	JDPUser user;


	JDPChartParms p;
	Dimension Bounds;
	boolean debugon=false;

	//offscreen buffer
	Image offscreen;
	Rectangle offscreensize;
	Graphics gr;

	/**
	 * Value range to plot; set by calculateScaling, either from the data or from
	 * p.maxPlotValue/p.minPlotValue.
	 */
	float maxYval, minYval;
	/**
	 * scaleXFactor is pixels per category step; scaleYFactor is pixels per data unit, negative for
	 * column, line and area charts because screen y grows downward.
	 */
	float scaleXFactor, scaleYFactor;
	/**
	 * Plot rectangle in buffer pixels; miny comes from calculateScaling, the rest from the plot
	 * methods on every paint.
	 */
	int minx, miny, maxx, maxy;

	/**
	 * Number of points per series, taken from chartData[0] only.
	 */
	int totalXplots;
	/**
	 * Number of series (rows of chartData).
	 */
	int totalXcolumns;
	int columnWidth;

	/**
	 * Chart type codes compared with p.chartType.
	 */
	static int COLUMN=1;
	static int BAR=2;
	static int LINE=3;
	static int AREA=4;
	static int PIE=5;
	static int GANTT=6;
	static int HORIZONTAL=1;
	static int VERTICAL=10;
	static int FOREGROUND=100;
	static int BACKGROUND=1000;

	/**
	 * One flag per decimal digit of p.gridLineSetting, filled right to left. For 1010 the digits
	 * read from the right are 0,1,0,1, so gridArray[1] and gridArray[3] are set. Index 0 drives
	 * value grid lines, 1 with 3 the vertical lines, and 1 with 2 the area drop lines.
	 */
	int[] gridArray;

	int[] widths;
	Font lastFont;
	FontMetrics fm;


	public JDPChart(JDPUser user,JDPChartParms p){
		// When the static flag is false the constructor returns before storing user or p.
		if(!JDPUser.classactivated){
			System.out.println("Software Violation - this class may only be used in conjunction with JDesignerPro.");
			return;
		}
		this.user=user;
		this.p=p;
		
	

		// With no chartData the scaling step is skipped, so a pie chart fed only through
		// piechartData keeps minx and miny at zero, with no room added for a title.
		if(p.chartData==null)return;
		calculateScaling();
		repaint();

	}



	public Insets insets(){
		// The 3-pixel top and left insets match the (3,3) offset at which update copies the
		// buffer.
		return new Insets(3,3,0,0);
	}




	public void layout(){
		// Repaints after a relayout so the chart is redrawn at its new size.
		repaint();
	}


	public void paint(Graphics g){
		// Routes every paint through the buffered update path.
		update(g);
	}



	//draw into the offscreen image, then copy it to the screen
	public void update(Graphics g) {
		Rectangle r = bounds();
		// The buffer is 3 pixels smaller than the panel because it is drawn at offset (3,3).
		r.width-=3;
		r.height-=3;
		// The image and its Graphics are kept across paints and rebuilt only when the size
		// changes.
		if ((offscreen == null) || (r.width != offscreensize.width) || (r.height != offscreensize.height)) {
			offscreen = createImage(r.width, r.height);
			offscreensize = r;
			gr = offscreen.getGraphics();
			gr.setFont(getFont());
		}

		gr.setColor(getBackground());
		gr.fillRect(0,0,r.width,r.height);

		gr.setColor(Color.black);

		// A chartType outside the known codes leaves only the cleared background.
		if (p.chartType==COLUMN || p.chartType==BAR || p.chartType==LINE || p.chartType==AREA || p.chartType==GANTT) {
			plotRegularChart(gr);
		}

		if (p.chartType==PIE) {
			plotPieChart(gr);
		}




		g.drawImage(offscreen, 3,3, null);

	}





	public void calculateScaling() {
		// Sentinels far outside normal data, so the first value scanned replaces both.
		maxYval=-1000000000;
		minYval=1000000000;

		if(p.chartData==null)return;
		if(p.chartData.length==0)return;




		//convert grid line setting to series
		int j=0;
		gridArray = new int[4];
		String s = Integer.toString(p.gridLineSetting);
		int width=s.length();
		if(width>4)width=4;
		// The length is capped at four, so at most the first four characters are read, from right
		// to left.
		for(int i=width;i>0;i--){
			if(s.substring(i-1,i).compareTo("1")==0)gridArray[j]=1;
			j++;
		}



		//increasing this value increases space between border and longest yaxislabel string
		minx=30; //default
		miny=5; //default
		if(p.chartType == COLUMN || p.chartType == LINE || p.chartType == AREA)minx=30;
		if(p.chartType == PIE)miny+=15;

		//data arrays must be same length
		totalXplots = p.chartData[0].length;
		totalXcolumns = p.chartData.length;
		if(debugon)System.out.println("totalXplots = "+Integer.toString(totalXplots));
		if(debugon)System.out.println("totalXcolumns = "+Integer.toString(totalXcolumns));


		if(p.autoscale){
			if (p.chartType==COLUMN || p.chartType==LINE || p.chartType==BAR || p.chartType==GANTT) {
				for (int column=0;column < totalXcolumns; ++column) {
					for (int i=0;i< totalXplots; ++i) {
						if (p.chartData[column][i] > maxYval) maxYval=p.chartData[column][i];
						if (p.chartData[column][i] < minYval) minYval=p.chartData[column][i];
					}
				}

				// Positive minima are pulled down to zero, or with autozoom to 95 percent (200
				// becomes 190). Gantt keeps the data minimum, and negative minima stay as they
				// are.
				if (minYval > 0 && p.autozoom==false && p.chartType!=GANTT) minYval=0;
				else if(minYval>0 && p.autozoom == true && p.chartType!=GANTT) {
					minYval = 0.95f * minYval;
				}
			}

			// Area charts stack the series, so the range is taken over per-point sums. Series
			// {1,2} and {3,4} give sums 4 and 6, so the maximum is 6 and the minimum is 0 without
			// autozoom, or 4 with it.
			if (p.chartType==AREA) {
				//area charts are stacked, so scale on the column sums
				float temp=0;
				for (int i=0;i<totalXplots;i++) {
					for (int column=0;column<totalXcolumns;column++) {
						temp=temp+p.chartData[column][i];
					}
					if(temp>maxYval)maxYval=temp;
					if(temp<minYval)minYval=temp;
					temp=0;
				}
				if (minYval > 0 && p.autozoom==false) minYval=0;
			}

		}else{ //auto scale off
			maxYval = p.maxPlotValue;
			minYval=p.minPlotValue;
		}

		// A title adds 15 pixels to the top margin after the type-based margin is set.
		if(p.chartTitle!= null )miny = miny + 15;

		if(debugon){
			System.out.print("maxYval = ");
			System.out.println(maxYval);
			System.out.print("minYval = ");
			System.out.println(minYval);
		}

	}



	void plotRegularChart(Graphics g) {

		float xend=0,tempy=0,tempu=0;

		if(p.chartData==null)return;
		if(totalXplots==0)return;
		// Line and area charts need two points because their x step divides by totalXplots-1.
		if(totalXplots==1 && (p.chartType==LINE||p.chartType==AREA))return;

		// Bar and Gantt charts put category labels on the left, so minx becomes the widest label
		// plus 10. This overwrites the shared field, which later pie paints also read.
		if (p.chartType==BAR || p.chartType==GANTT) {
			minx=0;
			if (p.xaxisLabel!= null) {
				for (int i=0;i<p.xaxisLabel.length;i++){
					int ilen=user.u.StringWidth(g,p.xaxisLabel[i]);
					if (ilen+10>minx) minx=ilen+10;
				}
			}
		}


		Bounds = size();
		// Leaves a 15-pixel right margin.
		maxx = Bounds.width - 15;


		if (p.elementLegend!= null && p.elementLegend.length > 0) {
			int maxLegendLengthPactual=0;
			int maxLegendLengthP=0;
			g.getFont();
			if (p.elementLegendFont!= null)	g.setFont(new Font(p.elementLegendFont, Font.PLAIN, 12));
			else g.setFont(new Font("TimesRoman", Font.PLAIN, 12));
			for (int i = 0; i < p.elementLegend.length; i++) {
				maxLegendLengthPactual = user.u.StringWidth(g, p.elementLegend[i]);
				if (maxLegendLengthPactual > maxLegendLengthP) maxLegendLengthP =maxLegendLengthPactual;
			}

			// The plot narrows by the widest legend entry plus 12 so that drawLegend can fill the
			// strip to the right of maxx. The legend font stays set on g afterwards.
			maxx=maxx-maxLegendLengthP-12;

			drawLegend(g);
		}


		// The bottom margin equals miny, plus 10 each for axis labels and axis title.
		maxy = Bounds.height - miny;
		if(p.xaxisLabel!=null)maxy=maxy-10;
		if(p.xaxisTitle!=null)maxy=maxy-10;


		// Worked column example: width 400, 4 points and 2 series give scaleXFactor 100 and
		// columnWidth (int)(400/9.2)=43, leaving about 15 percent of each group as a gap. A height
		// of 200 over the range 0..50 gives scaleYFactor -4.
		if(p.chartType==COLUMN){
			scaleXFactor = (maxx -minx)/totalXplots;
			scaleYFactor = -(maxy -miny)/(maxYval - minYval);
			columnWidth = (int)((maxx-minx)/(totalXplots*(totalXcolumns*1.15)));
		}else if(p.chartType==LINE || p.chartType==AREA){
			scaleXFactor = (maxx -minx)/(totalXplots -1);
			scaleYFactor = -(maxy - miny)/(maxYval - minYval);
			columnWidth = (int)((maxx-minx)/(totalXplots*(totalXcolumns*1.15)));
		}else if(p.chartType==BAR){
			scaleXFactor = (maxy -miny)/totalXplots;
			scaleYFactor = (maxx - minx)/(maxYval-minYval);
			columnWidth = (int)((maxy-miny)/(totalXplots*(totalXcolumns*1.15)));
		}else if(p.chartType==GANTT){
			scaleXFactor = (maxy -miny)/totalXplots;
			scaleYFactor = (maxx - minx)/(maxYval-minYval);
			columnWidth = (int)((maxy-miny)/totalXplots);

		}

		// Caps over-wide bars. One point in one series would give 347 pixels out of 400, which is
		// cut to 133.
		if (columnWidth > (maxx-minx)/3) columnWidth = (maxx-minx)/3;

		if(debugon){
			System.out.print("Bounds.width = ");
			System.out.println(Bounds.width);
			System.out.print("Bounds.height = ");
			System.out.println(Bounds.height);
			System.out.print("scaleXFactor = ");
			System.out.println(scaleXFactor);
			System.out.print("scaleYFactor = ");
			System.out.println(scaleYFactor);
			System.out.print("columnWidth = ");
			System.out.println(columnWidth);
		}




		drawChartTitle(g);

		//draw x-axis title
		if(p.xaxisTitle!=null){
			g.setColor(p.xaxisTitleColor);
			Font xaxisTitleFont =g.getFont();
			if (p.xaxisTitleFont!= null) g.setFont(new Font(p.xaxisTitleFont, Font.BOLD, 12));
			else g.setFont(new Font("TimesRoman", Font.BOLD, 12));

			// Bar and Gantt put the x-axis title at the far left; the other types centre it under
			// the plot.
			if(p.chartType==BAR || p.chartType==GANTT)g.drawString(p.xaxisTitle,1, maxy + 27);
			else g.drawString(p.xaxisTitle,((maxx-minx)-user.u.StringWidth(g,p.xaxisTitle))/2 + minx, maxy + 27);
			g.setFont(xaxisTitleFont);
		}

		// Run after the scale factors are set, since both helpers place text with them.
		drawYaxisScale(g);
		drawXaxisLabels(g);


		//position of the zero value line
		int baseline=0;
		if(p.chartType==COLUMN || p.chartType==LINE||p.chartType==AREA){
			// Pixel row of value 0. With minYval -10 and scale -4 it is maxy-40. It is drawn only
			// when strictly inside the plot.
			baseline =(int) (maxy - scaleYFactor*minYval);
			if(baseline<maxy && baseline>miny){
				g.setColor(p.chartFrameColor);
				g.drawRect(minx,baseline, (int)(maxx-minx+1),0);
			}
		}else if(p.chartType==BAR){
			// Pixel column of value 0 for bars, for example minx+40 with minYval -10 and scale 4.
			baseline =(int) (minx - scaleYFactor*minYval);
			if(baseline>minx){
				g.setColor(p.chartFrameColor);
				g.drawLine(baseline,(int)(miny-5),baseline,maxy);
			}
		}


		if(p.chartType==COLUMN){
			for (int column=0;column <totalXcolumns;column++) {
				for (int i=0;i<totalXplots;i++){
					// Zero values draw nothing.
					if (p.chartData[column][i]!=0){
						//plot from zero level to value
						int botm = (int)(maxy + scaleYFactor*(p.chartData[column][i] - minYval));
						int hgt =(int)( -scaleYFactor*(p.chartData[column][i] - minYval)+1);

						// Bars are measured from minYval and then clipped to the zero line. With
						// baseline maxy-40, the value 25 gives botm maxy-140 and height 141,
						// trimmed to 100. The value -5 gives botm maxy-20, below the baseline, so
						// the bar runs from the baseline down 20 pixels.
						if(hgt+botm>baseline && botm<baseline)hgt=baseline-botm;
						if(botm>baseline){
							hgt=botm-baseline;
							botm=baseline;
						}
						g.setColor(p.elementColor[column]);
						// Series sit side by side inside each category group, columnWidth apart.
						g.fillRect((int)(minx +5+scaleXFactor*i+columnWidth*column),botm,columnWidth,hgt);

						g.setColor(p.elementBorderColor[column]);
						g.drawRect((int)(minx +5+scaleXFactor*i+columnWidth*column),botm,columnWidth,hgt);
					}
				}
			}
		}




		if(p.chartType==BAR){
			for (int column=0;column <totalXcolumns;column++) {
				for (int i=0;i<totalXplots;i++){
					if (p.chartData[column][i]!=0){
						int start = minx;
						int size =(int) (scaleYFactor*(p.chartData[column][i] - minYval)+1);
						// Same clipping as the column case, but horizontal. With baseline minx+40
						// and scale 4, the value 25 (size 141) starts at the baseline with size
						// 101. The value -5 (size 21) runs from minx+21 to the baseline.
						if(start<baseline && start+size <baseline){
							start=start+size;
							size=baseline-start;
						}else if(start<baseline){
							size=size-(baseline-start);
							start=baseline;
						}

						g.setColor(p.elementColor[column]);
						g.fillRect(start,(int)(miny +scaleXFactor*i+columnWidth*column),size,columnWidth);

						g.setColor(p.elementBorderColor[column]);
						g.drawRect(start,(int)(miny +scaleXFactor*i+columnWidth*column),size,columnWidth);
					}
				}
			}
		}






		if(p.chartType==GANTT) {
			//first series holds the start values, second the end values
			for (int i=0;i<p.chartData[0].length;i++) {
				// Each task gets its own row, columnWidth*i below miny; row stays 0, so
				// scaleXFactor does not move it. Colours are indexed by task, not by series.
				int row=0;
				int start = minx+(int)(scaleYFactor*(p.chartData[0][i] - minYval));
				int size =(int) (scaleYFactor*(p.chartData[1][i] - p.chartData[0][i]));
				g.setColor(p.elementColor[i]);
				g.fillRect(start,(int)(miny +scaleXFactor*row+columnWidth*i),size,columnWidth);

				g.setColor(p.elementBorderColor[i]);
				g.drawRect(start,(int)(miny +scaleXFactor*row+columnWidth*i),size,columnWidth);
			}
		}






		if(p.chartType==LINE){
			xend=minx +1;
			for (int i=1;i<totalXplots;i++) {
				//vertical grid line as in regular x-y graph
				if(gridArray[1]==1 && gridArray[3]==1 && xend!=(minx+1)){
					g.setColor(p.gridColor);
					g.drawLine((int)xend,(int)(miny-5),(int) xend, (int)(maxy-1));
				}
				tempy=maxy;
				tempu=maxy;
				float xprev=xend;
				xend=xend+scaleXFactor;
				for (int column = 0;column < totalXcolumns; column++){

					// Equals baseline+scaleYFactor*value-1, which is the same position as
					// maxy+scaleYFactor*(value-minYval)-1.
					tempu=maxy + scaleYFactor*(p.chartData[column][i-1]) -1;
					tempu=tempu+(baseline-maxy);
					tempy=maxy + scaleYFactor*(p.chartData[column][i]) -1;
					tempy=tempy+(baseline-maxy);

					g.setColor(p.elementColor[column]);
					//main line
					g.drawLine((int)xprev,(int) tempu, (int)xend-1, (int) tempy);
					//second line for desired path thickness
					g.drawLine((int)xprev,(int) tempu+1, (int)xend-1, (int) tempy+1);

				}
			}
		}


		if(p.chartType==AREA){
			xend=minx + 1;
			int x[] = new int[5];
			int y[] = new int[5];
			for (int i=1;i<totalXplots;i++) {
				//vertical grid line as in regular x-y graph
				if(gridArray[1]==1 && gridArray[3]==1 && xend!=(minx+1)){
					g.setColor(p.gridColor);
					g.drawLine((int)xend,(int)(miny-5),(int) xend, (int)(maxy-1));
				}


				// tempy and tempu track the top of the stack at the previous and current x,
				// starting from maxy.
				tempy=maxy;
				tempu=maxy;
				float xprev=xend;
				xend=xend+scaleXFactor;
				for (int q=0;q<totalXcolumns;q++) {
					// x axis start
					x[0] = (int) xprev;
					y[0] = (int)tempy;

					// x axis end
					x[1] = (int) xend;
					y[1] = (int)tempu;

					// y2
					x[2] = (int) xend;
					y[2] = (int)(tempu+scaleYFactor*(p.chartData[q][i]));

					// y2 start
					x[3] = (int) xprev;
					y[3] = (int)(tempy+scaleYFactor*(p.chartData[q][i-1]));

					// y1 start
					x[4] = (int) xprev;
					y[4] = (int)tempy;

					//stack the next series on top of this one
					tempy=tempy +scaleYFactor * p.chartData[q][i-1];
					tempu=tempu +scaleYFactor * p.chartData[q][i];

					g.setColor(p.elementColor[q]);
					// Only the first four vertices are used: the quadrilateral between the old
					// stack top and the new one.
					g.fillPolygon(x,y, 4);
					g.setColor(p.elementBorderColor[q]);
					g.drawLine(x[0],y[0], x[1], y[1]);
					g.drawLine(x[3],y[3], x[2], y[2]);
				}
				//a line extends down the grid line
				if(gridArray[1]==1 && gridArray[2]==1 && xprev!=(minx+1)){
					g.setColor(p.gridColor);
					g.drawLine((int)xprev,(int)tempy,(int) xprev, (int)(maxy-1));
				}
			}
		}




		g.setColor(p.chartFrameColor);
		if(p.chartType==COLUMN||p.chartType==BAR|| p.chartType==GANTT) {
			g.drawRect(minx,miny-5,maxx-minx+2,maxy-miny+5);
		}else if(p.chartType==LINE||p.chartType==AREA){
			//clear the region to the right of the last value
			g.setColor(getBackground());
			// xend ends at minx+1+(n-1)*scaleXFactor. The strip to its right is cleared to remove
			// grid lines drawn out to maxx, and the frame is drawn to xend instead of maxx.
			g.fillRect((int)xend,miny-5,(int)(maxx-xend+1),maxy-miny+5);
			g.setColor(p.chartFrameColor);
			g.drawRect(minx,miny-5,(int)(xend-minx),maxy-miny+5);
		}
	}




	void drawChartTitle(Graphics g) {
		if (p.chartTitle!= null ) {
			g.setColor(p.chartTitleColor);
			Font chartTitleFont =g.getFont();
			if (p.chartTitleFont!= null) g.setFont(new Font(p.chartTitleFont, Font.BOLD, 14));
			else g.setFont(new Font("TimesRoman", Font.BOLD, 14));

			// Centred over the plot region with its baseline at y=10. The previous font is
			// restored afterwards.
			g.drawString(p.chartTitle, ((maxx-minx)-user.u.StringWidth(g,p.chartTitle))/2 + (minx), 10);

			g.setFont(chartTitleFont);
		}
	}




	void drawXaxisLabels(Graphics g) {
		int len;

		if (p.xaxisLabel== null) return;
		g.getFont();
		if (p.xaxisLabelFont!= null) g.setFont(new Font(p.xaxisLabelFont, Font.PLAIN, 12));
		else g.setFont(new Font("TimesRoman", Font.PLAIN, 12));

		if (p.chartType==COLUMN) {
			for (int i = 0; i < totalXplots; i++){
				g.setColor(p.xaxisLabelColor);
				// Centres each label under its group of totalXcolumns columns.
				len = (int)(minx +5+ totalXcolumns *columnWidth/2+scaleXFactor*i  -user.u.StringWidth(g, p.xaxisLabel[i])/2);
				//center strings under the column group
				g.drawString(p.xaxisLabel[i],len, maxy + 15);
			}
		}


		if(p.chartType==LINE||p.chartType==AREA) {
			for (int i = 0; i < totalXplots; i++){
				g.setColor(p.xaxisLabelColor);
				// Centres labels on the data point x positions. Each label list needs at least
				// totalXplots entries.
				len = (int)(minx +scaleXFactor*i  -user.u.StringWidth(g, p.xaxisLabel[i])/2);
				g.drawString(p.xaxisLabel[i],len, maxy + 15);
			}
		}

		if(p.chartType==BAR) {
			for (int i = 0; i < totalXplots; i++){
				g.setColor(p.xaxisLabelColor);
				g.drawString(p.xaxisLabel[i],1,(int)(miny +5+ totalXcolumns*columnWidth/2+scaleXFactor*i));
			}
		}

		if(p.chartType==GANTT) {
			//do not scale vertical placement of labels

			for (int i = 0; i < totalXplots; i++){
				g.setColor(p.xaxisLabelColor);
				// Gantt labels use a fixed 20-pixel offset inside each task row.
				g.drawString(p.xaxisLabel[i],1,(miny +20+columnWidth*i));
			}
		}

	}




	void drawYaxisScale(Graphics g) {
		// Data with no positive maximum draws no scale at all.
		if (maxYval <= 0) return;
		g.getFont();
		if (p.yaxisLabelFont!= null) g.setFont(new Font(p.yaxisLabelFont, Font.PLAIN, 12));
		else g.setFont(new Font("TimesRoman", Font.PLAIN, 12));


		//- print only ten y-axis demarcations
		//- maxpy = maxYval rounded to a multiple of 10
		//- minpy = multiple of 10 at or below minYval
		int maxpy= ((int)Math.round(maxYval/10))*10;
		int minpy= 0;
		if (minYval>=0) minpy= ((int)Math.floor(minYval/10))*10;
		else {
			minpy=-((int)Math.floor(-minYval/10))*10;
			if(minpy>minYval)minpy=(int)minYval;
		}

		if (p.chartType==GANTT) {
			// Gantt ticks use the exact range without rounding.
			minpy= (int)minYval;
			maxpy= (int)maxYval;
		}

		int stepy = (maxpy-minpy)/10;
		//do not allow steps less than one
		if (stepy==0) stepy=1;

		if (debugon) {
			System.out.print("maxpy = ");
			System.out.println(maxpy);
			System.out.print("minpy = ");
			System.out.println(minpy);
		}

		for (int i=minpy;i<=maxpy;i+=stepy) {
			int len = 0;
			g.setColor(p.chartFrameColor);
			double up;


			if(p.chartType == BAR|| p.chartType == GANTT ){
				//bar charts' vertical axis on x, horizontal on y
				up= minx+(i-minYval)*scaleYFactor;
				// Ticks beyond the far edge end the loop; ticks before the near edge are skipped.
				if(up>maxx)break;
				if(up<minx)continue;
				g.drawLine((int)up,maxy,(int)up,maxy+3);
			}else{
				//column, line, area - vertical axis on y coor
				up = maxy+(i-minYval)*scaleYFactor; //don't int until checks
				if(up <miny)break;
				if(up>maxy)continue;
				g.drawLine(minx -3,(int)up,minx,(int)up);
			}



			if(p.chartType == BAR|| p.chartType == GANTT ){
				//bar charts' vertical axis on x, horizontal on y
				if(gridArray[0]==1 && up <maxx){
					g.setColor(p.gridColor);
					g.drawLine((int)up,miny-4,(int)up,maxy);
				}
			}else{
				//column, line, area - vertical axis on y coor
				if (gridArray[0]==1 && up <maxy){
					g.setColor(p.gridColor);
					g.drawLine(minx,(int)up,maxx, (int)up);
				}
			}



			int adjust=0;
			if(p.chartType ==BAR || p.chartType ==GANTT)  //i.e. horizontal lines extend
			adjust=maxx-minx;

			g.setColor(p.yaxisLabelColor);
			String lab="";
			if (p.chartType==GANTT){
				//gantt values are day numbers
				Date d = new Date((i+1)*24L*60L*60L*1000L);
				lab=Integer.toString(d.getMonth()+1)+"/"+Integer.toString(d.getDate());
			}
			else {
				// Larger ranges are shown in thousands or millions, and the multiplier note is
				// redrawn at the same spot on each tick. A still larger maxpy leaves the label
				// empty.
				if (maxpy< 9999) lab=Integer.toString(i);
				else if(maxpy<9999999){
					lab=Integer.toString(i/1000);
					g.drawString("x1000",adjust+minx-22,maxy+20);
				}else if(maxpy<1410065407){
					lab=Integer.toString(i/1000000);
					g.drawString("x1,000,000",adjust+minx-22,maxy+20);
				}
			}

			len= user.u.StringWidth(g,lab);

			// Value labels are centred under the tick on horizontal charts and right-aligned 5
			// pixels left of the axis otherwise.
			if(p.chartType ==BAR || p.chartType ==GANTT)  //i.e. horizontal lines extend
			g.drawString(lab,(int)(up-len/2),maxy+15);
			else g.drawString(lab,adjust+minx-len-5,(int)(up+4.5));

		}
	}





	void drawLegend(Graphics g) {
		// The legend box spans from maxx+5 to 5 pixels short of the right edge, 15 pixels per
		// entry. elementColor and elementBorderColor must be at least as long as the legend.
		g.drawRect(maxx+5,miny-5,Bounds.width-maxx-10,p.elementLegend.length*15+5);

		for (int i=0;i<p.elementLegend.length;i++) {
			g.setColor(p.elementColor[i]);
			g.fillRect(maxx+7,miny + i*15,10,10);
			g.setColor(p.elementBorderColor[i]);
			g.drawRect(maxx+7,miny + i*15,10,10);
			g.setColor(Color.black);
			if(p.elementLegend[i] != null) g.drawString(p.elementLegend[i],maxx+19,miny+10+ i*15);
		}
	}





	void plotPieChart(Graphics g) {
		Bounds = size();
		// Reads whatever minx was last set, whether the default from calculateScaling or a bar or
		// Gantt label width.
		maxx = Bounds.width - minx - 15;
		maxy = Bounds.height -15;


		float total = 0;
		int split=15;
		if(p.piechartData==null)return;


		if (p.elementLegend!= null && p.elementLegend.length > 0) {
			int maxLLP_actual=0;
			int maxLLP=0;
			g.getFont();
			if (p.elementLegendFont!= null)	g.setFont(new Font(p.elementLegendFont, Font.PLAIN, 12));
			else g.setFont(new Font("TimesRoman", Font.PLAIN, 12));
			for (int i = 0; i < p.elementLegend.length; i++) {
				maxLLP_actual = user.u.StringWidth(g, p.elementLegend[i]);
				if (maxLLP_actual > maxLLP) maxLLP=maxLLP_actual;
			}

			maxx=maxx-maxLLP-12;

			drawLegend(g);
		}



		int addx=0;

		//leave room for split segments if any segment is split
		if (p.pieSplitSegment!= null) {
			for (int i=0;i<p.pieSplitSegment.length;i++) {
				// Any split segment reserves a 15-pixel border so that shifted slices stay inside
				// the panel.
				if (p.pieSplitSegment[i])addx=split;
			}
		}


		float width = maxx-50-2*addx;
		float left = 25+addx;
		float top =  miny+addx;
		float start=0,angle=0;

		//fit the pie into the smaller dimension and center it in the other
		if (maxy-25 < width) {
			width=maxy-50-2*addx;
			left=(maxx-width)/2.0f;
		}
		else {
			top=(maxy-width)/2.0f;
		}


		drawChartTitle(g);



		for (int i=0;i< p.piechartData.length;i++) total=total+p.piechartData[i];
		start=0;
		angle=0;

		if(debugon){
			System.out.print("p.piechartData.length = ");
			System.out.println(p.piechartData.length);
			System.out.print("totalSum = ");
			System.out.println(total);
		}

		for (int i=0;i< p.piechartData.length;i++) {
			// Sweep in degrees proportional to the value; four equal values give 90 each.
			angle=360 * p.piechartData[i] /total;
			if(p.elementColor.length>i) g.setColor(p.elementColor[i]);

			float addx1=0,addy1=0;
			//angle of the middle of this segment in radians
			float thisangle=(float) (Math.PI*2*(start/360+angle/720));
			if(p.pieSplitSegment != null && p.pieSplitSegment[i]){
				addx1= split*(float)Math.cos(thisangle);
				addy1= -split*(float)Math.sin(thisangle);
			}

			if(debugon){
				System.out.print("startAngle = ");
				System.out.println(start);
				System.out.print("arcAngle = ");
				System.out.println(angle);
				System.out.print("thisangle = ");
				System.out.println(thisangle);
				System.out.print("cos(thisangle) = ");
				System.out.println(Math.cos(thisangle));
				System.out.print("sin(thisangle) = ");
				System.out.println(Math.sin(thisangle));
				System.out.print("startAngle+arcAngle = ");
				System.out.println(start+angle);
			}


			// Arc angles are truncated to int, and the +1 degree overlaps neighbouring slices to
			// hide gaps.
			g.fillArc((int)(left+addx1), (int)(top+addy1), (int)(width), (int)(width),(int) start, (int)(angle+1));

			if(p.elementBorderColor.length>i)g.setColor(p.elementBorderColor[i]);

			g.drawArc((int)(left+addx1),(int)(top+addy1), (int)(width),(int)(width),(int) (start),(int)(angle+1));

			int mx=(int)(left+addx1+(int)(width/2));
			int my=(int)(top+addy1+(int)(width/2));
			int mr=(int)(width/2);


			// The edge line is drawn half a degree before each slice start; the last slice also
			// closes the 0-degree edge.
			g.drawLine(mx,my,(int)(mx+mr*Math.cos(2*Math.PI*((start-.5)/360))),(int)(my-mr*Math.sin(2*Math.PI*((start-.5)/360))));



			if(i==p.piechartData.length-1)g.drawLine(mx,my,mx+mr,my);


			g.setColor(p.pieLabelColor);
			float ext=0;
			// Labels sit 15 pixels outside the rim at the slice midpoint. On the left half they
			// are shifted left by their width less 15, so the text runs away from the pie.
			if(p.pieLabel.length>i && Math.cos(thisangle)<0)ext= (float)user.u.StringWidth(g,p.pieLabel[i])-15;

			if(p.pieLabel.length>i)g.drawString(p.pieLabel[i],(int)(mx-ext+(mr+15)*Math.cos(thisangle)-5),(int)(my-(mr+15)*Math.sin(thisangle))+7);

			start=start+angle;
		}
	}


	public boolean handleEvent(Event evt) {
		// No event is consumed, so all of them pass on to the container; an expose event also
		// triggers a repaint.
		switch (evt.id) {
		case Event.ACTION_EVENT:
			return false;
		case Event.WINDOW_EXPOSE:
			repaint();
			return false;
		default:
			return false;
		}
	}



	public Dimension preferredSize(){
		// Preferred and minimum size are both the configurable minimum, 60 by 60 unless changed by
		// the setters below.
		return minimumSize();
	}
	
	
	int minimumWidth=60,minimumHeight=60;

	public Dimension minimumSize(){
		return new Dimension(minimumWidth,minimumHeight);
	}

	public void setMinimumWidth(int i){
		minimumWidth=i;
	}
	
	public int getMinimumWidth(){
		return minimumWidth;
	}
	
	public void setMinimumHeight(int i){
		minimumHeight=i;
	}
	
	public int getMinimumHeight(){
		return minimumHeight;
	}
	
	
	
	
}

///////////End//of//JDPChart class////////////
