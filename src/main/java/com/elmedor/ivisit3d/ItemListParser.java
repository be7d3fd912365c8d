/*
 * Reads an item list from XML with a pull parser, with namespace processing off. The root element
 * must be "ivisit". Each "f" child becomes a SampleItem built from its "n", "d", "s" and "u"
 * children, and any other element is skipped together with everything it contains. The input
 * stream is closed when parsing ends, including when an exception is thrown.
 */
package com.elmedor.ivisit3d;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Utility class for reading an items xml stream.
 */
public class ItemListParser
{
	/**
	 * A null namespace makes require match tags by name only.
	 */
	private static final String namespace = null;
	
	public List<SampleItem> parseItems( InputStream in ) throws IOException,
			XmlPullParserException {
		try
		{
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature( XmlPullParser.FEATURE_PROCESS_NAMESPACES, false );
			parser.setInput( in, null );
			// nextTag moves past the XML declaration and whitespace onto the root start tag, which
			// readItems then checks is "ivisit".
			parser.nextTag();
			return readItems( parser );
		} finally {
			in.close();
		}
	}
	
	private List<SampleItem> readItems( XmlPullParser parser ) throws IOException,
			XmlPullParserException {
		List<SampleItem> entries = new ArrayList<SampleItem>();
		
		parser.require( XmlPullParser.START_TAG, namespace, "ivisit" );
		// The loop stops at the root's end tag, because readItem and skipElement each consume a
		// child element fully. A root with no "f" children gives an empty list.
		while ( parser.next() != XmlPullParser.END_TAG )
		{
			if ( parser.getEventType() != XmlPullParser.START_TAG
			) {
				continue;
			}
			String name = parser.getName();
			// Starts by looking for the item tag
			if ( name.equals( "f" ) )
			{
				entries.add( readItem( parser ) );
			} else {
				skipElement( parser );
			}
		}
		return entries;
	}
	
	// item tag
	private SampleItem readItem( XmlPullParser parser ) throws IOException,
			XmlPullParserException {
		parser.require( XmlPullParser.START_TAG, namespace, "f" );
		// Absent children leave their field null, and a repeated child replaces the earlier value.
		String name = null;
		String size = null;
		String description = null;
		String url = null;
		
		while ( parser.next() != XmlPullParser.END_TAG )
		{
			if ( parser.getEventType() != XmlPullParser.START_TAG
			) {
				continue;
			}
			String tag = parser.getName();
			if ( tag.equals( "n" ) )
			{
				name = readNameTag( parser );
			} else if ( tag.equals( "d" ) )
			{
				description = readDescriptionTag( parser );
			} else if ( tag.equals( "s" ) )
			{
				size = readSizeTag( parser );
			} else if ( tag.equals( "u" ) )
			{
				url = readUrlTag( parser );
			} else {
				skipElement( parser );
			}
		}
		
		return new SampleItem( name, description, size, url );
	}
	
	private String readNameTag( XmlPullParser parser ) throws IOException,
			XmlPullParserException {
		parser.require( XmlPullParser.START_TAG, namespace, "n" );
		String text = readText( parser );
		parser.require( XmlPullParser.END_TAG, namespace, "n" );
		return text;
	}
	
	private String readDescriptionTag( XmlPullParser parser ) throws IOException,
			XmlPullParserException {
		parser.require( XmlPullParser.START_TAG, namespace, "d" );
		String text = readText( parser );
		parser.require( XmlPullParser.END_TAG, namespace, "d" );
		return text;
	}
	
	private String readSizeTag( XmlPullParser parser ) throws IOException,
			XmlPullParserException {
		parser.require( XmlPullParser.START_TAG, namespace, "s" );
		String text = readText( parser );
		parser.require( XmlPullParser.END_TAG, namespace, "s" );
		return text;
	}
	
	private String readUrlTag( XmlPullParser parser ) throws IOException,
			XmlPullParserException {
		parser.require( XmlPullParser.START_TAG, namespace, "u" );
		String text = readText( parser );
		parser.require( XmlPullParser.END_TAG, namespace, "u" );
		return text;
	}
	
	// Extracts the text value of the current tag.
	private String readText( XmlPullParser parser ) throws IOException,
			XmlPullParserException {
		// An empty element gives "" rather than null. After text, nextTag moves onto the end tag
		// that the caller's require then checks.
		String result = "";
		if ( parser.next() == XmlPullParser.TEXT
		) {
			result = parser.getText();
			parser.nextTag();
		}
		return result;
	}
	
	private void skipElement( XmlPullParser parser ) throws IOException,
			XmlPullParserException {
		if ( parser.getEventType() != XmlPullParser.START_TAG )
		{
			throw new IllegalStateException();
		}
		// Counts nesting so the parser stops on this element's own end tag. For <a><b/></a>, depth
		// goes 1, 2, 1, 0.
		int depth = 1;
		while ( depth != 0 )
		{
			switch ( parser.next() )
			{
				case XmlPullParser.END_TAG:
					depth--;
					break;
				case XmlPullParser.START_TAG:
					depth++;
					break;
			}
		}
	}
}
