/*
 * Drives the DSE applet through its real page in the AppletViewer, with a fresh viewer opened in
 * start and closed in close for each test. Helpers post events on the AWT event queue with
 * invokeAndWait, so every handler has finished before a test reads the applet's fields. search
 * fills the three term fields and two operator choices in one queued task, then clicks the search
 * button. found and page turn the result list and the panel on show into short strings to compare.
 * restartWith swaps in a temporary copy of the site whose index folder holds only the files given.
 */
import static org.junit.Assert.*;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The applet's jobs, run in its page through the stand-in browser, driven by AWT events. */
public class DSETest {
  /**
   * Set again before each test by start, so no applet state carries from one test to the next.
   */
  AppletViewer viewer;
  DSE dse;
  /**
   * Holds the site copy made by restartWith; JUnit deletes it after each test.
   */
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  @Before
  public void start() throws Exception {
    // The viewer's constructor already runs the applet's init and start, so the form exists once
    // this returns.
    viewer = new AppletViewer("site/index.html");
    dse = (DSE) viewer.applet;
  }

  @After
  public void close() {
    // Without this, each test would leave its window open and its http server on a port.
    viewer.close();
  }

  /** Starts the page again from a copy of the site whose index holds only the files given, as names and texts. */
  void restartWith(String... namesAndTexts) throws Exception {
    // The running viewer is closed first so its window and server do not outlive the replacement.
    viewer.close();
    // newFolder throws if "site" already exists, so restartWith can run only once per test; the
    // copy keeps the index files under diogenes beside index.html, as in the real site.
    Path site = folder.newFolder("site").toPath(), index = Files.createDirectory(site.resolve("diogenes"));
    Files.copy(Path.of("site/index.html"), site.resolve("index.html"));
    // Arguments come in pairs, name then text; an odd count throws ArrayIndexOutOfBoundsException.
    // With no arguments the index folder stays empty.
    for (int i = 0; i < namesAndTexts.length; i += 2) Files.writeString(index.resolve(namesAndTexts[i]), namesAndTexts[i + 1]);
    viewer = new AppletViewer(site.resolve("index.html").toString());
    dse = (DSE) viewer.applet;
  }

  void dispatch(Component target, AWTEvent event) throws Exception {
    // invokeAndWait runs the dispatch on the event thread and blocks until the listeners return;
    // an exception in a listener comes back wrapped in InvocationTargetException.
    EventQueue.invokeAndWait(() -> target.dispatchEvent(event));
  }

  void click(Button button) throws Exception {
    // Builds the same ActionEvent a press sends, with the label as command, so the button need not
    // be on screen.
    dispatch(button, new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getLabel()));
  }

  void sortBy(Checkbox radioButton) throws Exception {
    // setState alone fires no ItemEvent, so the event the listener expects is dispatched by hand
    // after selecting.
    radioButton.setState(true);
    dispatch(radioButton, new ItemEvent(radioButton, ItemEvent.ITEM_STATE_CHANGED, radioButton.getLabel(), ItemEvent.SELECTED));
  }

  void search(String first, String operator1, String second, String operator2, String third) throws Exception {
    // All five inputs are set in one task on the event thread, so no handler sees the form half
    // filled.
    EventQueue.invokeAndWait(() -> {
      dse.textField1.setText(first);
      dse.choice1.select(operator1);
      dse.textField2.setText(second);
      dse.choice2.select(operator2);
      dse.textField3.setText(third);
    });
    click(dse.searchButton);
  }

  void search(String term) throws Exception {
    search(term, "AND", "", "AND", "");
  }

  /** The documents found, by url name, in the order the results have. */
  String found() {
    StringBuilder names = new StringBuilder();
    // Keeps the url's base name: "/docs/applet.html" becomes " applet ".
    for (Object reference : dse.References) names.append(((Reference) reference).url.replaceAll("/docs/|\\.html", " "));
    // Runs of spaces collapse to one and the ends are trimmed, giving for example "applet dati
    // ricerca".
    return names.toString().replaceAll("\\s+", " ").trim();
  }

  /** The page on show: each result's title, then its number button. */
  String page() {
    StringBuilder shown = new StringBuilder();
    for (Component component : dse.borderPanel1.getComponents()) {
      if (component instanceof ShowTitle) shown.append(((ShowTitle) component).theReference.title).append(' ');
      // Components of any other kind are skipped, so each result adds its title and then "N; ".
      if (component instanceof Button) shown.append(((Button) component).getLabel()).append("; ");
    }
    return shown.toString();
  }

  @Test
  public void startReadsThePageParametersAndBuildsTheForm() {
    assertEquals("_blank", dse.target);
    // The source path is the viewer's host and random port, which changes from run to run.
    assertEquals("localhost:" + viewer.codeBase.getPort(), dse.sourcePath);
    assertEquals(4, dse.shownRefNum);
    assertEquals(new Color(0xD8E4F0), dse.getBackground());
    assertEquals(new Color(0x000080), dse.label1.getForeground());
    assertEquals(new Color(0x800080), dse.visitedTitleColor);
    assertEquals("Cerca Annulla Precedenti Prossimi",
        dse.searchButton.getLabel() + " " + dse.cancelButton.getLabel() + " " + dse.prevButton.getLabel() + " " + dse.nextButton.getLabel());
    assertEquals("NOT", dse.choice2.getItem(2));
    assertTrue(dse.radioButton1.getState());
    assertSame(dse.borderPanel1, dse.scrollPanel1.getComponent(0));
    // parsePath drops a segment followed by "..", with or without a host in front.
    assertEquals("localhost:80/docs", dse.parsePath("localhost:80/old/../docs"));
    assertEquals("docs", dse.parsePath("old/../docs"));
  }

  @Test
  public void searchListsTheDocumentsOfAPrefix() throws Exception {
    // A trailing * matches every term with the prefix: five documents, of which only four show on
    // the first page.
    search("app*");
    assertEquals("Documenti trovati : 5", dse.label2.getText());
    assertEquals("Applet e pagine web 1; Basi di dati 2; Eventi e finestre 3; Grafica con AWT 4; ", page());
    ShowReference first = (ShowReference) dse.borderPanel1.getComponent(1);
    assertEquals("/docs/applet.html", first.theReference.url);
    // The button's disk and source path join back into the http address of the viewer's server.
    assertEquals("http://" + dse.sourcePath, first.disk + first.sourcePath);
    assertEquals("2026/03/10", first.theReference.date);
    assertEquals("12", first.theReference.size.trim());
  }

  @Test
  public void searchRules() throws Exception {
    // Operators apply left to right, so "applet OR dati NOT awt" below removes awt's documents
    // from the union; an empty term with AND does not empty the result.
    search("applet", "AND", "awt", "AND", "");
    assertEquals("eventi grafica", found());
    search("applet", "OR", "dati", "AND", "");
    assertEquals("applet dati eventi grafica ricerca", found());
    search("java", "NOT", "applet", "AND", "");
    assertEquals("dati rete ricerca", found());
    search("applet", "OR", "dati", "NOT", "awt");
    assertEquals("applet dati ricerca", found());
    // Every awt document also holds applet, so NOT leaves none and the label says so.
    search("awt", "NOT", "applet", "AND", "");
    assertEquals("Nessun documento trovato !", dse.label2.getText());
    search("applet");
    assertEquals("applet eventi grafica", found());
    // Without * a term must match whole: "jav" finds nothing while "jav*" finds six documents.
    search("jav");
    assertEquals("Nessun documento trovato !", dse.label2.getText());
    search("jav*");
    assertEquals("Documenti trovati : 6", dse.label2.getText());
    search("ap", "AND", "awt", "AND", "");
    assertEquals("eventi grafica", found());
    // An unknown term adds nothing to OR but empties an AND.
    search("awt", "OR", "zzz", "AND", "");
    assertEquals("eventi grafica", found());
    search("awt", "AND", "zzz", "AND", "");
    assertEquals("Nessun documento trovato !", dse.label2.getText());
    search("");
    assertEquals("Nessun documento trovato !", dse.label2.getText());
    // "Dati" with a capital still finds the dati documents.
    search("Dati");
    assertEquals("dati ricerca", found());
  }

  @Test
  public void searchReadsIndexFilesWithEmptyLinesAndNoTerminatorLine() throws Exception {
    // Every BEL before a newline is removed from the copied url index, and aw.dgi begins with an
    // empty line; the searches below must still find their documents.
    restartWith("url.dgi", Files.readString(Path.of("site/diogenes/url.dgi")).replace("\007\n", "\n"), "aw.dgi", "\nAWT\b4,5,\n");
    search("awt");
    assertEquals("eventi grafica", found());
    search("aw*");
    assertEquals("eventi grafica", found());
    search("awx");
    assertEquals("Nessun documento trovato !", dse.label2.getText());
  }

  @Test
  public void searchReportsAnIndexThatFailsToReadOrIsMissing() throws Exception {
    // The stream throws on its first read and reports end of stream after that, so the second
    // search meets a stream that is past its failure.
    dse.urlFile = new InputStream() {
      boolean failed;
      public int read() throws IOException {
        if (failed) return -1;
        failed = true;
        throw new IOException("Connection reset");
      }
    };
    search("awt");
    assertEquals("Indice non disponibile !", dse.label2.getText());
    search("awt");
    assertEquals("Indice non disponibile !", dse.label2.getText());
    // No arguments leave the copied site with no index files, so the viewer's server answers 404
    // for them.
    restartWith();
    search("awt");
    assertEquals("Indice non disponibile !", dse.label2.getText());
  }

  @Test
  public void sortByTitleOrDateGoesBackToTheFirstPage() throws Exception {
    search("java");
    click(dse.nextButton);
    // The sort is chosen while the second page is on show, so the check that Precedenti is
    // disabled proves the sort went back to page one.
    sortBy(dse.radioButton2);
    assertEquals("ricerca applet dati rete eventi grafica", found());
    assertEquals("Ricerca nel testo 1; Applet e pagine web 2; Basi di dati 3; Protocolli di rete 4; ", page());
    assertFalse(dse.prevButton.isEnabled());
    sortBy(dse.radioButton1);
    assertEquals("applet dati eventi grafica rete ricerca", found());
    // Under radioButton1, selected at start, the titles come out in alphabetical order.
    assertEquals("Applet e pagine web 1; Basi di dati 2; Eventi e finestre 3; Grafica con AWT 4; ", page());
  }

  @Test
  public void pagingMovesBetweenPages() throws Exception {
    search("java");
    assertEquals("Documenti trovati : 6", dse.label2.getText());
    // The paging labels count the results on the page they lead to: six results with four shown
    // give "Prossimi 2", and from page two "Precedenti 4".
    assertEquals("Prossimi 2", dse.nextButton.getLabel());
    assertFalse(dse.prevButton.isEnabled());
    click(dse.nextButton);
    assertEquals("Protocolli di rete 5; Ricerca nel testo 6; ", page());
    assertEquals("Precedenti 4", dse.prevButton.getLabel());
    assertFalse(dse.nextButton.isEnabled());
    click(dse.prevButton);
    assertEquals("Applet e pagine web 1; Basi di dati 2; Eventi e finestre 3; Grafica con AWT 4; ", page());
    // On the first page the label loses its count as well as being disabled.
    assertEquals("Precedenti", dse.prevButton.getLabel());
    assertFalse(dse.prevButton.isEnabled());
    assertEquals("Prossimi 2", dse.nextButton.getLabel());
  }

  @Test
  public void aResultButtonOpensItsDocumentInTheTarget() throws Exception {
    search("awt");
    // The viewer prints the url and target of a shown document on standard output, so that output
    // is captured for the click and restored in finally even if the click throws.
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    try {
      // Buttons holds the number buttons; index 1 is the second result, the grafica page.
      click((Button) dse.Buttons.elementAt(1));
    } finally {
      System.setOut(out);
    }
    assertTrue(printed.toString(), printed.toString().contains(viewer.codeBase + "docs/grafica.html _blank"));
    ShowTitle first = (ShowTitle) dse.borderPanel1.getComponent(0);
    ShowTitle second = (ShowTitle) dse.borderPanel1.getComponent(3);
    assertEquals("Grafica con AWT", second.theReference.title);
    // visited is a string, and only the clicked result's reference is set to "true".
    assertEquals("true", second.theReference.visited);
    assertEquals("false", first.theReference.visited);
  }

  @Test
  public void cancelClearsTheFormAndTheResults() throws Exception {
    search("java", "OR", "awt", "OR", "dati");
    click(dse.cancelButton);
    assertEquals("", dse.textField1.getText() + dse.textField2.getText() + dse.textField3.getText());
    // Cancel empties the panel and the list of references as well as the three fields.
    assertEquals(0, dse.borderPanel1.getComponentCount());
    assertEquals(0, dse.References.size());
    assertEquals("", dse.label2.getText());
    assertFalse(dse.nextButton.isEnabled());
    // The next button goes back to its bare label as well as being disabled.
    assertEquals("Prossimi", dse.nextButton.getLabel());
  }

  void waitFor(BooleanSupplier condition) throws Exception {
    // Polls every 100 ms for about five seconds, then asserts once more so a timeout fails with
    // the condition false.
    for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) Thread.sleep(100);
    assertTrue(condition.getAsBoolean());
  }

  Component focusOwner() {
    return KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
  }

  @Test
  public void tabCyclesThroughTheThreeTermFields() throws Exception {
    // Robot sends real mouse and key input, so this test needs a screen and the window showing.
    Robot robot = new Robot();
    waitFor(dse.textField1::isShowing);
    Point field = dse.textField1.getLocationOnScreen();
    // Clicks inside the first field, away from its corner, to give it the focus.
    robot.mouseMove(field.x + 20, field.y + 10);
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    waitFor(() -> focusOwner() == dse.textField1);
    // Three tabs must move focus to fields 2 and 3 and then wrap back to field 1.
    for (Component next : new Component[] {dse.textField2, dse.textField3, dse.textField1}) {
      robot.keyPress(KeyEvent.VK_TAB);
      robot.keyRelease(KeyEvent.VK_TAB);
      waitFor(() -> focusOwner() == next);
    }
    robot.waitForIdle();
    // After the queued events are handled, the fields must still be empty, so no tab characters
    // were typed into them.
    assertEquals("", dse.textField1.getText() + dse.textField2.getText() + dse.textField3.getText());
  }
}
