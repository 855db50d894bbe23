package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import solsavo.tool.SolsaVoDialog;

class NewFileDialog extends SolsaVoDialog implements ActionListener
{
   private final JTextField      nameField;
   private final JRadioButton    firstRadio;
   private final JRadioButton    secondRadio;
   private final JRadioButton    thirdRadio;
   private final JCheckBox       checkBox;
   
   final FileListDialog owner;
   
   
   NewFileDialog( FileListDialog owner )
   {
      super( owner, true );
      this.owner = owner;

      setTitle( strings[9] );

      ContentPanel   content  = new ContentPanel();
      getContentPane().add( content );
      
      String         labelName   = strings[15];
      content.addLabel( " " + labelName, 34305 );
      nameField   = new TextInputField( 30, labelName );
      content.add( nameField, 3 );
      
				content.add( firstRadio = new JRadioButton( strings[6] ), 33793 );
				content.add( secondRadio = new JRadioButton( strings[3] ), 33793 );
				content.add( thirdRadio = new JRadioButton( strings[7] ), 32769 );
      content.add( checkBox   = new JCheckBox( strings[2] ), 32769 );
      
      ButtonGroup    group = new ButtonGroup();
      group.add( firstRadio   );
      group.add( secondRadio  );
      group.add( thirdRadio   );
      
      content.addButtonBar( strings[13], strings[11], 515, this );
      
      resetFields();
      
      content.finishLayout();
      
      pack();
   }
   
   
   @Override 
   public void actionPerformed( ActionEvent ae )
   {
      String         cmd = ae.getActionCommand();
      if( cmd.equals( strings[16] ) ) {
         String      name  = nameField.getText();
         if( name.isEmpty() ) {
            OptionDialog.showError( this, strings[5] );
            return;  
         }
         
         if( owner.fileStore.itemsByName.containsKey( name ) ) {
            OptionDialog.showError( this, strings[10] + name + strings[14] );
            return;
         }
         
         File        tempFile;
         try {
            tempFile = File.createTempFile( strings[12], strings[0], owner.fileStore.tempDir );
         }
         catch( IOException ex ) {
            String message = ExceptionMessages.messageOf( ex );
            OptionDialog.showError( this, strings[1] + message );
            return;
         }
      
         ImportItem  item  = new ImportItem( name, tempFile );
      
         owner.fileStore.items.add( 0, item );
         owner.fileStore.itemsByName.put( name, item );
         owner.refreshList();

         boolean     cleanup  = !thirdRadio.isSelected();
         boolean     close    = firstRadio.isSelected();
         boolean     success  = owner.fileStore.view.saveFile( name, tempFile, cleanup, close, checkBox.isSelected() );
         if( !success ) {
            FileUtil.deleteFileOrLog( tempFile, strings[8] );

            owner.fileStore.itemsByName.remove( name );
            owner.fileStore.items.remove( item );

            owner.refreshList();
            owner.fileStore.view.handleItems( owner.fileStore.snapshot() );
            return;
         }
         
         setVisible( false );
      }
      else if( cmd.equals( strings[4] ) ) {
         setVisible( false );
      }
   }

   
   final void resetFields()
   {
      nameField.setText( "" );
      
				secondRadio.setSelected( true );
      checkBox.setSelected( true );
   }

   
   private static final String                           strings[];

   // decodes the packed string table
   static
   {
      String   decoded[]   = new String[17];
      int      count       = 0;
      String   packed      = "";
      int      packedLen   = "".length();
      char     partLen     = '\u0004';
      int      pos         = -1;
      outer:
      while( true ) {
         int      key      = 112;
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
                  partLen     = '\u000e';
                  pos         = -1;
                  break;
            }
            key   = 31;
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
         chars[0] ^= 0x1e;
      }
      
      return chars;
   }

   private static String decryptString( int xor, char[] buf )
   {
      for( int i = 0, l = buf.length; i < l; i++ ) {
         char         c  = buf[i];
         switch( i % 7 ) {
            case 0:
               c ^= 0x32; 
               break;

            case 1:
               c ^= 0x73; 
               break;

            case 2:
               c ^= 0x4d; 
               break;

            case 3:
               c ^= 0x39; 
               break;

            case 4:
               c ^= 0x35; 
               break;

            case 5:
               c ^= 0x34; 
               break;

            default:
               c ^= 0x1e; 
               break;
         }

         buf[i]      = (char)(c ^ xor);
      }

      return new String( buf ).intern();
   }
}
