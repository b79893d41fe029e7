/*
 * Draws an image-bearing entity as a line across its interval with end caps, plus image thumbnails
 * or thin placeholder rectangles. The interval's on-screen width picks the layout: all images, two
 * images with rectangles between, one image then rectangles, or rectangles only; if none fits,
 * only the line and caps appear.
 */
package edu.bu.signstream.grepresentation.fields;

import edu.bu.signstream.time.Interval;
import edu.bu.signstream.time.TimeUnit;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.util.List;

public class ImageEventsEntityPainter
{
  /**
   * Pixel sizes: 40x24 thumbnails, 3-wide placeholders and 4-pixel gaps.
   */
  private static final int W_IMAGE = 40;
  private static final int H_IMAGE = 24;
  private static final int W_PAD = 4;
  private static final int W_RECT = 3;
  private static final int DY_IMAGE = H_IMAGE / 2;
  private static final int DY_CAP = W_PAD;

  public static <T extends EventsEntity & ImageEventsEntity>
  void paint(Graphics2D g2, int y, int h, T entity) {

    List<Image> images = entity.images();
    int n = images.size();

    Interval interval = entity.interval();
    double x0 = interval.t0.as(TimeUnit.COORDINATE);
    double x1 = interval.t1.as(TimeUnit.COORDINATE);
    double w = x1 - x0;

    g2.setColor(entity.color());

    int base = y + h / 2;

    // Connecting line

    g2.drawLine((int)Math.round(x0), base, (int)Math.round(x1), base);
    g2.drawLine((int)Math.round(x0), base + DY_CAP, (int)Math.round(x0), base - DY_CAP);
    g2.drawLine((int)Math.round(x1), base + DY_CAP, (int)Math.round(x1), base - DY_CAP);

    // One point

    if (n == 1 && x0 == x1) {
      image(g2, images.get(0), x0 + w / 2 - W_IMAGE / 2, base);
      return;
    }
    else if (n == 1 && w < W_IMAGE) {
      // Under 40 pixels wide, a single placeholder at the midpoint replaces the image.
      rect(g2, x0 + w / 2, base);
      return;
    }
    else if (n == 1 && w < W_IMAGE * 2 + W_PAD) {
      image(g2, images.get(0), x0 + w / 2 - W_IMAGE / 2, base);
      return;
    }
    else if (n == 1) {
      // From 84 pixels up, the lone image is added again so both ends show it; w = 100 then passes
      // 100 > 84 and draws images at x0 and x1 - 40.
      n += 1;
      images.add(images.get(0));  // clone for two ends
    }

    // More points, at least two images and possibly some rectangles.
    // Decide how many...

    if (w > n * W_IMAGE + (n - 1) * W_PAD) {    // n images with spacing
      image(g2, images.get(0), x0, base);
      double dx = (w - W_IMAGE) / (n - 1);
      for (int i = 1; i < n - 1; i++)
        image(g2, images.get(i), x0 + i * dx, base);
      image(g2, images.get(n - 1), x1 - W_IMAGE, base);
    }
    else if (w > 2 * W_IMAGE + (n - 1) * W_PAD + (n - 2) * W_RECT) {    // 2 images, n-2 rects with spacing
      image(g2, images.get(0), x0, base);
      double dx = (w - W_IMAGE * 2) / (n - 1);
      for (int i = 1; i < n - 1; i++)
        rect(g2, x0 + W_IMAGE + i * dx, base);
      image(g2, images.get(n - 1), x1 - W_IMAGE, base);
    }
    else if (w > W_IMAGE + (n - 1) * W_PAD + (n - 1) * W_RECT) {    // 1 image left, n-1 rects with spacing
      image(g2, images.get(0), x0, base);
      // The last rectangle, at i = n - 1, lands at x0 + 37 + (w - 40) = x1 - 3, flush with the
      // right end.
      double dx = (w - W_IMAGE) / (n - 1);
      for (int i = 1; i < n; i++)
        rect(g2, x0 + W_IMAGE - W_RECT + i * dx, base);
    }
    else if (w > n * W_RECT + (n - 1) * W_PAD) {  // N rects with spacing
      rect(g2, x0 + 1 /*pad a pixel*/, base);
      double dx = w / (n - 1);
      for (int i = 1; i < n - 1; i++)
        rect(g2, x0 + i * dx, base);
      rect(g2, x1 - W_RECT, base);
    }
  }

  private static void image(Graphics2D g2, Image i, double x, int y) {
    if (i == null) return;  // nothing to draw without an image
    int X = (int)Math.round(x);
    g2.drawImage(i, X, y - DY_IMAGE, Color.WHITE, null);
    g2.drawRect(X, y - DY_IMAGE, i.getWidth(null), i.getHeight(null));
  }

  private static void rect(Graphics2D g2, double x, int y) {
    // drawRect spans width + 1 pixels, so W_RECT - 1 yields a 3-pixel box reaching 12 pixels above
    // and below the line.
    g2.drawRect((int)Math.round(x), y - DY_IMAGE, W_RECT - 1, H_IMAGE);
  }
}
