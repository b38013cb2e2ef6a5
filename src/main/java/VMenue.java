import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Simple menu builder
 */

public class VMenue {
  JMenuBar menuBar;
  ActionListener actionListener;

  /**
   * "_" becomes a separator. Keys are matched by index, and "" means no accelerator. Commands
   * become "D_" plus the caption, which VGui compares against.
   */
  static String[] fileItems={ "\u00d6ffnen", "Nochmal", "Stop","_","Exit"};
  static String[] filekeys={ "ctrl O", "ctrl N", "","","ctrl X"};

  static String[] ttsItems={ "Ein/Aus"};
  static String[] recItems={ "Ein/Aus"};
  static String[] helpItems={ "Hilfe", "\u00dcber"};
  static String[] helpkeys={ "alt H", "alt A"};
  static String[] ttskeys={ "alt T"};

  JMenuItem ttsONOFF;
  JMenuItem recONOFF;

  /**
   * Because addFile trims at >=, at most 11 entries remain after each call.
   */
  int maxRecentFiles = 12;

  JMenu recentFileMenu = new JMenu("Letzte Dateien");
  ArrayList<String> recentFiles = new ArrayList<String>();
  
  ArrayList<String> getRecentFiles() {
    return recentFiles;
  }
  /*
	 * Constructor
	 */
  public VMenue(ActionListener actionListener) {
    this.actionListener = actionListener;
	menuBar = new JMenuBar();
    JMenu menu = addMenu("Datei",fileItems,"D_",filekeys);
    // add menu of recent files
    menu.insert(recentFileMenu,menu.getItemCount()-2);
    // rec menu
    menu = new JMenu("REC");
    menuBar.add(menu);
    recONOFF = new JCheckBoxMenuItem("Ein/Aus",true);
    recONOFF.setAccelerator(KeyStroke.getKeyStroke("alt R"));
    recONOFF.setActionCommand("R_Ein/Aus");
    recONOFF.addActionListener(actionListener);

    // Selected is the inverse of Recognizer.getTextInput().
    recONOFF.setSelected(!Recognizer.getTextInput());
    menu.add(recONOFF);
    // tts menu
    menu = new JMenu("TTS");
    menuBar.add(menu);
    ttsONOFF = new JCheckBoxMenuItem("Ein/Aus",TTS.getONOFF());
    ttsONOFF.setAccelerator(KeyStroke.getKeyStroke("alt T"));
    ttsONOFF.setActionCommand("T_Ein/Aus");
    ttsONOFF.addActionListener(actionListener);

    // Disabled when no speech output was found.
    ttsONOFF.setEnabled(TTS.getTTS() != TTS.NOTTS);
    ttsONOFF.setSelected(TTS.getONOFF());
    menu.add(ttsONOFF);
    // help menu
    menu = addMenu("Hilfe",helpItems,"H_",helpkeys);
  }

	 /**
	* Get the menu bar generated in this VMenue's constructor.
  * @return the menubar
	*/
  public JMenuBar getMenuBar() {
    return menuBar;
  }

	/**
	 * create an item at the end of the list of recently opened files
   * @param fileName the name of the file to add
	 */
  public void addFile( String fileName )
  {
    if( fileName == null ) return;
    // recentFiles and recentFileMenu are changed together so their indices stay aligned.
    int index = recentFiles.indexOf( fileName );
    if( index >= 0 )
    {
      recentFiles.remove( index );
      recentFileMenu.remove( index );
    }
    recentFiles.add( fileName );
    recentFileMenu.add( myAddItem( fileName, "RF_" + fileName,
                                  actionListener ) );
    // do not allow more than maxRecentFiles entries
    if( recentFiles.size() >= maxRecentFiles )
    {
      recentFiles.remove( 0 );
      recentFileMenu.remove( 0 );
    }
  }

  /*
	 * Add a menu of items to the existing menuBar
	 * @param	title		label of this menu
	 * @param	commands	Array of captions. Use an '_' to create a separator
	 * @param	prefix		prefix of the action commands
	 * @param	keys		accelerator keys of the items
	 * @return	JMenu		created JMenu
	 */
  JMenu addMenu(String title,String[] commands,String prefix,String[] keys) {
    JMenu menu = new JMenu(title);
    menuBar.add(menu);
    for(int i = 0; i < commands.length; ++i) {
      if(commands[i].equals("_")) {
        menu.addSeparator();
      }else {
        JMenuItem item = myAddItem(commands[i], prefix+commands[i], actionListener);
        if(!keys[i].equals(""))
          item.setAccelerator( KeyStroke.getKeyStroke( keys[i] ) );
          menu.add(item);
      }
    }
    return menu;
  }

  private JMenuItem myAddItem( String title, String cmd,
                               ActionListener aL )
  {
    JMenuItem item = new JMenuItem( title );
    item.setActionCommand( cmd );
    item.addActionListener( aL );
    return item;
  }

}
