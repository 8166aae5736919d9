// Stand-in for ColorPickerView of the com.flask colour picker library. That library is not served, so this small view
// is written from its callers. It shows a field of hues (hue from left to right, saturation full at the top and none
// at the bottom, at the lightness of its LightnessSlider) and picks the colour under the finger. The colour is worked
// out from the touch point with Color.HSVToColor, the same sum that draws the field, so no bitmap is read back.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.flask.colorpicker.slider.LightnessSlider;

public class ColorPickerView extends View {

    private float hue;
    private float saturation;
    // HSV value, 0 (black) to 1; set by the slider and by setColor.
    private float lightness = 1f;
    private LightnessSlider lightnessSlider;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerView(Context context) {
        super(context);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLightnessSlider(LightnessSlider lightnessSlider) {
        this.lightnessSlider = lightnessSlider;
        lightnessSlider.setColorPicker(this);
    }

    // The flag asks the real library to tell its colour listeners; this stand-in has none, so it is not read.
    public void setColor(int color, boolean callback) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hue = hsv[0];
        saturation = hsv[1];
        lightness = hsv[2];
        if (lightnessSlider != null) {
            lightnessSlider.setColor(color);
        }
        invalidate();
    }

    public int getSelectedColor() {
        return Color.HSVToColor(new float[] { hue, saturation, lightness });
    }

    // Called by the slider when the user moves it.
    public void setLightness(float lightness) {
        this.lightness = lightness;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float width = Math.max(1, getWidth());
        float height = Math.max(1, getHeight());
        float x = Math.min(Math.max(event.getX(), 0f), width);
        float y = Math.min(Math.max(event.getY(), 0f), height);
        hue = 360f * x / width % 360f;
        saturation = 1f - y / height;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Pure hues every 60 degrees, blended in a straight line between, are exactly the HSV hues in between.
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[] { i * 60f, 1f, lightness });
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(new LinearGradient(0, 0, width, 0, hues, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, width, height, paint);
        // Saturation falls towards the bottom: the grey of the same lightness fades in over the hues.
        int grey = Color.HSVToColor(new float[] { 0f, 0f, lightness });
        paint.setShader(new LinearGradient(0, 0, 0, height, grey & 0x00FFFFFF, grey, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, width, height, paint);
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
        paint.setColor(lightness > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(hue / 360f * width, (1f - saturation) * height, 12f, paint);
    }
}
