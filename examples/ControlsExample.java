/*
 * Builds a demo frame whose menu bar comes from MainMenu with this frame as its listener, and
 * whose only content is a labelled number field backed by a FormattedDocument with a strict
 * whole-number format. Every menu command arrives in actionPerformed, which prints the command and
 * then shows sample results, asks for a window choice, or exits.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Example of the Swing controls made for other programs: MainMenu's bar (its commands are printed),
 * ResultOnOff opens a ResDisplay with a few results, Settings asks with a SelectionBox, and a number
 * field on a FormattedDocument refuses anything but digits.
 */
public class ControlsExample extends JFrame implements ActionListener {
  /**
   * Built once per frame, so every ShowResult updates the same results window; if
   * examples/windows.ini, read relative to the working directory, cannot be read, GlobalParams
   * only prints a message.
   */
  ResDisplay results = new ResDisplay(new GlobalParams("examples/windows.ini"));

  ControlsExample() {
    super("Controls");
    setJMenuBar(new MainMenu(this).getMenuBar());
    DecimalFormat wholeNumber = new DecimalFormat("0") {
      // DecimalFormat on its own accepts a numeric prefix and ignores the rest, so the regex first
      // rejects any text that is not an optional minus followed by digits: "12abc" and "1.5"
      // throw, while "-7" parses.
      public Object parseObject(String s) throws ParseException {
        if (!s.matches("-?\\d+")) throw new ParseException(s, 0);
        return super.parseObject(s);
      }
    };
    getContentPane().add(new JLabel("Number: "), BorderLayout.WEST);
    getContentPane().add(new JTextField(new FormattedDocument(wholeNumber), "42", 10), BorderLayout.CENTER);
    setSize(300, 100);
  }

  public void actionPerformed(ActionEvent e) {
    String cmd = e.getActionCommand();
    System.out.println("command: " + cmd);
    if (cmd.equals("ShowResult")) {
      ArrayList<RecResult> list = new ArrayList<RecResult>();
      list.add(new RecResult("anna", "yes", 12.5));
      list.add(new RecResult("anna", "no", 30.25));
      list.add(new RecResult("bert", "yes", 8.0));
      list.add(new RecResult("bert", "maybe", 1000.0));
      results.update(list, true);
      results.setVisible(true);
    } else if (cmd.equals("Settings")) {
      SelectionBox box = new SelectionBox(this, "Window", new String[] {"Result", "Wave", "Main"});
      box.setVisible(true);
      // getResult is read right after setVisible returns.
      System.out.println("chosen: " + box.getResult());
    } else if (cmd.equals("Exit") || cmd.equals("Quit")) {
      // Exit and Quit both end the VM at once.
      System.exit(0);
    }
  }

  public static void main(String[] args) {
    new ControlsExample().setVisible(true);
  }
}
