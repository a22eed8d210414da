/**
 * Holds one search result's title, url, abstract, date, size and visited flag as public strings
 * that the sort methods overwrite field by field.
 */
public class Reference {
  public String title;
  public String url;
  public String abstr;
  public String date;
  public String size;
  public String visited;
  
  public Reference(String title, String url, String abstr, String date, String size, String visited) {
    this.title = title;
    this.url = url;
    this.abstr = abstr;
    this.date = date;
	this.size = size;
	this.visited = visited;	
  };
}
