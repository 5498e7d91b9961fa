/*
 * Parses an XML asset with SAX while the object is being built. It collects the text of every
 * image, package and id element into three lists, which the getters then return. The constructor
 * registers the instance as the reader's content handler, so startElement and endElement toggle
 * flags and characters appends text while a flag is set. Parse or I/O errors are printed, and the
 * lists keep whatever was read before the failure.
 */
package app.core;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public final class BannerIdParser extends DefaultHandler {

	/**
	 * These flags are static, so every instance of this class shares them rather than each parser
	 * holding its own.
	 */
	private static boolean inImage, inPackage, inId;
	private ArrayList<String> imageNames = new ArrayList<String>();
	private ArrayList<String> packageNames = new ArrayList<String>();
	private ArrayList<String> ids = new ArrayList<String>();
	
	protected BannerIdParser(Context context, String imageFolder, String xmlFileName)
	{
		try 
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Namespace awareness makes the reader fill in localName, which the callbacks below
			// compare against.
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			reader.setContentHandler(this);
			InputStream inputStream = context.getAssets().open(xmlFileName);
			InputSource inputSource = new InputSource(inputStream);
			try {
				reader.parse(inputSource);
			} finally {
				// Closing in finally releases the asset stream even when parse throws.
				inputStream.close();
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
								Attributes amount) 
	{   
		if (localName.equals("image"))
			inImage = true;
		else if (localName.equals("package"))
			inPackage = true;
		else if (localName.equals("id"))
			inId = true;
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) 
	{   
		if (localName.equals("image"))
			inImage = false;
		else if (localName.equals("package"))
			inPackage = false;
		else if (localName.equals("id"))
			inId = false;
	}

	@Override
	public void characters(char[] buffer, int start, int length)
	{
		// Each characters call adds one list entry. The checks run in order, so image wins when
		// more than one flag is set.
		if (inImage)
			imageNames.add(new String(buffer, start, length));
		else if (inPackage)
			packageNames.add(new String(buffer, start, length));
		else if (inId)
			ids.add(new String(buffer, start, length));
	}
	
	public ArrayList<String> getPackageNames()
	{
		return packageNames;
	}

	protected ArrayList<String> getImageNames() 
	{
		return imageNames;
	}
	
	public ArrayList<String> getIds()
	{
		return ids;
	}
}
