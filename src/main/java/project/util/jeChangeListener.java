/*
 * A Swing component that keeps a public changed flag and notifies registered ChangeListeners from
 * setChanged, but only once firing has been switched on with setFireEventEnabled(true), since it
 * starts off. Listeners are held in an EventListenerList, and one ChangeEvent with this component
 * as source is created on first use and reused for every notification.
 */
package project.util;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

public class jeChangeListener extends JComponent {
  public boolean changed = false;

  private boolean fireStateChangedEnable = false;
  private EventListenerList eventList = new EventListenerList();
  protected ChangeEvent theEvent = null;
  
  public boolean getFireEventEnabled() {
    return this.fireStateChangedEnable;
  }

  public void setFireEventEnabled(boolean state) {
    this.fireStateChangedEnable = state;
  }

  /**
   * Clears the flag without notifying anyone, unlike setChanged(false).
   */
  public void setNotChanged() {
    changed = false;
  }

  public boolean getChanged() {
    return changed;
  }

  public void setChanged(boolean state) {
    changed = state;
    if (fireStateChangedEnable) {
      fireStateChanged();
    }
  }
  
  // the event handler

  public void addChangeListener(ChangeListener l) {
    eventList.add(ChangeListener.class, l);
  }

  public void removeChangeListener(ChangeListener l) {
    eventList.remove(ChangeListener.class, l);
  }

  protected void fireStateChanged() {
    Object[] list = eventList.getListenerList();
    // getListenerList returns type/listener pairs, so a ChangeListener.class entry at i is
    // followed by its listener at i+1.
    for (int i=0; i < list.length; i++) {
      if(list[i] == ChangeListener.class) {
        if (theEvent == null) {
          theEvent = new ChangeEvent(this);
        }
        ((ChangeListener)list[i+1]).stateChanged(theEvent);
      }
    }
  }
}
