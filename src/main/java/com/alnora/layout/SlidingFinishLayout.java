/*
 * Layout that lets a finger drag its parent view sideways or downward and, on release, either
 * animates the parent back or slides it out and then calls an OnSlidingFinishListener. The caller
 * picks a direction with setSlidingDirection and passes the view that receives touches to
 * setTouchView, which routes that view's events to onTouch. While dragging, onTouch moves the
 * parent with scrollBy. On release it starts a Scroller animation that computeScroll steps frame
 * by frame. onLayout supplies the parent and the size that these steps need.
 */
package com.alnora.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

@SuppressLint("ClickableViewAccessibility")
public class SlidingFinishLayout extends RelativeLayout implements OnTouchListener {

	private int downX = 0;
	private int downY = 0;
	private int lastX = 0;
	private int lastY = 0;
	private int touchSlop = 0;
	private int viewWidth = 0;
	private int viewHeight = 0;
	
	/**
	 * 0 drags leftward (the parent's scrollX grows positive), 1 drags rightward (scrollX goes
	 * negative), 2 drags downward (scrollY goes negative).
	 */
	private int slideDirection		= 0;
	/**
	 * Set on release only when the drag passed the threshold, so a spring-back animation never
	 * reaches the listener in computeScroll.
	 */
	private boolean finishPending	= false;	
	/**
	 * Set once movement passes the touch slop along the chosen axis and cleared on release;
	 * scrolling in ACTION_MOVE waits for it, so small jitters never move the parent.
	 */
	private boolean dragging		= false;
	
	/**
	 * Its type decides whether a synthesized cancel event is sent and whether a move exits early.
	 */
	private View touchView						= null;
	/**
	 * Holds the parent of this layout, assigned in onLayout; it stays null until the first layout.
	 */
	private ViewGroup slidingView				= null;
	private Scroller scroller					= null;
	private OnSlidingFinishListener listener	= null;	
	
	public SlidingFinishLayout(Context context) {
		super(context);
	}

	public SlidingFinishLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public SlidingFinishLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		try {
			 touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
			 scroller = new Scroller(context);		
		} catch(Exception e) { } 
	} 
	
	private boolean isAbsListTouch() { 
		
		boolean ret = false;
		
		try {
			ret = touchView instanceof AbsListView;   			
		} catch(Exception e) { }
		
		return ret;
	}

	private boolean isScrollViewTouch() {

		boolean ret = false;

		try {
			ret = touchView instanceof ScrollView;   			
		} catch(Exception e) { }

		return ret;
	}
	
	/**
	 * Scrolls from the current offset back to 0 over 250 ms; for example, a scrollX of 60 gives dx
	 * -60.
	 */
	private void scrollBackToStart() {
		
		try {
			int scrollX = slidingView.getScrollX();
			scroller.startScroll(slidingView.getScrollX(), 0, -scrollX, 0, 250);	
			postInvalidate();					
		} catch(Exception e) { }			 
	}   
	
	/**
	 * Example: a width of 1080 and a scrollX of 200 give a delta of 880, so the scroll travels 879
	 * and ends at 1079, one pixel short of the full width.
	 */
	private void scrollOutRight() {
		
		try {
			int delta = viewWidth - slidingView.getScrollX();
	
			scroller.startScroll(slidingView.getScrollX(), 0, delta - 1, 0, 250);
			postInvalidate();			
		} catch(Exception e) { }		
	}
	
	/**
	 * In direction 1 scrollX is negative; a scrollX of -200 with a width of 1080 gives a delta of
	 * 880 and a dx of -879, ending at -1079.
	 */
	private void scrollOutLeft() {
		
		try {
			int delta = viewWidth + slidingView.getScrollX();

			scroller.startScroll(slidingView.getScrollX(), 0, -delta + 1, 0, 250);
			postInvalidate();			
		} catch(Exception e) { }		
	}
	
	/**
	 * Example: a scrollY of -300 with a height of 1920 gives a delta of 1620 and a dy of -1619,
	 * ending at -1919.
	 */
	private void scrollOutDown() {
		
		try {
			int delta = viewHeight + slidingView.getScrollY();

			scroller.startScroll(0, slidingView.getScrollY(), 0, -delta + 1, 250);
			postInvalidate();			
		} catch(Exception e) { }		
	}
	
    @Override
	public void computeScroll() {
		
		try {
			// computeScrollOffset returns true on the last step while marking the scroller
			// finished, so the listener fires once, on that final step.
			if(scroller.computeScrollOffset()) {
				slidingView.scrollTo(scroller.getCurrX(), scroller.getCurrY());  
				postInvalidate();    
				
		        if(scroller.isFinished() && listener != null && finishPending == true) {         	
		        	listener.onSlidingFinish();                  
		        }			
		    } 			
		} catch(Exception e) { } 
	} 
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b); 
		
		try {
			// Parent and size are refreshed only when the bounds change; viewWidth and viewHeight
			// feed the one-eighth thresholds and the slide-out distances.
			if(changed) {
				slidingView = (ViewGroup) this.getParent();
				viewWidth = this.getWidth();
			    viewHeight = this.getHeight();
			}			
		} catch(Exception e) { }
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onTouch(View v, MotionEvent event) { 
		
		 int curX = 0;
		 int curY = 0;
		 
		 try {
			 switch(event.getAction() & MotionEvent.ACTION_MASK) { 
			 case MotionEvent.ACTION_DOWN: 
					// Raw screen coordinates are used because the parent scrolls under the finger,
					// which would shift view-relative coordinates.
					downX = (int) event.getRawX();   
					downY = (int) event.getRawY(); 
					
					lastX = downX;  
					lastY = downY;
					break;
				  
			 case MotionEvent.ACTION_UP: 
					dragging = false;
				  
				    int scrollX = slidingView.getScrollX();  
				    int scrollY = slidingView.getScrollY();
				  
				    // The threshold is one eighth of the width: with a width of 1080, a scrollX
				    // above 135 slides out, and anything less springs back.
				    if(slideDirection == 0) {    
				    	if(scrollX > viewWidth / 8) {
							finishPending = true;
							scrollOutRight();
						} else {
							finishPending = false;
							scrollBackToStart();
				        }
				    }

					if (slideDirection == 1) {
						// With a width of 1080, a scrollX at or below -135 slides out.
						if (scrollX <= -viewWidth / 8) {
							finishPending = true;
							scrollOutLeft();
						} else {
							finishPending = false;
							scrollBackToStart(); 
						}
					}
					
					if (slideDirection == 2) {
						// With a height of 1920, a scrollY at or below -240 slides out.
						if (scrollY <= -viewHeight / 8) {
							finishPending = true;
							scrollOutDown();
				          } else { 
				        	  finishPending = false;
				        	  scrollBackToStart();  
				          }
				    } 
				    break;
					
			 case MotionEvent.ACTION_MOVE:
				    curX = (int) event.getRawX();
				    curY = (int) event.getRawY(); 
				    
				    // Last position minus current, so a finger moving left gives a positive delta
				    // and scrollBy shifts the content left, following the finger.
				    int deltaX = lastX - curX;
					int deltaY = lastY - curY; 
				    
					lastX = curX;
					lastY = curY;			    
								    
					// A horizontal drag starts only when horizontal travel from the down point
					// exceeds the slop while vertical travel stays under it, so a mostly vertical
					// movement does not start it.
					if( (slideDirection == 0 || slideDirection == 1) &&
						  Math.abs(curX - downX) > touchSlop &&
						  Math.abs((int) event.getRawY() - downY) < touchSlop) {
						  
						dragging = true;
						
						// A list is sent a copy of the event marked as cancelled, so it drops any
						// press it was tracking. The version split exists because getActionIndex
						// is unavailable at API level 7 and below.
						if(isAbsListTouch()) {
							if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
								MotionEvent cancelEvent = MotionEvent.obtain(event);
						         cancelEvent.setAction(MotionEvent.ACTION_CANCEL); 
						         v.onTouchEvent(cancelEvent);   
							} else {
								MotionEvent cancelEvent = MotionEvent.obtain(event);
						         cancelEvent.setAction(event.getActionIndex()<<MotionEvent.ACTION_POINTER_INDEX_SHIFT|MotionEvent.ACTION_CANCEL);  
						         v.onTouchEvent(cancelEvent);   
							}		 							
						}		 						
					}
				
					if(slideDirection == 0) {
						// In direction 0 the parent follows the finger only while it is left of
						// the down point.
						if( (curX - downX) < 0 && dragging) {  
							slidingView.scrollBy(deltaX, 0);
							
							if(isScrollViewTouch() || isAbsListTouch()) {								
								break;
							}							 							
						}
					} 
					
					if(slideDirection == 1) {
						// In direction 1 the parent follows only while the finger is at or right
						// of the down point.
						if((curX - downX) >= 0 && dragging) {  
							slidingView.scrollBy(deltaX, 0);
							
							if(isScrollViewTouch() || isAbsListTouch()) {								
								break;
							}
							
						} 
					}		  
					  
					// Vertical counterpart of the horizontal start test: vertical travel must
					// exceed the slop while horizontal travel stays under it.
					if(slideDirection == 2 && 
				        Math.abs(curY - downY) > touchSlop && 
				        Math.abs((int) event.getRawX() - downX) < touchSlop) {
						
						dragging = true;
						
						if(isAbsListTouch()) {
							if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
								MotionEvent cancelEvent = MotionEvent.obtain(event);
						         cancelEvent.setAction(MotionEvent.ACTION_CANCEL); 
						         v.onTouchEvent(cancelEvent);   
							} else {
								MotionEvent cancelEvent = MotionEvent.obtain(event);
						         cancelEvent.setAction(event.getActionIndex()<<MotionEvent.ACTION_POINTER_INDEX_SHIFT|MotionEvent.ACTION_CANCEL);  
						         v.onTouchEvent(cancelEvent);   
							}	
						}
					}
				  
					if(slideDirection == 2 && 
				        (curY - downY) >= 0 && dragging) {  
						// A finger moving down gives a negative deltaY, so scrollBy moves the
						// content down with it.
						slidingView.scrollBy(0, deltaY);  
				          
						if(isScrollViewTouch() || isAbsListTouch()) {							 							 
				        	break;   
						}
						  
				    } 
					break;
			} 	
		 } catch(Exception e) { }
		 
		// Always returns true, so every event on the touch view is consumed here and the framework
		// does not run that view's own onTouchEvent.
		return true; 
	}
	
    public void setOnSlidingFinishListener(OnSlidingFinishListener listener) {
  		this.listener = listener;
    }
    
    /**
     * Any value other than 0, 1 or 2 is ignored, and the previous direction, 0 by default, stays
     * in effect.
     */
    public void setSlidingDirection(int direction) {
    	
    	if(direction == 0) {
    		slideDirection = direction;
    	}
    	
    	if(direction == 1) {
    		slideDirection = direction;
    	}
    	
    	if(direction == 2) {
    		slideDirection = direction;
    	}
    }
    
    public void setTouchView(View touchView) {
		
    	this.touchView = touchView;
    	
		// A null view only clears the reference and registers nothing.
		if(touchView != null) {
			touchView.setOnTouchListener(this);
		}
	}
}
