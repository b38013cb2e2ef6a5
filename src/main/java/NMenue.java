/*
 * Builds a menu bar from parallel arrays of labels and accelerator texts, giving every item the
 * command prefix plus label, so File > Open sends D_Open and Order > Zoom + sends O_Zoom +. All
 * items report to the one listener given to the constructor. Besides the fixed menus it keeps a
 * list of recent files inside the File menu and a goto submenu of subgraphs, both changed at run
 * time through addFile, addSubGraph and resetSubGraph.
 */
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class NMenue
{
   JMenuBar menuBar; 
   JMenu subGraphs;
   JMenu activeSubGraphs = null;
   JMenuItem saveMenuItem = null;
   
   
   ActionListener actionListener;
   /**
    * Each items array pairs index by index with its keys array; _ marks a separator and an empty
    * key means no accelerator.
    */
   static String [] fileItems =     {"Open","New","Save","Save as","Export Tex","Start","_","_","Exit"};
   static String [] filekeys =  {"ctrl O","ctrl N","ctrl S","","","","","",""};
   static String [] wordListItems =     {"Sort","Save as"};
   static String [] wordListkeys =  {"",""};
   static String [] subItems =     {"NEW","UP","IMPORT","_"};
   static String [] subkeys =  {"","","",""};
   static String [] helpItems =     {"Help","About"};
   static String [] helpkeys =  {"alt H","alt A"};
   static String [] orderItems =     {"Tree","Circle","Random","Zoom +","Zoom -"};
   static String [] orderkeys =  {"","","","alt I","alt O"};

   
   int maxRecentFiles = 12; 
   JMenuItem wlONOFF;
   
   JMenu recentFileMenu = new JMenu("recent files");
   ArrayList <String> recentFiles = new ArrayList <String> ();

   ArrayList <String> getRecentFiles() {return recentFiles;}
   
   public NMenue(ActionListener actionListener)
   {
      this.actionListener = actionListener;
      menuBar = new JMenuBar();
      JMenu fileMenu = addMenu("File",fileItems,"D_",filekeys);
      // File has nine entries, separators included, so the recent files submenu is inserted at
      // index 7, between the two separators and just above Exit.
      fileMenu.insert(recentFileMenu,fileMenu.getItemCount()-2);
      
      
      JMenu menu = addMenu("WordList",wordListItems,"W_",wordListkeys);

      wlONOFF = new JCheckBoxMenuItem("Show/Hide",true);
      wlONOFF.setActionCommand("W_Show/Hide");
      wlONOFF.addActionListener(actionListener);
				
      
      menu.add(wlONOFF);

      
      addMenu("Order",orderItems,"O_",orderkeys);
      subGraphs = addMenu("Subgraphs",subItems,"S_",subkeys);

      activeSubGraphs = new JMenu("goto");
      subGraphs.add(activeSubGraphs);
      
      addMenu("Help",helpItems,"H_",helpkeys);

   } 

   public JMenuBar getMenuBar()
   {
      return menuBar;
   }  

   /**
    * recentFiles and the submenu's items stay index-aligned, newest last, and a file already
    * listed is moved to the end. Once the list reaches 12 the oldest entry is dropped, so with
    * additions made only here at most 11 remain after each call.
    */
   public void addFile(String fileName)
   {
      if (fileName == null )
         return;
   
      int index = recentFiles.indexOf(fileName);
      if (index>=0)
      {
         recentFiles.remove(index);
         recentFileMenu.remove(index);
      }

      recentFiles.add(fileName);
      recentFileMenu.add(myAddItem(fileName,"RF_"+fileName,actionListener));
      
            if (recentFiles.size()>=maxRecentFiles)
            {
               recentFiles.remove(0);
            recentFileMenu.remove(0);
         }
      
   }
   
   /**
    * The only item with the exact label Save is in File, so this toggles File > Save; it needs the
    * constructor to have run.
    */
   public void enableSaveMenuItem(boolean f)
   {
      saveMenuItem.setEnabled(f);
   }
   
   /**
    * Names are not checked for duplicates; each call adds one more goto entry with command SG_
    * plus the name.
    */
   public void addSubGraph(String n)
   {
      activeSubGraphs.add(myAddItem(n,"SG_"+n,actionListener));
   }

   public void resetSubGraph()
   {
      activeSubGraphs.removeAll();
   }

   JMenu addMenu(String title, String [] texte,String prefix, String [] keys)
   {
      JMenu menuFile = new JMenu(title);
      menuBar.add(menuFile);
      for (int j=0;j<texte.length;j++)
      {
         if(texte[j].equals("_"))
            menuFile.addSeparator();
         else
         {
            JMenuItem item = myAddItem(texte[j],prefix+texte[j],actionListener);
            if (texte[j].equals("Save"))
               saveMenuItem = item;
            if (!keys[j].equals(""))
               item.setAccelerator(KeyStroke.getKeyStroke(keys[j]));
            
            menuFile.add(item);
         }
      }
      return menuFile;
   }

   /**
    * Unlike MainMenu's helper it does not add the item to a menu; the caller places it.
    */
   private JMenuItem myAddItem(String label, String command, ActionListener action)
   {
      
      JMenuItem menuItem = new JMenuItem(label);
      menuItem.setActionCommand(command);
      menuItem.addActionListener(action);
      return menuItem;
   }
}
