/*
 * Static helpers that turn device memory figures into display strings. getTotalRAM reads the first
 * line of /proc/meminfo and scales its kB number to KB, MB, GB or TB with up to two decimals. The
 * storage helpers query StatFs for a directory and pass the byte count to formatSize, which
 * truncates to whole units and groups thousands with commas. Nothing is cached, so each call reads
 * the system afresh.
 */
package selnotia.repairnow.fixedproblems.Fragments.PhoneInfos;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MemoryInformation {


    // check if sdcard available
    public static boolean externalMemoryAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String getTotalRAM() {

        RandomAccessFile reader = null;
        String load = null;
        DecimalFormat twoDecimalForm = new DecimalFormat("#.##");
        double totRam = 0;
        double mutMill = 1024 * 1024;
        double mutBill = 1024 * 1024 * 1024;
        String lastValue = "";

            try {
                reader = new RandomAccessFile("/proc/meminfo", "r");
                // Only the first line is read; on Linux that line is MemTotal.
                load = reader.readLine();

                // Get the Number value from the string
                Pattern p = Pattern.compile("(\\d+)");
                Matcher m = p.matcher(load);
                String value = "";
                // Each match overwrites value, so the last run of digits on the line is kept; with
                // no digits, value stays empty.
                while (m.find()) {
                    value = m.group(1);
                }
                reader.close();

                totRam = Double.parseDouble(value);

                // The input is already in kB: 3,891,234 kB gives gb = 3.71, shown as "3.71 GB".
                double mb = totRam / 1024;
                double gb = totRam / mutMill;
                double tb = totRam / mutBill;


                // The tests are strictly greater than 1, so exactly 1,048,576 kB gives gb = 1.0
                // and is shown as "1024 MB".
                if (tb > 1) {
                    lastValue = twoDecimalForm.format(tb).concat(" TB");
                } else if (gb > 1) {
                    lastValue = twoDecimalForm.format(gb).concat(" GB");
                } else if (mb > 1) {
                    lastValue = twoDecimalForm.format(mb).concat(" MB");
                } else {
                    lastValue = twoDecimalForm.format(totRam).concat(" KB");
                }


            } catch (IOException ex) {
                ex.printStackTrace();
            }
        // Stays empty when reading /proc/meminfo throws an IOException.
        return lastValue;
    }


    // return available internal storage, formatted
    public static String getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        // blockSize is a long, so the product is computed in 64 bits.
        long blockSize = stat.getBlockSize();
        return formatSize(stat.getAvailableBlocks() * blockSize);

    }


    // return total external storage, formatted
    public static String getTotalExternalMemorySize() {
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();

            return formatSize(stat.getBlockCount() * blockSize);
        } else {
            // Callers get null, not a formatted string, when external storage is not mounted.
            return null;
        }
    }

    // format a byte count with a KB/MB/GB suffix
    public static String formatSize(long size) {
        String suffix = null;

        // Each step divides by 1024 with integer truncation. For example, 5,368,709,120 bytes
        // becomes 5,242,880 KB, then 5,120 MB, then 5 GB, giving "5GB". Values under 1024 keep no
        // suffix.
        if (size >= 1024) {
            suffix = "KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = "MB";
                size /= 1024;
                if (size >= 1024) {
                    suffix = "GB";
                    size /= 1024;
                }
            }
        }

        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

        // Commas go in every three digits from the right. For example, 2,199,023,255,552 bytes
        // reduce to 2048 GB and print as "2,048GB".
        int commaOffset = resultBuffer.length() - 3;
        while (commaOffset > 0) {
            resultBuffer.insert(commaOffset, ',');
            commaOffset -= 3;
        }

        if (suffix != null) resultBuffer.append(suffix);
        return resultBuffer.toString();
    }

}
