package com.zomato.android.book.verification;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FourDigitExtractor {

    /**
     * Returns every digit run exactly four long, in order of appearance; longer runs are skipped
     * whole, not split. Example: "a1234b56789" gives ["1234"].
     */
    public static Object extractFourDigitNumbers(String string) {
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(string);

        // now create a new list for storing extracted numbers
        List<String> numbers = new ArrayList<>();

        // Check for all occurrences
        while (matcher.find()) {
            if (matcher.group().trim().length() == 4) {
                numbers.add(matcher.group());
            }
        }
        return numbers;
    }
}
