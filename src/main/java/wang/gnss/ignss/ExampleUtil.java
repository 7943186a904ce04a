/*
 * Shows the given text as a short toast in the given context.
 */
package wang.gnss.ignss;

import android.content.Context;
import android.widget.Toast;

public class ExampleUtil {
    public static void showToast(String toast, Context context) {
        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
    }
}
