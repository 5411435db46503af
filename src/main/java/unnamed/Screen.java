/*
 * Screen is a page container that lazily builds a top bar and routes every addChild call to an
 * inner content pane. Markup reaches it through setAttribute, which sets the title, arrow
 * visibility, navigation, bar placement and the show, hide and destroy scripts. The flash methods
 * set tick fields that ScreenBar reads through the static accessors at the end of the class and
 * paints as pressed buttons. In waiting mode a WaitAnimator registered with Animations advances
 * waitTick, paintContent draws only the top bar and a spinner, and getChildAt blocks hits outside
 * the bar. The onShow script runs once, 200 ms after the first layoutContent that follows
 * scheduleOnShow.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Screen extends Component
{
  private String onShowScript;
  private String onHideScript;
  private String onDestroyScript;
  private boolean autoNavigate = true;
  private GameCanvas navigator;
  /**
   * Loaded once for the class; the default constructor puts this same image in both menu pictures.
   */
  private static Image logo = ImageCache.INSTANCE.load("file//slogo.png");

  private Picture firstMenuPicture;

  private Picture secondMenuPicture;

  /**
   * Horizontal strip of arrowWidth-wide frames; ScreenBar.drawButton cuts frame i at source x
   * arrowWidth*i, so index 5 starts at 80.
   */
  private static Image pageButtonsImage = ImageCache.INSTANCE.load("file//page_buttons.png");
  private static int arrowWidth = 16;
  private static int arrowHeight = 16;
  /**
   * Height of the top-bar band: ScreenBar uses it for button centring and touch hit tests, and
   * paintContent puts the spinner 10 pixels below it, at y 42.
   */
  private static int barHeight = 32;
  private boolean showLeftArrow = true;

  private boolean showRightArrow = true;
  private boolean navigateDisabled = false;
  /**
   * ScreenBar draws the pressed frame while a tick is odd; the flash methods set these ticks to 1
   * and clearFlashes sets them back to 0.
   */
  private int leftArrowTick = 0;
  private int rightArrowTick = 0;
  private int pageTick = 0;
  private Object userData;
  /**
   * Set only by flashPage, so endFlashPage does nothing unless a flashPage came before it.
   */
  private boolean tickPending;
  /**
   * Static, so one scrolling title is shared by every screen; ScreenBar scrolls it using
   * titleOffset and titleWidth and clears it once it has scrolled fully off.
   */
  private static String titleText;
  public static int titleOffset;
  public static int titleWidth;
  private boolean waiting;
  private int waitTick;
  private static Image waitImage = ImageCache.INSTANCE.load("file//wait.png");
  private Updatable waitTicker;
  /**
   * Time of the last frame step; WaitAnimator advances waitTick only when more than 100 ms have
   * passed since this.
   */
  private long lastWaitTime;
  protected FocusManager focusHandler;
  /**
   * Receives every child added through addChild, while the bars are attached to the screen itself.
   */
  private Component contentPane;
  protected ScreenBar topBar;
  private app.ui.core.PageController pageController;
  private ScrollingText titleItem;
  public boolean cleanupWhenRemoved = false;
  public boolean barsOnTop = false;
  /**
   * firstMenu and secondMenu are the normal pair; showMenus swaps them for topFirstMenu and
   * topSecondMenu, and openSecondMenu takes secondMenu's place while menuOpen is true.
   */
  private ToggleItem firstMenu;
  private ToggleItem secondMenu;
  private ToggleItem topFirstMenu;
  private ToggleItem topSecondMenu;
  private ToggleItem openSecondMenu;
  private boolean menuOpen;
  /**
   * One-shot flag set by scheduleOnShow and consumed by layoutContent.
   */
  private boolean showPending;

  public final void setData(Object data)
  {
    this.userData = data;
  }

  public final Object getData()
  {
    return this.userData;
  }

  public final void flashLeftArrow()
  {
    // Calling any flash method creates the top bar through getTopBar if it does not exist yet.
    this.leftArrowTick = 1;
    getTopBar().invalidate();
  }

  public final void flashRightArrow()
  {
    this.rightArrowTick = 1;
    getTopBar().invalidate();
  }

  public final void flashPage()
  {
    this.tickPending = true;
    this.pageTick = 1;
    getTopBar().invalidate();
  }

  public final void endFlashPage()
  {
    if (this.tickPending) {
      this.pageTick = 0;
      getTopBar().invalidate();
      setActive(true);
      this.tickPending = false;
    }
  }

  public final void clearFlashes()
  {
    // Unlike the flash methods, this returns early instead of creating the bar, and it repaints
    // only when a tick actually changed.
    if (this.topBar == null) {
      return;
    }
    boolean dirty = false;
    if (this.pageTick == 1) {
      this.pageTick = 0;
      dirty = true;
    }
    if (this.leftArrowTick == 1) {
      this.leftArrowTick = 0;
      dirty = true;
    }
    if (this.rightArrowTick == 1) {
      this.rightArrowTick = 0;
      dirty = true;
    }
    if (dirty)
      this.topBar.invalidate();
  }

  public final boolean isShowLeftArrow()
  {
    return this.showLeftArrow;
  }

  public final void setShowLeftArrow(boolean showLeftArrow)
  {
    // Showing an arrow is refused while navigation is disabled; hiding it is always allowed.
    if ((showLeftArrow) && (this.navigateDisabled)) {
      return;
    }
    this.showLeftArrow = showLeftArrow;
    getTopBar().invalidate();
  }

  public final boolean isShowRightArrow()
  {
    return this.showRightArrow;
  }

  public final void setShowRightArrow(boolean showRightArrow)
  {
    if ((showRightArrow) && (this.navigateDisabled)) {
      return;
    }
    this.showRightArrow = showRightArrow;
    getTopBar().invalidate();
  }

  public final void showArrows() {
    if (this.navigateDisabled) {
      return;
    }
    this.showLeftArrow = true;
    this.showRightArrow = true;
    getTopBar().invalidate();
  }

  public final void setNavigateDisabled(boolean disable) {
    this.showRightArrow = false;
    this.showLeftArrow = false;
    // Both arrows are hidden whatever disable is, and once navigateDisabled is true this method
    // never sets it back to false.
    if (!this.navigateDisabled) {
      this.navigateDisabled = disable;
    }

    // Null check so that disabling navigation does not create a top bar.
    if (this.topBar != null)
      this.topBar.invalidate();
  }

  public final GameCanvas getNavigator()
  {
    return this.navigator;
  }

  public final void setNavigator(GameCanvas gc)
  {
    this.navigator = gc;
  }

  /**
   * Reads the name from pageController, not from the title item, so setPageController must be
   * called first.
   */
  public final String getTitle()
  {
    return this.pageController.getPageName();
  }

  public Screen() {
    // The byte argument selects the private constructor, which adds the menu logo pictures and the
    // alternate content pane.
    this("screen", false, true, (byte)0);
  }

  /**
   * A false keyHandler makes this screen its own screen; content children go into the content
   * pane.
   */
  public Screen(String typeName, boolean keyHandler, boolean handlesKeys)
  {
    super(typeName);

    if (!keyHandler) {
      setScreen(this);
    }

    // Both menu pictures stay null on this path, so menus created later get no logo picture.
    this.contentPane = new ScreenContent(this);
    // super.addChild is needed because this class's addChild forwards to the content pane.
    super.addChild(this.contentPane);

    this.focusHandler = new ScreenKeyHandler(this, this, false);
  }

  /**
   * Default constructor path: builds menu pictures, the alternate content pane and the key
   * handler that focusloop needs.
   */
  private Screen(String typeName, boolean keyHandler, boolean handlesKeys, byte b)
  {
    super(typeName);

    this.firstMenuPicture = new Picture();
    this.firstMenuPicture.setImage(logo);
    this.secondMenuPicture = new Picture();
    this.secondMenuPicture.setImage(logo);

    setScreen(this);

    this.contentPane = new ScreenContentAlt(this);
    super.addChild(this.contentPane);

    this.focusHandler = new ScreenKeyHandler(this, this, false);
  }

  public final void setPageController(app.ui.core.PageController pageController)
  {
    this.pageController = pageController;
  }

  public final Component getChild(String name)
  {
    if ("screentopbar".equals(name))
      return getTopBar();
    if ("screenbottombar".equals(name))
      return null;
    if ("screenfirstmenu".equals(name))
      return getFirstMenu();
    if ("screensecondmenu".equals(name)) {
      // Created once and attached to the top bar, so repeated lookups return the same item.
      if (this.secondMenu == null) {
        this.secondMenu = new ScreenSecondMenu(this, "screensecondmenu", false, false);

        getTopBar().addChild(this.secondMenu);
      }
      return this.secondMenu;
    }

    return super.getChild(name);
  }

  public final boolean setAttribute(String name, String value)
  {
    if ("title".equals(name)) {
      setTitle(value);
      return true;
    }
    if ("focusloop".equals(name)) {
      this.focusHandler.setLoop(MarkupUtils.parseBoolean(value));
      return true;
    }
    if ("cleanupwhenremoved".equals(name)) {
      this.cleanupWhenRemoved = MarkupUtils.parseBoolean(value);
      return true;
    }
    if ("barsontop".equals(name)) {
      this.barsOnTop = MarkupUtils.parseBoolean(value);
      invalidate();
      return true;
    }
    // Accepted so markup does not fall through to the superclass, but the value is not stored.
    if ("onload".equals(name))
    {
      return true;
    }
    if ("onshow".equals(name)) {
      this.onShowScript = value;
      return true;
    }
    if ("onhide".equals(name)) {
      this.onHideScript = value;
      return true;
    }
    if ("ondestroy".equals(name)) {
      this.onDestroyScript = value;
      return true;
    }
    if ("showleftarrow".equals(name)) {
      setShowLeftArrow(MarkupUtils.parseBoolean(value));
      return true;
    }
    if ("showrightarrow".equals(name)) {
      setShowRightArrow(MarkupUtils.parseBoolean(value));
      return true;
    }
    if ("navigate".equals(name)) {
      // navigate=false disables navigation and hides both arrows; navigate=true only clears the
      // flag and leaves hidden arrows hidden until showArrows or the setters run.
      this.navigateDisabled = !MarkupUtils.parseBoolean(value);
      if (this.navigateDisabled)
        setNavigateDisabled(true);
      return true;
    }
    if ("autonavigate".equals(name)) {
      this.autoNavigate = MarkupUtils.parseBoolean(value);
      return true;
    }
    return super.setAttribute(name, value);
  }

  public final boolean isAutoNavigate()
  {
    return this.autoNavigate;
  }

  public final void setTitle(String text)
  {
    // A null title removes the title item from the bar rather than showing empty text.
    if (text == null) {
      if (this.titleItem != null) {
        this.titleItem.detach();
        this.titleItem = null;
      }
    }
    else {
      if (this.titleItem == null) {
        this.titleItem = new ScrollingText();
        this.titleItem.setStyle("layout-data:sld(center,-1,-1);");
        getTopBar().addChild(this.titleItem);
      }

      // Titles longer than 18 characters become 15 characters plus "...", so a 20-character title
      // shows as 18; an 18-character title is kept whole.
      if (text.length() > 18)
      {
        text = new StringBuffer(text.substring(0, 15)).append("...").toString();
      }

      this.titleItem.setText(text);
    }
  }

  public final FocusManager getKeyHandler()
  {
    return this.focusHandler;
  }

  public final Layout getDefaultLayout()
  {
    if (this.barsOnTop) {
      return StaticLayout.DEFAULT;
    }
    return BorderLayout.INSTANCE;
  }

  public final Insets getMargin()
  {
    return Component.marginDefault;
  }

  public final Insets getBorder()
  {
    return Component.borderDefault;
  }

  public final Insets getPadding()
  {
    return Component.paddingDefault;
  }

  public final Alignment getAlignment()
  {
    return Component.alignDefault;
  }

  public final Spacing getSpacing()
  {
    return Component.gapDefault;
  }

  protected final Object getDefaultStyle(String property)
  {
    // The content panes read their layout from this screen's "layout" style value; this supplies
    // the grid default for that property.
    if ("layout".equals(property)) {
      return UniformGridLayout.DEFAULT;
    }
    return super.getDefaultStyle(property);
  }

  public ScreenBar getTopBar() {
    // Lazily created and attached once; many methods call this, so calling them also creates the
    // bar.
    if (this.topBar == null) {
      this.topBar = new ScreenBar(this, "screentopbar", true);
      super.addChild(this.topBar);
    }

    return this.topBar;
  }

  /**
   * Lets a subclass supply its own top bar; there is no bottom bar, so bottom is not kept.
   */
  protected final void setTopBar(ScreenBar top, ScreenBar bottom, boolean attach) {
    this.topBar = top;
    // With attach false the caller must put the bar into the tree itself.
    if (attach)
      super.addChild(top);
  }

  public final Menu getMenu(int dir) {
    // Direction 64, or 32 when the platform is mirrored, selects the first side; a visible normal
    // menu wins, otherwise the top variant is returned, which is null until showMenus has run.
    if (((app.ui.core.Platform.mirrored) && (dir == 32)) || ((!app.ui.core.Platform.mirrored) && (dir == 64))) {
      if ((this.firstMenu != null) && (this.firstMenu.isVisible()))
        return this.firstMenu;
      return this.topFirstMenu;
    }

    if ((this.secondMenu != null) && (this.secondMenu.isVisible()))
      return this.secondMenu;
    return this.topSecondMenu;
  }

  private Menu getFirstMenu() {
    if (this.firstMenu == null) {
      this.firstMenu = new ToggleItem(this, "screenfirstmenu", true, false);

      if (this.secondMenuPicture != null)
        this.firstMenu.addChild(this.firstMenuPicture);
      getTopBar().addChild(this.firstMenu);
    }

    return this.firstMenu;
  }

  public final void openSecondMenu()
  {
    // The guard makes repeated opens harmless; opening disables secondMenu and enables
    // openSecondMenu, and closeSecondMenu reverses this.
    if (this.menuOpen) {
      return;
    }
    this.menuOpen = true;

    if (this.openSecondMenu == null) {
      this.openSecondMenu = new ToggleItem(this, "screensecondmenu", false, true);

      getTopBar().addChild(this.openSecondMenu);
    }
    if (this.secondMenu != null) {
      ToggleItem.setEnabledState(this.secondMenu, false);
    }

    ToggleItem.setEnabledState(this.openSecondMenu, true);
  }

  public final void closeSecondMenu()
  {
    if (!this.menuOpen) {
      return;
    }
    this.menuOpen = false;

    if (this.openSecondMenu != null) {
      ToggleItem.setEnabledState(this.openSecondMenu, false);
    }
    if (this.secondMenu != null)
      ToggleItem.setEnabledState(this.secondMenu, true);
  }

  protected final void showMenus()
  {
    if (this.firstMenu != null)
      ToggleItem.setEnabledState(this.firstMenu, false);
    if (this.secondMenu != null)
      ToggleItem.setEnabledState(this.secondMenu, false);
    if (this.menuOpen) {
      // openSecondMenu is never null here, because menuOpen only becomes true after openSecondMenu
      // has created it.
      ToggleItem.setEnabledState(this.openSecondMenu, false);
    }

    if (this.topFirstMenu == null) {
      this.topFirstMenu = new ToggleItem(this, "screenfirstmenu", true, true);

      if (this.secondMenuPicture != null)
        this.topFirstMenu.addChild(this.secondMenuPicture);
      getTopBar().addChild(this.topFirstMenu);
    }

    ToggleItem.setEnabledState(this.topFirstMenu, true);

    if (this.topSecondMenu == null) {
      this.topSecondMenu = new ToggleItem(this, "screensecondmenu", false, true);

      getTopBar().addChild(this.topSecondMenu);
    }

    ToggleItem.setEnabledState(this.topSecondMenu, true);
  }

  protected final void hideMenus()
  {
    if (this.topFirstMenu != null)
      ToggleItem.setEnabledState(this.topFirstMenu, false);
    if (this.topSecondMenu != null) {
      ToggleItem.setEnabledState(this.topSecondMenu, false);
    }
    if (this.firstMenu != null)
      ToggleItem.setEnabledState(this.firstMenu, true);

    if (this.menuOpen)
      ToggleItem.setEnabledState(this.openSecondMenu, true);
    else if (this.secondMenu != null)
      ToggleItem.setEnabledState(this.secondMenu, true);
  }

  public final void close()
  {
    try
    {
      // Any failure while removing the screen from the stack is swallowed, so close never throws.
      app.ui.core.Core.getCanvas().getScreenStack().remove(this);
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Takes this page off and returns to the previous one; discard frees this page.
   */
  public final void navigateBack(boolean discard)
  {
    app.ui.core.Core.screens.remove(this, discard);
  }

  protected final void layoutContent()
  {
    super.layoutContent();

    Component focused = this.focusHandler.getFocused();
    // After each layout, focus moves to the first focusable child if nothing is focused or the
    // focused child has become invisible.
    if ((focused == null) || ((focused != null) && (!focused.isVisible()))) {
      this.focusHandler.focusFirst();
    }

    if ((this.showPending) && (this.onShowScript != null)) {
      // The flag is cleared before scheduling so later layouts do not run the script again; each
      // show gets its own Timer, which the task cancels when it runs.
      this.showPending = false;
      Timer timer = new Timer();
      timer.schedule(new ScreenShowTask(this, timer), 200L);
    }
  }

  /**
   * Content goes through the content pane; the bars are added to the screen directly via
   * super.addChild.
   */
  public final Component addChild(Component child)
  {
    // Content children are routed to the content pane, so they are laid out inside it and never
    // beside the bars.
    return this.contentPane.addChild(child);
  }

  public final void removeAllChildren()
  {
    this.contentPane.removeAllChildren();
  }

  public void setActive(boolean fromCall) {
    // While waiting, activation only stops the wait; otherwise the screen is shown through
    // Core.screens.
    if (this.waiting)
      stopWaiting(true);
    else
      app.ui.core.Core.screens.show(this, true);
  }

  public boolean handleKey(byte type, int keyCode, int repeatCount)
  {
    return false;
  }

  protected boolean updateMenus(Menu menu, boolean topPair, boolean first)
  {
    // openSecondMenu acts as a delete key, removing the character before the caret when an
    // EditableItem has focus, and reports the press as handled.
    if (menu == this.openSecondMenu) {
      Component focused;
      if ((focused = this.focusHandler.getFocused()) instanceof EditableItem)
        ((EditableItem)focused).deleteCharBefore();
      return true;
    }
    if (topPair) {
      boolean hideNow = true;
      if (first) {
        FocusManager tabs;
        if ((tabs = getDesktop().getTopScreen()) != null)
        {
          // For the first top menu, key type 10 code 16 is offered to the top screen's focus
          // manager; the top pair is hidden only if that key is handled and focus did not land on
          // a Menu.
          hideNow = (tabs.handleKey((byte)10, 16, 0)) && (!(tabs.getFocused() instanceof Menu));
        }
      }
      else Menu.closeAllMenuPopups();

      if (hideNow)
        hideMenus();
      return true;
    }

    // A normal menu with a closed popup brings up the top pair; false tells the caller the press
    // was not consumed here.
    if (menu.popup != null)
      if (!menu.isOpen())
        showMenus();

    return false;
  }

  protected final void onRemoved(Component owner)
  {
    super.onRemoved(owner);
    // With cleanupwhenremoved set, removal from the tree also resets the screen.
    if (this.cleanupWhenRemoved)
      reset();
  }

  public final String getOnHideScript()
  {
    return this.onHideScript;
  }

  public final String getOnDestroyScript()
  {
    return this.onDestroyScript;
  }

  public final void scheduleOnShow(boolean dir) {
    // Only sets the flag, whatever dir is; the script is scheduled by the next layoutContent.
    this.showPending = true;
  }

  public final boolean isWaiting() {
    return this.waiting;
  }

  public final void startWaiting() {
    // The guard prevents adding the animator twice; startWaiting also opens the first menu,
    // creating it if needed.
    if (this.waiting) {
      return;
    }
    getFirstMenu().setOpen(true);

    this.waiting = true;

    if (this.waitTicker == null) {
      this.waitTicker = new WaitAnimator(this);
    }
    Animations.instance.addTask(this.waitTicker);
  }

  public final void stopWaiting(boolean fromCall) {
    // No waiting check here, so this also runs when the screen is not waiting, closing the first
    // menu and repainting.
    getFirstMenu().setOpen(false);

    Animations.instance.removeTask(this.waitTicker);
    this.waiting = false;
    invalidate();
  }

  protected final void paintContent(Graphics g)
  {
    if (!this.waiting) {
      super.paintContent(g);
      return;
    }

    // While waiting, the content pane is not painted, only the top bar and the spinner.
    if (this.topBar != null) {
      this.topBar.paint(g);
    }
    // The spinner is a strip of 32x32 frames cycled by waitTick % 8, so waitTick 13 draws frame 5
    // from source x 160, centred horizontally.
    g.drawRegion(waitImage, 32 * (this.waitTick % 8), 0, 32, 32, 0, (this.boundsWidth - 32) / 2, barHeight + 10, 0);
  }

  public final Component getChildByName(String name)
  {
    return super.findChild(name);
  }

  public final Component getChildAt(int x, int y) {
    Component hit;
    // While waiting, any hit other than the top bar returns null, so only the bar receives
    // touches.
    if (((hit = super.getChildAt(x, y)) != this.topBar) && (this.waiting)) {
      return null;
    }
    return hit;
  }

  /**
   * These package-level accessors expose private state to ScreenBar, WaitAnimator and
   * ScreenShowTask.
   */
  static int getArrowWidth()
  {
    return arrowWidth;
  }

  static int getBarHeight()
  {
    return barHeight;
  }

  static int getArrowHeight()
  {
    return arrowHeight;
  }

  static int getPageTick(Screen screen) {
    return screen.pageTick;
  }

  static boolean showsRightArrow(Screen screen) {
    return screen.showRightArrow;
  }

  static int getRightArrowTick(Screen screen) {
    return screen.rightArrowTick;
  }

  static boolean showsLeftArrow(Screen screen) {
    return screen.showLeftArrow;
  }

  static int getLeftArrowTick(Screen screen) {
    return screen.leftArrowTick;
  }

  static String getTitleText() {
    return titleText;
  }

  static void clearTitleText(String text) {
    // The argument is not used; the shared title is always cleared.
    titleText = null;
  }

  static Image getPageButtonsImage() {
    return pageButtonsImage;
  }

  static ToggleItem getTopFirstMenu(Screen screen) {
    return screen.topFirstMenu;
  }

  static ToggleItem firstMenuOf(Screen screen) {
    return screen.firstMenu;
  }

  static String getOnShowScript(Screen screen) {
    return screen.onShowScript;
  }

  static long getLastWaitTime(Screen screen) {
    return screen.lastWaitTime;
  }

  static int getWaitTick(Screen screen) {
    return screen.waitTick;
  }

  static void setWaitTick(Screen screen, int tick) {
    screen.waitTick = tick;
  }

  static void setLastWaitTime(Screen screen, long time) {
    screen.lastWaitTime = time;
  }
}
