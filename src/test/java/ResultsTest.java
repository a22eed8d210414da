/*
 * Checks the modal Results dialog, whose constructor returns only once the dialog is dismissed. It
 * is therefore built on its own thread and then found among the open windows. Its text and OK
 * button are checked, and it is dismissed by OK or by a closing event.
 */
import static org.junit.Assert.*;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.Vector;
import org.junit.Test;

/** The modal results dialog: it lists its lines, and OK or closing the window dismisses it. */
public class ResultsTest {
  Thread opener;

  Results open() throws Exception {
    Vector<String> lines = new Vector<>();
    lines.add("uno");
    lines.add("due");
    lines.add("tre");
    Frame frame = new Frame();
    opener = new Thread(() -> new Results(lines, frame));
    opener.start();
    // Polls up to 50 times, 100 ms apart, for a showing Results window; the Frame serves only as
    // owner and is never shown.
    for (int i = 0; i < 50; i++) {
      for (Window window : Window.getWindows()) {
        if (window instanceof Results && window.isShowing()) return (Results) window;
      }
      Thread.sleep(100);
    }
    throw new AssertionError("the dialog did not show");
  }

  /** Opens the dialog, checks its lines, then dismisses it with OK or by closing the window. */
  void dismiss(boolean withOk) throws Exception {
    Results dialog = open();
    TextArea message = null;
    Button ok = null;
    for (Component component : dialog.getComponents()) {
      if (component instanceof TextArea) message = (TextArea) component;
      if (component instanceof Button) ok = (Button) component;
    }
    // Each line, the last included, ends with CRLF.
    assertEquals("uno\r\ndue\r\ntre\r\n", message.getText());
    assertEquals("OK", ok.getLabel());
    Component target = withOk ? ok : dialog;
    AWTEvent closing = withOk ? new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, "OK")
                              : new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING);
    EventQueue.invokeAndWait(() -> target.dispatchEvent(closing));
    // The thread ends only when the constructor returns, so a live thread after the join means the
    // dialog still blocks.
    opener.join(5000);
    assertFalse(opener.isAlive());
    // Not displayable means the dialog was disposed, not just hidden.
    assertFalse(dialog.isDisplayable());
  }

  @Test
  public void okDismissesTheDialog() throws Exception {
    dismiss(true);
  }

  @Test
  public void closingTheWindowDismissesTheDialog() throws Exception {
    dismiss(false);
  }
}
