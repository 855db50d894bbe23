package flgl.graph;

import flgl.gui_util.OutlineColor;
import flgl.util.DDimension;
import flgl.util.DDimension3;
import flgl.util.DPoint;
import flgl.util.DPoint3;
import flgl.util.Matrix44;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.UIManager;

import unnamed.AwtEventHooks;
import unnamed.JavaUtils;

/**************************************************************************************************
 *  Node
 *
 *  This class implements a node (vertex) for use in graphs.
 *  The class provides instance attributes (x, y, z, width, height, depth, label, colors, ...)
 *  and reads them from and writes them to a GML object.
 *  <p>Subclasses implement node shapes by overriding <tt>drawNode()</tt> and may implement
 *      other edge intersection points by overriding <tt>edgeIntersection()</tt>.</p>
 *
 *************************************************************************************************/

public class Node {

  /*------------------------------------------------------------------------------------------------
  |  Constants and flags
  ------------------------------------------------------------------------------------------------*/

  // constants for labelPosition
  public static final int BELOW = 0; // label below the node
  public static final int IN    = 1; // label inside the node, node is sized to the label
  public static final int CENTER = 2; // label in the center of the node

  // constants for allowedActions
  public static final int RESIZE  = 0x01;
  public static final int RESCALE = 0x02;
  public static final int MOVE    = 0x04;
  public static final int DELETE  = 0x08;
  public static final int EDIT_LABEL = 0x10;
  public static final int ALL = RESIZE | RESCALE | MOVE | DELETE | EDIT_LABEL;

  // properties interface
  public interface GlobalProperties
  {
    public boolean useAntialiasedText();
    public int getAllowedActions();
    /** unlabled nodes are given default label when true */
    public boolean useDefaultLabel();
  }

  // global defaults
  private static GlobalProperties defaultProperties;
  private static Color defaultColor;

  // flags
  private static final int HIDDEN_FLAG = 1;
  private static final int DUMMY_FLAG  = 2;

  /*------------------------------------------------------------------------------------------------
  |  Instance Attributs
  ------------------------------------------------------------------------------------------------*/

  public Object  data;  // user defined

  // position of the node
  private double x, y, z;
  // size of the node
  private double width, height, depth;
  // position and size saved by saveState
  private DPoint3 savedPosition;
  private DDimension3 savedBoundingBox;

  // lines of the label
  private String label[];
  // labels font style
  public int[] labelFontProperties;
  // label position BELOW, IN or CENTER
  private int labelPosition;

  private int hMargin = 5, vMargin = 5;

  private boolean hidden;
  private boolean temporarilyHidden;
  // dummy nodes are created with width = height = 0
  // and edges are routed directly to their center
  private boolean dummy;
  // colors of the node
  private Color background, foreground, textColor;
  // font of label
  private Font font;
  // id of this node
  private int id;
  private boolean hasId;
  private int index;
  private int allowedActions;
  
  private final GlobalProperties properties;

  // children of this node
  private final IntSet children;

  /************************************************************************************************
  |  public Node(boolean _isDummy, GlobalProperties properties)
   ************************************************************************************************
   *  Constructor<br>
   *  sets height and width of created node to <tt>0</tt>, if this node is a dummy node
   *      (<tt>_isDummy</tt>).
   ************************************************************************************************/

  public Node(boolean _isDummy, GlobalProperties properties) {
    // initialize node
    this(properties);

    dummy = _isDummy;

    if (dummy) {
      width = 0.0;
      height   = 0.0;
    } // if
  } // Node

  /************************************************************************************************
   *  public Node(GlobalProperties properties)
   ************************************************************************************************
   *  Constructs the object.<br>
   *  Uses shared default properties if <tt>properties</tt> is null.
   ************************************************************************************************/

  public Node(GlobalProperties properties) {
    if (properties == null) {
      if (defaultProperties == null) {
        defaultProperties = new NodeGlobalProperties();
      }
      this.properties = defaultProperties;
    } else {
      this.properties = properties;
    }
     x = y = z = 0.0;
     width = height = 1.0;
     depth = 0.0;
     this.label = new String[0];
     dummy   = false;
     this.hasId = false;
     this.allowedActions = this.properties.getAllowedActions();
     index = -1;
     children = new IntSet();
  } // Node

  /************************************************************************************************
   *  public Node(GMLObject _node, GlobalProperties properties)
   ************************************************************************************************
   *  Constructor<br>
   *  reads initial attributes of node from GML and sets defined instance variables.
   ************************************************************************************************/

  public Node(GMLObject _node, GlobalProperties properties) {
    // initialize node
    this(properties);

    GMLObject graphics;

    String[] s = strings;

    if ((graphics = _node.getGMLSubObject(s[32], GMLObject.LIST, false)) != null) {
      // read attributes of graphics and position
      Double d;
      Integer i;
      GMLObject position;
      if ((position = graphics.getGMLSubObject(s[24], GMLObject.LIST, false)) != null) {
        if ((d = (Double) position.getValue("", GMLObject.DOUBLE)) != null)
          x = d.doubleValue();
        if ((d = (Double) position.getValue("", GMLObject.DOUBLE)) != null)
          y = d.doubleValue();
        if ((d = (Double) position.getValue("", GMLObject.DOUBLE)) != null)
          z = d.doubleValue();

        // read color data
        if ((i = (Integer) graphics.getValue(s[17], GMLObject.INTEGER)) != null)
        this.background = new Color(i.intValue());
        if ((i = (Integer) graphics.getValue(s[18], GMLObject.INTEGER)) != null)
        this.foreground = new Color(i.intValue());
        if ((i = (Integer) graphics.getValue(s[31], GMLObject.INTEGER)) != null)
          this.textColor = new Color(i.intValue());

      } // if

      // width, height, depth
      if ((d = (Double) graphics.getValue(s[27], GMLObject.DOUBLE)) != null)
        width = d.doubleValue();
      if ((d = (Double) graphics.getValue(s[2], GMLObject.DOUBLE)) != null)
        height = d.doubleValue();
      if ((d = (Double) graphics.getValue(s[22], GMLObject.DOUBLE)) != null)
        depth = d.doubleValue();

    } // if

    // read label
    String labelText;
    if ((labelText = (String) _node.getValue(s[11], GMLObject.STRING)) != null)
      setLabel(labelText);

    int[] labelFont;

    List prop = new ArrayList();
    GMLObject fontProperty = _node.getGMLSubObject(s[4], GMLObject.LIST, false);
    while (fontProperty != null) {
      for (Object o : fontProperty.getValues())
      if (o instanceof Integer)
        prop.add(o);
      fontProperty = _node.getNextGMLSubObject();
    } // while 
    if (!prop.isEmpty()) {
      labelFont = new int[prop.size()];
      for (int i = 0; i < prop.size(); i++)
        labelFont[i] = ((Integer) prop.get(i)).intValue();
      this.labelFontProperties = labelFont;
    } // if
        

    Integer intValue;

    Integer i;

    // read id
    if ((i = (Integer) _node.getValue(s[15], GMLObject.INTEGER)) != null) {
      hasId = true;
      id = i;
    } // if

    // read flags
    if ((intValue = (Integer) _node.getValue(s[16], GMLObject.INTEGER)) != null) {
      int flags = intValue.intValue();
      dummy = (flags & DUMMY_FLAG) != 0;
      hidden   = (flags & HIDDEN_FLAG) != 0;
    } // if

    // read label position
    String str;
    if ((str = (String) _node.getValue(s[29], GMLObject.STRING)) != null) {
      if (str.isEmpty())
        labelPosition = BELOW;
      else if (str.charAt(0) == 'i' || str.charAt(0) == 'I')
        labelPosition = IN;
      else if (str.charAt(0) == 'c' || str.charAt(0) == 'C')
        labelPosition = CENTER;
    } // if
  } // Node

  /************************************************************************************************
   *  public static Color getDefaultColor()
   ************************************************************************************************
   *  Returns the default color of a node. This value is used if no color was specified for the
   *       particular node.
   ************************************************************************************************/

  public static Color getDefaultColor() {
    return defaultColor;
  } // getDefaultColor()

  /************************************************************************************************
   *  public static void initColors(Color c)
   ************************************************************************************************
   *  Sets the default color of a node to the outline color derived from <tt>c</tt>.
   ************************************************************************************************/

  public static void initColors(Color c) {
    setDefaultColor(OutlineColor.outlineColor(c));
  } // initColors(Color)

  /************************************************************************************************
   *  public static void setDefaultColor(Color c)
   ************************************************************************************************
   *  Set the default color of a node. This value is used if no color was specified for the
   *       particular node.
   ************************************************************************************************/

  public static void setDefaultColor(Color c) {
    defaultColor = c;
  } // setDefaultColor(Color)

  /************************************************************************************************
  |  public void allowActions(int _allowedActions)
   ************************************************************************************************
   *  Allows actions to be performed on this node (see Node.ALL for more details). This only
       means that the actions can be performed. It is still up to any class using this node to
       check whether action is actually allowed.
  |--------------------------------Parameter--------------------------------------------------------
  |  _allowedActions  action(s) that needs to be allowed
   ************************************************************************************************/

  public void allowActions(int _allowedActions) {
    allowedActions |= _allowedActions;
  } // allowActions(int)

  /************************************************************************************************
  |  public boolean areAllowed(int _allowedActions)
   ************************************************************************************************
   *  Tells whether the specified action can be performed on this node (see Node.ALL
       for more details).
  |--------------------------------Return Value-----------------------------------------------------
  |  Returns <i>true</i> when the specified action can be performed on this node.
  |--------------------------------Parameter--------------------------------------------------------
  |  _allowedActions  action(s) that needs to be allowed
   ************************************************************************************************/

  public boolean areAllowed(int _allowedActions) {
    return (allowedActions & _allowedActions) == _allowedActions;
  } // areAllowed(int)

  /************************************************************************************************
  |  public void clearChild(int child)
   ************************************************************************************************
   *  Removes a child
  |--------------------------------Parameter--------------------------------------------------------
  |  child  removed child
   ************************************************************************************************/

  public void clearChild(int child) {
    children.removeElement(child);
  } // clearChild(int)

  
  /**
     Copies the attributes of the given node to this node.
  */

  public void copyAttributes(Node copy) {

    x = copy.x;
    y = copy.y; 
    z = copy.z;
    width = copy.width; 
    height = copy.height;
    depth = copy.depth;
    dummy = copy.dummy;
    hidden = copy.hidden; 

    font = copy.font;
    background = copy.background;
    foreground = copy.foreground;
    textColor = copy.textColor;
    int count = copy.label.length;
    label = new String[count];
    System.arraycopy(copy.label, 0, label, 0, count);
    labelPosition = copy.labelPosition;
    labelFontProperties = copy.labelFontProperties;

  } // copyAttributes(Node)



  /************************************************************************************************
   *  public Node copyNode()
   ************************************************************************************************
   *  Copies all attributes of this node to a newly created node instance.
   *  <p>Pointers are copied but not the referenced objects. Thus, pointer variables
   *  of both nodes point to the same objects.</p>
   ************************************************************************************************/

  public Node copyNode() {
    Node copy = new Node(properties);

    copy.copyAttributes(this);

    return copy;
  } // copyNode()

  /************************************************************************************************
  |  public void disallowActions(int _allowedActions)
   ************************************************************************************************
   *  Disallows actions to be performed on this node (see Node.ALL for more details).
       Use <tt>allowActions()</tt> to allow the actions again.
  |--------------------------------Parameter--------------------------------------------------------
  |  _allowedActions  action(s) that needs to be disallowed
   ************************************************************************************************/

  public void disallowActions(int _allowedActions) {
    allowedActions &= ALL - _allowedActions;
  } // disallowActions(int)

  /************************************************************************************************
  |  public void draw(Graphics2D gc, Matrix44 viewMatrix, DrawingMode mode)
   ************************************************************************************************
   *  Draws the node and, unless only the outline is drawn, its label.
   ************************************************************************************************/

  public void draw(Graphics2D gc, Matrix44 viewMatrix, DrawingMode mode) {
    double savedScaleX = viewMatrix.scaleX;
    double savedScaleY = viewMatrix.scaleY;

    // The actual node size (which depends on the label size) can only be determined with
    // the graphics context

    scaleBounds(viewMatrix, gc);

    DPoint3 p = new DPoint3(x, y, z, viewMatrix);
    // scale the node symbol and find the position of the node symbol
    double w = width * savedScaleX;
    double h = height * savedScaleY;

    // upper left corner of the node symbol
    double left = p.x - w / 2.0;
    double top = p.y - h / 2.0;

    drawNode(gc, left, top, w, h, mode);

    // draw the label unless only the outline is drawn
    if (mode != DrawingMode.OUTLINE) {
      Font savedFont = gc.getFont();

      drawLabel(gc, left, top, w, h, viewMatrix, mode);

      gc.setFont(savedFont);
    } // if
  } // draw(Graphics2D, Matrix44, DrawingMode)

  /************************************************************************************************
   *  public void drawLabel(Graphics2D gc, double x, double y, double width, double height, ...)
   ************************************************************************************************
   *  Draws the label below or inside the node; unlabelled nodes show their id.
   ************************************************************************************************/

  public void drawLabel(Graphics2D gc, double x, double y, double width, double height, Matrix44 viewMatrix, DrawingMode mode) {
    // nothing to draw for unlabelled nodes without default label
    if (!properties.useDefaultLabel() && label.length == 0)
      return;

    // center
    x = x + width / 2.0;
    y = y + height / 2.0;

    int xi = (int) x;
    int yi = (int) y;
    int heighti = (int) height;

    // protect against disappearing labels
    if (heighti < 1)
      heighti = 1;

    gc.setColor(getTextColor(mode));

    RenderingHints oldHints = gc.getRenderingHints();

    AwtEventHooks.setAntialiasing(gc, properties.useAntialiasedText());

    DDimension stringSize = measureLabel(gc, viewMatrix);

    double textY;
    x = xi - stringSize.width / 2.0;

    Font scaled = viewMatrix.scaledFont(getFont());

    int style = scaled.getStyle();
    int currentStyle = 0;

    if (labelFontProperties != null && labelFontProperties.length > 0) {
      currentStyle = style | labelFontProperties[0];
      scaled = JavaUtils.deriveFontStyle(scaled, currentStyle);
    }

    FontMetrics scaledMetrics = gc.getFontMetrics(scaled);

    if (labelPosition != BELOW) {
      // this needs to be incremented every time a string is drawn
      textY = (label.length > 0 ? yi - stringSize.height / 2.0 + scaledMetrics.getHeight()
                             : yi + scaledMetrics.getHeight() / 2.0) - scaledMetrics.getDescent();
    } else {
      textY = yi + heighti / 2.0 + scaledMetrics.getAscent() + 1.0;
    }

    // don't forget to set the font
    gc.setFont(scaled);

    if (label.length == 0) {
      // for unlabelled nodes write the id

      gc.drawString(strings[13] + id, (int) x, (int) textY);
    } else {
      for (int i = 0; i < label.length; i++) {


        // track what the style was on the previous iteration
        if (labelFontProperties != null) {
          int newStyle = style;
          if (labelFontProperties.length > i) {
            newStyle = newStyle | labelFontProperties[i];
          } // if
          if (newStyle != currentStyle) {
            currentStyle = newStyle;
            scaled = JavaUtils.deriveFontStyle(scaled, currentStyle);
            gc.setFont(scaled);
          } // if
        } // if

        gc.drawString(label[i], (int) x, (int) textY);
        // move to the next line
        textY += scaledMetrics.getHeight();
      }
    }

    gc.setRenderingHints(oldHints);
  } // drawLabel(Graphics2D, double, double, double, double, Matrix44, DrawingMode)

  /************************************************************************************************
  |  public void drawNode(Graphics2D gc, double x, double y, double width, double height, DrawingMode mode)
   ************************************************************************************************
  |--------------------------------Parameter--------------------------------------------------------
   *  Subclasses can implement node shapes by impementing drawNode.
   *  Its parameters are graphic context, position and size
   *  of the drawn node. The position at x and y represent the upper left corner
   *  of the node. Colors of fill and outline can be requested by getBackground
   *  and getForeground.
   *  Because the labels are drawn after drawNode, it is not necessary to
   *  draw them.
  ------------------------------------------------------------------ 
   ************************************************************************************************/

  public void drawNode(Graphics2D gc, double x, double y, double width, double height, DrawingMode mode) {}

  /************************************************************************************************
  |  public DPoint3 edgeIntersection(DPoint3 p, Graphics gc, double x, double y, double z, ...)
   ************************************************************************************************
   *  Subclasses can implement other edge intersection points by overriding this method.<br>
   *  The default implementation returns the given position <tt>(x, y, z)</tt>.
   ************************************************************************************************/

  public DPoint3 edgeIntersection(DPoint3 p, Graphics gc, double x, double y, double z, double w, double h, boolean directed, Matrix44 viewMatrix, DrawingMode mode) {
    return new DPoint3(x, y, z);
  } // edgeIntersection

  /************************************************************************************************
  |  public int firstChild()
   ************************************************************************************************
   *  Start an enumeration of the children. After calling this function, method nextChild() can
       be called to retrieve the further children.
  |-------------------------------Return Value------------------------------------------------------
  |  Returns the first child.
   ************************************************************************************************/

  public int firstChild() {
    return children.first();
  } // firstChild()

  /**
     Returns the node size needed for a label of the given size.
     The default implementation returns the label size.
  */

  public DDimension fitToLabel(double width, double height) {
    return new DDimension(width, height); 
  } // fitToLabel(double, double)

  /**
     @return the allowed actions for this node
     @see #allowActions(int)
  */
  
  public int getAllowedActions() {
    return allowedActions;
  } // getAllowedActions()
  
  public Color getBackground(DrawingMode mode) {
    return background;
  } // getBackground(DrawingMode)
  
  public DDimension getBoundingBox() {
    return new DDimension(width, height);
  } // getBoundingBox()
  
  public IntSet getChildren() {
    return new IntSet(children);
  } // getChildren()
  
  public double getDepth() {
    return this.depth; 
  } // getDepth()
  
  public Font getFont() {
    if (font == null) {
      final String[] s = strings;
      
      // we derive a font so that
      // we can specify the size

      Font uiManagerBase = UIManager.getFont(s[6]);

      if (uiManagerBase == null) {
        uiManagerBase = new Font(s[12], 0, 12);
      } else {
        uiManagerBase = uiManagerBase.deriveFont(12.0f);
      }

      return uiManagerBase;
    } else {
      return this.font;
    }
  } // getFont()
  
  public Color getForeground(DrawingMode mode) {
    if (foreground == null) {
      return defaultColor;
    } else {
      return foreground;
    }
  } // getForeground(DrawingMode)
  
  public double getHeight() {
    return height;
  } // getHeight()
  
  public int getHMargin() {
    return hMargin;
  } // getHMargin()
  
  public int getId() {
    return this.id;
  }
  
  public Integer getIdObject() {
    if (!hasId) {
      return null;
    } else {
      return this.id;
    }
  } // getIdObject()
  
  /**
   * Returns the index of this node.
   */ 
  
  public int getIndex() {
    return index;
  } // getIndex()
  
  public String getLabel() {
    if (this.label.length > 0) {
      int expectedStringLength = 0;
      
      // figure out length of string so that
      // as little memory can be allocated
      // as possible
      
      for (String ls : label) {
        expectedStringLength += ls.length() + 2;
      }
      
      StringBuilder labelStringBuilder = new StringBuilder(expectedStringLength);
      
      for (int i = 0; i < label.length; i++) {
        labelStringBuilder.append(label[i]);
        
        if (i < label.length - 1) {
          labelStringBuilder.append("\n");
        }
      }
      
      return labelStringBuilder.toString();
    } else {
      return "";
    }
  } // getLabel()
  
  public int[] getLabelFontProperties() {
    return this.labelFontProperties == null ? null : this.labelFontProperties.clone();
  } // getLabelFontProperties()
  
  public int getLabelPosition() {
    return labelPosition;
  } // getLabelPosition()
  
  public DPoint getPosition() {
    return new DPoint(x, y);
  } // getPosition()
  
  public DPoint3 getPosition3() {
    return new DPoint3(x, y, z);
  } // getPosition3()
  
  public Color getTextColor(DrawingMode mode) {
    if (textColor != null) {
      return textColor;
    } else if (background != null && this.labelPosition != Node.BELOW) {
      // default to color designed to complement
      // fill color when the fill color is set
      // but labels aren't below with their own color 

      return OutlineColor.outlineColor(background);
    } else {
      return defaultColor;
    }
  } // getTextColor(DrawingMode)
  
  public int getVMargin() {
    return vMargin;
  } // getVMargin()
  
  public double getWidth() {
    return this.width; 
  } // getWidth()
  
  public double getX() {
    return this.x; 
  } // getX()
  
  public double getY() {
    return this.y; 
  } // getY()
  
  public double getZ() {
    return this.z; 
  } // getZ()
  
  /**
     @return <i>true</i> if the index of node <b>n</b> is a child of this node
  */
  
  public boolean hasChild(Node n) {
    return this.children.isElement(n.index);
  } // hasChild(Node)
  
  /** 
      @return <i>true</i> if node is a child of this node
      @param <b>child</b> the checked child
  */
  
  public boolean hasChild(int child) {
    return this.children.isElement(child);
  } // hasChild(int)
  
  public boolean intersects(DPoint3 upperLeftCorner, DPoint3 lowerRightCorner) {
    double hw = this.width / 2;
    
    if (this.x + hw < upperLeftCorner.x) {
      return false;
    } else if (this.x - hw > lowerRightCorner.x) {
      return false;
    }
    
    double hh = this.height / 2;
    
    if (this.y + hh < upperLeftCorner.y) {
      return false;
    } else if (this.y - hh > lowerRightCorner.y) {
      return false;
    }
    
    return true;
  } // intersects(DPoint3, DPoint3)
  
  public boolean intersects(DPoint3 upperLeftCorner, DPoint3 lowerRightCorner, Matrix44 viewMatrix) {
    DPoint3 nodeCenter = new DPoint3(x, y, z, viewMatrix);
    
    double scaleX = viewMatrix.scaleX;
    double scaleY = viewMatrix.scaleY;
    
    double hw = this.width * scaleX / 2;
    
    if (nodeCenter.x + hw < upperLeftCorner.x) {
      return false;
    } else if (nodeCenter.x - hw > lowerRightCorner.x) {
      return false;
    }
    
    double hh = this.height * scaleY / 2;
    
    if (nodeCenter.y + hh < upperLeftCorner.y) {
      return false;
    } else if (nodeCenter.y - hh > lowerRightCorner.y) {
      return false;
    }
    
    return true;
  } // intersects(DPoint3, DPoint3, Matrix44)
  
  public DPoint3 intersectWithLineTo(DPoint3 externalPoint, boolean directed, Matrix44 viewMatrix, Graphics2D gc, DrawingMode mode) {
    DPoint3 center = new DPoint3(this.x, this.y, this.z, viewMatrix);

    double newX = center.x - width * viewMatrix.scaleX / 2.0;
    double newY = center.y - height * viewMatrix.scaleY / 2.0;

    // scaled size of the node
    double w = width * viewMatrix.scaleX;
    double h = height * viewMatrix.scaleY;

    if (dummy) {

      return new DPoint3(newX + w / 2.0, newY + h / 2.0, center.z);
    }

    if (gc != null) {
      scaleBounds(viewMatrix, gc);
    }

    double newZ = center.z;

    return edgeIntersection(externalPoint, gc, newX, newY, newZ, w, h, directed, viewMatrix, mode);
  }

  /************************************************************************************************
   *  public boolean isDummyNode()
   ************************************************************************************************
   *  Returns <i>true</i> if this node is a dummy node.
   ************************************************************************************************/

  public boolean isDummyNode() {
    return dummy;
  } // isDummyNode()

  /************************************************************************************************
  |  public boolean isHidden()
  ------------------------------------------------------------------ 
   *  Returns <i>true</i> if this node is hidden.
   ************************************************************************************************/

  public boolean isHidden() {
    return hidden;
  } // isHidden()

  public boolean isTemporarilyHidden() {
    return this.temporarilyHidden;
  } // isTemporarilyHidden()

  public boolean isVisible() {
    return !this.hidden && !this.temporarilyHidden;
  } // isVisible()

  /************************************************************************************************
   *  public void move(double dx, double dy)
   ************************************************************************************************
   *  Moves the node a relative distance from the current position.
   ************************************************************************************************/

  public void move(double dx, double dy) {
    x += dx;
    y += dy;
  } // move()

  /************************************************************************************************
  |  public int nextChild()
   ************************************************************************************************
   *  Continue enumeration of the children started with firstChild().
  |-------------------------------Return Value------------------------------------------------------
  |  Returns the next child.
   ************************************************************************************************/

  public int nextChild() {
    return children.next();
  }

  /** @return the number of children of this node */

  public int numberOfChildren() {
    return children.numberOfElements();
  }

  /************************************************************************************************
   *  public void saveState()
   ************************************************************************************************
   *  Saves position and bounding box in an internal store.
   *  <p>This store is used by <tt>scale()</tt> and <tt>slide()</tt>.</p>
   ************************************************************************************************/

  public void saveState() {
    savedPosition = new DPoint3(this.x, this.y, this.z);
    savedBoundingBox = new DDimension3(width, height, depth);
  } // saveState()

  /************************************************************************************************
  |  public void scale(double factorX, double factorY, double factorZ)
   ************************************************************************************************
   *  Scales the bounding box saved by <tt>saveState()</tt>.
   ************************************************************************************************/

  public void scale(double factorX, double factorY, double factorZ) {

    if (savedBoundingBox == null) {
      return;
    } else {
      width = factorX * savedBoundingBox.width;
      height = factorY * savedBoundingBox.height;
      depth = factorZ * savedBoundingBox.depth;
    } // else
  } // scale(double, double, double)

  /************************************************************************************************
   *  public void scaleBounds(Matrix44 viewMatrix, Graphics2D gc)
   ************************************************************************************************
   *  Bounds are adjusted to the label size if the label is inside the node.
   ************************************************************************************************/

  public void scaleBounds(Matrix44 viewMatrix, Graphics2D gc) {

    if (labelPosition != IN) {
      return;
    }

    if (gc == null) {
      return;
    }

    double scaleX = viewMatrix.scaleX;
    double scaleY = viewMatrix.scaleY;

    RenderingHints oldHints = gc.getRenderingHints();

    AwtEventHooks.setAntialiasing(gc, this.properties.useAntialiasedText());

    DDimension stringSize = measureLabel(gc, viewMatrix);

    gc.setRenderingHints(oldHints);

    DDimension nodeSize = fitToLabel(stringSize.width, stringSize.height);

    // convert back to the unscaled size
    width = (nodeSize.width + (2 * this.hMargin * scaleX)) / scaleX;
    height = (nodeSize.height + (2 * this.vMargin * scaleY)) / scaleY;
  } // scaleBounds()

  /************************************************************************************************
  |  public int searchNextChild(int child)
   ************************************************************************************************
   *  Returns the next child after <tt>child</tt>.
  |-------------------------------Parameter--------------------------------------------------------
  |  child  child after which the next child shall be returned.
   ************************************************************************************************/

  public int searchNextChild(int child) {
    return children.searchNext(child);
  } // searchNextChild

  /************************************************************************************************
   *  public void setAllowedActions(int _allowedActions)
   ************************************************************************************************
   *  Sets the actions allowed on this node.  This replaces the previous allowed actions.
   *  @param _allowedActions action(s) that need to be allowed/disallowed
   *  @see #allowActions(int)
   *  @see #disallowActions(int)
   *************************************************************************************************/

  public void setAllowedActions(int _allowedActions) {
    allowedActions = _allowedActions;
  } // setAllowedActions(int)

  /************************************************************************************************
   *  public void setBackground(Color c)
   ************************************************************************************************
   *  Sets the fill color for the node.
   ************************************************************************************************/

  public void setBackground(Color c) {
    this.background = c;
  } // setBackground(Color)

  /************************************************************************************************
   *  public void setBoundingBox(DDimension s)
   ************************************************************************************************
   *  Sets the node size.
   * @see #setWidth(double)
   * @see #setHeight(double)
   ************************************************************************************************/

  public void setBoundingBox(DDimension s) {
    width = s.width;
    height = s.height;
  } // setBoundingBox(DDimension)

  /************************************************************************************************
   *  public void setBoundingBox(DDimension3 s)
   ************************************************************************************************
   *  Sets the node size.
   * @see #setWidth(double)
   * @see #setHeight(double)
   * @see #setDepth(double)
   ************************************************************************************************/

  public void setBoundingBox(DDimension3 s) {
    width = s.width;
    height = s.height;
    depth = s.depth;
  } // setBoundingBox(DDimension3)


  /************************************************************************************************
   *  public void setBoundingBox(double width, double height)
   ************************************************************************************************
   *  Sets the node size.
   * @see #setWidth(double)
   * @see #setHeight(double)
   ************************************************************************************************/

  public void setBoundingBox(double width, double height) {
    this.width = width;
    this.height = height;
  }

  public void setBoundingBox(double width, double height, double depth) {
    this.width = width;
    this.height = height;
    this.depth = depth;
  }

  /************************************************************************************************
  |  public void setChild(int child)
   ************************************************************************************************
   *  Adds a child.
  |--------------------------------Parameter--------------------------------------------------------
  |  child  added child
   ************************************************************************************************/

  public void setChild(int child) {
    children.includeElement(child);
  } // setChild(int)

  /**
      @param <b>depth</b> sets the depth of the node
      @see #setBoundingBox
  */

  public void setDepth(double depth) {
    this.depth = depth;
  }

  /**
      @param <b>f</b> new Font of  node label
  */

  public void setFont(Font f) {
    this.font = f;
  } // setFont(Font)

  /**
   *  public void setForeground(Color c)
   ************************************************************************************************
   *  Sets the outline color for the node.
   ************************************************************************************************/

  public void setForeground(Color c) {
    this.foreground = c;
  } // setForeground(Color)

  public void setGMLvalues(GMLObject _node) {
    setGMLvalues(_node, false);
  } // setGMLvalues(GMLObject)

  /**
     Writes the attributes of this node to <b>_node</b>; if <b>graphOnly</b> is set,
     only flags, position and id are written.
  */

  public void setGMLvalues(GMLObject _node, boolean graphOnly) {

    _node.setValue(strings[1], GMLObject.INTEGER, ((dummy ? DUMMY_FLAG : 0) | (hidden ? HIDDEN_FLAG : 0)));

    if (!graphOnly) {
      if (labelPosition == IN) {
        _node.setValue(strings[23], GMLObject.STRING, strings[19]);
      } else if (labelPosition == CENTER) {
        _node.setValue(strings[29], GMLObject.STRING, strings[7]);
      } else {
        _node.setValue(strings[29], GMLObject.STRING, strings[25]);
      } // else 

      _node.setValue(strings[30], GMLObject.DOUBLE, depth);
      _node.setValue(strings[10], GMLObject.DOUBLE, height);
      _node.setValue(strings[9], GMLObject.DOUBLE, width);
    } // if

    // these always need to be saved
    _node.setValue(strings[21], GMLObject.DOUBLE, z);
    _node.setValue(strings[8], GMLObject.DOUBLE, y);
    _node.setValue(strings[26], GMLObject.DOUBLE, x);

    if (!graphOnly) {
      // colors
      if (background != null)
        _node.setValue(strings[20], GMLObject.INTEGER, background.getRGB());
      if (foreground != null)
        _node.setValue(strings[3], GMLObject.INTEGER, foreground.getRGB());
      if (textColor != null)
        _node.setValue(strings[0], GMLObject.INTEGER, textColor.getRGB());

      _node.setValue(strings[14], GMLObject.STRING, getLabel());
      
      if (this.labelFontProperties != null && this.labelFontProperties.length > 0) {
        GMLObject labelFontProperty = new GMLObject(strings[28], GMLObject.LIST);
        _node.addObjectToEnd(labelFontProperty);
        for (int style : this.labelFontProperties) {
          labelFontProperty.addObjectToEnd(new GMLObject(Integer.toString(style), GMLObject.INTEGER));
        } // for
      } // if
    } // if

    _node.setValue(strings[5], GMLObject.INTEGER, id);
  } // setGMLvalues(GMLObject, boolean)

  /************************************************************************************************
   *  public void setHeight(double height)
   ************************************************************************************************
   *  Sets the height of the node.
   *  <p>@see #setWidth(double)</p>
   ************************************************************************************************/

  public void setHeight(double height) {
    this.height = height;
  } // setHeight(double)

  /**
      @param <b>hidden</b> defines whether this node is hidden
      @see #setTemporarilyHidden
      @see #isHidden
      @see #isTemporarilyHidden
      @see #isVisible
  */

  public void setHidden(boolean hidden) {
    this.hidden = hidden;
  } // setHidden(boolean)

  /**
      @param hMargin horizontal margin for node label padding
      @see #setVMargin
  */

  public void setHMargin(int hMargin) {
    this.hMargin = hMargin;
  } // setHMargin(int)

  /**
      @param id the id of this node
      @see #getId
  */

  public void setID(int id) {
    hasId = true;
    this.id = id;
  } // setID(int)

  /**
      @param s the label of this node; lines are separated by '\n'
      @see #getLabel
  */

  public void setLabel(CharSequence s) {
    int lines = 0;
    int length = s.length();

    for (int i = 0; i < length; i++) {
      if (s.charAt(i) == (char) '\n') {
        lines++;
      }
    } // for

    if (length > 0) {
      lines++;
    }

    this.label = new String[lines];

    if (length == 0) {
      return;
    }

    int start = 0;
    int index = 0;

    for (int i = 0; i <= length; i++) {
      if ((i == length) || s.charAt(i) == (char) '\n') {
        // substring cheat
        char[] buffer = new char[i - start];
        int efficientIndex = 0;

        for (int n = start; n < i; n++) {
          buffer[efficientIndex++] = s.charAt(n);
        } // for

        this.label[index++] = new String(buffer, 0, efficientIndex);

        start = i + 1;
      } // if
    } // for

    // paranoid check in case code above changes
    if (this.label[lines - 1] == null) {
      this.label[lines - 1] = "";
    } // if
  } // setLabel(CharSequence)

  /**
      @param labelFontProperties font styles of the label lines, one entry per line
      @see #setLabel
  */
      
  public void setLabelFontProperties(int[] labelFontProperties)
  {
    this.labelFontProperties = labelFontProperties == null ? null : (int[]) labelFontProperties.clone();
  } // setLabelFontProperties(int[])

  /**
   *  public void setLabelPosition(int labelPosition)
   ************************************************************************************************
   *  Sets the label position: <tt>BELOW</tt>, <tt>IN</tt> or <tt>CENTER</tt>.
   ************************************************************************************************/

  public void setLabelPosition(int labelPosition) {
    this.labelPosition = labelPosition;
  } // setLabelPosition(int)

  /**
   *  public void setPosition(double x, double y)
   ************************************************************************************************
   *  Sets the position of the node.
   ************************************************************************************************/

  public void setPosition(double x, double y) {
    this.x = x;
    this.y = y;
  } // setPosition(double, double)

  public void setPosition(double x, double y, double z) {
    this.x = x;
    this.y = y;
    this.z = z;
  } 

  /**
   *  public void setPosition(DPoint p)
   ************************************************************************************************
   *  Sets the position of the node.
   ************************************************************************************************/

  public void setPosition(DPoint p) {
    this.x = p.x;
    this.y = p.y;
  } // setPosition(DPoint)

  public void setPosition(DPoint3 p) {
    this.x = p.x;
    this.y = p.y;
    this.z = p.z;
  }

  public void setTemporarilyHidden(boolean h) {
    this.temporarilyHidden = h;
  } // setTemporarilyHidden(boolean)

  public void setTextColor(Color textColor) {
    this.textColor = textColor;
  }

  /**
      @param <b>vMargin</b> vertical margin for node label padding
       @see #setHMargin
  */

  public void setVMargin(int vMargin) {
    this.vMargin = vMargin;
  } // setVMargin(int)

  /** @param <b>width</b> sets the width of the drawn node */

  public void setWidth(double width) {
    this.width = width;
  }

  public void setX(double x) {
    this.x = x; 
  }

  public void setY(double y) {
    this.y = y; 
  }

  public void setZ(double z) {
    this.z = z;
  }

  public void slide(Matrix44 oldViewMatrix, Matrix44 newViewMatrix, int sliderX, int sliderY) {
    if (savedPosition == null) {
      return;
    }

    DPoint3 repositioned = savedPosition.slide(newViewMatrix, sliderX, sliderY, oldViewMatrix);

    this.x = repositioned.x;
    this.y = repositioned.y;
    this.z = repositioned.z;
  }

  /************************************************************************************************
   *  private DDimension measureLabel(Graphics gc, Matrix44 viewMatrix)
   ************************************************************************************************
   *  Returns the size of the scaled label, or of the id text for unlabelled nodes.
   ************************************************************************************************/

  private DDimension measureLabel(Graphics gc, Matrix44 viewMatrix) {
    Font scaled = viewMatrix.scaledFont(getFont());
    FontMetrics scaledMetrics = gc.getFontMetrics(scaled);

    DDimension size;

    int currentStyle = 0;

    if (label.length > 0) {
      double width = 0;

      double height = 0;

      for (int i = 0; i < label.length; i++) {
        int nextStyle = 0;

        if (labelFontProperties != null) {
          if (labelFontProperties.length > i) {
            nextStyle = labelFontProperties[i];
          } // if

          if (nextStyle != currentStyle) {
            currentStyle = nextStyle;
            scaled = JavaUtils.deriveFontStyle(scaled, currentStyle);
            scaledMetrics = gc.getFontMetrics(scaled);
          } // if
        } // if

        height += scaledMetrics.getHeight();
        width = Math.max(width, AwtEventHooks.stringWidth(label[i], scaledMetrics, gc));
      } // for
      size = new DDimension(width, height);
    } else {
      int unlabeledHeight = scaledMetrics.getHeight();

      // for unlabelled nodes the id is written

      String unlabeledText = strings[33] + id;

      size = new DDimension(AwtEventHooks.stringWidth(unlabeledText, scaledMetrics, gc), unlabeledHeight);
    } // else

    return size;
  } // measureLabel(Graphics, Matrix44)

  void setIndex(int i) {
    index = i;
  }

  // decodes the string table
  static {
    String[] decoded = new String[34];
    int count = 0;
    String encoded = "";
    int encodedLength = "".length();
    char partLength = '\u0011';
    int position = -1;

    outer:
    while (true) {
      int key = 18;
      position++;
      String part = encoded.substring(position, position + partLength);
      int pass = -1;
      while (true) {
        String value = decodeString(key, toXorChars(part));
        switch (pass) {
          case 0:
            decoded[count++] = value;
            if ((position += partLength) < encodedLength) {
              partLength = encoded.charAt(position);
              break;
            }
            strings = decoded;
            break outer;
          default:
            decoded[count++] = value;
            if ((position += partLength) < encodedLength) {
              partLength = encoded.charAt(position);
              continue outer;
            }
            encoded = "";
            encodedLength = "".length();
            partLength = '\b';
            position = -1;
            break;
        } // switch
        key = 42;
        position++;
        part = encoded.substring(position, position + partLength);
        pass = 0;
      } // while
    } // while outer

  } // static{}

  private static final String[] strings;
  
  private static char[] toXorChars(String s) {
    char[] c = s.toCharArray();
    if (c.length < 2)
      c[0] ^= 0x6e;
    return c;
  } // toXorChars(String)
  
  private static String decodeString(int r,char[] q) {
    int i = q.length;
    while(i > 0) {
      --i;
      int f;
      switch (i % 7) {
        case 0 :
          f = 0x4d; 
          break;
        case 1 :
          f = 0x23; 
          break;
        case 2 :
          f = 0x4e; 
          break;
        case 3 :
          f = 0x7b; 
          break;
        case 4 :
          f = 0x5c;
          break;
        case 5 :
          f = 0x45; 
          break;
        default :
          f = 0x6e; 
          break;
      } // switch
      q[i] = (char) (q[i] ^(r^f));
    } // while
    return new String(q).intern();
  } // decodeString(int, char[]) 

} // end class Node
