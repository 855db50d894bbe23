package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Collections;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

import solsavo.tool.SolsaVoDialog;

public class FileListDialog extends SolsaVoDialog implements ActionListener
{
   private ListView<ImportItem>     list;
   private DefaultListModel<ImportItem>    model;
   private ButtonBar          toolbar;
   
   final FileStore fileStore;
   
   private NewFileDialog      newFileDialog;

   
   public FileListDialog( FileStore fileStore, JDialog parent )
   {
      super( parent );
      
      this.fileStore = fileStore;
      
      init();
   }
   
   
   public FileListDialog( FileStore fileStore, JFrame parent )
   {
      super( parent );
      
      this.fileStore = fileStore;
      
      init();
   }

   
   @Override
   public void actionPerformed( ActionEvent e )
   {
      String cmd = e.getActionCommand();
      if( cmd.equals( strings[4] ) ) {
         dispose();
      }
      else if( cmd.equals( strings[3] ) ) {
         showNewFileDialog( null );
      }
      else if( cmd.equals( strings[7] ) ) {
         Collections.sort( fileStore.items );
         refreshList();
         
         fileStore.view.handleItems( fileStore.snapshot() );
      }
      else if( cmd.equals( strings[15] ) ) {
         int pos = list.getSelectedIndex();
         ImportItem      item   = model.getElementAt( pos );
         String name = item.getName();

         if( OptionDialog.askQuestion( this, strings[13] + name + strings[16], strings[6], strings[9], strings[4] ).getOptionIndex() != 0 ) {
            return;
         }

         File         file     = item.file;
         if( !file.exists() || file.delete() ) {
            model.remove( pos );
            fileStore.itemsByName.remove( item.getName() );
            fileStore.items.remove( item );

            fileStore.view.handleItems( fileStore.snapshot() );
         }
         else {
            String filePath = file.getAbsolutePath();
            OptionDialog.showError( this, strings[5] + filePath + strings[10] );
         }
      }
      else if( cmd.equals( strings[14] ) ) {
         int pos = list.getSelectedIndex();
         ImportItem      item   = model.getElementAt( pos );
      
         if( item != null ) {
            fileStore.view.openFile( item.file );
         }
      }
   }

   
   @Override 
   public void dispose()
   {
      super.dispose();
      
      fileStore.dialog = null;
   }

   
   public void init()
   {
      setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE );
      setTitle( strings[2] );
      
      ContentPanel               content  = new ContentPanel();
      getContentPane().add( content );
      list     = new FileList( this, strings[1] );
      model    = new DefaultListModel<>();
      list.setModel( model );
      refreshList();
      list.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
      list.addListSelectionListener( le -> {
         if( le.getValueIsAdjusting() ) {
            return;
         }

         updateButtons( list.getSelectedIndex() != -1 );
      } );
      content.addComponent( new ListButton( list, 15, 1 ), 542, 3 );
      toolbar   = content.addButtonBar( strings[0], 1, this, 16913 );

      
      content.addButtonBar( strings[8], strings[4], 515, this );
      content.finishLayout();
      
      pack();
      
      updateButtons( false );
   }
   
   
   public void showNewFileDialog( Component window )
   {
      if( newFileDialog == null ) {
         newFileDialog = new NewFileDialog( this );
      }

      newFileDialog.setLocationRelativeTo( window != null && !isVisible() ? window : this );
      newFileDialog.resetFields();
      newFileDialog.setVisible( true );
   }

   
   private void updateButtons( boolean selection )
   {
      toolbar.setAllEnabled( selection );
      toolbar.getButton( strings[11] ).setEnabled( fileStore.tempDir != null );
      toolbar.getButton( strings[12] ).setEnabled( true );
   }

   
   final void refreshList()
   {
      model.removeAllElements();
      for( ImportItem item : fileStore.items ) {
         model.addElement( item );
      }
   }
   
   
   private static final String                           strings[];

   // decodes the packed string table
   static
   {
      String   decoded[]   = new String[17];
      int      count       = 0;
      String   packed      = "";
      int      packedLen   = "".length();
      char     partLen     = '\u001c';
      int      pos         = -1;
      outer:
      while( true ) {
         int      key      = 77;
         pos++;
         String   part     = packed.substring( pos, pos + partLen );
         int      stage    = -1;
         while( true ) {
            String   value = decryptString( key, toXorChars( part ) );
            switch( stage ) {
               case 0:
                  decoded[count++]  = value;
                  if( (pos += partLen) < packedLen ) {
                     partLen  = packed.charAt( pos );
                     break;
                  }
                  strings  = decoded;
                  break outer;

               default:
                  decoded[count++]  = value;
                  if( (pos += partLen) < packedLen ) {
                     partLen  = packed.charAt( pos );
                     continue outer;
                  }
                  packed      = "";
                  packedLen   = "".length();
                  partLen     = '\u0006';
                  pos         = -1;
                  break;
            }
            key   = 70;
            pos++;
            part  = packed.substring( pos, pos + partLen );
            stage = 0;
         }
      }
   }
   
   private static char[] toXorChars( String string )
   {
      char     chars[]  = string.toCharArray();
      if( chars.length < 2 ) {
         chars[0] ^= 0x3e;
      }
      
      return chars;
   }

   private static String decryptString( int xor, char[] buf )
   {
      for( int i = 0, l = buf.length; i < l; i++ ) {
         char         c  = buf[i];
         switch( i % 7 ) {
            case 0:
               c ^= 0x18; 
               break;

            case 1:
               c ^= 0x1f; 
               break;

            case 2:
               c ^= 0x05; 
               break;

            case 3:
               c ^= 0x32; 
               break;

            case 4:
               c ^= 0x19; 
               break;

            case 5:
               c ^= 0x4e; 
               break;

            default:
               c ^= 0x3e; 
               break;
         }

         buf[i]      = (char)(c ^ xor);
      }

      return new String( buf ).intern();
   }
}
