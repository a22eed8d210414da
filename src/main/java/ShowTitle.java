/*
 * Draws a result's title line on a 532 by 15 pixel canvas. The title is in 15-point italic,
 * colored by the reference's visited flag, and the date is in 12-point plain at x 400.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;

public class ShowTitle extends Canvas 
{
    Reference theReference;
    
    int refNumber;
    
    Color titleColor, dateColor, visitedTitleColor; 
    
    String theFont;
      
    public ShowTitle(Reference theReference, int refNumber, Color titleColor, Color dateColor, Color visitedTitleColor, String theFont) 
	{
      this.theReference = theReference;
      this.refNumber = refNumber;
      this.titleColor = titleColor;
      this.dateColor = dateColor;
	  this.visitedTitleColor = visitedTitleColor;
      this.theFont = theFont;
      
      resize(532, 15);
    }
    
    public void paint(Graphics g) 
	{
		g.setFont(new Font(theFont, Font.ITALIC, 15));
		
		// Only the exact string "false" counts as unvisited; any other value, such as "true",
		// draws in visitedTitleColor.
		if(theReference.visited.equals("false"))
		{
			g.setColor(titleColor); 
		}
		else
		{
			g.setColor(visitedTitleColor);
		}
		g.drawString(theReference.title,0,15);                    
		
		g.setFont(new Font(theFont, Font.PLAIN, 12));
		g.setColor(dateColor);
		g.drawString("Data : "+ theReference.date, 400, 15);
	}
	
    public boolean handleEvent(Event event)
	{
		return super.handleEvent(event);
    }
}
