/*
 * Copies the total section count from a TiTxtReader into the BLE service. While the service still
 * reports zero, it copies the count again every half second.
 */
package unnamed;

import com.taldavo.lwBle.LWRvcLeService;
import com.taldavo.lwBle.bsl.TiTxtReader;

public class SectionCountUpdater implements Runnable {
    public final LWRvcLeService service;
    public final TiTxtReader reader;

    public SectionCountUpdater(LWRvcLeService lWRvcLeService, TiTxtReader tiTxtReader) {
        this.service = lWRvcLeService;
        this.reader = tiTxtReader;
    }

    @Override
    public void run() {
        // Keep pushing the reader's section count until the service holds a non-zero value.
        while (LWRvcLeService.getTotalSections(this.service) == 0) {
            // If the reader keeps returning 0, the loop never ends and this thread keeps polling.
            LWRvcLeService.setTotalSections(this.service, this.reader.getTotalNumberOfSections());
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                // An interrupt is only printed; the loop carries on, and the interrupt status
                // stays cleared.
                e.printStackTrace();
            }
        }
    }
}
