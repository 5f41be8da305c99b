package p.haeg.mediation;

import android.net.Uri;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Reads a VAST document: its text values (media files, click-throughs, trackers, impressions,
 * ad system and title), one a line, and the hosts of the URLs among them.
 */
public final class VastParser {
    private VastParser() {
    }

    public static String process(String vast) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(vast));
        StringBuilder values = new StringBuilder();
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.TEXT) {
                String text = parser.getText().trim();
                if (!text.isEmpty()) values.append(text).append('\n');
            }
        }
        return values.toString();
    }

    public static Set<String> extractHosts(String processedVast) {
        Set<String> hosts = new LinkedHashSet<>();
        for (String url : ClassAvailability.extractUrls(processedVast)) {
            String host = Uri.parse(url).getHost();
            if (host != null) hosts.add(host);
        }
        return hosts;
    }
}
