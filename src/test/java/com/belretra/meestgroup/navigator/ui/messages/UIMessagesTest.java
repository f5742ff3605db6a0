/*
 * Checks that the messages screen lists, in order and one per row, the texts the test server holds
 * for a stored phone. The test stores the phone under a settings key, opens the screen, and reads
 * each row's messages text from a view built by the adapter.
 */
package com.belretra.meestgroup.navigator.ui.messages;

import android.widget.ListView;
import android.widget.TextView;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.Screens;
import com.belretra.meestgroup.navigator.utils.myApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UIMessagesTest {

    @Test
    public void listsStoredPhonesSmsAndPushTexts() {
        Screens.server();
        // commit() writes the phone synchronously, so the value is in place before the screen
        // opens.
        myApplication.settings.edit().putString("vfefeggdrgk32in4\u043577doiwq", "+380501234567").commit();
        ListView l = Screens.open(UIMessages.class, null).findViewById(android.R.id.list);
        StringBuilder texts = new StringBuilder();
        // Each row is built with no recycled view, and its texts are joined with a trailing
        // newline to compare against one string.
        for (int i = 0; i < l.getCount(); i++) {
            texts.append(((TextView) l.getAdapter().getView(i, null, l).findViewById(R.id.messages)).getText()).append('\n');
        }
        assertEquals("Ваше відправлення 1000000001 прибуло у відділення\nКур'єр прибуде завтра з 10:00 до 14:00\n"
                + "Відправлення 1000000002 доставлено отримувачу\n", texts.toString());
    }
}
