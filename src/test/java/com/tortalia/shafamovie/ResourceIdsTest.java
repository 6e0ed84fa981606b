/*
 * Scans the aapt-generated R.java as text, keeping the last nested class name as the type, and
 * compares each hex int field with the field of the same name in the compiled R$type class.
 */
package com.tortalia.shafamovie;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The build's check that aapt gave every resource the id R.java holds (res/values/public.xml). */
public class ResourceIdsTest {

    @Test
    public void aaptIdsMatchR() throws Exception {
        String aapt = new String(Files.readAllBytes(Paths.get("target/aapt-gen/R.java")), "UTF-8");
        // Group 1 matches a class header, which sets the type; groups 2 and 3 match a field's name
        // and its hex value.
        Matcher m = Pattern.compile("class (\\w+)|int (\\w+)=(0x[0-9a-f]+);").matcher(aapt);
        String type = null;
        int checked = 0;
        while (m.find()) {
            if (m.group(1) != null) {
                type = m.group(1);
            } else if (!"styleable".equals(type)) {
                Class<?> cls = Class.forName("com.tortalia.shafamovie.R$" + type);
                // Parsed as a long and then cast, so ids with the top bit set still fit;
                // "0x7f0a0001" gives 2131361793.
                assertEquals(type + "." + m.group(2), (int) Long.parseLong(m.group(3).substring(2), 16),
                        cls.getField(m.group(2)).getInt(null));
                checked++;
            }
        }
        System.out.println("resource ids checked: " + checked);
    }
}
