/*
 * Text view that uses the appDefault.otf asset font and white text; both are set after the
 * superclass reads the XML attributes, so they override any typeface or color given there.
 */
package fortune.lovediary.mylovediary.Helpers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class FontWhiteTextView extends AppCompatTextView {

    public FontWhiteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface customFont = Typeface.createFromAsset(context.getAssets(),  "appDefault.otf");
        setTypeface(customFont);
        setTextColor(Color.WHITE);
    }
}
