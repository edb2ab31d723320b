package application;

import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Color;

public class TrendCanvas extends Canvas {

	static final long serialVersionUID = 41L;
	private DialogStat ds;
	GraphicsContext gc;
	private final int twidth = 197;
	private final int theight = 50;
	private final int tcountMax = 30;		// No of trend dots
	Color winColor = Color.web("#0000FF");
	Color lossColor = Color.web("#ff0000");

	
	public TrendCanvas(DialogStat ds)
	{
		this.ds = ds;
		setWidth(twidth);
		setHeight(55.0);
		gc = getGraphicsContext2D();
	}
	
	
	/**
	 * Draws a dot for each of the last 30 results in wlTrend. A '1' counts as a win, and any other
	 * character counts as a loss.
	 */
	public void drawGraph()
	{
		String history = ds.G.wlTrend;
		int tcount = tcountMax;
		double height = theight;
		int pMax = 0;	
		int pMin = 0;
		int zeroLevel = 0;
		int shift = 0;
		double dotSize = 4.0;
		double dy;
		
		gc.clearRect( 0, 0, twidth, 55);			// Clear canvas
		gc.setStroke( Color.web("#e0e0e0"));
		gc.strokeLine( 0, 25, twidth, 25);

		// With 30 dots spaced 6 apart, the dots span about 180 pixels, which fits the width of
		// 197.
		if( history.length() > tcount)
			history = history.substring( history.length()-tcount);		// Keep only the latest results
	
		tcount = history.length();
		if( tcount == 0)			// No trend info
		{
			return; 
		}
		int level = 0;
		
		// Get peak points
		for( int i = 0; i < tcount; ++i)
		{
			// A win lowers the level because canvas y grows downward, so wins move the curve up.
			if( history.charAt(i) == '1')
				--level;
			else
				++level;
			
			if( level > pMax)
				pMax = level;
			if( level < pMin)
				pMin = level;
		}
		
		// We now know the total range of the curve
		shift = 0 - pMin;			// How much to shift the top and bottom
		pMin += shift;
		pMax += shift;
		zeroLevel += shift;
		
		// The level changes on every result, so a non-empty history always makes the range at
		// least 1 and this never divides by zero. In the "110" example the range is 2, so dy = 25.
		dy = height / (pMax - pMin);	// Vertical distance for each step
		
		double dx = 6.0;		// Horizontal distance between dots
		double x = 0;
		double y = zeroLevel * dy;		// Start at zero-level
	
		// Now draw the thing
		for( int i = 0; i < tcount; ++i)
		{
			if( history.charAt(i) == '1')			// Win
			{
				y -= dy;
				gc.setFill( winColor);
			}
			else
			{
				y += dy;			// Loss
				gc.setFill( lossColor);
			}
			// Each dot is drawn after its step, so the first dot is already one step away from the
			// zero level.
			gc.fillOval( x, y, dotSize, dotSize);		// The colored dot
			x += dx;
		}

	}
	
}
