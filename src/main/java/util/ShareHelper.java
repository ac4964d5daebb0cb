package util;

import android.app.Activity;
import android.content.Intent;

public class ShareHelper {

    /**
     * Offers the text through a chooser of the apps that take plain text.
     */
    public static void share(Activity activity, int textRes, int chooserTitleRes) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, activity.getString(textRes));
        activity.startActivity(Intent.createChooser(send, activity.getString(chooserTitleRes)));
    }
}
