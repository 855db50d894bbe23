/*
 * Provides a button that steps through parallel lists of names and icons, showing the current icon
 * and using the current name as its tooltip. Each click advances the index, wrapping to zero,
 * before the action listeners are notified, so listeners see the new state. The two-state
 * constructors start at index 1 when isSubwindow is true, otherwise 0.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;

import solsavo.AutosizedIcon;

public class ToggleIconButton extends IconButton2
{
   private int    index;
   private final List<String> names;
   private final List<Icon>   icons;
   
   public ToggleIconButton( String clipId, String name1, String name2, Icon icon1, Icon icon2, String tooltip, boolean isSubwindow )
   {
      this( clipId, new String[] { name1, name2 }, new Icon[] { icon1, icon2 }, tooltip, isSubwindow ? 1 : 0 );
   }

   public ToggleIconButton( String clipId, String name, Icon icon1, Icon icon2, String tooltip, boolean isSubwindow )
   {
      this( null, new String[] { clipId, name }, new Icon[] { icon1, icon2 }, tooltip, isSubwindow ? 1 : 0 );
   }

   /**
    * names and icons must have equal lengths and index must be a valid position; icons[index] is
    * also passed to the superclass. Arrays.asList keeps fixed-size lists backed by the given
    * arrays.
    */
   public ToggleIconButton( String tooltip, String[] names, Icon[] icons, String imagePath, int index )
   {
      super( tooltip, icons[index], imagePath );
      this.names = Arrays.asList( names );
      this.icons = Arrays.asList( icons );
      selectIndex( index );
   }
   
   
   /**
    * No range check is done here: an index outside the lists throws IndexOutOfBoundsException from
    * List.get.
    */
   public void selectIndex( int index )
   {
      this.index  = index;
      setIcon( icons.get( this.index ) );
      setToolTipText( names.get( this.index ) );
   }
   
   
   public void selectFlag( boolean flag )
   {
      selectIndex( flag ? 1 : 0 );
   }
   
   
   public int getIndex()
   {
      return index;
   }
   
   /**
    * Only meaningful for a two-state button; any other count throws InternalError.
    */
   public boolean isSecondState()
   {
      if( names.size() != 2 ) {
         throw new InternalError( invalidStateMessage );
      }
      
      return index == 1;
   }
   
   
   @Override
   protected void fireActionPerformed( ActionEvent event )
   {
      // Wraps around: with three names, index 2 becomes (2 + 1) % 3 = 0. If names is not assigned
      // yet, two states are assumed.
      selectIndex( (index + 1) % (names == null ? 2 : names.size()) );

      super.fireActionPerformed( event );
   }
   
   
   private void setupIcons()
   {
      // icons is null if updateUI runs before this constructor's body has assigned the field.
      if( icons == null ) {
         return;
      }
      
      for( Icon icon : icons ) {
         if( !(icon instanceof AutosizedIcon) ) {
            continue;
         }
         
         ((AutosizedIcon)icon).setup();
      }
   }
   
   
   @Override 
   public void updateUI()
   {
      super.updateUI();
      
      setupIcons();
   }
   
   
   private static final String    invalidStateMessage = decryptString( 13, toXorChars( "" ) );
   
   private static char[] toXorChars( String string )
   {
      char     chars[]  = string.toCharArray();
      if( chars.length < 2 ) {
         chars[0] ^= 0x3b;
      }
      
      return chars;
   }

   private static String decryptString( int xor, char[] buf )
   {
      for( int i = 0, l = buf.length; i < l; i++ ) {
         char         c  = buf[i];
         switch( i % 7 ) {
            case 0:
               c ^= 0x38; 
               break;

            case 1:
               c ^= 0x70; 
               break;

            case 2:
               c ^= 0x57; 
               break;

            case 3:
               c ^= 0x75; 
               break;

            case 4:
               c ^= 0x4b; 
               break;

            case 5:
               c ^= 0x16; 
               break;

            default:
               c ^= 0x3b; 
               break;
         }

         buf[i]      = (char)(c ^ xor);
      }

      return new String( buf ).intern();
   }
}
