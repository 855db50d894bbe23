/*
 * Draws a button labelled with an internal frame's title and icon, with a small arrow button laid
 * over its top-right corner. While layoutDepth is above zero the button reports no children, so
 * the inherited layout and size methods ignore the arrow; doLayout then places the arrow by hand.
 * paintComponent records the frame's armed and pressed flags, and refreshIfStateChanged compares
 * against them so it repaints only on a change. The icon is rebuilt from the frame whenever the
 * font height no longer matches its size.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.border.Border;

import solsavo.ResizableIcon;

class SplitButton extends JButton
{
   final InternalFrame        frame;
   final TitleBarMenu         parent;
   private boolean            updatingIcon;
   boolean                    painting;
   boolean                    selectedOverride;
   private boolean            armedState;
   private boolean      pressedState;
   final ResizableIcon        iconSmall   = new ArrowIcon( false );
   final ResizableIcon        iconLarge   = new ArrowIcon( true );

   final JButton              arrowButton = new ArrowButton( this );

   /**
    * Greater than zero while a size or layout call of the superclass is running; read by
    * getComponentCount and getComponents.
    */
   private int                layoutDepth;

   final TitleBarMenu        owner;
   
   
   /**
    * frame is assigned after setModel and before updateIcon, which needs it to build the icon.
    */
   SplitButton( TitleBarMenu owner, InternalFrame frame, TitleBarMenu parent )
   {
      super( frame.getTitle() );
      this.owner     = owner;

      this.parent    = parent;
      setModel( new SplitButtonModel( this, owner ) );
      
      this.frame  = frame;
      setMargin( new Insets( 2, 2, 2, 2 ) );
      setDefaultCapable( false );
      updateIcon( true, false );
      addActionListener( TitleBarMenu.actionListener );
      addMouseListener( TitleBarMenu.mouseListener );

      // A non-null tooltip registers the button with Swing's tooltip manager, so
      // getToolTipText(MouseEvent) is asked for the frame's current tooltip.
      setToolTipText( "" );
      addMouseListener( new ButtonMouse( this, owner ) );
      
      super.add( arrowButton );
   }
   
   
   @Override 
   public void doLayout()
   {
      layoutDepth++;
      super.doLayout();
      layoutDepth--;
      
      // The arrow icons take half the shorter side: a 40x24 button gives 24 / 2 = 12.
      int               size  = Math.min( getHeight(), getWidth() ) / 2;
      iconSmall.setup( size, size );
      iconLarge.setup( size, size );
      
      arrowButton.setSize( arrowButton.getPreferredSize() );
      Border            border   = getBorder();
      Insets            insets;
      if( border != null ) {
         insets      = border.getBorderInsets( this );
      }
      else {
         insets      = new Insets( 0, 0, 0, 0 );
      }
      
      // Pins the arrow inside the border's right and top insets, or at the bare top-right corner
      // when there is no border.
      arrowButton.setLocation( getWidth() - arrowButton.getWidth() - insets.right, insets.top );
   }

   
   @Override 
   public int getComponentCount()
   {
      if( layoutDepth > 0 ) {
         return 0;
      }

      return super.getComponentCount();
   }

   
   @Override 
   public Component[] getComponents()
   {
      if( layoutDepth > 0 ) {
         return new Component[0];
      }

      return super.getComponents();
   }

   
   @Override 
   public Dimension getMaximumSize()
   {
      layoutDepth++;
      
      Dimension         result   = super.getMaximumSize();
      layoutDepth--;
      
      return result;
   }
   
   
   @Override 
   public Dimension getMinimumSize()
   {
      layoutDepth++;
      
      Dimension         result   = super.getMinimumSize();
      layoutDepth--;
      
      return result;
   }
   
   
   @Override 
   public Dimension getPreferredSize()
   {
      layoutDepth++;
      
      Dimension         result   = super.getPreferredSize();
      layoutDepth--;
      
      return result;
   }

   
   @Override 
   public String getText()
   {
      // frame is still null while the JButton constructor runs, so the text given to super is used
      // then.
      if( frame == null ) {
         return super.getText();
      }
      
      return frame.getTitle();
   }

   
   @Override 
   public String getToolTipText( MouseEvent ev )
   {
      return frame.getTooltip();
   }


   @Override 
   public boolean isSelected()
   {
      return selectedOverride || super.isSelected();
   }

   
   @Override 
   public void paintComponent( Graphics g )
   {
      painting = true;
      super.paintComponent( g );

      armedState  = frame.isArmed();
      pressedState   = frame.isPressed();
      // Armed takes precedence over pressed; the saved flags are what refreshIfStateChanged
      // compares against.
      if( armedState ) {
         ButtonPainter.paintArmed( g, this );
         armedState  = true;
      }
      else if( pressedState   ) {
         ButtonPainter.paintPressed( g, this );
         pressedState   = true;
      }

      painting = false;
   }
   
   
   @Override 
   public void setFont( Font font )
   {
      // Font changes made while updateIcon is installing a new icon are ignored.
      if( updatingIcon ) {
         return;
      }
      
      super.setFont( font );
      updateIcon( false, false );
   }

   
   public void setSelectedOverride( boolean value )
   {
      selectedOverride  = value;
   }
   
   
   @Override 
   public void updateUI()
   {
      super.updateUI();
      updateIcon( false, false );
   }
   
   
   final void refreshIfStateChanged()
   {
      if( frame.isArmed() != armedState || frame.isPressed() != pressedState   ) {
         repaint();
      }
   }       
   
   
   final void updateIcon( boolean force, boolean check )
   {
      Icon        icon  = getIcon();
      // Without force, a button that has no icon is left without one.
      if( !force && icon == null ) {
         return;
      }
      
      int         size  = getFontMetrics( getFont() ).getHeight();
      // With a 16-pixel font height, a 14x14 icon is replaced by a 16x16 one from the frame, and
      // revalidate recomputes the layout for the new size.
      if( check || icon == null || icon.getIconWidth() != size || icon.getIconHeight() != size ) {
         updatingIcon   = true;
         setIcon( frame.createIcon( size, size, icon ) );
         updatingIcon   = false;
         
         revalidate();
      }
   }
}
