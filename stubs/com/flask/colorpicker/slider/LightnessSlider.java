// Stand-in for LightnessSlider of the com.flask colour picker library. That library is not served, so this small view
// is written from its callers. It shows black to white; the finger's place from left to right is the lightness
// (HSV value, 0 to 1) that it hands to its ColorPickerView.
package com.flask.colorpicker.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.flask.colorpicker.ColorPickerView;

public class LightnessSlider extends View {

    private float lightness = 1f;
    private ColorPickerView colorPicker;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LightnessSlider(Context context) {
        super(context);
    }

    public LightnessSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Called by ColorPickerView.setLightnessSlider, so the slider knows whom to tell.
    public void setColorPicker(ColorPickerView colorPicker) {
        this.colorPicker = colorPicker;
    }

    // The slider takes the colour's lightness.
    public void setColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        setLightness(hsv[2]);
    }

    private void setLightness(float lightness) {
        this.lightness = lightness;
        if (colorPicker != null) {
            colorPicker.setLightness(lightness);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float width = Math.max(1, getWidth());
        setLightness(Math.min(Math.max(event.getX() / width, 0f), 1f));
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(new LinearGradient(0, 0, width, 0, Color.BLACK, Color.WHITE, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, width, height, paint);
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
        paint.setColor(lightness > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawRect(lightness * width - 4f, 0, lightness * width + 4f, height, paint);
    }
}
