/*
 * Loads an SVG resource with AndroidSVG and fits it, centred and uniformly scaled, into a target
 * size. It either draws it on a real canvas or collects its transformed paths. Both routes pass
 * through renderScaled, which applies translation and scale to the canvas before the SVG renders
 * itself. toPaths hands in a canvas subclass that, instead of drawing, captures each path with the
 * canvas's current matrix, so callers get screen-space paths with their length and bounds. loadSvg
 * must succeed before draw or toPaths, since both read the svg field.
 */
package com.syvevel.passenger.common.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import com.caverock.androidsvg.PreserveAspectRatio;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawing SVG path.
 */
public class SvgPathRenderer {

  private SVG svg;
  private final Paint paint;
  /**
   * Shared across calls: each toPaths call adds to this list and returns the same list, so paths
   * from earlier calls stay in it.
   */
  private final List<SvgPathItem> paths = new ArrayList<>();

  public SvgPathRenderer(Paint paint) {
    this.paint = paint;
  }

  public void loadSvg(Context context, int id) {
    // Loads only once, so later calls keep the first SVG even for another id. If parsing fails the
    // field stays null.
    if (svg == null) {
      try {
        svg = SVG.getFromResource(context, id);
        // UNSCALED stops AndroidSVG from fitting the document itself, leaving renderScaled's
        // transform in control.
        svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.UNSCALED);
      } catch (SVGParseException e) {
        LogUtil.logException("Could not load specified SVG resource", e);
      }
    }
  }

  /**
   * The paint's stroke width is used only to leave room at the edges when scaling.
   */
  public void draw(Canvas canvas, int targetWidth, int targetHeight) {
    renderScaled(
        targetWidth,
        targetHeight,
        paint.getStrokeWidth(),
        canvas);
  }

  public List<SvgPathItem> toPaths(final int targetWidth, final int targetHeight) {
    final float strokeWidth = paint.getStrokeWidth();
    // by using our special "Canvas", we can get the scaled path from AndroidSVG library without to depend on
    // its private API.
    renderScaled(targetWidth, targetHeight, strokeWidth, new Canvas() {

      private final Matrix matrix = new Matrix();

      @Override
      public int getWidth() {
        return targetWidth;
      }

      @Override
      public int getHeight() {
        return targetHeight;
      }

      @Override
      public void drawPath(Path path, Paint pathPaint) {
        // Transform the SVG path to the specific widget shown on the screen.
        Path destPath = new Path();
        // The current matrix holds renderScaled's translate and scale plus any transform the SVG
        // applied, so the copied path lands where it would have been drawn.
        getMatrix(matrix);
        path.transform(matrix, destPath);
        // The paint handed in by the library is set to an anti-aliased stroke of the renderer's
        // stroke width before being stored with the path.
        pathPaint.setAntiAlias(true);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(strokeWidth);
        paths.add(new SvgPathItem(destPath, pathPaint));
      }

    });
    return paths;
  }

  private void renderScaled(int targetWidth, int targetHeight, float strokeWidth, Canvas canvas) {
    // Scale the SVG to fit the target size, keeping its aspect ratio, and center it.
    RectF viewBox = svg.getDocumentViewBox();
    // The stroke width is added to the view box so a stroke on the edge still fits. Example: a
    // 100x50 box, stroke 2 and a 204x204 target give scales of 2 and about 3.92, and the smaller,
    // 2, is used.
    final float widthScale = targetWidth / (viewBox.width() + strokeWidth);
    final float heightScale = targetHeight / (viewBox.height() + strokeWidth);
    final float scale = Math.min(widthScale, heightScale);
    // With that scale of 2 the drawing is 200x100, so it is shifted by (204 - 200) / 2 = 2 across
    // and (204 - 100) / 2 = 52 down to centre it.
    canvas.translate(
        (targetWidth - viewBox.width() * scale) / 2.0f,
        (targetHeight - viewBox.height() * scale) / 2.0f);
    canvas.scale(scale, scale);
    svg.renderToCanvas(canvas);
  }

  /**
   * Pairs a captured path with its paint and precomputes its length and integer bounding
   * rectangle.
   */
  public static class SvgPathItem {

    /**
     * One static Region is reused by every constructor call to turn a path into bounds. The clip
     * region spans the whole int range, so no part of the path is cut off.
     */
    private static final Region sharedRegion = new Region();
    private static final Region maxClipBounds = new Region(
        Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);

    public final Path path;
    public final PathMeasure pathMeasure;
    public final Paint paint;
    public final float length;
    public final Rect bounds;

    public SvgPathItem(Path path, Paint paint) {
      super();
      this.path = path;
      this.paint = paint;
      // The false argument keeps open contours open, so the length counts only the drawn segments.
      this.pathMeasure = new PathMeasure(path, false);
      this.length = pathMeasure.getLength();
      sharedRegion.setPath(path, maxClipBounds);
      this.bounds = sharedRegion.getBounds();
    }
  }
}
