/*
 * Stand-in for the attribution SDK's consent hook (its SDK cannot be had here): it keeps the consent it is handed.
 */
package tracking;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConsentTracker {
    public static final List<Boolean> consents = new CopyOnWriteArrayList<>();

    public static void setUserConsent(boolean consent) {
        consents.add(consent);
    }
}
