/*
 * Frame tied to one ShowNodes. Pressing add turns each non-blank line into new nodes, adds each
 * node to the drawing and its word to the word list, and links each word to the next. It then
 * records one change, refreshes the info label, clears the text and repaints.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Window for typing new nodes: each line becomes a row of linked nodes, one per word, placed from
 * the last press point in the drawing.
 */
public class NodeInput extends JFrame implements ActionListener {
  ShowNodes showNodes;
  JTextArea inputArea = new JTextArea(8, 30);

  public NodeInput(ShowNodes sn) {
    super("new Nodes");
    showNodes = sn;
    JButton button = new JButton("add");
    button.addActionListener(this);
    getContentPane().add(new JScrollPane(inputArea), BorderLayout.CENTER);
    getContentPane().add(button, BorderLayout.SOUTH);
  }

  public void actionPerformed(ActionEvent e) {
    String[] lines = inputArea.getText().split("\n");
    int row = 0;
    for (String line : lines) {
      // Blank lines get no row, so rows stay consecutive.
      if (line.trim().length() == 0) continue;
      Node last = null;
      String[] words = line.trim().split("\\s+");
      for (int k = 0; k < words.length; k++) {
        Node n = new Node(words[k]);
        // Positions follow word and row index, so the third word of the second non-blank line gets
        // (2*xincrement, 1*yincrement).
        n.setPos(k * ShowNodes.xincrement, row * ShowNodes.yincrement);
        showNodes.add(n);
        showNodes.showGraph.getWordList().add(words[k]);
        // Links stay within a line; separate lines are never joined.
        if (last != null) last.addSuccessor(n);
        last = n;
      }
      row++;
    }
    // The change is recorded once, after all lines, even when nothing was typed.
    showNodes.showGraph.getTopGraph().newChange();
    showNodes.showGraph.updateInfoLabel();
    inputArea.setText("");
    showNodes.repaint();
  }
}
