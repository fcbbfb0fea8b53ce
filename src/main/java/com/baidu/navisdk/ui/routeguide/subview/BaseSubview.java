/*
 * Gives subviews a shared listener field and empty show and hide hooks, so a subclass overrides
 * only what it needs.
 */
package com.baidu.navisdk.ui.routeguide.subview;

/**
 * Base of the guidance screen's subviews: holds the listener the subview reports to. Subviews
 * override show and hide to change their own views.
 */
public class BaseSubview {
  
  /**
   * Nothing here sets it, so it stays null until a subclass or its creator assigns it.
   */
  protected SubviewListener listener;
  
  protected void show() {
  }
  
  protected void hide() {
  }
}
