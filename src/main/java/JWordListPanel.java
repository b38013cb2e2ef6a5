/*
 * Shows a list of words in a Swing JList, keeping each distinct word once in the list model and
 * its occurrence count in a sorted map, so the cell renderer can append the count to repeated
 * words. Callers feed words through add and remove, which update model and map together, and
 * adding a whole list sorts the entries afterwards. Resizing the panel stretches the scroll pane
 * to the panel height, and the sort button reorders the entries on demand. save writes the shown
 * words, one per line, without their counts.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;

public class JWordListPanel extends JPanel implements ActionListener, ComponentListener
{
   /**
    * Button labels double as action commands; actionPerformed compares the incoming command with
    * these strings.
    */
   private static final String check = "check";
   private static final String sort = "sort";
   /**
    * Holds each distinct word once, in display order; the counts live in map, keyed by the same
    * string.
    */
   DefaultListModel model = new DefaultListModel();
   int verbose = 0;
   /**
    * Preferred width in pixels of the scroll pane, used at creation and again on every resize.
    */
   int xWidth = 100;
   ShowNodes showNodes = null;
   
   JList wordList;

   JList getWordList() {return wordList;}
   
   boolean asAlternatives = false;
   /**
    * Occurrence count per word, updated by add and remove together with model; a count of 1 is
    * shown without a suffix.
    */
   Map <String, Integer> map = new TreeMap<String, Integer>();
   private JScrollPane scrollPane;
   
   public JWordListPanel()
   {
      Component c1 = createComponents(); 
      add(c1,BorderLayout.CENTER);
      addComponentListener(this); 
      setToolTipText("List of all used words, c:n gives the number of occurrences");
   }

   public void componentHidden(ComponentEvent e)
   {
      
   }

   public void componentMoved(ComponentEvent e)
   {
      
   }

   public void componentShown(ComponentEvent e)
   {
      
   }

   /**
    * Keeps the list at full panel height: a panel 400 pixels high gives the scroll pane a
    * preferred size of 100 by 380, and revalidate makes the layout apply it.
    */
   public void componentResized(ComponentEvent e)
   {
      Component c = e.getComponent();
      Dimension d = c.getSize();
      scrollPane.setPreferredSize(new Dimension(xWidth,d.height-20));
      revalidate();
   }
   
/**
 * Writes the words in their current list order, one per line, without counts; if the file cannot
 * be opened the error is printed and nothing is written.
 */
void save(String fileName)
{
   PrintWriter o = null;
   try
   {
      o = new PrintWriter(new FileOutputStream(new File(fileName)));
   }
      catch (Exception ex)
      {
         System.out.println("Can not open file <"+fileName+">");
         ex.printStackTrace();
         return;
      }
   for (Enumeration e = model.elements(); e.hasMoreElements();)
      o.println(e.nextElement());
   o.close();

}
   
   void clear()
   {
      model.clear();
          map.clear();
   }

   /**
    * Lowers a word's count by one; at zero the word leaves both the list and the map. Words
    * starting with !NULL are ignored, as in add, and a word that was never added is only reported
    * on the console.
    */
   void remove(String text)
   {
      if (text.startsWith("!NULL"))
         return;
      Integer nI = map.get(text);
      if (nI==null)
      {
         System.out.println("Try to remove no existing word "+text);
         return;
      }
      int n = nI.intValue()-1;
      if (n==0) // remove text
      {
         model.removeElement(text);
         map.remove(text);
      }
      else
      {
         // Removing and re-inserting the same word at its index makes the list model announce a
         // change, so the JList repaints that cell with the new count.
         map.put(text,new Integer(n));
         int i = model.indexOf(text);
         model.remove(i);
         model.add(i,text);
      }
   }
   
   /**
    * Counts one occurrence of a word. A repeated word keeps its place and only its count rises,
    * e.g. adding yes three times leaves one entry shown as yes (3); a new word is appended at the
    * end, unsorted.
    */
   void add(String text)
   {
      if (text.startsWith("!NULL")) // don't add
         return;
      if (model.contains(text))
      {
         
         int n = map.get(text).intValue();
         map.put(text,new Integer(n+1));
         int i = model.indexOf(text);
         model.remove(i);
         model.add(i,text);

         return;
      }
      map.put(text,new Integer(1));
      model.addElement(text);
      // The preferred size is set to the bounds of all cells from first to last so the scroll pane
      // can scroll over the whole list.
      Rectangle r = wordList.getCellBounds(0, model.getSize()-1);
      wordList.setPreferredSize(r.getSize());
   }
   
   /**
    * Adds every word in order and then sorts once, rather than after each word.
    */
   void add(ArrayList<String> list)
   {
      for (int i=0; i<list.size(); i++)
         add(list.get(i));
      sort();
   }

   /**
    * Reorders the list by the strings' natural order, which is case-sensitive with uppercase
    * before lowercase; the counts are unaffected because map is keyed by the word itself.
    */
   void sort()
   {
      Object [] oF = model.toArray();
      Arrays.sort(oF);
      
      model.clear();
      for (int i=0; i<oF.length; i++)
         model.addElement(oF[i]);

   }
   
public Component createComponents()
{
   JPanel cpane = new JPanel();

   cpane.setLayout(new BoxLayout(cpane, BoxLayout.Y_AXIS));
   JPanel pane = new JPanel();

   cpane.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
   wordList = new JList(model);
   wordList.setCellRenderer(new MyCellRenderer1());
   wordList.setPreferredSize(new Dimension(30,200));

   wordList.setFont(new Font("SansSerif", Font.PLAIN, 11));
   wordList.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));

   JButton button = new JButton(check);
   button.addActionListener(this);
      
   button = new JButton(sort);
   button.addActionListener(this);
   pane.add(button);

   scrollPane = new JScrollPane(wordList);
   scrollPane.setPreferredSize(new Dimension(xWidth,300));
   
   GridBagLayout gbL = new GridBagLayout();
   cpane.setLayout(gbL);
   GridBagConstraints gbC = new GridBagConstraints();
   
   gbC.fill = GridBagConstraints.HORIZONTAL;
   gbC.weightx = 1;
   gbC.weighty = 1;
   gbC.gridheight=1;
   gbC.gridwidth = GridBagConstraints.REMAINDER; //end row
   gbL.setConstraints(scrollPane,gbC);
   cpane.add(scrollPane);
   gbC.gridwidth = 1;
   gbL.setConstraints(pane,gbC);
   cpane.add(pane);

   return scrollPane;
}


   /**
    * Renders each word with its count in parentheses when the count is above 1, using the list's
    * selection colours, font and enabled state.
    */
   class MyCellRenderer1 extends JLabel implements ListCellRenderer
   {
    
      // This is the only method defined by ListCellRenderer. We just
      // reconfigure the Jlabel each time we're called.
      public Component getListCellRendererComponent(
                                                    JList list,
                                                    Object  value,   // value to display
                                                    int     index,      // cell index
                                                    boolean isSelected, // is the cell selected
                                                    boolean cellHasFocus) // does the cell have focus
      {
         String s = value.toString();
         if (map.get(s).intValue()>1)
            s += " ("+map.get(s)+")";
         setText(s);
         if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
         } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
         }

         //  Use the list's font and enabled state.
         setEnabled(list.isEnabled());
         setFont(list.getFont());
         setOpaque(true);
         return this;
      }
   }

 
   // listen to typed events
   public void actionPerformed(ActionEvent e) {
      if (verbose>1)
         System.out.println("Event at "+e.getSource());
      String command = "";
      try {
      
         
         // The command is matched against the button labels; sort re-sorts the words and any
         // unknown command is reported on the console.
         command = e.getActionCommand();
         System.out.println("command: "+command);
         if (command.equals(check))
         {
         }
         else
            if (command.equals(sort))
         {
            sort();
         
         }
            else
               {
                  System.out.println("Unknown command <"+command+">");
               }
      } catch (Exception ex) {
         System.out.println("Exception occured" + ex+" in WordList->actionPerformed" );
         ex.printStackTrace();
      }
   }
        
}
