/*
 * Abstract base for a contextual action mode. It stores only a caller-supplied tag and a
 * title-optional flag itself, and leaves the menu, inflater, title, subtitle, custom view, focus
 * behaviour and lifecycle (finish, invalidate) to subclasses. The nested Callback hands the mode
 * instance back to client code at creation, preparation, item click and destruction.
 */
package actionmode;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

public abstract class ActionMode
{
  /**
   * Opaque value for callers to attach to the mode; this class only stores and returns it.
   */
  private Object tag;
  private boolean titleOptional;
  
  public Object getTag()
  {
    return this.tag;
  }
  
  public boolean isTitleOptional()
  {
    return this.titleOptional;
  }
  
  public void setTag(Object tag)
  {
    this.tag = tag;
  }
  
  public void setTitleOptional(boolean titleOptional)
  {
    this.titleOptional = titleOptional;
  }
  
  public abstract void finish();
  
  public abstract View getCustomView();
  
  public abstract Menu getMenu();
  
  public abstract MenuInflater getMenuInflater();
  
  public abstract CharSequence getSubtitle();
  
  public abstract CharSequence getTitle();
  
  public abstract void invalidate();
  
  public abstract boolean isUiFocusable();
  
  public abstract void setCustomView(View view);
  
  public abstract void setSubtitleResource(int resId);
  
  public abstract void setSubtitle(CharSequence subtitle);
  
  public abstract void setTitleResource(int resId);
  
  public abstract void setTitle(CharSequence title);
  
  /**
   * Each method receives the same mode object, so a client can read its tag or menu from any
   * stage.
   */
  public static abstract interface Callback
  {
    public abstract boolean onActionItemClicked(ActionMode mode, MenuItem item);
    
    public abstract void onDestroyActionMode(ActionMode mode);
    
    public abstract boolean onCreateActionMode(ActionMode mode, Menu menu);
    
    public abstract boolean onPrepareActionMode(ActionMode mode, Menu menu);
  }
}
