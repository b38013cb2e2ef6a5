/*
 * Builds the application's menu bar of five menus (System, User, Vocab., Info and ?) whose items
 * all send their action command to the one listener passed to the constructor. The listener must
 * dispatch on the command string rather than the label, because labels such as New, Remove and
 * Rename appear in more than one menu with different commands. Only the recogAgain item is kept in
 * a field, so it is the one item whose enabled state can be changed after construction.
 */
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

class MainMenu
{
    JMenuBar menuBar =  new JMenuBar();

    /**
     * Kept so setEnableRecogAgain can switch this item on and off later; it is set once the
     * constructor has run.
     */
    JMenuItem mRecogAgain;

    public void setEnableRecogAgain(boolean f){ mRecogAgain.setEnabled(f);}

  public JMenuBar getMenuBar() {
        return menuBar;
  }
    
    public MainMenu(ActionListener actionListener)  {
          JMenu menu;
  
          menu = new JMenu("System");
          
          // The five-argument helper also binds a keyboard accelerator parsed from the text, here
          // Alt+R.
          myAddItem(menu,"OnOff","OnOff","alt R",actionListener);         

          mRecogAgain = myAddItem(menu,"recogAgain","recogAgain",actionListener);
          myAddItem(menu,"recogFiles","recogFiles",actionListener);

          menu.addSeparator();


          myAddItem(menu,"Verbose+","verbosePlus",actionListener);
          myAddItem(menu,"Verbose-","verboseMinus",actionListener);          
          myAddItem(menu,"SingleWord","singleWord",actionListener);
          myAddItem(menu,"WaveOnOff","ShowWave",actionListener);
          myAddItem(menu,"ResultOnOff","ShowResult",actionListener);
          
          menu.addSeparator();

          myAddItem(menu,"Settings","Settings",actionListener);
          myAddItem(menu,"Default","ResetSettings",actionListener);
          myAddItem(menu,"Reload","ReloadSettings",actionListener); 
          myAddItem(menu,"Save","Save",actionListener);

          menu.addSeparator();
          
          myAddItem(menu,"Exit","Exit","alt X",actionListener);          
         myAddItem(menu,"Quit","Quit","alt Q",actionListener);

         menuBar.add(menu);

          menu = new JMenu("User");

          myAddItem(menu,"New","NewUser",actionListener);
          myAddItem(menu,"Rename","RenameUser",actionListener);
          myAddItem(menu,"Info","InfoUser",actionListener);
          myAddItem(menu,"Remove","RemoveUser",actionListener);
          // The helpers return the item, so it can be configured further in place; this one starts
          // disabled.
          myAddItem(menu,"List","ListUser",actionListener).setEnabled(false);
          
          menuBar.add(menu);
          
          
          menu = new JMenu("Vocab.");
          myAddItem(menu,"New","NewWord",actionListener);
          myAddItem(menu,"NewFromList","NewListWord",actionListener);
          myAddItem(menu,"Rebuild","RebuildFeatureFilesWord",actionListener);
          myAddItem(menu,"RebuildAll","RebuildAll",actionListener); 
          myAddItem(menu,"Remove","RemoveWord",actionListener);
          myAddItem(menu,"Clear","ClearWord",actionListener);
          myAddItem(menu,"Sort","SortWord",actionListener);
          myAddItem(menu,"StoreLast","StoreLastWord",actionListener);
          myAddItem(menu,"PlayLast","PlayLastWord",actionListener);
          myAddItem(menu,"Rename","RenameWord",actionListener).setEnabled(false);
          

          
          menuBar.add(menu);

          menu = new JMenu("Info");
          myAddItem(menu,"Durations","Durations",actionListener).setToolTipText("Store duration information from all utterances in file");          
         
          menuBar.add(menu);


          
          menu = new JMenu("?");
          myAddItem(menu,"Help","Help","alt H",actionListener);
          myAddItem(menu,"About","About",actionListener);
          
          menuBar.add(menu);


    }
 
    /**
     * Adds the item as the four-argument form does, then sets its accelerator from a KeyStroke
     * text such as alt X.
     */
    static JMenuItem myAddItem(JMenu menu, String label, String command, String acceleratorS, ActionListener action)
    {
       JMenuItem mitem = myAddItem(menu,label,command,action);
       mitem.setAccelerator(KeyStroke.getKeyStroke(acceleratorS));
       return mitem;
    }

    /**
     * Creates an item with the given label, sets a command that may differ from the label
     * (Verbose+ sends verbosePlus), registers the listener and appends the item to the menu.
     */
    static JMenuItem myAddItem(JMenu menu, String label, String command, ActionListener action)
    {
      JMenuItem menuItem = new JMenuItem(label);
      menuItem.setActionCommand(command);
      menuItem.addActionListener(action);
      menu.add(menuItem);
      return menuItem;
    }
}
