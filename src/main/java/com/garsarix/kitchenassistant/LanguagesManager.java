/*
 * Loads key/value UI strings for one language from an XML asset into a map held by a lazily
 * created single instance, and looks strings up with the key itself as the fallback. The
 * constructor and setLanguage both cut the language name to its first two characters, try
 * loadLanguage, and fall back to the default "en" table when that fails. loadLanguage reparses the
 * whole file on each call and replaces the map only when a matching language element is found.
 */
package com.garsarix.kitchenassistant;

import com.badlogic.gdx.Gdx;

import java.util.HashMap;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LanguagesManager
{
    private static final String LANGUAGES_FILE = "languages/languages.xml";
    private static final String DEFAULT_LANGUAGE = "en";

    private static LanguagesManager _instance = null;

    /**
     * Current key-to-string table; each successful loadLanguage clears and refills it, and a
     * failed load leaves it untouched.
     */
    private HashMap<String, String> _language = null;
    private String _languageName = null;

    /**
     * Constructor.
     */
    private LanguagesManager()
    {
        _language = new HashMap<String, String>();

        // Load the system language, falling back to the default one.
        _languageName = Locale.getDefault().toString();
        // A locale string such as "en_US" becomes "en", which is the form matched against each
        // language's name attribute.
        _languageName = _languageName.substring(0, 2);

        if (!loadLanguage(_languageName))
        {
            loadLanguage(DEFAULT_LANGUAGE);
            _languageName = DEFAULT_LANGUAGE;
        }
    }

    /**
     * This class is a singleton.
     */
    public static LanguagesManager getInstance()
    {
        if (_instance == null)
            _instance = new LanguagesManager();

        return _instance;
    }

    /**
     * Returns the current language (e.g., "en", "ru").
     */
    public String getLanguage()
    {
        return _languageName;
    }

    /**
     * Set the current language (e.g., "en", "ru").
     */
    public boolean setLanguage(String languageName)
    {
        _languageName = languageName;
        _languageName = _languageName.substring(0, 2);
        
        // For example "ru_RU" becomes "ru"; if no "ru" entry exists, the "en" table is loaded and
        // false is returned, so callers can tell that the requested language was replaced.
        if (!loadLanguage(_languageName))
        {
            loadLanguage(DEFAULT_LANGUAGE);
            _languageName = DEFAULT_LANGUAGE;
            return false;
        }

        return true;
    }

    /**
     * Returns the localized string for the key.
     * @return Returns the key if the string isn't found.
     */
    public String getString(String key)
    {
        if (_language != null)
        {
            String value = _language.get(key);
            if (value != null)
                return value;
        }

        return key;
    }

    /**
     * Returns the localized string for the key.
     * @param param A string that replaces the placeholder in the localized string.
     * @return If the key isn't found, then returns the key.
     */
    public String getString(String key, String param)
    {
        if (_language != null)
        {
            String value = _language.get(key);
            if (value != null)
            {
                // Every "%@" is replaced with param, so "Serves %@" with "4" gives "Serves 4"; a
                // value without the placeholder is returned unchanged.
                if (value.contains("%@"))
                    value = value.replace("%@", param);

                return value;
            }
        }

        return key;
    }

    /**
     * Load language.
     */
    public boolean loadLanguage(String language)
    {
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(Gdx.files.internal(LANGUAGES_FILE).read());
            Element rootElement = document.getDocumentElement();

            String name;
            Element languageElement = null;
            Node n = null;
            NodeList languageList = rootElement.getElementsByTagName("language");
            int languageListSize = languageList.getLength();

            // Only the first language element whose name attribute equals the argument is used.
            for (int i = 0; i < languageListSize; ++i)
            {
                n = languageList.item(i);

                // Get the name of a language.
                name = n.getAttributes().getNamedItem("name").getTextContent();
                if (name.equals(language))
                {
                    languageElement = (Element)n;
                    break;
                }
            }

            if (languageElement != null)
            {
                // The map is cleared only after a match, so a language that is not in the file
                // keeps the previous strings.
                _language.clear();

                // getElementsByTagName searches all descendants, so nested string elements are
                // included; a later duplicate key overwrites an earlier one.
                NodeList stringList = languageElement.getElementsByTagName("string");
                int stringListSize = stringList.getLength();
                NamedNodeMap attributes = null;
                String key;
                String value;
                for (int i = 0; i < stringListSize; ++i)
                {
                    attributes = stringList.item(i).getAttributes();

                    key = attributes.getNamedItem("key").getTextContent();
                    value = attributes.getNamedItem("value").getTextContent();
                    // The text "<br />" inside an attribute value becomes a line break.
                    value = value.replace("<br />", "\n");

                    _language.put(key, value);
                }

                return true;
            }
        }
        catch (Exception e)
        {
            // Any parse or I/O error ends here and yields false, as does a missing name, key or
            // value attribute, whose null lookup throws.
            System.out.println("Error loading languages file " + LANGUAGES_FILE);
        }

        return false;
    }
}
