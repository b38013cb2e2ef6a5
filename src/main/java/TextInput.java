/*
 * Gives a window for typing text that a caller fetches by polling getInput. Sending turns each
 * single-digit word into its German word, can capitalize every word, stores the result as the
 * pending input and records it on the next of 12 quick buttons in a ring. A quick button makes its
 * full text the pending input again, and the timeout button makes it #NOINPUT#. The quick-button
 * texts can be saved to and loaded from buttons.txt.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class TextInput extends JFrame
        implements ActionListener, DocumentListener, ItemListener {


    /**
     * These labels double as action commands, because a JButton's action command defaults to its
     * text.
     */
    private static final String generate = "send";
    private static final String saveToFile = "save";
    private static final String loadFromFile = "load";

    int verbose = 0;

    // Controlling number buttons and their labels
    int numberButtons = 12;
    int maxLabelText = 40;
    int activeButtons = 0;  // next button slot to fill

    JTextArea inputArea;

    JButton[] textButtons;
    String[] texte;

    String fileName = "buttons.txt";

    /**
     * Only whole words made of one digit are replaced; 12 stays 12.
     */
    Properties replacements = new Properties();

    /**
     * Pending text for getInput; null means nothing new.
     */
    String lastInput = null;

    boolean capitalize = true;

    public TextInput() {
        Component contents = createComponents();
        setTitle("TextInput");
        getContentPane().add(contents, BorderLayout.CENTER);

        replacements.put("0", "Null");
        replacements.put("1", "Eins");
        replacements.put("2", "Zwei");
        replacements.put("3", "Drei");
        replacements.put("4", "Vier");
        replacements.put("5", "Fuenf");
        replacements.put("6", "Sechs");
        replacements.put("7", "Sieben");
        replacements.put("8", "Acht");
        replacements.put("9", "Neun");

    }


    /**
     * Returns the pending text once and clears it, so a second call gives null until new input
     * arrives.
     */
    public String getInput() {
        String result = lastInput;
        lastInput = null;
        return result;
    }


    public static void main(String[] args) {
        TextInput frame = new TextInput();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setVisible(true);
        frame.pack();
    }

    public Component createComponents() {
        JPanel pane = new JPanel();
        pane.setLayout(new BorderLayout());
        pane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        JPanel box = new JPanel();
        box.setLayout(new GridLayout(0, 4));

        inputArea = new JTextArea();
        inputArea.setPreferredSize(new Dimension(300, 100));
        inputArea.setLineWrap(true);
        inputArea.setWrapStyleWord(true);
        inputArea.setFont(new Font("SansSerif", Font.PLAIN, 11));
        inputArea.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        inputArea.getDocument().addDocumentListener(this);

        JButton button = new JButton(generate);
        button.addActionListener(this);
        button.setToolTipText("Send the text");
        box.add(button);

        JButton button3 = new JButton("timeout");
        button3.setActionCommand("#NOINPUT#");
        button3.addActionListener(this);
        button3.setToolTipText("Generate a timeout event");
        box.add(button3);

        JButton button2 = new JButton(saveToFile);
        button2.addActionListener(this);
        button2.setToolTipText("Save button texts to file " + fileName);
        box.add(button2);

        JButton button4 = new JButton(loadFromFile);
        button4.addActionListener(this);
        button4.setToolTipText("load button texts from file " + fileName);
        box.add(button4);

        JCheckBox jcb = new JCheckBox("Capitalize", capitalize);
        jcb.addItemListener(this);
        jcb.setToolTipText("Capitalize all words in input, keeps upper case");
        box.add(jcb);

        JPanel buttonBox = new JPanel();
        buttonBox.setLayout(new GridLayout(0, 2));

        textButtons = new JButton[numberButtons];
        texte = new String[numberButtons];

        for (int i = 0; i < textButtons.length; i++) {
            textButtons[i] = new JButton("---");
            // The command carries the slot index after the prefix, for example #B 5.
            textButtons[i].setActionCommand("#B " + i);
            textButtons[i].addActionListener(this);
            buttonBox.add(textButtons[i]);
        }

        pane.add("North", buttonBox);
        pane.add("Center", new JScrollPane(inputArea));
        pane.add("South", box);

        return pane;
    }


    public void insertUpdate(DocumentEvent e) {
        if (verbose > 0) {
            System.out.println("change occured");
        }
    }

    public void removeUpdate(DocumentEvent e) {
        if (verbose > 0) {
            System.out.println("change occured");
        }
    }

    public void changedUpdate(DocumentEvent e) {
    }


    private void calculateValue(DocumentEvent e) {
        e.getDocument();
        System.out.println("calculate Value");
    }

    void addText(String txt) {
        String label = txt;

        // A 45-character text gets a label of its first 40 characters plus ..., while the full
        // text is kept in texte.
        if (label.length() > maxLabelText) {
            label = label.substring(0, maxLabelText) + "...";
        }

        textButtons[activeButtons].setText(label);
        texte[activeButtons] = txt;
        // Wraps from slot 11 to 0, so the 13th text overwrites the oldest button.
        activeButtons = ((activeButtons + 1) % numberButtons);

    }

    String normalizeText(String txt) {
        // Splitting on single spaces makes runs of spaces give empty words, which keep their
        // spaces inside the result.
        String[] words = txt.split(" ");

        String result = "";

        for (String w : words) {
            if (replacements.containsKey(w)) {
                w = replacements.getProperty(w);
            }

            // Only the first letter is upper-cased and the rest stays: ich habe 3 hunde gives Ich
            // Habe Drei Hunde, and hALLO gives HALLO.
            if (capitalize) {
                if (w.length() > 0) {
                    result = result + w.substring(0, 1).toUpperCase();
                }
                if (w.length() > 1) {
                    result = result + w.substring(1);
                }
            } else {
                result = result + w;
            }
            result = result + " ";
            // Refreshed on every pass, so after the loop it holds the whole result without its
            // trailing space.
            txt = result.trim();
        }

        return txt;
    }

    public void actionPerformed(ActionEvent e) {
        if (verbose > 1) {
            System.out.println("Event at " + e.getSource());
        }
        try {
            String com = e.getActionCommand();

            System.out.println("command: " + com);

            if (com.equals(generate)) {
                String txt = inputArea.getText().trim();

                // An empty or blank entry leaves the pending input and the buttons unchanged.
                if (txt.equals("")) {
                    return;
                }

                System.out.println(txt);

                String normalizedText = normalizeText(txt);
                lastInput = normalizedText;
                inputArea.setText(null);

                addText(normalizedText);
            } else if (com.equals(saveToFile)) {

                // The file is written only when some slot holds text; slots go out in array order,
                // which after wrapping is not the order they were filled.
                boolean okToSave = false;
                for (String s : texte) {
                    if (s != null) {
                        okToSave = true;
                    }
                }
                if (okToSave) {
                    try {
                        PrintWriter writer = new PrintWriter(new FileOutputStream(fileName));
                        for (String s : texte) {
                            if (s != null) {
                                writer.println(s);
                            }
                        }
                        writer.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            } else if (com.equals(loadFromFile)) {

                try {
                    LineNumberReader reader = new LineNumberReader(new FileReader(fileName));
                    String line;

                    while (true) {
                        line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        // Each line takes the next slot from the current position, so more than 12
                        // lines wrap and overwrite earlier ones.
                        addText(line);
                    }
                    reader.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else if (com.startsWith("#B")) {
                // The index is the text after the first three characters, #B 5 giving 5; this test
                // must come before the general # test, which would also match. A slot never filled
                // yields null.
                int i = new Integer(com.substring(3));
                System.out.println(texte[i]);
                lastInput = texte[i];
            } else if (com.startsWith("#")) {
                // Reached by #NOINPUT# from the timeout button, passed on as the pending input
                // unchanged.
                lastInput = com;
            } else {
                System.out.println("Unknown command <" + com + ">");
            }
        } catch (Exception ex) {
            System.out.println("Exception occured" + ex + " in TextInput->actionPerformed");
            ex.printStackTrace();
        }
    }


    public void itemStateChanged(ItemEvent ie) {
        JCheckBox cb = (JCheckBox) ie.getItemSelectable();
        String ident = cb.getText();

        System.out.println("Checkbox " + ident);

        // The window has one checkbox, so every event here sets the capitalize flag used by
        // normalizeText.
        capitalize = cb.isSelected();


    }
}
