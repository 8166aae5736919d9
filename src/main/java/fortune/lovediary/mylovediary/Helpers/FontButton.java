/*
 * Button that draws its text in the appDefault.otf asset font, loaded again for each button; only
 * the constructor used by XML inflation is provided.
 */
package fortune.lovediary.mylovediary.Helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class FontButton extends AppCompatButton {

    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface customFont = Typeface.createFromAsset(context.getAssets(),  "appDefault.otf");
        setTypeface(customFont);
    }
}
