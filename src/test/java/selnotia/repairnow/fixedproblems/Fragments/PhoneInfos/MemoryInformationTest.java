/*
 * Checks MemoryInformation.formatSize. Values under 1024 print as grouped digits with no unit.
 * Larger values are divided by 1024 for each unit step, and the fraction is dropped.
 */
package selnotia.repairnow.fixedproblems.Fragments.PhoneInfos;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MemoryInformationTest {

    @Test
    public void formatSizeScalesByThousandTwentyFourAndGroupsDigits() {
        assertEquals("0", MemoryInformation.formatSize(0));
        assertEquals("1,023", MemoryInformation.formatSize(1023));
        assertEquals("1KB", MemoryInformation.formatSize(1024));
        assertEquals("1,000KB", MemoryInformation.formatSize(1000L * 1024));
        // Five MiB plus 1000 bytes still prints 5MB, because the leftover bytes are cut off rather
        // than rounded up.
        assertEquals("5MB", MemoryInformation.formatSize(5L * 1024 * 1024 + 1000));
        assertEquals("1,234,567GB", MemoryInformation.formatSize(1234567L * 1024 * 1024 * 1024));
    }
}
