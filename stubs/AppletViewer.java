/*
 * Stand-in for the web browser with Java that hosts the applet, and for the web server behind its
 * page: no such browser runs on Java 17. It serves the page's folder over http on this machine,
 * reads the page's <applet> tag and <param> values, and runs the applet in a Frame of the tag's
 * size. A document the applet asks the browser to show is printed on standard output.
 *
 *   java -cp target/classes:target/test-classes AppletViewer site/index.html
 */
import com.sun.net.httpserver.HttpServer;
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppletViewer implements AppletStub, AppletContext {
  HttpServer server;
  URL documentBase, codeBase;
  Map<String, String> params = new HashMap<>();
  Applet applet;
  Frame frame;

  public static void main(String[] args) throws Exception {
    new AppletViewer(args[0]);
  }

  public AppletViewer(String page) throws Exception {
    File pageFile = new File(page).getAbsoluteFile();
    File folder = pageFile.getParentFile();
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", exchange -> {
      File file = new File(folder, exchange.getRequestURI().getPath());
      boolean found = file.isFile();
      byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
      exchange.sendResponseHeaders(found ? 200 : 404, body.length == 0 ? -1 : body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    codeBase = new URL("http://localhost:" + server.getAddress().getPort() + "/");
    documentBase = new URL(codeBase, pageFile.getName());

    String html = Files.readString(pageFile.toPath());
    Matcher tag = Pattern.compile("<applet([^>]*)>", Pattern.CASE_INSENSITIVE).matcher(html);
    tag.find();
    Map<String, String> attributes = attributes(tag.group(1));
    Matcher param = Pattern.compile("<param([^>]*)>", Pattern.CASE_INSENSITIVE).matcher(html);
    while (param.find()) {
      Map<String, String> nameValue = attributes(param.group(1));
      params.put(nameValue.get("name").toLowerCase(), nameValue.get("value"));
    }

    String className = attributes.get("code").replaceFirst("\\.class$", "");
    applet = (Applet) Class.forName(className).getDeclaredConstructor().newInstance();
    applet.setStub(this);
    frame = new Frame(pageFile.getName());
    frame.add(applet);
    frame.addNotify();
    Insets insets = frame.getInsets();
    frame.setSize(Integer.parseInt(attributes.get("width")) + insets.left + insets.right,
                  Integer.parseInt(attributes.get("height")) + insets.top + insets.bottom);
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) { close(); }
    });
    applet.init();
    applet.start();
    frame.setVisible(true);
  }

  static Map<String, String> attributes(String text) {
    Map<String, String> attributes = new HashMap<>();
    Matcher pair = Pattern.compile("(\\w+)\\s*=\\s*\"([^\"]*)\"").matcher(text);
    while (pair.find()) attributes.put(pair.group(1).toLowerCase(), pair.group(2));
    return attributes;
  }

  /** Stops and destroys the applet, closes its window and the server; the program then ends. */
  public void close() {
    applet.stop();
    applet.destroy();
    frame.dispose();
    server.stop(0);
  }

  /**
   * isActive is always true in this stub, even after close, unlike a browser, which reports false
   * once the applet is stopped.
   */
  public boolean isActive() { return true; }
  public URL getDocumentBase() { return documentBase; }
  public URL getCodeBase() { return codeBase; }
  public String getParameter(String name) { return params.get(name.toLowerCase()); }
  public AppletContext getAppletContext() { return this; }
  public void appletResize(int width, int height) {}

  public void showDocument(URL url) { showDocument(url, "_self"); }
  public void showDocument(URL url, String target) { System.out.println(url + " " + target); }
  public void showStatus(String status) { System.out.println(status); }
  /**
   * These return null in this stub, where a browser's AppletContext returns the clip, the image,
   * the named applet, the page's applets or the stored stream.
   */
  public AudioClip getAudioClip(URL url) { return null; }
  public Image getImage(URL url) { return null; }
  public Applet getApplet(String name) { return null; }
  public Enumeration<Applet> getApplets() { return null; }
  public void setStream(String key, InputStream stream) {}
  public InputStream getStream(String key) { return null; }
  public Iterator<String> getStreamKeys() { return null; }
}
