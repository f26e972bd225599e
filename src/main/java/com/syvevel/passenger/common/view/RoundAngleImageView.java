/*
 * Draws its image with the four corners cut away. On each draw it renders the normal ImageView
 * content into an off-screen ARGB bitmap, erases a corner-shaped patch at each corner with a
 * DST_OUT paint, then copies the bitmap to the real canvas. Because the erasing happens on the
 * bitmap, the corners come out transparent instead of painted over. Corner radii come from XML
 * attributes or default to 5 scaled by screen density, and the cache bitmap is kept between frames
 * and rebuilt only when the size changes.
 */
package com.syvevel.passenger.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.syvevel.passenger.R;

/**
 * 主要用于处理圆角图片
 *
 */ 
public class RoundAngleImageView extends ImageView { 
	/**
	 * Horizontal and vertical corner radii in pixels. Each corner patch is a radiusX by radiusY
	 * rectangle minus a quarter ellipse with these radii.
	 */
	private int radiusX = 5;
	private int radiusY = 5;
	private Paint cornerPaint;
	private Paint maskPaint;
	private Canvas cacheCanvas;
	private Bitmap cacheBitmap;
	private int viewWidth;
	
	public RoundAngleImageView(Context context) {
		super(context);
		initAttrs(context, null);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(context, attrs);
	}
	
	public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttrs(context, attrs);
	}
	
	//初始化参数
	private void initAttrs(Context context, AttributeSet attrs) {
		//在xml中定义样式时可以设置自义定圆角半径
		if(attrs!=null){
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
			// Reads indexes 0 and 1 of the styleable array. If an attribute is absent, the
			// fallback is a raw 5 px, not density-scaled as in the branch below.
			radiusX = a.getDimensionPixelSize(0, radiusX);
			radiusY = a.getDimensionPixelSize(1, radiusY);
		}else{
	        // With no attributes, the default 5 is scaled by density: on a density 2.0 screen,
	        // radiusX becomes (int)(5*2.0) = 10 px.
	        float density = context.getResources().getDisplayMetrics().density;
	        radiusX = (int)(radiusX * density);
	        radiusY = (int)(radiusY * density);
		}
        
        //DST_OUT：用四角的路径抹去图片的对应部分
        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE); 
        cornerPaint.setAntiAlias(true);
        // DST_OUT keeps the destination only where the source is transparent, so the opaque white
        // paint wipes out whatever lies under each corner path. The color itself never shows.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        
        maskPaint = new Paint();
        // A null xfermode means plain source-over drawing, used to copy the finished cache onto
        // the screen canvas.
        maskPaint.setXfermode(null);
	}
	
	@Override
	public void draw(Canvas canvas) {
		// viewWidth only grows, and the cache bitmap is created again whenever viewWidth or the
		// height differs from its size.
		if(viewWidth<getWidth()){
			viewWidth = getWidth();
		}
		//先绘制到缓存bitmap上，再裁掉四角
		if(cacheBitmap==null || cacheBitmap.getWidth()!=viewWidth || cacheBitmap.getHeight()!=getHeight()){
			cacheBitmap = createBitmapSafely(viewWidth, getHeight(), Bitmap.Config.ARGB_8888, 1);
			cacheCanvas = null;
			if(cacheBitmap!=null){
				cacheCanvas = new Canvas(cacheBitmap);
			}
		}else{
			// Reusing the bitmap requires clearing it first. Otherwise pixels from the previous
			// frame would remain wherever the new content does not paint.
			cacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		}
		
		// When the bitmap could not be allocated, cacheCanvas is null and nothing is drawn this
		// frame, not even the uncropped image.
		if(cacheCanvas!=null){
			// The corners are cut after super.draw, because DST_OUT can only erase pixels that are
			// already in the bitmap.
			super.draw(cacheCanvas);
			drawTopLeftCorner(cacheCanvas);
			drawTopRightCorner(cacheCanvas);
			drawBottomLeftCorner(cacheCanvas);
			drawBottomRightCorner(cacheCanvas);
			canvas.getClipBounds();
			// Source and destination rectangles are both viewWidth by height, so the bitmap is
			// copied 1:1 without scaling.
			canvas.clipRect(new Rect(0, 0, cacheBitmap.getWidth(), cacheBitmap.getHeight()));
			canvas.drawBitmap(cacheBitmap, new Rect(0, 0, cacheBitmap.getWidth(), cacheBitmap.getHeight()),
					new Rect(0,0,viewWidth,getHeight()), maskPaint);
		}
	}
	
	//第4次尝试时不再创建，返回null
	private Bitmap createBitmapSafely(int width, int height, Bitmap.Config config, int retryCount) {   
		// Called first with retryCount 1. Each OutOfMemoryError requests a GC and retries with the
		// count plus one. At 4 no allocation is attempted, so at most three tries are made before
		// null is returned.
		Bitmap bitmap = null;  
		try {    
			if(retryCount!=4){
		       bitmap = Bitmap.createBitmap(width, height, config);
			}   
		} catch (OutOfMemoryError e) {    
			//当内存不足时，重新回收内存，再次尝试创建bitmap
			System.gc();
			bitmap = createBitmapSafely(width, height, config, retryCount + 1);
		}   
		return bitmap;   
	}
	
	private void drawTopLeftCorner(Canvas canvas){
		Path path=new Path();
        path.moveTo(0, radiusY); 
        path.lineTo(0, 0);
        path.lineTo(radiusX, 0);
        // The arc starts at the oval's top point (radiusX, 0), where the line just ended, and
        // sweeps 90 degrees counter-clockwise to (0, radiusY). Closing the path leaves the region
        // between the corner and the arc; with radius 10, that is a 10x10 square minus a quarter
        // circle.
        path.arcTo(new RectF(0, 0, radiusX*2, radiusY*2), -90, -90);
        path.close(); 
        canvas.drawPath(path, cornerPaint);
	}
	
	private void drawBottomLeftCorner(Canvas canvas){
		Path path=new Path();
        path.moveTo(0, getHeight()-radiusY); 
        path.lineTo(0, getHeight());
        path.lineTo(radiusX, getHeight());
        // The oval fills the bottom-left box of 2*radiusX by 2*radiusY. The arc runs from its
        // bottom point (radiusX, height) clockwise to its left point, continuing from the line
        // just drawn.
        path.arcTo(new RectF(0, getHeight()-radiusY*2, radiusX * 2, getHeight()), 90, 90);
        path.close(); 
        canvas.drawPath(path, cornerPaint);
	}
	
	private void drawBottomRightCorner(Canvas canvas){
		Path path=new Path();
        // The right-side corners use viewWidth rather than getWidth, so they line up with the
        // cache bitmap's right edge.
        path.moveTo(viewWidth-radiusX, getHeight()); 
        path.lineTo(viewWidth, getHeight());
        path.lineTo(viewWidth, getHeight()-radiusY);
        path.arcTo(new RectF(viewWidth-radiusX*2, getHeight()-radiusY*2, viewWidth, getHeight()), 0, 90);
        path.close(); 
        canvas.drawPath(path, cornerPaint);
	}
	
	private void drawTopRightCorner(Canvas canvas){
		Path path=new Path();
        path.moveTo(viewWidth, radiusY);
        path.lineTo(viewWidth, 0);
        path.lineTo(viewWidth - radiusX, 0);
        // From the oval's top point (viewWidth-radiusX, 0), the arc sweeps clockwise to its right
        // point (viewWidth, radiusY), where the path began.
        path.arcTo(new RectF(viewWidth-radiusX*2, 0, viewWidth, 0+radiusY*2), -90, 90);
        path.close(); 
        canvas.drawPath(path, cornerPaint);
	}
}
