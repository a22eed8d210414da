/*
 * Draws one search result on a 532 by 45 pixel canvas. The abstract goes on the top line. The
 * second line holds the URL, prefixed by disk and sourcePath, with the size in Kb at its right. A
 * 2-pixel bar in lineColor at y 40 separates it from the next result.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;

public class ShowReference extends Canvas 
{
    Reference theReference;
    
    int refNumber;
    
    Color titleColor, abstractColor, urlColor, dateColor, lineColor,sizeColor;
    
    String theFont; String disk,sourcePath;
      
    public ShowReference(Reference theReference, int refNumber, Color titleColor, Color abstractColor, Color urlColor, Color dateColor, Color sizeColor, Color lineColor, String theFont,String disk,String sourcePath) 
	{
      this.theReference = theReference;
      this.refNumber = refNumber;
      this.titleColor = titleColor;
      this.urlColor = urlColor;
      this.abstractColor = abstractColor;
      this.dateColor = dateColor;
	  this.sizeColor  = sizeColor;
      this.lineColor = lineColor;
      this.theFont = theFont;
	  this.disk=disk;
	  this.sourcePath=sourcePath;
      resize(532, 45);
    }
    
	public void paint(Graphics g) 
	{
		g.setFont(new Font(theFont, Font.PLAIN, 12));
		g.setColor(abstractColor);
		g.drawString(theReference.abstr, 0, 10);				 
		
		g.setColor(urlColor);
	    g.setFont(new Font(theFont, Font.PLAIN, 12));
		g.drawString("Url : "+disk+sourcePath+theReference.url, 0, 30);
		
		g.setColor(sizeColor);		
	    // The size is trimmed because it can still carry its field's padding, so "      12" shows
	    // as "Dim : 12 Kb".
	    g.drawString("Dim : "+theReference.size.trim()+" Kb", 436, 30);
		
		g.setColor(lineColor);
		g.fillRect(0, 40, 536, 2);            
	}
	
    /**
     * Passes every event straight to the Canvas handling.
     */
    public boolean handleEvent(Event event) 
	{
		return super.handleEvent(event);
    }
}
