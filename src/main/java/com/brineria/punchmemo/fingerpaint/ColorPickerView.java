/*
 * Draws a circular color picker and reports the chosen color. onDraw moves the origin to the
 * centre of a fixed 190 by 266 dp area and draws a hue ring, a saturation and brightness square
 * for the current hue inside it, and an OK button below filled with the current color.
 * onTouchEvent maps ring touches to a hue, square touches to saturation and brightness, and a
 * press released on the button to a listener call. color, hue and colorPaint are the state that
 * touches update and onDraw reads.
 */
package com.brineria.punchmemo.fingerpaint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

import static com.brineria.punchmemo.FileNameUtil.dpToPixels;
import static com.brineria.punchmemo.FileNameUtil.floatDpToPixels;

final class ColorPickerView extends View {

  // Color information
  private ColorSelectionListener listener;
  private Context                context;
  /**
   * Degrees as returned by Color.colorToHSV; it sets the colors of the square's rows.
   */
  private float                  hue                   = 0f;
  private int                    color;

  // Color values
  private final int[]            hueColors             = { 0xffff0000, 0xffff00ff, 0xff0000ff,
      0xff00ffff, 0xff00ff00, 0xffffff00, 0xffff0000, 0xff000000, 0xffffffff, 0xffff0000 };
  /**
   * Replaced by a ten-entry array on each drawSaturation pass; these three entries only feed the
   * constructor's first shader.
   */
  private int[]                  saturationColors      = { 0xff000000, 0xff888888, 0xffffffff };

  // Color paints
  private Shader                 hueShader;
  private Shader                 saturationShader;
  private Paint                  ringPaint;
  private Paint                  saturationPaint;
  private Paint                  colorPaint;

  // Button click status
  private boolean                pressedOnButton;
  /**
   * While a press that began on the button lasts, records whether the finger is still over it,
   * which chooses a full or half alpha outline.
   */
  private boolean                buttonActive ;

  ColorPickerView(Context context, ColorSelectionListener listener, int initialColor) {
    super(context);

    this.context = context;
    this.listener = listener;
    this.color = initialColor;
    // The initial hue comes from the given color so that the square matches it on first draw.
    this.hue = colorToHue(color);

    // Centred on 0,0 because onDraw translates the canvas to the ring's centre before drawing.
    this.hueShader = new SweepGradient(0f, 0f, hueColors, null);
    this.saturationShader = new LinearGradient(-47, 0, 47, 0, saturationColors, null, Shader.TileMode.CLAMP);

    this.ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.ringPaint.setStyle(Paint.Style.STROKE);
    this.ringPaint.setShader(hueShader);
    // 24 dp matches the ring's touch band in onTouchEvent.
    this.ringPaint.setStrokeWidth(dpToPixels(context, 24));
    
    this.saturationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.saturationPaint.setStyle(Paint.Style.FILL);
    this.saturationPaint.setShader(saturationShader);
    // Each row is drawn 2 dp thick while rows are 0.95 dp apart, so they overlap and leave no
    // gaps.
    this.saturationPaint.setStrokeWidth(dpToPixels(context, 2));
    
    this.colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.colorPaint.setStyle(Paint.Style.FILL);
    this.colorPaint.setColor(color);
    this.colorPaint.setStrokeWidth(dpToPixels(context, 5));
  }

  /**
   * Fills the square from -47 to 47 dp on both axes with about 100 horizontal lines. Each row's
   * gradient runs saturation from 0 to 0.9 in ten steps from left to right. The loop variable
   * saturation is passed as brightness, so the row at y = -47 + 95 times saturation dp gets that
   * brightness; for example, 0.5 gives brightness 0.5 at y of 0.5 dp.
   */
  private void drawSaturation(Canvas canvas) {
    float saturation = 0f;
    while (saturation < 1f) {
      saturationColors = new int[10];
      float saturation2 = 0f;
      for (int i = 0; i < 10; i++) {
        saturationColors[i] = hsvToColor(hue, saturation2, saturation);
        saturation2 = (float) (saturation2 + 0.1);
      }
      saturationShader = new LinearGradient(floatDpToPixels(context, -47), 0, floatDpToPixels(context, 47), 0, saturationColors, null, Shader.TileMode.CLAMP);
      saturationPaint.setShader(saturationShader);
      canvas.drawLine(floatDpToPixels(context, -47), floatDpToPixels(context, -47 + (95 * saturation)), floatDpToPixels(context, 47), floatDpToPixels(context, -47 + (95 * saturation)), saturationPaint);
      saturation += 0.01f;
    }
  }

  @Override
  protected final void onDraw(Canvas canvas) {
    // The radius is measured to the stroke's centre: 95 dp less half of 24 dp gives 83 dp, so the
    // ring spans 71 to 95 dp from the centre.
    float ringRadius = dpToPixels(context, 95) - ringPaint.getStrokeWidth() * 0.5f;
    // Every later coordinate, here and in onTouchEvent, is relative to this centre at (95, 95) dp.
    canvas.translate(dpToPixels(context, 95), dpToPixels(context, 95));
    canvas.drawOval(new RectF(-ringRadius, -ringRadius, ringRadius, ringRadius), ringPaint);
    drawSaturation(canvas);
    canvas.drawRoundRect(new RectF(floatDpToPixels(context, -47), floatDpToPixels(context, 114), floatDpToPixels(context, 47), floatDpToPixels(context, 142.5f)), dpToPixels(context, 5), dpToPixels(context, 5), colorPaint);

    Paint textPaint = new Paint();
    textPaint.setColor(0xFFFFFFFF);
    textPaint.setTextSize(dpToPixels(context, 20));
    textPaint.setAntiAlias(true);
    canvas.drawText("OK", dpToPixels(context, -14), floatDpToPixels(context, 135), textPaint);

    if (pressedOnButton) {
      // setAlpha changes colorPaint's color, so the original is saved and restored after the
      // outline; otherwise the picked color would keep the lowered alpha.
      int normalColor = colorPaint.getColor();
      colorPaint.setStyle(Paint.Style.STROKE);
      if (buttonActive) {
        colorPaint.setAlpha(0xFF);
      } else {
        colorPaint.setAlpha(0x80);
      }

      canvas.drawRoundRect(new RectF(floatDpToPixels(context, -52f), floatDpToPixels(context, 109f), floatDpToPixels(context, 52), floatDpToPixels(context, 147.5f)), dpToPixels(context, 5), dpToPixels(context, 5), colorPaint);
      colorPaint.setStyle(Paint.Style.FILL);
      colorPaint.setColor(normalColor);
    }
  }

  @Override
  protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The size is fixed whatever the specs say, and 190 dp is the ring's outer diameter.
    setMeasuredDimension(dpToPixels(context, 190), dpToPixels(context, 266));
  }
  
  private static float colorToHue(int color) {
    float[] hsv = new float[3];
    Color.colorToHSV(color, hsv);
    return hsv[0];
  }

  private static int interpolate(int c0, int c1, float weight) {
    // A rounded linear step between two channel values; for example, c0 0, c1 255 and weight 0.25
    // give 64.
    return Math.round((c1 - c0) * weight) + c0;
  }

  private static int hsvToColor(float hue, float saturation, float brightness) {
    float[] hsv = new float[3];
    // Clamps saturation and brightness to 0 to 1, and hue to 0 to 359.
    float s = (saturation > 1.0f) ? 1.0f : (saturation < 0.0f) ? 0.0f : saturation;
    float b = (brightness > 1.0f) ? 1.0f : (brightness < 0.0f) ? 0.0f : brightness;
    float h = (hue >= 360.0f) ? 359.0f : (hue < 0.0f) ? 0.0f : hue;
    
    hsv[0] = h;
    hsv[1] = s;
    hsv[2] = b;
    return Color.HSVToColor(hsv);
  }

  @Override
  public final boolean onTouchEvent(MotionEvent event) {
    // Shifts the touch into the same centred coordinates that onDraw uses.
    float x = event.getX() - dpToPixels(context, 95);
    float y = event.getY() - dpToPixels(context, 95);

    boolean inRing = false;
    boolean inSquare = false;
    boolean inButton = false;

    // Inside the 95 dp circle, a point is in the ring if it is farther than 71 dp from the centre,
    // and otherwise in the square if it is within 47 dp on both axes. Outside the circle only the
    // button counts, and its top at 114 dp always lies outside.
    if ((float) Math.sqrt(x * x + y * y) <= dpToPixels(context, 95)) {
      if((float) Math.sqrt(x * x + y * y) > dpToPixels(context, 95) - dpToPixels(context, 24)) {
        inRing = true;
      } else if (x >= floatDpToPixels(context, -47) && x < floatDpToPixels(context, 47) && y >= floatDpToPixels(context, -47) && y < floatDpToPixels(context, 47)) {
        inSquare = true;
      }
    } else if (x >= floatDpToPixels(context, -47) && x < floatDpToPixels(context, 47) && y >= floatDpToPixels(context, 114) && y < floatDpToPixels(context, 142.5f)) {
      inButton = true;
    }

    switch (event.getAction()) { 
      case MotionEvent.ACTION_DOWN:
        // The press decides for the whole gesture whether it is a button press; while it is, ring
        // and square ignore moves.
        pressedOnButton = inButton;
        if (pressedOnButton) {
          buttonActive = true;
          invalidate();
          break;
        }
        // Not on the button: handle the touch like a move
      case MotionEvent.ACTION_MOVE: 
        if (pressedOnButton) {
          if (buttonActive != inButton) {
            buttonActive = inButton;
            invalidate();
          }
        } else if (inRing) {
          // atan2 gives -π to π with y growing downward; dividing by 2π and adding 1 to negatives
          // maps the angle to 0 to 1 clockwise from the positive x axis.
          float a = (float) Math.atan2(y, x);
          float v = a / (float) (2 * Math.PI);
          if (v < 0)
            v += 1f;
          int newColor;
          // v picks a point among the nine gaps between the ten hueColors and blends the two
          // neighbours channel by channel: v = 0.25 gives 2.25, so entries 2 and 3 at weight 0.25,
          // which is argb(255, 0, 64, 255).
          int c[] = hueColors;
          newColor = (v <= 0f) ? c[0] : (v >= 1f) ? c[c.length - 1] : Color.argb(
              interpolate(Color.alpha(c[(int) (v * (c.length - 1))]), Color.alpha(c[(int) (v * (c.length - 1)) + 1]), v * (c.length - 1) - (int) (v * (c.length - 1))),
              interpolate(Color.red(c[(int) (v * (c.length - 1))]), Color.red(c[(int) (v * (c.length - 1)) + 1]), v * (c.length - 1) - (int) (v * (c.length - 1))),
              interpolate(Color.green(c[(int) (v * (c.length - 1))]), Color.green(c[(int) (v * (c.length - 1)) + 1]), v * (c.length - 1) - (int) (v * (c.length - 1))),
              interpolate(Color.blue(c[(int) (v * (c.length - 1))]), Color.blue(c[(int) (v * (c.length - 1)) + 1]), v * (c.length - 1) - (int) (v * (c.length - 1))));
          color = newColor;
          colorPaint.setColor(color);
          // The hue is read back from the blended color so that the square drawn next uses it.
          hue = colorToHue(color);
          invalidate();
        } else if (inSquare) {
          // Offsets across the 95 dp span give saturation from x and brightness from y; for
          // example, x = 0 gives 47/95, about 0.49 saturation.
          color = hsvToColor(hue, (x - floatDpToPixels(context, -47)) / floatDpToPixels(context, 95), (y - floatDpToPixels(context, -47)) / floatDpToPixels(context, 95));
          colorPaint.setColor(color);
          invalidate();
        }
        break;
      case MotionEvent.ACTION_UP: 
        if (pressedOnButton) {
          if (inButton) {
            // Only a release still inside the button reports, passing colorPaint's current color.
            listener.onColorSelected(colorPaint.getColor());
          }

          pressedOnButton = false;
          invalidate();
        }
        break;
      default:
        break;
    }
    // Returning true keeps the view receiving the gesture's later events.
    return true;
  }
}
