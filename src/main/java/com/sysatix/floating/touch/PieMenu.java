package com.sysatix.floating.touch;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PieMenu extends FrameLayout implements GestureDetector.OnGestureListener {

	// Geometry
	private Point center;
	private int hitSlop;

	private Paint normalPaint;
	private Paint selectedPaint;
	
	private Path centerPath;
	private Path selectedPath;
	
	// Angular gap, in degrees, left at each side of a sector
	private float gapAngle = 0.0F;
	// Radius of the center circle
	private int centerRadius;
	// Width of the item ring
	private int ringWidth;

	PieItem selectedItem;

	List visibleItems;
	List items = new ArrayList<Object>();
	private PieItem centerItem;
	
	PieItem openItem;

    private PieItemFilter itemClickListener;
	private View.OnTouchListener touchListener;

	boolean animating;

	private GestureDetector gestureDetector;
	
	private boolean editMode = true;
	private boolean touchable = true;
	
    private boolean guideMode = false;
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		if (selectedItem != null && itemClickListener != null) {
			if (selectedItem.getView() != null) {
				selectedItem.getView().setPressed(false);
			}
			itemClickListener.reject(selectedItem);
		}		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		PieItem selected = selectedItem;
		if (selected != null && itemClickListener != null
				&& (!editMode || FloatingApp.isFeatureUnlocked(getContext(), "floating_remove_ads_v2") || !selected.getItem().isAction() || selected.getItem().getActionId() != 14)) {
			if (selected.getView() != null) {
				selected.getView().setPressed(false);
			}
			selected.setSelected(false);
			return itemClickListener.accept(selected);
		}
		return false;
	}

	public PieMenu(Context context) {
		super(context);
		init(context);
	}

	public PieMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PieMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void setOnItemClickListener(PieItemFilter listener) {
		this.itemClickListener = listener;
    }
	
	public void setOnTouchMoveListenter(View.OnTouchListener listener) {
	    this.touchListener = listener;
	}
	
    private void init(Context context) {
		Resources res = context.getResources();
		centerRadius = (int)res.getDimension(R.dimen.pie_center_radius);
		ringWidth = (int)res.getDimension(R.dimen.pie_ring_width);
		gapAngle = 0.3F;
		hitSlop = (int)res.getDimension(R.dimen.pie_item_hit_slop);

		normalPaint = new Paint();
		normalPaint.setAntiAlias(true);

		selectedPaint = new Paint();
		selectedPaint.setAntiAlias(true);

		applyColors();

		setWillNotDraw(false);
		setDrawingCacheEnabled(false);

		center = new Point(0, 0);
        
		if (gestureDetector == null) {
			gestureDetector = new GestureDetector(context, this);			
		}    
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (visibleItems != null) {
    		Iterator<PieItem> it = visibleItems.iterator();
    		while (it.hasNext()) {
    			PieItem item = (PieItem)it.next();
    			if (item != selectedItem) {
    				drawItem(canvas, item);
    			}
    		}
    		PieItem selected = selectedItem;
    		if (selected != null) {
    			drawItem(canvas, selected);
    		}
    		
            if (guideMode) {
                canvas.save();
                
                Paint paint = new Paint();
                paint.setColor(0xBA000000);
                canvas.drawCircle(center.x, center.y, centerRadius + ringWidth + 1, paint);
                
                canvas.restore();
            }
		}
	}

	private void drawItem(Canvas canvas, PieItem item) {
		View drawable = item.getView();
		Paint paint = item.isSelected() ? selectedPaint : normalPaint;
		if (item.getItem().hidesHighlight() && !editMode)
			paint = normalPaint;
		int restoreCount = canvas.getSaveCount();
		canvas.save();
		if (item.getTargetValue() == 0.0F) {
			canvas.drawPath(centerPath, paint);
		} else {
			canvas.rotate(toDegrees(item.getPosition()), center.x, center.y);
			if (item.getCurrentValue() == item.getTargetValue()) {
				canvas.drawPath(selectedPath, paint);
			} else
				canvas.drawPath(sectorPath(gapAngle, toDegrees(item.getCurrentValue()) - gapAngle, centerRadius + ringWidth, centerRadius, center), paint);
		}
		canvas.restoreToCount(restoreCount);
		if ((drawable != null) && (item.getCurrentValue() == item.getTargetValue())) {
			int restoreCount2 = canvas.getSaveCount();
			canvas.save();
			canvas.translate(item.getWidth(), item.getHeight());
			drawable.draw(canvas);
			canvas.restoreToCount(restoreCount2);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
        boolean result = false;
	    if (!touchable) {
	        result = super.onTouchEvent(evt);
	        return result;
	    }

		float x = evt.getX();
		float y = evt.getY();

		switch (evt.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (animating) {
				return result;
			}
		    if (touchListener != null && touchListener.onTouch(this, evt)) {
	            if (selectedItem != null) {
	                selectedItem.setSelected(false);
	            }
	            selectedItem = null;
	            invalidate();			        
	            return true;
		    } else {
				PointF polar = toPolar(x, y);
				
				int dist = polar.y > (centerRadius + ringWidth) ? -1 : (int)(polar.y);
				if (dist < 0) {
					if (selectedItem != null) {
						selectedItem.setSelected(false);
					}
					selectedItem = null;
					invalidate();
					return result;
				} 
				gestureDetector.onTouchEvent(evt);
				PieItem item = itemAt(polar);
				if (item != null) {
					selectItem(item);
					View drawable = item.getView();
					if (drawable != null) {
						drawable.setPressed(true);
					}
					invalidate();
					return true;
				}
            }
			// No item was hit: falls through and is handled like a release
			
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		    if (touchListener != null && touchListener.onTouch(this, evt)) {
		        result = super.onTouchEvent(evt);
		    } else {
                gestureDetector.onTouchEvent(evt);

                if (selectedItem != null) {
                    selectedItem.setSelected(false);
                }
                selectedItem = null;
                invalidate();
                result = true;
		    }
			break;

		default:
			result = super.onTouchEvent(evt);
		}
		return result;
	}

	private void selectItem(PieItem item) {
		if (selectedItem != null) {
			selectedItem.setSelected(false);
		}
		if (item != null) {
			item.setSelected(true);
			selectedItem = item;
		} else {
			selectedItem = null;
		}
	}

	public void collapse(boolean animated) {
		if (selectedItem != null) {
			selectedItem.setSelected(false);
		}
		items.set(0, centerItem);
		if (animated) {
			animating = true;
			animateOpen(openItem, new PieMenuCollapseListener(this));
		} else {
			visibleItems = items;
			Iterator<PieItem> it = visibleItems.iterator();
			while (it.hasNext()) {
				PieItem item = (PieItem)it.next();
				item.setCurrentValue(item.getTargetValue());
				item.setOffsetValue(0.0F);
			}
			animating = false;
			openItem = null;
			selectedItem = null;
			invalidate();
		}
	}

	public void open(PieItem parent, boolean animated) {
		openItem = parent;
		if (animated) {
			animating = true;
			animateOpen(parent, new PieItemVisibilityListener(this, parent, animated));
		} else {
			Iterator<PieItem> it3 = visibleItems.iterator();
			while (it3.hasNext()) {
				final PieItem item3 = it3.next();
				item3.setCurrentValue(0.0f);
			}
			invalidate();
			expandChildren(parent, animated);
		}
	}

    void expandChildren(PieItem parent, boolean animated) {
        if (visibleItems != null) {
            Iterator<PieItem> it = PieMenu.this.visibleItems.iterator();
            while (it.hasNext()) {
                final PieItem item = it.next();
                item.setOffsetValue(0.0f);
            }
        }
        visibleItems = new ArrayList<PieItem>(items.size());
        visibleItems.add((PieItem) items.get(0)); // Center item
        for (int i = 0; i < items.size() - 1; i++) {
            visibleItems.add((PieItem) parent.getSubItems().get(i));
        }
        layoutItems();
        if (animated) {
            animateClose(parent, new PieMenuEndListener(this));
        } else {
            Iterator<PieItem> it2 = visibleItems.iterator();
            while (it2.hasNext()) {
                PieItem item2 = (PieItem) it2.next();
                item2.setCurrentValue(item2.getTargetValue());
            }
            invalidate();
            Iterator<PieItem> it3 = visibleItems.iterator();
            while (it3.hasNext()) {
                final PieItem item3 = it3.next();
                item3.setOffsetValue(0.0f);
            }
        }
    }

	private void animateOpen(PieItem item, Animator.AnimatorListener listener) {
		if (visibleItems == null || (item == null)) {
			return;
		}
		ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
		animator.addUpdateListener(new PieMenuShrinkListener(this));
		animator.setDuration(150L);
		animator.addListener(listener);
		animator.start();
	}

	void animateClose(PieItem item, Animator.AnimatorListener listener) {
		if (visibleItems == null || (item == null)) {
			return;
		}
		ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
		animator.addUpdateListener(new PieMenuExpandListener(this));
		animator.setDuration(150L);
		animator.addListener(listener);
		animator.start();
	}

	private PointF toPolar(float x, float y) {
		float offsetX = center.x - x;
		float offsetY = center.y - y;
		PointF polar = new PointF();
		polar.y = (float)Math.sqrt(offsetX * offsetX + offsetY * offsetY);
		float a = Math.abs(offsetX);
		float b = Math.abs(offsetY);
		if (offsetX <= 0.0f && offsetY <= 0.0f) {
			polar.x = (float)Math.asin(b / polar.y);
		} else if (offsetX > 0.0F && offsetY <= 0.0F) {
			polar.x = (float)(0.5 * Math.PI + Math.asin(a / polar.y));
		} else if (offsetX > 0.0f && offsetY > 0.0f) {
			polar.x = (float)(1.0 * Math.PI + Math.asin(b / polar.y));
		} else {
			polar.x = (float)(1.5 * Math.PI + Math.asin(a / polar.y));
		}
		return polar;
	}

    private PieItem itemAt(PointF polar) {
		if (visibleItems == null) {
			return null;
		} else {
			if (polar.y < centerRadius) {
				return (PieItem)visibleItems.get(0);
			} else {
				for (int i = 0; i < visibleItems.size(); i++) {
					PieItem item = (PieItem)visibleItems.get(i);
					if (item != null && hitTest(polar, hitSlop, item)) {
						return item;
					}
				}
			}
		}
		return null;
	}

	private boolean hitTest(PointF polar, float hitSlop, PieItem item) {
		float angle = polar.x;
		if ((item.getPosition() + item.getTargetValue()) > 2.0 * Math.PI && polar.x < item.getTargetValue()) {
			angle = (float)(angle + 2.0f * Math.PI);
		}
		boolean result = (item.getOriginX() - hitSlop) < polar.y && (item.getOriginY() - hitSlop) > polar.y && item.getPosition() < angle && (item.getPosition() + item.getTargetValue()) > angle;
		return result;
	}

	public void clear() {
		items.clear();
	}	

	public void addItem(PieItem item) {
		if (items.size() == 0) {
			centerItem = item;
		}
		items.add(item);
	}

	public List getItems() {
		return items;
	}

	public PieItem getCenterItem() {
		return centerItem;
	}

    public void replaceItem(PieItem view, int position) {
        Logger.logTrace("fs", "updateItem pos = " + position);
        Logger.logTrace("fs", "updateItem mOpenItem = " + openItem);
        if (openItem != null) { // Opened
            visibleItems.set(position, view);
            if (position != 0) {
                openItem.getSubItems().set(position - 1, view);
            } else {
                items.set(position, view);
            }
            layoutItems();
            invalidate();
        } else {
            if (position == 0) {
                centerItem = view;
            }
            items.set(position, view);
            showRoot(false);
        }
    }
    
    public void refreshPackage(String pkgName) {
        refreshIcons(items, pkgName);
    }
    
    private void refreshIcons(List root, String pkgName) {
        Logger.logTrace("fs", this + " updateItem root size = " + root.size() + " pkg = " + pkgName);
        if (!TextUtils.isEmpty(pkgName)) {
            for (int i = 0; i < root.size(); i++) {
                PieItem pieItem = (PieItem) root.get(i);
                FloatingItem item = pieItem.getItem();
                String app = item.getPackageName();
                
                if (item.isFolder() && pieItem.hasSubItems()) {
                    refreshIcons(pieItem.getSubItems(), pkgName);
                    continue;
                }
                
                if (app == null || !app.equals(pkgName))
                    continue;
                Logger.logTrace("fs", "app = " + app);
                Context context = getContext();
                String component = item.getLaunchData();
                Intent launchIntent = FloatingDatabase.createLaunchIntent(item.getPackageName(), component);
                ResolveInfo info = context.getPackageManager().resolveActivity(launchIntent, 0);
                ImageView view = (ImageView) pieItem.getView();
                if (info != null) {
                    if (view != null) {
                        view.setImageDrawable(info.loadIcon(context.getPackageManager()));
                        item.setLabel(info.loadLabel(context.getPackageManager()).toString());
                    }
                } else {
                    Logger.logTrace("fs", "emptyItem app = " + app);
                    FloatingItem.setEmpty(item);
                    if (!touchable) {
                        pieItem.setView((View) null);
                    } else {
                        if (view != null)
                            view.setImageResource(R.drawable.ic_empty_item);
                    }
                }
            }
            invalidate();
        }
    }

    public void showRoot(boolean animated) {
        animating = false;
        selectedItem = null;
        openItem = null;
        
        items.set(0, centerItem);
        visibleItems = items;
        center.x = getWidth() / 2;
        center.y = getHeight() / 2;
        layoutItems();
        if (animated) {
            animateShow();
        } else {
            invalidate();
        }
    }

	public boolean isShowing() {
		return visibleItems != null;
	}

	/**
	 * True while the top-level ring is shown, with no folder open.
	 */
	public boolean isRootShown() {
		return visibleItems == items && openItem == null;
	}

	public void applyColors() {
		normalPaint.setColor(AppSettings.getInstance().getPanelBackgroundColor(getContext()));
		selectedPaint.setColor(AppSettings.getInstance().getPanelForegroundColor(getContext()));
		invalidate();
	}

    /**
     * 
     * @param touchable if false, touch events get the default handling and no item is selected
     */
    public void setTouchable(boolean touchable) {
        this.touchable  = touchable;
    }
    
    public void setGuideMode(boolean guideMode) {
        this.guideMode = guideMode;
        touchable = !guideMode;
    }
    
    public void setEditMode(boolean editMode) {
        this.editMode  = editMode;
    }

	public void closeAnimated(final PointService pointService, boolean animated, final boolean showing) {
		if (visibleItems != null) {
			if (animated) {
				if (!animating) {
					animating = true;
					ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
					animator.addUpdateListener(new PieMenuShrinkAllListener(this));
					animator.addListener(new PieMenuFocusListener(this, pointService, showing));
					animator.setDuration(150L);
					animator.start();
				}
			} else {
				finishClose(pointService, showing);
			}
		}
	}

	void finishClose(PointService mService, boolean mLock) {
		animating = false;
		visibleItems = null;
		if (mLock) {
			mService.hide(1);
		}
	}

	private void layoutItems() {
		int innerRadius = centerRadius; 
		int outerRadius = centerRadius + ringWidth;
		float itemAngle = (float)(2.0 * Math.PI / (items.size() - 1));
		selectedPath = sectorPath(gapAngle, toDegrees(itemAngle) - gapAngle, outerRadius, innerRadius, center);

		centerPath = circlePath(centerRadius - 3);

		float start = itemAngle;
		int labelRadius = (int)(innerRadius + ringWidth * 0.6f);
		for (int i = 1; i < visibleItems.size(); i++) {
			PieItem item = (PieItem)visibleItems.get(i);
			Point ctr;
			View v = item.getView();
			if (v != null) {
				ctr = positionView(v, start, labelRadius);
			} else {
				ctr = new Point(0, 0);
			}
			item.setGeometry(start - (itemAngle / 2), itemAngle, innerRadius, outerRadius, ctr.x, ctr.y);
			start += itemAngle;
		}
		PieItem centerItem = (PieItem)visibleItems.get(0);
		if (centerItem != null) {
			View v = centerItem.getView();
			if (v != null) {
				v.measure(View.MeasureSpec.makeMeasureSpec(v.getLayoutParams().width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(v.getLayoutParams().height, View.MeasureSpec.EXACTLY));
				v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
				centerItem.setGeometry(0, 0, 0, 0, center.x - (v.getMeasuredWidth() / 2), center.y - (v.getMeasuredHeight() / 2));
			}
		}	
	}

	private Point positionView(View view, float start, int labelRadius) {
		int dx = 0;
		int dy = 0;		
		view.measure(View.MeasureSpec.makeMeasureSpec(view.getLayoutParams().width, View.MeasureSpec.EXACTLY),
			View.MeasureSpec.makeMeasureSpec(view.getLayoutParams().height, View.MeasureSpec.EXACTLY));
		int measuredWidth = view.getMeasuredWidth();
		int measuredHeight = view.getMeasuredHeight();
		if (start <= 0.5 * Math.PI) {
			dx += (int)(labelRadius * Math.cos(start)) + center.x - measuredWidth / 2;
			dy += (int)(labelRadius * Math.sin(start)) + center.y - measuredHeight / 2;
		} else if (start <= 1.0f * Math.PI) {
			dx += -(int)(labelRadius * Math.cos((1.0 * Math.PI) - start)) + center.x - measuredWidth / 2;
			dy += (int)(labelRadius * Math.sin((1.0 * Math.PI) - start)) + center.y - measuredHeight / 2;
		} else if (start <= 1.5 * Math.PI) {
			dx += -(int)(labelRadius * Math.sin((1.5 * Math.PI) - start)) + center.x - measuredWidth / 2;
			dy += -(int)(labelRadius * Math.cos((1.5 * Math.PI) - start)) + center.y - measuredHeight / 2;
		} else {
			dx += (int)(labelRadius * Math.cos((2.0 * Math.PI) - start)) + center.x - measuredWidth / 2;
			dy += -(int)(labelRadius * Math.sin((2.0 * Math.PI) - start)) + center.y - measuredHeight / 2;
		}
		
		view.layout(0, 0, measuredWidth, measuredHeight);

		return new Point(dx, dy);
	}

	private float toDegrees(float val) {
		if (val >= 0) {
			return (float)(180 * val / Math.PI);
		}
		return (float)(360 - 180 * val / Math.PI);
	}

	private Path sectorPath(float startAngle, float sweep, int outerRadius, int innerRadius, Point ctr) {
		RectF outerBounds = new RectF(ctr.x - outerRadius,
				ctr.y - outerRadius,
				ctr.x + outerRadius,
				ctr.y + outerRadius);
		RectF innerBounds = new RectF(ctr.x - innerRadius,
				ctr.y - innerRadius,
				ctr.x + innerRadius,
				ctr.y + innerRadius
				);

		Path p = new Path();
		p.arcTo(outerBounds, startAngle, sweep - startAngle,	true);
		p.arcTo(innerBounds, sweep,	startAngle - sweep);
		p.close();

		return p;
	}
	private Path circlePath(int radius) {
		Path p = new Path();
		p.addCircle(center.x, center.y, radius, Path.Direction.CCW);
		p.close();
		return p;
	}
	
	private void animateShow() {
		ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
		animator.addUpdateListener(new PieMenuGrowListener(this));
		animator.setDuration(150L);
		animator.start();
	}

}
