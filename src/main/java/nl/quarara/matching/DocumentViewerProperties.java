/*
 * Reads document viewer settings from DocumentViewer.properties on the classpath and builds a link
 * action that opens a document in the viewer. Every getter loads the file again through
 * getProperties, so getAction reads it once per credential and once more for the URL. A missing
 * file raises an IOException from each of these calls.
 */
package nl.quarara.matching;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import nl.quarara.cm.web.ViewerParameter;
import nl.quarara.esp.uiobjects.Action;

public abstract class DocumentViewerProperties {
    private static Properties getProperties() throws Exception {

        Properties properties = new Properties();

        // Get inputStream
        InputStream inputStream = DocumentViewerProperties.class.getClassLoader().
                getResourceAsStream("DocumentViewer.properties");

        // Check
        if (inputStream == null) {
            throw new IOException("file_not_found");
        }

        // Load
        try {
            // The finally block closes the stream even when load throws.
            properties.load(inputStream);
        } finally {
            inputStream.close();
        }
        return properties;

    }

    public static Action getAction(String documentId) throws Exception {
        // Create ViewerParameter
        ViewerParameter in = new ViewerParameter(documentId, getUserId(), getPassword(), getUserName(), false);
        // The encoded parameters become the query string of the base URL.
        String url = DocumentViewerProperties.getURL() + "?" + in.encode();
        return new Action("Button.Document", "link", "", null, url);
    }
    
    public static String getURL(String environment) throws Exception {
        StringBuilder sb = new StringBuilder();
        sb.append("URL_");
        sb.append(environment.toUpperCase());

        // Environment "test" looks up the key "URL_TEST". When that key is absent, the plain "URL"
        // key is used instead.
        String url = getProperties().getProperty( sb.toString(), null);
        if (url != null){
            return url;
        }
        else{
            return getURL();
        }
    }

    public static String getURL() throws Exception {
        return getProperties().getProperty("URL", null);
    }

    public static String getSystem() throws Exception {
        return getProperties().getProperty("system", null);
    }

    public static String getUserId() throws Exception {
        return getProperties().getProperty("userId", null);
    }

    public static String getPassword() throws Exception {
        return getProperties().getProperty("password", null);
    }
    
    public static String getUserName() throws Exception {
        return getProperties().getProperty("userName", null);
    }

    public static String getApplication() throws Exception {
        // Defaults to "1" when no application key is set, while the other getters return null
        // instead.
        return getProperties().getProperty("application", "1");
    }

}
