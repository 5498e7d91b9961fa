/*
 * Reads banner data from an XML asset with SAX while the object is being built. It collects the
 * text of image, package, id and caption elements into four lists in document order. The instance
 * registers itself as the content handler, so startElement and endElement toggle one flag per
 * element name and characters appends text while a flag is set. BannerSwitcher then reads the
 * lists by a shared index. Errors are printed, and the lists keep whatever was parsed before the
 * failure.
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

public final class BannerXmlParser extends DefaultHandler 
{
	/**
	 * These flags are static, so every instance of this class shares them.
	 */
	private static boolean inImage, inPackage, inId, inCaption;
	private ArrayList<String> imageNames = new ArrayList<String>();
	private ArrayList<String> packageNames = new ArrayList<String>();
	private ArrayList<String> ids = new ArrayList<String>();
	private ArrayList<String> captions = new ArrayList<String>();
	
	protected BannerXmlParser(Context context, String imageFolder, 
			String xmlFileName)
	{
		try 
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Namespace awareness makes the reader fill in localName for the name checks.
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			reader.setContentHandler(this);
			InputStream inputStream = context.getAssets().open(xmlFileName);
			InputSource inputSource = new InputSource(inputStream);
			try
			{
				reader.parse(inputSource);
			}
			finally
			{
				// The finally block closes the asset stream whether or not parsing succeeds.
				inputStream.close();
			}
			System.out.println("AdBannerXMLParser.AdBannerXMLParser()"+"  xml parsed");
		} 
		catch (ParserConfigurationException e) 
		{
			e.printStackTrace();
		} 
		catch (SAXException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}

	@Override
	public void startElement(String 	uri, 
								String 	localName, 
								String 	qName, 
								Attributes amount) 
	{   
		if (localName.equals("image"))
			inImage = true;
		else if (localName.equals("package"))
			inPackage = true;
		else if (localName.equals("id"))
			inId = true;
		else if (localName.equals("caption"))
			inCaption = true;
	}
	
	
	@Override
	public void endElement(String 	uri, 
							String 	localName, 
							String 	qName) 
	{   
		if (localName.equals("image"))
			inImage = false;
		else if (localName.equals("package"))
			inPackage = false;
		else if (localName.equals("id"))
			inId = false;
		else if (localName.equals("caption"))
			inCaption = false;
	}

	
	@Override
	public void characters(char[] buffer, int start, int length)
	{
		// Each call adds one entry. A caption element with no text adds nothing, so captions can
		// end up shorter than the other lists.
		if (inImage)
			imageNames.add(new String(buffer, start, length));
		else if (inPackage)
			packageNames.add(new String(buffer, start, length));
		else if (inId)
			ids.add(new String(buffer, start, length));
		else if (inCaption)
			captions.add(new String(buffer, start, length));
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
	
	public ArrayList<String> getCaptions()
	{
		return captions;
	}
}
