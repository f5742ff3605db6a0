package server;

import java.util.ArrayList;
import java.util.List;

/** Splits the SQL-like argument texts the app sends: 'quoted' (a quote in it doubled), 0x refs, numbers, {ts '…'}. */
final class Args {
    private Args() {
    }

    static List<String> split(String text) {
        List<String> out = new ArrayList<>();
        String s = text == null ? "" : text.trim();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == ' ' || c == ',') {
                i++;
            } else if (c == '\'') {
                // A value ends at a quote followed by a comma or the end: names may hold apostrophes.
                // Two quotes in a row are one quote of the value, as SQL reads them.
                StringBuilder v = new StringBuilder();
                int j = i + 1;
                while (j < s.length() && !(s.charAt(j) == '\'' && nextIsEnd(s, j + 1))) {
                    if (s.charAt(j) == '\'' && j + 1 < s.length() && s.charAt(j + 1) == '\'') j++;
                    v.append(s.charAt(j++));
                }
                out.add(v.toString());
                i = j + 1;
            } else if (c == '{') {
                int j = s.indexOf('}', i);
                if (j < 0) j = s.length();
                String ts = s.substring(i, j);
                int q = ts.indexOf('\'');
                out.add(q < 0 ? ts : ts.substring(q + 1, ts.lastIndexOf('\'')));
                i = j + 1;
            } else {
                int j = s.indexOf(',', i);
                if (j < 0) j = s.length();
                out.add(s.substring(i, j).trim());
                i = j + 1;
            }
        }
        return out;
    }

    private static boolean nextIsEnd(String s, int k) {
        while (k < s.length() && s.charAt(k) == ' ') k++;
        return k >= s.length() || s.charAt(k) == ',';
    }
}
