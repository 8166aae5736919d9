/*
 * Text view that uses the appDefault.otf asset font and the colorAccent color; both are set after
 * the superclass reads the XML attributes, so they override any typeface or color given there.
 */
package fortune.lovediary.mylovediary.Helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import fortune.lovediary.mylovediary.R;

public class FontTextView1 extends AppCompatTextView {

    public FontTextView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface customFont = Typeface.createFromAsset(context.getAssets(),  "appDefault.otf");
        setTypeface(customFont);
        setTextColor(context.getResources().getColor(R.color.colorAccent));
    }
}
